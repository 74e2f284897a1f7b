/*
 * Wraps the Yumi media SDK as a singleton that creates and requests one media ad, polls until it
 * is prepared, and shows it on request. init() stores the preload callback and starts polling, and
 * playVideo() stores the play callback. Outcomes from the polling runnable, the media listener and
 * playVideo() become numbered messages to one handler. That handler calls the matching callback
 * and logs an event through NetMethead. The codes are 1 for preload ready, 2 for preload given up,
 * 3 for media closed and 4 for play refused.
 */
package yw.mz.game.b.sdk.yumi;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.yumi.android.sdk.ads.publish.YumiMedia;
import com.yumi.android.sdk.ads.publish.enumbean.MediaStatus;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

import java.util.HashMap;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ToastShowUtil;
import yw.mz.game.b.util.constant;

public class InitYumi {
	private static InitYumi mInitYuMi = null;
	private static Activity mAct;

	private static final String TAG = "InitYumi  ";

	public static InitYumi getInstance(Activity context) {
		mAct = context;
		if (mInitYuMi == null) {
			mInitYuMi = new InitYumi();
		}
		return mInitYuMi;

	}

	/**
	 * camp_id is accepted but not used here, and AppKey is used only on the first initialization.
	 */
	public void init(Init.IPlayBack back, String AppKey, String camp_id) {

		hcBack = back;
		// If the PubBean flag is already true before this instance creates its media, media stays
		// null, so polling misses every time and ends with code 2.
		if (PubBean.getInstance().getYuMiIsFirstInit() == false) {
			// 初始化Media，并请求Media广告
			media = new YumiMedia(mAct, AppKey);
			// The ad request starts before the listener is attached, and the flag is set right
			// after the request.
			media.requestYumiMedia();
			PubBean.getInstance().setYuMiIsFirstInit(true);
			// 监听广告展示状态
			mediaListener = new IYumiMediaListener() {

				// Media消耗完毕，可以奖励玩家了
				@Override
				public void onMediaIncentived() {

				}

				// Media开始展示
				@Override
				public void onMediaExposure() {

				}

				// Media展示完毕
				@Override
				public void onMediaClosed() {

					// Only closing sends code 3. onMediaIncentived does nothing, so playBack.Suc()
					// follows the close rather than the reward point.
					handler.sendEmptyMessage(3);
				}

				// Media被点击
				@Override
				public void onMediaClicked() {

				}
			};
			media.setMediaEventListner(mediaListener);

		}
		isCanPlay();

	}

	private int ci = 0;

	// 每2秒检查一次Media是否准备好，最多重试30次
	private void isCanPlay() {
		Handler mHandler = new Handler();
		Runnable mRunnable = new Runnable() {
			@Override
			public void run() {
				// The null check keeps polling from failing when initialization was skipped and
				// media was never created.
				if (media != null && media.isMediaPrepared()) {
					// 可以调用展示Media方法了
					ToastShowUtil.toastShowS(mAct, TAG + " "
							+ "有已经缓冲好的视频可以播放");
					Debug.mPrintLog(TAG + " " + "有已经缓冲好的视频可以播放");
					handler.sendEmptyMessage(1);
				} else {
					Debug.mPrintLog(TAG + " " + "没有缓冲好视频ci=" + ci);
					// One immediate check plus up to 30 retries 2 seconds apart means code 2 comes
					// on the 31st miss, about 60 seconds after init. ci is never reset.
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
			case 4:
				if (playBack != null)
					playBack.Fail("PlayFail");
				Debug.mPrintLog(TAG + "  " + "视频播放错误");
				break;
			}
			// These fields are added for every code, so code 4 logs an event that has no eventType
			// or eventMsg.
			map.put("id", 0);
			map.put("numId",
					constant.numId_YuMi);// 唯一标识对应服务提供商的id
			map.put("sourceId", 1);

			map.put("eventTime", "" + constant.getNowDate());// 时间

			NetMethead.getInstance(mAct).logCommit(map);
		}
	};

	YumiMedia media;
	IYumiMediaListener mediaListener;

	public void playVideo(Init.IPlayBack bufferBack) {
		this.playBack = bufferBack;
		// A media that is missing or not prepared sends code 4. The status that showMedia
		// returns is only logged.
		if (media != null && media.isMediaPrepared()) {
			MediaStatus status = media.showMedia();
			Debug.mPrintLog(TAG + "  " + "播放视频" + status.toString());
		} else {
			handler.sendEmptyMessage(4);
		}

	}

}
