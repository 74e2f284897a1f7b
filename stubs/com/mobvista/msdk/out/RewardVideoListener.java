package com.mobvista.msdk.out;

/**
 * Stand-in for the Mobvista SDK's rewarded video listener.
 */
public interface RewardVideoListener {

    void onVideoLoadSuccess();

    void onVideoLoadFail();

    void onShowFail(String errorMsg);

    void onAdShow();

    void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount);

    void onVideoAdClicked(String unitId);
}
