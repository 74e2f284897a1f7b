/*
 * Hosts the Unity player and bridges Unity script calls to the Init video-ad object. onCreate and
 * initKeys each obtain Init on the UI thread, initialize it with a key pair and start preloading
 * videos. isMZADsAble reports readiness, and PlayMZADs plays a video and reports the outcome back
 * to a named Unity object. The static debug flag set by setDebug only controls whether initKeys
 * logs the keys.
 */
package com.garlenor.pol.mzads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import yw.mz.game.b.Init;

public class MZADSManagerActivity extends UnityPlayerActivity {

	/**
	 * log tag
	 */
	private static final String TAG = "POL.MZADSManager";

	/**
	 * 是否开启调试
	 */
	public static boolean isDebug = false;

	/**
	 * appkey
	 */
	public static String appKey = null;
	/**
	 * channelId
	 */
	public static String channelId = null;

	/**
	 * MZADSManagerActivity实例
	 */
	private Activity mActivity;

	/**
	 * Assigned only inside UI-thread runnables, so isMZADsAble and PlayMZADs rely on onCreate's
	 * runnable having run first.
	 */
	Init init;

	/***
	 * 创建函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(mUnityPlayer);
		mUnityPlayer.requestLayout();

		//初始化应用数据
		mActivity = this;

		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				init = Init.getInstance(mActivity);
				init.initialization("YOUR_APP_KEY", "YOUR_CHANNEL_ID");

				//开始预缓存视频
				init.preloadingVidos();
			}
		});

	}

	/**
	 * 设置是否输出错误信息 输入的值为true:输出 其他:不输出
	 * 
	 * @param debug
	 */
	public void setDebug(String debug) {

		//比较是否相等 相等返回0
		if (debug.compareToIgnoreCase("true") == 0) {

			isDebug = true;
		} else {
			isDebug = false;
		}

	}

	/**
	 * 初始化秘钥
	 * 
	 * @param app_Key
	 *            应用ID
	 * @param channel_Id
	 *            渠道ID
	 */
	public void initKeys(final String app_Key, final String channel_Id) {

		//应用ID
		appKey = app_Key;
		//渠道ID
		channelId = channel_Id;

		// Logging happens only if setDebug was called earlier with "true" in any letter case, for
		// example "TRUE".
		if (isDebug) {

			Log.i("appKey", appKey);
			Log.i("channelId", channelId);
		}

		//开始预缓存视频
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				init = Init.getInstance(mActivity);
				init.initialization(app_Key, channel_Id);

				//开始预缓存视频
				init.preloadingVidos();
			}
		});

	}

	/**
	 * 查看是否能播放
	 * true 1，false 0
	 * @return
	 */
	public int isMZADsAble() {
		return init.isPlayAble() ? 1 : 0;
	}

	/**
	 * 播放广告
	 * 
	 * @param _objName   函数所在组件名称
	 * @param _funcStr   函数名
	 */
	public void PlayMZADs(final String _objName, final String _funcStr) {
		mActivity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {

				// The result reaches Unity as a string through UnitySendMessage: "1" when playback
				// finishes, and "0" on playback failure or when nothing is ready to play.
				if (init.isPlayAble()) {

					init.playVideo(new Init.IPlayBack() {
						
						@Override
						public void Suc() {
							
							Log.i(TAG, "播放结束");

							//执行回调结果
							UnityPlayer.UnitySendMessage(_objName, _funcStr, "1");
						}
						
						@Override
						public void Fail(String s) {

							Log.i(TAG, "播放失败");

							//执行回调结果
							UnityPlayer.UnitySendMessage(_objName, _funcStr, "0");
						}
					}, 0);
				}
				else{

					Log.i(TAG, "UI视频还没有存好呢");
					UnityPlayer.UnitySendMessage(_objName, _funcStr, "0");
				}

			}
		});
	}
	
}
