/*
 * Runs off the main thread as the last step of loading an interstitial, using the track id already
 * set on the ad. Results go back through the ad's handler as message 1 for ready or 2 for failure.
 */
package com.zalbevo.video;

import android.content.Intent;

/** Fetches and stores the placement's interstitial list, then starts the service that downloads its videos. */
final class InterstitialConfigTask implements Runnable {
	private final InterstitialAd ad;

	InterstitialConfigTask(InterstitialAd ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		String json;
		try {
			json = AdNetwork.get(ad.context, "interstitial/" + ad.placementId + ".json", "app_id", ad.appId,
					"track_id", ad.trackId);
		} catch (Exception e) {
			ad.handler.obtainMessage(2, "interstitial list: " + e).sendToTarget();
			return;
		}
		long now = System.currentTimeMillis();
		// Stored whatever its status; the key ends in _interstitial_list, the ending
		// DianViewService looks for.
		PrefsUtil.putString(ad.context, ad.placementId + "_interstitial_list", json);
		PrefsUtil.putString(ad.context, ad.placementId + "_interstitial_request_time", String.valueOf(now));
		// The same timestamp is both stored and kept on the ad.
		ad.lastLoadTime = now;
		InterstitialListResponse response = AdJsonParser.parseInterstitialList(json);
		// Status 1 means ready; text that fails to parse comes back as status 0 with the parse
		// error, reported as a failure.
		if (response.getStatus() == 1) {
			ad.handler.sendEmptyMessage(1);
		} else {
			ad.handler.obtainMessage(2, response.getMessage()).sendToTarget();
		}
		// Started even when the status is not 1; the service skips such lists.
		ad.context.startService(new Intent(ad.context, DianViewService.class));
	}
}
