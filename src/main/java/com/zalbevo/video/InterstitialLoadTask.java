package com.zalbevo.video;

/** Gets a track id for interstitials, stores it, then asks for the interstitial config. */
final class InterstitialLoadTask implements Runnable {
	private final InterstitialAd ad;
	private final boolean highPriority;

	InterstitialLoadTask(InterstitialAd ad, boolean highPriority) {
		this.ad = ad;
		this.highPriority = highPriority;
	}

	@Override
	public void run() {
		// Runs off the main thread. A failure reaches the listener as message 2 and ends the
		// chain.
		try {
			ad.trackId = AdNetwork.getTrackId(ad.context, ad.appId, highPriority);
		} catch (Exception e) {
			ad.handler.obtainMessage(2, "track id: " + e).sendToTarget();
			return;
		}
		// Kept under its own key so it never replaces the video ads' "track_id".
		PrefsUtil.putString(ad.context, "interstitial_track_id", ad.trackId);
		ad.requestInterstitialConfig();
	}
}
