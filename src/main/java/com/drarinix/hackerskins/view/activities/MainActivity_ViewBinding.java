/*
 * Fills MainActivity's view fields from the layout by id and clears them on unbind. It must be
 * created after setContentView so that the ids can be found.
 */
package com.drarinix.hackerskins.view.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarinix.hackerskins.R;
import com.drarinix.hackerskins.view.widgets.ViewPagerGallery;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The one-argument form searches the whole window, starting at its decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is absent or the view has another
    // type, so layout mismatches surface at bind time.
    target.gallery = Utils.findRequiredViewAsType(source, R.id.gallery, "field 'gallery'", FrameLayout.class);
    target.slider = Utils.findRequiredViewAsType(source, R.id.slider, "field 'slider'", ViewPagerGallery.class);
    target.dots = Utils.findRequiredViewAsType(source, R.id.dots, "field 'dots'", SpringDotsIndicator.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", RelativeLayout.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gallery = null;
    target.slider = null;
    target.dots = null;
    target.toolbar = null;
    target.back = null;
    target.title = null;
    target.content = null;
  }
}
