/*
 * Fills SkinFragment's ad, image and two button fields by id from a source view, and clears all
 * four on unbind.
 */
package com.drarinix.hackerskins.view.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.drarinix.hackerskins.R;

public class SkinFragment_ViewBinding implements Unbinder {
  private SkinFragment target;

  @UiThread
  public SkinFragment_ViewBinding(SkinFragment target, View source) {
    this.target = target;

    // Each lookup fails with an error naming the quoted field when the id is missing or of another
    // type, so the layout must contain all four views.
    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", AdView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", TextView.class);
    target.addToFavorites = Utils.findRequiredViewAsType(source, R.id.addToFavorites, "field 'addToFavorites'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SkinFragment target = this.target;
    // Throws on a second call since target is nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.image = null;
    target.save = null;
    target.addToFavorites = null;
  }
}
