/*
 * Holds typed references to the account-creation form's text inputs, hint labels, currency row and
 * colour sample under one RelativeLayout root. Inflate builds the tree from its layout resource
 * and hands it to bind. Bind looks up nine children by id in a fixed sequence. The private
 * constructor runs only after all nine are found, so every public field of an instance is
 * non-null.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColorSampleView;

public final class FragmentCreateAccountBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView AccountCurrencyCode;

  @NonNull
  public final TextView AccountCurrencyHint;

  @NonNull
  public final EditText AccountName;

  @NonNull
  public final LinearLayout CurrencyLayout;

  @NonNull
  public final EditText StartBalance;

  @NonNull
  public final TextView accountNameHint;

  @NonNull
  public final TextView color;

  @NonNull
  public final ColorSampleView colorSample;

  @NonNull
  public final TextView startBalanceHint;

  private FragmentCreateAccountBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView AccountCurrencyCode, @NonNull TextView AccountCurrencyHint,
      @NonNull EditText AccountName, @NonNull LinearLayout CurrencyLayout,
      @NonNull EditText StartBalance, @NonNull TextView accountNameHint, @NonNull TextView color,
      @NonNull ColorSampleView colorSample, @NonNull TextView startBalanceHint) {
    this.rootView = rootView;
    this.AccountCurrencyCode = AccountCurrencyCode;
    this.AccountCurrencyHint = AccountCurrencyHint;
    this.AccountName = AccountName;
    this.CurrencyLayout = CurrencyLayout;
    this.StartBalance = StartBalance;
    this.accountNameHint = accountNameHint;
    this.color = color;
    this.colorSample = colorSample;
    this.startBalanceHint = startBalanceHint;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the RelativeLayout given to the constructor, narrowing ViewBinding's View return
    // type so callers need no cast.
    return rootView;
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCreateAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attaching is wanted, then adds the view itself, so bind always
    // receives the same standalone tree. Passing attachToParent as true with a null parent fails
    // on addView.
    View root = inflater.inflate(R.layout.fragment_create_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCreateAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    // Lookups run top to bottom and the first failure breaks out with id still set. If several
    // views are absent, only the first is reported: with colorSample and startBalanceHint both
    // gone, the message names colorSample.
    missingId: {
      id = R.id.AccountCurrencyCode;
      // findViewById searches rootView and its descendants and returns null when no view carries
      // the id. A view of another class under that id instead fails with ClassCastException at
      // this assignment.
      TextView AccountCurrencyCode = rootView.findViewById(id);
      if (AccountCurrencyCode == null) {
        break missingId;
      }

      id = R.id.AccountCurrencyHint;
      TextView AccountCurrencyHint = rootView.findViewById(id);
      if (AccountCurrencyHint == null) {
        break missingId;
      }

      id = R.id.AccountName;
      EditText AccountName = rootView.findViewById(id);
      if (AccountName == null) {
        break missingId;
      }

      id = R.id.CurrencyLayout;
      LinearLayout CurrencyLayout = rootView.findViewById(id);
      if (CurrencyLayout == null) {
        break missingId;
      }

      id = R.id.StartBalance;
      EditText StartBalance = rootView.findViewById(id);
      if (StartBalance == null) {
        break missingId;
      }

      id = R.id.accountNameHint;
      TextView accountNameHint = rootView.findViewById(id);
      if (accountNameHint == null) {
        break missingId;
      }

      id = R.id.color;
      TextView color = rootView.findViewById(id);
      if (color == null) {
        break missingId;
      }

      id = R.id.colorSample;
      ColorSampleView colorSample = rootView.findViewById(id);
      if (colorSample == null) {
        break missingId;
      }

      id = R.id.startBalanceHint;
      TextView startBalanceHint = rootView.findViewById(id);
      if (startBalanceHint == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the layout's root is not a RelativeLayout,
      // even when all nine children were found.
      return new FragmentCreateAccountBinding((RelativeLayout) rootView, AccountCurrencyCode,
          AccountCurrencyHint, AccountName, CurrencyLayout, StartBalance, accountNameHint, color,
          colorSample, startBalanceHint);
    }
    // getResourceName turns the numeric id back into its full name, of the form package:id/entry.
    // When the name field is absent, for example, the message ends in id/AccountName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
