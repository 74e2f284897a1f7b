package yw.mz.game.b.util;

import java.util.HashMap;

/**
 * Counts failures per key (e.g. landing page loads) so that retries stay bounded.
 */
public class MoreThanNmuTools {
    public static final String VIDO_WEBVIEW = "VIDO_WEBVIEW";
    private static final int MAX_CI = 3;
    private static MoreThanNmuTools tools;
    private HashMap<String, Integer> cis = new HashMap<>();

    public static synchronized MoreThanNmuTools getInstance() {
        if (tools == null) {
            tools = new MoreThanNmuTools();
        }
        return tools;
    }

    /**
     * A success resets key's count. A failure returns true, and is counted, while fewer than
     * MAX_CI retries were allowed since the last success.
     */
    public boolean isMoreThanCi(String key, boolean success) {
        if (success) {
            cis.remove(key);
            return false;
        }
        Integer ci = cis.get(key);
        // A key that has never failed counts as 0.
        int n = ci == null ? 0 : ci;
        // With MAX_CI 3, failures 1 to 3 return true. The 4th and later return false until a
        // success resets the count.
        if (n >= MAX_CI) {
            return false;
        }
        // Only allowed retries are counted, so a stored count never goes above MAX_CI.
        cis.put(key, n + 1);
        return true;
    }
}
