/*
 * Tests InterstitialAd's load, show and close cycle through the recording listener against the
 * local server. It also checks that isAdReady counts its calls while the request interval is
 * running, and that showAd fails when no ad list exists.
 */
package com.zalbevo.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.view.ViewGroup;
import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialAdTest extends AdTestBase {

	@Test
	public void loadThenShowOpensDialog() throws Exception {
		server = AdServer.start(18088, new File("stubs/data"), null);
		InterstitialAd ad = new InterstitialAd(act, "app1", "demo");
		ad.setAdListener((InterstitialAdListener) rec);
		ad.loadAd();
		// onAdReady is heard before the content is cached; isAdReady only turns true after
		// runService.
		waitFor(() -> calls.contains("onAdReady"));
		runService();
		waitFor(ad::isAdReady);
		ad.showAd(act);
		assertTrue(ShadowDialog.getLatestDialog() instanceof InterstitialDialog);
		// A second showAd presents again, and both presentations are reported.
		ad.showAd(act);
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
		shadowOf(getMainLooper()).idle();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("onAdReady", "onAdPresent", "onAdPresent", "onAdDismissed"), calls);
	}

	@Test
	public void readyCountsCallsAndShowWithoutListFails() {
		InterstitialAd ad = new InterstitialAd(act, "app1", "p");
		ad.setAdListener((InterstitialAdListener) rec);
		PrefsUtil.putString(act, "interstitial_request_interval", "60");
		// A request time of now within a 60 s interval keeps isAdReady false, and each call raises
		// the stored count, so two calls leave "2".
		PrefsUtil.putString(act, "p_interstitial_request_time", String.valueOf(System.currentTimeMillis()));
		assertFalse(ad.isAdReady());
		assertFalse(ad.isAdReady());
		assertEquals("2", PrefsUtil.getString(act, "interstitial_can_show_count"));
		ad.showAd(act);
		// With no ad list stored, showAd reports onAdFailed with the text No Ads.
		assertEquals(Collections.singletonList("onAdFailedNo Ads"), calls);
	}
}
