/*
 * Wraps a category list row, with its icon holder, BackgroundIconView and name TextView, in a
 * ViewBinding. Callers either inflate the row layout or hand an inflated root to bind(). bind()
 * checks each required child before the private constructor runs, so the public fields are never
 * null. The row's LinearLayout root is exposed twice, as getRoot() and as LinearLayout1.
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

public final class CategoryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout LinearLayout1;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView categoryName;

  @NonNull
  public final RelativeLayout iconHolder;

  private CategoryItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout LinearLayout1,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView categoryName,
      @NonNull RelativeLayout iconHolder) {
    this.rootView = rootView;
    this.LinearLayout1 = LinearLayout1;
    this.backgroundIconView1 = backgroundIconView1;
    this.categoryName = categoryName;
    this.iconHolder = iconHolder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CategoryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.category_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CategoryItemBinding bind(@NonNull View rootView) {
    // The root is cast before any lookup, so a layout whose root is not a LinearLayout fails with
    // a ClassCastException before any missing child is reported.
    LinearLayout LinearLayout1 = (LinearLayout) rootView;

    int id;
    // Each step sets id before calling findViewById, so on a break id holds the first view not
    // found; for example, if backgroundIconView1 is found but categoryName is not, the message
    // names categoryName and iconHolder is never looked up.
    missingId: {
      id = R.id.backgroundIconView1;
      BackgroundIconView backgroundIconView1 = (BackgroundIconView) rootView.findViewById(id);
      if (backgroundIconView1 == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = (TextView) rootView.findViewById(id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.iconHolder;
      RelativeLayout iconHolder = (RelativeLayout) rootView.findViewById(id);
      if (iconHolder == null) {
        break missingId;
      }

      return new CategoryItemBinding((LinearLayout) rootView, LinearLayout1, backgroundIconView1,
          categoryName, iconHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
