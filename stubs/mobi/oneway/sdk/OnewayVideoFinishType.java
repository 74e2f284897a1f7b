package mobi.oneway.sdk;

/**
 * Stand-in for the OneWay SDK's ways a video ad can finish.
 */
public enum OnewayVideoFinishType {
    COMPLETED
}
