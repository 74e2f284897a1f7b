/*
 * Receives the video config answer. On success it stores the show interval under the placement's
 * key and moves on to the ad-list request. On failure it reports a load error.
 */
package com.zalbevo.video;

import org.json.JSONException;

/** Stores the placement's config, then fetches its ad list. */
final class VideoAdConfigCallback implements AdNetwork.Callback {
	private final DianVideoAd ad;

	VideoAdConfigCallback(DianVideoAd ad) {
		this.ad = ad;
	}

	@Override
	public void onSuccess(String json) {
		try {
			PrefsUtil.putString(ad.context, ad.placementId + "_canshow_timeinterval",
					AdJsonParser.getValue(json, "canshow_timeinterval"));
		} catch (JSONException e) {
			// A config lacking canshow_timeinterval counts as a failure with code 3.
			onFailure(3, "config: " + e.getMessage());
			return;
		}
		ad.fetchAdList();
	}

	@Override
	public void onFailure(int errCode, String errMsg) {
		// Passes the player's playing flag along with the error.
		ad.onAdStateChanged("ad_state_load_error", errCode, errMsg, DianViewActivity.playing);
	}
}
