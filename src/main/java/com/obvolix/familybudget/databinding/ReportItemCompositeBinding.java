/*
 * Binds the views of the report_item_composite layout, whose root is a LinearLayout, to typed
 * fields. The inflate overloads inflate the layout and pass its root to bind. bind checks the
 * required ids in a fixed order and then calls the private constructor. The first id that finds no
 * view ends the search with a NullPointerException naming it. This layout holds fewer views than
 * the composite2 and composite3 variants: it has no parent, income or expense views. Here
 * headerLayout and menu are LinearLayouts.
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

public final class ReportItemCompositeBinding implements ViewBinding {
  /**
   * Root of the tree; bind requires the view it is given to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView sum;

  @NonNull
  public final TextView type;

  /**
   * Private; bind is the only caller and has already rejected any null view.
   */
  private ReportItemCompositeBinding(@NonNull LinearLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView date, @NonNull TextView dateHeader,
      @NonNull ImageView delete, @NonNull ImageView edit, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout itemLayout, @NonNull LinearLayout menu,
      @NonNull LinearLayout menuBackground, @NonNull View shadow, @NonNull TextView sum,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.currency = currency;
    this.date = date;
    this.dateHeader = dateHeader;
    this.delete = delete;
    this.edit = edit;
    this.headerLayout = headerLayout;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.shadow = shadow;
    this.sum = sum;
    this.type = type;
  }

  /**
   * Typed as LinearLayout, unlike the RelativeLayout roots of the other report item bindings.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemCompositeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemCompositeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only to build layout params for the root; addView below attaches it, so that
    // this call returns the inflated root rather than parent.
    View root = inflater.inflate(R.layout.report_item_composite, parent, false);
    // With attachToParent true, a null parent would fail at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Takes any root that contains these ids, in any nesting. Only the first missing id in lookup
   * order is reported.
   */
  @NonNull
  public static ReportItemCompositeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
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

      id = R.id.dateHeader;
      TextView dateHeader = rootView.findViewById(id);
      if (dateHeader == null) {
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

      id = R.id.headerLayout;
      // Cast to LinearLayout; an element of another class with this id causes ClassCastException,
      // not the missing-view exception.
      LinearLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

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

      id = R.id.shadow;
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

      // Throws ClassCastException when the root passed to bind is not a LinearLayout.
      return new ReportItemCompositeBinding((LinearLayout) rootView, backgroundIconView1, category,
          currency, date, dateHeader, delete, edit, headerLayout, itemLayout, menu, menuBackground,
          shadow, sum, type);
    }
    // Reached only after a break, when id names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
