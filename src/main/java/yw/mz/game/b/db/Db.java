/*
 * Keeps the own ads in the SQLite file mzgg.db at schema version 1; onCreate builds ggTable1 the
 * first time the file is opened.
 */
package yw.mz.game.b.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The own ads' database: table ggTable1, one row per ad, all columns text.
 */
public class Db extends SQLiteOpenHelper {

    public Db(Context context) {
        // A null CursorFactory gives the default cursors, and onUpgrade runs only if the version
        // number here is raised.
        super(context, "mzgg.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table ggTable1 (ggid text, style text, vdPauseStatus text, vdPich5Url text,"
                + " vdUrl text, appName text, appPackageName text, movie_files text, states text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
