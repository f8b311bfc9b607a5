/*
 * Gives typed access to the color sample grid layout: its RelativeLayout root, exposed as
 * getRoot() and again as frameLayout, and a GridView found by ID. Either inflate overload routes
 * through bind(). bind() throws with the resource name when the grid is missing, so a returned
 * binding always has a usable grid.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class ColorSampleGridFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final GridView gridView;

  private ColorSampleGridFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frameLayout, @NonNull GridView gridView) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.gridView = gridView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorSampleGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorSampleGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_sample_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorSampleGridFragmentBinding bind(@NonNull View rootView) {
    // The same root object fills both rootView and frameLayout, so changes made through either
    // field affect one view.
    RelativeLayout frameLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.gridView;
      GridView gridView = (GridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      return new ColorSampleGridFragmentBinding((RelativeLayout) rootView, frameLayout, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
