package com.yumi.android.sdk.ads.publish.enumbean;

/**
 * Stand-in for the Yumi SDK's result of showing a media ad.
 */
public enum MediaStatus {
    SHOWN,
    NOT_PREPARED
}
