package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for Unity Ads (static). It has one placement, named by the game id. initialize with a
 * game id caches an ad 1 s later (onUnityAdsReady); without one, onUnityAdsError fires then. show
 * plays a cached ad: onUnityAdsStart at once, onUnityAdsFinish 1 s later, and the next ad is cached
 * 1 s after that.
 */
public class UnityAds {

    public enum FinishState {
        COMPLETED
    }

    public enum UnityAdsError {
        INITIALIZE_FAILED
    }

    private static IUnityAdsListener listener;
    private static String placementId;
    private static boolean ready;

    public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
        placementId = gameId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(gameId)) {
                listener.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no game id");
            } else {
                ready();
            }
        }, 1000);
    }

    public static boolean isReady() {
        return ready;
    }

    public static void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onUnityAdsStart(placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
            handler.postDelayed(UnityAds::ready, 1000);
        }, 1000);
    }

    private static void ready() {
        ready = true;
        listener.onUnityAdsReady(placementId);
    }
}
