/*
 * Holds typed references to the views of the fragment_autopay layout. These are an add button of
 * the custom ColoredImageButton type, an AutopayListView, and the RelativeLayout root exposed
 * again as background. Both inflate methods pass the inflated tree to bind. bind finds the two ids
 * in order and throws a NullPointerException naming the first absent one.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.AutopayListView;
import com.obvolix.familybudget.view.ColoredImageButton;

/**
 * Fragment autopay binding.
 */
public final class FragmentAutopayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addAutopayButton;

  @NonNull
  public final AutopayListView autopayList;

  /**
   * Same object as rootView, filled by bind from the cast root rather than by an id lookup.
   */
  @NonNull
  public final RelativeLayout background;

  private FragmentAutopayBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addAutopayButton, @NonNull AutopayListView autopayList,
      @NonNull RelativeLayout background) {
    this.rootView = rootView;
    this.addAutopayButton = addAutopayButton;
    this.autopayList = autopayList;
    this.background = background;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAutopayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAutopayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and a true attachToParent below needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.fragment_autopay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAutopayBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.addAutopayButton;
      // The result is cast to the custom ColoredImageButton type on assignment, so a view of
      // another class under this id throws ClassCastException instead of reaching the null check.
      ColoredImageButton addAutopayButton = rootView.findViewById(id);
      if (addAutopayButton == null) {
        break missingId;
      }

      id = R.id.autopayList;
      AutopayListView autopayList = rootView.findViewById(id);
      if (autopayList == null) {
        break missingId;
      }

      // Cast only after both lookups succeed, so a root that is not a RelativeLayout fails with
      // ClassCastException here, never as a missing id.
      RelativeLayout background = (RelativeLayout) rootView;

      return new FragmentAutopayBinding((RelativeLayout) rootView, addAutopayButton, autopayList,
          background);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
