/*
 * Wraps the OneWay SDK as a process-wide singleton that initializes it once, polls until a video
 * ad is cached, and shows it on request. init() stores the preload callback and starts polling,
 * and playVideo() stores the play callback and shows the ad. Each outcome from the polling
 * runnable, the SDK listener or playVideo() is posted as a numbered message to one handler. That
 * handler calls the matching callback and submits a log event through NetMethead. The codes are 1
 * for preload ready, 2 for preload given up, 3 for ad finished and 4 for play refused.
 */
package yw.mz.game.b.sdk.oneway;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.util.HashMap;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

public class InitOneWay {
	private static InitOneWay mInitOneWay = null;
	private static Activity mAct;

	private static final String TAG = "InitOneWay  ";

	private static String mAppKey;
	private static String mCamp_id;

	/**
	 * Each call replaces the static activity, so later toasts, SDK calls and log submissions use
	 * the most recent caller's activity.
	 */
	public static InitOneWay getInstance(Activity context) {
		mAct = context;
		if (mInitOneWay == null) {
			mInitOneWay = new InitOneWay();
		}
		return mInitOneWay;

	}

	public void init(Init.IPlayBack back, String publishId, String camp_id) {
		hcBack = back;
		mAppKey = publishId;
		mCamp_id = camp_id;
		// The PubBean flag limits OnewaySdk.init to the first call in the process, while every
		// call still re-runs the readiness polling.
		if (PubBean.getInstance().getsOneway() == false) {
			OnewaySdk.init(mAct, publishId, new OnewaySdkListener() {

				@Override
				public void onSdkError(OnewaySdkError error, String msg) {
					Debug.mPrintLog(TAG + "    " + "onSdkError=" + msg
							+ " OnewaySdkError= " + error.toString());
				}

				@Override
				public void onAdStart(String placementId) {
					Debug.mPrintLog(TAG + "    " + "onAdStart");
				}

				@Override
				public void onAdReady(String placementId) {
					Debug.mPrintLog(TAG + "    " + "onAdReady");
				}

				@Override
				public void onAdFinish(String placementId, OnewayVideoFinishType type) {
					Debug.mPrintLog(TAG + "    " + "onAdFinish");
					// Code 3 is sent for every finish type, so playBack.Suc() runs however the
					// video ended.
					handler.sendEmptyMessage(3);
				}
			});
			PubBean.getInstance().setOneway(true);
		}
		isCanPlay();

	}

	/**
	 * The retry count is an instance field that is never reset, so a later init() continues from
	 * the count an earlier one reached.
	 */
	private int ci = 0;

	// 每2秒检查一次是否有缓冲好的视频，最多重试30次
	private void isCanPlay() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if (OnewaySdk.isPlacementAdPlayable()) {
					ToastShowUtil.toastShowS(mAct, TAG + "  "
							+ "有已经缓冲好的视频可以播放");
					Debug.mPrintLog(TAG + " " + "有已经缓冲好的视频可以播放");
					handler.sendEmptyMessage(1);
				} else {
					Debug.mPrintLog(TAG + " " + "没有缓冲好视频" + ci);
					// The first check runs at once, followed by up to 30 delayed checks; when ci
					// has reached 30 on the 31st miss, code 2 is sent after about 60 seconds.
					if (ci < 30) {
						mHandler.postDelayed(this, 2000);
						ci++;
					} else {
						handler.sendEmptyMessage(2);
					}
				}
			}
		};
		mHandler.post(mRunnable);
	}

	private Init.IPlayBack hcBack, playBack;
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			HashMap<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) {

			case 1:
				if (hcBack != null) {
					hcBack.Suc();
				}
				map.put("eventType",
						constant.vidoPreloadingSuc);
				map.put("eventMsg",
						constant.preloadingSuc);
				break;
			case 2:
				if (hcBack != null) {
					hcBack.Fail("33");
				}
				map.put("eventType",
						constant.vidoPreloadingFail);
				map.put("eventMsg",
						constant.preloadingFail);
				break;
			case 3:
				if (playBack != null)
					playBack.Suc();
				Debug.mPrintLog(TAG + "  " + "视频播放结束，调用回调成功的方法");
				map.put("eventType",
						constant.endPlayVido);
				map.put("eventMsg",
						constant.playEnd);
				break;
			// Code 4 puts no eventType or eventMsg, so the submitted map holds only the common
			// fields below.
			case 4:
				if (playBack != null)
					playBack.Fail("PlayFail");
				Debug.mPrintLog(TAG + "  " + "视频播放错误");
				break;
			}
			map.put("id", 0);
			map.put("numId",
					constant.numId_oneway_mobi);// 唯一标识对应服务提供商的id
			map.put("sourceId", 1);

			map.put("eventTime", "" + constant.getNowDate());// 时间

			NetMethead.getInstance(mAct).logCommit(map);
		}
	};

	public void playVideo(Init.IPlayBack bufferBack) {
		this.playBack = bufferBack;
		// Readiness is checked again at play time; if nothing is cached, code 4 reports the
		// failure through playBack and the SDK is not called.
		if (OnewaySdk.isPlacementAdPlayable()) {
			OnewaySdk.showAdVideo(mAct);
		} else {
			handler.sendEmptyMessage(4);
		}
	}

}
