package com.vungle.publisher;

/**
 * Stand-in for the Vungle SDK's ad event listener.
 */
public interface EventListener {

    void onAdUnavailable(String reason);

    void onAdStart();

    void onAdPlayableChanged(boolean isAdPlayable);

    void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis);
}
