/*
 * Last step of loading a video ad, run off the main thread with the track id the ad already holds.
 * Each stage is reported through onAdStateChanged.
 */
package com.zalbevo.video;

import android.content.Intent;

/** Fetches and stores the placement's ad list, then starts the service that downloads its videos. */
final class VideoAdConfigTask implements Runnable {
	private final DianVideoAd ad;

	VideoAdConfigTask(DianVideoAd ad) {
		this.ad = ad;
	}

	@Override
	public void run() {
		ad.onAdStateChanged("ad_state_loading", 0, null, DianViewActivity.playing);
		String json;
		try {
			json = AdNetwork.get(ad.context, "ads/" + ad.placementId + ".json", "app_id", ad.appId, "track_id",
					ad.trackId);
		} catch (Exception e) {
			ad.onAdStateChanged("ad_state_load_error", 2, "ad list: " + e, DianViewActivity.playing);
			return;
		}
		// Text that does not parse as an ad list is neither stored nor counted as loaded, so the
		// earlier stored list stays.
		if (AdJsonParser.parseAdList(json) == null) {
			ad.onAdStateChanged("ad_state_load_error", 3, "ad list: bad data", DianViewActivity.playing);
			return;
		}
		AdConfigStore.setAdList(ad.context, ad.placementId, json);
		// Set only once a valid list has been stored.
		ad.lastLoadTime = System.currentTimeMillis();
		ad.onAdStateChanged("ad_state_loaded", 0, null, DianViewActivity.playing);
		// The service downloads the videos of every stored list, not only this placement's.
		ad.context.startService(new Intent(ad.context, DianViewService.class));
	}
}
