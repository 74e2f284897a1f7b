/*
 * Holds one parsed ad list: the ads in server order and whether a default ad is offered. Each Ad
 * carries the id that DianViewActivity matches, the name that forms the cached file name, the play
 * type and the download URL.
 */
package com.zalbevo.video;

import java.util.List;

final class AdListResponse {
	private final List<Ad> ads;
	private final boolean defaultAd;

	AdListResponse(List<Ad> ads, boolean defaultAd) {
		this.ads = ads;
		this.defaultAd = defaultAd;
	}

	List<Ad> getAds() {
		return ads;
	}

	boolean hasDefaultAd() {
		return defaultAd;
	}

	/**
	 * DianViewService and DianViewActivity both lower-case the video name and add .mp4, so they
	 * must agree to find the same file.
	 */
	static final class Ad {
		private final String adId;
		private final String videoName;
		private final String playType;
		private final String videoUrl;

		Ad(String adId, String videoName, String playType, String videoUrl) {
			this.adId = adId;
			this.videoName = videoName;
			this.playType = playType;
			this.videoUrl = videoUrl;
		}

		String getAdId() {
			return adId;
		}

		String getVideoName() {
			return videoName;
		}

		/** "0" or empty: rewarded video, "1": skippable video. */
		String getPlayType() {
			return playType;
		}

		String getVideoUrl() {
			return videoUrl;
		}
	}
}
