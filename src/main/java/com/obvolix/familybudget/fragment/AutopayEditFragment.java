/*
 * Lets the user create or edit a recurring payment: amount, account, category, weekly or monthly
 * period, the days it runs on, and whether it is an expense or income. onCreateView calls init to
 * load the record named in the arguments, or to build a default one. It then binds each row of the
 * layout. Every row's click handler opens a picker, and picker results return through
 * onActivityResult to setAccount, setCategory or setDays, which update the autopay field and
 * redraw that row through the kept root view. Calculator keys all go to onClick, which edits a
 * token list that calculateExpression reduces. On confirm, the record is stored and any day that
 * matches today is booked at once.
 */
package com.obvolix.familybudget.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.MonthdaysDF;
import com.obvolix.familybudget.dialog.WeekdaysDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Expression;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.sql.Date;
import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements View.OnClickListener so every calculator key shares one onClick that dispatches on
 * view id. The keyboard layout itself is also given this listener; its id matches no branch, so a
 * tap on it only redraws the amount line.
 */
public class AutopayEditFragment extends Fragment implements View.OnClickListener{

    /**
     * Argument key for the record id. A missing key or 0 puts init in create mode; any other value
     * makes it load that record.
     */
    public static final String BUNDLE_AUTOPAY_ID = "autopay.id";
    public static final String BUNDLE_KEYBOARD_HIDDEN = "keyboard.hidden";
    /**
     * Derived, never stored: create when the id is 0, edit otherwise. onOptionsItemSelected
     * applies the same rule to autopay.getId().
     */
    public static final int FRAGMENT_MODE_CREATE = 0;
    public static final int FRAGMENT_MODE_EDIT = 1;
    /**
     * Values of autopayType. On confirm, expense stores the amount as a negative sum and income as
     * a positive one.
     */
    public static final int AUTOPAY_TYPE_EXPENSE = 0;
    public static final int AUTOPAY_TYPE_INCOME = 1;
    public static final String TAG = "autopay.update.fragment";

    private static final String PREF_OLDEST_OPERATION = "oldest.operation";

    public static final int DEFAULT_CATEGORY_ID = 97;

    /**
     * Request codes passed with setTargetFragment to the pickers and dialogs, and matched again in
     * onActivityResult.
     */
    private static final int REQUEST_ACCOUNT = 10;
    private static final int REQUEST_CATEGORY = 20;
    private static final int REQUEST_WEEKDAYS = 30;
    private static final int REQUEST_MONTHDAYS = 40;

    private MoneyDatabase moneyDb;
    /**
     * Built in onCreateView with '.' as the separator whatever the locale, so the ".00" that init
     * strips from dec2 output always matches.
     */
    private DecimalFormat dec6, dec2;
    private DecimalFormatSymbols decSymbol;

    /**
     * Root view of this fragment, kept so setters called later from picker results can redraw
     * their rows.
     */
    private View v;
    /**
     * True while the calculator keyboard is collapsed. It decides which branch a tap on the amount
     * line takes, and it is saved in onSaveInstanceState.
     */
    private boolean keyboardHidden = false;
    /**
     * Receives the reduced result string whenever an operator key collapses a complete expression.
     * Local variables named expression in onClick and init shadow this field, which is why those
     * branches write this.expression.
     */
    private String expression = "";
    /**
     * Digit symbols read from resources, indexed by digit value; index 10 is the double zero key.
     */
    private String[] numbers = null;
    /**
     * Indexes 0 to 4 hold plus, minus, multiply, divide and percent. calculateExpression finds the
     * operation by string equality with these entries, so an operator token's text must be exactly
     * one of them.
     */
    private String[] operations = null;
    private String decimalPoint = "";
    private TextView amountLine = null;
    /**
     * Calculator tokens in input order: a number, then at most one operator and a second number,
     * because an operator pressed after a complete expression reduces it first. Reset, every
     * reduction and the backspace rule keep at least one token in it, and onClick depends on that.
     */
    private ArrayList<Expression> expressionList = null;
    private TextView tvDate = null;
    private SimpleDateFormat dateFormat = null;
    private String datePattern = "dd.MM.yyyy  EEEE";
    private Calendar date = null;
    private View keyboardView = null;
    private View keyboardDivider = null;
    private int categoryId = 0;
    /**
     * Account resolved by setAccountLine. Its color tints the toolbar, the rows and the hide
     * button, and its id and color are handed to the pickers.
     */
    private Account account;
    /**
     * Record under edit. Its children hold one entry per selected day, and they are what the save
     * step iterates over.
     */
    private Autopay autopay = new Autopay();
    private int autopayType = AUTOPAY_TYPE_EXPENSE;

    /**
     * Attaches an empty argument Bundle, so init finds no id and runs in create mode unless
     * BUNDLE_AUTOPAY_ID is added to that bundle first. init reads getArguments(), so the bundle
     * has to exist.
     */
    public static AutopayEditFragment newInstance() {
        AutopayEditFragment fragment = new AutopayEditFragment();
        Bundle args = new Bundle();
        Calendar calendar = Calendar.getInstance();
        fragment.setArguments(args);
        return fragment;
    }

    public AutopayEditFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters. init must fill autopay and expressionList before the row setters read
        // them. setAccountLine must run before setKeyboard, which reads account's color.
        // setKeyboard also assigns amountLine, which onClick writes to.
        FamilyBudget application = (FamilyBudget)getActivity().getApplication();
        moneyDb = application.getMoneyDb();
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000",decSymbol);
        dec2 = new DecimalFormat("0.00", decSymbol);
        getActivity().setTitle("");
        init(savedInstanceState);
        v = inflater.inflate(R.layout.autopay_edit_fragment, null);
        setCalculatorButtons(v);
        setCategoryLine(v);
        setAccountLine(v);
        setPeriodLine(v);
        setDaysLine(v);
        setModeLine(v);
        setKeyboard(v);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Picks the mode from the argument id. In create mode it starts from the "other" category,
     * replaced by the full record from the category table, with a weekly period. In edit mode it
     * loads the stored record, swaps its category for the full record, and derives autopayType
     * from the sign test isExpense.
     */
    private void init(Bundle savedInstanceState) {
        int autopayId = getArguments().getInt(BUNDLE_AUTOPAY_ID, 0);
        int fragmentMode = autopayId == 0 ? FRAGMENT_MODE_CREATE : FRAGMENT_MODE_EDIT;
        if(fragmentMode == FRAGMENT_MODE_CREATE) {
            Category category = Category.createOther();
            Category fullParentCategory = moneyDb.getCategoryTable().get(category.getFullItemId());
            autopay.setCategory(fullParentCategory);
            autopay.setPeriod(Autopay.PERIOD_WEEK);
        } else {
            autopay = moneyDb.getAutopayTable().getAutopay(autopayId);
            Category fullParentCategory = moneyDb.getCategoryTable().get(autopay.getFullCategoryId());
            autopay.setCategory(fullParentCategory);
            autopayType = autopay.isExpense() ? AUTOPAY_TYPE_EXPENSE : AUTOPAY_TYPE_INCOME;
        }

        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        date = Calendar.getInstance();
        expressionList = new ArrayList<>();

        numbers = new String[11];
        numbers[0] = getString(R.string.symbolZero);
        numbers[1] = getString(R.string.symbolOne);
        numbers[2] = getString(R.string.symbolTwo);
        numbers[3] = getString(R.string.symbolThree);
        numbers[4] = getString(R.string.symbolFour);
        numbers[5] = getString(R.string.symbolFive);
        numbers[6] = getString(R.string.symbolSix);
        numbers[7] = getString(R.string.symbolSeven);
        numbers[8] = getString(R.string.symbolEight);
        numbers[9] = getString(R.string.symbolNine);
        numbers[10] = getString(R.string.symbolDoubleZero);

        operations = new String[5];
        operations[0] = getString(R.string.symbolPlus);
        operations[1] = getString(R.string.symbolMinus);
        operations[2] = getString(R.string.symbolMultiply);
        operations[3] = getString(R.string.symbolDivide);
        operations[4] = getString(R.string.symbolPercent);

        decimalPoint =getString(R.string.symbolDecimalPoint);

        // Seeds the calculator with the absolute stored sum to two decimals, dropping a whole
        // ".00". For example, -250 gives "250.00" and then "250", while 12.5 stays "12.50". A new
        // record contributes its default sum.
        Expression expression = new Expression();
        expression.setItem(dec2.format(Math.abs(autopay.getSum())).replace(".00",""));

        expressionList = new ArrayList<>();

        float amount = Float.parseFloat(expression.getItem());

        expressionList.add(expression);

        // Starts as collapsed, so the first tap on the amount line takes the expand branch.
        keyboardHidden = true;

    }

    /**
     * Moves the view one width to the right, makes it visible, then slides it back to its resting
     * position over 400 ms.
     */
    private void setExpandAnimation(final View v, float width) {
        v.setTranslationX(width);
        v.setVisibility(View.VISIBLE);
        AnimatorSet mAnimationSet = new AnimatorSet();
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "translationX", width, 0);
        translation.setDuration(400);
        mAnimationSet.play(translation);
        mAnimationSet.start();
    }

    /**
     * Slides the view from its resting position to one own width to the right over 400 ms. Its
     * visibility is left unchanged.
     */
    private void setCollapseAnimation(final View v) {
        AnimatorSet mAnimationSet = new AnimatorSet();
        ObjectAnimator translation = ObjectAnimator.ofFloat(v, "translationX", 0, v.getWidth());
        translation.setDuration(400);
        mAnimationSet.play(translation);
        mAnimationSet.start();
    }

    /**
     * Wires every calculator key to this fragment's onClick, which tells the keys apart by view
     * id.
     */
    private void setCalculatorButtons(View v) {
        TextView keyZero = (TextView) v.findViewById(R.id.zero);
        keyZero.setOnClickListener(this);
        TextView keyOne = (TextView) v.findViewById(R.id.one);
        keyOne.setOnClickListener(this);
        TextView keyTwo = (TextView) v.findViewById(R.id.two);
        keyTwo.setOnClickListener(this);
        TextView keyThree = (TextView) v.findViewById(R.id.three);
        keyThree.setOnClickListener(this);
        TextView keyFour = (TextView) v.findViewById(R.id.four);
        keyFour.setOnClickListener(this);
        TextView keyFive = (TextView) v.findViewById(R.id.five);
        keyFive.setOnClickListener(this);
        TextView keySix = (TextView) v.findViewById(R.id.six);
        keySix.setOnClickListener(this);
        TextView keySeven = (TextView) v.findViewById(R.id.seven);
        keySeven.setOnClickListener(this);
        TextView keyEight = (TextView) v.findViewById(R.id.eight);
        keyEight.setOnClickListener(this);
        TextView keyNine = (TextView) v.findViewById(R.id.nine);
        keyNine.setOnClickListener(this);
        TextView keyDoubleZero = (TextView) v.findViewById(R.id.doubleZero);
        keyDoubleZero.setOnClickListener(this);
        TextView keyPoint = (TextView) v.findViewById(R.id.point);
        keyPoint.setOnClickListener(this);

        TextView keyReset = (TextView) v.findViewById(R.id.reset);
        keyReset.setOnClickListener(this);
        TextView keyPlus = (TextView) v.findViewById(R.id.plus);
        keyPlus.setOnClickListener(this);
        TextView keyMinus = (TextView) v.findViewById(R.id.minus);
        keyMinus.setOnClickListener(this);
        TextView keyMultiply = (TextView) v.findViewById(R.id.multiply);
        keyMultiply.setOnClickListener(this);
        TextView keyDivide = (TextView) v.findViewById(R.id.divide);
        keyDivide.setOnClickListener(this);
        TextView keyPercent = (TextView) v.findViewById(R.id.percent);
        keyPercent.setOnClickListener(this);
        TextView keyEquals = (TextView) v.findViewById(R.id.equals);
        keyEquals.setOnClickListener(this);
        TextView keyBackspace = (TextView) v.findViewById(R.id.backspace);
        keyBackspace.setOnClickListener(this);
    }

    /**
     * Renders the token list for the amount line: tokens are joined with single spaces, and a
     * percent-marked number gets the percent symbol appended. For example, tokens "200", "-", "10"
     * with the percent flag render as "200 - 10%". An empty result shows the zero symbol.
     */
    private String parseExpression(ArrayList<Expression> expressionList) {
        String expression = "";
        for (int i = 0; i < expressionList.size(); i++) {
            Expression item = expressionList.get(i);
            expression += item.getItem();
            if(item.isPercent()) {
                expression += operations[4];
            }
            if(i < expressionList.size() - 1) {
                expression+= " ";
            }
        }

        if(expression.equals("")) {
            expression = numbers[0];
        }

        return expression;
    }

    @Override
    public void onClick(View v) {
        // The count of number tokens decides below whether an operator key appends itself or first
        // reduces a complete expression.
        int viewId = v.getId();
        int numberCount = 0;
        Expression expression = null;

        // Apart from counting, the loop leaves expression pointing at the last token, which every
        // branch then edits. This relies on the list never being empty.
        for (int i = 0; i < expressionList.size(); i++) {
            expression = expressionList.get(i);
            if(!expression.isOperation()) {
                numberCount++;
            }
        }

        // Zero and double zero only append to a number already started, so they cannot open a
        // number with leading zeros. On an operator they open an empty number token that stays
        // blank until a non-zero digit or the point arrives.
        if(viewId == R.id.zero) {
            // After an operator, a digit first opens a new number token, so the second operand is
            // a separate list entry.
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[0]);
            }
        } else if(viewId == R.id.one) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            // An unstarted token has its text replaced by the digit and becomes started. A started
            // one gets the digit appended. A number marked as percent accepts no more digits.
            if(!expression.isInputStarted()) {
                expression.setItem(numbers[1]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[1]);
            }
        } else if(viewId == R.id.two) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[2]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[2]);
            }
        } else if(viewId == R.id.three) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[3]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[3]);
            }
        } else if(viewId == R.id.four) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                        expression.setItem(numbers[4]);
                        expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[4]);
            }
        } else if(viewId == R.id.five) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                    expression.setItem(numbers[5]);
                    expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[5]);
            }
        } else if(viewId == R.id.six) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[6]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[6]);
            }
        } else if(viewId == R.id.seven) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[7]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[7]);
            }
        } else if(viewId == R.id.eight) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[8]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[8]);
            }
        } else if(viewId == R.id.nine) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isInputStarted() && !expression.isPercent()) {
                expression.setItem(numbers[9]);
                expression.setInputStarted(true);
            } else if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[9]);
            }
        } else if(viewId == R.id.doubleZero) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(expression.isInputStarted() && !expression.isPercent()) {
                expression.addSymbol(numbers[10]);
            }
        } else if(viewId == R.id.point) {
            if(expression.isOperation()) {
                expression = new Expression();
                expressionList.add(expression);
            }
            if(!expression.isHaveSymbol(decimalPoint)) {
                if(expression.isInputStarted() ) {
                    expression.addSymbol(decimalPoint);
                } else {
                    expression.setItem(numbers[0] + decimalPoint);
                    expression.setInputStarted(true);
                }
            }
        } else if(viewId == R.id.reset) {
            // Discards all input and leaves a single empty number token, which keeps the list
            // non-empty.
            expressionList = new ArrayList<>();
            expression = new Expression();
            expressionList.add(expression);
        } else if(viewId == R.id.plus) {
            // There are three cases. A trailing operator is swapped for plus. A lone number gets
            // plus appended. With two numbers the list is reduced first. For example, "12 + 5"
            // followed by plus becomes "17 +", with the result marked as started so digits append
            // to it.
            if(expression.isOperation()) {
                expression.setItem(operations[0]);
                expression.setOperation(true);
            } else if (!expression.isOperation() && numberCount == 1) {
                Expression newExpression = new Expression();
                newExpression.setItem(operations[0]);
                newExpression.setOperation(true);
                expressionList.add(newExpression);
            } else if (!expression.isOperation() && numberCount >= 2) {
                this.expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                    Expression newExpression = new Expression();
                    newExpression.setItem(this.expression);
                    newExpression.setInputStarted(true);
                    expressionList.add(newExpression);
                    newExpression = new Expression();
                    newExpression.setItem(operations[0]);
                    newExpression.setOperation(true);
                    expressionList.add(newExpression);
            }
        } else if(viewId == R.id.minus) {
            // Same three cases as plus, with the minus symbol.
            if(expression.isOperation()) {
                expression.setItem(operations[1]);
                expression.setOperation(true);
            } else if (!expression.isOperation() && numberCount == 1) {
                Expression newExpression = new Expression();
                newExpression.setItem(operations[1]);
                newExpression.setOperation(true);
                expressionList.add(newExpression);
            } else if (!expression.isOperation() && numberCount >= 2) {
                this.expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                    Expression newExpression = new Expression();
                    newExpression.setItem(this.expression);
                    newExpression.setInputStarted(true);
                    expressionList.add(newExpression);
                    newExpression = new Expression();
                    newExpression.setItem(operations[1]);
                    newExpression.setOperation(true);
                    expressionList.add(newExpression);
            }
        } else if(viewId == R.id.multiply) {
            // Same three cases as plus, with the multiply symbol.
            if(expression.isOperation()) {
                expression.setItem(operations[2]);
                expression.setOperation(true);
            } else if (!expression.isOperation() && numberCount == 1) {
                Expression newExpression = new Expression();
                newExpression.setItem(operations[2]);
                newExpression.setOperation(true);
                expressionList.add(newExpression);
            } else if (!expression.isOperation() && numberCount >= 2) {
                this.expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                    Expression newExpression = new Expression();
                    newExpression.setItem(this.expression);
                    newExpression.setInputStarted(true);
                    expressionList.add(newExpression);
                    newExpression = new Expression();
                    newExpression.setItem(operations[2]);
                    newExpression.setOperation(true);
                    expressionList.add(newExpression);
            }
        } else if(viewId == R.id.divide) {
            // Same three cases as plus, with the divide symbol.
            if(expression.isOperation()) {
                expression.setItem(operations[3]);
                expression.setOperation(true);
            } else if (!expression.isOperation() && numberCount == 1) {
                Expression newExpression = new Expression();
                newExpression.setItem(operations[3]);
                newExpression.setOperation(true);
                expressionList.add(newExpression);
            } else if (!expression.isOperation() && numberCount >= 2) {
                this.expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                    Expression newExpression = new Expression();
                    newExpression.setItem(this.expression);
                    newExpression.setInputStarted(true);
                    expressionList.add(newExpression);
                    newExpression = new Expression();
                    newExpression.setItem(operations[3]);
                    newExpression.setOperation(true);
                    expressionList.add(newExpression);
            }
        } else if(viewId == R.id.percent) {
            // Percent applies only to a number that is not the first token, that is, the second
            // operand. The flag is set only once that number has digits. calculateExpression reads
            // the flag.
            if (!expression.isOperation() && expressionList.indexOf(expression) != 0) {
                for (int i = 0; i < expressionList.size(); i++) {
                    Expression prevExpression = expressionList.get(i);
                    if(prevExpression.isOperation()) {
                        prevExpression.getItem();
                        break;
                    }
                }
                if(expression.isInputStarted()) {
                    expression.setPercent(true);
                }
            }
        } else if(viewId == R.id.equals) {
            // Reduces only a complete expression and leaves the result as the only token. A
            // trailing operator or a lone number is left as it is.
            if(!expression.isOperation() && numberCount >= 2) {
                this.expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression newExpression = new Expression();
                newExpression.setItem(this.expression);
                expressionList.add(newExpression);
            }
        } else if(viewId == R.id.backspace) {
            // Undoes in reverse order. A percent flag is cleared first. Then the number loses its
            // last symbol, and the token is removed when it empties, unless it is the only one. An
            // operator is removed whole.
            if(expression.isPercent()) {
                expression.setPercent(false);
            } else if (!expression.isOperation()) {
                boolean isEmpty = expression.removeLastSymbol();
                if(isEmpty && expressionList.size() > 1) {
                    expressionList.remove(expression);
                }
            } else if (expression.isOperation()) {
                expressionList.remove(expression);
            }
        }
        // Every key, including ones that changed nothing, redraws the amount line from the token
        // list.
        String expressionLine = parseExpression(expressionList);
        amountLine.setText(expressionLine);
    }

    /**
     * Reduces "number operator number". An odd size of at least three means an operator sits
     * between two numbers; the first operator found and its neighbours are used. The result has
     * two decimals, written with the resource decimal symbol, and ".00" is stripped. A single
     * token or a trailing operator returns the first token unchanged, and an empty list returns
     * "".
     */
    public String calculateExpression(ArrayList<Expression> expressionList) {
        String result = "";
        DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator(decimalPoint.charAt(0));
        DecimalFormat dec2currency = new DecimalFormat("0.00", decSymbol);
        ArrayList<Expression> numbers = new ArrayList<>();
        Expression firstNumber = new Expression(), secondNumber = new Expression();
        if(expressionList.size() % 2 == 1 && expressionList.size() > 2) {
            String operation = "";
            for (int i = 0; i < expressionList.size(); i++) {
                Expression item = expressionList.get(i);
                if(item.isOperation()) {
                    operation = item.getItem();
                    if (i - 1 >= 0) {
                        numbers.add(expressionList.get(i - 1));
                        firstNumber = expressionList.get(i - 1);
                    }
                    if (i + 1 < expressionList.size()) {
                        numbers.add(expressionList.get(i + 1));
                        secondNumber = expressionList.get(i + 1);
                    }
                    break;
                }
            }

            // With plus and minus, a percent operand is a share of the first number: "200 - 10%"
            // takes 10% of 200, which is 20, and gives "180".
            if (operation.equals(operations[0]) && ! secondNumber.isPercent()) {
                result = dec2currency.format(firstNumber.getFloatItem() + secondNumber.getFloatItem());
            } else if (operation.equals(operations[0]) && secondNumber.isPercent()) {
                float secondNumberValue = (firstNumber.getFloatItem() / 100) * secondNumber.getFloatItem();
                result = dec2currency.format(firstNumber.getFloatItem() + secondNumberValue);
            } else if (operation.equals(operations[1]) && ! secondNumber.isPercent()) {
                result = dec2currency.format(firstNumber.getFloatItem() - secondNumber.getFloatItem());
            } else if (operation.equals(operations[1]) && secondNumber.isPercent()) {
                float secondNumberValue = (firstNumber.getFloatItem() / 100) * secondNumber.getFloatItem();
                result = dec2currency.format(firstNumber.getFloatItem() - secondNumberValue);
            } else if (operation.equals(operations[2]) && ! secondNumber.isPercent()) {
                result = dec2currency.format(firstNumber.getFloatItem() * secondNumber.getFloatItem());
            } else if (operation.equals(operations[2]) && secondNumber.isPercent()) {
                float secondNumberValue = secondNumber.getFloatItem() * 0.01f;
                result = dec2currency.format(firstNumber.getFloatItem() * secondNumberValue);
            } else if (operation.equals(operations[3]) && ! secondNumber.isPercent()) {
                // A zero divisor yields 0 formatted as "0.00", which the final replace turns into
                // "0".
                result = secondNumber.getFloatItem() == 0 ? dec2currency.format(0) : dec2currency.format(firstNumber.getFloatItem() / secondNumber.getFloatItem());
            } else if (operation.equals(operations[3]) && secondNumber.isPercent()) {
                float secondNumberValue = secondNumber.getFloatItem() * 0.01f;
                result = secondNumberValue == 0 ? dec2currency.format(0) : dec2currency.format(firstNumber.getFloatItem() / secondNumberValue);
            }

        } else if (expressionList.size() >= 1) {
            // Covers a lone number and a number with a trailing operator. For example, "12", "+"
            // returns "12" unformatted.
            result = expressionList.get(0).getItem();
        }
        return result.replace(".00","");
    }

    /**
     * Stores the period on the record and redraws the period row, which also re-binds its click
     * handler.
     */
    private void setPeriod(int period) {
        autopay.setPeriod(period);
        setPeriodLine(v);
    }

    private void setPeriodLine(View v) {
        View periodLine = v.findViewById(R.id.periodLine);
        // period 1 is weekly, 2 is monthly
        periodLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every switch clears the selected days. A day number means a weekday under a
                // weekly period and a day of the month under a monthly one, so the old selection
                // would be read the wrong way.
                if(autopay.getPeriod() == Autopay.PERIOD_WEEK) {
                    setPeriod(Autopay.PERIOD_MONTH);
                    setDays(new ArrayList<Integer>());
                } else {
                    setPeriod(Autopay.PERIOD_WEEK);
                    setDays(new ArrayList<Integer>());
                }
            }
        });
        TextView tvPeriod = (TextView) v.findViewById(R.id.periodValue);
        if(autopay.getPeriod() == Autopay.PERIOD_WEEK) {
            tvPeriod.setText(R.string.weekly);
        } else {
            tvPeriod.setText(R.string.monthly);
        }
    }

    /**
     * Resolves the full category record from its full id before storing it, then redraws the row.
     * Both the category picker result and toggleCategory come through here.
     */
    public void setCategory(String categoryId) {
        Category category = moneyDb.getCategoryTable().get(categoryId);
        autopay.setCategory(category);
        setCategoryLine(v);
    }

    /**
     * Draws the category row. A subcategory first takes its parent's color, icon and name, written
     * into the category object held by autopay. The icon name is resolved to a drawable id at run
     * time. A tap opens the category grid in select mode, and the choice comes back with
     * REQUEST_CATEGORY.
     */
    private void setCategoryLine(View v) {
        View categoryLine = v.findViewById(R.id.categoryLine);
        Category category = autopay.getCategory();
        if(! category.isTop()) {
            Category parent = moneyDb.getCategoryTable().get(category.getFullParentId());
            category.setColorString(parent.getColorString());
            category.setIcon(parent.getIcon());
            category.setParentName(parent.getName());
        }
        Context ctx = getActivity();
        // This drawable serves only as a sample, supplying the package and resource type so
        // getIdentifier can look up the icon name among the app's drawables.
        String packageName = ctx.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String resType = ctx.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        int imgId = ctx.getResources().getIdentifier(category.getIcon(), resType, packageName);
        BackgroundIconView categoryIcon = (BackgroundIconView) v.findViewById(R.id.categoryIcon);
        categoryIcon.setImageResource(imgId);

        TextView name = (TextView)v.findViewById(R.id.category);
        name.setText(category.getName());

        TextView parentName = (TextView)v.findViewById(R.id.parent);
        if(category.isTop()) {
            parentName.setVisibility(View.GONE);
        } else {
            parentName.setVisibility(View.VISIBLE);
            parentName.setText(category.getParentName());
        }

        // An empty color string would not parse, so a fixed grey is used instead.
        if(!category.getColorString().equals("")) {
            categoryIcon.setColor(Color.parseColor(category.getColorString()));
        } else {
            categoryIcon.setColor(Color.parseColor("#777777"));
        }
        categoryLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryGridFragment categoryGridFragment = CategoryGridFragment.newInstance();
                // The grid reports back to this fragment through onActivityResult. Its arguments
                // carry the current category id and autopayType, so the grid knows the selection
                // and whether to offer expense or income categories.
                categoryGridFragment.setTargetFragment(AutopayEditFragment.this, REQUEST_CATEGORY);
                Bundle args = categoryGridFragment.getArguments();
                args.putInt("fragment.mode", CategoryGridFragment.FRAGMENT_MODE_SELECT);
                args.putString("bundle.full.category.id", autopay.getCategory().getFullItemId());
                args.putInt(CategoryGridFragment.BUNDLE_OPERATION_MODE, autopayType);
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                ft.addToBackStack("categoryGridFragment");
                ft.add(R.id.container, categoryGridFragment, "categoryGridFragment");
                ft.commit();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the keyboard flag is written to the saved state, under BUNDLE_KEYBOARD_HIDDEN.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        calculateExpression(expressionList);
        outState.putBoolean(BUNDLE_KEYBOARD_HIDDEN, keyboardHidden);
    }

    /**
     * Finds the record's account among the accounts from getAll(true). Without a match it falls
     * back to the first account, or to a new blank Account when there are none. It writes the
     * chosen id back, so the record always holds the id of the account shown. The account color
     * tints the toolbar, the amount row and the mode row.
     */
    private void setAccountLine(View v) {
        ArrayList<Account> accounts = moneyDb.getAccountsTable().getAll(true);
        int accountId = autopay.getAccountId();
        account = null;
        // There is no break, so if two accounts share an id, the last match wins.
        for (int i = 0; i < accounts.size(); i++) {
            if(accounts.get(i).getId() == accountId) {
                account = accounts.get(i);
            }
        }
        if(account == null && accounts.size() > 0) {
            account = accounts.get(0);
        } else if(account == null) {
            account = new Account();
        }
        autopay.setAccountId(account.getId());
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(account.getColor()));
        View amount = v.findViewById(R.id.amountLine);
        amount.setBackgroundColor(Color.parseColor(account.getColor()));
        View modeLayout = v.findViewById(R.id.modeLine);
        modeLayout.setBackgroundColor(Color.parseColor(account.getColor()));
        TextView accountName = (TextView)v.findViewById(R.id.accountHeader);
        accountName.setText(account.getName());
        TextView accountCurrency = (TextView)v.findViewById(R.id.accountCurrency);
        accountCurrency.setText(account.getCurrencyCode());
        View accountLine = v.findViewById(R.id.accountLine);
        accountLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountsFragment accountsFragment = AccountsFragment.newInstance();
                accountsFragment.setTargetFragment(AutopayEditFragment.this, REQUEST_ACCOUNT);
                // The current id lets the accounts list show the selection. The picked id returns
                // as "extra.account.id" with REQUEST_ACCOUNT.
                accountsFragment.getArguments().putInt("account.id", account.getId());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                ft.addToBackStack("accountsFragments");
                ft.add(R.id.container, accountsFragment, "accountsFragments");
                ft.commit();
            }
        });
    }

    /**
     * The keyboard is rebuilt as well, so the hide button takes the new account color. As a side
     * effect, the amount line is redrawn from the current token list.
     */
    public void setAccount(int accountId) {
        autopay.setAccountId(accountId);
        setAccountLine(v);
        setKeyboard(v);
    }

    /**
     * A tap opens a weekday dialog for a weekly period or a day-of-month dialog for a monthly one;
     * each has a fixed title, and the month dialog also gets the account color. The row shows the
     * sorted days using the locale's short weekday names. A weekly selection of every day shows
     * the "everyday" string, an empty one shows "not selected", and a monthly list is followed by
     * the day hint.
     */
    private void setDaysLine(View v) {
        View daysLine = v.findViewById(R.id.daysLine);
        daysLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(autopay.getPeriod() == Autopay.PERIOD_WEEK) {
                    WeekdaysDF weekdaysDF = WeekdaysDF.newInstance("Неделя");
                    weekdaysDF.setTargetFragment(AutopayEditFragment.this, REQUEST_WEEKDAYS);
                    weekdaysDF.show(getFragmentManager(), "weekdays.dialog.fragment");
                } else if(autopay.getPeriod() == Autopay.PERIOD_MONTH) {
                    MonthdaysDF monthdaysDF = MonthdaysDF.newInstance("Месяц", account.getColorInt());
                    monthdaysDF.setTargetFragment(AutopayEditFragment.this,REQUEST_MONTHDAYS);
                    monthdaysDF.show(getFragmentManager(), "monthdays.dialog.fragment");
                }
            }
        });

        // Sorts before printing, so the days are listed in order whatever order the dialog
        // returned them in.
        autopay.sortDays();

        DateFormatSymbols dfs = new DateFormatSymbols(Locale.getDefault());

        TextView daysValue = (TextView)daysLine.findViewById(R.id.daysValue);

        if(autopay.getPeriod() == Autopay.PERIOD_WEEK) {
            String weekdays = autopay.printDays(dfs.getShortWeekdays());
            if(autopay.isWeekEveryday()) {
                weekdays = getString(R.string.everyday);
            }
            if(weekdays.isEmpty()) {
                daysValue.setText(getString(R.string.notSelected));
            } else {
                daysValue.setText(weekdays);
            }
        } else {
            String monthdays = autopay.printDays(dfs.getShortWeekdays());
            if(monthdays.isEmpty()) {
                daysValue.setText(getString(R.string.notSelected));
            } else {
                daysValue.setText(monthdays + " " + getString(R.string.dayHint));
            }
        }
    }

    /**
     * Replaces all children with one per selected day. Each child is built with
     * child.copy(autopay) at that moment and then given its day number. An empty list leaves the
     * record with no days, which the confirm handler reports with a toast.
     */
    public void setDays(ArrayList<Integer> checkedDays) {
        autopay.getChildren().clear();
        for (int i = 0; i < checkedDays.size(); i++) {
            int day = checkedDays.get(i);
            Autopay child = new Autopay();
            child.copy(autopay);
            child.setDay(day);
            autopay.addChild(child);
        }
        setDaysLine(v);
    }

    private void setMode(int mode) {
        autopayType = mode;
        setModeLine(v);
    }

    /**
     * Draws the expense and income toggle. The inactive label is scaled to 0.6 and dimmed. Income
     * shrinks toward its right edge (pivot at its width) and expense toward its left edge (pivot
     * 0), so the two labels stay together at the middle. Tapping the row flips the type, resets
     * the category when needed, and animates both labels over 400 ms.
     */
    private void setModeLine(View v) {
        View modeLine = v.findViewById(R.id.modeLine);

        TextView income = (TextView)modeLine.findViewById(R.id.income);
        // Before layout a view's width is still 0, so income is measured explicitly, capped at 200
        // px wide, to get usable pivot values.
        income.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        income.setPivotX(income.getMeasuredWidth());
        income.setPivotY(income.getMeasuredHeight()/2);

        TextView expense = (TextView)modeLine.findViewById(R.id.expense);
        expense.setPivotX(0);
        expense.setPivotY(income.getMeasuredHeight()/2);

        switch (autopayType) {
            case AUTOPAY_TYPE_EXPENSE:
                income.setScaleX((float) 0.6);
                income.setScaleY((float) 0.6);
                income.setAlpha((float) 0.6);
                break;
            case AUTOPAY_TYPE_INCOME:
                expense.setScaleX((float) 0.6);
                expense.setScaleY((float) 0.6);
                expense.setAlpha((float) 0.6);
                break;
        }

        modeLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggleCategory relies on the new autopayType, so the type is flipped first.
                toggleAutopayType();
                toggleCategory();

                // Inside this listener v is the mode row that was tapped, so these lookups search
                // that row. After layout, the real width and height can be used.
                TextView income = (TextView)v.findViewById(R.id.income);
                income.setPivotX(income.getWidth());
                income.setPivotY(income.getHeight()/2);

                TextView expense = (TextView)v.findViewById(R.id.expense);
                expense.setPivotX(0);
                expense.setPivotY(income.getHeight()/2);

                // By now the type has already been flipped. Income therefore means income has just
                // been chosen: expense shrinks and income grows back to full size.
                if(autopayType == AUTOPAY_TYPE_INCOME) {
                    ObjectAnimator aniExpenseX = ObjectAnimator.ofFloat(expense, "scaleX", 0.6f);
                    ObjectAnimator aniExpenseY = ObjectAnimator.ofFloat(expense, "scaleY", 0.6f);
                    ObjectAnimator alphaExpense = ObjectAnimator.ofFloat(expense, "alpha", 0.6f);
                    AnimatorSet aSetHide = new AnimatorSet();
                    aSetHide.setDuration(400);
                    aSetHide.play(aniExpenseX).with(aniExpenseY).with(alphaExpense);
                    aSetHide.start();

                    ObjectAnimator aniIncomeX = ObjectAnimator.ofFloat(income, "scaleX", 1f);
                    ObjectAnimator aniIncomeY = ObjectAnimator.ofFloat(income, "scaleY", 1f);
                    ObjectAnimator alphaIncome = ObjectAnimator.ofFloat(income, "alpha", 1f);
                    AnimatorSet aSetShow = new AnimatorSet();

                    aSetShow.setDuration(400);
                    aSetShow.play(aniIncomeX).with(aniIncomeY).with(alphaIncome);
                    aSetShow.start();

                } else if(autopayType == AUTOPAY_TYPE_EXPENSE) {
                    ObjectAnimator aniIncomeX = ObjectAnimator.ofFloat(income, "scaleX", 0.6f);
                    ObjectAnimator aniIncomeY = ObjectAnimator.ofFloat(income, "scaleY", 0.6f);
                    ObjectAnimator alphaIncome = ObjectAnimator.ofFloat(income, "alpha", 0.6f);
                    AnimatorSet aSetHide = new AnimatorSet();
                    aSetHide.setDuration(400);
                    aSetHide.play(aniIncomeX).with(aniIncomeY).with(alphaIncome);
                    aSetHide.start();

                    ObjectAnimator aniExpenseX = ObjectAnimator.ofFloat(expense, "scaleX", 1f);
                    ObjectAnimator aniExpenseY = ObjectAnimator.ofFloat(expense, "scaleY", 1f);
                    ObjectAnimator alphaExpense = ObjectAnimator.ofFloat(expense, "alpha", 1f);
                    AnimatorSet aSetShow = new AnimatorSet();

                    aSetShow.setDuration(400);
                    aSetShow.play(aniExpenseX).with(aniExpenseY).with(alphaExpense);
                    aSetShow.start();
                }
            }
        });
    }

    /**
     * Binds the calculator. The amount line first shows the reduced token list, for example "250"
     * for a seeded 250.00. Tapping it while the keyboard is open collapses the expression to one
     * number and slides the keyboard out; tapping it while closed slides the keyboard back in. The
     * hide button only collapses. Both paths keep keyboardHidden in step with the animation.
     */
    private void setKeyboard(View v) {
        keyboardView = v.findViewById(R.id.keyboardLayout);
        keyboardView.setClickable(true);
        keyboardView.setOnClickListener(this);
        keyboardDivider = v.findViewById(R.id.View02);
        amountLine = (TextView)v.findViewById(R.id.amount);
        amountLine.setText(calculateExpression(expressionList));
        amountLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (keyboardView != null && ! keyboardHidden) {

                    String result;

                    // Reducing on collapse leaves a single number token, so the closed keyboard
                    // never leaves a pending operator in the list.
                    if (expressionList != null) {
                        result = calculateExpression(expressionList);
                        amountLine.setText(result);
                        expressionList = new ArrayList<>();
                        Expression expression = new Expression();
                        expression.setItem(result);
                        expressionList.add(expression);
                    } else {
                        amountLine.setText(numbers[0]);
                    }

                    setCollapseAnimation(keyboardView);
                    keyboardDivider.setVisibility(View.GONE);

                    keyboardHidden = true;
                } else if (keyboardView != null && keyboardHidden) {
                    // Inside this listener v is the amount line, so the keyboard starts one
                    // amount-line width to the right before sliding in.
                    setExpandAnimation(keyboardView, v.getWidth());
                    keyboardDivider.setVisibility(View.VISIBLE);
                    keyboardHidden = false;
                }
            }
        });

        ColoredImageButton hideKeyboard = (ColoredImageButton) keyboardView.findViewById(R.id.hideKeyboard);
        hideKeyboard.setButtonColors(ContextCompat.getColor(getContext(), R.color.almost_white_darker),
                ContextCompat.getColor(getContext(), R.color.divider_grey), 0.5f);
        // Tinted with the current account color. setAccount rebuilds the keyboard so this tint
        // follows an account change.
        hideKeyboard.setImageColor(account.getColorInt());
        hideKeyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keyboardView != null && ! keyboardHidden) {

                    String result;

                    if (expressionList != null) {
                        result = calculateExpression(expressionList);
                        amountLine.setText(result);
                        expressionList = new ArrayList<>();
                        Expression expression = new Expression();
                        expression.setItem(result);
                        expressionList.add(expression);
                    } else {
                        amountLine.setText(numbers[0]);
                    }

                    setCollapseAnimation(keyboardView);
                    keyboardDivider.setVisibility(View.GONE);

                    keyboardHidden = true;
                }
            }
        });
    }

    /**
     * The menu is inflated into the activity's toolbar, not into the supplied Menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_operation);
    }

    /**
     * On confirm, the expression is reduced and its absolute value is signed by mode: "12 + 5"
     * saved as an expense stores -17. A recordable record is inserted or updated, reloaded by id,
     * checked for a payment due today, and the activity finishes with RESULT_OK. Otherwise a toast
     * names what is missing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.operation_confirm_m) {
            float result = Float.parseFloat(calculateExpression(expressionList));
            result = Math.abs(result);
            if (autopayType == AUTOPAY_TYPE_EXPENSE) {
                autopay.setSum(-result);
            } else if (autopayType == AUTOPAY_TYPE_INCOME) {
                autopay.setSum(result);
            }
            int mode = autopay.getId() == 0 ? FRAGMENT_MODE_CREATE : FRAGMENT_MODE_EDIT;
            if (autopay.isRecordable()) {
                if (mode == FRAGMENT_MODE_CREATE) {
                    moneyDb.getAutopayTable().insert(autopay);
                    autopay = moneyDb.getAutopayTable().getAutopay(autopay.getId());
                    transactActualAutopay(autopay);
                    Intent result_intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, result_intent);
                    getActivity().finish();
                } else {
                    moneyDb.getAutopayTable().update(autopay);
                    autopay = moneyDb.getAutopayTable().getAutopay(autopay.getId());
                    transactActualAutopay(autopay);
                    Intent result_intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, result_intent);
                    getActivity().finish();
                }
            } else {
                // The sum is checked first, so when both the sum and the days are missing, only
                // the sum message appears.
                if(autopay.getSum() == 0) {
                    CharSequence text = getString(R.string.toastAutopaySum);
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(getContext(), text, duration);
                    toast.show();
                } else if(autopay.getChildren().size() == 0) {
                    CharSequence text = getString(R.string.toastAutopayDays);
                    int duration = Toast.LENGTH_LONG;
                    Toast toast = Toast.makeText(getContext(), text, duration);
                    toast.show();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the pickers and day dialogs reach here through their target fragment, and
        // only RESULT_OK results are applied. A missing account extra falls back to id 1.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_ACCOUNT:
                    int id = data.getIntExtra("extra.account.id", 1);
                    setAccount(id);
                    break;
                case REQUEST_CATEGORY:
                    String categoryId = data.getStringExtra("extra.full.category.id");
                    setCategory(categoryId);
                    break;
                case REQUEST_WEEKDAYS:
                    ArrayList<Integer> checkedWeekdays = data.getIntegerArrayListExtra("weekdays");
                    setDays(checkedWeekdays);
                    break;
                case REQUEST_MONTHDAYS:
                    ArrayList<Integer> checkedMonthdays = data.getIntegerArrayListExtra("monthdays");
                    setDays(checkedMonthdays);
                    break;
            }
        }
    }

    /**
     * Flips between the two type values. Any other value is left unchanged.
     */
    private void toggleAutopayType() {
        if(autopayType == AUTOPAY_TYPE_EXPENSE) {
            autopayType = AUTOPAY_TYPE_INCOME;
        } else if (autopayType == AUTOPAY_TYPE_INCOME) {
            autopayType = AUTOPAY_TYPE_EXPENSE;
        }
    }

    /**
     * Keeps the current category only if it is flagged as both income and expense, since it still
     * fits after the type flip. Otherwise the record falls back to the "other" category. Either
     * path goes through setCategory, so the row is redrawn.
     */
    private void toggleCategory() {
        if (autopay.getCategory().isIncome() && autopay.getCategory().isExpense()) {
            setCategory(autopay.getCategory().getFullItemId());
        } else {
            Category category = Category.createOther();
            setCategory(category.getFullItemId());
        }
    }

    /**
     * Attaches the full account and category records the operation needs. For a valid record, each
     * child whose lastTime is still 0, meaning it has never run, is offered to
     * saveActualOperation, so a day falling on today is booked at save time.
     */
    private void transactActualAutopay(Autopay autopay) {
        Account account = moneyDb.getAccountsTable().getAccount(autopay.getAccountId());
        Category category = moneyDb.getCategoryTable().get(autopay.getFullCategoryId());
        autopay.setAccount(account);
        autopay.setCategory(category);
        if(autopay.isValid()) {
            ArrayList<Autopay> children = autopay.getChildren();
            for (int i = 0; i < children.size(); i++) {
                Autopay child = children.get(i);
                if(child.getLastTime() == 0) {
                    saveActualOperation(autopay, child);
                }
            }
        }

    }

    /**
     * Books an operation only when today matches the child's day. Weekly children are compared
     * with Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, so on a Wednesday only day 4
     * matches. Monthly children are compared with the day of the month. The operation is inserted
     * with the currency id from the preference table (default 5), then lastTime is stamped and
     * saved through updateNextTime.
     */
    private void saveActualOperation(Autopay autopay, Autopay child) {
        Calendar calendar = Calendar.getInstance();
        PreferenceTable preferenceTable = moneyDb.getPreferenceTable();
        if(child.getPeriod() == Autopay.PERIOD_WEEK) {
            if(calendar.get(Calendar.DAY_OF_WEEK) == child.getDay()) {
                Operation operation = new Operation();
                operation.setAccount(autopay.getAccount());
                operation.setCategory(autopay.getCategory());
                operation.setSum(autopay.getSum());
                // java.sql.Date.toString() writes the date as yyyy-mm-dd.
                operation.setDate(new Date(calendar.getTimeInMillis()).toString());
                operation.setComment("Регулярный платеж");
                operation.setTime(calendar.getTimeInMillis());
                PreferenceManager.getDefaultSharedPreferences(getContext());
                int currencyId = preferenceTable.getInt("main.currency.id", 5);
                moneyDb.getReportTable().insert(operation, currencyId);
                // The stamp marks the child as run, so transactActualAutopay will not book it
                // again on a later save.
                child.setLastTime(calendar.getTimeInMillis());
                moneyDb.getAutopayTable().updateNextTime(child);
            }
        } else if (child.getPeriod() == Autopay.PERIOD_MONTH) {
            if(calendar.get(Calendar.DAY_OF_MONTH) == child.getDay()) {
                Operation operation = new Operation();
                operation.setAccount(autopay.getAccount());
                operation.setCategory(autopay.getCategory());
                operation.setSum(autopay.getSum());
                operation.setDate(new Date(calendar.getTimeInMillis()).toString());
                operation.setComment("Регулярный платеж");
                operation.setTime(calendar.getTimeInMillis());
                PreferenceManager.getDefaultSharedPreferences(getContext());
                int currencyId = preferenceTable.getInt("main.currency.id", 5);
                moneyDb.getReportTable().insert(operation, currencyId);
                child.setLastTime(calendar.getTimeInMillis());
                moneyDb.getAutopayTable().updateNextTime(child);
            }
        }
    }
}
