/*
 * Hands a file download to the system DownloadManager and follows it by polling on the main
 * thread. DLStart enqueues the request and gives the caller the download id at once. It then
 * re-queries that download every second and reports each change of its mapped status through
 * DLStatus. Polling stops at done (2) or failed (-2).
 */
package yw.mz.game.b.net.downfile.downapks.sysDL;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

import yw.mz.game.b.net.jsons.bean.MZBeanData;

/**
 * Downloads through the system DownloadManager.
 */
public class DLManeger {
    private static DLManeger dlManeger;
    private DownloadManager downloadManager;
    private Handler handler = new Handler(Looper.getMainLooper());

    private DLManeger(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static synchronized DLManeger getInstance(Context context) {
        if (dlManeger == null) {
            // The application context is kept, so the shared instance holds no activity.
            dlManeger = new DLManeger(context.getApplicationContext());
        }
        return dlManeger;
    }

    /**
     * Downloads url to dir/fileName, reports the download id, then each status change (checked
     * every second) until the download is done or failed.
     */
    public void DLStart(String url, MZBeanData beanData, String fileName, String dir, final DLStatus dlStatus) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setDestinationUri(Uri.fromFile(new File(dir, fileName)));
        final long id = downloadManager.enqueue(request);
        dlStatus.BackDownloadID(id + "");
        handler.post(new Runnable() {
            // Starts below every mapped status, so the first poll always reports.
            int last = Integer.MIN_VALUE;

            @Override
            public void run() {
                Cursor c = downloadManager.query(new DownloadManager.Query().setFilterById(id));
                // A download removed from the system's list counts as failed.
                int status = -2;
                int reason = 0;
                if (c.moveToFirst()) {
                    status = toStatus(c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)));
                    reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
                }
                c.close();
                // Only changes are reported: a download that is running for five polls reports 1
                // once, not five times.
                if (status != last) {
                    last = status;
                    dlStatus.BackStatus(status, "reason=" + reason);
                }
                // Done and failed are final. Paused, waiting and running keep the poll going, so a
                // download that stays paused is polled on every second.
                if (status != 2 && status != -2) {
                    handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Maps DownloadManager's status codes to the DLStatus codes; STATUS_PENDING and any other
     * value become 0.
     */
    private static int toStatus(int status) {
        switch (status) {
            case DownloadManager.STATUS_PAUSED:
                return -1;
            case DownloadManager.STATUS_SUCCESSFUL:
                return 2;
            case DownloadManager.STATUS_FAILED:
                return -2;
            case DownloadManager.STATUS_RUNNING:
                return 1;
            default:
                return 0;
        }
    }
}
