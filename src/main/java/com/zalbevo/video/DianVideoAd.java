/*
 * Manages one video-ad placement. The constructor validates its arguments and the environment,
 * then starts DianViewService. loadAd either requests an ad (when there is no track id yet) or
 * fetches the ad list, and play picks a cached video from the stored ad list and launches
 * DianViewActivity. Load-state changes arrive through onAdStateChanged and are forwarded to the
 * handler as numbered messages. Whether the instance is usable depends on the initialized and
 * environmentOk flags set during construction; when either is false, loadAd and play report error
 * code 1 to the load listener.
 */
package com.zalbevo.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

public final class DianVideoAd {
	Context context;
	String placementId;
	String appId;
	String trackId;
	private boolean initialized;
	private boolean environmentOk;
	long lastLoadTime;
	
	VideoAdListener listener = new VideoAdListenerImpl(this);
	Handler handler = new VideoAdHandler(this);
	public static boolean debug = false;
	private VideoAdPlayListener playListener = new VideoAdPlayListenerImpl(this);
	
	/**
	 * Any failed check returns early, leaving initialized false and context, ids and trackId null;
	 * an environment check failure returns without logging anything.
	 */
	protected DianVideoAd(Context context, String appId,String placementId) {
	
		if(context == null||!CheckUtil.isNotEmpty(appId)||!CheckUtil.isNotEmpty(placementId)){
			Logger.log(String.format("DianVideoAd Contructor parameters error,context=%s,appId=%s,placementId=%s", context,appId,placementId));
			return;
		}
		environmentOk = CheckUtil.checkEnvironment(context);
		if (!environmentOk) {
			return;
		}
		String error = CheckUtil.getEnvironmentError(context);
		if (error != null) {
			Logger.log(error);
			return;
		}
		initialized = true;

		this.context = context;
		this.appId = appId;
		this.placementId = placementId;
		this.trackId = AdConfigStore.getTrackId(this.context);
		
		startDianViewService(context);
	}

	/**
	 * Called at construction, after each passing loadAd and on each play; startService on a
	 * service that is already running delivers the intent again rather than creating a second
	 * instance.
	 */
	private static void startDianViewService(Context context){
		Intent intent =new  Intent(context,DianViewService.class);
		context.startService(intent);
	}
	
	private void requestAd(boolean highPriority) {
		VideoAdLoadTask task = new VideoAdLoadTask(this, highPriority);
		AdNetwork.execute(task);
	}
	
	protected final VideoAdPlayListener getPlayListener() {
		return playListener;
	}
	
	final void requestVideoConfig(final String requestTag) {
		if(context == null||!CheckUtil.isNotEmpty(appId)||!CheckUtil.isNotEmpty(placementId)||!CheckUtil.isNotEmpty(trackId)){
			return;
		}
		
		AdNetwork.requestConfig(context, appId,placementId, trackId,requestTag,true,new VideoAdConfigCallback(this));
	}

	/**
	 * Nothing is sent while playing or for an empty state. Both the loaded and
	 * streaming-media-loaded states send message 7, and a load error carries errCode and errMsg in
	 * the message's Bundle. Unrecognized states are dropped.
	 */
	protected final void onAdStateChanged(String state, int errCode,String errMsg, boolean playing) {
		
		 if(!CheckUtil.isNotEmpty(state) || playing){
			 return;
		 }
		 if ("ad_state_loading".equals(state)) {
			handler.sendEmptyMessage(6);
		 } else if ("ad_state_loaded".equals(state)) {
			handler.sendEmptyMessage(7);
		 } else if ("ad_state_load_error".equals(state)) {
			 Message msg=new Message(); 
			 msg.what=9;
			 Bundle b=new Bundle();// 存放数据
			 b.putInt("errCode", errCode);
			 b.putString("errMsg", errMsg);
			 msg.setData(b);
			 handler.sendMessage(msg);
		 } else if ("ad_state_streaming_media_loaded".equals(state)) {
			handler.sendEmptyMessage(7);
		 }
	}
	
	//前提：有trackid
	final void fetchAdList(){
		if(context == null||!CheckUtil.isNotEmpty(appId)||!CheckUtil.isNotEmpty(placementId)||!CheckUtil.isNotEmpty(trackId)){
			return;
		}
		VideoAdConfigTask configTask=new VideoAdConfigTask(this);
		AdNetwork.execute(configTask);
	}
	
	/**
	 * Scans ads in list order and returns on the first one that has a file under the
	 * video_download prefix: 2 if the finished .mp4 exists, 1 if only its .temp download exists.
	 * For example, ad "Clip" is checked as clip.mp4 and then clip.mp4.temp. Returns 3 when the
	 * stored list is empty, has no ads, or no ad has a file.
	 */
	public final int checkVideoAvailable() {
		
		String adList = AdConfigStore.getAdList(context, placementId);
		if(!TextUtils.isEmpty(adList)){
			AdListResponse response = AdJsonParser.parseAdList(adList);
			if (response.getAds() != null && !response.getAds().isEmpty()) {
				for (int k = 0; k < response.getAds().size(); k++) {
					String videoName = response.getAds().get(k).getVideoName().toLowerCase();
					String videoPath = PrefsUtil.getString(context, "video_download") + videoName + ".mp4";
					String tepPath = PrefsUtil.getString(context, "video_download") + videoName + ".mp4" + ".temp";						
				 if(PrefsUtil.fileExists(videoPath)){
					 return 2;
				 }		
				 else if(PrefsUtil.fileExists(tepPath))
				 {
					 return 1;
				 }
				}
			}
		}
		
		return 3;
	}

	public final void loadAd(VideoAdListener _listener) {
		
		if (_listener != null) {
			this.listener = _listener;
		}
		if(!initialized||!environmentOk){
			listener.onVideoLoadError(1, "VideoAd init error,See More logs while new VideoAd");
			return;
		}
		// The stored interval is in seconds, so "30" requires at least 30000 ms since
		// lastLoadTime, and the default "0" lets every call through. Without a track id an ad
		// request is made with high priority; otherwise the ad list is fetched.
		if( (System.currentTimeMillis() - lastLoadTime ) >= Long.valueOf(PrefsUtil.getString(context, placementId+"_canshow_timeinterval", "0"))*1000){
		   if(!CheckUtil.isNotEmpty(trackId)){
			  requestAd(true);
		   } else {
			  fetchAdList();
		   }
		  startDianViewService(context);
		}

	}

	public final void play(ScreenOrientationTpye orientationType,VideoAdPlayListener _listener) {
		
		if (_listener != null) {
			this.playListener = _listener;
		}
		if (!initialized|| !environmentOk) {
			listener.onVideoLoadError(1, "VideoAd play error,See More logs while new VideoAd");
			return;
		}
		// 1：横屏 2：竖屏
		int screenOrientationTpye=1;
		// AUTO follows the current screen orientation.
		if(orientationType==ScreenOrientationTpye.AUTO)
		{
			// Only a landscape configuration gives 1; every other orientation value, including
			// undefined, gives 2.
			int orientation=context.getResources().getConfiguration().orientation;
			if(orientation==Configuration.ORIENTATION_LANDSCAPE)
			{
				screenOrientationTpye=1;
			}
			else
				screenOrientationTpye=2;
			
		}
		else if(orientationType==ScreenOrientationTpye.LANDSCAPE)
		{
			screenOrientationTpye=1;
		}
		else if(orientationType==ScreenOrientationTpye.PORTRAIT)
		{
			screenOrientationTpye=2;
		}
		startDianViewService(context);
		//若是广告缓存成功-则进行播放
		int adcount = 0;
		String playAdId = "";
		String isVideo = "";
		AdListResponse response = null;
		String adListJson = AdConfigStore.getAdList(context, placementId);
		if (CheckUtil.isNotEmpty(adListJson)) {
			 response = AdJsonParser.parseAdList(adListJson);
			if (CheckUtil.isNotEmpty(response)) {
				// When several ads have cached files, the last one in list order overwrites
				// isVideo and playAdId, so that ad is the one played.
				for (int k = 0; k < response.getAds().size(); k++) {
					String videoName = response.getAds().get(k).getVideoName().toLowerCase();
					String videoPath = PrefsUtil.getString(context, "video_download") + videoName + ".mp4";
					if (PrefsUtil.fileExists(videoPath)) {
						// 存在已缓存的视频
						isVideo = response.getAds().get(k).getPlayType();
						playAdId = response.getAds().get(k).getAdId();
						adcount = 1;
					}
				}
				if (adcount == 1) {
					String place_type = "rewardVideo";
					// A play type that is empty or "0" gives rewardVideo, "1" gives video, and any
					// other value keeps rewardVideo.
					if (!CheckUtil.isNotEmpty(isVideo)|| "0".equals(isVideo)) {
						place_type = "rewardVideo";
					} else {
						if("1".equals(isVideo)){
							place_type = "video";
						}
					}
					Intent in = new Intent();
					in.putExtra("placement_id", placementId);
					in.putExtra("place_type", place_type);
					in.putExtra("screenOrientationTpye", screenOrientationTpye);
					in.putExtra("ad_id", playAdId);
					in.setClass(context, DianViewActivity.class);
					context.startActivity(in);
				} else {
					// Without a cached file, a list flagged as having a default ad plays its first
					// entry; otherwise error 5 goes to the play listener.
					if (response.hasDefaultAd()) {
						isVideo = response.getAds().get(0).getPlayType();
						playAdId = response.getAds().get(0).getAdId();
						
						String place_type = "rewardVideo";
						if (!CheckUtil.isNotEmpty(isVideo) || "0".equals(isVideo)) {
							place_type = "rewardVideo";
						} else {
							if ("1".equals(isVideo)) {
								place_type = "video";
							}
						}
						Intent in = new Intent();
						in.putExtra("placement_id", placementId);
						in.putExtra("place_type", place_type);
						in.putExtra("screenOrientationTpye",screenOrientationTpye);
						in.putExtra("ad_id", playAdId);
						in.setClass(context, DianViewActivity.class);
						context.startActivity(in);
					}else{
						//非默认媒体。本地缓存无视频文件
						playListener.onVideoPlayError(5,"没有缓存好的广告");	
					}
				}
			} else {
				//无广告数据
				playListener.onVideoPlayError(6,"没广告");	
			}
		}else{
			//无广告数据
			playListener.onVideoPlayError(6,"没广告");	
		}
		
	
	}
}
