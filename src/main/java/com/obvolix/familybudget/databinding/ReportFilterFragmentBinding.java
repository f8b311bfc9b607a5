/*
 * Binds the report_filter_fragment layout, which has the same three fields as
 * ReportCategoryFilterFragmentBinding plus addOperationButton. inflate builds the tree, attaches
 * it only on request and passes it to bind. bind resolves the four required ids in order and
 * constructs the binding through the private constructor. Binding fails with a
 * NullPointerException that names the first id it cannot find.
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

public final class ReportFilterFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColoredImageButton addOperationButton;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ReportFilterListView reportList;

  @NonNull
  public final TextView startDate;

  /**
   * Reachable only from bind, so every argument has already passed its null check.
   */
  private ReportFilterFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull ColoredImageButton addOperationButton, @NonNull LinearLayout filterLayout,
      @NonNull ReportFilterListView reportList, @NonNull TextView startDate) {
    this.rootView = rootView;
    this.addOperationButton = addOperationButton;
    this.filterLayout = filterLayout;
    this.reportList = reportList;
    this.startDate = startDate;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportFilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout parameters declared on the layout's root are dropped, and
    // the caller sets them when adding the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root, which bind casts,
    // rather than the parent.
    View root = inflater.inflate(R.layout.report_filter_fragment, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportFilterFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The button is checked first, so a layout without it fails on addOperationButton before
      // filterLayout, reportList or startDate are looked up.
      id = R.id.addOperationButton;
      ColoredImageButton addOperationButton = rootView.findViewById(id);
      if (addOperationButton == null) {
        break missingId;
      }

      id = R.id.filterLayout;
      LinearLayout filterLayout = rootView.findViewById(id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.reportList;
      ReportFilterListView reportList = rootView.findViewById(id);
      if (reportList == null) {
        break missingId;
      }

      id = R.id.startDate;
      TextView startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      // The cast throws a ClassCastException unless the inflated root is a RelativeLayout.
      return new ReportFilterFragmentBinding((RelativeLayout) rootView, addOperationButton,
          filterLayout, reportList, startDate);
    }
    // The message ends with the entry name, for example "com.obvolix.familybudget:id/startDate" when
    // startDate is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
