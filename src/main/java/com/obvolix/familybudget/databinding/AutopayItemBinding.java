/*
 * Wraps one inflated autopay_item layout and keeps each of its child views in a final field, so
 * callers read them without repeated lookups. Callers either use inflate, which inflates the
 * layout and passes the new root to bind, or call bind on a view they already hold. bind finds
 * each required view by id and calls the private constructor only when all of them are present.
 * Otherwise it throws, naming the first missing id. The root must be a RelativeLayout, and
 * container ends up as the same object as the root.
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

public final class AutopayItemBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; getRoot returns it, and container refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final BackgroundIconView backgroundIconView1;

  @NonNull
  public final TextView category;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView days;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final ImageView edit;

  /**
   * Looked up by R.id.itemLayout, whereas container is the root itself without any lookup.
   */
  @NonNull
  public final RelativeLayout itemLayout;

  @NonNull
  public final RelativeLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  /**
   * A TextView field; inside the static inflate method the name parent means the ViewGroup
   * parameter instead, since static code cannot see this field.
   */
  @NonNull
  public final TextView parent;

  @NonNull
  public final TextView period;

  @NonNull
  public final RelativeLayout periodLine;

  /**
   * Declared as plain View, so bind stores whatever view carries R.id.shadow without a cast.
   */
  @NonNull
  public final View shadow;

  @NonNull
  public final TextView sum;

  @NonNull
  public final RelativeLayout sumLayout;

  @NonNull
  public final TextView type;

  /**
   * Only bind calls this, after every lookup returned non-null, so each field is non-null.
   * Arguments are positional and many neighbours share the TextView type, so swapping two of them
   * would still compile and silently exchange the fields.
   */
  private AutopayItemBinding(@NonNull RelativeLayout rootView,
      @NonNull BackgroundIconView backgroundIconView1, @NonNull TextView category,
      @NonNull RelativeLayout container, @NonNull TextView currency, @NonNull TextView date,
      @NonNull TextView days, @NonNull ImageView delete, @NonNull ImageView edit,
      @NonNull RelativeLayout itemLayout, @NonNull RelativeLayout menu,
      @NonNull LinearLayout menuBackground, @NonNull TextView parent, @NonNull TextView period,
      @NonNull RelativeLayout periodLine, @NonNull View shadow, @NonNull TextView sum,
      @NonNull RelativeLayout sumLayout, @NonNull TextView type) {
    this.rootView = rootView;
    this.backgroundIconView1 = backgroundIconView1;
    this.category = category;
    this.container = container;
    this.currency = currency;
    this.date = date;
    this.days = days;
    this.delete = delete;
    this.edit = edit;
    this.itemLayout = itemLayout;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.parent = parent;
    this.period = period;
    this.periodLine = periodLine;
    this.shadow = shadow;
    this.sum = sum;
    this.sumLayout = sumLayout;
    this.type = type;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no parent-supplied layout parameters and is attached
   * nowhere.
   */
  @NonNull
  public static AutopayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutopayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching, so the parent only supplies layout parameters and
    // inflate returns the new root that bind needs. attachToParent true requires a non-null
    // parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.autopay_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AutopayItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order, so when several ids are absent only the earliest is reported;
    // for example, date is named before sum.
    missingId: {
      id = R.id.backgroundIconView1;
      // findViewById searches rootView and its descendants. The cast throws ClassCastException if
      // the view with this id is of another class, and the missing-id path does not catch that.
      BackgroundIconView backgroundIconView1 = (BackgroundIconView) rootView.findViewById(id);
      if (backgroundIconView1 == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = (TextView) rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      // The root is reused as container without a lookup, so this step leaves id at R.id.category.
      // A root that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout container = (RelativeLayout) rootView;

      id = R.id.currency;
      TextView currency = (TextView) rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.days;
      TextView days = (TextView) rootView.findViewById(id);
      if (days == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = (ImageView) rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.edit;
      ImageView edit = (ImageView) rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.itemLayout;
      RelativeLayout itemLayout = (RelativeLayout) rootView.findViewById(id);
      if (itemLayout == null) {
        break missingId;
      }

      id = R.id.menu;
      RelativeLayout menu = (RelativeLayout) rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = (LinearLayout) rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.parent;
      TextView parent = (TextView) rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.period;
      TextView period = (TextView) rootView.findViewById(id);
      if (period == null) {
        break missingId;
      }

      id = R.id.periodLine;
      RelativeLayout periodLine = (RelativeLayout) rootView.findViewById(id);
      if (periodLine == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      id = R.id.sum;
      TextView sum = (TextView) rootView.findViewById(id);
      if (sum == null) {
        break missingId;
      }

      id = R.id.sumLayout;
      RelativeLayout sumLayout = (RelativeLayout) rootView.findViewById(id);
      if (sumLayout == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = (TextView) rootView.findViewById(id);
      if (type == null) {
        break missingId;
      }

      return new AutopayItemBinding((RelativeLayout) rootView, backgroundIconView1, category,
          container, currency, date, days, delete, edit, itemLayout, menu, menuBackground, parent,
          period, periodLine, shadow, sum, sumLayout, type);
    }
    // Turns the numeric id left by the failed lookup into its package, type and entry name, e.g.
    // com.obvolix.familybudget:id/date, so the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
