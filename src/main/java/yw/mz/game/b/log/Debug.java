package yw.mz.game.b.log;

import android.util.Log;

/**
 * The SDK's log, printed while isDebug is on.
 */
public class Debug {
    /**
     * This is public and can be changed at runtime. Turning it off also silences
     * ToastShowUtil.toastShowS.
     */
    public static boolean isDebug = true;

    public static void mPrintLog(String msg) {
        if (isDebug) {
            Log.i("MZSDK", msg);
        }
    }
}
