/*
 * Stand-in for Google Mobile Ads, an ad service that is not served here. It shows no ads: a plain
 * placeholder and a rewarded video that plays through at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.LTGRAY);
    }

    /** The placeholder holds nothing to release. */
    public void destroy() {
    }
}
