/*
 * Binds the category_color_grid_fragment layout, keeping its grid view, two seek bars with their
 * hint and text views, and their container as final fields. inflate inflates the layout and passes
 * the root to bind, which may also be called directly on an existing view. bind looks up each
 * child by id and throws a NullPointerException naming the first id that is not found. Otherwise
 * it builds the binding. frameLayout is the root itself, so the root must be a RelativeLayout.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class CategoryColorGridFragmentBinding implements ViewBinding {
  /**
   * Same object as frameLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final TextView saturationHint;

  /**
   * saturationSeekBar and valueSeekBar are both SeekBar, so their order in the constructor call
   * must be kept; swapping them would compile and bind each bar to the other's field.
   */
  @NonNull
  public final SeekBar saturationSeekBar;

  @NonNull
  public final TextView saturationText;

  @NonNull
  public final LinearLayout seekBarLayout;

  @NonNull
  public final TextView valueHint;

  @NonNull
  public final SeekBar valueSeekBar;

  @NonNull
  public final TextView valueText;

  private CategoryColorGridFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frameLayout, @NonNull GridView gridView,
      @NonNull TextView saturationHint, @NonNull SeekBar saturationSeekBar,
      @NonNull TextView saturationText, @NonNull LinearLayout seekBarLayout,
      @NonNull TextView valueHint, @NonNull SeekBar valueSeekBar, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.gridView = gridView;
    this.saturationHint = saturationHint;
    this.saturationSeekBar = saturationSeekBar;
    this.saturationText = saturationText;
    this.seekBarLayout = seekBarLayout;
    this.valueHint = valueHint;
    this.valueSeekBar = valueSeekBar;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryColorGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryColorGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the inflated root for bind, and the explicit addView attaches it
    // afterwards. That call needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.category_color_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryColorGridFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // No lookup: the root is reused as frameLayout, so a root of another type fails here with
      // ClassCastException rather than the missing-view error.
      RelativeLayout frameLayout = (RelativeLayout) rootView;

      id = R.id.gridView;
      GridView gridView = (GridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.saturationHint;
      TextView saturationHint = (TextView) rootView.findViewById(id);
      if (saturationHint == null) {
        break missingId;
      }

      id = R.id.saturationSeekBar;
      SeekBar saturationSeekBar = (SeekBar) rootView.findViewById(id);
      if (saturationSeekBar == null) {
        break missingId;
      }

      id = R.id.saturationText;
      TextView saturationText = (TextView) rootView.findViewById(id);
      if (saturationText == null) {
        break missingId;
      }

      id = R.id.seekBarLayout;
      LinearLayout seekBarLayout = (LinearLayout) rootView.findViewById(id);
      if (seekBarLayout == null) {
        break missingId;
      }

      id = R.id.valueHint;
      TextView valueHint = (TextView) rootView.findViewById(id);
      if (valueHint == null) {
        break missingId;
      }

      id = R.id.valueSeekBar;
      SeekBar valueSeekBar = (SeekBar) rootView.findViewById(id);
      if (valueSeekBar == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = (TextView) rootView.findViewById(id);
      if (valueText == null) {
        break missingId;
      }

      return new CategoryColorGridFragmentBinding((RelativeLayout) rootView, frameLayout, gridView,
          saturationHint, saturationSeekBar, saturationText, seekBarLayout, valueHint,
          valueSeekBar, valueText);
    }
    // id still holds the id whose lookup returned null, e.g. R.id.valueText if only that view is
    // absent, and its resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
