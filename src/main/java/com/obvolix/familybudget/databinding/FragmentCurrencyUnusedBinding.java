/*
 * Binds the fragment_currency_unused layout, a RelativeLayout root holding one CurrencyListView.
 * Inflate builds the layout and passes it to bind, whose single id check either yields a binding
 * or throws, so currencyList is never null on a built instance.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.CurrencyListView;

public final class FragmentCurrencyUnusedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CurrencyListView currencyList;

  private FragmentCurrencyUnusedBinding(@NonNull RelativeLayout rootView,
      @NonNull CurrencyListView currencyList) {
    this.rootView = rootView;
    this.currencyList = currencyList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCurrencyUnusedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCurrencyUnusedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards when asked; a null parent with attachToParent true
    // throws on addView.
    View root = inflater.inflate(R.layout.fragment_currency_unused, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCurrencyUnusedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id for the error message.
    int id;
    missingId: {
      id = R.id.currencyList;
      CurrencyListView currencyList = rootView.findViewById(id);
      if (currencyList == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, even though the
      // list was found.
      return new FragmentCurrencyUnusedBinding((RelativeLayout) rootView, currencyList);
    }
    // The message carries the id's full resource name, ending in id/currencyList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
