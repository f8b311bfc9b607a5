/*
 * Holds typed references to the four text views of one total_currency_item row: amount, change,
 * currency and the view named AccountKoma. A binding comes from inflate, which creates the row
 * from the layout, or from bind, which wraps a row that already exists. Every path goes through
 * bind, which checks each view by id and throws with the missing id's resource name. The root must
 * be a LinearLayout.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class TotalCurrencyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView AccountAmount;

  @NonNull
  public final TextView AccountChange;

  @NonNull
  public final TextView AccountCurrency;

  @NonNull
  public final TextView AccountKoma;

  private TotalCurrencyItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView AccountAmount, @NonNull TextView AccountChange,
      @NonNull TextView AccountCurrency, @NonNull TextView AccountKoma) {
    this.rootView = rootView;
    this.AccountAmount = AccountAmount;
    this.AccountChange = AccountChange;
    this.AccountCurrency = AccountCurrency;
    this.AccountKoma = AccountKoma;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TotalCurrencyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TotalCurrencyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply; attaching is done separately so the
    // returned view is the row itself and not the parent.
    View root = inflater.inflate(R.layout.total_currency_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TotalCurrencyItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id always holds the id being looked up, so breaking out after a failed lookup leaves the
    // missing view's id in it for the message below.
    missingId: {
      id = R.id.AccountAmount;
      TextView AccountAmount = rootView.findViewById(id);
      if (AccountAmount == null) {
        break missingId;
      }

      id = R.id.AccountChange;
      TextView AccountChange = rootView.findViewById(id);
      if (AccountChange == null) {
        break missingId;
      }

      id = R.id.AccountCurrency;
      TextView AccountCurrency = rootView.findViewById(id);
      if (AccountCurrency == null) {
        break missingId;
      }

      id = R.id.AccountKoma;
      TextView AccountKoma = rootView.findViewById(id);
      if (AccountKoma == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      return new TotalCurrencyItemBinding((LinearLayout) rootView, AccountAmount, AccountChange,
          AccountCurrency, AccountKoma);
    }
    // The resource name makes the message name the view, for example the AccountChange id when
    // only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
