/*
 * Writes to Logcat under the tag DianView only when either ad type's debug flag is on.
 */
package com.zalbevo.video;

import android.util.Log;

final class Logger {
	static void log(String msg) {
		if (DianVideoAd.debug || InterstitialAd.debug) {
			Log.i("DianView", msg);
		}
	}
}
