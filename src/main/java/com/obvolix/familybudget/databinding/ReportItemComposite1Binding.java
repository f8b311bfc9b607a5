/*
 * Binds the report_item_composite1 layout. Besides the eleven views that ReportItemBinding also
 * binds, it holds dateHeader, headerLayout, itemLayout, parent and sumLayout, sixteen in all.
 * inflate builds the tree and attaches it only on request, then bind resolves each id in a fixed
 * order and constructs the binding through the private constructor. A missing view stops binding
 * with a NullPointerException that names it.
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

public final class ReportItemComposite1Binding implements ViewBinding {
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
  public final TextView dateHeader;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  @NonNull
  public final LinearLayout headerLayout;

  /**
   * A RelativeLayout inside the tree, separate from the root that getRoot returns.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  /**
   * A TextView from the layout. It is unrelated to the ViewGroup parameter of the same name in
   * inflate.
   */
  @NonNull
  public final TextView parent;

  @NonNull
  public final View shadow;

  @NonNull
  public final TextView sum;

  @NonNull
  public final RelativeLayout sumLayout;

  @NonNull
  public final TextView type;

  /**
   * Private; only bind builds instances, after every view has passed its null check.
   */
  private ReportItemComposite1Binding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView date, @NonNull TextView dateHeader,
      @NonNull ImageView delete, @NonNull ImageView edit, @NonNull LinearLayout headerLayout,
      @NonNull RelativeLayout itemLayout, @NonNull LinearLayout menu,
      @NonNull LinearLayout menuBackground, @NonNull TextView parent, @NonNull View shadow,
      @NonNull TextView sum, @NonNull RelativeLayout sumLayout, @NonNull TextView type) {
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
    this.parent = parent;
    this.shadow = shadow;
    this.sum = sum;
    this.sumLayout = sumLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemComposite1Binding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout parameters from the resource are dropped until the
    // caller adds the view with its own.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemComposite1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent is the ViewGroup argument; this static method does not refer to the TextView
    // field of the same name. attachToRoot stays false so that bind receives the layout's root.
    View root = inflater.inflate(R.layout.report_item_composite1, parent, false);
    // Needs a non-null parent; with null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With sixteen ids checked one after another, only the earliest missing one is reported. For
   * example, if headerLayout and sumLayout are both absent, the break happens at headerLayout, so
   * sumLayout goes unmentioned until headerLayout exists.
   */
  @NonNull
  public static ReportItemComposite1Binding bind(@NonNull View rootView) {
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

      // The local named parent holds the TextView and goes into the constructor's parent argument;
      // bind has no ViewGroup parameter that it could be confused with.
      id = R.id.parent;
      TextView parent = rootView.findViewById(id);
      if (parent == null) {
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

      id = R.id.sumLayout;
      RelativeLayout sumLayout = rootView.findViewById(id);
      if (sumLayout == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // Casting the root throws a ClassCastException when the layout's top view is not a
      // RelativeLayout, even after all sixteen lookups have succeeded.
      return new ReportItemComposite1Binding((RelativeLayout) rootView, backgroundIconView1,
          category, currency, date, dateHeader, delete, edit, headerLayout, itemLayout, menu,
          menuBackground, parent, shadow, sum, sumLayout, type);
    }
    // For example, "com.obvolix.familybudget:id/sumLayout" when sumLayout is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
