package mobi.oneway.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the OneWay SDK (static). It has one placement, named by the publish id. init with a
 * publish id caches an ad 1 s later (onAdReady); without one, onSdkError fires then. showAdVideo
 * plays a cached ad: onAdStart at once, onAdFinish 1 s later, and the next ad is cached 1 s after
 * that.
 */
public class OnewaySdk {

    private static OnewaySdkListener listener;
    private static String placementId;
    private static boolean playable;

    public static void init(Activity activity, String publishId, OnewaySdkListener sdkListener) {
        listener = sdkListener;
        placementId = publishId;
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(publishId)) {
                listener.onSdkError(OnewaySdkError.INITIALIZE_FAILED, "no publish id");
            } else {
                ready();
            }
        }, 1000);
    }

    public static boolean isPlacementAdPlayable() {
        return playable;
    }

    public static void showAdVideo(Activity activity) {
        if (!playable) {
            return;
        }
        playable = false;
        listener.onAdStart(placementId);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            listener.onAdFinish(placementId, OnewayVideoFinishType.COMPLETED);
            handler.postDelayed(OnewaySdk::ready, 1000);
        }, 1000);
    }

    private static void ready() {
        playable = true;
        listener.onAdReady(placementId);
    }
}
