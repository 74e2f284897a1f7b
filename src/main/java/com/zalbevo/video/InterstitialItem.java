/*
 * One interstitial entry from the server: a landscape and a portrait video, each with the name it
 * is cached under and the URL it is downloaded from. The names are used as file names unchanged,
 * with no lower-casing or extension.
 */
package com.zalbevo.video;

final class InterstitialItem {
	final String landscapeVideoName;
	final String landscapeVideoUrl;
	final String portraitVideoName;
	final String portraitVideoUrl;

	InterstitialItem(String landscapeVideoName, String landscapeVideoUrl, String portraitVideoName,
			String portraitVideoUrl) {
		this.landscapeVideoName = landscapeVideoName;
		this.landscapeVideoUrl = landscapeVideoUrl;
		this.portraitVideoName = portraitVideoName;
		this.portraitVideoUrl = portraitVideoUrl;
	}
}
