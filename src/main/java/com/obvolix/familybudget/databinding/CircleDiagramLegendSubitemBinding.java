/*
 * Binds a secondary legend row, showing an icon with category, type, sum, currency and percent
 * text, to typed fields. It mirrors the legend item binding but has no parent or children
 * containers. inflate() feeds the inflated root into bind(). bind() checks the six IDs one after
 * another and throws a NullPointerException naming the first missing one.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;

public final class CircleDiagramLegendSubitemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView percent;

  @NonNull
  public final TextView sum;

  @NonNull
  public final TextView type;

  /**
   * The constructor is private, so the only route to an instance is bind(), which has already
   * proved every argument non-null.
   */
  private CircleDiagramLegendSubitemBinding(@NonNull LinearLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView percent, @NonNull TextView sum,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.currency = currency;
    this.percent = percent;
    this.sum = sum;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attachment, so the root gets no layout parameters from a
   * container and the caller must add it somewhere.
   */
  @NonNull
  public static CircleDiagramLegendSubitemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleDiagramLegendSubitemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circle_diagram_legend_subitem, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleDiagramLegendSubitemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundIconView1;
      BackgroundIconView backgroundIconView1 = (BackgroundIconView) rootView.findViewById(id);
      if (backgroundIconView1 == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = (TextView) rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = (TextView) rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = (TextView) rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.sum;
      TextView sum = (TextView) rootView.findViewById(id);
      if (sum == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = (TextView) rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      return new CircleDiagramLegendSubitemBinding((LinearLayout) rootView, backgroundIconView1,
          category, currency, percent, sum, type);
    }
    // Reached only through a break, so id is one of the six child IDs checked above; its resource
    // name is appended to the message before the exception is thrown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
