package yw.mz.game.b.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared values (network numIds, event types and messages) and small helpers.
 */
public class constant {
    // numId of each network: InitGame's case numbers
    public static final int numId_Vungle = 2;
    public static final int numId_appcoach = 3;
    public static final int numId_google = 4;
    public static final int numId_unity = 5;
    public static final int numId_DianView = 7;
    public static final int numId_YuMi = 8;
    public static final int numId_oneway_mobi = 10;
    public static final int numId_DuoMeng = 12;
    public static final int numId_Mobvista = 15;

    // eventType and eventMsg of the logs sent to the ad server
    public static final int vidoPreloadingSuc = 1;
    public static final int vidoPreloadingFail = 2;
    public static final int beginPlayVido = 3;
    public static final int endPlayVido = 4;
    public static final int downApkFail = 5;
    public static final int downApkSuc = 6;
    /**
     * Messages pair with the event types in order: 1 with preloadingSuc, and so on up to 6 with
     * downSuc.
     */
    public static final String preloadingSuc = "preloading success";
    public static final String preloadingFail = "preloading fail";
    public static final String beginPlayVidos = "begin play video";
    public static final String playEnd = "play end";
    public static final String downFail = "apk download fail";
    public static final String downSuc = "apk download success";

    public static String getNowDate() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe. It
        // uses the device zone and a 24-hour clock.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * Folder of the downloaded videos, in the app's own storage.
     */
    public static String getMovePath(Context context) {
        // There is no trailing separator, so callers add one before a file name.
        return context.getFilesDir() + File.separator + "mzvideo";
    }

    /**
     * Folder of the downloaded APKs, in the app's own external storage (DownloadManager writes
     * only there).
     */
    public static String getApkDownPath(Context context) {
        return context.getExternalFilesDir(null) + File.separator + "mzapk";
    }

    public static String getMD5Str(String str) {
        try {
            // getBytes() uses the platform charset, which is UTF-8 on Android.
            byte[] md5 = MessageDigest.getInstance("MD5").digest(str.getBytes());
            // %032x keeps leading zeros. A digest starting with byte 0x0f still gives 32 digits
            // beginning "0f", where BigInteger.toString(16) would give 31.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not reached in practice.
            throw new RuntimeException(e);
        }
    }

    /**
     * This checks only that the file exists. A partial file also counts.
     */
    public static boolean hasApk(String path) {
        return new File(path).exists();
    }

    /**
     * Starts the system installer for the APK file at path.
     */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-activity context, such as the application, start the installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static Drawable InputStream2Drawable(InputStream is) {
        // This returns null if the stream cannot be decoded. The caller must close the stream.
        return Drawable.createFromStream(is, null);
    }
}
