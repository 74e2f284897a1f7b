/*
 * Default play listener that logs every play event with the placement id; the output shows only
 * with a debug flag on.
 */
package com.zalbevo.video;

/** Default play listener: logs. */
final class VideoAdPlayListenerImpl implements VideoAdPlayListener {
	private final DianVideoAd ad;

	VideoAdPlayListenerImpl(DianVideoAd ad) {
		this.ad = ad;
	}

	@Override
	public void onVideoPlayBegin() {
		Logger.log(ad.placementId + " play begin");
	}

	@Override
	public void onVideoPlayComplete() {
		Logger.log(ad.placementId + " play complete");
	}

	@Override
	public void onVideoPlaySkip() {
		Logger.log(ad.placementId + " play skip");
	}

	@Override
	public void onVideoPlayError(int errCode, String errMsg) {
		// DianViewActivity passes MEDIA_ERROR_UNKNOWN here when setting up the player fails.
		Logger.log(ad.placementId + " play error " + errCode + " " + errMsg);
	}

	@Override
	public void onVideoPlayAwardSuccess() {
		Logger.log(ad.placementId + " award success");
	}

	@Override
	public void onVideoPlayAwardFail() {
		Logger.log(ad.placementId + " award fail");
	}

	@Override
	public void onVideoPlayClose() {
		// After an error this is not called, as DianViewActivity reports only the error.
		Logger.log(ad.placementId + " play close");
	}
}
