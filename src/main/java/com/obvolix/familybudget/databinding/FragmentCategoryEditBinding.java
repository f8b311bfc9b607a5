/*
 * Gives the category-edit screen typed access to its add button and category list under a
 * RelativeLayout root, so callers need no lookups of their own. Either inflate overload builds the
 * view tree and passes it to bind. Bind resolves each child by id and throws as soon as one is
 * absent. A caller that already holds an inflated tree can call bind directly.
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
import com.obvolix.familybudget.view.CategoryEditListView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class FragmentCategoryEditBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addCategoryButton;

  @NonNull
  public final CategoryEditListView categoryList;

  /**
   * Private, so instances come only from bind, which has already checked that both child
   * references are non-null.
   */
  private FragmentCategoryEditBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addCategoryButton, @NonNull CategoryEditListView categoryList) {
    this.rootView = rootView;
    this.addCategoryButton = addCategoryButton;
    this.categoryList = categoryList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and uses parent only for layout parameters, then attaches by hand
    // below. With attachToParent true and a null parent, the addView call throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_category_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryEditBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // The labelled block lets a failed lookup jump to the error path while id still holds the id
    // that failed. The button is checked first, so if both views are absent only addCategoryButton
    // is named.
    missingId: {
      id = R.id.addCategoryButton;
      ColoredImageButton addCategoryButton = rootView.findViewById(id);
      if (addCategoryButton == null) {
        break missingId;
      }

      id = R.id.categoryList;
      CategoryEditListView categoryList = rootView.findViewById(id);
      if (categoryList == null) {
        break missingId;
      }

      return new FragmentCategoryEditBinding((RelativeLayout) rootView, addCategoryButton,
          categoryList);
    }
    // getResourceName turns the numeric id back into its full resource name, of the form
    // package:id/entry, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
