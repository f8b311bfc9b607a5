/*
 * Holds typed references to the views of the expense_grid_toolbar_fragment layout: a GridView, a
 * ListView and an inner RelativeLayout found by id, the root exposed again as frameLayout, and a
 * nested ToolbarBinding for the view under R.id.toolbar. Both inflate methods end in bind. bind
 * checks the ids in order and throws a NullPointerException naming the first absent one. Only
 * after all four views are found is the toolbar view handed to ToolbarBinding.bind.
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
 * Expense grid toolbar fragment binding.
 */
public final class ExpenseGridToolbarFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout frameLayout;

  @NonNull
  public final GridView gridView;

  @NonNull
  public final ListView searchResultList;

  @NonNull
  public final RelativeLayout subFragmentContainer;

  /**
   * Holds the nested binding returned by ToolbarBinding.bind for the view found under
   * R.id.toolbar, not that view itself.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  private ExpenseGridToolbarFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout frameLayout, @NonNull GridView gridView,
      @NonNull ListView searchResultList, @NonNull RelativeLayout subFragmentContainer,
      @NonNull ToolbarBinding toolbar) {
    this.rootView = rootView;
    this.frameLayout = frameLayout;
    this.gridView = gridView;
    this.searchResultList = searchResultList;
    this.subFragmentContainer = subFragmentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseGridToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseGridToolbarFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attaching is left to the check below, which
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.expense_grid_toolbar_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseGridToolbarFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a RelativeLayout throws ClassCastException
      // ahead of any missing-id report.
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

      id = R.id.toolbar;
      // Looked up as a plain View because only its presence is checked here; anything that
      // ToolbarBinding.bind throws on the next line is not caught and passes straight out of this
      // method.
      View toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolbar = ToolbarBinding.bind(toolbar);

      return new ExpenseGridToolbarFragmentBinding((RelativeLayout) rootView, frameLayout, gridView,
          searchResultList, subFragmentContainer, binding_toolbar);
    }
    // Names the first absent id, for example com.obvolix.familybudget:id/toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
