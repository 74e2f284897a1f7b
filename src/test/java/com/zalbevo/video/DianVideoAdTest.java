/*
 * Tests DianVideoAd: loading through DianViewAdManager against the local server, how
 * checkVideoAvailable reads the cached files, the errors play reports and the intent it starts,
 * and the time limit on loadAd.
 */
package com.zalbevo.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.content.Intent;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DianVideoAdTest extends AdTestBase {
	/**
	 * A one-ad list with ad id 7 and video name Clip; the placeholder sets default_ad to true or
	 * false.
	 */
	static final String LIST = "{'default_ad':%s,'ads':[{'ad_id':'7','video_name':'Clip','play_type':'1','video_url':'u'}]}";

	@Test
	public void loadDownloadsVideoAndPlayReportsToListener() throws Exception {
		server = AdServer.start(18088, new File("stubs/data"), null);
		DianViewAdManager.getInstance().init(act, "app1", "demo");
		DianVideoAd ad = DianViewAdManager.getInstance().getVideoAdInstance(act, "demo");
		ad.loadAd((VideoAdListener) rec);
		// onVideoLoaded arrives before any file is cached; the file only comes after runService,
		// when the availability reaches 2.
		waitFor(() -> calls.contains("onVideoLoaded"));
		runService();
		waitFor(() -> ad.checkVideoAvailable() == 2);
		String path = PrefsUtil.getString(act, "video_download") + "demovideo.mp4";
		// The shadow player needs media info for this path; 1000 ms lets the video end within the
		// two idle seconds below.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
		ad.play(ScreenOrientationTpye.LANDSCAPE, (VideoAdPlayListener) rec);
		Intent intent = app.getNextStartedActivity();
		assertEquals(DianViewActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<DianViewActivity> screen = Robolectric.buildActivity(DianViewActivity.class, intent).setup();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
		screen.destroy();
		// A full play yields this order: begin, complete, award, then close when the screen is
		// destroyed.
		assertEquals(Arrays.asList("onVideoLoading", "onVideoLoaded", "onVideoPlayBegin", "onVideoPlayComplete",
				"onVideoPlayAwardSuccess", "onVideoPlayClose"), calls);
	}

	@Test
	public void availabilityFollowsCachedFiles() throws Exception {
		DianVideoAd ad = new DianVideoAd(act, "app1", "p");
		// Without a download folder or an ad list the answer is 3.
		assertEquals(3, ad.checkVideoAvailable());
		PrefsUtil.putString(act, "video_download", act.getFilesDir() + "/");
		AdConfigStore.setAdList(act, "p", String.format(LIST, false));
		// A folder and a list without any file still give 3.
		assertEquals(3, ad.checkVideoAvailable());
		assertTrue(new File(act.getFilesDir(), "clip.mp4.temp").createNewFile());
		// A clip.mp4.temp file, the video name in lower case plus .temp, gives 1.
		assertEquals(1, ad.checkVideoAvailable());
	}

	@Test
	@Config(qualifiers = "port")
	public void playWithoutCachedFile() {
		DianVideoAd ad = new DianVideoAd(act, "app1", "p");
		// With no ad list, the listener hears error 6.
		ad.play(ScreenOrientationTpye.AUTO, (VideoAdPlayListener) rec);
		AdConfigStore.setAdList(act, "p", String.format(LIST, false));
		// With a list but neither a cached file nor default_ad, error 5 goes to the listener
		// passed earlier, even though this call passes null.
		ad.play(ScreenOrientationTpye.AUTO, null);
		assertEquals(Arrays.asList("onVideoPlayError6", "onVideoPlayError5"), calls);
		assertNull(app.getNextStartedActivity());
		AdConfigStore.setAdList(act, "p", String.format(LIST, true));
		// With default_ad true, play starts the screen without a cached file and passes ad 7 as a
		// video placement.
		ad.play(ScreenOrientationTpye.AUTO, null);
		Intent intent = app.getNextStartedActivity();
		assertEquals("7", intent.getStringExtra("ad_id"));
		assertEquals("video", intent.getStringExtra("place_type"));
		assertEquals(2, intent.getIntExtra("screenOrientationTpye", 0));
	}

	@Test
	public void loadIsThrottled() {
		DianVideoAd ad = new DianVideoAd(act, "app1", "p");
		// With a 30 s interval and a load just recorded, loadAd starts no service.
		PrefsUtil.putString(act, "p_canshow_timeinterval", "30");
		ad.lastLoadTime = System.currentTimeMillis();
		app.clearStartedServices();
		ad.loadAd(null);
		assertNull(app.getNextStartedService());
		// Moving the last load 31 s into the past clears the 30 s interval, so the next loadAd
		// starts the service.
		ad.lastLoadTime -= 31000;
		ad.loadAd(null);
		assertNotNull(app.getNextStartedService());
	}
}
