/*
 * Load callbacks of a video ad, sent on the main thread by its handler: loading, loaded, or error
 * with code and message.
 */
package com.zalbevo.video;

public interface VideoAdListener {
	void onVideoLoading();

	void onVideoLoaded();

	void onVideoLoadError(int errCode, String errMsg);
}
