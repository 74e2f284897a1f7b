package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Vungle SDK's VunglePub (a singleton). init with an app id caches an ad 1 s later
 * (onAdPlayableChanged(true)); without one, onAdUnavailable and onAdPlayableChanged(false) fire
 * then. playAd plays a cached ad: onAdStart at once, onAdEnd 1 s later, and the next ad is cached
 * 1 s after that. Nothing plays in the background, so onPause and onResume have nothing to do.
 */
public class VunglePub {

    private static final VunglePub INSTANCE = new VunglePub();

    private final List<EventListener> listeners = new ArrayList<>();
    private boolean playable;

    public static VunglePub getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (TextUtils.isEmpty(appId)) {
                for (EventListener l : listeners) {
                    l.onAdUnavailable("no app id");
                }
            }
            setPlayable(!TextUtils.isEmpty(appId));
        }, 1000);
    }

    public void addEventListeners(EventListener... more) {
        listeners.addAll(Arrays.asList(more));
    }

    public boolean isAdPlayable() {
        return playable;
    }

    public void playAd() {
        if (!playable) {
            return;
        }
        setPlayable(false);
        for (EventListener l : listeners) {
            l.onAdStart();
        }
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            for (EventListener l : listeners) {
                l.onAdEnd(true, false);
            }
            handler.postDelayed(() -> setPlayable(true), 1000);
        }, 1000);
    }

    public void onPause() {
    }

    public void onResume() {
    }

    private void setPlayable(boolean playable) {
        this.playable = playable;
        for (EventListener l : listeners) {
            l.onAdPlayableChanged(playable);
        }
    }
}
