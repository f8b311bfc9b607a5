/*
 * Binds a search result row with a category icon, a category name and a parent name to typed
 * fields over a RelativeLayout root. inflate() creates the row and forwards to bind(). bind()
 * looks up the three children by ID, stops at the first missing one and throws, so a returned
 * binding always carries all of them. itemLayout is the root itself and needs no lookup.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;

public final class CategorySearchItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView parentName;

  private CategorySearchItemBinding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView categoryIcon, @NonNull TextView categoryName,
      @NonNull RelativeLayout itemLayout, @NonNull TextView parentName) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.itemLayout = itemLayout;
    this.parentName = parentName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategorySearchItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategorySearchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_search_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategorySearchItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.categoryIcon;
      BackgroundIconView categoryIcon = (BackgroundIconView) rootView.findViewById(id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = (TextView) rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      // itemLayout is taken from the root without a search, so it cannot cause the failure path;
      // the cast can only throw ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.parentName;
      TextView parentName = (TextView) rootView.findViewById(id);
      if (parentName == null) {
        break missingId;
      }

      return new CategorySearchItemBinding((RelativeLayout) rootView, categoryIcon, categoryName,
          itemLayout, parentName);
    }
    // getResourceName returns a name of the form package:type/entry, so a row lacking parentName
    // fails with a message ending in id/parentName rather than a bare integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
