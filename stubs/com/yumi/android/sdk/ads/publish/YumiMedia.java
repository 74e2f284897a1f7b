package com.yumi.android.sdk.ads.publish;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yumi.android.sdk.ads.publish.enumbean.MediaStatus;
import com.yumi.android.sdk.ads.publish.listener.IYumiMediaListener;

/**
 * Stand-in for the Yumi SDK's media (rewarded video) ad of one app key. requestYumiMedia with a key
 * prepares an ad 1 s later; without one it is never prepared (there is no failure callback).
 * showMedia plays a prepared ad: onMediaExposure at once, onMediaIncentived and onMediaClosed 1 s
 * later, and the next ad is prepared 1 s after that. With none prepared it returns NOT_PREPARED.
 */
public class YumiMedia {

    private final String appKey;
    private IYumiMediaListener listener;
    private boolean prepared;

    public YumiMedia(Activity activity, String appKey) {
        this.appKey = appKey;
    }

    public void requestYumiMedia() {
        if (!TextUtils.isEmpty(appKey)) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> prepared = true, 1000);
        }
    }

    public void setMediaEventListner(IYumiMediaListener listener) {
        this.listener = listener;
    }

    public boolean isMediaPrepared() {
        return prepared;
    }

    public MediaStatus showMedia() {
        if (!prepared) {
            return MediaStatus.NOT_PREPARED;
        }
        prepared = false;
        listener.onMediaExposure();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            listener.onMediaIncentived();
            listener.onMediaClosed();
            requestYumiMedia();
        }, 1000);
        return MediaStatus.SHOWN;
    }
}
