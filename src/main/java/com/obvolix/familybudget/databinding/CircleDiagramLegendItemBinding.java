/*
 * Provides typed access to one legend entry of the circle diagram: an icon, category, type, sum,
 * currency and percent text, a RelativeLayout named parent and a LinearLayout named children.
 * inflate() builds the layout and passes its root to bind(). bind() resolves the eight children in
 * a fixed order and throws on the first one missing. Because only bind() calls the private
 * constructor, every field of a returned binding is non-null.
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

public final class CircleDiagramLegendItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  @NonNull
  public final LinearLayout children;

  @NonNull
  public final TextView currency;

  /**
   * This field holds the child view with ID parent; it is unrelated to the parent ViewGroup
   * argument of inflate().
   */
  @NonNull
  public final RelativeLayout parent;

  @NonNull
  public final TextView percent;

  @NonNull
  public final TextView sum;

  @NonNull
  public final TextView type;

  private CircleDiagramLegendItemBinding(@NonNull LinearLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull LinearLayout children, @NonNull TextView currency, @NonNull RelativeLayout parent,
      @NonNull TextView percent, @NonNull TextView sum, @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.children = children;
    this.currency = currency;
    this.parent = parent;
    this.percent = percent;
    this.sum = sum;
    this.type = type;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CircleDiagramLegendItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CircleDiagramLegendItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.circle_diagram_legend_item, parent, false);
    // Adding the root only after inflating keeps a single code path: bind() runs on the same root
    // whether or not it was attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CircleDiagramLegendItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null, so with both currency and sum
    // missing the exception names only currency; a layout change must keep all eight IDs or bind()
    // fails.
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

      id = R.id.children;
      LinearLayout children = (LinearLayout) rootView.findViewById(id);
      if (children == null) {
        break missingId;
      }

      id = R.id.currency;
      TextView currency = (TextView) rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      // findViewById searches the root and its descendants, so this locates the view with ID
      // parent anywhere in the row, not the row's own container.
      id = R.id.parent;
      RelativeLayout parent = (RelativeLayout) rootView.findViewById(id);
      if (parent == null) {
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

      return new CircleDiagramLegendItemBinding((LinearLayout) rootView, backgroundIconView1,
          category, children, currency, parent, percent, sum, type);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
