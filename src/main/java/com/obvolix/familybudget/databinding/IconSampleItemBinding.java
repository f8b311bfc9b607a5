/*
 * Binds the icon_sample_item layout, a LinearLayout root holding a RelativeLayout and a
 * BackgroundIconView, to typed fields. inflate creates the tree and passes its root to bind, which
 * exposes the root twice and finds the two children by ID.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;

public final class IconSampleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same reference as rootView; it is assigned from the root, not looked up.
   */
  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final RelativeLayout iconHolder;

  @NonNull
  public final BackgroundIconView sample;

  private IconSampleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull RelativeLayout iconHolder,
      @NonNull BackgroundIconView sample) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.iconHolder = iconHolder;
    this.sample = sample;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconSampleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IconSampleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; when attachToParent is true it must be non-null for the
    // addView below.
    View root = inflater.inflate(R.layout.icon_sample_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconSampleItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // A root that is not a LinearLayout throws ClassCastException here, before any ID is looked
      // up.
      LinearLayout LinearLayout1 = (LinearLayout) rootView;

      id = R.id.iconHolder;
      RelativeLayout iconHolder = (RelativeLayout) rootView.findViewById(id);
      if (iconHolder == null) {
        break missingId;
      }

      id = R.id.sample;
      BackgroundIconView sample = (BackgroundIconView) rootView.findViewById(id);
      if (sample == null) {
        break missingId;
      }

      // Reached only when both iconHolder and sample were found; the root fills both the rootView
      // and LinearLayout1 slots.
      return new IconSampleItemBinding((LinearLayout) rootView, LinearLayout1, iconHolder,
          sample);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
