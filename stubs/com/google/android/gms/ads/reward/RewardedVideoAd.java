package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;

/**
 * Stand-in for Google Mobile Ads' rewarded video ad. A load with a unit id is loaded 1 s later
 * (onRewardedVideoAdLoaded); one without fails then (onRewardedVideoAdFailedToLoad). show plays a
 * loaded ad: opened and started at once, rewarded and closed 1 s later. The ad is used up: the next
 * one needs a new loadAd. Nothing plays in the background, so pause and resume have nothing to do.
 */
public class RewardedVideoAd {

    private static final int ERROR_NO_AD_UNIT = 1;

    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedVideoAdFailedToLoad(ERROR_NO_AD_UNIT);
            } else {
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        }, 1000);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onRewarded(new RewardItem());
            listener.onRewardedVideoAdClosed();
        }, 1000);
    }

    public void pause(Context context) {
    }

    public void resume(Context context) {
    }
}
