/*
 * Binds the views of the operation_fragment_solid layout to typed final fields so callers can
 * reach each view without repeated lookups. Both inflate overloads end in bind. bind looks up each
 * required view by id under the given root, casts it to its declared class and, once all are
 * found, passes them to the private constructor. The first id that finds no view stops the lookups
 * and becomes a NullPointerException naming that id, so a partly filled binding is never built.
 * After construction the instance only holds references into the inflated tree and never changes
 * them.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

/**
 * Implementing ViewBinding lets generic code call getRoot without knowing any of the fields below.
 */
public final class OperationFragmentSolidBinding implements ViewBinding {
  /**
   * Top view of the bound tree, filled by casting the view that bind received to LinearLayout;
   * getRoot hands it back unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Declared as plain View, so bind accepts a view of any class that carries this id.
   */
  @NonNull
  public final View View01;

  @NonNull
  public final TextView account1;

  @NonNull
  public final TextView accountCurrency;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final TextView accountHeader1;

  @NonNull
  public final BackgroundIconView accountIcon;

  @NonNull
  public final RelativeLayout accountLine;

  @NonNull
  public final View accountPadding;

  /**
   * Holds the same object as rootView, because bind takes it from the root itself rather than from
   * a lookup by id.
   */
  @NonNull
  public final LinearLayout addExpenseLayout;

  @NonNull
  public final TextView amount;

  @NonNull
  public final LinearLayout amountLine;

  @NonNull
  public final TextView backspace;

  @NonNull
  public final TextView category1;

  @NonNull
  public final TextView categoryHeader;

  @NonNull
  public final ColoredImageButton categoryIcon;

  @NonNull
  public final RelativeLayout categoryLine;

  @NonNull
  public final View categoryPadding;

  @NonNull
  public final TextView comment;

  @NonNull
  public final ColoredImageButton commentIcon;

  @NonNull
  public final ColoredImageButton confirm;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView date1;

  @NonNull
  public final RelativeLayout dateLine;

  @NonNull
  public final RelativeLayout dateLine1;

  @NonNull
  public final RelativeLayout dateLine2;

  @NonNull
  public final TextView divide;

  /**
   * Declared as plain View like View01, accountPadding and categoryPadding, so no cast can fail
   * for it.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView doubleZero;

  @NonNull
  public final TextView eight;

  @NonNull
  public final TextView equals;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final TextView income;

  @NonNull
  public final TextView minus;

  @NonNull
  public final TextView multiply;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView percent;

  @NonNull
  public final TextView plus;

  @NonNull
  public final TextView point;

  @NonNull
  public final TextView reset;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView zero;

  /**
   * Private, so instances come only from bind after every view has been found non-null. The
   * argument order must match the call in bind exactly: most parameters share the TextView type,
   * so swapping two would still compile but wire the wrong view to a field.
   */
  private OperationFragmentSolidBinding(@NonNull LinearLayout rootView, @NonNull View View01,
      @NonNull TextView account1, @NonNull TextView accountCurrency,
      @NonNull TextView accountHeader, @NonNull TextView accountHeader1,
      @NonNull BackgroundIconView accountIcon, @NonNull RelativeLayout accountLine,
      @NonNull View accountPadding, @NonNull LinearLayout addExpenseLayout,
      @NonNull TextView amount, @NonNull LinearLayout amountLine, @NonNull TextView backspace,
      @NonNull TextView category1, @NonNull TextView categoryHeader,
      @NonNull ColoredImageButton categoryIcon, @NonNull RelativeLayout categoryLine,
      @NonNull View categoryPadding, @NonNull TextView comment,
      @NonNull ColoredImageButton commentIcon, @NonNull ColoredImageButton confirm,
      @NonNull TextView date, @NonNull TextView date1, @NonNull RelativeLayout dateLine,
      @NonNull RelativeLayout dateLine1, @NonNull RelativeLayout dateLine2,
      @NonNull TextView divide, @NonNull View divider, @NonNull TextView doubleZero,
      @NonNull TextView eight, @NonNull TextView equals, @NonNull TextView five,
      @NonNull TextView four, @NonNull TextView income, @NonNull TextView minus,
      @NonNull TextView multiply, @NonNull TextView nine, @NonNull TextView one,
      @NonNull TextView percent, @NonNull TextView plus, @NonNull TextView point,
      @NonNull TextView reset, @NonNull LinearLayout scrollContainer, @NonNull TextView seven,
      @NonNull TextView six, @NonNull TextView three, @NonNull TextView two, @NonNull TextView zero) {
    // Each assignment only stores a reference into the view tree; nothing is inflated, copied or
    // checked here.
    this.rootView = rootView;
    this.View01 = View01;
    this.account1 = account1;
    this.accountCurrency = accountCurrency;
    this.accountHeader = accountHeader;
    this.accountHeader1 = accountHeader1;
    this.accountIcon = accountIcon;
    this.accountLine = accountLine;
    this.accountPadding = accountPadding;
    this.addExpenseLayout = addExpenseLayout;
    this.amount = amount;
    this.amountLine = amountLine;
    this.backspace = backspace;
    this.category1 = category1;
    this.categoryHeader = categoryHeader;
    this.categoryIcon = categoryIcon;
    this.categoryLine = categoryLine;
    this.categoryPadding = categoryPadding;
    this.comment = comment;
    this.commentIcon = commentIcon;
    this.confirm = confirm;
    this.date = date;
    this.date1 = date1;
    this.dateLine = dateLine;
    this.dateLine1 = dateLine1;
    this.dateLine2 = dateLine2;
    this.divide = divide;
    this.divider = divider;
    this.doubleZero = doubleZero;
    this.eight = eight;
    this.equals = equals;
    this.five = five;
    this.four = four;
    this.income = income;
    this.minus = minus;
    this.multiply = multiply;
    this.nine = nine;
    this.one = one;
    this.percent = percent;
    this.plus = plus;
    this.point = point;
    this.reset = reset;
    this.scrollContainer = scrollContainer;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the very view that bind received, not a child and not a wrapper.
    return rootView;
  }

  @NonNull
  public static OperationFragmentSolidBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has nothing to build layout params from, so the root keeps
    // only what the layout itself declares; this is the three-argument form with null and false.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is then called on
   * it directly and a null parent throws NullPointerException.
   */
  @NonNull
  public static OperationFragmentSolidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps inflate returning the layout's own root, which bind needs; with true it would
    // return parent instead. A non-null parent still lets the inflater build layout params for the
    // root.
    View root = inflater.inflate(R.layout.operation_fragment_solid, parent, false);
    if (attachToParent) {
      // The root is appended as the last child of parent before bind runs, so if a view turns out
      // to be missing, the exception is thrown with the root already attached.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * A view found under an id but of another class makes its cast throw ClassCastException rather
   * than reaching the missing-id path below.
   */
  @NonNull
  public static OperationFragmentSolidBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id of the lookup
    // that failed, which the code after the block turns into a name.
    int id;
    // Each step stores its id before searching, and a null result breaks out, skipping every later
    // lookup and the constructor. Only the first missing view is reported, in the order written
    // here: if both amount and zero are absent, the message names amount.
    missingId: {
      id = R.id.View01;
      // findViewById searches rootView itself and all its descendants, so a view with this id
      // anywhere in the tree passes the check.
      View View01 = rootView.findViewById(id);
      if (View01 == null) {
        break missingId;
      }

      id = R.id.account1;
      // The cast runs before the null check; a null result casts without error, so only a view of
      // the wrong class fails at this point.
      TextView account1 = (TextView) rootView.findViewById(id);
      if (account1 == null) {
        break missingId;
      }

      id = R.id.accountCurrency;
      TextView accountCurrency = (TextView) rootView.findViewById(id);
      if (accountCurrency == null) {
        break missingId;
      }

      id = R.id.accountHeader;
      TextView accountHeader = (TextView) rootView.findViewById(id);
      if (accountHeader == null) {
        break missingId;
      }

      id = R.id.accountHeader1;
      TextView accountHeader1 = (TextView) rootView.findViewById(id);
      if (accountHeader1 == null) {
        break missingId;
      }

      id = R.id.accountIcon;
      BackgroundIconView accountIcon = (BackgroundIconView) rootView.findViewById(id);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.accountLine;
      RelativeLayout accountLine = (RelativeLayout) rootView.findViewById(id);
      if (accountLine == null) {
        break missingId;
      }

      id = R.id.accountPadding;
      View accountPadding = rootView.findViewById(id);
      if (accountPadding == null) {
        break missingId;
      }

      // The root view itself is the addExpenseLayout
      LinearLayout addExpenseLayout = (LinearLayout) rootView;

      // The root cast just above runs after the first eight lookups, so a root that is not a
      // LinearLayout passes those eight and then throws ClassCastException here, before any later
      // view is checked.
      id = R.id.amount;
      TextView amount = (TextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountLine;
      LinearLayout amountLine = (LinearLayout) rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.backspace;
      TextView backspace = (TextView) rootView.findViewById(id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.category1;
      TextView category1 = (TextView) rootView.findViewById(id);
      if (category1 == null) {
        break missingId;
      }

      id = R.id.categoryHeader;
      TextView categoryHeader = (TextView) rootView.findViewById(id);
      if (categoryHeader == null) {
        break missingId;
      }

      id = R.id.categoryIcon;
      ColoredImageButton categoryIcon = (ColoredImageButton) rootView.findViewById(id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.categoryLine;
      RelativeLayout categoryLine = (RelativeLayout) rootView.findViewById(id);
      if (categoryLine == null) {
        break missingId;
      }

      id = R.id.categoryPadding;
      View categoryPadding = rootView.findViewById(id);
      if (categoryPadding == null) {
        break missingId;
      }

      id = R.id.comment;
      TextView comment = (TextView) rootView.findViewById(id);
      if (comment == null) {
        break missingId;
      }

      id = R.id.commentIcon;
      ColoredImageButton commentIcon = (ColoredImageButton) rootView.findViewById(id);
      if (commentIcon == null) {
        break missingId;
      }

      id = R.id.confirm;
      ColoredImageButton confirm = (ColoredImageButton) rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = (TextView) rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.date1;
      TextView date1 = (TextView) rootView.findViewById(id);
      if (date1 == null) {
        break missingId;
      }

      id = R.id.dateLine;
      RelativeLayout dateLine = (RelativeLayout) rootView.findViewById(id);
      if (dateLine == null) {
        break missingId;
      }

      id = R.id.dateLine1;
      RelativeLayout dateLine1 = (RelativeLayout) rootView.findViewById(id);
      if (dateLine1 == null) {
        break missingId;
      }

      id = R.id.dateLine2;
      RelativeLayout dateLine2 = (RelativeLayout) rootView.findViewById(id);
      if (dateLine2 == null) {
        break missingId;
      }

      id = R.id.divide;
      TextView divide = (TextView) rootView.findViewById(id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.doubleZero;
      TextView doubleZero = (TextView) rootView.findViewById(id);
      if (doubleZero == null) {
        break missingId;
      }

      id = R.id.eight;
      TextView eight = (TextView) rootView.findViewById(id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.equals;
      TextView equals = (TextView) rootView.findViewById(id);
      if (equals == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = (TextView) rootView.findViewById(id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = (TextView) rootView.findViewById(id);
      if (four == null) {
        break missingId;
      }

      id = R.id.income;
      TextView income = (TextView) rootView.findViewById(id);
      if (income == null) {
        break missingId;
      }

      id = R.id.minus;
      TextView minus = (TextView) rootView.findViewById(id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.multiply;
      TextView multiply = (TextView) rootView.findViewById(id);
      if (multiply == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = (TextView) rootView.findViewById(id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = (TextView) rootView.findViewById(id);
      if (one == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = (TextView) rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.plus;
      TextView plus = (TextView) rootView.findViewById(id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = (TextView) rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = (TextView) rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = (LinearLayout) rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = (TextView) rootView.findViewById(id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = (TextView) rootView.findViewById(id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = (TextView) rootView.findViewById(id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = (TextView) rootView.findViewById(id);
      if (two == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = (TextView) rootView.findViewById(id);
      if (zero == null) {
        break missingId;
      }

      // Every view is non-null at this point; the root cast repeats the one made for
      // addExpenseLayout, so it cannot fail, and the same object fills both rootView and
      // addExpenseLayout.
      return new OperationFragmentSolidBinding((LinearLayout) rootView, View01, account1,
          accountCurrency, accountHeader, accountHeader1, accountIcon, accountLine, accountPadding,
          addExpenseLayout, amount, amountLine, backspace, category1, categoryHeader, categoryIcon,
          categoryLine, categoryPadding, comment, commentIcon, confirm, date, date1, dateLine,
          dateLine1, dateLine2, divide, divider, doubleZero, eight, equals, five, four, income,
          minus, multiply, nine, one, percent, plus, point, reset, scrollContainer, seven, six,
          three, two, zero);
    }
    // The resource name has the form package:type/entry, for example
    // "com.obvolix.familybudget:id/amount".
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of bind and inflate need no throws clause; the message is
    // the fixed prefix joined directly to the resource name, e.g. "Missing required view with ID:
    // com.obvolix.familybudget:id/zero".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
