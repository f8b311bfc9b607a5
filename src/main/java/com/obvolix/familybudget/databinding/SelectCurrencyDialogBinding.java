/*
 * Gives typed access to the select_currency_dialog layout, whose root must be a LinearLayout. Both
 * inflate overloads end in bind, which rejects null and casts the root. No child views are looked
 * up, so the root is all the binding holds.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class SelectCurrencyDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SelectCurrencyDialogBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectCurrencyDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectCurrencyDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build the root's layout params. Attaching happens
    // in the next step and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.select_currency_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectCurrencyDialogBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new SelectCurrencyDialogBinding((LinearLayout) rootView);
  }
}
