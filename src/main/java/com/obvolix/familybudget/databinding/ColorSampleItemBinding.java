/*
 * Wraps a color sample cell, a ColorSampleView inside an icon holder under a LinearLayout root, in
 * a ViewBinding. inflate() creates the cell and passes it to bind(). bind() verifies both children
 * by ID before building the binding and throws on the first one missing. The root is exposed as
 * getRoot() and also as LinearLayout1.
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
import com.obvolix.familybudget.view.ColorSampleView;

public final class ColorSampleItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final RelativeLayout iconHolder;

  private ColorSampleItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout1, @NonNull ColorSampleView colorSample,
      @NonNull RelativeLayout iconHolder) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.colorSample = colorSample;
    this.iconHolder = iconHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view passed to bind(), which is the one the caller attaches or hands to an
    // adapter.
    return rootView;
  }

  @NonNull
  public static ColorSampleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSampleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_sample_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSampleItemBinding bind(@NonNull View rootView) {
    LinearLayout LinearLayout1 = (LinearLayout) rootView;

    int id;
    // colorSample is checked before iconHolder, so a cell missing both reports colorSample only.
    missingId: {
      id = R.id.colorSample;
      ColorSampleView colorSample = (ColorSampleView) rootView.findViewById(id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.iconHolder;
      RelativeLayout iconHolder = (RelativeLayout) rootView.findViewById(id);
      if (iconHolder == null) {
        break missingId;
      }

      return new ColorSampleItemBinding((LinearLayout) rootView, LinearLayout1, colorSample,
          iconHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
