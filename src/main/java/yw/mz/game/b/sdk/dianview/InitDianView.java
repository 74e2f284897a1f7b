/*
 * Wraps the DianView video SDK behind the shared Init.IPlayBack callbacks. init starts the SDK and
 * loading once, guarded by a flag in PubBean, then polls availability every two seconds.
 * playBuffers shows a cached video using the campaign id that init stored. The poller and the SDK
 * play listener only post message codes to a main Handler, which calls the preload callback or the
 * play callback and uploads an event through NetMethead.
 */
package yw.mz.game.b.sdk.dianview;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.zalbevo.video.DianViewAdManager;
import com.zalbevo.video.ScreenOrientationTpye;
import com.zalbevo.video.VideoAdListener;
import com.zalbevo.video.VideoAdPlayListener;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

public class InitDianView {

    private static InitDianView mInitDianView;
    private static Activity mAct;
    private static final String TAG = "InitDianView  ";
    /**
     * Callback from the latest init call; it receives the preload result from messages 1 and 2.
     */
    private Init.IPlayBack hcBack;
    /**
     * Retry counter of the availability poll. It is reset to 0 whenever a poll ends, so the next
     * init starts a fresh count.
     */
    private int ci = 0;
    private static String mAppKey;
    private static String mCamp_id;
    /**
     * Callback from the latest playBuffers call; it receives messages 3 and 4.
     */
    private Init.IPlayBack playBack;




    /**
     * Not synchronized. Every call replaces the static Activity, so the most recent caller's
     * Activity is used for SDK calls and log uploads.
     */
    public static InitDianView getInstance(Activity context) {
        mAct = context;
        if (null == mInitDianView) {
            mInitDianView = new InitDianView();
        }
        return mInitDianView;
    }

    /**
     * 初始化DianView
     */
    public void init(Init.IPlayBack back,String AppKey,String camp_id) {
        this.hcBack = back;
        this.mAppKey = AppKey;
        this.mCamp_id = camp_id;
        // Because the flag lives in PubBean, SDK init and loadAd run only while the flag is false.
        // Later init calls only update the key, campaign and callback, then poll again.
        if (PubBean.getInstance().getInitDianViewIsFirstInit()==false) {
            DianViewAdManager.getInstance().init(mAct, mAppKey, mCamp_id);
            DianViewAdManager.getInstance().getVideoAdInstance(mAct, mCamp_id).loadAd(new VideoAdListener() {
                @Override
                public void onVideoLoading() {
                    Debug.mPrintLog(TAG+"开始加载");
                }

                @Override
                public void onVideoLoaded() {
                    Debug.mPrintLog(TAG+"加载完成");
                }

                @Override
                public void onVideoLoadError(int errCode, String errMsg) {
                    Debug.mPrintLog(TAG+"加载失败：errCode-"+errCode+"  msg-"+errMsg);
                }
            });

            PubBean.getInstance().setInitDianViewIsFirstInit(true);
        }
        // Polling runs on every init, even when loading began earlier, so a video that is already
        // cached reports success on the first check.
        isCanPlay();
    }

    /**
     * Bound to the Looper of the thread that creates the singleton. Codes are 1 preload ready, 2
     * preload failed, 3 video closed and 4 playback error; each message uploads one event tagged
     * with the DianView numId.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            HashMap<String, Object> map = new HashMap<>();
            switch (msg.what) {
                case 1:
                    if (hcBack != null) {
                        hcBack.Suc();
                    }
                    map.put("eventType",constant.vidoPreloadingSuc);
                    map.put("eventMsg",constant.preloadingSuc);
                    break;
                case 2:
                    if (hcBack != null) {
                        hcBack.Fail("33");
                    }
                    map.put("eventType",constant.vidoPreloadingFail);
                    map.put("eventMsg",constant.preloadingFail);
                    break;
                case 3:
                    if (playBack != null) {
                        playBack.Suc();
                    }
                    Debug.mPrintLog(TAG+"  视频播放结束，调用回调成功的方法");
                    map.put("eventType",constant.endPlayVido);
                    map.put("eventMsg",constant.playEnd);
                    break;
                case 4:
                    if (playBack != null) {
                        playBack.Fail("PlayFail");
                    }
                    Debug.mPrintLog(TAG+"  视频播放错误");
                    break;
            }

            // Code 4 sets no eventType or eventMsg, so its upload carries only these common
            // fields.
            map.put("id",0);
            map.put("numId",constant.numId_DianView);
            map.put("sourceId",1);
            map.put("eventTime",constant.getNowDate()+"");
            NetMethead.getInstance(mAct).logCommit(map);
        }
    };


    /**
     * 是否可以播放(轮询是否已缓存好视频，结果通过handler回调)
     */
    private void isCanPlay() {
        // A new Handler on the calling thread's Looper for each poll; the Runnable re-posts itself
        // through it.
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                int availableState = DianViewAdManager.getInstance().getVideoAdInstance(mAct, mCamp_id).checkVideoAvailable();
                if (availableState == 2) {
                    // availableState=2   代表有已经缓冲好的视频可以播放
                    ToastShowUtil.toastShowS(mAct,TAG+"DianView 有已经缓冲好的视频可以播放");
                    Debug.mPrintLog(TAG+" 有已经缓冲好的视频可以播放");
                    handler.sendEmptyMessage(1);
                    ci = 0;
                } else if (availableState == 3) {
                    ci = 0;
                    // availableState=3  代表加载视频错误
                    handler.sendEmptyMessage(2);
                } else {
                    Debug.mPrintLog(TAG+" 没有缓冲好视频"+ci);
                    // The first check runs at once, then up to 30 more follow at 2000 ms
                    // intervals. After about 60 seconds, the check with ci equal to 30 reports
                    // failure through message 2.
                    if (ci <30) {
                        mHandler.postDelayed(this, 2000);
                        ci++;
                    } else {
                        ci = 0;
                        handler.sendEmptyMessage(2);
                    }

                }
            }
        };
        mHandler.post(mRunnable);
    }

    /**
     * 播放视频
     *
     * @param bufferBack
     * @param hs
     */
    public void playBuffers(Init.IPlayBack bufferBack, int hs) {
        Debug.mPrintLog(TAG+ "横竖屏=" + hs);
        // Stored before the availability check so that the immediate failure path, message 4, can
        // still reach this callback.
        playBack = bufferBack;
        // Availability is checked again at play time; any state other than 2 reports a playback
        // error and nothing is shown.
        if (DianViewAdManager.getInstance().getVideoAdInstance(mAct, mCamp_id).checkVideoAvailable() == 2) {
            ScreenOrientationTpye tpye = ScreenOrientationTpye.LANDSCAPE;
            // hs 0 selects landscape; any other value selects portrait.
            if (hs == 0) {
                tpye = ScreenOrientationTpye.LANDSCAPE;
            } else {
                tpye = ScreenOrientationTpye.PORTRAIT;
            }
            DianViewAdManager.getInstance().
                    getVideoAdInstance(mAct, mCamp_id).
                    play(tpye, new VideoAdPlayListener() {
                        @Override
                        public void onVideoPlayBegin() {
                            Debug.mPrintLog(TAG+"开始播放");
                        }

                        @Override
                        public void onVideoPlayComplete() {
                            // Completion is only logged; success reaches playBack only through
                            // onVideoPlayClose below.
                            Debug.mPrintLog(TAG+"播放完成");
                        }

                        @Override
                        public void onVideoPlaySkip() {
                            Debug.mPrintLog(TAG+"跳过");
                        }

                        @Override
                        public void onVideoPlayError(int errcode, String errorMsg) {
                            // errcode错误码  errorMsg异常信息
                            handler.sendEmptyMessage(4);
                            Debug.mPrintLog(TAG+"播放错误：errCode=" + errcode + "  errMsg=" + errorMsg);
                        }

                        @Override
                        public void onVideoPlayAwardSuccess() {
                            // The reward outcome is only logged and does not change which callback
                            // playBack receives.
                            Debug.mPrintLog(TAG+"奖励成功");
                        }

                        @Override
                        public void onVideoPlayAwardFail() {
                            Debug.mPrintLog(TAG+"奖励失败");
                        }

                        @Override
                        public void onVideoPlayClose() {
                            handler.sendEmptyMessage(3);
                            // 此处是视频关闭或播放完成，可以不需要在此加播放完成的回调，在播放完成回调方法中回调播放完成的方法
                            Debug.mPrintLog(TAG+"视频关闭");
                        }
                    });
        } else {
            handler.sendEmptyMessage(4);
        }
    }


}
