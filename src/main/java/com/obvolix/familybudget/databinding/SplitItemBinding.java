/*
 * Binds the split_item layout, whose root is a RelativeLayout, to typed fields for its category
 * icon and name, currency, sum and sum container. bind searches for each child by id in
 * alphabetical field order and throws a NullPointerException naming the first id it cannot find.
 * itemLayout is not searched for: it is the root itself, so itemLayout and getRoot refer to the
 * same view.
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
import com.obvolix.familybudget.view.BackgroundIconView;

public final class SplitItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final TextView currency;

  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView sum;

  @NonNull
  public final LinearLayout sumLayout;

  private SplitItemBinding(@NonNull RelativeLayout rootView, @NonNull BackgroundIconView categoryIcon,
      @NonNull TextView categoryName, @NonNull TextView currency, @NonNull RelativeLayout itemLayout,
      @NonNull TextView sum, @NonNull LinearLayout sumLayout) {
    this.rootView = rootView;
    this.categoryIcon = categoryIcon;
    this.categoryName = categoryName;
    this.currency = currency;
    this.itemLayout = itemLayout;
    this.sum = sum;
    this.sumLayout = sumLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SplitItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SplitItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is handed to the inflater for layout params only. Attaching happens in the next step,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.split_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SplitItemBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found.
    int id;
    // Breaking out of this block leaves id at the lookup that failed. For example, with
    // categoryIcon, categoryName and currency present but sum absent, the lookups never reach
    // sumLayout and the message names sum.
    missingId: {
      id = R.id.categoryIcon;
      BackgroundIconView categoryIcon = rootView.findViewById(id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so this step cannot fail with a missing id. Only
      // the cast can fail, if the root is not a RelativeLayout.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.sum;
      TextView sum = rootView.findViewById(id);
      if (sum == null) {
        break missingId;
      }

      id = R.id.sumLayout;
      LinearLayout sumLayout = rootView.findViewById(id);
      if (sumLayout == null) {
        break missingId;
      }

      return new SplitItemBinding((RelativeLayout) rootView, categoryIcon, categoryName, currency,
          itemLayout, sum, sumLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
