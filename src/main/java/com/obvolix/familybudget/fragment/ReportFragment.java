/*
 * Shows the operations of one account as a scrolling list, with the account's name, balance and
 * currency in a header above it. A background LoadTask queries MoneyDatabase for the date window
 * held in the shared ReportFilter, and the start of that window is moved back in 30-day steps both
 * inside the task and when the user scrolls near the end. onCreateView must set the color and
 * database before it builds the header, list and buttons and starts the first load. Results from
 * the add-operation screen, the balance dialog and the category and split screens return through
 * onActivityResult and are passed to the host activity. The host must implement
 * OnAccountChangeListener and ToolbarListener, and it also hears about exchange rates fetched by
 * LoadCurrencyRateTask, which are stored as current and historic rates.
 */
package com.obvolix.familybudget.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.ItemMenuClickListener;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.activity.OperationActivity;
import com.obvolix.familybudget.activity.ReportFilterActivity;
import com.obvolix.familybudget.adapter.ReportFilterItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.BalanceDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.task.LoadCurrencyRateTask;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.ReportFilterListView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Вкладка "Отчет" со списком операций по счету.
 * <p>
 * Фрагмент создается методом {@link #newInstance(Account)}. Единственным аргументом
 * является объект {@link Account} счета, данные по которому необходимо загрузить и отобразить
 * пользователю.
 */
public class ReportFragment extends Fragment implements LoadCurrencyRateTask.AsyncTaskListener,
        ItemMenuClickListener, View.OnClickListener {

    /** Тег фрагмента */
    public static final String TAG = "reportFragment";

    /** Бандл для передачи счета, по которому выводятся операции */
    public static final String BUNDLE_ACCOUNT = "account.report.fragment";

    /** Бандл для восстановления списка операций для вывода средствами OnSaveInstanceState */
    private static final String BUNDLE_OPERATION_LIST = "operation.list";
    /** Бандл для восстановления фильтра для вывода средствами OnSaveInstanceState */
    private static final String BUNDLE_FILTER = "filter";
    /** Бандл для сохранения даты самой старой операции */
    private static final String BUNDLE_OLDEST_OPERATION = "oldest.operation.time";
    /** Бандл для сохранения даты самой новой операции */
    private static final String BUNDLE_NEWEST_OPERATION = "newest.operation.time";

    /**
     * Request codes given to setTargetFragment and matched in onActivityResult; the add-operation
     * screen uses the literal 101 instead of a constant.
     */
    private static final int requestBalance = 1; //Код запроса к BalanceDF
    private static final int requestCategory = 2; // Код запроса обновления категории операции
    private static final int requestSplit = 3; // Код запроса обновления разбивки операции
    /**
     * Keeps the item-menu state (last checked position and view) that the click listener,
     * updateList and onResume read and reset.
     */
    private ReportFilterListView listView = null;
    private ReportFilterItemAdapter itemAdapter = null;
    private MoneyDatabase moneyDb;                      // База данных
    /**
     * The same list object is handed to the adapter, so LoadTask.onPostExecute fills it in place
     * and then only notifies the adapter.
     */
    private ArrayList<Operation> items = null; // Список операций по заявленному фильтру
    /**
     * Its start time is moved backwards by both the scroll listener and LoadTask, so later loads
     * continue from the earliest day already fetched.
     */
    private ReportFilter filter; // Фильтр для выборки данных
    /**
     * Only the latest task is kept; callers check its RUNNING status before starting or cancelling
     * a load.
     */
    private LoadTask loadTask; // Задача на загрузку данных
    private Account account; // Счет, по которому выводятся операции
    /**
     * Filled by setAccountColor before the header, adapter and buttons read it, so it must be set
     * first in onCreateView.
     */
    private int color; // Цвет текущего счета
    /**
     * The '.' separator is fixed whatever the locale, and the pattern has no grouping, so 1234.5
     * is shown as "1234.50".
     */
    private DecimalFormat dec2; // Форматировщик вывода сумм (2 десятичных знака после запятой)
    private OnAccountChangeListener accountChangeListener;
    private ToolbarListener toolbarListener;

    /** Обновление информации о курсе валют */
    private LoadCurrencyRateTask rateTask;

    /** Дата самой старой операции */
    private long oldestOperationTime = 0;
    /** Дата самой новой операции */
    private long newestOperationTime = 0;

    /**
     * Интерфейс для связи активити с фрагментом {@link ReportFragment}
     */
    public interface OnAccountChangeListener {
        /** Вызов добавления новой операции по заданному счету */
        void onOperationAdded(int accountId);
        /** Вызов редактирования операции по id*/
        void onOperationEditStart(int operationId);
        /** Список операций обновлен, и необходимо обновить данные по счетам */
        void onOperationListChanged();
        /** Изменение курса валюты */
        void onCurrencyRateChanged(Account account);
    }

    /**
     * Интерфейс для обращения к toolbar'у родительской активити
     */
    public interface ToolbarListener {
        /**
         * Called after a category change or a split returns, so the host can restore its toolbar.
         */
        void onResetToolbar();
    }

    /** Конструктор фрагмента */
    public ReportFragment() {
        // Default symbols follow the device locale, which may use a comma, so only the decimal
        // separator is overridden.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", symbols);
    }

    /**
     * Запуск экземпляра фрагмента
     * @param account аккаунт, по которому нужно вывести операции
     * @return объект фрагмента {@link ReportFragment}
     */
    public static ReportFragment newInstance(Account account) {
        // The account is serialized into the arguments, where onCreate and updateAccount read it
        // back.
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_ACCOUNT, account);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // The listeners are assigned only for an Activity context; if the activity lacks either
        // interface, the cast failure is rethrown as a ClassCastException with a message.
        super.onAttach(context);
        if (context instanceof Activity) {
            try {
                accountChangeListener = (OnAccountChangeListener) context;
                toolbarListener = (ToolbarListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Only the filter and the oldest operation time are saved; the list itself is reloaded
        // from the database by loadOperations.
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putSerializable(BUNDLE_FILTER, filter);
        savedInstanceState.putLong(BUNDLE_OLDEST_OPERATION, oldestOperationTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments an empty Account is used, so later code never sees a null account.
        if (getArguments() != null) {
            account = (Account) getArguments().getSerializable(BUNDLE_ACCOUNT);
        } else {
            account = new Account();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Order matters: setAccountColor runs before the header, list and buttons use color, and
        // setDatabase runs before updateCurrencyRate and loadOperations query moneyDb.
        View view = inflater.inflate(R.layout.fragment_report, container, false);

        setAccountColor();
        setDatabase();
        setAccountHeader(view, account);

        setOperationListView(view);

        setButtons(view);

        updateCurrencyRate();

        loadOperations(savedInstanceState);

        return view;
    }

    /**
     * Загрузка данных по операциям в список
     * @param savedInstanceState для загрузки рэниее сохраненных данных средствами OnCreate, если
     *                           это возможно
     */
    public void loadOperations(Bundle savedInstanceState) {
        // Создаем фильтр для выборки данных по дате
        filter = new ReportFilter();

        // A fresh filter is built first and is replaced below when saved state exists.
        filter.setRangeIndex(0);
        // Restore path: the saved filter is reused and its bounds are corrected against the
        // current database.
        if (savedInstanceState != null) { // Если фрагмент пересоздаеся средствами OnCreate
            // The newest date is queried again because operations may have been added while the
            // fragment was gone.
            newestOperationTime = moneyDb.getReportTable().getNewestOperationDate(account);
            filter = (ReportFilter) savedInstanceState.getSerializable(BUNDLE_FILTER);
            oldestOperationTime = savedInstanceState.getLong(BUNDLE_OLDEST_OPERATION,
                    Calendar.getInstance().getTimeInMillis());

            // Обновляем... Возможно, что новых операций за время отсутствия не было, поэтому
            // устанавливаем фильтр на самой старый день вместо его сохраненной даты
            long newStart = moneyDb.getReportTable().getOldestOperationDate(account);
            // If isContainDate says the filter holds the saved oldest date but not the current
            // oldest date from the database, the start moves to the current oldest date, so the
            // loaded range reaches it.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTimeInMillis(oldestOperationTime);
            Calendar newDateCalendar = Calendar.getInstance();
            newDateCalendar.setTimeInMillis(newStart);
            if (filter.isContainDate(startCalendar) && !filter.isContainDate(newDateCalendar)) {
                filter.setStartTime(newStart);
            }
            // The end is set to the newest operation, not to the current time.
            filter.setEndTime(newestOperationTime);
        } else {
            // По умолчанию устанавливаем фильр для выборки за текущий месяц (начиная с
            // первого дня)
            filter.setMonthRange(Calendar.getInstance().getTimeInMillis());

            newestOperationTime = moneyDb.getReportTable().getNewestOperationDate(account);
            oldestOperationTime = moneyDb.getReportTable().getOldestOperationDate(account);
            filter.setMonthRange(newestOperationTime);
        }

        // Запускаем задачу по выборке информации из отчета
        loadTask = new LoadTask(true);
        // true means the result replaces the list; the two parameters are the window's start and
        // end in milliseconds.
        loadTask.execute(filter.getStartTime(), filter.getEndTime());
    }

    /**
     * Установка счета
     * @param account счет
     */
    public void setAccount(Account account) {
        this.account = account;
    }

    /** Обновление курса валюты для результатов отчета, напрямую после запуска фрагмента */
    public void updateCurrencyRate() {
        // Nothing is fetched when the account already uses the main currency.
        ExchangeRate exchangeRate = account.getRate();

        if (!exchangeRate.isMainCurrencyRate()) {
            // показывать не своевременный на сегодня курс - нет смысла

            // проверим, обновили ли местной источник курсов сегодня
            Calendar cal = Calendar.getInstance();
            // The network rate counts as stale when its timestamp is more than 20 * 60 * 60 * 1000
            // = 72,000,000 ms, that is 20 hours, older than now.
            Calendar net = exchangeRate.getNetRateCalendar();

            // лучше проверить DELTA часов между текущими сутками и сутками, взятыми с сервиса

            if ((cal.getTimeInMillis() - net.getTimeInMillis()) > (20 * 60 * 60 * 1000)) {
                // мы ранее не обновляли курсы, даже в оффлайне
                long lastUpdateMillis = 0;

                Currency mainCurrency = moneyDb.getCurrencyTable()
                        .getCurrency(exchangeRate.getMainCurrencyId());

                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(getActivity());

                // This timestamp lives in shared preferences under a fixed key, so every screen
                // that reads that key shares the same throttle.
                lastUpdateMillis = sharedPreferences.getLong(
                        "CurrencyUsedFragment.last.update", 0);

                Calendar lastUpdate = Calendar.getInstance();
                lastUpdate.setTimeInMillis(lastUpdateMillis);

                // 5 * 60 * 1000 = 300,000 ms, so at most one download starts every five minutes,
                // whatever the result of the previous one.
                if ((cal.getTimeInMillis() - lastUpdate.getTimeInMillis()) > 5 * 60 * 1000) {

                    rateTask = new LoadCurrencyRateTask(getActivity(), this);
                    if (rateTask.getStatus() == AsyncTask.Status.RUNNING) {
                        rateTask.cancel(false);
                    }
                    // Parameters are the main currency and the account currency; the result comes
                    // back in onRateTaskComplete.
                    rateTask.execute(mainCurrency, account.getCurrency());

                    // The time is stored as soon as the task starts, before any result arrives.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("CurrencyUsedFragment.last.update",
                            cal.getTimeInMillis());
                    editor.apply();
                }
            }
        }
    }

    /**
     * Обновление списка. Обычно вызывается после добавления или редактирования операции
     */
    public void updateList() {
        //Обновляем БД на всякий случай
        setDatabase();

        // lastChecked -1 and a null view mean no item menu is open, which is the state the click
        // listener expects before a new selection.
        listView.setLastChecked(-1);
        listView.setItemChecked(
                listView.getCheckedItemPosition(), false);
        listView.setLastCheckedView(null);


        // cancel(false) lets doInBackground finish, but AsyncTask then skips onPostExecute, so an
        // old result cannot overwrite the new load.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(false);
        }

        // Перепроверить самую новую дату
        newestOperationTime = moneyDb.getReportTable().getNewestOperationDate(account);

        // The end moves to the newest operation so newly added operations fall inside the window.
        filter.setEndTime(newestOperationTime);

        // Обновляем... Возможно, что новых операций за время отсутствия не было, поэтому
        // устанавливаем фильтр на самой старый день вместо его сохраненной даты
        long newStart = moneyDb.getReportTable().getOldestOperationDate(account);
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(oldestOperationTime);
        Calendar newDateCalendar = Calendar.getInstance();
        newDateCalendar.setTimeInMillis(newStart);
        // Same start correction as the restore path in loadOperations.
        if (filter.isContainDate(startCalendar) && !filter.isContainDate(newDateCalendar)) {
            filter.setStartTime(newStart);
        }

        // A full reload with the corrected window replaces the current items.
        loadTask = new LoadTask(true);
        loadTask.execute(filter.getStartTime(), filter.getEndTime());


        // Обновляем также итоговый остаток дсч
        if (account.getId() == 0) {
            // Рассчитываем общий итог по всему счет
            moneyDb.getAccountsTable().getAccountBalanceTotal(account, getContext());
        } else {
            // Рассчитываем итог по счету
            moneyDb.getAccountsTable().getAccountBalance(account);
        }

        // getView may return null here; setAccountHeader ignores a null view.
        setAccountHeader(getView(), account);
    }

    /**
     * Обработчик завершения загрузки актульной цены на валюту
     * @param obj Информация по валюте, курс в которой нам интересует (свойство OBJ)
     */
    @Override
    public void onRateTaskComplete(Object obj) {
        // A null result means nothing arrived, and the stored rate stays as it was.
        if (obj != null) {
            Currency currency = (Currency) obj;
            ExchangeRate newRate = currency.getExchangeRate();

            // A net rate of exactly 1 is treated as no data, and nothing is stored.
            if (newRate.getNetRate() == 1f) {
                // В качестве нета пришла единица, сохранять нет смысла
            } else {
                // пришли нормальные данные
                // и покажем их пользователю.
                Calendar cal = Calendar.getInstance();
                // Stamping the time now keeps updateCurrencyRate's 20-hour check from requesting
                // again soon.
                newRate.setNetRateDate(cal.getTimeInMillis());
                MoneyDatabase moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
                moneyDb.getExchangeRateTable().insertExchangeRate(newRate);
                // selectRate runs before getRate is read for the history entry, so the history
                // records the rate chosen by that call.
                newRate.selectRate();

                // Each accepted download also adds one dated entry to the rate history table.
                HistoricExchangeRate historicExchangeRate = new HistoricExchangeRate();
                historicExchangeRate.setDate(cal.getTimeInMillis());
                historicExchangeRate.setMainCurrencyId(newRate.getMainCurrencyId());
                historicExchangeRate.setCurrencyId(newRate.getCurrencyId());
                historicExchangeRate.setValue(newRate.getRate());

                moneyDb.getExchangeRateHistoryTable().insertRate(historicExchangeRate);

                account.setRate(newRate);

                // The host receives the account with its new rate so it can redraw values that
                // depend on it.
                accountChangeListener.onCurrencyRateChanged(account);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any item menu left open is cleared when the fragment returns to the foreground.
        if (listView != null) {
            listView.setItemChecked(listView.getCheckedItemPosition(), false);
            listView.setLastChecked(-1);
            listView.setLastCheckedView(null);
        }

        Calendar startCalendar = itemAdapter.getToday();

        Calendar cal = Calendar.getInstance();

        // When the adapter's day-of-year differs from today's, for example after midnight, the
        // adapter gets the new date and the list is reloaded so its day headers are recomputed.
        if (cal.get(Calendar.DAY_OF_YEAR) != startCalendar.get(Calendar.DAY_OF_YEAR)) {
            itemAdapter.setToday(Calendar.getInstance());
            updateList();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are cancelled with cancel(false), so their onPostExecute, which touches the
        // adapter, does not run after destruction.
        if (rateTask != null && rateTask.getStatus() == AsyncTask.Status.RUNNING) {
            rateTask.cancel(false);
        }

        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled screens and results without data are ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // BalanceDF
            if (requestCode == requestBalance) {
                // The dialog returns the new absolute balance, defaulting to 0 when the extra is
                // missing.
                float newBalance = data.getFloatExtra("BalanceDF.balance", 0f);
                // The difference becomes an operation: with amount 100 and a new balance of 150, a
                // +50 balance-change operation is recorded; when the difference is zero nothing is
                // inserted, but the host is still told the list changed.
                float balanceDiff = newBalance - account.getAmount();

                if (balanceDiff != 0) {
                    // Необходимо добавить в ленту удетов операцию, что мы изменили баланс счета

                    Operation operation = new Operation();
                    operation.setAccount(account);
                    Category category = Category.createBalanceChange();
                    operation.setCategory(category);
                    Calendar cal = Calendar.getInstance();
                    // java.sql.Date.toString gives yyyy-mm-dd, the same string form LoadTask uses
                    // for its range queries.
                    Date date = new Date(cal.getTimeInMillis());
                    String str = date.toString();
                    operation.setDate(str);
                    operation.setSum(balanceDiff);
                    operation.setComment(account.getName());
                    operation.setTime(cal.getTimeInMillis());

                    SharedPreferences sharedPreferences = PreferenceManager
                            .getDefaultSharedPreferences(getContext());

                    // The main currency id comes from the database preference table and falls back
                    // to 5 when unset.
                    int mainCurrencyId = moneyDb.getPreferenceTable().getInt("main.currency.id", 5);
                    moneyDb.getReportTable().insert(operation, mainCurrencyId);
                }

                // в любом случае уведомляем вышестоящего
                accountChangeListener.onOperationListChanged();


            } else if (requestCode == requestCategory) {
                // Category result: the chosen full category id and the operation it applies to.
                String fullId = data.getStringExtra("extra.full.category.id");
                int operationId = data.getIntExtra("extra.target.operation.id", 0);

                if (fullId != null && operationId > 0) {
                    ArrayList<Category> categories = moneyDb
                            .getCategoryTable().getAll(false);

                    // The operation is read twice so that update receives its state both before
                    // and after the category change.
                    Operation operationOld = moneyDb.getReportTable().getOperation(
                            operationId,
                            categories
                    );

                    Operation operationNew = moneyDb.getReportTable().getOperation(
                            operationId,
                            categories
                    );

                    operationNew.setCategory(moneyDb.getCategoryTable()
                            .get(fullId));

                    moneyDb.getReportTable().update(operationOld, operationNew);

                    accountChangeListener.onOperationListChanged();

                    toolbarListener.onResetToolbar();
                }

            } else if (requestCode == 101) {
                // Result of the add-operation screen started with request code 101; the host is
                // told which account received the operation.
                int accountTo = data.getIntExtra("extra.request.account.id", 0);
                accountChangeListener.onOperationAdded(accountTo);

            } else if (requestCode == requestSplit) {
                // The split screen returns no data to use here; the host reloads and the toolbar
                // is reset.
                accountChangeListener.onOperationListChanged();
                toolbarListener.onResetToolbar();
            }
        }
    }

    /**
     * Обновление данных по счету: счет из аргументов фрагмента заменяется счетом с тем же id
     * из переданного списка
     * @param accountList список счетов для обновления
     */
    public void updateAccount(ArrayList<Account> accountList) {
        // The account is reread from the arguments and replaced by the list entry with the same
        // id; the arguments are updated too, so later reads see the new object. With no match the
        // arguments stay unchanged.
        account = (Account) getArguments().getSerializable(BUNDLE_ACCOUNT);

        for (int i = 0; i < accountList.size(); i++) {
            Account accountNew = accountList.get(i);

            if (account.getId() == accountNew.getId()) {
                getArguments().putSerializable(BUNDLE_ACCOUNT, accountNew);
                account = accountNew;
                break;
            }
        }
    }

    /** Установка базы данных */
    private void setDatabase() {
        // Requires an attached activity whose Application is FamilyBudget.
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }

    /** Устанавливаем цвет заголовка счета в соответствии с цветом из объекта */
    private void setAccountColor() {
        // An empty color string falls back to the default color.
        if (!account.getColor().equals("")) {
            color = account.getColorInt();
        } else {
            color = Color.parseColor("#777777"); // цвет по умолчанию
        }
    }

    /**
     * Установка заголовка
     * @param view {@link View} с разметкой фрагмента
     * @param account счет
     */
    private void setAccountHeader(View view, Account account) {
        // A null view is ignored, which lets updateList pass getView() without a check.
        if (view != null) {
            View headerTotal = view.findViewById(R.id.accountTotal);
            headerTotal.setBackgroundColor(color);

            TextView accountName = (TextView) view.findViewById(R.id.accountName);
            // The account name is shown upper-cased.
            accountName.setText(account.getName().toUpperCase());


            TextView amount = (TextView) view.findViewById(R.id.amount);
            amount.setText(dec2.format(account.getAmount()));
            TextView currency = (TextView) view.findViewById(R.id.currency);
            currency.setText(account.getCurrencyCode());
        }
    }

    /**
     * Установка основного списка операций
     * @param view {@link View} представления компонента
     */
    private void setOperationListView(View view) {
        // A new empty list is created here and filled later by LoadTask.
        items = new ArrayList<>();
        listView = (ReportFilterListView) view.findViewById(R.id.reportList);

        itemAdapter = new ReportFilterItemAdapter(getContext(),
                items, color);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Three cases follow: no menu open opens one on the clicked row; clicking the row
                // whose menu is open closes it; clicking another row closes every other visible
                // menu and opens the new one. Every case is skipped while the list reports isBusy.
                int checkedPosition = listView.getCheckedItemPosition();
                int lastChecked = listView.getLastChecked();

                // назначения для управления меню
                if (checkedPosition != lastChecked && lastChecked < 0 && !listView.isBusy()) {
                    // The position and view are recorded before showItemMenu, which works on the
                    // last checked view.
                    listView.setLastChecked(checkedPosition);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    // устанавливаем слушатели на нажатия на пункт меню операции
                    listView.setMenuClickListeners();

                } else if (checkedPosition == lastChecked && !listView.isBusy()) {
                    // Hides the menu of the row that is already open.
                    listView.hideItemMenu(listView.getLastCheckedView(), true, 0);

                } else if (checkedPosition != lastChecked && lastChecked >= 0 && !listView.isBusy()) {
                    // Menu listeners are removed first so the closing menu no longer reacts to
                    // taps.
                    View viewLast = listView.getLastCheckedView();

                    // уберем слушатели с пунктов меню операции
                    listView.unsetMenuClickListeners();

                    // цикл по всем элементам списка
                    for (int i = 0; i < listView.getChildCount(); i ++) {
                        // Only visible child views are checked; rows without a menu view or with a
                        // hidden menu are skipped.
                        View v = listView.getChildAt(i);
                        View menuV = v.findViewById(R.id.menu);

                        if (menuV != null && menuV.getVisibility() == View.VISIBLE &&
                                view != v) {
                            // скрываем все меню видимые. кроме того, по которому кликнули
                            listView.hideItemMenu(v, false, 0);
                        }
                    }

                    // Same sequence as opening a menu with none open.
                    listView.setLastChecked(checkedPosition);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    // устанавливаем слушатели на нажатия на пункт меню операции
                    listView.setMenuClickListeners();

                }
            }
        });

        // слушатели изменения списка операций и нажатий на пункты меню операции
        listView.setOnOperationListChangeListener(accountChangeListener);
        // This fragment handles the menu buttons in onMenuButtonClick.
        listView.setItemMenuClickListener(this);

        // добавление дополнительного разделителя, чтобы плавающая кнопка добавления операции
        // не закрывала элементы списка
        View vSlip = new View(getActivity());
        // 75 dp converted to pixels; at density 2.0 this gives 150 px, space that keeps the
        // floating add button from covering the last row.
        int px = (int)(75 * getResources().getDisplayMetrics().density);
        vSlip.setMinimumHeight(px);
        vSlip.setMinimumWidth(px);
        Operation operation = new Operation();
        // The footer carries an empty Operation and is not selectable; because of it the list's
        // adapter becomes a HeaderViewListAdapter.
        listView.addFooterView(vSlip, operation, false);

        // The footer is added before setAdapter, which ListView requires on older platform
        // versions.
        listView.setAdapter(itemAdapter);

        // слушатель скролла для подгрузки следующих данных в конец списка
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            boolean listEnds = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loading is considered only when scrolling stops.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // Triggers within the last five items: with 40 items, a last visible position
                    // above 35 starts a load.
                    if (view.getLastVisiblePosition() > items.size() - 5) {
                        // Пользователь подходит к концу списка
                        if (loadTask == null ||
                                loadTask.getStatus() != AsyncTask.Status.RUNNING) {
                            // Задача на загрузку не запущена
                            // ==> Запускаем
                            Calendar beforeS = Calendar.getInstance();
                            // The next window ends the day before the current start and covers 30
                            // more days: start June 1 gives May 1 to May 31, and the filter start
                            // becomes May 1.
                            beforeS.setTimeInMillis(oldestOperationTime);

                            Calendar cal = Calendar.getInstance();
                            cal.setTimeInMillis(filter.getStartTime());
                            cal.add(Calendar.DAY_OF_YEAR, -1);
                            // No load starts once the day before the start is older than the
                            // oldest operation.
                            if (cal.getTimeInMillis() >= beforeS.getTimeInMillis()) {
                                Calendar newS = Calendar.getInstance();
                                newS.setTimeInMillis(cal.getTimeInMillis());
                                newS.add(Calendar.DAY_OF_YEAR, -30);
                                filter.setStartTime(newS.getTimeInMillis());
                                // false appends the older operations to the existing items.
                                loadTask = new LoadTask(false);
                                loadTask.execute(newS.getTimeInMillis(), cal.getTimeInMillis());
                            }
                        }
                    } else {
                        // Пользователь отошел от конца списка
                    }
                } else {
                    // Пользователь активно скролит список
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                          int totalItemCount) {
            }
        });
    }


    /** Установка кнопок быстрого добавления операции и дополнительных действий с фильтром */
    private void setButtons(View view) {
        // Without a context the colors cannot be resolved, so no buttons are set up.
        if (getContext() == null) return;

        int accentColor = color;
        int shadowColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        int strokeColor = ContextCompat.getColor(getContext(), R.color.almost_white);

        // The add button uses the account color with light shadow and stroke colors.
        ColoredImageButton fab = (ColoredImageButton) view.findViewById(R.id.addOperationButton);
        fab.drawPadding(true);
        fab.setButtonColors(accentColor, shadowColor, 0.2f);
        fab.setPaddingColor(strokeColor);
        fab.setOnClickListener(this);

        accentColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        shadowColor = ContextCompat.getColor(getContext(), R.color.divider_grey);

        // The more button is light with the account color as its icon color.
        ColoredImageButton mButton = (ColoredImageButton) view.findViewById(R.id.moreOperationButton);
        mButton.setImageColor(color);
        mButton.setButtonColors(mButton.setColorAlpha(accentColor, 0.6f), shadowColor, 0.5f);
        mButton.setOnClickListener(this);

        // Balance editing via the amount line is enabled only for a real account, not for the
        // total with id 0.
        if (account.getId() != 0) {
            View layout = view.findViewById(R.id.amountLine);
            layout.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.addOperationButton) {
            // The click listener is removed during the animation and restored when the bounce
            // ends, so repeated taps do not launch the screen several times.
            v.setOnClickListener(null);

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y,
                    0f, 0f);
            scaleX.setDuration(100);

            ObjectAnimator bounceAnim = ObjectAnimator.ofFloat(v, View.TRANSLATION_Y,
                    0, 0);
            bounceAnim.setInterpolator(new BounceInterpolator());
            bounceAnim.setDuration(600);

            bounceAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The target is the button view, so the fragment becomes its click listener
                    // again.
                    View fabV = (View) ((ObjectAnimator)animation).getTarget();
                    if (fabV != null) {
                        fabV.setOnClickListener(ReportFragment.this);
                    }
                }
            });

            AnimatorSet set = new AnimatorSet();
            // The two animators run one after the other, 100 ms and then 600 ms.
            set.playSequentially(scaleX, bounceAnim);
            set.start();


            // Opens expense creation (update id 0) for this account; the result comes back as
            // request code 101.
            Intent intent = new Intent(getContext(), OperationActivity.class);
            intent.putExtra("extra.operation.mode",
                    OperationFragment.MODE_EXPENSE_OPERATION);
            intent.putExtra("operation.update.mode",
                    OperationFragment.MODE_CREATE);
            intent.putExtra("operation.update.id",
                    0);
            intent.putExtra("extra.request.account", account);
            // вызов активити добавления операции
            startActivityForResult(intent, 101);

        } else if (v.getId() == R.id.moreOperationButton) {
            Intent intent = new Intent(getActivity(), ReportFilterActivity.class);
            intent.putExtra("account.id", account.getId());
            if (getActivity() != null) {
                // Started from the activity, so request 103 is delivered to the activity rather
                // than to this fragment.
                getActivity().startActivityForResult(intent, 103);
            }
        } else if (v.getId() == R.id.amountLine) {
            // запускаем диалог для изменения баланса


            String strTitle = getResources().getString(R.string.titleBalanceDF);
            // The current balance is put into the dialog's arguments, and the target fragment with
            // requestBalance lets its result arrive in onActivityResult.
            BalanceDF mDialog = BalanceDF.newInstance(strTitle);
            mDialog.getArguments().putFloat("BalanceDF.balance", account.getAmount());
            mDialog.setTargetFragment(this, requestBalance);
            mDialog.show(getFragmentManager(), "balanceDF");
        }
    }

    @Override
    public void onMenuButtonClick(int buttonId) {
        if (buttonId == R.id.split_m) {
            // The adapter is the HeaderViewListAdapter wrapper created by the footer; the checked
            // position picks the operation whose menu was used.
            Operation operation = (Operation)
                    ((HeaderViewListAdapter)listView.getAdapter()).getItem(listView.getCheckedItemPosition());

            // The split screen receives the account color, the operation id and the current
            // toolbar titles.
            SplitFragment splitFragment = SplitFragment.Companion.newInstance();
            Bundle bundle = splitFragment.getArguments();
            bundle.putInt("bundle.account.color", account.getColorInt());
            bundle.putInt("bundle.operation.id", operation.getId());
            putToolbarTitles(getActivity(), bundle);

            // Its result comes back as requestSplit.
            splitFragment.setTargetFragment(this, requestSplit);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);

            String backStateName = "categoryGridFragment";

            // Adding to the back stack lets the back button remove the split screen and show this
            // list again.
            transaction.addToBackStack(backStateName);
            transaction.add(R.id.fragmentContainer, splitFragment, "SplitFragment");
            transaction.commit();

        } else if (buttonId == R.id.category_m) {
            Operation op = (Operation)
                    ((HeaderViewListAdapter)listView.getAdapter()).getItem(listView.getCheckedItemPosition());
            int operationMode;

            // The category grid shows income or expense categories to match the operation.
            if (!op.isExpense()) {
                operationMode = CategoryGridFragment.OPERATION_MODE_INCOME;
            } else {
                operationMode = CategoryGridFragment.OPERATION_MODE_EXPENSE;
            }

            // The grid opens in select mode with the current category preselected and the
            // operation id, which come back in the requestCategory result.
            CategoryGridFragment categoryGridFragment = CategoryGridFragment.newInstance();
            categoryGridFragment.setTargetFragment(this, requestCategory);
            Bundle bundle = categoryGridFragment.getArguments();
            bundle.putInt("fragment.mode",
                    CategoryGridFragment.FRAGMENT_MODE_SELECT);
            bundle.putString("bundle.full.category.id",
                    op.getCategory().getFullItemId());
            bundle.putInt("operation.mode", operationMode);
            bundle.putInt("bundle.target.operation.id", op.getId());
            putToolbarTitles(getActivity(), bundle);
            FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction transaction;
            transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);

            String backStateName = "categoryGridFragment";

            transaction.addToBackStack(backStateName);
            transaction.add(R.id.fragmentContainer, categoryGridFragment, backStateName);
            transaction.commit();
        }
    }

    /** Puts the toolbar's current title and subtitle, which the opened screen restores on closing. */
    static void putToolbarTitles(Activity activity, Bundle bundle) {
        // Null title or subtitle are stored as empty strings.
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        bundle.putString(CategoryGridFragment.bundleOldTitle,
                toolbar.getTitle() == null ? "" : toolbar.getTitle().toString());
        bundle.putString(CategoryGridFragment.bundleOldSubtitle,
                toolbar.getSubtitle() == null ? "" : toolbar.getSubtitle().toString());
    }

    /** Задача на обновление списка операций */
    private class LoadTask extends AsyncTask<Long, Void, ArrayList<Operation>> {
        /**
         * true for a full reload that replaces the list, false when older operations are appended
         * on scroll.
         */
        boolean replaceList = true;

        public LoadTask(boolean replaceList) {
            this.replaceList = replaceList;
        }

        @Override
        protected ArrayList<Operation> doInBackground(Long... params) {
            ArrayList<Category> categoryList;
            // Parameters are start and end in milliseconds; the query uses their yyyy-mm-dd
            // strings.
            long start = params[0];
            long end = params[1];
            Date dateFilterStart = new Date(start);
            Date dateFilterEnd = new Date(end);

            // Refreshed here so both this task and the scroll listener compare against the current
            // oldest operation.
            oldestOperationTime = moneyDb.getReportTable().getOldestOperationDate(account);

            categoryList = moneyDb.getCategoryTable().getAll(false);

            ArrayList<Operation> newItems = new ArrayList<>(moneyDb
                    .getReportTable().get(dateFilterStart.toString(),
                            dateFilterEnd.toString(),
                            account, categoryList));

            // Разворачиваем в обратном порядке, потому что
            // список показывается перевернутым
            Collections.reverse(newItems);

            // догружаем операции порциями по 30 дней, пока их меньше 20
            // (не более 20 порций)
            if (newItems.size() < 20) {
                // At most 20 extra 30-day chunks are fetched, stopping as soon as 20 items are
                // present or the task is cancelled.
                for (int i = 0; i < 20 && newItems.size() < 20 && !isCancelled(); i++) {
                    Calendar beforeS = Calendar.getInstance();
                    beforeS.setTimeInMillis(oldestOperationTime);

                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(filter.getStartTime());
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                    // Stops when the day before the current start is older than the oldest
                    // operation, so no empty windows are fetched.
                    if (cal.getTimeInMillis() >= beforeS.getTimeInMillis()) {
                        Calendar newS = Calendar.getInstance();
                        newS.setTimeInMillis(cal.getTimeInMillis());
                        newS.add(Calendar.DAY_OF_YEAR, -30);
                        // The shared filter start moves back as each chunk is taken, which is
                        // where the scroll listener continues from.
                        filter.setStartTime(newS.getTimeInMillis());

                        // The Date objects are reused; only their times change before the next
                        // query.
                        dateFilterStart.setTime(newS.getTimeInMillis());
                        dateFilterEnd.setTime(cal.getTimeInMillis());

                        ArrayList<Operation> additionalItems = moneyDb
                                .getReportTable().get(dateFilterStart.toString(),
                                        dateFilterEnd.toString(),
                                        account, categoryList);

                        // Разворачиваем в обратном порядке, потому что
                        // список показывается перевернутым
                        Collections.reverse(additionalItems);
                        // Older chunks go after newer ones, keeping the list ordered newest first.
                        newItems.addAll(additionalItems);
                    } else {
                        break;
                    }
                }
            }

            // Headers are built for the whole new batch, and only when the task is not cancelled.
            if (!isCancelled()) {
                itemAdapter.makeHeaders(newItems, account);
            }

            return newItems;
        }

        @Override
        protected void onPostExecute(ArrayList<Operation> newItems) {
            super.onPostExecute(newItems);
            // Runs on the UI thread; a replace load clears the old items before adding the new
            // ones.
            if (replaceList) items.clear();
            items.addAll(newItems);

            // The adapter shares the items list, so notifying it is enough to redraw.
            itemAdapter.notifyDataSetChanged();
        }
    }
}
