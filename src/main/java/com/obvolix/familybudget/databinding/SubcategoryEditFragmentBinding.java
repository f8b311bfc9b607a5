/*
 * Binds the subcategory_edit_fragment layout, a RelativeLayout root with two required children: an
 * add button and a SubCategoryEditListView list. inflate builds the tree and passes it to bind,
 * which looks each child up by id and throws a NullPointerException naming the first one missing.
 * A view that has the right id but another type fails with ClassCastException instead.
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
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.SubCategoryEditListView;

public final class SubcategoryEditFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addCategoryButton;

  @NonNull
  public final SubCategoryEditListView subcategoryList;

  private SubcategoryEditFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addCategoryButton,
      @NonNull SubCategoryEditListView subcategoryList) {
    this.rootView = rootView;
    this.addCategoryButton = addCategoryButton;
    this.subcategoryList = subcategoryList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubcategoryEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubcategoryEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is used by the inflater only to build the root's layout params. The addView below
    // does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.subcategory_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubcategoryEditFragmentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // addCategoryButton is searched first. If both views are absent, the message names it, and
    // subcategoryList is never looked up.
    missingId: {
      id = R.id.addCategoryButton;
      ColoredImageButton addCategoryButton = rootView.findViewById(id);
      if (addCategoryButton == null) {
        break missingId;
      }

      id = R.id.subcategoryList;
      SubCategoryEditListView subcategoryList = rootView.findViewById(id);
      if (subcategoryList == null) {
        break missingId;
      }

      // The root is cast only after both children are found, so a wrong root type shows up only
      // for an otherwise complete layout.
      return new SubcategoryEditFragmentBinding((RelativeLayout) rootView, addCategoryButton,
          subcategoryList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
