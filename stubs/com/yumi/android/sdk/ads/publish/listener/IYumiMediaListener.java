package com.yumi.android.sdk.ads.publish.listener;

/**
 * Stand-in for the Yumi SDK's media ad listener.
 */
public interface IYumiMediaListener {

    void onMediaIncentived();

    void onMediaExposure();

    void onMediaClosed();

    void onMediaClicked();
}
