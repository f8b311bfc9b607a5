/*
 * Binds the subcategory_fragment layout, a RelativeLayout root with two required children: an
 * ImageButtonOvalBackground add button and a SubCategoryListView list. inflate builds the tree and
 * hands it to bind, which finds each child by id and throws a NullPointerException naming the
 * first id with no match. A view that has the right id but another type fails with
 * ClassCastException instead.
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
import com.obvolix.familybudget.view.ImageButtonOvalBackground;
import com.obvolix.familybudget.view.SubCategoryListView;

public final class SubcategoryFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButtonOvalBackground addOperationButton;

  @NonNull
  public final SubCategoryListView subcategoryList;

  private SubcategoryFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButtonOvalBackground addOperationButton,
      @NonNull SubCategoryListView subcategoryList) {
    this.rootView = rootView;
    this.addOperationButton = addOperationButton;
    this.subcategoryList = subcategoryList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubcategoryFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubcategoryFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater uses parent only for the root's layout params. Attaching is done afterwards by
    // addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.subcategory_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubcategoryFragmentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // addOperationButton is checked before subcategoryList. With both absent, id stays at
    // R.id.addOperationButton, and that is the only name reported.
    missingId: {
      id = R.id.addOperationButton;
      ImageButtonOvalBackground addOperationButton = rootView.findViewById(id);
      if (addOperationButton == null) {
        break missingId;
      }

      id = R.id.subcategoryList;
      SubCategoryListView subcategoryList = rootView.findViewById(id);
      if (subcategoryList == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups pass, so a wrong root type
      // surfaces only when both children exist.
      return new SubcategoryFragmentBinding((RelativeLayout) rootView, addOperationButton,
          subcategoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
