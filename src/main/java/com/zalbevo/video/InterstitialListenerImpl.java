/*
 * Logs each interstitial event with its placement id through Logger, so the output appears only
 * while a debug flag is set.
 */
package com.zalbevo.video;

/** Default interstitial listener: logs. */
final class InterstitialListenerImpl implements InterstitialAdListener {
	private final InterstitialAd ad;

	InterstitialListenerImpl(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onAdReady() {
		Logger.log(ad.placementId + " interstitial ready");
	}

	@Override
	public void onAdFailed(String msg) {
		Logger.log(ad.placementId + " interstitial failed " + msg);
	}

	@Override
	public void onAdPresent() {
		Logger.log(ad.placementId + " interstitial present");
	}

	@Override
	public void onAdDismissed() {
		Logger.log(ad.placementId + " interstitial dismissed");
	}
}
