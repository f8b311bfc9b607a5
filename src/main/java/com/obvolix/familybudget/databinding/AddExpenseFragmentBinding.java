/*
 * Gives typed, non-null references to the views of the add_expense_fragment layout so callers
 * reach them without repeated lookups. Callers get an instance from inflate, which inflates the
 * layout and hands its root to bind, or they call bind themselves on a view that is already
 * inflated. bind finds each required child by id and passes all of them to the private
 * constructor. Each reference is set once in the constructor and nothing else is stored. If any
 * required view is absent, bind throws rather than return a partly filled binding.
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
import com.obvolix.familybudget.view.BackgroundIconView;

public final class AddExpenseFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView accountCurrency;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final RelativeLayout accountLine;

  /**
   * Not found by id: bind assigns the root view itself here, so this field and getRoot() are one
   * object.
   */
  @NonNull
  public final RelativeLayout addExpenseLayout;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView amountChange;

  @NonNull
  public final RelativeLayout amountLine;

  @NonNull
  public final TextView category;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final RelativeLayout categoryLine;

  @NonNull
  public final TextView comment;

  @NonNull
  public final TextView commentHeader;

  @NonNull
  public final RelativeLayout commentLine;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView dateHeader;

  @NonNull
  public final RelativeLayout dateLine;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView sumHeader;

  @NonNull
  public final TextView textView1;

  private AddExpenseFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView accountCurrency, @NonNull TextView accountHeader,
      @NonNull RelativeLayout accountLine, @NonNull RelativeLayout addExpenseLayout,
      @NonNull TextView amount, @NonNull TextView amountChange, @NonNull RelativeLayout amountLine,
      @NonNull TextView category, @NonNull BackgroundIconView categoryIcon,
      @NonNull RelativeLayout categoryLine, @NonNull TextView comment,
      @NonNull TextView commentHeader, @NonNull RelativeLayout commentLine, @NonNull TextView date,
      @NonNull TextView dateHeader, @NonNull RelativeLayout dateLine, @NonNull View divider,
      @NonNull TextView sumHeader, @NonNull TextView textView1) {
    this.rootView = rootView;
    this.accountCurrency = accountCurrency;
    this.accountHeader = accountHeader;
    this.accountLine = accountLine;
    this.addExpenseLayout = addExpenseLayout;
    this.amount = amount;
    this.amountChange = amountChange;
    this.amountLine = amountLine;
    this.category = category;
    this.categoryIcon = categoryIcon;
    this.categoryLine = categoryLine;
    this.comment = comment;
    this.commentHeader = commentHeader;
    this.commentLine = commentLine;
    this.date = date;
    this.dateHeader = dateHeader;
    this.dateLine = dateLine;
    this.divider = divider;
    this.sumHeader = sumHeader;
    this.textView1 = textView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddExpenseFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not resolved against any container and nothing
    // is attached; the caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  /**
   * Uses parent only as the source of layout params, then attaches by hand when asked. For
   * example, inflate(inflater, container, true) inflates the root, calls container.addView(root)
   * and returns bind(root); with attachToParent true, parent must not be null because addView is
   * called on it.
   */
  @NonNull
  public static AddExpenseFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always false here: with true, LayoutInflater returns parent instead of the layout root, and
    // bind would then cast and search the wrong view.
    View root = inflater.inflate(R.layout.add_expense_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout that holds every required id, since it is cast as the root.
   * Each findViewById searches rootView and its descendants, and the declared type of the
   * receiving variable adds a cast, so a view of another class under a matching id fails with
   * ClassCastException rather than being reported as missing.
   */
  @NonNull
  public static AddExpenseFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.accountCurrency;
      TextView accountCurrency = rootView.findViewById(id);
      if (accountCurrency == null) {
        break missingId;
      }

      id = R.id.accountHeader;
      TextView accountHeader = rootView.findViewById(id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.accountLine;
      RelativeLayout accountLine = rootView.findViewById(id);
      if (accountLine == null) {
        break missingId;
      }

      // Taken from the root rather than by id, so this step cannot break out of the block; a root
      // that is not a RelativeLayout throws ClassCastException here.
      RelativeLayout addExpenseLayout = (RelativeLayout) rootView;

      id = R.id.amount;
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountChange;
      TextView amountChange = rootView.findViewById(id);
      if (amountChange == null) {
        break missingId;
      }

      id = R.id.amountLine;
      RelativeLayout amountLine = rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      BackgroundIconView categoryIcon = rootView.findViewById(id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryLine;
      RelativeLayout categoryLine = rootView.findViewById(id);
      if (categoryLine == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.commentHeader;
      TextView commentHeader = rootView.findViewById(id);
      if (commentHeader == null) {
        break missingId;
      }

      id = R.id.commentLine;
      RelativeLayout commentLine = rootView.findViewById(id);
      if (commentLine == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.dateHeader;
      TextView dateHeader = rootView.findViewById(id);
      if (dateHeader == null) {
        break missingId;
      }

      id = R.id.dateLine;
      RelativeLayout dateLine = rootView.findViewById(id);
      if (dateLine == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.sumHeader;
      TextView sumHeader = rootView.findViewById(id);
      if (sumHeader == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = rootView.findViewById(id);
      if (textView1 == null) {
        break missingId;
      }

      // Reached only after all 18 lookups returned a view; the root is passed twice, once as
      // rootView and once as addExpenseLayout.
      return new AddExpenseFragmentBinding((RelativeLayout) rootView, accountCurrency,
          accountHeader, accountLine, addExpenseLayout, amount, amountChange, amountLine, category,
          categoryIcon, categoryLine, comment, commentHeader, commentLine, date, dateHeader,
          dateLine, divider, sumHeader, textView1);
    }
    // Reached only through a break, with id naming the first view missing in lookup order: if both
    // accountHeader and date are absent, the message names accountHeader because it is checked
    // first. getResourceName yields the package:type/entry form of that id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
