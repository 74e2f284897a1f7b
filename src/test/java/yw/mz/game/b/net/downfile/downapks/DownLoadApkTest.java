/*
 * Tests DownLoadApk.isDownLoad against Robolectric's DownloadManager and package manager shadows.
 * An APK already in the download folder is installed at once; otherwise a download is queued. The
 * receiver's completion or failure handling is then checked through the install intent and the
 * event the SDK posts to the local server.
 */
package yw.mz.game.b.net.downfile.downapks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import adserver.AdServer;
import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.constant;

@RunWith(RobolectricTestRunner.class)
public class DownLoadApkTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final MZBeanData bean = new MZBeanData();
    private AdServer server;
    private DownloadManager dm;

    @Before
    public void setUp() throws Exception {
        server = AdServer.start(18088, tmp.newFolder(), null);
        // The NetMethead singleton is created with the application context before the tests make
        // their calls.
        NetMethead.getInstance(app);
        dm = (DownloadManager) app.getSystemService(Application.DOWNLOAD_SERVICE);
        bean.setId("9");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private String waitPost() throws InterruptedException {
        // Waits up to 10 s for the first POST and returns it; get(0) throws if nothing ever
        // arrived.
        for (int i = 0; i < 100 && server.posts().isEmpty(); i++) Thread.sleep(100);
        return server.posts().get(0);
    }

    private Cursor download(String url) {
        Cursor c = dm.query(new DownloadManager.Query());
        // Scans every queued download for the one whose URI matches, and fails the test if none
        // does.
        while (c.moveToNext()) {
            if (url.equals(c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)))) return c;
        }
        throw new AssertionError("no download of " + url);
    }

    @Test
    public void installsADownloadedApkElseDownloadsItAndInstallsOnComplete() throws Exception {
        String url = "http://127.0.0.1:18088/a.apk";
        // The expected file name is the MD5 of the URL plus .apk inside the APK folder; the file
        // existing is what counts as already downloaded.
        File apk = new File(constant.getApkDownPath(app), constant.getMD5Str(url) + ".apk");
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        // For an existing file the call returns true and starts the install intent for that file
        // right away.
        assertTrue(DownLoadApk.isDownLoad(app, url, "", bean));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());

        String url2 = "http://127.0.0.1:18088/b.apk";
        // The shadow numbers downloads from 0 (the receiver ignores id 0), the system from 1.
        dm.enqueue(new DownloadManager.Request(Uri.parse(url)));
        assertFalse(DownLoadApk.isDownLoad(app, url2, "", bean));
        Cursor c = download(url2);
        // A queued download targets the same MD5-named path in the APK folder.
        assertEquals(Uri.fromFile(new File(constant.getApkDownPath(app), constant.getMD5Str(url2) + ".apk")).toString(),
                c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)));

        ContentValues cv = new ContentValues();
        cv.put("ggid", "9");
        cv.put("appPackageName", "com.ad.b");
        // The row ties ad 9 to package com.ad.b, which the archive info below gives the downloaded
        // file.
        DBTool.getInstance(app).insert(cv, "9");
        String file = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.ad.b";
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(file, info);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))));
        shadowOf(Looper.getMainLooper()).idle();
        // The completion broadcast leads to an install intent for the downloaded file.
        assertEquals(Uri.fromFile(new File(file)), shadowOf(app).getNextStartedActivity().getData());
        String log = waitPost();
        // After the install the SDK posts event 6 for ad 9.
        assertTrue(log.contains("\"eventType\":6") && log.contains("\"id\":\"9\""));
    }

    @Test
    public void failedDownloadIsReported() throws Exception {
        String url = "http://127.0.0.1:18088/c.apk";
        DownLoadApk.isDownLoad(app, url, "", bean);
        Cursor c = download(url);
        // Marking the download failed and idling lets the SDK notice the status and post event 5.
        shadowOf(shadowOf(dm).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))))
                .setStatus(DownloadManager.STATUS_FAILED);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitPost().contains("\"eventType\":5"));
    }
}
