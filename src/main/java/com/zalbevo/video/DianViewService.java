package com.zalbevo.video;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * Downloads the videos of every stored ad list into the "video_download" folder: a video ad as
 * its lower-cased name + ".mp4", an interstitial video under its name as given. Each file is
 * written as name + ".temp" and renamed when whole.
 */
public class DianViewService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// The folder is stored once and then kept, so the activity and the dialog read the same
		// path the service writes.
		if (!CheckUtil.isNotEmpty(PrefsUtil.getString(this, "video_download"))) {
			PrefsUtil.putString(this, "video_download", getFilesDir() + "/dianview_videos/");
		}
		AdNetwork.execute(new Runnable() {
			@Override
			public void run() {
				downloadAll();
				// stopSelf(startId) stops only if no newer start has arrived, so a later start
				// keeps the service alive for its own run.
				stopSelf(startId);
			}
		});
		// A killed service is not restarted. The next successful list load starts it again.
		return START_NOT_STICKY;
	}

	private void downloadAll() {
		// One run at a time, so two starts never write the same file.
		synchronized (DianViewService.class) {
			String dir = PrefsUtil.getString(this, "video_download");
			new File(dir).mkdirs();
			// Walks every stored preference and reads only keys with a list suffix.
			// PrefsUtil.putString stores their values, so they are strings.
			for (Map.Entry<String, ?> entry : PrefsUtil.getAll(this).entrySet()) {
				if (entry.getKey().endsWith(AdConfigStore.AD_LIST)) {
					AdListResponse response = AdJsonParser.parseAdList((String) entry.getValue());
					if (response != null) {
						for (AdListResponse.Ad ad : response.getAds()) {
							download(ad.getVideoUrl(), dir + ad.getVideoName().toLowerCase() + ".mp4");
						}
					}
				} else if (entry.getKey().endsWith("_interstitial_list")) {
					InterstitialListResponse response = AdJsonParser.parseInterstitialList((String) entry.getValue());
					// Only status 1 lists are downloaded. items may be null when the reply had no
					// "items".
					if (response.getStatus() == 1 && response.getItems() != null) {
						for (InterstitialItem item : response.getItems()) {
							download(item.landscapeVideoUrl, dir + item.landscapeVideoName);
							download(item.portraitVideoUrl, dir + item.portraitVideoName);
						}
					}
				}
			}
		}
	}

	private static void download(String url, String path) {
		// A complete file is never fetched again. A ".temp" left by an interrupted run is
		// overwritten.
		if (PrefsUtil.fileExists(path)) {
			return;
		}
		// Writing under ".temp" keeps players from opening a half-written file, since they only
		// look for the final name.
		File temp = new File(path + ".temp");
		try (InputStream in = AdNetwork.open(url); OutputStream out = new FileOutputStream(temp)) {
			AdNetwork.copy(in, out);
		} catch (IOException e) {
			Logger.log("download " + url + ": " + e);
			temp.delete();
			return;
		}
		temp.renameTo(new File(path));
	}
}
