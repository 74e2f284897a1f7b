/*
 * Sets up the Mobvista SDK and one rewarded-video handler, then reports results as message codes
 * on a single Handler. init splits camp_id into an app key and a unit id, creates the SDK and
 * video handler once per process, and asks for a video when none is ready. It then polls every two
 * seconds, up to 30 reschedules, and reports ready or failed to the init callback. playBuffers
 * shows a ready video, or requests one and reports failure. The static Errers flag, set when
 * showing fails and cleared when a load succeeds, makes the poller report failure at once, and
 * every code sends an event log through NetMethead.
 */
package yw.mz.game.b.sdk.mobvistas;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

public class InitMobvista {

    private static InitMobvista mInitMobvista;
    private static Activity mAct;
    private static final String TAG = "InitMobvista  ";
    private static MVRewardVideoHandler mMvRewardVideoHandler;
    private static String mAppKey;
    private static String mCamp_id;
    /**
     * Written by the video listener and read by the poller; being static, it outlives any single
     * init call.
     */
    private static boolean Errers = false;

    /**
     * Each call replaces the stored Activity used by init, the toast and logging; the instance is
     * created once and shared.
     */
    public static InitMobvista getInstance(Activity context) {
        mAct = context;
        if (mInitMobvista == null) {
            mInitMobvista = new InitMobvista();
        }
        return mInitMobvista;
    }

    private Init.IPlayBack hcBack;
    /**
     * Reset to 0 whenever the poller reports a result, so each init gets up to 30 reschedules.
     */
    private int retryCount = 0;

    public void init(Init.IPlayBack back, String appId, String camp_id) {
        String appKey = "";
        String unitid = "";
        // Example: "key@@@unit" gives appKey "key" and unitid "unit". Without the separator both
        // stay empty, and "key@@@" yields one element because split drops trailing empty strings,
        // so unitid stays empty.
        if (camp_id.contains("@@@")) {
            String[] camp_ids = camp_id.split("@@@");
            appKey = camp_ids[0];
            if (camp_ids.length >= 2) {
                unitid = camp_ids[1];
            }
        }
        hcBack = back;
        mAppKey = appId;
        mCamp_id = camp_id;
        // The SDK and the video handler are set up only once per process. Later init calls reuse
        // the first handler, its unit id and its listener.
        if (!PubBean.getInstance().isMobvista()) {
            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(appId, appKey);
            // The SDK is initialised with the application context, while the video handler below
            // is bound to the current Activity.
            sdk.init(map, mAct.getApplication());
            mMvRewardVideoHandler = new MVRewardVideoHandler(mAct, unitid);
            mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
                /**
                 * 视频加载完毕
                 */
                @Override
                public void onVideoLoadSuccess() {
                    Debug.mPrintLog(TAG + "onVideoLoadSuccess");
                    InitMobvista.Errers = false;
                }

                /**
                 * 视频素材加载异常
                 */
                @Override
                public void onVideoLoadFail() {
                    Debug.mPrintLog(TAG + "onVideoLoadFail");
                }

                /**
                 * 视频播放失败，之后预加载检查按失败处理
                 *
                 * @param errorMsg 失败信息
                 */
                @Override
                public void onShowFail(String errorMsg) {
                    Debug.mPrintLog(TAG + "onShowFail=" + errorMsg);
                    InitMobvista.Errers = true;
                }

                /**
                 * 视频开始展示
                 */
                @Override
                public void onAdShow() {
                    Debug.mPrintLog(TAG + "onAdShow");
                }

                /**
                 * 视频关闭，看完时通知播放结束，否则通知播放失败
                 *
                 * @param isCompleteView 视频是否播放完成
                 * @param RewardName     奖励名称
                 * @param RewardAmout    奖励数量
                 */
                @Override
                public void onAdClose(boolean isCompleteView, String RewardName, float RewardAmout) {
                    Debug.mPrintLog(TAG + "   reward info :  RewardName:" + RewardName + "   RewardAmout:" + RewardAmout);
                    // Example: a fully watched video sends 3, so the play callback gets Suc;
                    // closing early sends 4, so it gets Fail("PlayFail").
                    handler.sendEmptyMessage(isCompleteView ? 3 : 4);
                }

                /**
                 * 视频广告被点击
                 *
                 * @param unitId 广告位ID
                 */
                @Override
                public void onVideoAdClicked(String unitId) {
                    Debug.mPrintLog(TAG + "onVideoAdClicked");
                }
            });
            PubBean.getInstance().setMobvista(true);
        }
        // Every init asks for a video unless one is ready: a played one is used up.
        if (!mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.load();
        }

        isCanPlay();
    }

    private void isCanPlay() {
        // Built with no Looper, this Handler uses the calling thread's Looper, so init must run on
        // a thread that has one.
        Handler mHandler = new Handler();
        Runnable mRunnable = new Runnable() {
            @Override
            public void run() {
                if (mMvRewardVideoHandler.isReady()) {
                    // Shown on every ready result, including results from later init calls.
                    ToastShowUtil.toastShowS(mAct, TAG + "DianView 有已经缓冲好的视频可以播放");
                    Debug.mPrintLog(TAG + " 有已经缓冲好的视频可以播放");
                    handler.sendEmptyMessage(1);
                    retryCount = 0;
                } else {
                    // Errers stays true until a load succeeds, so after a show failure the next
                    // poll with no ready video reports failure without waiting.
                    if (InitMobvista.Errers) {
                        retryCount = 0;
                        handler.sendEmptyMessage(2);
                    } else {
                        Debug.mPrintLog(TAG + " 没有缓冲好视频" + retryCount);
                        // Up to 30 reschedules 2000 ms apart, about 60 seconds, before failure is
                        // reported.
                        if (retryCount < 30) {
                            mHandler.postDelayed(this, 2000);
                            retryCount++;
                        } else {
                            retryCount = 0;
                            handler.sendEmptyMessage(2);
                        }
                    }
                }
            }
        };
        mHandler.post(mRunnable);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HashMap<String, Object> map = new HashMap<>();
            // Code 4 adds no eventType or eventMsg, so its log carries only the common fields
            // added after the switch.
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
                case 3:
                    if (playBack != null) {
                        playBack.Suc();
                    }
                    Debug.mPrintLog(TAG + "  视频播放结束，调用回调成功的方法");
                    map.put("eventType", constant.endPlayVido);
                    map.put("eventMsg", constant.playEnd);
                    break;
                case 4:
                    if (playBack != null) {
                        playBack.Fail("PlayFail");
                    }
                    Debug.mPrintLog(TAG + "  视频播放错误");
                    break;
            }
            map.put("id", 0);
            map.put("numId", constant.numId_Mobvista);
            map.put("sourceId", 1);
            map.put("eventTime", "" + constant.getNowDate());
            NetMethead.getInstance(mAct).logCommit(map);
        }

        ;
    };
    private Init.IPlayBack playBack;

    /**
     * hs is only logged. init must have run first, since the video handler is created there. When
     * no video is ready, a load is started for a later play and failure is reported at once
     * through code 4.
     */
    public void playBuffers(Init.IPlayBack bufferBack, int hs) {
        Debug.mPrintLog(TAG + "横竖屏=" + hs);
        playBack = bufferBack;
        if (mMvRewardVideoHandler.isReady()) {
            mMvRewardVideoHandler.show("");
        } else {
            mMvRewardVideoHandler.load();
            handler.sendEmptyMessage(4);
        }
    }
}
