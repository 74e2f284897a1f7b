package yw.mz.game.b.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import yw.mz.game.b.log.Debug;

/**
 * Requests to the SDK's ad server, whose base address is the manifest meta-data mz_ad_server.
 * They run off the main thread.
 */
public class NetMethead {
    private static NetMethead netMethead;
    /**
     * This stays null when the package lookup fails. Every request then builds the URL
     * "null"+path, which is malformed, so request returns null.
     */
    private String server;

    private NetMethead(Context context) {
        try {
            // The value is used as a prefix with nothing added, so it must end with '/'. For
            // example, a value ending in "api/" gives "api/log".
            server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("mz_ad_server");
        } catch (PackageManager.NameNotFoundException e) {
            Debug.mPrintLog("NetMethead  " + e.toString());
        }
    }

    /**
     * The first call must pass a context (it reads the server address); later calls may pass null.
     */
    public static synchronized NetMethead getInstance(Context context) {
        // Only the first context is ever read. Passing null before an instance exists throws
        // NullPointerException in the constructor.
        if (netMethead == null) {
            netMethead = new NetMethead(context);
        }
        return netMethead;
    }

    /**
     * Posts the event as a JSON object to &lt;server&gt;log.
     */
    public void logCommit(HashMap<String, Object> map) {
        // The body is built before the thread starts, so changes the caller makes to map
        // afterwards are not sent.
        final String body = new JSONObject(map).toString();
        // Each event gets its own thread. The answer is only logged, and a failed post is not
        // retried.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Debug.mPrintLog("NetMethead logCommit " + body + "  answer=" + request("log", body));
            }
        }).start();
    }

    /**
     * Asks for the game's setup, &lt;server&gt;setup/&lt;appKey&gt;.json?channelId=..., and sends back
     * message 1 with the answer, or 2 when the request failed; arg1 is requestNo.
     */
    public void getSetup(String appKey, String channelId, final Handler back, final int requestNo) {
        // Both parts are URL-encoded, so a key or channel containing '&', '?' or spaces cannot
        // break the query.
        final String path = "setup/" + Uri.encode(appKey) + ".json?channelId=" + Uri.encode(channelId);
        new Thread(new Runnable() {
            @Override
            public void run() {
                String answer = request(path, null);
                // The message is delivered on back's looper thread. obj is the answer text on
                // success and null on failure.
                back.obtainMessage(answer != null ? 1 : 2, requestNo, 0, answer).sendToTarget();
            }
        }).start();
    }

    /**
     * Asks &lt;server&gt;path (a POST of body, or a GET when body is null) and returns the answer,
     * or null when the request failed. Call it off the main thread.
     */
    private String request(String path, String body) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(server + path).openConnection();
            // Turning on doOutput makes HttpURLConnection send a POST instead of a GET.
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/json");
                OutputStream out = con.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // For a status of 400 or more, getInputStream throws, so HTTP errors also end in null.
            InputStream in = con.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            int len;
            while ((len = in.read(b)) != -1) {
                bos.write(b, 0, len);
            }
            in.close();
            // The answer is decoded as UTF-8, whatever charset the server declares.
            return bos.toString("UTF-8");
        } catch (IOException e) {
            Debug.mPrintLog("NetMethead  " + path + "  " + e.toString());
            return null;
        }
    }
}
