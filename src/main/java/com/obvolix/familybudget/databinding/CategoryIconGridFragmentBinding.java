/*
 * Gives typed access to the category icon grid layout so callers reach its root and its GridView
 * without repeated lookups. Both inflate overloads end in bind(). bind() casts the root, finds the
 * grid by ID and throws if it is absent, so every returned binding holds both views. The root
 * object serves as getRoot() and also as the frameLayout field.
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

public final class CategoryIconGridFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final GridView gridView;

  private CategoryIconGridFragmentBinding(@NonNull RelativeLayout rootView,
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
  public static CategoryIconGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryIconGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach=false lets the parent supply layout parameters for the root,
    // while the addView below decides attachment; if attachToParent is true and parent is null,
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.category_icon_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryIconGridFragmentBinding bind(@NonNull View rootView) {
    RelativeLayout frameLayout = (RelativeLayout) rootView;

    int id;
    missingId: {
      id = R.id.gridView;
      GridView gridView = (GridView) rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      return new CategoryIconGridFragmentBinding((RelativeLayout) rootView, frameLayout, gridView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
