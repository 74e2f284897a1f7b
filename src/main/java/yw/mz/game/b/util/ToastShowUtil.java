/*
 * Shows short toasts; toastShowS shows one only while Debug.isDebug is on, so debug messages
 * disappear when logging is turned off.
 */
package yw.mz.game.b.util;

import android.content.Context;
import android.widget.Toast;

import yw.mz.game.b.log.Debug;

public class ToastShowUtil {

    public static void toastShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows only while debugging.
     */
    public static void toastShowS(Context context, String msg) {
        if (Debug.isDebug) {
            toastShow(context, msg);
        }
    }
}
