package com.mobvista.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Mobvista SDK's rewarded video handler of one unit id. load with a unit id makes
 * a video ready 1 s later (onVideoLoadSuccess); without one, onVideoLoadFail fires then. show plays
 * a ready video: onAdShow at once, onAdClose 1 s later with the given reward id (no reward is set up
 * here, so amount 0); the video is used up until the next load. show with none ready: onShowFail.
 */
public class MVRewardVideoHandler {

    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MVRewardVideoHandler(Context context, String unitId) {
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(unitId)) {
                listener.onVideoLoadFail();
            } else {
                ready = true;
                listener.onVideoLoadSuccess();
            }
        }, 1000);
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("no video ready");
            return;
        }
        ready = false;
        listener.onAdShow();
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onAdClose(true, rewardId, 0), 1000);
    }
}
