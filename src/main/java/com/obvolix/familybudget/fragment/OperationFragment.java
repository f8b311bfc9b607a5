/*
 * Runs the screen that creates or edits one money operation. A calculator keypad builds the amount
 * as a list of Expression items, and rows for category, date, account and comment open child
 * fragments or dialogs whose answers come back through onActivityResult. The fragment's arguments
 * Bundle is the shared state: onCreateView first copies the hosting activity's intent extras into
 * it, init then reads it (and in edit mode fills it from the stored operation), and the row
 * setters read it each time they redraw, so a picker result is written to the arguments before its
 * row is redrawn. onSaveInstanceState stores only the time, the evaluated sum and the keyboard
 * state; everything else survives recreation in the arguments. The toolbar confirm item turns the
 * arguments, the chosen account and the loaded category into an Operation, then updates or inserts
 * it through MoneyDatabase (an insert only for a sum above zero) and finishes the activity.
 */
package com.obvolix.familybudget.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.CommentDF;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Expression;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Фрагмент создания/изменения операции
 */
public class OperationFragment extends Fragment implements View.OnClickListener {

    public static final String TAG = "OperationFragment";

    // текущее состояние фрагмента для редактирования или создания новой операции
    public static final int MODE_CREATE = 0; // создание
    public static final int MODE_EDIT = 1; // изменение

    public static final int MODE_EXPENSE_OPERATION = 0; // расходная операция
    public static final int MODE_INCOME_OPERATION = 1; // приходная операция

    // ключи для запоминания состояния
    // режим работы
    public static final String BUNDLE_EDIT_MODE = "update.mode";
    // id изменяемой операции
    public static final String BUNDLE_EDIT_OPERATION_ID = "update.operation.id";
    // режим работы - расходная/приходная
    public static final String BUNDLE_OPERATION_MODE = "operation.mode";
    // id текущего счёт
    public static final String BUNDLE_ACCOUNT_ID = "account.id";
    // счёт, из которого был запущен фрагмент / счёт, в котором будет сохранена операция
    public static final String BUNDLE_REQUEST_ACCOUNT = "request.account";
    // время операции
    public static final String BUNDLE_TIME = "operation.time";
    // сумма операции
    public static final String bundleSum = "sum";
    // комментарий операции
    public static final String BUNDLE_COMMENT = "OperationFragment.comment";
    // клавиатура скрыта/раскрыта
    public static final String BUNDLE_KEYBOARD_HIDDEN = "keyboard.hidden";
    // выбранная категория
    public static final String bundleCategoryId = "bundle.category.id";
    /**
     * With bundleCategoryId this names the selected category as an id plus a db string;
     * setCategory(View) reads this pair to load the category that is shown and later saved.
     */
    public static final String bundleCategoryDb = "bundle.category.db";
    /**
     * The category's full id string; setCategory(String) writes it, and the category row passes
     * the current category's full id under this key to the category grid.
     */
    public static final String bundleFullCategoryId = "bundle.full.category.id";

    // код принятого запроса - запуск фрагмента со списком счётов. Чтобы вернуть счёт при выборе нового
    private static final int REQUEST_ACCOUNT = 201;

    // код принятого запроса - запуск фрагмента со списком категорий. Чтобы вернуть категорию при выборе
    private static final int REQUEST_CATEGORY = 202;

    // код принятого запроса - запуск диалогового окна с календарём для выбора даты
    private static final int REQUEST_DATE = 203;

    // код принятого запроса - запуск диалогового окошка для ввода комментария
    private static final int requestComment = 204;

    // выбранная категория по умолчанию для расхода и дохода - прочее
    public static final int DEFAULT_EXPENSE_CATEGORY_ID = 97;
    public static final int DEFAULT_INCOME_CATEGORY_ID = 97;

    /**
     * Taken from the application object in onCreateView; every category, account, operation and
     * preference access in this fragment goes through it, so nothing that queries it may run
     * before onCreateView sets it.
     */
    private MoneyDatabase moneyDb;
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec6;
    /**
     * Formats with two decimals and the '.' separator fixed in onCreateView, whatever the locale;
     * init relies on that so that stripping ".00" turns a loaded whole sum back into plain digits.
     */
    private DecimalFormat dec2;

    // клавиатура скрыта/раскрыта
    private boolean keyboardHidden = false;

    // результат последнего вычисления выражения
    private String expression = "";

    // вводимые цифры массив
    private String[] numbers = null;

    // доступные действия массив
    private String[] operations = null;

    // разделитель целой и дробной части в зависимости от языка
    private String decimalPoint = "";

    private float firstValue = 0f;

    private float secondValue = 0f;

    // состояние ввода
    private boolean inputStarted = false;

    // сумма
    private TextView amountLine = null;

    // скролл фрейм фрагмента
    private ScrollView scrollView = null;

    /* массив с выражением введённым пользователем
    при ведении арифметических действий в строке "46 + 200" каждое выражение заносится в массив отдельным пунктом
    таким образом в массиве лежат:
    46
    +
    200
    то есть 3 пункта, где нечётные это знаки выражения
    результатом может быть 3 варианта массивов:
    46 (в этом случай вводится обычное число) или
    46
    +
    или
    46
    +
    200
        */
    private ArrayList<Expression> expressionList = null;

    // отображение даты
    private TextView dateTV = null;
    /**
     * Built in init from datePattern with the default locale; setDateText formats the chosen time
     * with it.
     */
    private SimpleDateFormat dateFormat = null;
    /**
     * Day, month and year followed by the weekday name, in the default locale.
     */
    private String datePattern = "dd.MM.yyyy  EEEE";
    // запоминание выбранный даты
    private Calendar date = null;

    // ссылка на клавиатуру, чтобы её скрывать
    private View keyboardView = null;

    // ссылка на линию разделитель над кнопками ввода
    private View keyboardDivider = null;

    // выбранный счёт
    private Account account;

    // выбранная категория
    private Category expense = null;

    // выбранная категория (id для получения категории с помощью таблицы)
    private int categoryId = 0;

    // выбранная категория (db для получения категории с помощью таблицы)
    private String categoryDb = "";

    // признак режима обновления. CREATE = 0, UPDATE = 1
    private int editMode = 0;

    // изменяемая операция
    private Operation editOperation = null;

    private static final String PREF_OLDEST_OPERATION = "oldest.operation";

    // добавление аргументов
    public static OperationFragment newInstance() {

        // Creates the fragment with defaults for sum, operation mode, edit mode, category and time
        // in its arguments. The sum "0" becomes the amount's first item, which the first digit key
        // replaces rather than extends.
        OperationFragment operationFragment = new OperationFragment();

        // setArguments:
        Bundle args = new Bundle();
        args.putString(bundleSum, "0");
        Calendar cal = Calendar.getInstance();
        args.putInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);
        // по умолчанию создаётся новая операция
        args.putInt(BUNDLE_EDIT_MODE, MODE_CREATE);
        args.putInt(bundleCategoryId, DEFAULT_EXPENSE_CATEGORY_ID);
        args.putString(bundleCategoryDb, "Info.db");
        // Current time in milliseconds; the date row and the saved operation take their day from
        // this key.
        args.putLong(BUNDLE_TIME, cal.getTimeInMillis());
        operationFragment.setArguments(args);

        return operationFragment;
    }

    public OperationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected,
        // and the confirm item could never save.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the screen in a fixed order: intent extras into the arguments, then the number
     * formats and database handle, then init, then inflation and the row setters. init must follow
     * the database and dec2 setup because edit mode queries and formats a stored operation, and
     * setKeyboard must follow init because it evaluates expressionList.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // All inputs come from the hosting activity's intent. Each extra has a default here
        // (create mode, operation id 0, and the current time further down), except the account,
        // which getSerializableExtra returns as null when it is absent.
        Intent intent = getActivity().getIntent();
        int operationMode = intent.getIntExtra("extra.operation.mode", 2);
        int editMode = intent.getIntExtra("operation.update.mode", MODE_CREATE);
        int operationId = intent.getIntExtra("operation.update.id", 0);
        Account account = (Account) intent.getSerializableExtra("extra.request.account");

        // On the first view creation the intent values replace the account, edit mode, operation
        // id, category, operation mode and time held in the arguments; after recreation the
        // arguments keep what the user picked. The sum put by newInstance is the only default
        // left as it was.
        if (savedInstanceState == null) {
        // getArguments() is the Bundle set by newInstance, so what is written here persists with
        // the fragment and is what the rest of the code reads.
        Bundle args = getArguments();
        args.putSerializable(BUNDLE_REQUEST_ACCOUNT, account);
        args.putInt(BUNDLE_EDIT_MODE, editMode);
        args.putInt(BUNDLE_EDIT_OPERATION_ID, operationId);

        // The starting category comes from Category.createOther in both modes; init replaces it
        // with the stored operation's category when editing.
        Category category = Category.createOther();
        args.putInt(bundleCategoryId, category.getItemId());
        args.putString(bundleCategoryDb, category.getItemDb());
        args.putInt(BUNDLE_OPERATION_MODE, operationMode);

        Calendar cal = Calendar.getInstance();
        args.putLong(BUNDLE_TIME, getActivity().getIntent().getLongExtra("operation.time", cal.getTimeInMillis()));
        }


        // получение указателя на Базу данных
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
        // The separator is forced to '.' so that dec2 output does not depend on the device locale.
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
        dec2 = new DecimalFormat("0.00", decSymbol);

        getActivity().setTitle("");


        // Sets up the date, the keypad symbol tables and expressionList from the arguments or the
        // saved state; the setters below read what it prepares.
        init(savedInstanceState);

        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.operation_fragment, null);

        // Every keypad key reports to this fragment's onClick, which tells the keys apart by view
        // id.
        setCalculatorButtons(v);

        scrollView = (ScrollView) v.findViewById(R.id.scrollView1);
        setCategory(v);
        setDate(v);
        setAccount(v);
        setComment(v);
        setMode(v);
        // setKeyboard finds amountLine, which onClick and both keyboard toggles write to, and
        // fills it with the value of the expressionList built by init.
        setKeyboard(v);
        return v;

    }

    @Override
    public void onResume () {
        super.onResume();
    }

    /**
     * Prepares the state that does not depend on views. On first creation in edit mode it copies
     * the stored operation's time, category, account, comment, type and unsigned sum into the
     * arguments. It then reads time, sum and keyboard state from the saved state after recreation,
     * or from the arguments otherwise, builds the digit and operator symbol tables, and starts
     * expressionList with one item.
     */
    private void init (Bundle savedInstanceState) {

        // An absent key counts as edit, but onCreateView writes this key on first creation and the
        // arguments keep it.
        int editMode = getArguments().getInt(BUNDLE_EDIT_MODE, MODE_EDIT);
        // Only on first creation: after recreation the arguments already hold the user's edits,
        // and reloading here would overwrite them with the stored values.
        if (editMode == MODE_EDIT && savedInstanceState == null) {
            // передаём аргументы - данные изменяемой операции
            Bundle args = getArguments();

            ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
            // The id comes from the intent through onCreateView, which stores 0 when the extra is
            // missing.
            int operationId = getArguments().getInt(BUNDLE_EDIT_OPERATION_ID, 0);
            Operation operation = moneyDb.getReportTable().getOperation(operationId, categories);
            Calendar calendar = Calendar.getInstance();
            // java.sql.Date.valueOf expects the JDBC date form yyyy-[m]m-[d]d and throws
            // IllegalArgumentException otherwise; the result is local midnight of that day, so a
            // loaded operation starts with no time of day.
            java.sql.Date date = java.sql.Date.valueOf(operation.getDate());
            calendar.setTimeInMillis(date.getTime());
            args.putLong(BUNDLE_TIME, calendar.getTimeInMillis());
            args.putInt(bundleCategoryId, operation.getCategoryId());
            args.putString(bundleCategoryDb, operation.getCategory().getItemDb());
            args.putString(bundleFullCategoryId, operation.getCategory().getFullItemId());
            // Stored as BUNDLE_ACCOUNT_ID; setAccount(View) uses it only when the request account
            // from the intent has no id above zero.
            args.putInt(BUNDLE_ACCOUNT_ID, operation.getAccountId());
            args.putString(BUNDLE_COMMENT, operation.getComment());
            // The mode is taken from the expense flag rather than from the sign of the sum, which
            // is dropped just below.
            if (operation.isExpense()) {
                args.putInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);
            } else {
                args.putInt(BUNDLE_OPERATION_MODE, MODE_INCOME_OPERATION);
            }

            // The sum is shown unsigned because the mode carries the sign. For example -150 gives
            // 150, dec2 makes "150.00" and the strip leaves "150"; -12.5 gives "12.50", which is
            // kept as it is.
            float sum = Math.abs(operation.getSum());
            String sumStr = dec2.format(sum);
            sumStr = sumStr.replace(".00", "");
            args.putString(bundleSum, sumStr);

        }

        Bundle args;
        // After recreation the time, sum and keyboard state come from onSaveInstanceState; every
        // other value is still read from the arguments by the row setters.
        if (savedInstanceState != null) {
            args = savedInstanceState;
        } else {
            args = getArguments();
        }

        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        date = Calendar.getInstance();
        // date mirrors BUNDLE_TIME; the date picker is opened with its fields, and
        // onSaveInstanceState saves its millis.
        date.setTimeInMillis(args.getLong(BUNDLE_TIME));
        expressionList = new ArrayList<Expression>();

        // цифры
        numbers = new String[11];
        // The index equals the digit shown, and index 10 holds the double-zero key; onClick and
        // parseExpression use these texts, so the characters typed and displayed come from string
        // resources.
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

        // знаки арифметических действий
        operations = new String[5];
        // Indexes 0 to 3 are the four operators that calculateExpression compares with the
        // operator item's text, so the displayed symbol decides the arithmetic; index 4 is the
        // percent sign that parseExpression appends to items marked as percent.
        operations[0] = getString(R.string.symbolPlus);
        operations[1] = getString(R.string.symbolMinus);
        operations[2] = getString(R.string.symbolMultiply);
        operations[3] = getString(R.string.symbolDivide);
        operations[4] = getString(R.string.symbolPercent);

        // Used by the point key and, by its first character, as the separator of
        // calculateExpression's output; the point key checks for it with isHaveSymbol so a number
        // gets at most one point.
        decimalPoint = getString(R.string.symbolDecimalPoint);

        // The amount starts as one item holding the saved or argument sum, marked as not started,
        // so the first digit key replaces it instead of appending; in edit mode a loaded "150"
        // becomes "7" after pressing 7.
        Expression initValue = new Expression();
        initValue.setItem(args.getString(bundleSum));
        expressionList = new ArrayList<>();
        initValue.setInputStarted(false);
        expressionList.add(initValue);

        keyboardHidden = args.getBoolean(BUNDLE_KEYBOARD_HIDDEN, true); // по умолчанию скрыт

    }


    /**
     * Places the view startPosition pixels along X, makes it visible and slides it back to its
     * layout position over 400 ms; visibility is set first so the slide can be seen from its
     * start.
     */
    private void setExpandAnimation (View view, final float startPosition) {

        // сдвигаем блок вправо (за экран)
        view.setTranslationX(startPosition);
        view.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator expand = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, startPosition, 0);
        expand.setDuration(400);
        animatorSet.play(expand);
        animatorSet.start();

    }

    /**
     * Slides the view from its layout position by its own width along X over 400 ms. Visibility is
     * not changed, so the keyboard stays VISIBLE but moved out by that width.
     */
    private void setCollapseAnimation (View view) {

        // сдвигаем блок вправо (за экран)
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator collapse = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, view.getWidth());
        collapse.setDuration(400);
        animatorSet.play(collapse);
        animatorSet.start();

    }

    // назначение обработчика для кнопок калькулятора
    private void setCalculatorButtons (View v) {

        ((TextView) v.findViewById(R.id.zero)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.one)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.two)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.three)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.four)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.five)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.six)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.seven)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.eight)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.nine)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.doubleZero)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.point)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.reset)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.plus)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.minus)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.multiply)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.divide)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.percent)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.equals)).setOnClickListener(this);
        ((TextView) v.findViewById(R.id.backspace)).setOnClickListener(this);

    }

    /**
     * Builds the amount text from the items in order, separated by single spaces, with the percent
     * symbol after each item marked as percent. A list of "46", a plus item and a percent item
     * "10" reads "46 + 10%" in the resource symbols; an empty result shows the zero symbol.
     */
    private String parseExpression (ArrayList<Expression> expression) {

        String result = "";
        for (int i = 0; i < expression.size(); i++) {
            Expression item = expression.get(i);
            result += item.getItem();
            if (item.isPercent()) {
                // если процент, то к значению надо дописать знак процента
                result += operations[4];
            }
            if (i < expression.size() - 1) {
                result += " ";
            }
        }
        if (result.equals("")) {
            return numbers[0];
        }

        return result;

    }

    /**
     * Обработчик клавиатуры
     */
    @Override
    public void onClick(View view) {
        // определить, какая была нажата кнопка
        int id = view.getId();

        // The loop leaves currentValue on the last item, which every key below acts on, and counts
        // the items that are not operators; that count decides whether an operator key starts an
        // operation or first evaluates the pending one.
        Expression currentValue = null;
        int countValues = 0;
        for (int i = 0; i < expressionList.size(); i++) {
            currentValue = expressionList.get(i);
            if (!currentValue.isOperation()) {
                countValues++;
            }
        }

        // Zero only appends to a number already being typed and not marked percent; on an
        // unstarted item it does nothing, so the starting "0" or a loaded sum is kept and no
        // leading zeros build up.
        if (id == R.id.zero) {

            // After an operator, a digit starts the second operand as a new item appended to the
            // list.
            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }
            if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[0]);
            }

        } else if (id == R.id.one) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            // An unstarted item is replaced by the digit and marked started; a started one gets
            // the digit appended unless it carries a percent mark, after which digits are ignored.
            // The other digit keys below follow the same scheme: pressing 5 and then 0 on the
            // starting "0" gives "5" and then "50".
            if (!currentValue.isInputStarted()) {
                currentValue.setItem(numbers[1]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[1]);
            }

        } else if (id == R.id.two) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[2]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[2]);
            }

        } else if (id == R.id.three) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[3]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[3]);
            }

        } else if (id == R.id.four) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[4]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[4]);
            }

        } else if (id == R.id.five) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[5]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[5]);
            }

        } else if (id == R.id.six) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[6]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[6]);
            }

        } else if (id == R.id.seven) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[7]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[7]);
            }

        } else if (id == R.id.eight) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[8]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[8]);
            }

        } else if (id == R.id.nine) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (!currentValue.isInputStarted() && !currentValue.isPercent()) {
                currentValue.setItem(numbers[9]);
                currentValue.setInputStarted(true);
            } else if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[9]);
            }

        } else if (id == R.id.doubleZero) {

            // Double zero, like zero, only extends a started number, so "12" becomes "1200" while
            // an unstarted item is left as it is.
            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            if (currentValue.isInputStarted() && !currentValue.isPercent()) {
                // цепочка цифр
                currentValue.addSymbol(numbers[10]);
            }

        } else if (id == R.id.point) {

            if (currentValue.isOperation()) {
                currentValue = new Expression();
                expressionList.add(currentValue);
            }

            // A point is added only if the number has none yet: "12" becomes "12.", a second press
            // changes nothing, and an unstarted item becomes the zero symbol followed by the
            // point.
            if (!currentValue.isHaveSymbol(decimalPoint)) {
                // число уже запущено или не запущено?
                if (currentValue.isInputStarted()) {
                    // добавляем точку в записанное число
                    currentValue.addSymbol(decimalPoint);
                } else {
                    // добавляем как 0.
                    currentValue.setItem(numbers[0] + decimalPoint);
                    currentValue.setInputStarted(true);
                }
            }

        } else if (id == R.id.reset) {

            // Reset drops the whole expression, operators and percent marks included, and starts
            // over with one new item.
            expressionList = new ArrayList<>();
            Expression currentValue2 = new Expression();
            expressionList.add(currentValue2);

        } else if (id == R.id.plus) {

            // Operator keys have three cases: right after another operator the symbol is swapped;
            // after a single number the operator is appended; after a complete "a op b" the pair
            // is evaluated first and the result becomes the first number of a new list followed by
            // this operator. For example "46 + 200" and then minus gives the list "246" and minus.
            if (currentValue.isOperation()) {
                // идёт повтор - замена действия
                currentValue.setItem(operations[0]);
                currentValue.setOperation(true);
            } else if (!currentValue.isOperation() && countValues == 1) {
                // идёт вызов нового действия/число одно
                Expression operationValue = new Expression();
                operationValue.setItem(operations[0]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            } else if (!currentValue.isOperation() && countValues >= 2) {
                // были ранее введены 2 или больше числа, считаем выражение
                expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression currentValue2 = new Expression();
                currentValue2.setItem(expression);
                // Marked started so that, if backspace later removes the operator, further digits
                // extend "246" rather than replace it.
                currentValue2.setInputStarted(true);
                expressionList.add(currentValue2); // первое число
                Expression operationValue = new Expression();
                operationValue.setItem(operations[0]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            }

        } else if (id == R.id.minus) {

            if (currentValue.isOperation()) {
                // идёт повтор - замена действия
                currentValue.setItem(operations[1]);
                currentValue.setOperation(true);
            } else if (!currentValue.isOperation() && countValues == 1) {
                // идёт вызов нового действия/число одно
                Expression operationValue = new Expression();
                operationValue.setItem(operations[1]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            } else if (!currentValue.isOperation() && countValues >= 2) {
                // были ранее введены 2 или больше числа, считаем выражение
                expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression currentValue2 = new Expression();
                currentValue2.setItem(expression);
                currentValue2.setInputStarted(true);
                expressionList.add(currentValue2); // первое число
                Expression operationValue = new Expression();
                operationValue.setItem(operations[1]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            }

        } else if (id == R.id.multiply) {

            if (currentValue.isOperation()) {
                // идёт повтор - замена действия
                currentValue.setItem(operations[2]);
                currentValue.setOperation(true);
            } else if (!currentValue.isOperation() && countValues == 1) {
                // идёт вызов нового действия/число одно
                Expression operationValue = new Expression();
                operationValue.setItem(operations[2]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            } else if (!currentValue.isOperation() && countValues >= 2) {
                // были ранее введены 2 или больше числа, считаем выражение
                expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression currentValue2 = new Expression();
                currentValue2.setItem(expression);
                currentValue2.setInputStarted(true);
                expressionList.add(currentValue2); // первое число
                Expression operationValue = new Expression();
                operationValue.setItem(operations[2]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            }

        } else if (id == R.id.divide) {

            if (currentValue.isOperation()) {

                // идёт повтор - замена действия
                currentValue.setItem(operations[3]);
                currentValue.setOperation(true);
            } else if (!currentValue.isOperation() && countValues == 1) {
                // идёт вызов нового действия/число одно
                Expression operationValue = new Expression();
                operationValue.setItem(operations[3]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            } else if (!currentValue.isOperation() && countValues >= 2) {
                // были ранее введены 2 или больше числа, считаем выражение
                expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression currentValue2 = new Expression();
                currentValue2.setItem(expression);
                currentValue2.setInputStarted(true);
                expressionList.add(currentValue2); // первое число
                Expression operationValue = new Expression();
                operationValue.setItem(operations[3]);
                operationValue.setOperation(true);
                expressionList.add(operationValue);
            }

        } else if (id == R.id.percent) {

            // A percent mark applies only to a number that is not the first item and has been
            // typed. The mark is stored on the item, shown by parseExpression and applied by
            // calculateExpression to the second operand, so marking the "10" in "200 + 10"
            // evaluates later as 220.
            if (!currentValue.isOperation()) {
                if (expressionList.indexOf(currentValue) != 0) {
                    // поиск действия, вычисление которого будет производится
                    for (int i = 0; i < expressionList.size(); i++) {
                        Expression currentItem = expressionList.get(i);
                        if (currentItem.isOperation()) {
                            String operation = currentItem.getItem();
                            break;
                        }
                    }
                    // только если введено число, а не действие, низзя проценты ставить после действий
                    if (currentValue.isInputStarted()) {
                        // дополнительный фунционал - запоминание, где стоял процент
                        currentValue.setPercent(true);
                    }
                }
            }

        } else if (id == R.id.equals) {

            // Equals needs a complete "a op b"; with a trailing operator or a single number it
            // does nothing. The result replaces the whole list as its only item, without the
            // started mark that the operator keys set on their result.
            if (!currentValue.isOperation() && countValues >= 2) {
                // были ранее введены 2 или больше числа, считаем выражение
                expression = calculateExpression(expressionList);
                expressionList = new ArrayList<>();
                Expression currentValue2 = new Expression();
                currentValue2.setItem(expression);
                expressionList.add(currentValue2); // первое число
            }

        } else if (id == R.id.backspace) {

            // Backspace undoes the last input in steps: a percent mark is cleared first, otherwise
            // a number loses a character, and an operator item is removed whole.
            if (currentValue.isPercent()) {
                currentValue.setPercent(false);
            } else if (!currentValue.isOperation()) {

                if (currentValue.removeLastSymbol()) {
                    // если стёрли все символы в числе - то удаляем и само число, тем самым возвращаемся к арифм действию
                    if (expressionList.size() > 1) {
                        // The size check keeps the list from being emptied, since every key starts
                        // by reading its last item.
                        expressionList.remove(currentValue);
                    }
                }

            } else if (currentValue.isOperation()) {
                // операция - удаляем и саму операцию
                expressionList.remove(currentValue);
            }
        }

        // This local shadows the field of the same name: the field keeps the last evaluated
        // result, while this one holds only the display text.
        String expression = parseExpression(expressionList);
        amountLine.setText(expression);

    }

    /**
     * Evaluates a list with at most one operator. For three or more items (an odd count) it finds
     * the first operator, takes its neighbours as operands, applies the operator with the second
     * operand's percent mark, and formats with two decimals using decimalPoint as separator. One
     * or two items return the first item's text as typed, and an empty list gives an empty string;
     * any ".00" is then removed.
     */
    public String calculateExpression (ArrayList<Expression> expressionList) {

        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator(decimalPoint.charAt(0));
        DecimalFormat format = new DecimalFormat("0.00", decimalFormatSymbols);

        String newResult = "";
        ArrayList<Expression> operationItems = new ArrayList<>();
        Expression expressionItem1 = new Expression();
        Expression expressionItem2 = new Expression();

        // Even counts such as "46 +" skip evaluation and fall to the branch that returns the first
        // number alone.
        if (expressionList.size() % 2 == 1 && expressionList.size() > 2) {
            // может быть введено для рассчёта количество данных минимум 3. Далее - нечётное количество
            String operation = "";
            // Only the first operator found is used; onClick evaluates as soon as a second
            // operator is entered, so the lists it passes hold at most one.
            for (int i = 0; i < expressionList.size(); i++) {
                Expression item = expressionList.get(i);
                if (item.isOperation()) {
                    operation = item.getItem();
                    int indexBefore = i-1;
                    if (indexBefore >= 0) {
                        operationItems.add(expressionList.get(indexBefore));
                        expressionItem1 = expressionList.get(indexBefore);
                    }

                    int indexAfter = i+1;
                    if (indexAfter < expressionList.size()) {
                        operationItems.add(expressionList.get(indexAfter));
                        expressionItem2 = expressionList.get(indexAfter);
                    }

                    break;
                    // по идее таких операций вообще должно быть полюбасу 1. остальное - мусор
                }
            }

            // If the operator text matches none of the four symbols, no branch runs and the result
            // stays empty.
            if (operation.equals(operations[0]) && !expressionItem2.isPercent()) {

                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float sum = value1 + value2;
                newResult = format.format(sum);

            } else if (operation.equals(operations[0]) && expressionItem2.isPercent()) {

                // Plus with a percent second operand adds that percent of the first: 200 + 10%
                // gives 200 / 100 * 10 = 20 and then 220.
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float sumPercent = (value1 / 100) * value2;
                float sum = value1 + sumPercent;
                newResult = format.format(sum);
            } else if (operation.equals(operations[1]) && !expressionItem2.isPercent()) {
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float difference = value1 - value2;
                newResult = format.format(difference);
            } else if (operation.equals(operations[1]) && expressionItem2.isPercent()) {

                // Minus with a percent takes that percent of the first operand away: 200 − 10%
                // gives 200 − 20 = 180.
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float sumPercent = (value1 / 100) * value2;
                float sum = value1 - sumPercent;
                newResult = format.format(sum);
            } else if (operation.equals(operations[2]) && !expressionItem2.isPercent()) {
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float multiply = value1 * value2;
                newResult = format.format(multiply);
            } else if (operation.equals(operations[2]) && expressionItem2.isPercent()) {

                // Times a percent multiplies by the percent as a fraction: 200 × 10% is 200 * 0.1
                // = 20.
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float value3 = (1f / 100f) * value2;
                float multiply = value1 * value3;
                newResult = format.format(multiply);
            } else if (operation.equals(operations[3]) && !expressionItem2.isPercent()) {
                // Division by zero gives 0 instead of Infinity, so 5 ÷ 0 formats as "0.00" and is
                // returned as "0".
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float division = value2 == 0 ? 0 : value1 / value2;
                newResult = format.format(division);
            } else if (operation.equals(operations[3]) && expressionItem2.isPercent()) {

                // Divide by a percent divides by the fraction: 200 ÷ 10% is 200 / 0.1 = 2000, and
                // 0% gives 0.
                float value1 = expressionItem1.getFloatItem(); // посчитает правильно '7.3'
                float value2 = expressionItem2.getFloatItem(); // посчитает правильно '100'
                float value3 = (1f / 100f) * value2;
                float division = value3 == 0 ? 0 : value1 / value3;
                newResult = format.format(division);
            }

        } else if (expressionList.size() >= 1) {
            // The first item's text is returned as typed, not reformatted, so "46 +" gives "46"
            // and a typed "0." stays "0.".
            expressionItem1 = expressionList.get(0);
            newResult = expressionItem1.getItem();
        }

        // Whole results then read as integers: "246.00" becomes "246", while "12.50" is kept.
        newResult = newResult.replace(".00", "");

        return newResult;

    }

    /* Сеттим текстовое поле в Даты */
    public void setDateText() {

        // dateTV is null until setDate has found it, so a call before the view exists changes
        // nothing.
        if (dateTV != null) {
            // установка даты
            Bundle args = getArguments();
            // The time is read from the arguments, not from the field, so callers write
            // BUNDLE_TIME first and then call this to refresh both date and the text.
            date.setTimeInMillis(args.getLong(BUNDLE_TIME));
            String dateStr = dateFormat.format(date.getTime());
            dateTV.setText(dateStr);
        }

    }

    /* сеттим поле Дата и устанавливаем листенер для его запускающего фрагмента */
    private void setDate (View v) {

        // по нажатию на строку даты вызывается диалог выбора даты
        View dateLine = v.findViewById(R.id.dateLine);
        // Opens the date picker dialog with the current year, zero-based month (January is 0, as
        // in Calendar), day and millis; setTargetFragment routes its answer to onActivityResult
        // with REQUEST_DATE.
        dateLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDF datePickerDF = DatePickerDF.newInstance();
                Bundle args = datePickerDF.getArguments();
                datePickerDF.setTargetFragment(OperationFragment.this, REQUEST_DATE);

                int year = date.get(Calendar.YEAR);
                int month = date.get(Calendar.MONTH);
                int day = date.get(Calendar.DAY_OF_MONTH);
                args.putInt("year", year);
                args.putInt("month_of_year", month);
                args.putInt("day_of_month", day);
                args.putLong(BUNDLE_TIME, date.getTimeInMillis());

                datePickerDF.show(getFragmentManager(), "DatePickerDF");

            }
        });

        dateTV = (TextView) v.findViewById(R.id.date);
        // Shows the date at once from the arguments.
        setDateText();

    }

    /**
     * Takes a picked or computed full category id, loads that category, stores its id, db and full
     * id in the arguments and redraws the category row. It uses getView(), so it only works once
     * onCreateView has returned a view.
     */
    public void setCategory(String fullCategoryId) {

        Category category = moneyDb. getCategoryTable().get(fullCategoryId);
        categoryId = category.getItemId();
        categoryDb = category.getItemDb();
        Bundle args = getArguments();
        args.putInt(bundleCategoryId, categoryId);
        args.putString(bundleCategoryDb, categoryDb);
        args.putString(bundleFullCategoryId, category.getFullItemId());
        setCategory(getView());
    }

    /*
     * Сеттим поле Категория и устанавливаем листенер для запуска фрагмента выбора категории
     * */
    private void setCategory (final View v) {

        // по нажатию на строку категории открывается фрагмент выбора категории
        View categoryLine = v.findViewById(R.id.categoryLine);

        int operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);

        int categoryId = getArguments().getInt(bundleCategoryId, DEFAULT_EXPENSE_CATEGORY_ID);
        String categoryDb = getArguments().getString(bundleCategoryDb, "Info.db");
        // The category loaded here is kept in the expense field, which the confirm item saves and
        // the mode switch checks; it is reloaded each time the row is redrawn.
        expense = moneyDb.getCategoryTable().get(categoryId, categoryDb);

        //получаем  id ресурса (R.drawable.xxx) по имени ресурса
        Context context = getActivity();
        // getIdentifier needs a package and a resource type, taken from a drawable known to exist,
        // to turn the category's icon name into a drawable id; Resources.getIdentifier returns 0
        // when no drawable has that name.
        String packageName = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String folder = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        int iconId = context.getResources().getIdentifier(expense.getIcon(), folder, packageName);
        BackgroundIconView categoryIcon = ((BackgroundIconView) v.findViewById(R.id.categoryIcon));
        categoryIcon.setImageResource(iconId);

        TextView categoryName = (TextView) v.findViewById(R.id.category);
        categoryName.setText(expense.getName());

        // надо отобразить ещё категорию родителя
        TextView parentName = (TextView) v.findViewById(R.id.parent);
        // Top-level categories hide the parent line; other categories show their parent's name.
        if (expense.isTop()) {
            parentName.setVisibility(View.GONE);
        } else {
            parentName.setVisibility(View.VISIBLE);
            parentName.setText(expense.getParentName());
        }

        // Color.parseColor throws IllegalArgumentException for text it cannot parse; an empty
        // colour string falls back to grey.
        if (!expense.getColorString().equals("")) {
            int color = Color.parseColor(expense.getColorString());
            categoryIcon.setColor(color);
        } else {
            categoryIcon.setColor(Color.parseColor("#777777"));
        }

        // Opens the category grid in select mode on top of this fragment with add, so this
        // fragment and its state stay underneath; the back stack entry lets back close the grid,
        // and the chosen full id returns through onActivityResult with REQUEST_CATEGORY.
        categoryLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Read again at click time because the mode switch may have changed it since the
                // row was drawn.
                int operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);

                CategoryGridFragment categoryGridFragment = CategoryGridFragment.newInstance();
                categoryGridFragment.setTargetFragment(OperationFragment.this, REQUEST_CATEGORY);

                // setArguments
                Bundle args = categoryGridFragment.getArguments();
                args.putInt("fragment.mode", CategoryGridFragment.FRAGMENT_MODE_SELECT);
                args.putString(bundleFullCategoryId, expense.getFullItemId());
                args.putInt(BUNDLE_OPERATION_MODE, operationMode);

                // добавление фрагмента в ФрагментМенеджер
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);

                String className = "categoryGridFragment";
                transaction.addToBackStack(className);
                transaction.add(R.id.container, categoryGridFragment, className);
                transaction.commit();
            }
        });

    }

    @Override
    public void onDestroy () {

        super.onDestroy();

    }

    /**
     * Saves the time from the date field, the amount as the value of the current expression and
     * the keyboard state; a pending "46 + 200" is restored as the single number "246", and "46 +"
     * as "46". Category, account, comment and mode are not saved here because they live in the
     * arguments.
     */
    @Override
    public void onSaveInstanceState (Bundle outState) {

        super.onSaveInstanceState(outState);

        // запоминание календаря с выбранной датой и временем
        String sumString = calculateExpression(expressionList);
        outState.putLong(BUNDLE_TIME, date.getTimeInMillis());
        outState.putString(bundleSum, sumString);
        outState.putBoolean(BUNDLE_KEYBOARD_HIDDEN, keyboardHidden);

    }

    /*
     * Сеттим поле Счёт и устанавливаем листенер для запуска фрагмента выбора счёта
     * */
    private void setAccount (final View v) {

        // загрузка в массив всех активных счетов
        ArrayList<Account> accounts = moneyDb.getAccountsTable().getAll(false);
        // выбрать активный счет из аргументов
        int accountId = getArguments().getInt(BUNDLE_ACCOUNT_ID, 1);

        // The request account comes from the intent; its id, when above zero, takes precedence
        // over BUNDLE_ACCOUNT_ID, whose default is 1.
        Account requestAccount = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);
        if (requestAccount.getId() > 0) {
            accountId = requestAccount.getId();
        }

        // The selected account is looked up among the accounts from getAll(false); when none
        // matches, the first of them is used, and with an empty list a new Account.
        account = null;
        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            if (account.getId() == accountId) {
                this.account = account;
            }
        }

        if (this.account == null && accounts.size() > 0) {
            account = accounts.get(0); // активный счет всегда должен быть, если счетов нет - то и активный тоже не может быть определён
        } else if (this.account == null) {
            account = new Account();
        }

        // The toolbar, amount line and mode line take the request account's colour, not the
        // selected account's; setAccount(int) replaces the request account so the colours follow a
        // new pick.
        Toolbar toolbar = ((Toolbar) getActivity().findViewById(R.id.toolbar));
        toolbar.setBackgroundColor(Color.parseColor(requestAccount.getColor()));

        View amountLayout = v.findViewById(R.id.amountLine);
        amountLayout.setBackgroundColor(Color.parseColor(requestAccount.getColor()));

        View modeLine = v.findViewById(R.id.modeLine);
        modeLine.setBackgroundColor(Color.parseColor(requestAccount.getColor()));

        // The header shows the selected account's name and currency code.
        TextView filterAccountName = (TextView) v.findViewById(R.id.accountHeader);
        filterAccountName.setText(account.getName());
        TextView currencyCode = (TextView) v.findViewById(R.id.accountCurrency);
        currencyCode.setText(account.getCurrencyCode());

         // Opens the account list on top of this fragment with the current account id; the pick
         // returns through onActivityResult with REQUEST_ACCOUNT.
         v.findViewById(R.id.accountLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AccountsFragment accountsFragment = AccountsFragment.newInstance();
                accountsFragment.setTargetFragment(OperationFragment.this, REQUEST_ACCOUNT);
                accountsFragment.getArguments().putInt("account.id", account.getId());
                // добавление фрагмента в ФрагментМенеджер
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);

                String className = "accountsFragments";
                transaction.addToBackStack(className);
                transaction.add(R.id.container, accountsFragment, className);
                transaction.commit();
            }
        });

    }

    /**
     * Applies an account picked in the account list. When the request account has a non-zero id it
     * is replaced in the arguments by the picked account taken from the active accounts, so the
     * colours and the result intent follow the choice; with id 0 the request account stays. The id
     * is then stored and both the account row and the keyboard are redrawn.
     */
    public void setAccount (int accountId) {

        Account requestAccount = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);
        int requestAccountId = requestAccount.getId();
        if (requestAccountId != 0) {
            // если активен счёт при запуске операции - то отображать буду его
            ArrayList<Account> accounts = moneyDb.getAccountsTable().getAll(false);
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                if (account.getId() == accountId) {
                    // If the id is not among the active accounts, the request account is left
                    // unchanged.
                    getArguments().putSerializable(BUNDLE_REQUEST_ACCOUNT, account);
                }
            }

        }

        getArguments().putInt(BUNDLE_ACCOUNT_ID, accountId);
        setAccount(getView());
        // The keyboard is redrawn because its hide button is tinted with the request account's
        // colour; this also rebuilds the amount text from expressionList and re-registers the
        // amount and hide-button listeners.
        setKeyboard(getView());

    }

    /**
     * Registers the comment dialog on the comment row and shows the stored comment; the arguments
     * hold the only copy of the comment until it is saved.
     */
    private void setComment (View v) {

        // устанавливаем обработчик по нажатию
        v.findViewById(R.id.commentLine).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle args = getArguments();
                String comment = args.getString(BUNDLE_COMMENT, "");

                CommentDF commentDF = CommentDF.newInstance();
                // The dialog's answer returns to onActivityResult under requestComment.
                commentDF.setTargetFragment(OperationFragment.this, requestComment);
                commentDF.getArguments().putString("CommentDF.comment", comment);
                // добавление диалогового окна ввода комментария
                commentDF.show(getFragmentManager(), "CommentDF");

            }
        });

        Bundle args = getArguments();
        String comment = args.getString(BUNDLE_COMMENT, "");
        TextView commentTV = (TextView) v.findViewById(R.id.comment);
        commentTV.setText(comment);

    }

    /**
     * Stores the comment returned by the dialog and redraws the row, so the view must already
     * exist.
     */
    public void setComment (String comment) {

        getArguments().putString(BUNDLE_COMMENT, comment);
        setComment(getView());

    }

    /*
    * Переключатель между Расходом и Доходом
    * */
    private void setMode (View v) {

        Account requestAccount = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);

        View modeLine = v.findViewById(R.id.modeLine);
        int operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);
        TextView income = (TextView) modeLine.findViewById(R.id.income);
        // Before layout getWidth is 0, so the income label is measured with at most 200 pixels of
        // width to get a size for the pivots.
        int width = 200;
        income.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Income scales around its right edge and expense around its left edge, both at the income
        // label's vertical middle, so each label shrinks toward that edge.
        income.setPivotX(income.getMeasuredWidth());
        income.setPivotY(income.getMeasuredHeight()/2);
        TextView expense = (TextView) modeLine.findViewById(R.id.expense);
        expense.setPivotX(0);
        expense.setPivotY(income.getMeasuredHeight()/2);

        // делаем анимацию
        if (operationMode == MODE_EXPENSE_OPERATION) {
            // The label of the mode not chosen is drawn at 0.6 scale and 0.6 alpha; the chosen one
            // keeps its layout values.
            income.setScaleX(0.6f);
            income.setScaleY(0.6f);
            income.setAlpha(0.6f);
        } else if (operationMode == MODE_INCOME_OPERATION) {
            expense.setScaleX(0.6f);
            expense.setScaleY(0.6f);
            expense.setAlpha(0.6f);
        }



        // устанавливаем обработчик по нажатию
        modeLine.setOnClickListener(new View.OnClickListener() {
            // A click toggles the mode in the arguments, re-checks the category and animates the
            // labels; the real widths are used here because the view has been laid out by then.
            @Override
            public void onClick(View v) {

                int operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);

                TextView income = (TextView) v.findViewById(R.id.income);
                income.setPivotX(income.getWidth());
                income.setPivotY(income.getHeight()/2);
                TextView expense = (TextView) v.findViewById(R.id.expense);
                expense.setPivotX(0);
                expense.setPivotY(income.getHeight()/2);

                if (operationMode == MODE_EXPENSE_OPERATION) {

                    getArguments().putInt(BUNDLE_OPERATION_MODE, MODE_INCOME_OPERATION);

                    // проверяем, можно ли сохранить категорию (Доходы и расходы)
                    if (OperationFragment.this.expense.isIncome() && OperationFragment.this.expense.isExpense()) {
                        // категорию можно сохранить
                        setCategory(OperationFragment.this.expense.getFullItemId());
                    } else {
                        // категорию надо поменять - отображаем Прочие доходы
                        Category category = Category.createOther();
                        // A category kept across the switch must be both income and expense; any
                        // other is replaced by the one from Category.createOther, and setCategory
                        // redraws the row and reloads the expense field.
                        setCategory(category.getFullItemId());
                    }

                    // делаем анимацию
                    ObjectAnimator collapseX = ObjectAnimator.ofFloat(expense, View.SCALE_X, 0.6f);
                    ObjectAnimator collapseY = ObjectAnimator.ofFloat(expense, View.SCALE_Y, 0.6f);
                    ObjectAnimator alphaE = ObjectAnimator.ofFloat(expense, View.ALPHA, 0.6f);
                    // The old label shrinks to 0.6 and fades while the new one grows back to full
                    // scale and alpha, both over 400 ms.
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(400);
                    animatorSet.play(collapseX).with(collapseY).with(alphaE);
                    animatorSet.start();

                    ObjectAnimator expandX = ObjectAnimator.ofFloat(income, View.SCALE_X, 1f);
                    ObjectAnimator expandY = ObjectAnimator.ofFloat(income, View.SCALE_Y, 1f);
                    ObjectAnimator alphaI = ObjectAnimator.ofFloat(income, View.ALPHA, 1f);
                    AnimatorSet animatorSet2 = new AnimatorSet();
                    animatorSet2.setDuration(400);
                    animatorSet2.play(expandX).with(expandY).with(alphaI);
                    animatorSet2.start();


                } else if (operationMode == MODE_INCOME_OPERATION) {

                    getArguments().putInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);

                    // проверяем, можно ли сохранить категорию (Доходы и расходы)
                    if (OperationFragment.this.expense.isIncome() && OperationFragment.this.expense.isExpense()) {
                        // категорию можно сохранить
                        setCategory(OperationFragment.this.expense.getFullItemId());
                    } else {
                        // категорию надо поменять - отображаем Прочие расходы
                        Category category = Category.createOther();
                        setCategory(category.getFullItemId());
                    }

                    // делаем анимацию
                    ObjectAnimator collapseX = ObjectAnimator.ofFloat(income, View.SCALE_X, 0.6f);
                    ObjectAnimator collapseY = ObjectAnimator.ofFloat(income, View.SCALE_Y, 0.6f);
                    ObjectAnimator alphaI = ObjectAnimator.ofFloat(income, View.ALPHA, 0.6f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(400);
                    animatorSet.play(collapseX).with(collapseY).with(alphaI);
                    animatorSet.start();

                    ObjectAnimator expandX = ObjectAnimator.ofFloat(expense, View.SCALE_X, 1f);
                    ObjectAnimator expandY = ObjectAnimator.ofFloat(expense, View.SCALE_Y, 1f);
                    ObjectAnimator alphaE = ObjectAnimator.ofFloat(expense, View.ALPHA, 1f);
                    AnimatorSet animatorSet2 = new AnimatorSet();
                    animatorSet2.setDuration(400);
                    animatorSet2.play(expandX).with(expandY).with(alphaE);
                    animatorSet2.start();


                }

            }
        });

    }

    /*
    * Ссылка на клавиатуру
    * */
    private void setKeyboard (View v) {

        // The hide button below is tinted with the request account's colour, which is why
        // setAccount(int) runs this method again.
        Account requestAccount = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);

        // ссылка на клавиатуру, чтобы её скрывать
        keyboardView = v.findViewById(R.id.keyboardLayout);
        keyboardView.setClickable(true);
        // Taps on the keyboard's background go to onClick, where no key id matches, so they only
        // redraw the amount.
        keyboardView.setOnClickListener(this);
        // ссылка на линию разделитель над кнопками ввода
        keyboardDivider = v.findViewById(R.id.View02);
        // ссылка на сумму
        // установка итоговой суммы
        amountLine = (TextView) v.findViewById(R.id.amount);
        // Shows the value of the current expression, so after an account change a pending "46 +
        // 200" reads "246" while the list itself still holds the three items.
        String expression = calculateExpression(expressionList);
        amountLine.setText(expression);

        amountLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Tapping the amount toggles the keyboard. Hiding first evaluates the expression
                // and collapses the list into one item holding the result, so what is shown then
                // is what the confirm item would save.
                if (keyboardView != null && !keyboardHidden) {
                    // клавиатура открыта - сворачиваем её
                    if (expressionList != null) {
                        // если есть цепочка введённых символо - то нам необходимо сначала подсчитать её
                        String expression = calculateExpression(expressionList);
                        amountLine.setText(expression);
                        expressionList = new ArrayList<>();
                        Expression expressionItem = new Expression();
                        expressionItem.setItem(expression);
                        expressionList.add(expressionItem);
                    } else {
                        amountLine.setText(numbers[0]);
                    }

                    setCollapseAnimation(keyboardView);
                    keyboardDivider.setVisibility(View.GONE);
                    // Kept in the field so onSaveInstanceState can restore the keyboard state
                    // after recreation.
                    keyboardHidden = true;
                } else if (keyboardView != null && keyboardHidden) {
                    // клавиатура скрыта - разворачиваем её
                     setExpandAnimation(keyboardView, v.getWidth());
                    keyboardDivider.setVisibility(View.VISIBLE);
                    keyboardHidden = false;
                }
            }
        });

        ColoredImageButton button = ((ColoredImageButton) keyboardView.findViewById(R.id.hideKeyboard));
        button.setButtonColors(ContextCompat.getColor(getContext(), R.color.almost_white_darker), ContextCompat.getColor(getContext(), R.color.divider_grey), 0.5f);
        button.setImageColor(requestAccount.getColorInt());
        // листенер на кнопку скрытия клавиатуры
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hide button only hides: it repeats the amount tap's collapse steps and does
                // nothing when the keyboard is already hidden.
                if (keyboardView != null && !keyboardHidden) {
                    // клавиатура открыта - сворачиваем её
                    if (expressionList != null) {
                        // если есть цепочка введённых символо - то нам необходимо сначала подсчитать её
                        String expression = calculateExpression(expressionList);
                        amountLine.setText(expression);
                        expressionList = new ArrayList<>();
                        Expression expressionItem = new Expression();
                        expressionItem.setItem(expression);
                        expressionList.add(expressionItem);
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

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // The menu is inflated straight into the activity's toolbar rather than into the menu
        // passed in.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_operation);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Confirm builds the operation from the current state and writes it to the database.
        if (item.getItemId() == R.id.operation_confirm_m) {

            // проверяем корректность введённых данных
            String sumStr = calculateExpression(expressionList);
            // The saved sum is the value of the pending expression, so "46 +" is stored as 46; empty
            // text counts as 0, other text must parse with Float.parseFloat. The sign is dropped
            // here and set from the mode below.
            float sum = sumStr.isEmpty() ? 0f : Math.abs(Float.parseFloat(sumStr));

            Operation operation = new Operation();
            // счёт
            operation.setAccount(account);
            // категория
            operation.setCategory(expense);

            // комментарий
            Bundle args = getArguments();
            // The comment is read from the arguments, as an empty string when none was entered.
            operation.setComment(args.getString(BUNDLE_COMMENT, ""));

            // The saved time is the picked day combined with the current clock time: year, month
            // and day come from BUNDLE_TIME, while hours, minutes and seconds stay those of now.
            // An edited operation loaded at local midnight therefore gets the time of the save.
            Calendar calendar = Calendar.getInstance();
            Calendar newCalendar = Calendar.getInstance();
            newCalendar.setTimeInMillis(getArguments().getLong(BUNDLE_TIME));
            calendar.set(Calendar.YEAR, newCalendar.get(Calendar.YEAR));
            calendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH));
            // дата
            java.sql.Date dateFormat = new java.sql.Date(calendar.getTimeInMillis());
            // java.sql.Date.toString writes the date as yyyy-mm-dd, the form that init reads back
            // with valueOf.
            operation.setDate(dateFormat.toString());
            // время
            operation.setTime(calendar.getTimeInMillis());
            // Written back so the result intent carries the full saved time.
            getArguments().putLong(BUNDLE_TIME, calendar.getTimeInMillis());

            int operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, MODE_EXPENSE_OPERATION);
            // An expense is stored with a negative sum and an income with a positive one: 150
            // entered as an expense is saved as -150.
            if (operationMode == MODE_EXPENSE_OPERATION) {
                operation.setSum(-sum);
                operation.setExpense(true);
            } else if (operationMode == MODE_INCOME_OPERATION) {
                operation.setSum(sum);
                operation.setExpense(false);
            }

            // Editing updates the stored operation even with a sum of 0; creating needs a sum
            // above 0, and otherwise the tap is consumed and the screen stays open.
            if (getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_EDIT) {

                // проинициализируем исходную категорию редактируемой операции
                ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
                int operationId = getArguments().getInt(BUNDLE_EDIT_OPERATION_ID);
                // The original operation is loaded again by id and passed together with the new
                // one to update.
                Operation orgOperation = moneyDb.getReportTable().getOperation(operationId, categories);

                operation.setAccount(account);
                moneyDb.getReportTable().update(orgOperation, operation);

                // The result tells the caller which request account and which time to show.
                Intent intent = new Intent();
                Account account = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);
                intent.putExtra("extra.request.account.id", account.getId());
                intent.putExtra("operation.time", getArguments().getLong(BUNDLE_TIME));
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();


            } else if (getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_CREATE && sum > 0f) {
                // The main currency id comes from the preference table, with 5 when it is unset,
                // and is passed to insert along with the operation.
                int mainCurrencyId = moneyDb.getPreferenceTable().getInt("main.currency.id", 5);
                moneyDb.getReportTable().insert(operation, mainCurrencyId);

                Intent intent = new Intent();
                Account account1 = (Account) getArguments().getSerializable(BUNDLE_REQUEST_ACCOUNT);
                intent.putExtra("extra.request.account.id", account1.getId());
                intent.putExtra("operation.time", getArguments().getLong(BUNDLE_TIME));
                getActivity().setResult(Activity.RESULT_OK, intent);

                getActivity().finish();
            }

            return true;
        }
        return super.onOptionsItemSelected(item);

    }

    // получение результата от фрагментов и диалогов выбора
    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker leaves everything as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_ACCOUNT) {
            // A missing account id extra gives 1.
            int accountId = data.getIntExtra("extra.account.id", 1);
            setAccount(accountId);
        } else if (requestCode == REQUEST_CATEGORY) {
            String fullCategoryId = data.getStringExtra("extra.full.category.id");
            setCategory(fullCategoryId);
        } else if (requestCode == REQUEST_DATE) {
            // The picked time is stored in the arguments and the date text refreshed; setDateText
            // also brings the date field up to date.
            long time = data.getLongExtra("date.picker.time", 0);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(time);
            getArguments().putLong(BUNDLE_TIME, calendar.getTimeInMillis());
            setDateText();
        } else if (requestCode == requestComment) {
            String comment = data.getStringExtra("CommentDF.comment");
            setComment(comment);
        }

    }

}
