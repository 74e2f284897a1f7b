package com.google.ads.mediation.admob;

/**
 * Stand-in for Google Mobile Ads' AdMob adapter class. It is only the key under which a request
 * carries its network extras.
 */
public class AdMobAdapter {
}
