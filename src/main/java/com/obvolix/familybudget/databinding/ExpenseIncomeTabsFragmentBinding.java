/*
 * Holds typed references to the views of the expense_income_tabs_fragment layout, whose root is a
 * LinearLayout. Two tab FrameLayouts are found under the app's own ids, and the tab content,
 * TabHost and TabWidget under framework ids from android.R. Both inflate methods pass the view
 * tree to bind. bind checks the five ids in order and throws a NullPointerException naming the
 * first absent one.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

/**
 * Expense income tabs fragment binding.
 */
public final class ExpenseIncomeTabsFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FrameLayout tab1;

  @NonNull
  public final FrameLayout tab2;

  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabHost tabhost;

  @NonNull
  public final TabWidget tabs;

  private ExpenseIncomeTabsFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout tab1, @NonNull FrameLayout tab2, @NonNull FrameLayout tabcontent,
      @NonNull TabHost tabhost, @NonNull TabWidget tabs) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab2 = tab2;
    this.tabcontent = tabcontent;
    this.tabhost = tabhost;
    this.tabs = tabs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExpenseIncomeTabsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given a container's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ExpenseIncomeTabsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and a true attachToParent below needs a non-null
    // parent for addView.
    View root = inflater.inflate(R.layout.expense_income_tabs_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpenseIncomeTabsFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.tab1;
      FrameLayout tab1 = rootView.findViewById(id);
      if (tab1 == null) {
        break missingId;
      }

      id = R.id.tab2;
      FrameLayout tab2 = rootView.findViewById(id);
      if (tab2 == null) {
        break missingId;
      }

      // The last three ids come from android.R, the fixed ids by which a TabHost finds its tab
      // strip and content area, so the layout must declare them with the android prefix. A missing
      // one is reported with a name such as android:id/tabhost.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = rootView.findViewById(id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabhost;
      TabHost tabhost = rootView.findViewById(id);
      if (tabhost == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = rootView.findViewById(id);
      if (tabs == null) {
        break missingId;
      }

      // The root is cast only here, after all five lookups pass, so a root that is not a
      // LinearLayout throws ClassCastException rather than a missing-id error.
      return new ExpenseIncomeTabsFragmentBinding((LinearLayout) rootView, tab1, tab2, tabcontent,
          tabhost, tabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
