package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/**
 * Stand-in for Google Mobile Ads' entry point. There is no network to set up, so initialize does
 * nothing; the rewarded video ad is one shared instance.
 */
public class MobileAds {

    private static final RewardedVideoAd REWARDED_VIDEO_AD = new RewardedVideoAd();

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return REWARDED_VIDEO_AD;
    }
}
