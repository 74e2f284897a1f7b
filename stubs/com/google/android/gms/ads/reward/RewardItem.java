package com.google.android.gms.ads.reward;

/**
 * Stand-in for Google Mobile Ads' reward of a watched rewarded video. The callers read nothing
 * from it.
 */
public class RewardItem {
}
