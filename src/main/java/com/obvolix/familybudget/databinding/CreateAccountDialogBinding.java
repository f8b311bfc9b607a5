/*
 * Binds the create account dialog layout to typed fields: name and start balance EditTexts,
 * currency code and hint TextViews, a currency row, a color label and a ColorSampleView. inflate()
 * builds the dialog body and forwards the root to bind(). bind() checks seven IDs in a fixed order
 * and throws naming the first one missing. The LinearLayout root fills both getRoot() and the
 * LinearLayout field.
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
import com.obvolix.familybudget.view.ColorSampleView;

public final class CreateAccountDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView AccountCurrencyCode;

  @NonNull
  public final TextView AccountCurrencyHint;

  @NonNull
  public final EditText AccountName;

  @NonNull
  public final LinearLayout CurrencyLayout;

  @NonNull
  public final LinearLayout LinearLayout;

  @NonNull
  public final EditText StartBalance;

  @NonNull
  public final TextView color;

  @NonNull
  public final ColorSampleView colorSample;

  private CreateAccountDialogBinding(@NonNull LinearLayout rootView,
      @NonNull TextView AccountCurrencyCode, @NonNull TextView AccountCurrencyHint,
      @NonNull EditText AccountName, @NonNull LinearLayout CurrencyLayout,
      @NonNull LinearLayout LinearLayout, @NonNull EditText StartBalance, @NonNull TextView color,
      @NonNull ColorSampleView colorSample) {
    this.rootView = rootView;
    this.AccountCurrencyCode = AccountCurrencyCode;
    this.AccountCurrencyHint = AccountCurrencyHint;
    this.AccountName = AccountName;
    this.CurrencyLayout = CurrencyLayout;
    this.LinearLayout = LinearLayout;
    this.StartBalance = StartBalance;
    this.color = color;
    this.colorSample = colorSample;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout object that the LinearLayout field holds.
    return rootView;
  }

  @NonNull
  public static CreateAccountDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateAccountDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns a root that is not yet attached; the flag below alone decides whether it joins
    // parent.
    View root = inflater.inflate(R.layout.create_account_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateAccountDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // On a break id still holds the failing lookup; for example, if AccountName and StartBalance
      // both exist but CurrencyLayout does not, the exception names CurrencyLayout and the lookups
      // after it are skipped.
      id = R.id.AccountCurrencyCode;
      TextView AccountCurrencyCode = (TextView) rootView.findViewById(id);
      if (AccountCurrencyCode == null) {
        break missingId;
      }

      id = R.id.AccountCurrencyHint;
      TextView AccountCurrencyHint = (TextView) rootView.findViewById(id);
      if (AccountCurrencyHint == null) {
        break missingId;
      }

      id = R.id.AccountName;
      EditText AccountName = (EditText) rootView.findViewById(id);
      if (AccountName == null) {
        break missingId;
      }

      id = R.id.CurrencyLayout;
      LinearLayout CurrencyLayout = (LinearLayout) rootView.findViewById(id);
      if (CurrencyLayout == null) {
        break missingId;
      }

      // The LinearLayout field is the root itself, taken without a lookup, so it never triggers
      // the missing-view exception; it sits between lookups but does not change id.
      LinearLayout LinearLayout = (LinearLayout) rootView;

      id = R.id.StartBalance;
      EditText StartBalance = (EditText) rootView.findViewById(id);
      if (StartBalance == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = (TextView) rootView.findViewById(id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorSample;
      ColorSampleView colorSample = (ColorSampleView) rootView.findViewById(id);
      if (colorSample == null) {
        break missingId;
      }

      return new CreateAccountDialogBinding((LinearLayout) rootView, AccountCurrencyCode,
          AccountCurrencyHint, AccountName, CurrencyLayout, LinearLayout, StartBalance, color,
          colorSample);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
