/*
 * Reads and writes the shared track id and each placement's ad-list JSON through PrefsUtil; an ad
 * list is stored under the placement id plus AD_LIST.
 */
package com.zalbevo.video;

import android.content.Context;

final class AdConfigStore {
	/**
	 * DianViewService finds stored ad lists by this key ending, so changing it hides lists saved
	 * earlier.
	 */
	static final String AD_LIST = "_ad_list";

	static String getTrackId(Context context) {
		return PrefsUtil.getString(context, "track_id");
	}

	static void setTrackId(Context context, String trackId) {
		PrefsUtil.putString(context, "track_id", trackId);
	}

	static String getAdList(Context context, String placementId) {
		return PrefsUtil.getString(context, placementId + AD_LIST);
	}

	static void setAdList(Context context, String placementId, String json) {
		PrefsUtil.putString(context, placementId + AD_LIST, json);
	}
}
