package com.mobvista.msdk;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Mobvista SDK object: it makes the configuration map of an app id and app key,
 * and init keeps it.
 */
public class MobVistaSDK {

    private Map<String, String> configuration;

    public Map<String, String> getMVConfigurationMap(String appId, String appKey) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", appId);
        map.put("appKey", appKey);
        return map;
    }

    public void init(Map<String, String> configuration, Application application) {
        this.configuration = configuration;
    }
}
