/*
 * Tests InitGame's preload and play path for each ad network number, using stub SDKs and the local
 * server. Each Init.IPlayBack records Suc or Fail, and the play events are posted together with
 * the network's numId. The tests drive time through the main looper, and they reach into the stub
 * SDK listeners by reflection to act as the user.
 */
package yw.mz.game.b.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yw.mz.game.b.TestHost.logged;
import static yw.mz.game.b.TestHost.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.mobvista.msdk.out.RewardVideoListener;
import com.zalbevo.video.DianViewAdManager;
import com.zalbevo.video.DianViewService;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;
import yw.mz.game.b.Init;
import yw.mz.game.b.TestHost;
import yw.mz.game.b.sdk.mobvistas.InitMobvista;

@RunWith(RobolectricTestRunner.class)
public class InitGameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;
    private java.io.File data;
    private Activity act;
    private InitGame game;

    /** Keeps the last result a callback heard. */
    static class Back implements Init.IPlayBack {
        /**
         * Stays null until a callback runs; Fail's argument is not kept.
         */
        String result;

        public void Suc() {
            result = "Suc";
        }

        public void Fail(String s) {
            result = "Fail";
        }
    }

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder();
        server = TestHost.start(data);
        act = Robolectric.buildActivity(Activity.class).setup().get();
        game = InitGame.getInstance(act);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private boolean posted(int numId, int eventType) {
        // The trailing commas stop a short id from matching a longer one: "numId":1, does not
        // match "numId":15,.
        return server.posts().stream().anyMatch(p -> p.contains("\"numId\":" + numId + ",")
                && p.contains("\"eventType\":" + eventType + ","));
    }

    @Test
    public void eachNetworkPreloadsPlaysAndLogs() throws Exception {
        // Each network runs through the whole cycle in turn: preload, play, posted events, then
        // preload again.
        for (int numId : new int[] {2, 4, 5, 8, 10, 15}) {
            Back preload = new Back();
            // Network 15 takes its unit in the form key@@@unit.
            game.preloadingVidos(preload, "app-1", numId == 15 ? "key@@@unit-1" : "unit-1", numId);
            idle(5);
            assertEquals("preload " + numId, "Suc", preload.result);
            Back play = new Back();
            game.playVideo(play, numId, 0);
            idle(3);
            assertEquals("play " + numId, "Suc", play.result);
            // Every played network posts events 1 and 4 under its own numId.
            waitFor(() -> posted(numId, 1) && posted(numId, 4));
            Back again = new Back();
            game.preloadingVidos(again, "app-1", numId == 15 ? "key@@@unit-1" : "unit-1", numId);
            idle(5);
            // A preload after a play succeeds again, so playing does not leave the network
            // unusable.
            assertEquals("preload after play " + numId, "Suc", again.result);
        }
        // Pausing and resuming after all the networks have run must complete without an exception.
        game.onPuse();
        game.onResume();
    }

    @Test
    public void googleReportsAFailedLoadButNotAPendingOne() throws Exception {
        Back preload = new Back();
        game.preloadingVidos(preload, "app-1", "", 4);
        idle(1);
        // With an empty unit for network 4, no result is heard after 1 s, and Fail arrives by 3 s.
        assertNull(preload.result);
        idle(2);
        assertEquals("Fail", preload.result);
        Back play = new Back();
        game.playVideo(play, 4, 0);
        idle(0);
        // Playing the network whose load failed reports Fail once pending work runs.
        assertEquals("Fail", play.result);
    }

    /** The SDK stand-in's listener, to play the user's part: closing a video before its end. */
    private static Object listener(Object sdk) throws Exception {
        // Reads the private listener field of the stub SDK so the test can fire its close
        // callback.
        Field f = sdk.getClass().getDeclaredField("listener");
        f.setAccessible(true);
        return f.get(sdk);
    }

    @Test
    public void aVideoClosedEarlyOrNotPreparedIsAFailedPlay() throws Exception {
        for (int numId : new int[] {4, 15, 8}) {
            game.preloadingVidos(new Back(), "app-1", numId == 15 ? "key@@@unit-1" : "unit-1", numId);
            idle(5);
            Back play = new Back();
            game.playVideo(play, numId, 0);
            if (numId == 4) {
                ((RewardedVideoAdListener) listener(MobileAds.getRewardedVideoAdInstance(act))).onRewardedVideoAdClosed();
            } else if (numId == 15) {
                Field handler = InitMobvista.class.getDeclaredField("mMvRewardVideoHandler");
                handler.setAccessible(true);
                ((RewardVideoListener) listener(handler.get(null))).onAdClose(false, "", 0);
            } else {
                // The shown ad is used up and the next one is not prepared yet.
                game.playVideo(play, numId, 0);
            }
            idle(0);
            assertEquals("play " + numId, "Fail", play.result);
            // Lets pending work settle before the next network starts.
            idle(3);
        }
    }

    @Test
    public void dianViewPreloadsOnceItsVideoIsCachedAndPlays() throws Exception {
        // A placement of its own: DianViewAdManager keeps each placement's ad for the process.
        for (String f : new String[] {"ads", "config"}) {
            // The copies answer the dv placement with the demo ads and config.
            java.nio.file.Files.copy(new java.io.File(data, "dianview/" + f + "/demo.json").toPath(),
                    new java.io.File(data, "dianview/" + f + "/dv.json").toPath());
        }
        Back preload = new Back();
        game.preloadingVidos(preload, "app-1", "dv", 7);
        // The first preload only gets the list loaded; the service run then caches the video, so
        // the second preload succeeds.
        waitFor(() -> logged("加载完成"));
        Robolectric.buildService(DianViewService.class).create().startCommand(0, 1);
        waitFor(() -> DianViewAdManager.getInstance().getVideoAdInstance(act, "dv").checkVideoAvailable() == 2);
        game.preloadingVidos(preload, "app-1", "dv", 7);
        idle(1);
        assertEquals("Suc", preload.result);
        Back play = new Back();
        game.playVideo(play, 7, 1);
        Intent intent = shadowOf(act).getNextStartedActivity();
        // An orientation argument of 1 is sent in the intent as 2.
        assertEquals(2, intent.getIntExtra("screenOrientationTpye", 0));
        ActivityController<?> screen = Robolectric.buildActivity(com.zalbevo.video.DianViewActivity.class, intent).setup();
        idle(4);
        screen.destroy();
        idle(0);
        // The screen plays to the end within 4 s, and Suc arrives once it is destroyed.
        assertEquals("Suc", play.result);
        // The completed play posts event 4 under numId 7.
        waitFor(() -> posted(7, 4));
    }
}
