/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It shows no ads: a plain
 * placeholder and a rewarded video that plays through at once.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
    private RewardedVideoAdListener listener;
    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request) {
        loaded = true;
        listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Plays a loaded ad through at once; it is then not loaded until the next loadAd. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        listener.onRewardedVideoAdOpened();
        listener.onRewardedVideoStarted();
        listener.onRewardedVideoCompleted();
        listener.onRewarded(new RewardItem());
        listener.onRewardedVideoAdClosed();
    }

    public void resume(Context context) {
    }

    public void pause(Context context) {
    }

    public void destroy(Context context) {
    }
}
