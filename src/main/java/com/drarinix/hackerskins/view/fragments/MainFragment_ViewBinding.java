/*
 * Fills MainFragment's four bound view fields by looking each id up in a source view, and clears
 * them again on unbind.
 */
package com.drarinix.hackerskins.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.drarinix.hackerskins.R;

public class MainFragment_ViewBinding implements Unbinder {
  private MainFragment target;

  @UiThread
  public MainFragment_ViewBinding(MainFragment target, View source) {
    this.target = target;

    // The quoted field description names the field in the error ButterKnife raises when the id is
    // absent from source or has another type.
    target.favorites = Utils.findRequiredViewAsType(source, R.id.favorites, "field 'favorites'", TextView.class);
    target.skins = Utils.findRequiredViewAsType(source, R.id.skins, "field 'skins'", TextView.class);
    target.collections = Utils.findRequiredViewAsType(source, R.id.collections, "field 'collections'", TextView.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainFragment target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favorites = null;
    target.skins = null;
    target.collections = null;
    target.viewPager = null;
  }
}
