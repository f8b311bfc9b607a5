/*
 * Gives typed access to the views of the R.layout.operation_fragment layout. The inflate overloads
 * build the view tree, and bind walks it. bind looks up each view id under the root and builds an
 * instance through the private constructor. If any required view is absent, bind throws a
 * NullPointerException that names the first missing id. Seven views are optional and are stored as
 * null when the tree lacks them. The root must be a RelativeLayout, and it fills both the private
 * root field and the public addExpenseLayout field. Instances hold only final fields, so a binding
 * never changes after bind returns it.
 */
package com.obvolix.familybudget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

/**
 * The constructor is private, so every instance comes from bind, directly or through inflate, and
 * has passed its null checks. getRoot is the method the ViewBinding interface requires.
 */
public final class OperationFragmentBinding implements ViewBinding {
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
     * bind does not look this field up by id; it casts the root itself into it, so it is the same
     * RelativeLayout that getRoot returns.
     */
    @NonNull
    public final RelativeLayout addExpenseLayout;

    @NonNull
    public final TextView amount;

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
    public final TextView comment;

    @NonNull
    public final TextView commentHeader;

    @NonNull
    public final RelativeLayout commentLine;

    @NonNull
    public final TextView date;

    @NonNull
    public final RelativeLayout dateLine;

    @NonNull
    public final TextView divide;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView doubleZero;

    @NonNull
    public final TextView eight;

    @NonNull
    public final TextView equals;

    @NonNull
    public final TextView expense;

    @NonNull
    public final TextView five;

    @NonNull
    public final TextView four;

    /**
     * Not required by bind; it is null whenever the bound tree has no view with this id, so
     * callers must check it before use.
     */
    @Nullable
    public final ColoredImageButton hideKeyboard;

    @NonNull
    public final TextView income;

    @NonNull
    public final View keyboardLayout;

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

    /**
     * Optional like hideKeyboard. It has no link to the ViewGroup parameter of inflate, even
     * though both are named parent.
     */
    @Nullable
    public final TextView parent;

    @NonNull
    public final TextView percent;

    @NonNull
    public final TextView plus;

    @NonNull
    public final TextView point;

    /**
     * Optional, while point is a required view that bind checks.
     */
    @Nullable
    public final TextView point1;

    @NonNull
    public final TextView reset;

    /**
     * Optional, while scrollView1 is required; one may be present without the other.
     */
    @Nullable
    public final LinearLayout scrollContainer;

    @NonNull
    public final ScrollView scrollView1;

    @NonNull
    public final TextView seven;

    @NonNull
    public final TextView six;

    /**
     * tableRow1, tableRow2 and tableRow3 are all optional and may each be null independently.
     */
    @Nullable
    public final TableRow tableRow1;

    @Nullable
    public final TableRow tableRow2;

    @Nullable
    public final TableRow tableRow3;

    @NonNull
    public final TextView three;

    @NonNull
    public final TextView two;

    @NonNull
    public final TextView zero;

    /**
     * The constructor only stores its arguments and checks nothing. Many parameters share the type
     * TextView, so its argument order must match the call in bind exactly: a swapped pair would
     * still compile but would wire the wrong views to the fields.
     */
    private OperationFragmentBinding(@NonNull RelativeLayout rootView, @NonNull View View01,
            @NonNull View View02, @NonNull TextView accountCurrency, @NonNull TextView accountHeader,
            @NonNull RelativeLayout accountLine, @NonNull RelativeLayout addExpenseLayout,
            @NonNull TextView amount, @NonNull LinearLayout amountLine, @NonNull TextView backspace,
            @NonNull TextView category, @NonNull BackgroundIconView categoryIcon,
            @NonNull RelativeLayout categoryLine, @NonNull TextView comment,
            @NonNull TextView commentHeader, @NonNull RelativeLayout commentLine,
            @NonNull TextView date, @NonNull RelativeLayout dateLine, @NonNull TextView divide,
            @NonNull View divider, @NonNull TextView doubleZero, @NonNull TextView eight,
            @NonNull TextView equals, @NonNull TextView expense, @NonNull TextView five,
            @NonNull TextView four, @Nullable ColoredImageButton hideKeyboard,
            @NonNull TextView income, @NonNull View keyboardLayout, @NonNull TextView minus,
            @NonNull LinearLayout modeLine, @NonNull TextView multiply, @NonNull TextView nine,
            @NonNull TextView one, @Nullable TextView parent, @NonNull TextView percent,
            @NonNull TextView plus, @NonNull TextView point, @Nullable TextView point1,
            @NonNull TextView reset, @Nullable LinearLayout scrollContainer,
            @NonNull ScrollView scrollView1, @NonNull TextView seven, @NonNull TextView six,
            @Nullable TableRow tableRow1, @Nullable TableRow tableRow2, @Nullable TableRow tableRow3,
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
        this.comment = comment;
        this.commentHeader = commentHeader;
        this.commentLine = commentLine;
        this.date = date;
        this.dateLine = dateLine;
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
        this.plus = plus;
        this.point = point;
        this.point1 = point1;
        this.reset = reset;
        this.scrollContainer = scrollContainer;
        this.scrollView1 = scrollView1;
        this.seven = seven;
        this.six = six;
        this.tableRow1 = tableRow1;
        this.tableRow2 = tableRow2;
        this.tableRow3 = tableRow3;
        this.three = three;
        this.two = two;
        this.zero = zero;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the view handed to bind, cast to RelativeLayout when the instance was built.
        return rootView;
    }

    @NonNull
    public static OperationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, the inflater has no ViewGroup to build layout parameters from, so
        // the root's layout_ attributes take effect only once the root is added to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static OperationFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach. That way it returns the inflated root itself
        // rather than parent, so bind searches the layout's own tree. Parent, when given, still
        // supplies layout parameters for the root.
        View root = inflater.inflate(R.layout.operation_fragment, parent, false);
        // The root is attached here instead of inside the inflater call. parent must be non-null
        // whenever attachToParent is true, because it is dereferenced directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // Binding happens after any attach. The result is the same either way, because
        // findViewById searches only the root and its descendants.
        return bind(root);
    }

    @NonNull
    public static OperationFragmentBinding bind(@NonNull View rootView) {
        // Views that may be absent from some layout variants are looked up without a null check.
        int id;
        // Each required lookup writes its id into id before searching, so a break leaves id naming
        // the view that failed. A full success returns from inside the block, which means the code
        // after the block runs only on failure. For example, with amount absent, View01 through
        // accountLine pass, id becomes R.id.amount, and the break skips the remaining lookups.
        missingId: {
            id = R.id.View01;
            // findViewById returns the first matching view in the root's subtree, or null. The
            // first null among the required views ends the search.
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

            // This cast throws ClassCastException if the root is not a RelativeLayout. It runs
            // only after the first five required lookups succeed, so a missing View01 is reported
            // as a missing view rather than as a cast failure.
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

            id = R.id.dateLine;
            RelativeLayout dateLine = rootView.findViewById(id);
            if (dateLine == null) {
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

            // Optional lookups pass the id literal without updating id, so id still holds
            // R.id.four here. No break follows, so the stale value is never used.
            ColoredImageButton hideKeyboard = rootView.findViewById(R.id.hideKeyboard);

            id = R.id.income;
            TextView income = rootView.findViewById(id);
            if (income == null) {
                break missingId;
            }

            id = R.id.keyboardLayout;
            View keyboardLayout = rootView.findViewById(id);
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

            // A null result is kept as is; the value goes straight into the constructor.
            TextView parent = rootView.findViewById(R.id.parent);

            id = R.id.percent;
            TextView percent = rootView.findViewById(id);
            if (percent == null) {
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

            // Like the other optional views, this lookup has no effect on whether binding
            // succeeds.
            TextView point1 = rootView.findViewById(R.id.point1);

            id = R.id.reset;
            TextView reset = rootView.findViewById(id);
            if (reset == null) {
                break missingId;
            }

            // If scrollContainer is absent, binding still goes on to check scrollView1.
            LinearLayout scrollContainer = rootView.findViewById(R.id.scrollContainer);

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

            // The three table-row lookups run back to back with no checks, so any combination of
            // them may be null.
            TableRow tableRow1 = rootView.findViewById(R.id.tableRow1);

            TableRow tableRow2 = rootView.findViewById(R.id.tableRow2);

            TableRow tableRow3 = rootView.findViewById(R.id.tableRow3);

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

            // Reaching this line means all 41 null-checked lookups returned views. The root is
            // passed twice: once as the binding root and once, already cast, as addExpenseLayout.
            return new OperationFragmentBinding((RelativeLayout) rootView, View01, View02,
                    accountCurrency, accountHeader, accountLine, addExpenseLayout, amount, amountLine,
                    backspace, category, categoryIcon, categoryLine, comment, commentHeader,
                    commentLine, date, dateLine, divide, divider, doubleZero, eight, equals, expense,
                    five, four, hideKeyboard, income, keyboardLayout, minus, modeLine, multiply, nine,
                    one, parent, percent, plus, point, point1, reset, scrollContainer, scrollView1,
                    seven, six, tableRow1, tableRow2, tableRow3, three, two, zero);
        }
        // id is always one of the R.id values checked above, so the lookup gives the full name,
        // e.g. "com.obvolix.familybudget:id/amount".
        String missingId = rootView.getResources().getResourceName(id);
        // No instance is created on this path, so a caller never receives a binding whose required
        // fields hold null.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
