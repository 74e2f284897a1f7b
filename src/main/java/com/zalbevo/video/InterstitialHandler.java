package com.zalbevo.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Brings load results to the interstitial's listener on the main thread: 1 ready, 2 failed (obj: message). */
final class InterstitialHandler extends Handler {
	private final InterstitialAd ad;

	InterstitialHandler(InterstitialAd ad) {
		// Uses the main looper, so listener calls run on the UI thread whichever thread sent the
		// message.
		super(Looper.getMainLooper());
		this.ad = ad;
	}

	@Override
	public void handleMessage(Message msg) {
		// Other message codes are ignored.
		if (msg.what == 1) {
			ad.adListener.onAdReady();
		} else if (msg.what == 2) {
			ad.adListener.onAdFailed((String) msg.obj);
		}
	}
}
