/*
 * Binds the category_edit_item layout: a count and a name text, an icon view, edit and delete
 * images and the menu containers, each kept in a final field. inflate inflates the layout and
 * forwards the root to bind, which can also wrap an existing view. bind resolves each child by id
 * and, when one is absent, throws an exception naming it. itemLayout is not looked up; it is the
 * LinearLayout root itself.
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

public final class CategoryEditItemBinding implements ViewBinding {
  /**
   * Also stored as itemLayout; getRoot returns this object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView categoryCount;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout itemLayout;

  @NonNull
  public final RelativeLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  /**
   * delete and edit are both ImageView and sit next to each other, so passing them in the wrong
   * order would compile and swap the two fields.
   */
  private CategoryEditItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView categoryCount, @NonNull BackgroundIconView categoryIcon,
      @NonNull TextView categoryName, @NonNull ImageView delete, @NonNull ImageView edit,
      @NonNull LinearLayout itemLayout, @NonNull RelativeLayout menu,
      @NonNull LinearLayout menuBackground) {
    this.rootView = rootView;
    this.categoryCount = categoryCount;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.delete = delete;
    this.edit = edit;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the new root for bind; attaching happens afterwards
    // through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.category_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryEditItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.categoryCount;
      TextView categoryCount = (TextView) rootView.findViewById(id);
      if (categoryCount == null) {
        break missingId;
      }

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

      id = R.id.delete;
      ImageView delete = (ImageView) rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = (ImageView) rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      // This step sets no id because it does no lookup, and the menu lookup overwrites id before
      // its null check. The cast throws ClassCastException if the root is not a LinearLayout.
      LinearLayout itemLayout = (LinearLayout) rootView;

      id = R.id.menu;
      RelativeLayout menu = (RelativeLayout) rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = (LinearLayout) rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      return new CategoryEditItemBinding((LinearLayout) rootView, categoryCount, categoryIcon,
          categoryName, delete, edit, itemLayout, menu, menuBackground);
    }
    // Reports the first id found missing in lookup order; for example, categoryIcon is named
    // before menu if both are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
