/*
 * Stand-in for the dots indicator library, whose served versions are built for androidx: one dot a
 * page of the ViewPager, the current page's dot white and the others grey.
 */
package com.tbuonomo.viewpagerdotsindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class SpringDotsIndicator extends LinearLayout {

    private final ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markDots(position);
        }
    };

    public SpringDotsIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        viewPager.removeOnPageChangeListener(listener);
        viewPager.addOnPageChangeListener(listener);
        removeAllViews();
        int size = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(new View(getContext()), params);
        }
        markDots(viewPager.getCurrentItem());
    }

    private void markDots(int current) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundColor(i == current ? Color.WHITE : Color.GRAY);
        }
    }
}
