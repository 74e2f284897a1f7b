/*
 * Process-wide registry that hands out the video ad of each placement, creating it once with the
 * app id set by init.
 */
package com.zalbevo.video;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/** Holds the app id and one DianVideoAd per placement. */
public final class DianViewAdManager {
	private static DianViewAdManager instance;
	private final Map<String, DianVideoAd> videoAds = new HashMap<String, DianVideoAd>();
	/**
	 * Read only when a placement's ad is first created; ads made before init get whatever value
	 * was set then.
	 */
	private String appId;

	public static synchronized DianViewAdManager getInstance() {
		if (instance == null) {
			instance = new DianViewAdManager();
		}
		return instance;
	}

	public void init(Activity activity, String appId, String placementId) {
		this.appId = appId;
		getVideoAdInstance(activity, placementId);
	}

	public DianVideoAd getVideoAdInstance(Activity activity, String placementId) {
		DianVideoAd ad = videoAds.get(placementId);
		// The first call for a placement fixes its ad's context and app id; later calls return
		// that ad and ignore the activity passed.
		if (ad == null) {
			ad = new DianVideoAd(activity, appId, placementId);
			videoAds.put(placementId, ad);
		}
		return ad;
	}
}
