/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It shows no ads: a plain
 * placeholder and a rewarded video that plays through at once.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
