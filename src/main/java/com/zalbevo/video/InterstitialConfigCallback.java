/*
 * Handles the answer to the interstitial config request. On success it saves the request interval
 * and moves on to the list request. Any failure reaches the listener as message 2 through the ad's
 * handler.
 */
package com.zalbevo.video;

import org.json.JSONException;

/** Stores the interstitial request interval, then fetches the placement's list. */
final class InterstitialConfigCallback implements AdNetwork.Callback {
	private final InterstitialAd ad;

	InterstitialConfigCallback(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void onSuccess(String json) {
		try {
			PrefsUtil.putString(ad.context, "interstitial_request_interval",
					AdJsonParser.getValue(json, "request_interval"));
		} catch (JSONException e) {
			// A config without request_interval is treated like a failed request, with code 3.
			onFailure(3, "config: " + e.getMessage());
			return;
		}
		ad.fetchAdList();
	}

	@Override
	public void onFailure(int errCode, String errMsg) {
		// Only the message reaches the listener; the error code is dropped here.
		ad.handler.obtainMessage(2, errMsg).sendToTarget();
	}
}
