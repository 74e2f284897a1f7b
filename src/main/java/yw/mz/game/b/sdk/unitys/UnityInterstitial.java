/*
 * Wraps Unity Ads to preload and show a video, turning each outcome into a callback and a report
 * to the ad server. start initialises the SDK once per process. isPlay then polls readiness every
 * two seconds, and show plays the ad or fails at once. All three route their results through one
 * Handler: codes 1 and 2 for preload, 3 and 4 for play. It calls the stored callback and posts a
 * log event tagged with Unity's numId.
 */
package yw.mz.game.b.sdk.unitys;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

/**
 * Single shared instance wrapping Unity Ads. Every getInstance call replaces the static activity
 * used for the SDK and reports.
 */
public class UnityInterstitial {
	private static UnityInterstitial mUnity = null;
	private static Activity mAct;

	private static final String TAG = "UnityInterstitial  ";

	/**
	 * Set by onUnityAdsError; while it is set, the readiness poll reports failure.
	 */
	private boolean unityError;

	public static UnityInterstitial getInstance(Activity context) {
		mAct = context;
		if (mUnity == null) {
			mUnity = new UnityInterstitial();
		}
		return mUnity;
	}

	/**
	 * Starts Unity Ads once per process (tracked by PubBean); the result comes from isPlay.
	 */
	public void start(String gameId, Init.IPlayBack back) {
		hcBack = back;
		// The flag lives in PubBean, so a later start, even from a new activity, only replaces
		// hcBack and the first listener stays registered.
		if (PubBean.getInstance().getUnityIsFirstInit() == false) {
			UnityAds.initialize(mAct, gameId, new IUnityAdsListener() {

				@Override
				public void onUnityAdsReady(String placementId) {
					Debug.mPrintLog(TAG + "onUnityAdsReady " + placementId);
				}

				@Override
				public void onUnityAdsStart(String placementId) {
					Debug.mPrintLog(TAG + "onUnityAdsStart " + placementId);
				}

				@Override
				public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
					Debug.mPrintLog(TAG + "onUnityAdsFinish " + result);
					// Every finish state, completed or not, is sent as code 3, the play success.
					handler.sendEmptyMessage(3);
				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
					Debug.mPrintLog(TAG + "onUnityAdsError " + error + " " + message);
					unityError = true;
				}
			});
			PubBean.getInstance().setUnityIsFirstInit(true);
		}
	}

	/**
	 * Shared by all isPlay calls and reset on success or give-up. Checks at ci 0 to 29 reschedule,
	 * and the check at ci 30 sends code 2, so with 2 s delays the poll gives up after about 60 s.
	 */
	private int ci = 0;

	// 每2秒检查一次是否有缓冲好的视频，最多重试30次
	public void isPlay(Init.IPlayBack back) {
		hcBack = back;
		// new Handler() binds to the calling thread's Looper, so isPlay must run on a thread that
		// has one.
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if (UnityAds.isReady()) {
					ToastShowUtil.toastShowS(mAct, TAG + " " + "有已经缓冲好的视频可以播放");
					Debug.mPrintLog(TAG + " " + "有已经缓冲好的视频可以播放");
					handler.sendEmptyMessage(1);
					ci = 0;
				} else if (unityError || ci >= 30) {
					ci = 0;
					handler.sendEmptyMessage(2);
				} else {
					Debug.mPrintLog(TAG + " " + "没有缓冲好视频ci=" + ci);
					mHandler.postDelayed(this, 2000);
					ci++;
				}
			}
		};
		mHandler.post(mRunnable);
	}

	private Init.IPlayBack hcBack, playBack;
	/**
	 * Codes 1 and 2 report the preload result to hcBack, 3 and 4 the play result to playBack.
	 * Every code commits a report.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) {
			case 1:
				if (hcBack != null)
					hcBack.Suc();
				map.put("eventType", constant.vidoPreloadingSuc);
				map.put("eventMsg", constant.preloadingSuc);
				break;
			case 2:
				if (hcBack != null)
					hcBack.Fail("33");
				map.put("eventType", constant.vidoPreloadingFail);
				map.put("eventMsg", constant.preloadingFail);
				break;
			case 3:
				if (playBack != null)
					playBack.Suc();
				Debug.mPrintLog(TAG + "  " + "视频播放结束，调用回调成功的方法");
				map.put("eventType", constant.endPlayVido);
				map.put("eventMsg", constant.playEnd);
				break;
			case 4:
				if (playBack != null)
					playBack.Fail("PlayFail");
				Debug.mPrintLog(TAG + "  " + "视频播放错误");
				break;
			}
			// Code 4 adds no eventType or eventMsg, so its report carries only these four fields;
			// Unity reports use id 0 and sourceId 1.
			map.put("id", 0);
			map.put("numId", constant.numId_unity);
			map.put("sourceId", 1);
			map.put("eventTime", "" + constant.getNowDate());
			NetMethead.getInstance(mAct).logCommit(map);
		}
	};

	/**
	 * When no ad is ready, the failure arrives as a later message, not inside show.
	 */
	public void show(Init.IPlayBack bufferBack) {
		this.playBack = bufferBack;
		if (UnityAds.isReady()) {
			UnityAds.show(mAct);
		} else {
			handler.sendEmptyMessage(4);
		}
	}
}
