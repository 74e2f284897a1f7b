/*
 * Shows a full-screen video ad described by the MZBeanData passed in the Intent, with every view
 * built in code instead of inflated from a layout. onCreate reads the extras and starts the QPView
 * page load, which retries on failure. It then builds the views and hands the SurfaceView and seek
 * bar to Player. About 20 ms later a message to the handler starts playback, or finishes the
 * activity if there is no video path. Screen-off pauses playback, and unlocking resumes it unless
 * PubBean's isShowLDY flag is set. The static isRuns flag and the PubBean callback tie the page
 * load and the caller to this activity's lifetime, and onDestroy reports the result.
 */
package yw.mz.game.b.views.videos.players;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

import yw.mz.game.b.Init;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.LogCommitUtiles;
import yw.mz.game.b.util.MoreThanNmuTools;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.ScreenObserverUtile;
import yw.mz.game.b.util.ScreenObserverUtile.ScreenStateListener;
import yw.mz.game.b.util.constant;
import yw.mz.game.b.views.QPView;

public class VideoPlayTestActivity extends Activity {
	private static final String TAG = "VideoPlayTestActivity  ";
	private SurfaceView surfaceView = null;
	private Player myPlayer;
	private MySeekBar seekBar = null;
	private MZBeanData beanData = null;
	/**
	 * Read from the "HengShu" extra, defaulting to 0. 0 requests landscape in onResume and keeps
	 * the player area full height; 1 requests portrait and sizes the player area from the screen
	 * width.
	 */
	private int hengOrShu;
	/**
	 * True while sound has been switched off by closeVoece; it starts false, matching the sound-on
	 * icon set in findView.
	 */
	private boolean ivIsCheck;
	private ImageView iv; // 右上角扬声器按钮
	/**
	 * A single stream field reused for every asset image; each use closes it right after decoding.
	 */
	private InputStream is;
	private QPView qpView;
	private int tiaoG; // 0 时显示倒计时跳过按钮，否则隐藏跳过按钮
	private TextView tvTG;
	/**
	 * Milliseconds left in the skip countdown, lowered by 1000 on each tick.
	 */
	int nowTime;
	ScreenObserverUtile screenOFandOn;
	/**
	 * Static and true from onCreate until onDestroy; yjzView retries a failed page load only while
	 * it is true, so no reload starts after the activity is gone.
	 */
	public static boolean isRuns = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		isRuns = true;
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// beanData is dereferenced right away, so callers must always put a "beanData" extra.
		beanData = (MZBeanData) getIntent().getSerializableExtra("beanData");
		hengOrShu = getIntent().getIntExtra("HengShu", 0);
		// A non-empty value must parse as an int, or parseInt throws. A null or empty value gives
		// 0, which shows the countdown skip button.
		if (beanData.getVdPauseStatus() != null
				&& !beanData.getVdPauseStatus().equals("")) {
			tiaoG = Integer.parseInt(beanData.getVdPauseStatus());
			Debug.mPrintLog(TAG + "getVdPauseStatus()不为空有数据    可以跳过视频 "
					+ beanData.getVdPauseStatus());
		} else {
			tiaoG = 0;
		}
		// qpView must be set before yjzView, which uses it straight away.
		qpView = QPView.getInstance(this);
		yjzView();
		// < 监听锁屏开屏
		screenOFandOn = new ScreenObserverUtile(this);

		Debug.mPrintLog(TAG + " +id++" + beanData.getId());
		Debug.mPrintLog(TAG + " +url++" + beanData.getVdPich5Url());
		// 添加View控件等
		this.findView();
		// 播放器，SurfaceView，SeekBar对象
		myPlayer = Player.getIntance(VideoPlayTestActivity.this, beanData);
		// findView has just created surfaceView and seekBar; calling CreatSurface before findView
		// would pass nulls.
		myPlayer.CreatSurface(this.surfaceView, this.seekBar);
		Player.getIntance(this, beanData).setMediePlay();
		// Playback is deferred through the handler, so the message reaches handleMessage only
		// after onCreate has finished.
		hander.postDelayed(new Runnable() {
			@Override
			public void run() {
				hander.sendEmptyMessage(0);
			}
		}, 20);

		// 监听锁屏回调
		screenOFandOn.startObserver(new ScreenOffObserver());
	}

	/**
	 * 加载网页，失败时按次数限制重试
	 */
	private void yjzView() {
		qpView.setPOk(false);
		// On success the load is recorded by isMoreThanCi with true. On failure, isMoreThanCi with
		// false decides whether another attempt is allowed, and the retry calls yjzView again
		// recursively.
		qpView.getView(beanData.getVdPich5Url(), new QPView.BCresult() {
			@Override
			public void backResultss(boolean flag, boolean isNetFail) {
				Debug.mPrintLog(TAG + "网页加载成功否flag=" + flag);
				if (flag) {
					MoreThanNmuTools.getInstance().isMoreThanCi(
							MoreThanNmuTools.VIDO_WEBVIEW, true);
				} else {
					if (MoreThanNmuTools.getInstance().isMoreThanCi(
							MoreThanNmuTools.VIDO_WEBVIEW, false)
							&& isRuns) {
						yjzView();
					}
				}
			}
		});
	}

	@SuppressLint("HandlerLeak")
	Handler hander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Debug.mPrintLog(TAG + "showVideo    用于播放视频地址"
					+ beanData.getMovie_files());
			if (beanData.getMovie_files() != null
					&& !"".equals(beanData.getMovie_files())) {
				Player.getIntance(VideoPlayTestActivity.this, beanData)
						.playPath(beanData.getMovie_files());

				Debug.mPrintLog(TAG + "视频播放开始  player.playPath");
				// The play-begin log is sent only when the ad has a non-empty id.
				if (!"".equals(beanData.getId())) {
					Debug.mPrintLog(TAG + " mz视频开始播放         ggid="
							+ beanData.getId());
					LogCommitUtiles.commitVideoPlayBegin(beanData);
				}
			} else {
				Debug.mPrintLog(TAG + "  视频播放的地址为空！！！");
				VideoPlayTestActivity.this.finish();
			}
		}
	};

	OnClickListener onClicListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Debug.mPrintLog(TAG + "点击跳过视频");
			// The skip action only pauses the player. tvTG becomes clickable only when the
			// countdown reaches zero.
			VideoPlayTestActivity.this.myPlayer.pause();
		}
	};
	OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// 图标切换
			doVoiceAndchangeIV(ivIsCheck);
			// A false state closes the sound and sets the flag true; a true state reopens it. The
			// icon is then redrawn from the new state.
			if (!ivIsCheck) {
				ivIsCheck = true;
				myPlayer.closeVoece();
				Debug.mPrintLog(TAG + "VideoPlayActivity 关闭声音");
			} else {
				ivIsCheck = false;
				myPlayer.openVoece();
				Debug.mPrintLog(TAG + "VideoPlayActivity 开启声音");

			}
			doVoiceAndchangeIV(ivIsCheck);
		}
	};

	/**
	 * 声音图标切换
	 * 
	 * @param doVoice
	 *            传入当前图标状态
	 */
	private void doVoiceAndchangeIV(boolean doVoice) {
		try {
			// false loads the sound-on image and true loads the sound-off image, so the icon
			// follows ivIsCheck after each toggle.
			if (!doVoice)
				is = getAssets().open("mz_audio_on.png");
			else
				is = getAssets().open("mz_audio_off.png");
			iv.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			Debug.mPrintLog(TAG + "VideoPlayActivity 获取assets资源异常" + e.toString());
		}
	}

	/**
	 * 给动态生成界面控件赋值 assets.open 资源图标
	 */
	@SuppressLint("ResourceAsColor")
	private void findView() {
		// The views are built with the application context, not the activity.
		RelativeLayout parents = new RelativeLayout(VideoPlayTestActivity.this
				.getApplicationContext());
		parents.setBackgroundColor(Color.BLACK);
		LayoutParams parentsRL = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		this.setContentView(parents, parentsRL);
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// 播放（RelativeLayout）
		RelativeLayout pRl = new RelativeLayout(VideoPlayTestActivity.this
				.getApplicationContext());
		pRl.setBackgroundColor(Color.parseColor("#FFFFFF"));
		int h = MarginLayoutParams.MATCH_PARENT;
		// For hengOrShu 1 the player area is 3/5 of the display width tall; a width of 1080 gives
		// 648 pixels.
		if (hengOrShu == 1) {
			h = wm.getDefaultDisplay().getWidth() * 3 / 5;
		}
		LayoutParams p = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT, h);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		parents.addView(pRl, p);
		// surfaceview播放器（MATCH_PARENT,WRAP_CONTENT）居中
		this.surfaceView = new SurfaceView(VideoPlayTestActivity.this
				.getApplicationContext());
		LayoutParams sur = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT,
				MarginLayoutParams.WRAP_CONTENT);
		sur.addRule(RelativeLayout.CENTER_IN_PARENT);
		pRl.addView(this.surfaceView, sur);
		// 进度条（RelativeLayout）底部
		this.seekBar = new MySeekBar(VideoPlayTestActivity.this
				.getApplicationContext());
		this.seekBar.setOnSeekBarChangeListener(SeekBarLinstener);
		LayoutParams seekP = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT,
				MarginLayoutParams.WRAP_CONTENT);

		RelativeLayout seekParents = new RelativeLayout(
				VideoPlayTestActivity.this.getApplicationContext());
		RelativeLayout.LayoutParams seekParentsParm = new RelativeLayout.LayoutParams(
				MarginLayoutParams.MATCH_PARENT,
				MarginLayoutParams.WRAP_CONTENT);
		seekParentsParm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		// The 50-pixel bottom margin lifts the seek bar off the lower edge of the player area.
		seekParentsParm.setMargins(0, 0, 0, 50);
		seekParents.addView(seekBar, seekP);
		pRl.addView(seekParents, seekParentsParm);

		this.iv = new ImageView(VideoPlayTestActivity.this
				.getApplicationContext());
		try {
			is = this.getAssets().open("mz_audio_on.png");
			this.iv.setImageBitmap(BitmapFactory.decodeStream(is));
			is.close();
		} catch (IOException e) {
			Debug.mPrintLog(TAG + " 获取assets资源异常" + e.toString());
		}
		this.iv.setOnClickListener(clickListener);
		LayoutParams ivParams = new RelativeLayout.LayoutParams(
				MarginLayoutParams.WRAP_CONTENT,
				MarginLayoutParams.WRAP_CONTENT);
		ivParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		ivParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Raw pixel margins, not density-scaled, place the sound icon near the top-right corner.
		ivParams.setMargins(0, 35, 50, 0);
		pRl.addView(iv, ivParams);
		this.tvTG = new TextView(VideoPlayTestActivity.this
				.getApplicationContext());
		// The first countdown tick is posted to the main thread, so it runs only after findView
		// has attached tvTG.
		if (tiaoG == 0) {
			countDown(5000);
			tvTG.setVisibility(View.VISIBLE);
		} else {
			tvTG.setVisibility(View.GONE);
		}
		LayoutParams tvTGparms = new RelativeLayout.LayoutParams(
				MarginLayoutParams.WRAP_CONTENT,
				MarginLayoutParams.WRAP_CONTENT);
		tvTGparms.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		tvTGparms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		tvTGparms.setMargins(50, 35, 0, 0);
		// The starting text matches the first tick of a 5000 ms countdown.
		tvTG.setText("5|跳过");
		tvTG.setOnClickListener(onClicListener);
		// Clicks are ignored until countdown's final tick sets it clickable.
		tvTG.setClickable(false);
		tvTG.setTextColor(Color.WHITE);
		try {
			is = this.getAssets().open("mz_skip.png");
			tvTG.setBackgroundDrawable(constant.InputStream2Drawable(is));
			is.close();
			tvTG.setPadding(15, 0, 15, 0);
		} catch (IOException e) {
			Debug.mPrintLog(TAG + " 获取assets资源异常" + e.toString());
		}
		pRl.addView(tvTG, tvTGparms);

	}

	/**
	 * 倒计时显示 (倒计时结束后 显示为跳过 可点击)
	 * 
	 * @param time
	 *            倒计时长
	 */
	private void countDown(int time) {
		// Trace for 5000: the ticks show 5, 4, 3, 2 and 1 one second apart. On the next tick
		// nowTime is 0, so the text becomes the bare skip label, clickable about five seconds
		// after the start.
		nowTime = time;
		final Handler mHandler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// 4|跳过
				if (nowTime <= 0) {
					tvTG.setText("跳过");
					tvTG.setClickable(true);
				} else {
					int now = nowTime / 1000;
					tvTG.setText(now + "|跳过");
					nowTime -= 1000;
					mHandler.postDelayed(this, 1000);
				}
			}
		};
		mHandler.post(runnable);
	}

	/**
	 * 进度条监听事件
	 */
	OnSeekBarChangeListener SeekBarLinstener = new OnSeekBarChangeListener() {
		// Holds the last position computed in onProgressChanged, so a seek uses the value from the
		// final move before release.
		int progress;

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seeking happens only when the touch is released, through the static mediaPlayer, not
			// on every progress change.
			Player.mediaPlayer.seekTo(progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		/**
		 * barProgress 为当前进度值，换算为播放位置
		 */
		@Override
		public void onProgressChanged(SeekBar seekBar, int barProgress, boolean fromUser) {
			// Maps the bar position onto a playback position in the same unit as getDuration().
			// For example, a duration of 60000, barProgress of 50 and a max of 100 give 30000. The
			// multiply happens before the divide, so the int product must fit in range.
			progress = Player.mediaPlayer.getDuration() * barProgress
					/ seekBar.getMax();
			Debug.mPrintLog("barProgress =" + barProgress + "  this.progress=" + progress);
		}
	};

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only logs; the views are not rebuilt for the new configuration.
		super.onConfigurationChanged(newConfig);
		Debug.mPrintLog("横竖屏切换了");
	}

	@Override
	protected void onResume() {
		Debug.mPrintLog("VideoPlayTestActivity onResume");
		// The orientation is set again on every resume, and only when it differs, which avoids
		// needless requests.
		if (hengOrShu == 0) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		super.onResume();
	}

	private class ScreenOffObserver implements ScreenStateListener {

		@Override
		public void onScreenOff() {
			Debug.mPrintLog(TAG + "  onScreenOff 锁屏");
			// Locking the screen pauses through pauseScreeOFF rather than the skip button's pause.
			myPlayer.pauseScreeOFF();
		}

		@Override
		public void onScreenOn() {
		}

		@Override
		public void onUserPresent() {
			Debug.mPrintLog(TAG + "  onUserPresent 开屏");

			// Unlocking resumes playback only while isShowLDY is false; onRestart uses the same
			// check.
			if (!PubBean.getInstance().isShowLDY())
				myPlayer.start();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isRuns = false;
		// Stops any page load still running, which may include a retry that isRuns no longer
		// blocks.
		qpView.stopWebLoading();
		qpView.setPOk(false);
		// The play result goes to the callback left in PubBean: played to the end or skipped, or not.
		Init.IPlayBack back = PubBean.getInstance().getPlayBack();
		if (back != null) {
			if (PubBean.getInstance().isShowLDY()) back.Suc(); else back.Fail("video not played");
			// Clearing the callback makes the result fire once, and it is not reused by a later
			// play.
			PubBean.getInstance().setPlayBack(null);
		}
		// The flag is reset so the next activity starts with playback counted as not done.
		PubBean.getInstance().setShowLDY(false);
		// Releases the observer started in onCreate.
		screenOFandOn.shutdownObserver();
		Debug.mPrintLog("VideoPlayTestActivity onDestroy");
	}

	@Override
	protected void onPause() {
		super.onPause();
		Debug.mPrintLog("VideoPlayTestActivity onPause");
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Debug.mPrintLog("VideoPlayTestActivity onPostResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Debug.mPrintLog("VideoPlayTestActivity onStart");

	}

	@Override
	protected void onStop() {
		super.onStop();

		Debug.mPrintLog("VideoPlayTestActivity onStop");

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Debug.mPrintLog("VideoPlayTestActivity onRestart");
		// 重新创建SurfaceView
		Player.getIntance(VideoPlayTestActivity.this, beanData).CreatSurface(
				surfaceView, seekBar);
		// The SurfaceView is handed to Player again before restarting. The start is delayed 10 ms
		// and skipped while isShowLDY is set.
		if (!PubBean.getInstance().isShowLDY())
			hander.postDelayed(new Runnable() {
				@Override
				public void run() {
					Player.getIntance(VideoPlayTestActivity.this, beanData)
							.start();
				}
			}, 10);
	}

	/**
	 * --------------------------------屏蔽返回按钮------------------------------
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Back key is consumed so playback cannot be left with it; other keys get the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
