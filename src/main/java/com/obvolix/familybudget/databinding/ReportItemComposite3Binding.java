/*
 * Binds the views of the report_item_composite3 layout to typed fields. inflate builds the tree
 * and passes its root to bind. bind looks up each required id under the root before the private
 * constructor stores the results. A lookup that returns null stops the search at once and leads to
 * a NullPointerException naming that id, so no binding is ever built with a view missing. Compared
 * with ReportItemComposite2Binding, this layout adds categoryM, splitM and textLayout, has no
 * incomeSumLayout, and holds expenseSumLayout as a LinearLayout. The declared types here must
 * therefore follow this layout, not the other one.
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

public final class ReportItemComposite3Binding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it is given to RelativeLayout before storing it
   * here.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  /**
   * Has the same class as backgroundIconView1 but is found under its own id, category_m.
   */
  @NonNull
  public final BackgroundIconView categoryM;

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
  public final TextView expenseCurrency;

  @NonNull
  public final TextView expenseSum;

  /**
   * A LinearLayout in this layout, unlike the RelativeLayout with the same id in
   * ReportItemComposite2Binding. A caller that handles both bindings cannot share code that
   * depends on this field's type.
   */
  @NonNull
  public final LinearLayout expenseSumLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView incomeCurrency;

  @NonNull
  public final TextView incomeSum;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final RelativeLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final TextView parent;

  @NonNull
  public final View shadow;

  @NonNull
  public final ImageView splitM;

  @NonNull
  public final TextView sum;

  @NonNull
  public final RelativeLayout sumLayout;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final TextView type;

  /**
   * Private, so bind, which rejects any null lookup first, is the only way to create an instance.
   */
  private ReportItemComposite3Binding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull BackgroundIconView categoryM, @NonNull TextView currency, @NonNull TextView date,
      @NonNull TextView dateHeader, @NonNull ImageView delete, @NonNull ImageView edit,
      @NonNull TextView expenseCurrency, @NonNull TextView expenseSum,
      @NonNull LinearLayout expenseSumLayout, @NonNull RelativeLayout headerLayout,
      @NonNull TextView incomeCurrency, @NonNull TextView incomeSum,
      @NonNull RelativeLayout itemLayout, @NonNull RelativeLayout menu,
      @NonNull LinearLayout menuBackground, @NonNull TextView parent, @NonNull View shadow,
      @NonNull ImageView splitM, @NonNull TextView sum, @NonNull RelativeLayout sumLayout,
      @NonNull LinearLayout textLayout, @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.categoryM = categoryM;
    this.currency = currency;
    this.date = date;
    this.dateHeader = dateHeader;
    this.delete = delete;
    this.edit = edit;
    this.expenseCurrency = expenseCurrency;
    this.expenseSum = expenseSum;
    this.expenseSumLayout = expenseSumLayout;
    this.headerLayout = headerLayout;
    this.incomeCurrency = incomeCurrency;
    this.incomeSum = incomeSum;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.parent = parent;
    this.shadow = shadow;
    this.splitM = splitM;
    this.sum = sum;
    this.sumLayout = sumLayout;
    this.textLayout = textLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemComposite3Binding inflate(@NonNull LayoutInflater inflater) {
    // The root is inflated without a container, so its layout_ attributes take effect only once
    // the caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemComposite3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets LayoutInflater build the root's layout params
    // while still returning the inflated root, which bind needs. Inflating with true would return
    // parent instead.
    View root = inflater.inflate(R.layout.report_item_composite3, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that holds these ids. Lookups run in a fixed order, and only the first
   * missing id is reported, even if later ones are missing too.
   */
  @NonNull
  public static ReportItemComposite3Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each break leaves this block and skips the return, so execution reaches the throw after the
    // block.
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

      // The resource id is category_m while the field is categoryM; a layout id rename must be
      // matched here.
      id = R.id.category_m;
      BackgroundIconView categoryM = rootView.findViewById(id);
      if (categoryM == null) {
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

      id = R.id.expenseCurrency;
      TextView expenseCurrency = rootView.findViewById(id);
      if (expenseCurrency == null) {
        break missingId;
      }

      id = R.id.expenseSum;
      TextView expenseSum = rootView.findViewById(id);
      if (expenseSum == null) {
        break missingId;
      }

      id = R.id.expenseSumLayout;
      // The result is cast to LinearLayout. If the element with this id has another class, the
      // method throws ClassCastException here rather than the missing-view exception.
      LinearLayout expenseSumLayout = rootView.findViewById(id);
      if (expenseSumLayout == null) {
        break missingId;
      }

      id = R.id.headerLayout;
      RelativeLayout headerLayout = rootView.findViewById(id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.incomeCurrency;
      TextView incomeCurrency = rootView.findViewById(id);
      if (incomeCurrency == null) {
        break missingId;
      }

      id = R.id.incomeSum;
      TextView incomeSum = rootView.findViewById(id);
      if (incomeSum == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      RelativeLayout itemLayout = rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.menu;
      RelativeLayout menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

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

      // Looked up by split_m and stored as splitM; the declared type requires an ImageView or a
      // subclass.
      id = R.id.split_m;
      ImageView splitM = rootView.findViewById(id);
      if (splitM == null) {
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

      id = R.id.textLayout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the view passed to bind is not a
      // RelativeLayout.
      return new ReportItemComposite3Binding((RelativeLayout) rootView, backgroundIconView1,
          category, categoryM, currency, date, dateHeader, delete, edit, expenseCurrency,
          expenseSum, expenseSumLayout, headerLayout, incomeCurrency, incomeSum, itemLayout, menu,
          menuBackground, parent, shadow, splitM, sum, sumLayout, textLayout, type);
    }
    // id still holds the value assigned just before the failed lookup, because each assignment
    // comes before its findViewById call.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
