package com.drarinix.hackerskins.view.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the collections gallery on the main screen.
 */
public class ViewPagerGallery extends ViewPager {

	public ViewPagerGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
