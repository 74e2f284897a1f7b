package yw.mz.game.b.net.downfile.downapks.sysDL;

/**
 * Progress of a system download. status: -1 paused, 2 done, -2 failed, 1 running, 0 waiting.
 */
public interface DLStatus {
    /**
     * msg is "reason=" followed by DownloadManager's reason code, or 0 when the download is gone.
     */
    void BackStatus(int status, String msg);

    /**
     * This is called once per download, with the id as decimal text.
     */
    void BackDownloadID(String ID);
}
