/*
 * Shared base for the com.zalbevo.video tests. It gives each test a built Activity, that
 * activity's application shadow, a proxy that records listener calls in order, and a polling
 * helper. Because Robolectric starts no services, runService runs DianViewService by hand. The
 * server field is stopped after each test, but only if the test started one.
 */
package com.zalbevo.video;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adserver.AdServer;
import android.app.Activity;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

/** Shared set-up of the package's tests. */
abstract class AdTestBase {
	final List<String> calls = new ArrayList<>();
	/** Records each listener call as its name followed by its first argument. */
	final Object rec = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] {VideoAdListener.class, VideoAdPlayListener.class, InterstitialAdListener.class},
			(p, m, a) -> calls.add(m.getName() + (a == null ? "" : a[0])));
	final Activity act = Robolectric.buildActivity(Activity.class).setup().get();
	final ShadowApplication app = shadowOf(act.getApplication());
	AdServer server;

	@After
	public void stop() {
		if (server != null) server.stop();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Polls up to 100 times with 100 ms sleeps, letting background threads work and idling the
		// main looper each time, so it waits 10 s at most before asserting.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	static void runService() {
		// Runs one create-and-start cycle of DianViewService, which is where the cached files get
		// downloaded.
		Robolectric.buildService(DianViewService.class).create().startCommand(0, 1);
	}
}
