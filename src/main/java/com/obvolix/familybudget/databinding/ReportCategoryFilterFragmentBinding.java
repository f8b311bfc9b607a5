/*
 * Binds the three required views of the report_category_filter_fragment layout. inflate builds the
 * tree and optionally attaches it, then bind finds filterLayout, reportList and startDate by id
 * and stores them, along with the root, in final fields. A missing view ends binding with a
 * NullPointerException that names its id.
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
import com.obvolix.familybudget.view.ReportFilterListView;

public final class ReportCategoryFilterFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout filterLayout;

  @NonNull
  public final ReportFilterListView reportList;

  @NonNull
  public final TextView startDate;

  private ReportCategoryFilterFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout filterLayout, @NonNull ReportFilterListView reportList,
      @NonNull TextView startDate) {
    this.rootView = rootView;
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
  public static ReportCategoryFilterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportCategoryFilterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout's own root comes back for bind; the parent only
    // lends layout parameters, and attaching happens separately below.
    View root = inflater.inflate(R.layout.report_category_filter_fragment, parent, false);
    // Needs a non-null parent; with null, addView is called on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReportCategoryFilterFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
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

      // Casting the root to RelativeLayout throws a ClassCastException if the layout's top view
      // has another type.
      return new ReportCategoryFilterFragmentBinding((RelativeLayout) rootView, filterLayout,
          reportList, startDate);
    }
    // If reportList and startDate are both missing, the break happens at reportList, so only that
    // id, as a name ending in id/reportList, appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
