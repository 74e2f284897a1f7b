package com.mobvista.msdk.out;

import com.mobvista.msdk.MobVistaSDK;

/**
 * Stand-in for the Mobvista SDK's factory: it hands out the one SDK object.
 */
public class MobVistaSDKFactory {

    private static final MobVistaSDK SDK = new MobVistaSDK();

    public static MobVistaSDK getMobVistaSDK() {
        return SDK;
    }
}
