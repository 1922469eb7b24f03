/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It shows no ads: a plain
 * placeholder and a rewarded video that plays through at once.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
