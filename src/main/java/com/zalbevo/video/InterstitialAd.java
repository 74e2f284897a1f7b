/*
 * Manages one interstitial placement whose ads are shown in an InterstitialDialog. The constructor
 * validates its arguments and the environment. loadAd either requests an ad or fetches the list,
 * depending on whether a stored track id exists. isAdReady checks for cached videos, and showAd
 * picks cached items and opens the dialog. Ad data is shared through preferences keyed by
 * placementId, and videos are matched against files under the video_download prefix using the
 * landscape or portrait file name for the current orientation.
 */
package com.zalbevo.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {
	private boolean initialized;
	private boolean environmentOk;
	Context context;
	String placementId;
	String appId;
	String trackId;
	private InterstitialDialog dialog;
	InterstitialAdListener adListener = new InterstitialListenerImpl(this);
	Handler handler = new InterstitialHandler(this);
	public static boolean debug = false;
	long lastLoadTime;

	public InterstitialAd(Context context, String appId, String placementId) {
		if(context == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(placementId)){
			Logger.log(String.format("IntersitialAd Contructor parameters error,context=%s,appId=%s,placementId=%s", context,appId,placementId));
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
		// Read from preferences rather than passed in; an empty value makes loadAd request an ad
		// instead of fetching the list.
		this.trackId = PrefsUtil.getString(this.context, "interstitial_track_id","");
		
		startDianViewService(context);
	}

	private static void startDianViewService(Context context){
		Intent intent =new  Intent(context,DianViewService.class);
		context.startService(intent);
	}
	
	private void requestAd(boolean highPriority) {
		InterstitialLoadTask task = new InterstitialLoadTask(this, highPriority);
		AdNetwork.execute(task);
	}
	
	private static ScreenOrientationTpye getScreenOrientation(Context context) {
		int ori = context.getResources().getConfiguration().orientation;
		if (ori == Configuration.ORIENTATION_LANDSCAPE) {
			return ScreenOrientationTpye.LANDSCAPE;
		}
		return ScreenOrientationTpye.PORTRAIT;
	}

	final void fetchAdList(){
		InterstitialConfigTask configTask=new InterstitialConfigTask(this);
		AdNetwork.execute(configTask);
	}
	
	final void requestInterstitialConfig() {
		AdNetwork.requestConfig(context,appId,placementId,trackId,new InterstitialConfigCallback(this));
	}


	/**
	 * Each call increments the stored interstitial_can_show_count, even when it returns false. It
	 * returns true as soon as any listed item has its orientation-specific file cached; otherwise
	 * it may trigger a list fetch and returns false.
	 */
	public boolean isAdReady() {
		if (!initialized || !environmentOk) {
			Logger.log("InterstitialAd init error,See More logs while new InterstitialAd");
			return false;
		}
		/**
		 * 参数1 context 参数2 key 参数3 默认值
		 */
		String interstitial_can_show_count = PrefsUtil.getString(context,"interstitial_can_show_count", "0");
		int count = Integer.valueOf(interstitial_can_show_count);
		count += 1;
		PrefsUtil.putString(context, "interstitial_can_show_count",String.valueOf(count));
		String listJson = PrefsUtil.getString(context, placementId+ "_interstitial_list", "");
		InterstitialListResponse response = AdJsonParser.parseInterstitialList(listJson);
		if (response.getStatus() == 1) {
			List<InterstitialItem> list = response.getItems();
			if (list != null && !list.isEmpty()) {
				ScreenOrientationTpye ot = getScreenOrientation(context);
				String videoPath = PrefsUtil.getString(context, "video_download");
				for (InterstitialItem item : list) {
					String videoName;
					if (ot == ScreenOrientationTpye.LANDSCAPE) {
						videoName = item.landscapeVideoName;
					} else {
						videoName = item.portraitVideoName;
					}
					String url = videoPath + videoName;
					if (PrefsUtil.fileExists(url)) {
						return true;
					}
				}
			}
		}
		// The interval is stored in seconds and the last request time in epoch milliseconds, so
		// "60" means 60000 ms. With the default time "0", passTime equals the current epoch time,
		// so the list is fetched.
		String config_interval = PrefsUtil.getString(context,"interstitial_request_interval", "0");
		long interval = Integer.parseInt(config_interval) * 1000;
		String requestTime=PrefsUtil.getString(context, placementId+"_interstitial_request_time", "0");
		long time=Long.parseLong(requestTime);
		long passTime=System.currentTimeMillis() - time;
		if (passTime	> interval) {
			fetchAdList();
		}
		return false;
	}

	public void loadAd() {
		if (!initialized || !environmentOk) {
			adListener.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
			return;
		}
		//小于最小请求间隔
		if( (System.currentTimeMillis() - lastLoadTime) < 30000){
			adListener.onAdFailed("Request too frequently");
			return;
		}
		if (TextUtils.isEmpty(trackId)) {
			requestAd(true);
		}else{
			//请求广告配置
			fetchAdList();
		}
		
		startDianViewService(context);
	}

	/**
	 * 
	 * @param adListener
	 *            广告行为接口
	 */
	public void setAdListener(InterstitialAdListener adListener) {
		if (adListener != null) {
			this.adListener = adListener;
		}
	}
    
	
	public void showAd(Activity activity) {
		if (!initialized || !environmentOk) {
			adListener.onAdFailed("InterstitialAd init error,See More logs while new InterstitialAd");
			return;
		}
		String listJson = PrefsUtil.getString(activity,placementId + "_interstitial_list", "");
		if (TextUtils.isEmpty(listJson)) {
			adListener.onAdFailed("No Ads");
			return;
		}
		//当前已经弹出插屏
		if(dialog != null && dialog.isShowing()){
			adListener.onAdPresent();//广告已经显示
			return;
		}
		InterstitialListResponse list = AdJsonParser.parseInterstitialList(listJson);
		if (list.getStatus() == 1) {
			List<InterstitialItem> items = list.getItems();
			if (items == null || items.isEmpty()) {
				adListener.onAdFailed("No Ads");
			} else {
				// Orientation comes from the constructor's context, while preferences in this
				// method are read through the activity argument.
				ScreenOrientationTpye ot = getScreenOrientation(context);
				List<InterstitialItem> showItems = new ArrayList<InterstitialItem>();
				String videoPath = PrefsUtil.getString(activity, "video_download");
				for (InterstitialItem item : items) {
					String videoName;
					if (ot == ScreenOrientationTpye.LANDSCAPE) {
						videoName = item.landscapeVideoName;
					} else {
						videoName =  item.portraitVideoName;
					}
					String url = videoPath + videoName;
					if (PrefsUtil.fileExists(url)) {
						// The size is checked before adding, so at most four items are collected:
						// adds happen at sizes 0 through 3, and the fifth match stops the loop.
						if(showItems.size() > 3){
							break;
						}
						showItems.add(item);
					}
				}
				if (showItems.isEmpty()) {
					adListener.onAdFailed("No Ads");
				} else {
					dialog = new InterstitialDialog(activity, this);
					// Several items go to the dialog as collected; a single item is copied into a
					// fresh one-element list.
					if(showItems.size() > 1){
						dialog.show(showItems,ot,adListener);
					}else{
						InterstitialItem item = showItems.get(0);
						List<InterstitialItem> singleItem = new ArrayList<InterstitialItem>();
						if (item != null) {
							singleItem.add(item);
						}
						dialog.show(singleItem,ot,adListener);
					}
				}
			}
		} else {
			// A status other than 1 reports the parsed message to the listener, and the service is
			// still started below.
			adListener.onAdFailed(list.getMessage());
		}
		startDianViewService(activity);
	}

}
