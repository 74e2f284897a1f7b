/*
 * Wraps the Vungle publisher SDK as a singleton that initializes it once, polls until an ad is
 * playable, and plays it on request. init() stores the preload callback and starts polling, and
 * playAd() stores the play callback. Results from the polling runnable, the SDK event listener and
 * playAd() all become numbered messages to one handler. That handler calls the matching callback
 * and submits a log event. The codes are 1 for preload ready, 2 for preload given up, 3 for ad
 * ended and 4 for play refused. onPause and onResume pass lifecycle events through to the SDK.
 */
package yw.mz.game.b.sdk.vungles;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

public class InitVungle {

	/**
	 * A single VunglePub instance is fetched when the singleton is built and is used for init,
	 * polling, playing and lifecycle calls.
	 */
	final VunglePub vunglePub = VunglePub.getInstance();

	private static Activity mAct;
	private static InitVungle initVungle = null;

	private final static String TAG = "InitVungle  ";

	public static InitVungle getInstance(Activity act) {
		mAct = act;
		if (initVungle == null) {
			initVungle = new InitVungle();
		}

		return initVungle;
	}

	/**
	 * The switch only picks the callback and event fields, and the fields after it are added for
	 * every code, so each message leads to exactly one logCommit.
	 */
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
			case 4:
				if (playBack != null)
					playBack.Fail("PlayFail");
				Debug.mPrintLog(TAG + "  " + "视频播放错误");
				break;
			}
			map.put("id", 0);
			map.put("numId",
					constant.numId_Vungle);// 唯一标识对应服务提供商的id
			map.put("sourceId", 1);

			map.put("eventTime", "" + constant.getNowDate());// 时间

			NetMethead.getInstance(mAct).logCommit(map);

		}
	};

	/**
	 * 初始化Vungle（只初始化一次）并检查缓存状态，结果通过back回调（成功，失败）。
	 * 
	 * @param id
	 * @param back
	 *            回调（成功，失败）
	 */
	public void init(String id, Init.IPlayBack back) {

		hcBack = back;
		// vunglePub.init runs before the listener is added, and the flag is set in between, so
		// later calls neither re-initialize nor register a second listener.
		if (PubBean.getInstance().getVungleIsFirstInit() == false) {
			vunglePub.init(mAct, id);
			PubBean.getInstance().setVungleIsFirstInit(true);
			vunglePub.addEventListeners(new EventListener() {

				@Override
				public void onAdUnavailable(String reason) {

				}

				@Override
				public void onAdStart() {

				}

				@Override
				public void onAdPlayableChanged(boolean b) {
					Debug.mPrintLog(TAG
							+ " onAdPlayableChanged(boolean b)  缓存成功调用此方法状态是="
							+ b);
				}

				@Override
				public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
					Debug.mPrintLog(TAG + "VunglePub onAdEnd()" + "  "
							+ "vunggle 广告播放结束方法");
					// Code 3 is sent whatever wasSuccessfulView is, so playBack.Suc() follows
					// every ad end, including an incomplete view.
					handler.sendEmptyMessage(3);
				}

				@Override
				public void onVideoView(boolean isCompletedView,
						int watchedMillis, int videoDurationMillis) {

				}
			});
		}
		isCanPlay();
	}

	/**
	 * The counter is shared by every polling run and never reset, so repeated init() calls share
	 * one budget of 30 retries.
	 */
	private int ci = 0;

	// 每2秒检查一次是否有缓冲好的视频，最多重试30次
	private void isCanPlay() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				if (vunglePub.isAdPlayable()) {
					ToastShowUtil.toastShowS(mAct, TAG + " "
							+ "有已经缓冲好的视频可以播放");
					Debug.mPrintLog(TAG + " " + "有已经缓冲好的视频可以播放");
					handler.sendEmptyMessage(1);
				} else {

					Debug.mPrintLog(TAG + " " + "没有缓冲好视频ci=" + ci);
					// The first check is immediate and each miss below 30 schedules another check
					// 2 seconds later, so code 2 arrives on the 31st miss, about 60 seconds in.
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

	/**
	 * The preload callback is package-private while playBack is private, and each is overwritten
	 * by the next init() or playAd() call.
	 */
	Init.IPlayBack hcBack;
	private Init.IPlayBack playBack;

	public void playAd(Init.IPlayBack playBack) {
		this.playBack = playBack;
		// When no ad is playable, code 4 sends playBack.Fail("PlayFail") and playAd is not called.
		if (vunglePub.isAdPlayable()) {
			Debug.mPrintLog(TAG + " " + "视频播放开始");

			vunglePub.playAd();
		} else {
			handler.sendEmptyMessage(4);
			Debug.mPrintLog(TAG + " " + "视频播放错误");
		}

	}

	/**
	 * Passes a pause to the SDK; nothing in this class calls it, so the host has to call it.
	 */
	public void onPause() {
		vunglePub.onPause();
	}

	public void onResume() {
		vunglePub.onResume();
	}

}
