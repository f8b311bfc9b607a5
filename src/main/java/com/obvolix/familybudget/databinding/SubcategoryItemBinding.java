/*
 * Binds the subcategory_item layout, a LinearLayout root. Its required children are a
 * RelativeLayout item row, a menu and menu background, delete and edit images, and the
 * subcategory's icon and name. bind looks up all seven by id, delete first and subcategoryName
 * last, and throws a NullPointerException naming the first that is absent. itemLayout is looked up
 * as a RelativeLayout below the LinearLayout root, so it and getRoot are different views.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;

public final class SubcategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final BackgroundIconView subcategoryIcon;

  @NonNull
  public final TextView subcategoryName;

  private SubcategoryItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView delete,
      @NonNull ImageView edit, @NonNull RelativeLayout itemLayout, @NonNull LinearLayout menu,
      @NonNull LinearLayout menuBackground, @NonNull BackgroundIconView subcategoryIcon,
      @NonNull TextView subcategoryName) {
    this.rootView = rootView;
    this.delete = delete;
    this.edit = edit;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.subcategoryIcon = subcategoryIcon;
    this.subcategoryName = subcategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubcategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SubcategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only lets the inflater build the root's layout params. The manual addView that
    // follows needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.subcategory_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubcategoryItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // If menu is missing, delete, edit and itemLayout have already been found, id is R.id.menu
    // when the block is left, and menuBackground onward is never searched.
    missingId: {
      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      // This must be a view with this id inside the tree; the root is not substituted for it.
      id = R.id.itemLayout;
      RelativeLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.subcategoryIcon;
      BackgroundIconView subcategoryIcon = rootView.findViewById(id);
      if (subcategoryIcon == null) {
        break missingId;
      }

      id = R.id.subcategoryName;
      TextView subcategoryName = rootView.findViewById(id);
      if (subcategoryName == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all seven lookups pass.
      return new SubcategoryItemBinding((LinearLayout) rootView, delete, edit, itemLayout, menu,
          menuBackground, subcategoryIcon, subcategoryName);
    }
    // getResourceName gives the full id name, so the message tells which of the seven views the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
