package com.zalbevo.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Brings an ad's load states to its listener on the main thread: 6 loading, 7 loaded, 9 error. */
final class VideoAdHandler extends Handler {
	private final DianVideoAd ad;

	VideoAdHandler(DianVideoAd ad) {
		super(Looper.getMainLooper());
		this.ad = ad;
	}

	@Override
	public void handleMessage(Message msg) {
		// Handles only codes 6, 7 and 9. The error arrives in the data bundle under "errCode" and
		// "errMsg".
		switch (msg.what) {
		case 6:
			ad.listener.onVideoLoading();
			break;
		case 7:
			ad.listener.onVideoLoaded();
			break;
		case 9:
			ad.listener.onVideoLoadError(msg.getData().getInt("errCode"), msg.getData().getString("errMsg"));
			break;
		}
	}
}
