/*
 * Tests MZADSManagerActivity's game-facing calls against a local ad server that TestHost starts on
 * a per-test copy of the stub data. They cover the setup request, video downloads into the DBTool
 * store, readiness as reported by isMZADsAble, and results sent back to the game as log lines
 * under the Unity tag. Each test builds a fresh activity and polls with waitFor, because the SDK's
 * requests and downloads run off the main thread and only finish some time after the call that
 * started them.
 */
package com.garlenor.pol.mzads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static yw.mz.game.b.TestHost.logged;
import static yw.mz.game.b.TestHost.waitFor;

import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import adserver.AdServer;
import yw.mz.game.b.TestHost;
import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.views.videos.players.VideoPlayTestActivity;

@RunWith(RobolectricTestRunner.class)
public class MZADSManagerActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private AdServer server;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own data folder, so files one test writes never reach another;
        // TestHost.start also clears the SDK singletons left by earlier tests.
        data = tmp.newFolder();
        server = TestHost.start(data);
    }

    @After
    public void tearDown() {
        server.stop();
        // isDebug is static, so a test that sets it would otherwise carry debug logging into the
        // next test.
        MZADSManagerActivity.isDebug = false;
    }

    private static MZADSManagerActivity game() {
        return Robolectric.buildActivity(MZADSManagerActivity.class).setup().get();
    }

    private static List<String> unity() {
        // Collects, in order, the messages the SDK sent toward the game, so a test can compare the
        // whole sequence of results.
        return ShadowLog.getLogsForTag("Unity").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    private static DBTool db(MZADSManagerActivity a) {
        return DBTool.getInstance(a);
    }

    @Test
    public void startPreloadsWithThePlaceholderKeys() throws Exception {
        // The setup answer is written under the placeholder key, and the test never calls
        // initKeys, so building the activity alone is what requests setup and downloads ad 5.
        TestHost.write(data, "setup/YOUR_APP_KEY.json", "{\"numId\":0,\"ads\":[{\"id\":\"5\",\"vdUrl\":"
                + "\"http://127.0.0.1:18088/videos/101.mp4\",\"appPackageName\":\"p.five\"}]}");
        MZADSManagerActivity a = game();
        waitFor(() -> a.isMZADsAble() == 1);
        // Once downloaded, the row for the ad's package is in the not-yet-played state.
        assertEquals(DBTool.stateNoPlay, db(a).hasPackage("p.five").getStatess());
    }

    @Test
    public void setDebugTrueMakesInitKeysLogTheKeys() {
        MZADSManagerActivity a = game();
        // A value other than TRUE leaves key logging off, so this first initKeys logs nothing.
        a.setDebug("yes");
        a.initKeys("demo", "ch1");
        assertTrue(ShadowLog.getLogsForTag("appKey").isEmpty());
        a.setDebug("TRUE");
        a.initKeys("demo", "ch1");
        assertEquals("demo", ShadowLog.getLogsForTag("appKey").get(0).msg);
        assertEquals("ch1", ShadowLog.getLogsForTag("channelId").get(0).msg);
    }

    @Test
    public void initKeysStoresAndDownloadsTheServersAds() throws Exception {
        MZADSManagerActivity a = game();
        a.initKeys("demo", "ch1");
        // Right after initKeys nothing is cached yet, so the answer is 0 until the background
        // download lands.
        assertEquals(0, a.isMZADsAble());
        waitFor(() -> db(a).IfTwoInfors(a));
        assertEquals(1, a.isMZADsAble());
        String movie = db(a).hasPackage("com.example.demopuzzle").getMovie_files();
        // The stored path points at a real file whose bytes are the server's stub video 102.
        assertEquals("placeholder video 102\n", new String(java.nio.file.Files.readAllBytes(new File(movie).toPath())));
    }

    @Test
    public void playMZADsSendsZeroUntilReadyThenOneWhenPlayed() throws Exception {
        MZADSManagerActivity a = game();
        a.initKeys("demo", "ch1");
        // Called before an ad is ready, this reports 0 to the game at once and starts no screen.
        a.PlayMZADs("Ads", "OnResult");
        waitFor(() -> a.isMZADsAble() == 1);
        a.PlayMZADs("Ads", "OnResult");
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Reading back 0 rather than the -1 default shows the extra was set on the intent.
        assertEquals(0, intent.getIntExtra("HengShu", -1));
        ActivityController<VideoPlayTestActivity> screen = Robolectric.buildActivity(VideoPlayTestActivity.class, intent).setup();
        // Four seconds of looper time outlast the 3000 ms stub video set by TestHost's media-info
        // provider, and by then the screen is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(screen.get().isFinishing());
        screen.destroy();
        // The game hears exactly two results: 0 for the early call and 1 for the played ad.
        assertEquals(Arrays.asList("Ads.OnResult(0)", "Ads.OnResult(1)"), unity());
    }

    @Test
    public void failedOrUnknownSetupLeavesNothingToPlay() throws Exception {
        MZADSManagerActivity a = game();
        // The server has no setup file for this key, so the request fails and the SDK logs the
        // failure line the test waits for.
        a.initKeys("missing", "ch1");
        waitFor(() -> logged("配置请求失败"));
        assertEquals(0, a.isMZADsAble());
        // A setup with numId 99 and no ads is read and logged, but it leaves no ad ready.
        TestHost.write(data, "setup/odd.json", "{\"numId\":99,\"projectId\":\"x\"}");
        a.initKeys("odd", "ch1");
        waitFor(() -> logged("numID=99"));
        assertEquals(0, a.isMZADsAble());
        a.PlayMZADs("Ads", "OnResult");
        // With nothing ready, only the single 0 result reaches the game.
        assertEquals(Arrays.asList("Ads.OnResult(0)"), unity());
    }

    @Test
    public void twoReadyAdsStopFurtherDownloads() throws Exception {
        MZADSManagerActivity a = game();
        a.initKeys("demo", "ch1");
        waitFor(() -> db(a).IfTwoInfors(a));
        TestHost.write(data, "setup/more.json", "{\"ads\":[{\"id\":\"103\",\"vdUrl\":"
                + "\"http://127.0.0.1:18088/videos/101.mp4\",\"appPackageName\":\"p.more\"}]}");
        a.initKeys("more", "ch1");
        waitFor(() -> logged("已有两条缓存好的广告"));
        // With two cached ads already present, the new ad 103 is never stored.
        assertNull(db(a).hasPackage("p.more"));
        // Deleting one cached video brings the ready count below two, so the next initKeys stores
        // and downloads the new ad.
        assertTrue(new File(db(a).hasPackage("com.example.demogame").getMovie_files()).delete());
        a.initKeys("more", "ch1");
        waitFor(() -> db(a).hasPackage("p.more") != null && db(a).getDateToBean() != null);
    }
}
