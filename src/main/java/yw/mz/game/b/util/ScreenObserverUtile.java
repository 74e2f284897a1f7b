/*
 * Passes the screen-off, screen-on and unlock broadcasts to one listener through a receiver
 * registered on the given context. startObserver sets the listener and registers the receiver.
 * shutdownObserver unregisters it and must follow a start on the same object, because
 * unregistering a receiver that is not registered throws.
 */
package yw.mz.game.b.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a listener of screen off, screen on and unlock.
 */
public class ScreenObserverUtile {
    private Context mContext;
    private ScreenStateListener mListener;
    /**
     * Screen on and off broadcasts reach only receivers registered in code, as this one is.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                mListener.onScreenOff();
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                mListener.onScreenOn();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
                mListener.onUserPresent();
            }
        }
    };

    public ScreenObserverUtile(Context context) {
        mContext = context;
    }

    public void startObserver(ScreenStateListener listener) {
        // The listener is set before the receiver is registered, so the first broadcast finds it.
        mListener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mContext.registerReceiver(receiver, filter);
    }

    public void shutdownObserver() {
        mContext.unregisterReceiver(receiver);
    }

    public interface ScreenStateListener {
        void onScreenOff();

        void onScreenOn();

        void onUserPresent();
    }
}
