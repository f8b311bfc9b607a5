/*
 * Binds the accounts_fragment layout, whose RelativeLayout root must contain an AccountListView
 * with ID accountsList. The inflate methods create the layout and delegate to bind, which looks
 * that child up once and stores both views.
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
import com.obvolix.familybudget.view.AccountListView;

public final class AccountsFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AccountListView accountsList;

  private AccountsFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull AccountListView accountsList) {
    this.rootView = rootView;
    this.accountsList = accountsList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches with addView only when asked; parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.accounts_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountsFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the list is missing, control breaks to the throw with id still set, so the message
      // names accountsList.
      id = R.id.accountsList;
      AccountListView accountsList = rootView.findViewById(id);
      if (accountsList == null) {
        break missingId;
      }

      return new AccountsFragmentBinding((RelativeLayout) rootView, accountsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
