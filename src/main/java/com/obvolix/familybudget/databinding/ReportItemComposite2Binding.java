/*
 * Binds the views of the report_item_composite2 layout to typed fields, so callers can reach each
 * view directly instead of searching by id. A caller either uses an inflate overload, which
 * inflates the layout and hands its root to bind, or calls bind on a root it already holds. bind
 * looks up every required id under the root in a fixed order and builds the object only after all
 * of them are found. The first id that finds nothing ends the search and is thrown as a
 * NullPointerException that names it. Every field is final and set once by the private
 * constructor, so a binding keeps the same view references for its whole life.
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

public final class ReportItemComposite2Binding implements ViewBinding {
  /**
   * Root of the bound tree, returned by getRoot; bind casts the view it is given to RelativeLayout
   * before storing it here.
   */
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
  public final TextView expenseCurrency;

  @NonNull
  public final TextView expenseSum;

  /**
   * Declared as RelativeLayout, so the element with this id in report_item_composite2 must be a
   * RelativeLayout, or bind fails with a ClassCastException.
   */
  @NonNull
  public final RelativeLayout expenseSumLayout;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final TextView incomeCurrency;

  @NonNull
  public final TextView incomeSum;

  @NonNull
  public final RelativeLayout incomeSumLayout;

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
  public final TextView sum;

  @NonNull
  public final RelativeLayout sumLayout;

  @NonNull
  public final TextView type;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ReportItemComposite2Binding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView date, @NonNull TextView dateHeader,
      @NonNull ImageView delete, @NonNull ImageView edit, @NonNull TextView expenseCurrency,
      @NonNull TextView expenseSum, @NonNull RelativeLayout expenseSumLayout,
      @NonNull RelativeLayout headerLayout, @NonNull TextView incomeCurrency,
      @NonNull TextView incomeSum, @NonNull RelativeLayout incomeSumLayout,
      @NonNull RelativeLayout itemLayout, @NonNull RelativeLayout menu,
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
    this.expenseCurrency = expenseCurrency;
    this.expenseSum = expenseSum;
    this.expenseSumLayout = expenseSumLayout;
    this.headerLayout = headerLayout;
    this.incomeCurrency = incomeCurrency;
    this.incomeSum = incomeSum;
    this.incomeSumLayout = incomeSumLayout;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.parent = parent;
    this.shadow = shadow;
    this.sum = sum;
    this.sumLayout = sumLayout;
    this.type = type;
  }

  /**
   * Returns the root given to bind, typed as RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemComposite2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemComposite2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so LayoutInflater can build layout params for the root. Attaching is
    // done in the next step because inflating with attachToRoot set to true would return parent
    // instead of the new root, and bind needs the root.
    View root = inflater.inflate(R.layout.report_item_composite2, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root that holds the expected ids, not only one made by inflate. The lookups stop
   * at the first failure, so when several ids are missing only the earliest one in this order is
   * reported.
   */
  @NonNull
  public static ReportItemComposite2Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A break jumps past the return at the end of this block and reaches the throw below. The
    // return inside the block is the only normal exit.
    missingId: {
      id = R.id.backgroundIconView1;
      // findViewById is generic and its result is cast to the declared type. If the view with this
      // id has a different class, the method throws ClassCastException here instead of reaching
      // the missing-id path.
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
      RelativeLayout expenseSumLayout = rootView.findViewById(id);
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

      id = R.id.incomeSumLayout;
      RelativeLayout incomeSumLayout = rootView.findViewById(id);
      if (incomeSumLayout == null) {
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

      // The root cast throws ClassCastException if bind is given a root that is not a
      // RelativeLayout.
      return new ReportItemComposite2Binding((RelativeLayout) rootView, backgroundIconView1,
          category, currency, date, dateHeader, delete, edit, expenseCurrency, expenseSum,
          expenseSumLayout, headerLayout, incomeCurrency, incomeSum, incomeSumLayout, itemLayout,
          menu, menuBackground, parent, shadow, sum, sumLayout, type);
    }
    // Reached only through a break, so id holds the lookup that failed. getResourceName gives a
    // readable form such as com.obvolix.familybudget:id/menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
