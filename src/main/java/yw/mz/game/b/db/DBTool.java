/*
 * Stores ad records in the SQLite table ggTable1 through one shared instance, and turns rows back
 * into MZBeanData objects for callers. Every database method locks on the Db helper and opens the
 * database for that call only, so callers never hold a handle. A row's states column holds one of
 * the three string codes declared below. insert adds a row and first removes any row with the same
 * ggid, and updateFilePath and updateState later change a row's video path or state. The lookups
 * pick rows by state, style or package name, and each row they return is also handed to PubBean.
 */
package yw.mz.game.b.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

import yw.mz.game.b.log.Debug;
import yw.mz.game.b.net.jsons.bean.MZBeanData;
import yw.mz.game.b.util.PubBean;
import yw.mz.game.b.util.constant;

/**
 * <p/>
 * 这是一个数据库辅助类
 * <p/>
 * 1、作用是所有的数据库操作集中在这里面，方便管理；
 * 2、隐藏了数据库声明周期的操作（getWritableDatabase()、db.close()），大大简化外部的使用。
 */
public class DBTool {
    /**
     * The single instance is built on the first getInstance call, using that call's Context;
     * contexts passed to later calls are ignored.
     */
    private static DBTool dbTool = null;
    /**
     * State codes are stored as strings in the states column and compared with equals, so a stored
     * value must match exactly: "1" playing, "2" not yet downloaded, "0" downloaded but not
     * played.
     */
    public static String stateIsPlay = "1";//正在播放
    public static String stateNoFilePathNoPlay = "2";//还没下载
    public static String stateNoPlay = "0";//没播放   但是已经下载
    public static String noVideo = "Video is null";

    /**
     * This helper opens the database and is also the lock object for every method, so reads and
     * writes from different threads run one at a time.
     */
    private Db dbs;

    private String TAG = "DBTool   ";

    private DBTool(Context context) {
        dbs = new Db(context);
    }

    /**
     * The method is synchronized on the class, so two threads calling it at once cannot each
     * create an instance.
     */
    public static synchronized DBTool getInstance(Context context) {
        if (dbTool == null) {
            dbTool = new DBTool(context);
        }
        return dbTool;
    }

    /**
     * 插入成功返回 true,失败返回 false
     */
    public boolean insert(ContentValues cv, String ggids) {
        // The old rows are deleted and the new row is inserted under one lock, so after an insert
        // only one row carries that ggid, as long as writes go through this class. cv is inserted
        // exactly as given, and ggids is used only to find old rows. cv must therefore hold the
        // same ggid for the next insert's check to match. Inserting ggid "12" twice leaves one row
        // holding the second set of values.
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getWritableDatabase();
            Debug.mPrintLog(TAG + "插入数据库的这条广告的id是=" + ggids);
            Cursor c = db.rawQuery("select * from ggTable1 where ggid =?", new String[]{ggids});
            if (c.getCount() > 0) {
                //有这个id值存在，先删除
                int i = db.delete("ggTable1", "ggid=?", new String[]{ggids});
                Debug.mPrintLog(TAG + "插入数据库的时候排重了的广告的id  i=" + ggids + "  修改后后返回int值=" + i);
            } else {
                //没有这个id值存在
                Debug.mPrintLog(TAG + "数据库没有   id=" + ggids + "  的这条数据");
            }
            c.close();
            // SQLiteDatabase.insert returns the new row id, or -1 on failure, so any positive id
            // counts as success.
            long dd = db.insert("ggTable1", null, cv);
            db.close();
            Debug.mPrintLog(TAG + "插入广告数据到数据库成功否=" + dd);
            return dd > 0 ? true : false;
        }
    }

    /**
     * 修改广告的视频的路径
     */
    public boolean updateFilePath(String coun, String ggId) {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("movie_files", coun);
            // The ggId + "" turns a null id into the text "null", which matches no real row. The
            // update changes every row with that ggid and returns how many rows changed, so false
            // means no row matched.
            int i = db.update("ggTable1", cv, "ggid=?", new String[]{ggId + ""});
            Debug.mPrintLog(TAG + "改变数据库中数据状态成功否=" + i);
            db.close();
            return i > 0 ? true : false;
        }
    }

    //改变广告状态
    public boolean updateState(String ggId, String state) {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("states", state);
            // The new state should be one of the codes above, because the lookups test states with
            // exact string equality. For example, writing "1" takes a row out of the "0" lookup
            // below.
            int i = db.update("ggTable1", cv, "ggid=?", new String[]{ggId + ""});
            Debug.mPrintLog(TAG + "改变数据库中数据状态成功否=" + i);
            db.close();
            return i > 0 ? true : false;
        }
    }

    /**
     * 删除数据库全部数据
     */
    public boolean deleteAll() {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getWritableDatabase();
            // A null where clause removes every row and returns the number removed, so clearing a
            // table that is already empty gives false even though nothing failed.
            int i = db.delete("ggTable1", null, null);
            Debug.mPrintLog(TAG + "清空数据库状态成功否=" + i);
            return i > 0 ? true : false;
        }
    }

    /**
     * 查询一条数据
     */
    public MZBeanData getDateToBean() {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getReadableDatabase();
            // Rows are read in the order the table returns them, and the first row whose state is
            // "0" (downloaded, not played) wins; if no row has state "0", the method returns null.
            Cursor c = db.rawQuery("select * from ggTable1", null);
            while (c.moveToNext()) {
                MZBeanData dataBeans = new MZBeanData();
                String id1 = c.getString(c.getColumnIndex("ggid"));
                String style1 = c.getString(c.getColumnIndex("style"));
                String vdPauseStatus1 = c.getString(c.getColumnIndex("vdPauseStatus"));
                String vdPich5Url1 = c.getString(c.getColumnIndex("vdPich5Url"));
                String vdUrl1 = c.getString(c.getColumnIndex("vdUrl"));
                String appName1 = c.getString(c.getColumnIndex("appName"));
                String appPackageName1 = c.getString(c.getColumnIndex("appPackageName"));
                String movie_files1 = c.getString(c.getColumnIndex("movie_files"));
                String states1 = c.getString(c.getColumnIndex("states"));

                Debug.mPrintLog("======================================================查询数据是 start==========================================================");
                Debug.mPrintLog(TAG + "数据库查询出来的数据是id1=" + id1 + "\n   style1=" + style1
                        + "\n   vdPauseStatus1=" + vdPauseStatus1 + "\n   vdPich5Url1=" + vdPich5Url1 + "\n   vdUrl1=" + vdUrl1 + "\n   appName1=" + appName1 + "\n   appPackageName1=" + appPackageName1);
                Debug.mPrintLog(TAG + "此处查询数据库部分日志：\n" + " movie_file=" + movie_files1 + "\n  states=" + states1);
                Debug.mPrintLog("======================================================查询数据是 end==========================================================");

                if (stateNoPlay.equals(states1)) {
                    dataBeans.setId(id1);//数据库表的ID值
                    dataBeans.setStyle(style1);//类型
                    dataBeans.setVdPauseStatus(vdPauseStatus1);
                    dataBeans.setVdPich5Url(vdPich5Url1);
                    dataBeans.setVdUrl(vdUrl1);
                    dataBeans.setAppName(appName1);
                    dataBeans.setAppPackageName(appPackageName1);
                    dataBeans.setMovie_files(movie_files1);
                    dataBeans.setStatess(states1);
                    Debug.mPrintLog(TAG + "数据库查询出来的数据++++++" + dataBeans.getVdPich5Url());
                    // The chosen record is stored in PubBean before it is returned. The cursor and
                    // database are closed here because this return leaves the loop early and skips
                    // the closes below.
                    PubBean.getInstance().setGgId(dataBeans);
                    c.close();
                    db.close();
                    return dataBeans;
                }
            }
            c.close();
            db.close();
            return null;
        }
    }

    /**
     * 查询一条数据(用于Banner查询出来的数据)
     */
    public MZBeanData getDateToBean(int style1) {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getReadableDatabase();
            Cursor c = db.rawQuery("select * from ggTable1", null);
            while (c.moveToNext()) {
                MZBeanData dataBeans = new MZBeanData();
                String id1 = c.getString(c.getColumnIndex("ggid"));
                String style2 = c.getString(c.getColumnIndex("style"));
                String vdPauseStatus1 = c.getString(c.getColumnIndex("vdPauseStatus"));
                String vdPich5Url1 = c.getString(c.getColumnIndex("vdPich5Url"));
                String vdUrl1 = c.getString(c.getColumnIndex("vdUrl"));
                String appName1 = c.getString(c.getColumnIndex("appName"));
                String appPackageName1 = c.getString(c.getColumnIndex("appPackageName"));
                String movie_files1 = c.getString(c.getColumnIndex("movie_files"));
                String states1 = c.getString(c.getColumnIndex("states"));

                Debug.mPrintLog("======================================================查询数据是 start==========================================================");
                Debug.mPrintLog(TAG + "数据库查询出来的数据是id1=" + id1 + "\n   style1=" + style2
                        + "\n   vdPauseStatus1=" + vdPauseStatus1 + "\n   vdPich5Url1=" + vdPich5Url1 + "\n   vdUrl1=" + vdUrl1 + "\n   appName1=" + appName1 + "\n   appPackageName1=" + appPackageName1);
                Debug.mPrintLog(TAG + "此处查询数据库部分日志：\n" + " movie_file=" + movie_files1 + "\n  states=" + states1);
                Debug.mPrintLog("======================================================查询数据是 end==========================================================");

                // The requested style is compared as text, so style 3 matches a stored "3" but not
                // "03". Only rows in state "2" qualify here, unlike the no-argument lookup, which
                // takes state "0".
                if (String.valueOf(style1).equals(style2) && DBTool.stateNoFilePathNoPlay.equals(states1)) {
                    dataBeans.setId(id1);//数据库表的ID值
                    dataBeans.setStyle(style2);//类型
                    dataBeans.setVdPauseStatus(vdPauseStatus1);
                    dataBeans.setVdPich5Url(vdPich5Url1);
                    dataBeans.setVdUrl(vdUrl1);
                    dataBeans.setAppName(appName1);
                    dataBeans.setAppPackageName(appPackageName1);
                    dataBeans.setMovie_files(movie_files1);
                    dataBeans.setStatess(states1);
                    Debug.mPrintLog(TAG + "Banner数据库查询出来的数据++++++" + dataBeans.getVdPich5Url());
                    // As in the no-argument lookup, the match is recorded in PubBean, and the
                    // resources are released before this early return.
                    PubBean.getInstance().setGgId(dataBeans);
                    c.close();
                    db.close();
                    return dataBeans;
                }
            }
            c.close();
            db.close();
            return null;
        }
    }

    /**
     * 判断有无两条广告信息
     */
    public boolean IfTwoInfors(Context context) {
        // When the movie folder from constant.getMovePath does not exist, the method answers false
        // at once without opening the database.
        File file = new File(constant.getMovePath(context));
        if (!file.exists()) {
            Debug.mPrintLog(TAG + "IfTwoInfors文件夹不存在");
            return false;
        }
        int TWO = 0;
        synchronized (dbs) {
            Debug.mPrintLog(TAG + "IfTwoInfors文件夹存在，查询视频文件是否存在");
            SQLiteDatabase db = dbs.getReadableDatabase();
            Cursor c = db.rawQuery("select * from ggTable1", null);

            while (c.moveToNext()) {
                // The ggid is parsed as an int here and used only in the log line below.
                int cid = Integer.parseInt(c.getString(c.getColumnIndex("ggid")));
                String cmovie_files = c.getString(c.getColumnIndex("movie_files"));
                String cstatess = c.getString(c.getColumnIndex("states"));
                Debug.mPrintLog(TAG + "IfTwoInfors movie_files=" + cmovie_files);
                File file1 = new File(cmovie_files);
                Debug.mPrintLog(TAG + "IfTwoInfors 广告id=" + cid);
                // A row counts only if its video file exists on disk and its state is "0". With
                // rows A (file present, "0"), B (file missing, "0") and C (file present, "0"), A
                // and C are counted and the result is true.
                if (file1.exists() && stateNoPlay.equals(cstatess)) {
                    Debug.mPrintLog(TAG + "IfTwoInfors 视频存在并且没有播放" + cmovie_files);
                    TWO += 1;
                }
                // Counting stops at two because the answer can no longer change, so later rows are
                // not checked against the file system.
                if (TWO >= 2)
                    break;
            }

            Debug.mPrintLog(TAG + "IfTwoInfors TWO=" + TWO);
            c.close();
            db.close();
            return TWO >= 2 ? true : false;
        }
    }

    /**
     * 按包名查询一条数据
     */
    public MZBeanData hasPackage(String appname) {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getReadableDatabase();
            // The package name is trimmed before matching. Only the first matching row is
            // returned, whatever its state, unlike the other lookups, which filter by state.
            Cursor c = db.rawQuery("select * from ggTable1 where appPackageName = ?", new String[]{appname.trim()});
            Debug.mPrintLog(TAG + " 判断本地数据中是否有这个包名 若大于零则有 有否：" + c.getCount());
            if (c.moveToNext()) {
                MZBeanData dataBeans = new MZBeanData();
                String id1 = c.getString(c.getColumnIndex("ggid"));
                String style1 = c.getString(c.getColumnIndex("style"));
                String vdPauseStatus1 = c.getString(c.getColumnIndex("vdPauseStatus"));
                String vdPich5Url1 = c.getString(c.getColumnIndex("vdPich5Url"));
                String vdUrl1 = c.getString(c.getColumnIndex("vdUrl"));
                String appName1 = c.getString(c.getColumnIndex("appName"));
                String appPackageName1 = c.getString(c.getColumnIndex("appPackageName"));
                String movie_files1 = c.getString(c.getColumnIndex("movie_files"));
                String states1 = c.getString(c.getColumnIndex("states"));

                Debug.mPrintLog("======================================================通过包名查询数据是 start==========================================================");
                Debug.mPrintLog(TAG + "数据库查询出来的数据是id1=" + id1 + "\n   style1=" + style1
                        + "\n   vdPauseStatus1=" + vdPauseStatus1 + "\n   vdPich5Url1=" + vdPich5Url1 + "\n   vdUrl1=" + vdUrl1 + "\n   appName1=" + appName1 + "\n   appPackageName1=" + appPackageName1);
                Debug.mPrintLog(TAG + "此处查询数据库部分日志：\n" + " movie_file=" + movie_files1 + "\n  states=" + states1);
                Debug.mPrintLog("======================================================通过包名查询数据是 end==========================================================");
                dataBeans.setId(id1);//数据库表的ID值
                dataBeans.setStyle(style1);//类型
                dataBeans.setVdPauseStatus(vdPauseStatus1);
                dataBeans.setVdPich5Url(vdPich5Url1);
                dataBeans.setVdUrl(vdUrl1);
                dataBeans.setAppName(appName1);
                dataBeans.setAppPackageName(appPackageName1);
                dataBeans.setMovie_files(movie_files1);
                dataBeans.setStatess(states1);
                Debug.mPrintLog(TAG + "Banner数据库查询出来的数据++++++" + dataBeans.getVdPich5Url());
                // The found row is recorded in PubBean, just as in the state-based lookups.
                PubBean.getInstance().setGgId(dataBeans);
                c.close();
                db.close();
                return dataBeans;
            }
            c.close();
            db.close();
            return null;
        }
    }

    /**
     * 删除一条数据
     */
    public boolean remoeById(String ggId) {
        synchronized (dbs) {
            SQLiteDatabase db = dbs.getWritableDatabase();
            // The delete returns the number of rows removed, so false means no row had that ggid.
            int i = db.delete("ggTable1", "ggid=?", new String[]{ggId});
            Debug.mPrintLog(TAG + "删除某条数据库状态成功否=" + i);
            db.close();
            return i > 0 ? true : false;
        }
    }
}
