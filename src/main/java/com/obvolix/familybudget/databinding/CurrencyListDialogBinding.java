/*
 * Wraps the currency_list_dialog layout, whose root is a LinearLayout holding one required
 * ListView. Callers either inflate the layout through this type or hand an already inflated root
 * to bind. Both paths end in bind, which finds the list by id and fails at once when it is absent.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class CurrencyListDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView CurrencyList;

  private CurrencyListDialogBinding(@NonNull LinearLayout rootView,
      @NonNull ListView CurrencyList) {
    this.rootView = rootView;
    this.CurrencyList = CurrencyList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CurrencyListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CurrencyListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching even when asked to, so the parent only supplies layout
    // parameters; attaching is done below by addView, and a true flag with a null parent fails
    // there.
    View root = inflater.inflate(R.layout.currency_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CurrencyListDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.CurrencyList;
      ListView CurrencyList = rootView.findViewById(id);
      if (CurrencyList == null) {
        break missingId;
      }

      return new CurrencyListDialogBinding((LinearLayout) rootView, CurrencyList);
    }
    // Reached only through the break, so id holds the list's id, and getResourceName gives the
    // full name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
