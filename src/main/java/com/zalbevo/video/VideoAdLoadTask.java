package com.zalbevo.video;

/** Gets a track id from the server, stores it, then asks for the placement's config. */
final class VideoAdLoadTask implements Runnable {
	private final DianVideoAd ad;
	private final boolean highPriority;

	VideoAdLoadTask(DianVideoAd ad, boolean highPriority) {
		this.ad = ad;
		this.highPriority = highPriority;
	}

	@Override
	public void run() {
		try {
			// A failure reports code 2 and ends the chain before any config request.
			ad.trackId = AdNetwork.getTrackId(ad.context, ad.appId, highPriority);
		} catch (Exception e) {
			ad.onAdStateChanged("ad_state_load_error", 2, "track id: " + e, DianViewActivity.playing);
			return;
		}
		// Stored under "track_id". The config and list requests that follow use ad.trackId.
		AdConfigStore.setTrackId(ad.context, ad.trackId);
		// "load" is sent as the config request's tag.
		ad.requestVideoConfig("load");
	}
}
