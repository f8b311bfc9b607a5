/*
 * Gives typed, non-null references to the views of the autopay_edit_fragment layout so callers
 * reach them without repeated lookups. These include header and value rows, views named expense
 * and income, and many TextViews named after digits and operators. inflate builds the root from
 * the layout and hands it to bind; bind can also be called on a view inflated elsewhere. bind
 * looks up each required child by id in a fixed order and passes them all to the private
 * constructor, which stores them once; no other state is kept. A single absent view makes bind
 * throw, so a returned binding never has an unset field.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

public final class AutopayEditFragmentBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to RelativeLayout and returned by getRoot; addExpenseLayout
   * refers to the same object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View View01;

  @NonNull
  public final View View02;

  @NonNull
  public final TextView accountCurrency;

  @NonNull
  public final TextView accountHeader;

  @NonNull
  public final RelativeLayout accountLine;

  /**
   * Holds the root itself, not a view found by id, so it is identical to getRoot().
   */
  @NonNull
  public final RelativeLayout addExpenseLayout;

  @NonNull
  public final TextView amount;

  /**
   * A LinearLayout here, while AddExpenseFragmentBinding types its amountLine as RelativeLayout,
   * so code written against one binding's amountLine type does not fit the other.
   */
  @NonNull
  public final LinearLayout amountLine;

  @NonNull
  public final TextView backspace;

  @NonNull
  public final TextView category;

  @NonNull
  public final BackgroundIconView categoryIcon;

  @NonNull
  public final RelativeLayout categoryLine;

  @NonNull
  public final TextView daysHeader;

  @NonNull
  public final LinearLayout daysLine;

  @NonNull
  public final TextView daysValue;

  @NonNull
  public final TextView divide;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView doubleZero;

  @NonNull
  public final TextView eight;

  /**
   * A field, so it does not hide Object.equals: binding.equals(x) still calls the method, while
   * binding.equals without parentheses reaches this TextView.
   */
  @NonNull
  public final TextView equals;

  @NonNull
  public final TextView expense;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final ColoredImageButton hideKeyboard;

  @NonNull
  public final TextView income;

  @NonNull
  public final RelativeLayout keyboardLayout;

  @NonNull
  public final TextView minus;

  @NonNull
  public final LinearLayout modeLine;

  @NonNull
  public final TextView multiply;

  @NonNull
  public final TextView nine;

  @NonNull
  public final TextView one;

  @NonNull
  public final TextView parent;

  @NonNull
  public final TextView percent;

  @NonNull
  public final TextView periodHeader;

  @NonNull
  public final RelativeLayout periodLine;

  @NonNull
  public final TextView periodValue;

  @NonNull
  public final TextView plus;

  @NonNull
  public final TextView point;

  @NonNull
  public final TextView reset;

  @NonNull
  public final LinearLayout scrollContainer;

  @NonNull
  public final ScrollView scrollView1;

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
   * Private so that only bind constructs it, and bind calls it only after every one of the 45
   * lookups found its view. Arguments are positional, so adding a view means adding a field, a
   * parameter here, an assignment below and a lookup in bind, all in matching order.
   */
  private AutopayEditFragmentBinding(@NonNull RelativeLayout rootView, @NonNull View View01,
      @NonNull View View02, @NonNull TextView accountCurrency, @NonNull TextView accountHeader,
      @NonNull RelativeLayout accountLine, @NonNull RelativeLayout addExpenseLayout,
      @NonNull TextView amount, @NonNull LinearLayout amountLine, @NonNull TextView backspace,
      @NonNull TextView category, @NonNull BackgroundIconView categoryIcon,
      @NonNull RelativeLayout categoryLine, @NonNull TextView daysHeader,
      @NonNull LinearLayout daysLine, @NonNull TextView daysValue, @NonNull TextView divide,
      @NonNull View divider, @NonNull TextView doubleZero, @NonNull TextView eight,
      @NonNull TextView equals, @NonNull TextView expense, @NonNull TextView five,
      @NonNull TextView four, @NonNull ColoredImageButton hideKeyboard, @NonNull TextView income,
      @NonNull RelativeLayout keyboardLayout, @NonNull TextView minus,
      @NonNull LinearLayout modeLine, @NonNull TextView multiply, @NonNull TextView nine,
      @NonNull TextView one, @NonNull TextView parent, @NonNull TextView percent,
      @NonNull TextView periodHeader, @NonNull RelativeLayout periodLine,
      @NonNull TextView periodValue, @NonNull TextView plus, @NonNull TextView point,
      @NonNull TextView reset, @NonNull LinearLayout scrollContainer,
      @NonNull ScrollView scrollView1, @NonNull TextView seven, @NonNull TextView six,
      @NonNull TextView three, @NonNull TextView two, @NonNull TextView zero) {
    this.rootView = rootView;
    this.View01 = View01;
    this.View02 = View02;
    this.accountCurrency = accountCurrency;
    this.accountHeader = accountHeader;
    this.accountLine = accountLine;
    this.addExpenseLayout = addExpenseLayout;
    this.amount = amount;
    this.amountLine = amountLine;
    this.backspace = backspace;
    this.category = category;
    this.categoryIcon = categoryIcon;
    this.categoryLine = categoryLine;
    this.daysHeader = daysHeader;
    this.daysLine = daysLine;
    this.daysValue = daysValue;
    this.divide = divide;
    this.divider = divider;
    this.doubleZero = doubleZero;
    this.eight = eight;
    this.equals = equals;
    this.expense = expense;
    this.five = five;
    this.four = four;
    this.hideKeyboard = hideKeyboard;
    this.income = income;
    this.keyboardLayout = keyboardLayout;
    this.minus = minus;
    this.modeLine = modeLine;
    this.multiply = multiply;
    this.nine = nine;
    this.one = one;
    this.parent = parent;
    this.percent = percent;
    this.periodHeader = periodHeader;
    this.periodLine = periodLine;
    this.periodValue = periodValue;
    this.plus = plus;
    this.point = point;
    this.reset = reset;
    this.scrollContainer = scrollContainer;
    this.scrollView1 = scrollView1;
    this.seven = seven;
    this.six = six;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutopayEditFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds with no container: the root's layout params are not resolved against a parent and
    // nothing is attached, so the caller adds getRoot() to a hierarchy.
    return inflate(inflater, null, false);
  }

  /**
   * parent only supplies layout params during inflation; attaching happens afterwards through
   * addView, so attachToParent true needs a non-null parent. Trace: inflate(inflater, container,
   * true) inflates the root, adds it to container, then returns bind(root).
   */
  @NonNull
  public static AutopayEditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root; with true it would return
    // parent, and bind would cast and search that instead.
    View root = inflater.inflate(R.layout.autopay_edit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a RelativeLayout with all 45 ids in its tree. Lookups cover rootView and its
   * descendants, and each assignment adds a cast from the declared variable type. So an id that
   * matches a view of another class, for example a plain View where ColoredImageButton is
   * expected, throws ClassCastException instead of being reported as missing.
   */
  @NonNull
  public static AutopayEditFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.View01;
      View View01 = rootView.findViewById(id);
      if (View01 == null) {
        break missingId;
      }

      id = R.id.View02;
      View View02 = rootView.findViewById(id);
      if (View02 == null) {
        break missingId;
      }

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

      // Taken from the root itself with no lookup, so this step never breaks out; a root that is
      // not a RelativeLayout fails here with ClassCastException.
      RelativeLayout addExpenseLayout = (RelativeLayout) rootView;

      id = R.id.amount;
      TextView amount = rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountLine;
      LinearLayout amountLine = rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.backspace;
      TextView backspace = rootView.findViewById(id);
      if (backspace == null) {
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

      id = R.id.daysHeader;
      TextView daysHeader = rootView.findViewById(id);
      if (daysHeader == null) {
        break missingId;
      }

      id = R.id.daysLine;
      LinearLayout daysLine = rootView.findViewById(id);
      if (daysLine == null) {
        break missingId;
      }

      id = R.id.daysValue;
      TextView daysValue = rootView.findViewById(id);
      if (daysValue == null) {
        break missingId;
      }

      id = R.id.divide;
      TextView divide = rootView.findViewById(id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.doubleZero;
      TextView doubleZero = rootView.findViewById(id);
      if (doubleZero == null) {
        break missingId;
      }

      id = R.id.eight;
      TextView eight = rootView.findViewById(id);
      if (eight == null) {
        break missingId;
      }

      id = R.id.equals;
      TextView equals = rootView.findViewById(id);
      if (equals == null) {
        break missingId;
      }

      id = R.id.expense;
      TextView expense = rootView.findViewById(id);
      if (expense == null) {
        break missingId;
      }

      id = R.id.five;
      TextView five = rootView.findViewById(id);
      if (five == null) {
        break missingId;
      }

      id = R.id.four;
      TextView four = rootView.findViewById(id);
      if (four == null) {
        break missingId;
      }

      // The only lookup typed as ColoredImageButton, so the view at this id must be an instance of
      // that class for the implicit cast to pass.
      id = R.id.hideKeyboard;
      ColoredImageButton hideKeyboard = rootView.findViewById(id);
      if (hideKeyboard == null) {
        break missingId;
      }

      id = R.id.income;
      TextView income = rootView.findViewById(id);
      if (income == null) {
        break missingId;
      }

      id = R.id.keyboardLayout;
      RelativeLayout keyboardLayout = rootView.findViewById(id);
      if (keyboardLayout == null) {
        break missingId;
      }

      id = R.id.minus;
      TextView minus = rootView.findViewById(id);
      if (minus == null) {
        break missingId;
      }

      id = R.id.modeLine;
      LinearLayout modeLine = rootView.findViewById(id);
      if (modeLine == null) {
        break missingId;
      }

      id = R.id.multiply;
      TextView multiply = rootView.findViewById(id);
      if (multiply == null) {
        break missingId;
      }

      id = R.id.nine;
      TextView nine = rootView.findViewById(id);
      if (nine == null) {
        break missingId;
      }

      id = R.id.one;
      TextView one = rootView.findViewById(id);
      if (one == null) {
        break missingId;
      }

      // This local TextView only shares its name with inflate's ViewGroup parameter; that
      // parameter is not in scope here, and the two are unrelated.
      id = R.id.parent;
      TextView parent = rootView.findViewById(id);
      if (parent == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.periodHeader;
      TextView periodHeader = rootView.findViewById(id);
      if (periodHeader == null) {
        break missingId;
      }

      id = R.id.periodLine;
      RelativeLayout periodLine = rootView.findViewById(id);
      if (periodLine == null) {
        break missingId;
      }

      id = R.id.periodValue;
      TextView periodValue = rootView.findViewById(id);
      if (periodValue == null) {
        break missingId;
      }

      id = R.id.plus;
      TextView plus = rootView.findViewById(id);
      if (plus == null) {
        break missingId;
      }

      id = R.id.point;
      TextView point = rootView.findViewById(id);
      if (point == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = rootView.findViewById(id);
      if (reset == null) {
        break missingId;
      }

      id = R.id.scrollContainer;
      LinearLayout scrollContainer = rootView.findViewById(id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.scrollView1;
      ScrollView scrollView1 = rootView.findViewById(id);
      if (scrollView1 == null) {
        break missingId;
      }

      id = R.id.seven;
      TextView seven = rootView.findViewById(id);
      if (seven == null) {
        break missingId;
      }

      id = R.id.six;
      TextView six = rootView.findViewById(id);
      if (six == null) {
        break missingId;
      }

      id = R.id.three;
      TextView three = rootView.findViewById(id);
      if (three == null) {
        break missingId;
      }

      id = R.id.two;
      TextView two = rootView.findViewById(id);
      if (two == null) {
        break missingId;
      }

      id = R.id.zero;
      TextView zero = rootView.findViewById(id);
      if (zero == null) {
        break missingId;
      }

      // Reached only after all 45 lookups returned a view; rootView is passed both as the root and
      // again as addExpenseLayout, and the argument order must match the constructor's parameter
      // order exactly.
      return new AutopayEditFragmentBinding((RelativeLayout) rootView, View01, View02,
          accountCurrency, accountHeader, accountLine, addExpenseLayout, amount, amountLine,
          backspace, category, categoryIcon, categoryLine, daysHeader, daysLine, daysValue, divide,
          divider, doubleZero, eight, equals, expense, five, four, hideKeyboard, income,
          keyboardLayout, minus, modeLine, multiply, nine, one, parent, percent, periodHeader,
          periodLine, periodValue, plus, point, reset, scrollContainer, scrollView1, seven, six,
          three, two, zero);
    }
    // Reached only by a break, with id holding the first missing id in lookup order. For example,
    // with both View02 and zero absent, the message names View02, since it is checked second and
    // zero last. getResourceName supplies the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
