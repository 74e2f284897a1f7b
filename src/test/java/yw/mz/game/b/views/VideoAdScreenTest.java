/*
 * Drives the video ad screen under Robolectric. Each test starts an AdServer on port 18088 with an
 * empty temporary folder, registers a playback callback that writes "Suc" or "Fail" into result,
 * and opens VideoPlayTestActivity with an MZBeanData carrying the movie path and PAGE. Time moves
 * mostly through idle, which advances the main looper's fake clock, so countdowns run without real
 * waiting. The event log is the exception: it reaches the server on another thread and is polled
 * with real sleeps. The child helper takes the first view of a type in depth-first order, so the
 * tests depend on the order in which the screen adds its views.
 */
package yw.mz.game.b.views;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import adserver.AdServer;
import yw.mz.game.b.Init;
import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.MoreThanNmuTools;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.views.videos.players.Player;
import yw.mz.game.b.views.videos.players.VideoPlayTestActivity;

@RunWith(RobolectricTestRunner.class)
public class VideoAdScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This uses the same port as the server started in setUp, but no page.html is put in its
     * folder, so page-load outcomes are fed to the WebViewClient by hand.
     */
    private static final String PAGE = "http://127.0.0.1:18088/page.html";
    private AdServer server;
    /**
     * This is null until the screen reports an outcome through the callback registered in setUp.
     */
    private String result;

    @Before
    public void setUp() throws Exception {
        // With a null log file, posts are kept in memory and printed only.
        server = AdServer.start(18088, tmp.newFolder(), null);
        NetMethead.getInstance(app);
        PubBean.getInstance().setPlayBack(new Init.IPlayBack() {
            public void Suc() { result = "Suc"; }
            public void Fail(String s) { result = "Fail"; }
        });
    }

    @After
    public void tearDown() {
        // Stopping the server frees port 18088 for the next test's setUp.
        server.stop();
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * The activity reads the bean from the "beanData" extra, with id 7 and PAGE as its page URL.
     */
    private ActivityController<VideoPlayTestActivity> open(String movie) {
        MZBeanData bean = new MZBeanData();
        bean.setId("7");
        bean.setVdPich5Url(PAGE);
        bean.setMovie_files(movie);
        // ShadowMediaPlayer can only play a source whose media info was registered, here 60000 ms
        // long with no preparation delay. An empty path is left unregistered so the failure test
        // sees how the screen handles it.
        if (!movie.isEmpty()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(movie), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        Intent intent = new Intent(app, VideoPlayTestActivity.class).putExtra("beanData", bean);
        // setup() takes the activity through create to resume, and idle(100) then runs the tasks
        // posted during those steps.
        ActivityController<VideoPlayTestActivity> c = Robolectric.buildActivity(VideoPlayTestActivity.class, intent).setup();
        idle(100);
        return c;
    }

    /**
     * This checks root first, then each child in index order, and returns the first match or null.
     */
    private static View child(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = child(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void playsCountsDownSkipsToThePageAndReportsSuccess() throws Exception {
        String movie = tmp.newFile("7.mp4").getPath();
        ContentValues cv = new ContentValues();
        cv.put("ggid", "7");
        cv.put("appPackageName", "com.ad.v");
        cv.put("states", DBTool.stateNoPlay);
        DBTool.getInstance(app).insert(cv, "7");
        ActivityController<VideoPlayTestActivity> c = open(movie);
        VideoPlayTestActivity a = c.get();
        assertTrue(Player.mediaPlayer.isPlaying());
        assertEquals(DBTool.stateIsPlay, DBTool.getInstance(app).hasPackage("com.ad.v").getStatess());
        // This waits up to 100 × 100 ms = 10 s of real time for the first POST.
        for (int i = 0; i < 100 && server.posts().isEmpty(); i++) Thread.sleep(100);
        String log = server.posts().get(0);
        assertTrue(log.contains("\"eventType\":3") && log.contains("\"id\":\"7\""));

        View content = a.findViewById(android.R.id.content);
        TextView skip = (TextView) child(content, TextView.class);
        // The countdown starts at 5. After 4000 ms of fake time it reads 1 and is still not
        // clickable, and one more second drops the number.
        assertEquals("5|跳过", skip.getText().toString());
        idle(4000);
        assertEquals("1|跳过", skip.getText().toString());
        assertFalse(skip.isClickable());
        idle(1000);
        assertEquals("跳过", skip.getText().toString());
        // Progress above 0 shows that the seek bar followed the player during those 5 s.
        assertTrue(((SeekBar) child(content, SeekBar.class)).getProgress() > 0);

        // The first ImageView is taken as the mute toggle. One click sets volume 0 and shows the
        // mz_audio_off.png asset, and a second click restores volume 1.
        ImageView mute = (ImageView) child(content, ImageView.class);
        mute.performClick();
        assertEquals(0f, shadowOf(Player.mediaPlayer).getLeftVolume(), 0);
        assertTrue(((BitmapDrawable) mute.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeStream(app.getAssets().open("mz_audio_off.png"))));
        mute.performClick();
        assertEquals(1f, shadowOf(Player.mediaPlayer).getLeftVolume(), 0);

        // The screen must pause when the screen turns off and resume on user present, and idle(10)
        // lets the receivers run.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle(10);
        assertFalse(Player.mediaPlayer.isPlaying());
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle(10);
        assertTrue(Player.mediaPlayer.isPlaying());

        // After the manual onPageFinished, a skip click must stop the video. Clicking the second
        // child of the WebView's parent must then finish the activity, and destroying it must
        // report "Suc".
        WebView page = QPView.getInstance(a).webView;
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        skip.performClick();
        assertFalse(Player.mediaPlayer.isPlaying());
        ((ViewGroup) page.getParent()).getChildAt(1).performClick();
        assertTrue(a.isFinishing());
        c.destroy();
        assertEquals("Suc", result);
    }

    @Test
    public void emptyMoviePathClosesTheScreenAndReportsFailure() {
        // An empty movie path registers no media info, and the screen must finish at once and
        // report "Fail" on destroy.
        ActivityController<VideoPlayTestActivity> c = open("");
        assertTrue(c.get().isFinishing());
        c.destroy();
        assertEquals("Fail", result);
    }

    @Test
    public void failedPageLoadIsRetriedThreeTimes() throws Exception {
        MoreThanNmuTools.getInstance().isMoreThanCi(MoreThanNmuTools.VIDO_WEBVIEW, true);
        QPView qp = QPView.getInstance(open(tmp.newFile("8.mp4").getPath()).get());
        // The test raises four load errors. After each of the first three, qp.webView must be a
        // new WebView; after the fourth it stays the same, so retries stop at three.
        for (int i = 0; i < 4; i++) {
            WebView page = qp.webView;
            shadowOf(page).getWebViewClient().onReceivedError(page, -2, "down", PAGE);
            assertEquals(i < 3, qp.webView != page);
        }
    }
}
