/*
 * Binds the views of the report_item_scene_1 layout to typed fields. bind fills them from a root
 * view, and the inflate overloads inflate the layout first and then call bind. bind checks each
 * required id in order and throws a NullPointerException naming the first one it cannot find.
 * Unlike the other fields, itemLayout is taken from the root itself rather than looked up.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;

public final class ReportItemScene1Binding implements ViewBinding {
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

  /**
   * Refers to the same object as rootView, because bind assigns the root here.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final TextView parent;

  @NonNull
  public final TextView sum;

  @NonNull
  public final RelativeLayout sumLayout;

  @NonNull
  public final TextView type;

  /**
   * Private, so bind, which rejects any null lookup first, creates every instance.
   */
  private ReportItemScene1Binding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull TextView currency, @NonNull TextView date, @NonNull RelativeLayout itemLayout,
      @NonNull TextView parent, @NonNull TextView sum, @NonNull RelativeLayout sumLayout,
      @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.currency = currency;
    this.date = date;
    this.itemLayout = itemLayout;
    this.parent = parent;
    this.sum = sum;
    this.sumLayout = sumLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReportItemScene1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReportItemScene1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with parent but without attaching, so the root gets layout params from parent and
    // is still the value returned. The caller's flag decides the attachment below, and a null
    // parent with that flag set fails at addView.
    View root = inflater.inflate(R.layout.report_item_scene_1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks ids in the order written and reports only the first one that is missing.
   */
  @NonNull
  public static ReportItemScene1Binding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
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

      // No lookup: the root serves as itemLayout, so this step cannot fail and has no id to
      // report. The cast throws ClassCastException if the root is not a RelativeLayout.
      RelativeLayout itemLayout = (RelativeLayout) rootView;

      id = R.id.parent;
      TextView parent = rootView.findViewById(id);
      if (parent == null) {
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

      // The root is passed twice, once as rootView and once as itemLayout.
      return new ReportItemScene1Binding((RelativeLayout) rootView, backgroundIconView1, category,
          currency, date, itemLayout, parent, sum, sumLayout, type);
    }
    // id holds the last value set before the break, which is the id that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
