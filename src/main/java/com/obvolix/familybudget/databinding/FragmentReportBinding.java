/*
 * Binds the fragment_report layout, a RelativeLayout root with nine required descendants (among
 * them two ColoredImageButton views and a ReportFilterListView), to public final fields. inflate
 * creates the tree and calls bind, and bind can also be called on a root inflated elsewhere.
 * Lookups run in alphabetical field order, and the first null result ends binding with a
 * NullPointerException that names its resource.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.ReportFilterListView;

public final class FragmentReportBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountName;

  @NonNull
  public final LinearLayout accountTotal;

  @NonNull
  public final ColoredImageButton addOperationButton;

  @NonNull
  public final TextView amount;

  @NonNull
  public final LinearLayout amountLine;

  @NonNull
  public final TextView currency;

  /**
   * Typed as plain View, so a view of any class with this ID satisfies it; no cast is applied when
   * it is looked up.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ColoredImageButton moreOperationButton;

  /**
   * bind casts to this project list view class, so the layout element with this ID must be that
   * class or a subclass of it.
   */
  @NonNull
  public final ReportFilterListView reportList;

  private FragmentReportBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountName, @NonNull LinearLayout accountTotal,
      @NonNull ColoredImageButton addOperationButton, @NonNull TextView amount,
      @NonNull LinearLayout amountLine, @NonNull TextView currency, @NonNull View divider,
      @NonNull ColoredImageButton moreOperationButton,
      @NonNull ReportFilterListView reportList) {
    this.rootView = rootView;
    this.accountName = accountName;
    this.accountTotal = accountTotal;
    this.addOperationButton = addOperationButton;
    this.amount = amount;
    this.amountLine = amountLine;
    this.currency = currency;
    this.divider = divider;
    this.moreOperationButton = moreOperationButton;
    this.reportList = reportList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent affects layout params only; the view is attached by the explicit addView when that is
    // requested.
    View root = inflater.inflate(R.layout.fragment_report, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReportBinding bind(@NonNull View rootView) {
    // Set before each lookup so that the error path can report the view that was not found.
    int id;
    missingId: {
      id = R.id.accountName;
      TextView accountName = (TextView) rootView.findViewById(id);
      if (accountName == null) {
        break missingId;
      }

      id = R.id.accountTotal;
      LinearLayout accountTotal = (LinearLayout) rootView.findViewById(id);
      if (accountTotal == null) {
        break missingId;
      }

      id = R.id.addOperationButton;
      // Casts like this one throw ClassCastException when the element with this ID has another
      // type, which is a different failure from a missing ID.
      ColoredImageButton addOperationButton = (ColoredImageButton) rootView.findViewById(id);
      if (addOperationButton == null) {
        break missingId;
      }

      id = R.id.amount;
      TextView amount = (TextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountLine;
      LinearLayout amountLine = (LinearLayout) rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = (TextView) rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.divider;
      // The only lookup with no cast; a null result still ends binding like the others.
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.moreOperationButton;
      ColoredImageButton moreOperationButton = (ColoredImageButton) rootView.findViewById(id);
      if (moreOperationButton == null) {
        break missingId;
      }

      id = R.id.reportList;
      ReportFilterListView reportList = (ReportFilterListView) rootView.findViewById(id);
      if (reportList == null) {
        break missingId;
      }

      // The root is cast last, so a root of the wrong type is detected only after all nine
      // children are found.
      return new FragmentReportBinding((RelativeLayout) rootView, accountName, accountTotal,
          addOperationButton, amount, amountLine, currency, divider, moreOperationButton,
          reportList);
    }
    // For example, if currency is absent and the five earlier lookups succeed, id is R.id.currency
    // and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
