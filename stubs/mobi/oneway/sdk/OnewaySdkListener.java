package mobi.oneway.sdk;

/**
 * Stand-in for the OneWay SDK's listener.
 */
public interface OnewaySdkListener {

    void onSdkError(OnewaySdkError error, String msg);

    void onAdStart(String placementId);

    void onAdReady(String placementId);

    void onAdFinish(String placementId, OnewayVideoFinishType type);
}
