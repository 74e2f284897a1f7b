package mobi.oneway.sdk;

/**
 * Stand-in for the OneWay SDK's error kinds.
 */
public enum OnewaySdkError {
    INITIALIZE_FAILED
}
