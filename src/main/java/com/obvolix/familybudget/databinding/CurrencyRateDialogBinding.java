/*
 * Wraps the currency_rate_dialog layout, a LinearLayout root that shows the main and secondary
 * currency codes, an editable rate field, and a block with a rate value and its hint. inflate
 * creates the views and bind finds each child by id. bind throws with the name of the first absent
 * id, so a layout that does not match fails at binding time rather than on later use.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class CurrencyRateDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Refers to the root view itself, so it is the same instance getRoot returns.
   */
  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final TextView internetRateHint;

  @NonNull
  public final LinearLayout internetRateLayout;

  @NonNull
  public final TextView internetRateValue;

  @NonNull
  public final TextView mainCurrencyCode;

  @NonNull
  public final TextView secondaryCurrencyCode;

  @NonNull
  public final EditText secondaryCurrencyRate;

  private CurrencyRateDialogBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout LinearLayout, @NonNull TextView internetRateHint,
      @NonNull LinearLayout internetRateLayout, @NonNull TextView internetRateValue,
      @NonNull TextView mainCurrencyCode, @NonNull TextView secondaryCurrencyCode,
      @NonNull EditText secondaryCurrencyRate) {
    this.rootView = rootView;
    this.LinearLayout = LinearLayout;
    this.internetRateHint = internetRateHint;
    this.internetRateLayout = internetRateLayout;
    this.internetRateValue = internetRateValue;
    this.mainCurrencyCode = mainCurrencyCode;
    this.secondaryCurrencyCode = secondaryCurrencyCode;
    this.secondaryCurrencyRate = secondaryCurrencyRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyRateDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyRateDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent serves only for layout parameters; with attachToParent true
    // the parent must be non-null for addView to work.
    View root = inflater.inflate(R.layout.currency_rate_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyRateDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taking the root comes first and needs no id check; a root of any other type fails this
      // cast with ClassCastException, not with the missing-view message.
      LinearLayout LinearLayout = (LinearLayout) rootView;

      id = R.id.internetRateHint;
      TextView internetRateHint = rootView.findViewById(id);
      if (internetRateHint == null) {
        break missingId;
      }

      id = R.id.internetRateLayout;
      LinearLayout internetRateLayout = rootView.findViewById(id);
      if (internetRateLayout == null) {
        break missingId;
      }

      id = R.id.internetRateValue;
      TextView internetRateValue = rootView.findViewById(id);
      if (internetRateValue == null) {
        break missingId;
      }

      id = R.id.mainCurrencyCode;
      TextView mainCurrencyCode = rootView.findViewById(id);
      if (mainCurrencyCode == null) {
        break missingId;
      }

      id = R.id.secondaryCurrencyCode;
      TextView secondaryCurrencyCode = rootView.findViewById(id);
      if (secondaryCurrencyCode == null) {
        break missingId;
      }

      id = R.id.secondaryCurrencyRate;
      // Typed as EditText, so a view with this id that is not an EditText fails the assignment
      // with ClassCastException rather than giving null.
      EditText secondaryCurrencyRate = rootView.findViewById(id);
      if (secondaryCurrencyRate == null) {
        break missingId;
      }

      return new CurrencyRateDialogBinding((LinearLayout) rootView, LinearLayout, internetRateHint,
          internetRateLayout, internetRateValue, mainCurrencyCode, secondaryCurrencyCode,
          secondaryCurrencyRate);
    }
    // Reached only through a break, when id names the child whose lookup returned null; the
    // message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
