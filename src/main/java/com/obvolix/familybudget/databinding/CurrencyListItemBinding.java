/*
 * Wraps the currency_list_item layout, a RelativeLayout row whose text views, delete icon, menu
 * containers, rate block and shadow view are exposed as public fields. Both inflate overloads lead
 * into bind. bind looks up each child by id in a fixed order and builds the binding only when
 * every one is found; otherwise it throws, naming the first id that was not found.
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

public final class CurrencyListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView CurrencyCode;

  /**
   * Same object as the root returned by getRoot, not a separate child; bind fills it by casting
   * rather than by lookup.
   */
  @NonNull
  public final RelativeLayout CurrencyListItem;

  @NonNull
  public final TextView CurrencyName;

  @NonNull
  public final ImageView delete;

  @NonNull
  public final LinearLayout menu;

  @NonNull
  public final LinearLayout menuBackground;

  @NonNull
  public final RelativeLayout rate;

  @NonNull
  public final TextView rateValue;

  @NonNull
  public final View shadow;

  private CurrencyListItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView CurrencyCode,
      @NonNull RelativeLayout CurrencyListItem, @NonNull TextView CurrencyName,
      @NonNull ImageView delete, @NonNull LinearLayout menu, @NonNull LinearLayout menuBackground,
      @NonNull RelativeLayout rate, @NonNull TextView rateValue, @NonNull View shadow) {
    this.rootView = rootView;
    this.CurrencyCode = CurrencyCode;
    this.CurrencyListItem = CurrencyListItem;
    this.CurrencyName = CurrencyName;
    this.delete = delete;
    this.menu = menu;
    this.menuBackground = menuBackground;
    this.rate = rate;
    this.rateValue = rateValue;
    this.shadow = shadow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets inflation size the row against it while the false flag keeps it
    // detached; adding happens only when attachToParent is set, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.currency_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so if both CurrencyCode and delete
      // were absent the exception would name CurrencyCode.
      id = R.id.CurrencyCode;
      TextView CurrencyCode = rootView.findViewById(id);
      if (CurrencyCode == null) {
        break missingId;
      }

      // The root is taken as the CurrencyListItem view itself; a root that is not a RelativeLayout
      // makes this cast throw ClassCastException before any further lookup.
      RelativeLayout CurrencyListItem = (RelativeLayout) rootView;

      id = R.id.CurrencyName;
      TextView CurrencyName = rootView.findViewById(id);
      if (CurrencyName == null) {
        break missingId;
      }

      id = R.id.delete;
      ImageView delete = rootView.findViewById(id);
      if (delete == null) {
        break missingId;
      }

      id = R.id.menu;
      LinearLayout menu = rootView.findViewById(id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.menuBackground;
      LinearLayout menuBackground = rootView.findViewById(id);
      if (menuBackground == null) {
        break missingId;
      }

      id = R.id.rate;
      RelativeLayout rate = rootView.findViewById(id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rateValue;
      TextView rateValue = rootView.findViewById(id);
      if (rateValue == null) {
        break missingId;
      }

      id = R.id.shadow;
      View shadow = rootView.findViewById(id);
      if (shadow == null) {
        break missingId;
      }

      return new CurrencyListItemBinding((RelativeLayout) rootView, CurrencyCode, CurrencyListItem,
          CurrencyName, delete, menu, menuBackground, rate, rateValue, shadow);
    }
    // id still holds the last id tried, which is the missing one; getResourceName turns it into
    // the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
