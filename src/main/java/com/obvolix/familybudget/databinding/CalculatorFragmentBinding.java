/*
 * Binds the calculator_fragment layout: the root RelativeLayout plus its amount display, keypad
 * text views, table rows and surrounding layouts, each held in a final public field. inflate
 * inflates the layout and hands the root to bind, and bind can also wrap a view inflated
 * elsewhere. bind looks up every child by id in alphabetical order of field name and builds the
 * binding only when none is missing. Otherwise it throws a NullPointerException naming the first
 * absent id. addExpenseLayout is the root itself, not a separate child.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;

public final class CalculatorFragmentBinding implements ViewBinding {
  /**
   * Same object as addExpenseLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout addExpenseLayout;

  @NonNull
  public final TextView amount;

  @NonNull
  public final RelativeLayout amountLine;

  @NonNull
  public final TextView backspace;

  @NonNull
  public final TextView cancel;

  @NonNull
  public final TextView divide;

  /**
   * Declared as plain View, so any view with R.id.divider is accepted without a cast.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView doubleZero;

  @NonNull
  public final TextView eight;

  /**
   * Java lets a field share its name with the inherited equals(Object) method: binding.equals
   * reads this TextView, while binding.equals(x) still calls the method.
   */
  @NonNull
  public final TextView equals;

  @NonNull
  public final TextView five;

  @NonNull
  public final TextView four;

  @NonNull
  public final LinearLayout layoutButtons;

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
  public final TextView ready;

  @NonNull
  public final TextView reset;

  @NonNull
  public final TextView seven;

  @NonNull
  public final TextView six;

  @NonNull
  public final TextView sumHeader;

  /**
   * Each of tableRow1 to tableRow6 must exist as a TableRow; a missing row aborts bind just like a
   * missing key does.
   */
  @NonNull
  public final TableRow tableRow1;

  @NonNull
  public final TableRow tableRow2;

  @NonNull
  public final TableRow tableRow3;

  @NonNull
  public final TableRow tableRow4;

  @NonNull
  public final TableRow tableRow5;

  @NonNull
  public final TableRow tableRow6;

  @NonNull
  public final TextView three;

  @NonNull
  public final TextView two;

  @NonNull
  public final TextView zero;

  /**
   * Called only from bind once every lookup returned non-null. Arguments are positional and most
   * share the TextView type, so swapping, say, two and three would compile and silently exchange
   * those fields.
   */
  private CalculatorFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout addExpenseLayout, @NonNull TextView amount,
      @NonNull RelativeLayout amountLine, @NonNull TextView backspace, @NonNull TextView cancel,
      @NonNull TextView divide, @NonNull View divider, @NonNull TextView doubleZero,
      @NonNull TextView eight, @NonNull TextView equals, @NonNull TextView five,
      @NonNull TextView four, @NonNull LinearLayout layoutButtons, @NonNull TextView minus,
      @NonNull TextView multiply, @NonNull TextView nine, @NonNull TextView one,
      @NonNull TextView percent, @NonNull TextView plus, @NonNull TextView point,
      @NonNull TextView ready, @NonNull TextView reset, @NonNull TextView seven,
      @NonNull TextView six, @NonNull TextView sumHeader, @NonNull TableRow tableRow1,
      @NonNull TableRow tableRow2, @NonNull TableRow tableRow3, @NonNull TableRow tableRow4,
      @NonNull TableRow tableRow5, @NonNull TableRow tableRow6, @NonNull TextView three,
      @NonNull TextView two, @NonNull TextView zero) {
    this.rootView = rootView;
    this.addExpenseLayout = addExpenseLayout;
    this.amount = amount;
    this.amountLine = amountLine;
    this.backspace = backspace;
    this.cancel = cancel;
    this.divide = divide;
    this.divider = divider;
    this.doubleZero = doubleZero;
    this.eight = eight;
    this.equals = equals;
    this.five = five;
    this.four = four;
    this.layoutButtons = layoutButtons;
    this.minus = minus;
    this.multiply = multiply;
    this.nine = nine;
    this.one = one;
    this.percent = percent;
    this.plus = plus;
    this.point = point;
    this.ready = ready;
    this.reset = reset;
    this.seven = seven;
    this.six = six;
    this.sumHeader = sumHeader;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.tableRow4 = tableRow4;
    this.tableRow5 = tableRow5;
    this.tableRow6 = tableRow6;
    this.three = three;
    this.two = two;
    this.zero = zero;
  }

  /**
   * Returns the same RelativeLayout object as addExpenseLayout.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root has no parent layout parameters and is attached nowhere.
   */
  @NonNull
  public static CalculatorFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CalculatorFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the new root, which bind needs. The later
    // addView gives the same attachment, but requires a non-null parent whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.calculator_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CalculatorFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The root doubles as addExpenseLayout. This cast runs before any lookup and throws
      // ClassCastException rather than the missing-view exception if the root is not a
      // RelativeLayout. Every break below comes after id is set, which is what lets id be read
      // after the block.
      RelativeLayout addExpenseLayout = (RelativeLayout) rootView;

      id = R.id.amount;
      // Each lookup first stores its id in id, so that a null result leaves exactly that id to
      // report. A lookup that skipped this step would report the previous view's id instead.
      TextView amount = (TextView) rootView.findViewById(id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.amountLine;
      RelativeLayout amountLine = (RelativeLayout) rootView.findViewById(id);
      if (amountLine == null) {
        break missingId;
      }

      id = R.id.backspace;
      TextView backspace = (TextView) rootView.findViewById(id);
      if (backspace == null) {
        break missingId;
      }

      id = R.id.cancel;
      TextView cancel = (TextView) rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.divide;
      TextView divide = (TextView) rootView.findViewById(id);
      if (divide == null) {
        break missingId;
      }

      id = R.id.divider;
      // No cast here, since divider is declared as View.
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

      id = R.id.layoutButtons;
      // layoutButtons is a LinearLayout even though the root is a RelativeLayout. Each cast must
      // match the class the layout declares for that id, or a ClassCastException escapes bind.
      LinearLayout layoutButtons = (LinearLayout) rootView.findViewById(id);
      if (layoutButtons == null) {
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

      id = R.id.ready;
      TextView ready = (TextView) rootView.findViewById(id);
      if (ready == null) {
        break missingId;
      }

      id = R.id.reset;
      TextView reset = (TextView) rootView.findViewById(id);
      if (reset == null) {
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

      id = R.id.sumHeader;
      TextView sumHeader = (TextView) rootView.findViewById(id);
      if (sumHeader == null) {
        break missingId;
      }

      id = R.id.tableRow1;
      // Rows are checked after sumHeader and before three, following the alphabetical order; if
      // both tableRow2 and zero are absent, the exception names tableRow2.
      TableRow tableRow1 = (TableRow) rootView.findViewById(id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = (TableRow) rootView.findViewById(id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.tableRow3;
      TableRow tableRow3 = (TableRow) rootView.findViewById(id);
      if (tableRow3 == null) {
        break missingId;
      }

      id = R.id.tableRow4;
      TableRow tableRow4 = (TableRow) rootView.findViewById(id);
      if (tableRow4 == null) {
        break missingId;
      }

      id = R.id.tableRow5;
      TableRow tableRow5 = (TableRow) rootView.findViewById(id);
      if (tableRow5 == null) {
        break missingId;
      }

      id = R.id.tableRow6;
      TableRow tableRow6 = (TableRow) rootView.findViewById(id);
      if (tableRow6 == null) {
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

      // The order of arguments here must match the constructor's parameter list one for one.
      return new CalculatorFragmentBinding((RelativeLayout) rootView, addExpenseLayout, amount,
          amountLine, backspace, cancel, divide, divider, doubleZero, eight, equals, five, four,
          layoutButtons, minus, multiply, nine, one, percent, plus, point, ready, reset, seven, six,
          sumHeader, tableRow1, tableRow2, tableRow3, tableRow4, tableRow5, tableRow6, three, two,
          zero);
    }
    // getResourceName turns the failed id into a package, type and entry name, e.g.
    // com.obvolix.familybudget:id/zero, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
