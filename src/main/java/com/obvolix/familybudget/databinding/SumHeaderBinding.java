/*
 * Holds typed references to the views of the sum_header layout, so callers can set the income and
 * expense texts without looking views up themselves. A caller either inflates the layout through
 * one of the inflate methods or passes an existing root to bind. Both paths end in bind, which
 * finds the five text views by id and throws if any of them is absent. The root must be a
 * RelativeLayout, and it is kept twice: once as the value getRoot returns and once as sumLine.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class SumHeaderBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView currency;

  @NonNull
  public final TextView expenseCurrency;

  @NonNull
  public final TextView expenseSum;

  @NonNull
  public final TextView incomeCurrency;

  @NonNull
  public final TextView incomeSum;

  /**
   * Same object as rootView, because bind fills it from the root itself rather than from an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout sumLine;

  private SumHeaderBinding(@NonNull RelativeLayout rootView, @NonNull TextView currency,
      @NonNull TextView expenseCurrency, @NonNull TextView expenseSum,
      @NonNull TextView incomeCurrency, @NonNull TextView incomeSum,
      @NonNull RelativeLayout sumLine) {
    this.rootView = rootView;
    this.currency = currency;
    this.expenseCurrency = expenseCurrency;
    this.expenseSum = expenseSum;
    this.incomeCurrency = incomeCurrency;
    this.incomeSum = incomeSum;
    this.sumLine = sumLine;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SumHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SumHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the new root instead of the parent,
    // while still passing parent so its layout params apply. The root is then added by hand only
    // when asked, so bind always receives the layout's own root.
    View root = inflater.inflate(R.layout.sum_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SumHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id in id first, so a failed lookup breaks out with id naming the
    // missing view. The order of the checks decides which id is reported when several views are
    // absent.
    missingId: {
      id = R.id.currency;
      TextView currency = rootView.findViewById(id);
      if (currency == null) {
        break missingId;
      }

      id = R.id.expenseCurrency;
      TextView expenseCurrency = rootView.findViewById(id);
      if (expenseCurrency == null) {
        break missingId;
      }

      id = R.id.expenseSum;
      TextView expenseSum = rootView.findViewById(id);
      if (expenseSum == null) {
        break missingId;
      }

      id = R.id.incomeCurrency;
      TextView incomeCurrency = rootView.findViewById(id);
      if (incomeCurrency == null) {
        break missingId;
      }

      id = R.id.incomeSum;
      TextView incomeSum = rootView.findViewById(id);
      if (incomeSum == null) {
        break missingId;
      }

      // No lookup is needed here, since the root itself serves as sumLine.
      RelativeLayout sumLine = (RelativeLayout) rootView;

      return new SumHeaderBinding((RelativeLayout) rootView, currency, expenseCurrency, expenseSum,
          incomeCurrency, incomeSum, sumLine);
    }
    // Turns the numeric id into its resource name so the message names the view, for example the
    // incomeSum id when only that view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
