/*
 * Singleton entry point that fetches the game's setup, then either runs its own cached video ads
 * or hands preloading and playing to InitGame when the setup's numId is not zero. initialization
 * clears state and requests the setup under a new request number. The handler keeps only the
 * answer to the latest number and runs any preload asked for meanwhile. With numId 0, each listed
 * ad becomes a DBTool row and the videos download one by one. Playing then opens
 * VideoPlayTestActivity with a cached ad. Otherwise readiness is the flag that InitGame's
 * callbacks set.
 */
package yw.mz.game.b;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import yw.mz.game.b.db.DBTool;
import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.NetMethead;
import yw.mz.game.b.net.downfile.DownVideo;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.sdk.InitGame;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.views.videos.players.VideoPlayTestActivity;

/**
 * The SDK's core: asks the ad server for the game's setup, then preloads either its own video
 * ads (numId 0) or the chosen network's, and plays them.
 */
public class Init {

    /** The result of a preload or a play. */
    public interface IPlayBack {
        void Suc();

        void Fail(String s);
    }

    private static final String TAG = "Init  ";
    /**
     * Created with the first activity passed; later getInstance calls return it and ignore their
     * argument.
     */
    private static Init init;
    private Activity mAct;
    /** Counts initialization calls; only the answer to the latest one is used. */
    private int requestNo;
    /**
     * Setup of the latest request; null from initialization until its answer parses, and while
     * null nothing is playable.
     */
    private JSONObject setup;
    /**
     * Set when a preload is asked for before the setup exists; the preload clears it when it runs.
     */
    private boolean preloadWanted;
    /**
     * Used only for a non-zero numId: the outcome of the last InitGame preload.
     */
    private boolean networkReady;

    private Init(Activity act) {
        mAct = act;
    }

    public static synchronized Init getInstance(Activity act) {
        if (init == null) {
            init = new Init(act);
        }
        return init;
    }

    /**
     * Message codes: 1 the setup arrived (obj is its JSON), 2 the setup request failed. arg1 is
     * the number of the request.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Answers to older requests are dropped; e.g. after calls numbered 1 and 2, an answer
            // with arg1 1 is ignored.
            if (msg.arg1 != requestNo) {
                return;
            }
            if (msg.what == 1) {
                try {
                    // An answer that does not parse leaves setup null, so a pending preload stays
                    // wanted for a later answer.
                    setup = new JSONObject((String) msg.obj);
                } catch (JSONException e) {
                    Debug.mPrintLog(TAG + "配置解析失败 " + e);
                    return;
                }
                // A preload asked for before the setup arrived starts as soon as it is in.
                if (preloadWanted) {
                    preloadingVidos();
                }
            } else {
                Debug.mPrintLog(TAG + "配置请求失败 " + msg.obj);
            }
        }
    };

    public void initialization(String appKey, String channelId) {
        Debug.mPrintLog(TAG + "initialization appKey=" + appKey + " channelId=" + channelId);
        // Clearing here makes isPlayAble false and defers preloads until the new setup arrives.
        setup = null;
        networkReady = false;
        // The incremented number goes with the request and comes back as arg1.
        NetMethead.getInstance(mAct).getSetup(appKey, channelId, handler, ++requestNo);
    }

    /**
     * Without the setup yet, the preload is remembered and runs when the setup arrives.
     */
    public void preloadingVidos() {
        if (setup == null) {
            // Several calls before the setup collapse into one preload.
            preloadWanted = true;
            return;
        }
        preloadWanted = false;
        int numId = setup.optInt("numId");
        // Hands the preload to InitGame with the setup's projectId and channelId; its callbacks
        // only set networkReady.
        if (numId != 0) {
            InitGame.getInstance(mAct).preloadingVidos(new IPlayBack() {
                @Override
                public void Suc() {
                    networkReady = true;
                }

                @Override
                public void Fail(String s) {
                    networkReady = false;
                }
            }, setup.optString("projectId"), setup.optString("channelId"), numId);
            return;
        }
        DBTool db = DBTool.getInstance(mAct);
        // Nothing is added when DBTool already reports two cached ads.
        if (db.IfTwoInfors(mAct)) {
            Debug.mPrintLog(TAG + "已有两条缓存好的广告");
            return;
        }
        JSONArray ads = setup.optJSONArray("ads");
        // A missing ads array inserts nothing, and downVideo then returns at once.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            JSONObject ad = ads.optJSONObject(i);
            ContentValues cv = new ContentValues();
            cv.put("ggid", ad.optString("id"));
            cv.put("style", ad.optString("style"));
            cv.put("vdPauseStatus", ad.optString("vdPauseStatus"));
            cv.put("vdPich5Url", ad.optString("vdPich5Url"));
            cv.put("vdUrl", ad.optString("vdUrl"));
            cv.put("appName", ad.optString("appName"));
            cv.put("appPackageName", ad.optString("appPackageName"));
            // Rows start with no file and the no-file state; backOK fills in both once the video
            // is downloaded.
            cv.put("movie_files", "");
            cv.put("states", DBTool.stateNoFilePathNoPlay);
            db.insert(cv, ad.optString("id"));
        }
        // Starts the download chain at the first ad.
        downVideo(ads, 0);
    }

    /** Downloads the ads' videos one after another, since DownVideo keeps one path at a time. */
    private void downVideo(final JSONArray ads, final int i) {
        // Ends the chain after the last ad; a null array also ends it.
        if (ads == null || i >= ads.length()) {
            return;
        }
        // Captured before the download so the callback updates this ad's row.
        final String id = ads.optJSONObject(i).optString("id");
        DownVideo.getInstance(mAct).downVideos(ads.optJSONObject(i).optString("vdUrl"), new DownVideo.IBanck() {
            @Override
            public void backOK() {
                DBTool db = DBTool.getInstance(mAct);
                // The file path is read from MZBeanData right after this download finishes, before
                // the next one starts.
                db.updateFilePath(MZBeanData.getInstance().getMovie_files(), id);
                db.updateState(id, DBTool.stateNoPlay);
                // The next download starts only from a callback, and backFail also moves on, so
                // one failure does not stop the rest.
                downVideo(ads, i + 1);
            }

            @Override
            public void backFail() {
                downVideo(ads, i + 1);
            }
        });
    }

    public boolean isPlayAble() {
        if (setup == null) {
            return false;
        }
        // For a network ad, readiness is the result of the last InitGame preload.
        if (setup.optInt("numId") != 0) {
            return networkReady;
        }
        // Own ads are playable when DBTool yields a cached ad bean.
        return DBTool.getInstance(mAct).getDateToBean() != null;
    }

    /**
     * hs: 0 landscape, otherwise portrait.
     */
    public void playVideo(IPlayBack back, int hs) {
        // Network ads are played by InitGame with the same numId and orientation.
        if (setup != null && setup.optInt("numId") != 0) {
            InitGame.getInstance(mAct).playVideo(back, setup.optInt("numId"), hs);
            return;
        }
        // Without a setup, or with no cached ad, the callback fails at once with DBTool.noVideo.
        MZBeanData bean = setup == null ? null : DBTool.getInstance(mAct).getDateToBean();
        if (bean == null) {
            back.Fail(DBTool.noVideo);
            return;
        }
        // The callback is left in PubBean, since the Intent carries only the bean and the
        // orientation.
        PubBean.getInstance().setPlayBack(back);
        Intent intent = new Intent(mAct, VideoPlayTestActivity.class);
        // Extras beanData and HengShu carry the cached ad and the hs value.
        intent.putExtra("beanData", bean);
        intent.putExtra("HengShu", hs);
        mAct.startActivity(intent);
    }
}
