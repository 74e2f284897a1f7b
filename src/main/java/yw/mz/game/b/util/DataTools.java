/*
 * Keeps the SDK's settings in a private SharedPreferences file named mzgg, behind one lazily
 * created instance; setString uses apply, so the write to disk happens in the background.
 */
package yw.mz.game.b.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings (SharedPreferences).
 */
public class DataTools {
    private static DataTools dataTools;
    private SharedPreferences sp;

    private DataTools(Context context) {
        sp = context.getSharedPreferences("mzgg", Context.MODE_PRIVATE);
    }

    public static synchronized DataTools getInstance(Context context) {
        if (dataTools == null) {
            dataTools = new DataTools(context);
        }
        return dataTools;
    }

    public void setString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
