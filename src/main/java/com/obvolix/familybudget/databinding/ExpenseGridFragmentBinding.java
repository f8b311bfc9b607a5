/*
 * Holds typed references to the views of the expense_grid_fragment layout: a GridView, a ListView
 * and an inner RelativeLayout, each found by id, plus the root itself exposed again as
 * frameLayout. Both inflate methods build the view tree and hand it to bind. bind looks up the
 * three ids in order and throws a NullPointerException naming the first absent one.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

/**
 * Expense grid fragment binding.
 */
public final class ExpenseGridFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ListView searchResultList;

  @NonNull
  public final RelativeLayout subFragmentContainer;

  private ExpenseGridFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frameLayout, @NonNull GridView gridView,
      @NonNull ListView searchResultList, @NonNull RelativeLayout subFragmentContainer) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.gridView = gridView;
    this.searchResultList = searchResultList;
    this.subFragmentContainer = subFragmentContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseGridFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseGridFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here, and a true attachToParent below then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.expense_grid_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseGridFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Cast before any lookup, so a root of another type throws ClassCastException before any
      // missing id could be reported.
      RelativeLayout frameLayout = (RelativeLayout) rootView;

      id = R.id.gridView;
      GridView gridView = rootView.findViewById(id);
      if (gridView == null) {
        break missingId;
      }

      id = R.id.searchResultList;
      ListView searchResultList = rootView.findViewById(id);
      if (searchResultList == null) {
        break missingId;
      }

      id = R.id.subFragmentContainer;
      RelativeLayout subFragmentContainer = rootView.findViewById(id);
      if (subFragmentContainer == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument, so rootView and frameLayout end
      // up as the same object.
      return new ExpenseGridFragmentBinding((RelativeLayout) rootView, frameLayout, gridView,
          searchResultList, subFragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
