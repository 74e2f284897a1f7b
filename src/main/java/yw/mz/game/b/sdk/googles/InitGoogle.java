/*
 * Wraps one rewarded-video ad object from the Google Mobile Ads library and turns its callbacks
 * into four message codes handled on a single Handler. init stores the init callback and starts a
 * load when none is in flight. It then polls every two seconds until the ad is loaded, the load
 * has failed, or 30 reschedules have passed, and reports ready or failed to the init callback.
 * playVideo shows a loaded ad or reports failure at once. When the ad closes, the play callback
 * learns success or failure depending on whether a reward arrived first, and each code also sends
 * an event log through NetMethead.
 */
package yw.mz.game.b.sdk.googles;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.constant;

public class InitGoogle {

    private static InitGoogle mInitGoogle;
    private static Activity mAct;
    private static final String TAG = "InitGoogle  ";
    private RewardedVideoAd mAd;
    private static String mAppKey;
    private static String mCamp_id;
    private boolean isRewarFial;
    /** Set by onRewarded; a close without it is a play that did not run to its end. */
    private boolean isRewarded;

    /**
     * Each call replaces the stored Activity, so the latest caller's Activity is used by init,
     * pause, resume and logging; the instance itself is created once and then shared.
     */
    public static InitGoogle getInstance(Activity context) {
        mAct = context;
        if (mInitGoogle == null) {
            mInitGoogle = new InitGoogle();
        }
        return mInitGoogle;
    }

    private Init.IPlayBack hcBack;
    /**
     * Guards mIsRewardedVideoLoading, which is true from loadAd until the load succeeds or fails,
     * so a second init during a load issues no extra request.
     */
    private final Object mLock = new Object();
    private boolean mIsRewardedVideoLoading;
    /**
     * Counts delayed re-polls in isCanPlay; the poller stops rescheduling at 30, about 60 seconds
     * of waiting at 2000 ms per poll, and the count is kept on the shared instance.
     */
    private int retryCount = 0;

    public void init(Init.IPlayBack back, String APP_ID, String camp_id) {
        Debug.mPrintLog(TAG + " App_ID=" + APP_ID + "   camp_id=" + camp_id);
        hcBack = back;
        mAppKey = APP_ID;
        mCamp_id = camp_id;
        // The ad instance is bound to the Activity stored by the last getInstance call, and the
        // listener below replaces any listener set by an earlier init.
        MobileAds.initialize(mAct, APP_ID);
        mAd = MobileAds.getRewardedVideoAdInstance(mAct);
        mAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem rewardItem) {
                Debug.mPrintLog(TAG + " onRewarded");
                isRewarded = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                Debug.mPrintLog(TAG + " onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdClosed() {
                Debug.mPrintLog(TAG + " onRewardedVideoAdClosed");
                // Example: a reward followed by a close sends 3, so the play callback gets Suc; a
                // close with no reward sends 4, so it gets Fail. The flag is cleared so the next
                // play starts unrewarded.
                handler.sendEmptyMessage(isRewarded ? 3 : 4);
                isRewarded = false;
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {
                synchronized (mLock) {
                    mIsRewardedVideoLoading = false;
                }
                Debug.mPrintLog(TAG + " onRewardedVideoAdFailedToLoad  errorCode=" + i);
                // The poller reports the failure and ends.
                isRewarFial = true;
            }

            @Override
            public void onRewardedVideoAdLoaded() {
                isRewarFial = false;
                synchronized (mLock) {
                    mIsRewardedVideoLoading = false;
                }
                Debug.mPrintLog(TAG + " onRewardedVideoAdLoaded");
            }

            @Override
            public void onRewardedVideoAdOpened() {
                Debug.mPrintLog(TAG + " onRewardedVideoAdOpened");
            }

            @Override
            public void onRewardedVideoStarted() {
                Debug.mPrintLog(TAG + " onRewardedVideoStarted");
            }
        });
        // The first init in the process finds the PubBean flag false, sets it and requests a load;
        // later inits request one only when no ad is already loaded.
        if (!PubBean.getInstance().getGooleans()) {
            PubBean.getInstance().setGooleans(true);
            synchronized (mLock) {
                if (!mIsRewardedVideoLoading) {
                    mIsRewardedVideoLoading = true;
                    // isRewarFial is cleared with each request and set only by
                    // onRewardedVideoAdFailedToLoad. While it is true, the poller reports failure.
                    isRewarFial = false;
                    Bundle extras = new Bundle();
                    // The boolean is passed as AdMob adapter network extras on this request only.
                    extras.putBoolean("_noRefresh", true);
                    AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                    mAd.loadAd(camp_id, adRequest);
                }
            }
        } else {
            if (!mAd.isLoaded()) {
                synchronized (mLock) {
                    if (!mIsRewardedVideoLoading) {
                        mIsRewardedVideoLoading = true;
                        isRewarFial = false;
                        Bundle extras = new Bundle();
                        extras.putBoolean("_noRefresh", true);
                        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
                        mAd.loadAd(camp_id, adRequest);
                    }
                }
            }
        }
        // Polling starts right after the request, so the first check usually finds the ad still
        // loading and reschedules.
        isCanPlay();
    }

    private void isCanPlay() {
        // A Handler built with no Looper uses the calling thread's Looper, so init must run on a
        // thread that has one, such as the main thread.
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mAd.isLoaded()) {
                    handler.sendEmptyMessage(1);
                } else {
                    Debug.mPrintLog(TAG + " 等待google返回结果");
                    // Waiting stops when an ad is loaded, the load failed or 30 retries are used.
                    if (retryCount < 30) {
                        // Example: if the load fails before poll 5, poll 5 sends 2 and does not
                        // reschedule, so the init callback gets Fail("33") without waiting out the
                        // retries.
                        if (isRewarFial) {
                            handler.sendEmptyMessage(2);
                        } else {
                            mHandler.postDelayed(this, 2000);
                            retryCount++;
                        }
                    } else {
                        // Once 30 reschedules are used, the next poll that still finds no ad
                        // reports failure instead of waiting again.
                        handler.sendEmptyMessage(2);
                    }
                }
            }
        };
        mHandler.post(mRunnable);
    }

    /**
     * Message codes: 1 preload ready, 2 preload failed, 3 video closed after the reward, 4 play
     * refused or video closed before the reward. Codes 1 to 3 go to the init callback or the play
     * callback. Every code, including 4, sends an event log with the fields added below.
     */
    Handler handler = new Handler() {
        // Runs on the Looper of the thread that built this instance, so the callbacks and the log
        // commit happen there and not on the ad library's callback thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HashMap<String, Object> map = new HashMap<>();
            switch (msg.what) {
                case 1:
                    if (hcBack != null) {
                        hcBack.Suc();
                    }
                    map.put("eventType", constant.vidoPreloadingSuc);
                    map.put("eventMsg", constant.preloadingSuc);
                    break;
                case 2:
                    if (hcBack != null) {
                        hcBack.Fail("33");
                    }
                    map.put("eventType", constant.vidoPreloadingFail);
                    map.put("eventMsg", constant.preloadingFail);
                    break;
                // Sent when the video closes after onRewarded fired.
                case 3:
                    if (playBack != null) {
                        playBack.Suc();
                    }
                    Debug.mPrintLog(TAG + "  视频播放结束，调用回调成功的方法");
                    map.put("eventType", constant.endPlayVido);
                    map.put("eventMsg", constant.playEnd);
                    break;
                case 4:
                    // Code 4 puts no eventType or eventMsg into the map, so its log holds only the
                    // common fields added after the switch.
                    if (playBack != null) {
                        playBack.Fail("PlayFail");
                    }
                    Debug.mPrintLog(TAG + "  视频播放错误");
                    break;
            }
            // These fields are added after the switch so every code's log carries them.
            map.put("id", 0);
            map.put("numId", constant.numId_google);
            map.put("sourceId", 1);
            map.put("eventTime", "" + constant.getNowDate());
            NetMethead.getInstance(mAct).logCommit(map);
        }

        ;
    };
    private Init.IPlayBack playBack;

    /**
     * The play callback is replaced on each call; when no ad is loaded, failure is reported
     * through code 4 and no new load is requested here, which is left to the next init.
     */
    public void playVideo(Init.IPlayBack bufferBack) {
        playBack = bufferBack;
        if (mAd != null) {
            if (mAd.isLoaded()) {
                mAd.show();
            } else {
                handler.sendEmptyMessage(4);
            }
        } else {
            handler.sendEmptyMessage(4);
        }
    }

    /**
     * Forwards the pause to the ad with the current Activity; before init, mAd is null and nothing
     * happens.
     */
    public void onPause() {
        if (mAd != null)
            mAd.pause(mAct);
    }

    public void onResume() {
        if (mAd != null)
            mAd.resume(mAct);
    }
}
