/*
 * Callbacks an interstitial sends: ready or failed after loading, then present and dismissed
 * around its dialog.
 */
package com.zalbevo.video;

public interface InterstitialAdListener {
	void onAdReady();

	void onAdFailed(String msg);

	void onAdPresent();

	void onAdDismissed();
}
