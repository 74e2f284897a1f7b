/*
 * Turns server JSON text into the package's response objects: one string field, a video ad list or
 * an interstitial list. The two list parsers signal bad text differently. The ad-list parser gives
 * null, while the interstitial parser folds the error into a status-0 response. So callers test
 * for null in one case and the status in the other.
 */
package com.zalbevo.video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class AdJsonParser {
	/**
	 * Throws JSONException when the text is not an object or the named field is missing.
	 */
	static String getValue(String json, String name) throws JSONException {
		return new JSONObject(json).getString(name);
	}

	/** Returns null when the text is not an ad list. */
	static AdListResponse parseAdList(String json) {
		try {
			JSONObject o = new JSONObject(json);
			JSONArray array = o.getJSONArray("ads");
			List<AdListResponse.Ad> ads = new ArrayList<AdListResponse.Ad>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject ad = array.getJSONObject(i);
				// ad_id, video_name and video_url are required, so one incomplete ad makes the
				// whole list null; a missing play_type becomes the empty string.
				ads.add(new AdListResponse.Ad(ad.getString("ad_id"), ad.getString("video_name"),
						ad.optString("play_type"), ad.getString("video_url")));
			}
			// A missing default_ad reads as false.
			return new AdListResponse(ads, o.optBoolean("default_ad"));
		} catch (JSONException e) {
			Logger.log("ad list: " + e.getMessage());
			return null;
		}
	}

	/** Text that is not an interstitial list gives status 0 with the parse error as message. */
	static InterstitialListResponse parseInterstitialList(String json) {
		try {
			JSONObject o = new JSONObject(json);
			// An absent items array leaves the list null, and the status alone still decides
			// success.
			JSONArray array = o.optJSONArray("items");
			List<InterstitialItem> items = null;
			if (array != null) {
				items = new ArrayList<InterstitialItem>();
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					items.add(new InterstitialItem(item.getString("landscape_video_name"),
							item.getString("landscape_video_url"), item.getString("portrait_video_name"),
							item.getString("portrait_video_url")));
				}
			}
			// status is required; without it the catch below gives status 0.
			return new InterstitialListResponse(o.getInt("status"), items, o.optString("message"));
		} catch (JSONException e) {
			return new InterstitialListResponse(0, null, e.getMessage());
		}
	}
}
