/*
 * Gives typed access to the views of one report_item row: the category, date, sum, currency and
 * type text, the edit and delete images, their menu containers, an icon view and a shadow view.
 * inflate creates the row from R.layout.report_item, optionally adds it to a parent, and passes it
 * to bind. bind collects all eleven children by id before calling the private constructor. A
 * missing id stops bind with a NullPointerException; on success every field is final and non-null.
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

public final class ReportItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView sum;

  @NonNull
  public final TextView type;

  /**
   * Private; bind is the only caller, and it passes views that are already known to be non-null.
   */
  private ReportItemBinding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView date, @NonNull ImageView delete,
      @NonNull ImageView edit, @NonNull LinearLayout menu, @NonNull LinearLayout menuBackground,
      @NonNull View shadow, @NonNull TextView sum, @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.currency = currency;
    this.date = date;
    this.delete = delete;
    this.edit = edit;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.shadow = shadow;
    this.sum = sum;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout parameters from the layout resource are not applied, so
    // they must be set when the row is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the row's root instead of the parent; bind needs
    // that root for its lookups and its cast.
    View root = inflater.inflate(R.layout.report_item, parent, false);
    // This branch requires a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Every lookup searches the row's view tree, so holding on to the returned binding avoids
   * repeating these searches for the same row. The order decides what gets reported: with category
   * present but delete and menu both absent, id is R.id.delete at the break, so only delete is
   * named.
   */
  @NonNull
  public static ReportItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.backgroundIconView1;
      BackgroundIconView backgroundIconView1 = rootView.findViewById(id);
      if (backgroundIconView1 == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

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

      id = R.id.shadow;
      // Found as a plain View, with no narrower type, and it is required like the rest.
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.sum;
      TextView sum = rootView.findViewById(id);
      if (sum == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // If the row's top view is not a RelativeLayout, this cast throws a ClassCastException after
      // all lookups have succeeded.
      return new ReportItemBinding((RelativeLayout) rootView, backgroundIconView1, category,
          currency, date, delete, edit, menu, menuBackground, shadow, sum, type);
    }
    // For example, "com.obvolix.familybudget:id/menu" if menu is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
