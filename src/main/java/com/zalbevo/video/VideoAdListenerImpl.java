/*
 * Default load listener that logs each load state with the placement id; the output shows only
 * with a debug flag on.
 */
package com.zalbevo.video;

/** Default load listener: logs. */
final class VideoAdListenerImpl implements VideoAdListener {
	private final DianVideoAd ad;

	VideoAdListenerImpl(DianVideoAd ad) {
		this.ad = ad;
	}

	@Override
	public void onVideoLoading() {
		Logger.log(ad.placementId + " loading");
	}

	@Override
	public void onVideoLoaded() {
		Logger.log(ad.placementId + " loaded");
	}

	@Override
	public void onVideoLoadError(int errCode, String errMsg) {
		Logger.log(ad.placementId + " load error " + errCode + " " + errMsg);
	}
}
