/*
 * Shows one account's operations within a report filter's date range, as a list headed by income
 * and expense totals, and lets the user add an operation, change the range, recategorize an
 * operation or split it. newInstance packs the filter and account into the arguments. onCreateView
 * reads them back, takes the range from setDateFilter, loads and reverses the operations, totals
 * them through addToSums and writes the totals with setSumLine. Results from the add screen, date
 * picker, category grid and split screen all return through onActivityResult, which reloads the
 * shared items list in place or tells the host activity. onCreateView must run before any result
 * arrives, since it sets moneyDb, items and itemAdapter.
 */
package com.obvolix.familybudget.fragment;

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
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.ItemMenuClickListener;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.activity.OperationActivity;
import com.obvolix.familybudget.adapter.ReportFilterItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.DatePickerTargetDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.ReportFilterListView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ReportFilterFragment extends Fragment implements ItemMenuClickListener {

    public static final String TAG = "reportFilterFragment";

    /**
     * Request codes for results that come back through onActivityResult. REQUEST_DATE is public so
     * a date picker outside this class can target it; the other two are set as target request
     * codes in onMenuButtonClick.
     */
    public static final int REQUEST_DATE = 301;
    private static final int requestCategory = 302;
    private static final int requestSplit = 303;

    /**
     * Saved-state keys for the range bounds, written in onSaveInstanceState; the filter and
     * account travel under the argument keys below.
     */
    private static final String BUNDLE_START_DATE = "start.date";
    private static final String BUNDLE_END_DATE = "end.date";
    private static final String BUNDLE_ACCOUNT = "account";
    private static final String BUNDLE_REPORT_FILTER = "report.filter";

    /**
     * Current range bounds in milliseconds, first taken from the filter and then changed by the
     * date picker; onActivityResult swaps them when needed so start never falls on a later day
     * than end.
     */
    private long startMillis;
    private long endMillis;
    /**
     * SQL date strings for the report query, kept in step with the millis fields;
     * java.sql.Date.toString gives the yyyy-mm-dd form.
     */
    private String startDate;
    private String endDate;

    private MoneyDatabase moneyDb;
    private Account account;
    /**
     * The host activity, cast in onAttach and told when operations are added or changed.
     */
    private ReportFragment.OnAccountChangeListener accountChangeListener;

    private ReportFilterListView listView = null;
    private ReportFilterItemAdapter itemAdapter = null;
    /**
     * The same list instance is handed to the adapter, so reloads clear and refill it in place and
     * then call notifyDataSetChanged instead of replacing it.
     */
    private ArrayList<Operation> items = null;

    private DecimalFormatSymbols decSymbol;
    /**
     * Two-decimal format whose separator is always '.' whatever the locale, so 1234.5 prints as
     * "1234.50".
     */
    private DecimalFormat dec2;

    /**
     * Running totals in the account's currency; zeroed again only when the date range changes.
     */
    private float incomeSum = 0;
    private float expenseSum = 0;


    /**
     * Filter and account are stored as Serializable arguments and read back by onCreateView,
     * setDateFilter and the add button's click handler.
     */
    public static ReportFilterFragment newInstance(ReportFilter filter, Account account) {
        final ReportFilterFragment fragment = new ReportFilterFragment();

        final Bundle args = new Bundle();
        args.putSerializable(BUNDLE_REPORT_FILTER, filter);
        args.putSerializable(BUNDLE_ACCOUNT, account);
        fragment.setArguments(args);

        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Only an Activity context is cast; an activity that lacks the listener interface makes
        // attaching fail with a ClassCastException.
        if (context instanceof Activity) {
            try {
                accountChangeListener = (ReportFragment.OnAccountChangeListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called at all.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ReportFilter filter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);
        account = (Account) getArguments().getSerializable(BUNDLE_ACCOUNT);

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        // The toolbar belongs to the host activity and takes the account's color string, which
        // Color.parseColor turns into an int.
        final Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor(account.getColor()));
        getActivity().setTitle(account.getName());

        final View result = inflater.inflate(R.layout.report_filter_fragment, container, false);
        // The database must be set and setDateFilter must have filled startDate and endDate before
        // the report query below can run.
        setDatabase();
        setDateFilter(result);

        items = new ArrayList<>();
        ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
        // Asks the report table for this account's operations between the two SQL dates, passing
        // the full category list along with them.
        items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, categories));
        // The adapter shows the operations in the reverse of the order the report table returns
        // them.
        Collections.reverse(items);

        // Transfer operations stay out of the totals. For every other one, the rate from this
        // account's currency to the operation account's currency is stored on that account and
        // handed to addToSums.
        for (int i = 0; i < items.size(); i++) {
            Operation operation = items.get(i);
            if (!operation.isTransferCategory()) {
                ExchangeRate exchangeRate = moneyDb.getExchangeRateTable().getExchangeRate(account.getCurrency(), operation.getAccount().getCurrency());
                operation.getAccount().setRate(exchangeRate);
                addToSums(operation, exchangeRate);
            }
        }

        final int menuColor = Color.parseColor(account.getColor());
        listView = (ReportFilterListView) result.findViewById(R.id.reportList);
        itemAdapter = new ReportFilterItemAdapter(getActivity(), items, menuColor);

        itemAdapter.makeHeaders(items, account);

        // A blank, non-selectable footer 75 dp square, scaled by display density, for example 225
        // px at density 3.0. It carries an empty Operation as its data.
        View footerView = new View(getActivity());
        int h = (int) (75 * getResources().getDisplayMetrics().density);
        footerView.setMinimumHeight(h);
        footerView.setMinimumWidth(h);
        listView.addFooterView(footerView, new Operation(), false);
        View headerView = inflater.inflate(R.layout.sum_header, null);
        // The header is non-selectable too. Because it sits at position 0, list positions run one
        // ahead of indexes into items, which is why onMenuButtonClick reads rows through
        // HeaderViewListAdapter.
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(itemAdapter);

        // Tapping a row shows its item menu, tapping it again hides it
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int checked = listView.getCheckedItemPosition();
                int checkedLast = listView.getLastChecked();

                // Three cases, each skipped while the list is busy. If no menu is open (last
                // checked below 0), the tapped row opens its menu. If the same row is tapped
                // again, its menu closes. If another row is tapped while a menu is open, the old
                // menu closes and the new row's menu opens.
                if (checked != checkedLast && checkedLast < 0 && !listView.isBusy()) {
                    listView.setLastChecked(checked);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    listView.setMenuClickListeners();
                } else if (checked == checkedLast && !listView.isBusy()) {
                    listView.hideItemMenu(listView.getLastCheckedView(), true, 0);
                } else if (checked != checkedLast && checkedLast >= 0 && !listView.isBusy()) {
                    listView.hideItemMenu(listView.getLastCheckedView(), false, 0);
                    listView.setLastChecked(checked);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    listView.setMenuClickListeners();
                }

            }
        });

        listView.setOnOperationListChangeListener(accountChangeListener);
        listView.setItemMenuClickListener(this);
        // Clearing both the checked position and the last checked row to -1 makes the first tap
        // take the first branch above.
        listView.setItemChecked(-1, true);
        listView.setLastChecked(-1);


        final int almostWhite = ContextCompat.getColor(getContext(), R.color.almost_white);
        final int mainColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        final ColoredImageButton addOperationButton = (ColoredImageButton) result.findViewById(R.id.addOperationButton);

        addOperationButton.drawPadding(true);
        addOperationButton.setButtonColors(menuColor, mainColor, 0.2f);
        addOperationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the operation editor in expense mode for this account. The time is now if
                // the filter's range contains it, otherwise the range's end, so a new operation
                // falls inside the shown range. Request code 30 is handled in onActivityResult.
                final Intent intent = new Intent(getContext(), OperationActivity.class);
                intent.putExtra("extra.operation.mode", OperationFragment.MODE_EXPENSE_OPERATION);
                intent.putExtra("extra.request.account", account);

                final Calendar calendar = Calendar.getInstance();
                ReportFilter filter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);
                if (filter.isContainDate(calendar)) {
                    intent.putExtra("operation.time", calendar.getTimeInMillis());
                } else intent.putExtra("operation.time", filter.getEndTime());

                startActivityForResult(intent, 30);
            }
        });

        // Runs only after the loop above has filled the totals.
        setSumLine(result);

        return result;
    }


    private void setDatabase() {
        // The database comes from the application object, so every screen works on the same
        // instance.
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(BUNDLE_START_DATE, startMillis);
        outState.putLong(BUNDLE_END_DATE, endMillis);
    }


    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results change nothing.
        if (Activity.RESULT_OK != resultCode)
            return;

        // A new operation was saved, so the same range is queried again into the shared list and
        // the adapter's headers are rebuilt.
        if (requestCode == 30) {
            items.clear();
            ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
            items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, categories));
            Collections.reverse(items);
            itemAdapter.makeHeaders(items, account);
            itemAdapter.notifyDataSetChanged();
            // The host builds the pages again, so the totals count the new operation too.
            accountChangeListener.onOperationAdded(account.getId());
        }
        else if (requestCode == REQUEST_DATE) {
            // The picker reports which end it set, defaulting to the start, and the chosen time,
            // defaulting to now.
            int mode = data.getIntExtra("mode.date", DatePickerTargetDF.MODE_DATE_START);
            Calendar calendar = Calendar.getInstance();
            long millis = data.getLongExtra("time", calendar.getTimeInMillis());
            calendar.setTimeInMillis(millis);
            View view = getView();

            // The day.month.year text is for display only; the query strings come from
            // java.sql.Date.
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
            // A picked start is accepted if it is in an earlier year than the end, or in the same
            // year on the same or an earlier day of the year. Otherwise it lies after the end, so
            // the old end becomes the start and the picked time becomes the end. For example, with
            // the end on day 70, picking day 80 of the same year gives a range from day 70 to day
            // 80.
            if (mode == DatePickerTargetDF.MODE_DATE_START) {
                Calendar endCalendar = Calendar.getInstance();
                endCalendar.setTimeInMillis(endMillis);

                // Only year and day of year are compared, so two times on the same day count as in
                // order whatever their clock times.
                if (calendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) <= endCalendar.get(Calendar.DAY_OF_YEAR)) {
                    startMillis = millis;
                    ((TextView) view.findViewById(R.id.startDate)).setText(dateFormat.format(calendar.getTime()));
                    startDate = new Date(calendar.getTimeInMillis()).toString();
                } else if (calendar.get(Calendar.YEAR) < endCalendar.get(Calendar.YEAR)) {
                    startMillis = millis;
                    ((TextView) view.findViewById(R.id.startDate)).setText(dateFormat.format(calendar.getTime()));
                    startDate = new Date(calendar.getTimeInMillis()).toString();
                } else {
                    startMillis = endMillis;
                    endMillis = millis;

                    calendar.setTimeInMillis(startMillis);
                    ((TextView) view.findViewById(R.id.startDate)).setText(dateFormat.format(calendar.getTime()));
                    startDate = new Date(calendar.getTimeInMillis()).toString();

                    calendar.setTimeInMillis(endMillis);
                    ((TextView) view.findViewById(R.id.endDate)).setText(dateFormat.format(calendar.getTime()));
                    endDate = new Date(calendar.getTimeInMillis()).toString();
                }
            } else if (mode == DatePickerTargetDF.MODE_DATE_END) {
                // Mirror of the start case: a picked end on an earlier day than the start turns
                // the old start into the end and the picked time into the start.
                Calendar startCalendar = Calendar.getInstance();
                startCalendar.setTimeInMillis(startMillis);

                if (calendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR) && calendar.get(Calendar.DAY_OF_YEAR) >= startCalendar.get(Calendar.DAY_OF_YEAR)) {
                    endMillis = millis;
                    ((TextView) view.findViewById(R.id.endDate)).setText(dateFormat.format(calendar.getTime()));
                    endDate = new Date(calendar.getTimeInMillis()).toString();

                } else if (calendar.get(Calendar.YEAR) > startCalendar.get(Calendar.YEAR)) {
                    endMillis = millis;
                    ((TextView) view.findViewById(R.id.endDate)).setText(dateFormat.format(calendar.getTime()));
                    endDate = new Date(calendar.getTimeInMillis()).toString();
                } else {
                    endMillis = startMillis;
                    startMillis = millis;

                    calendar.setTimeInMillis(startMillis);
                    ((TextView) view.findViewById(R.id.startDate)).setText(dateFormat.format(calendar.getTime()));
                    startDate = new Date(calendar.getTimeInMillis()).toString();

                    calendar.setTimeInMillis(endMillis);
                    ((TextView) view.findViewById(R.id.endDate)).setText(dateFormat.format(calendar.getTime()));
                    endDate = new Date(calendar.getTimeInMillis()).toString();
                }
            }

            // The range changed, so the list is reloaded, both totals start again from zero and
            // the rates are set once more before summing.
            items.clear();
            ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
            items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, categories));
            Collections.reverse(items);
            incomeSum = 0;
            expenseSum = 0;
            for (int i = 0; i < items.size(); i++) {
                Operation operation = items.get(i);
                ExchangeRate exchangeRate = moneyDb.getExchangeRateTable().getExchangeRate(account.getCurrency(), operation.getAccount().getCurrency());
                operation.getAccount().setRate(exchangeRate);
                if (!operation.isTransferCategory())
                    addToSums(operation, exchangeRate);
            }
            itemAdapter.makeHeaders(items, account);
            itemAdapter.notifyDataSetChanged();
            // getView is the layout built in onCreateView, so the totals are rewritten into the
            // same header.
            setSumLine(view);

        }
        else if (requestCode == requestCategory) {

            // The grid returns the chosen full category id and the target operation id; the change
            // is applied only when both are present, since a missing id comes back as 0.
            final String categoryId = data.getStringExtra("extra.full.category.id");
            int id = data.getIntExtra("extra.target.operation.id", 0);

            if (categoryId != null && id > 0) {
                ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
                // The operation is read twice so that one copy keeps the old values and the other
                // takes the new category, giving the update both its before and after states.
                Operation oldOperation = moneyDb.getReportTable().getOperation(id, categories);
                Operation updateOperation = moneyDb.getReportTable().getOperation(id, categories);

                updateOperation.setCategory(moneyDb.getCategoryTable().get(categoryId));
                moneyDb.getReportTable().update(oldOperation, updateOperation);

                // The list here is not reloaded directly; the host is told that the operations
                // changed.
                accountChangeListener.onOperationListChanged();
            }
        }

        else if (requestCode == requestSplit)
            accountChangeListener.onOperationListChanged();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // The menu is inflated straight onto the activity's toolbar, not into the passed Menu.
        toolbar.inflateMenu(R.menu.menu_filter);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Both filter items consume the click without further action; others go to the superclass.
        switch (item.getItemId()) {
            case R.id.filter_m: {
                return true;
            }
            case R.id.graphic_m: {
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Sets the range fields and the range label from the filter. Range index 0 shows only the
     * start's month and year, as a stand-alone month name such as "March 2024"; any other index
     * shows the filter's start and end dates joined by a long dash. Both cases write the startDate
     * view, and the filter bar takes the account's color.
     */
    private void setDateFilter(View view) {
        final ReportFilter filter = (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);

        startMillis = filter.getStartTime();
        endMillis = filter.getEndTime();

        startDate = filter.getDateSql(filter.getStartTime());
        endDate = filter.getDateSql(filter.getEndTime());

        if (filter.getRangeIndex() == 0) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(startMillis);
            String date = dateFormat.format(calendar.getTime());
            ((TextView) view.findViewById(R.id.startDate)).setText(date);
        } else {

            String longDash = getString(R.string.longDash);

            String date = filter.getStartDate() + " " + longDash + " " + filter.getEndDate();
            ((TextView) view.findViewById(R.id.startDate)).setText(date);
        }
        (view.findViewById(R.id.filterLayout)).setBackgroundColor(Color.parseColor(account.getColor()));
    }



    /**
     * Account id 0 adds the operation's already converted sum. Any other account multiplies the
     * raw sum by the stored rate, so a sum of 100 at rate 0.5 adds 50. isExpense chooses which
     * total grows.
     */
    private void addToSums(Operation operation, ExchangeRate exchangeRate) {
        if (account.getId() == 0) {
            if (operation.isExpense())
                expenseSum += operation.getConvertSum();
            else
                incomeSum += operation.getConvertSum();
        }
        else {
            if (operation.isExpense())
                expenseSum += operation.getSum() * exchangeRate.getRate();
            else
                incomeSum += operation.getSum() * exchangeRate.getRate();
        }
    }

    /**
     * Each total is shown as its absolute value with a fixed sign, so an expense total of -250.5
     * reads "-250.50". All five labels take the account's currency code or color.
     */
    private void setSumLine(View view) {
        TextView income = (TextView) view.findViewById(R.id.incomeSum);
        income.setText("+" + dec2.format(Math.abs(incomeSum)));
        income.setTextColor(account.getColorInt());

        TextView expense = (TextView) view.findViewById(R.id.expenseSum);
        expense.setText("-" + dec2.format(Math.abs(expenseSum)));
        expense.setTextColor(account.getColorInt());

        TextView incomeCurrency = (TextView) view.findViewById(R.id.incomeCurrency);
        incomeCurrency.setText(account.getCurrencyCode());
        incomeCurrency.setTextColor(account.getColorInt());

        TextView expenseCurrency = (TextView) view.findViewById(R.id.expenseCurrency);
        expenseCurrency.setText(account.getCurrencyCode());
        expenseCurrency.setTextColor(account.getColorInt());

        TextView mainCurrency = (TextView) view.findViewById(R.id.currency);
        mainCurrency.setText(account.getCurrencyCode());
        mainCurrency.setTextColor(account.getColorInt());
    }


    /**
     * Builds a list with a total account first, named from resources and using the currency whose
     * id is kept in preferences, followed by every stored account. It gives each one the rate to
     * the total's currency and adds each rate amount into the total. It then returns the account
     * whose id matches, or a new empty Account when none does.
     */
    private Account loadAccount(int id) {
        final ArrayList<Account> accounts = new ArrayList<>();

        final Account totalAccount = new Account();
        totalAccount.setName(getResources().getString(R.string.mainAccountName));
        PreferenceTable preferenceTable = moneyDb.getPreferenceTable();
        int mainCurrencyId = preferenceTable.getInt("main.currency.id", 5);

        MoneyDatabase db = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
        Currency totalCurrency = db.getCurrencyTable().getCurrency(mainCurrencyId);
        totalAccount.setCurrency(totalCurrency);

        for (int i = 0; i < accounts.size(); i++) {
            totalAccount.addAmount(accounts.get(i).getRateAmount());
        }
        accounts.add(0, totalAccount);
        accounts.addAll(db.getAccountsTable().getAll(false));

        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            ExchangeRate exchangeRate = db.getExchangeRateTable().getExchangeRate(totalCurrency, account.getCurrency());
            account.setRate(exchangeRate);
        }

        for (int i = 0; i < accounts.size(); i++) {
            totalAccount.addAmount(accounts.get(i).getRateAmount());
        }

        // The total account's color comes from preferences, falling back to the app's main color
        // resource.
        totalAccount.setColor(preferenceTable.getString("main.color", getResources().getString(R.string.mainColor)));

        Account account = new Account();
        for (int i = 0; i < accounts.size(); i++) {
            if (accounts.get(i).getId() == id) {
                account = accounts.get(i);
                break;
            }
        }

        return account;
    }


    @Override
    public void onMenuButtonClick(int buttonId) {
        if (buttonId == R.id.split_m) {
            Operation operation = (Operation) ((HeaderViewListAdapter) listView.getAdapter()).getItem(listView.getCheckedItemPosition());

            final SplitFragment splitFragment = SplitFragment.Companion.newInstance();
            final Bundle args = splitFragment.getArguments();
            args.putInt("bundle.account.color", account.getColorInt());
            args.putInt("bundle.operation.id", operation.getId());
            ReportFragment.putToolbarTitles(getActivity(), args);
            splitFragment.setTargetFragment(ReportFilterFragment.this, requestSplit);

            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            transaction.addToBackStack("categoryGridFragment");
            transaction.add(R.id.container, splitFragment, "SplitFragment");
            transaction.commit();
        } else if (buttonId == R.id.category_m) {
            Operation operation = (Operation) ((HeaderViewListAdapter) listView.getAdapter()).getItem(listView.getCheckedItemPosition());
            int mode = (operation.isExpense()) ? CategoryGridFragment.OPERATION_MODE_EXPENSE : CategoryGridFragment.OPERATION_MODE_INCOME;

            final CategoryGridFragment categoryGridFragment = CategoryGridFragment.newInstance();
            categoryGridFragment.setTargetFragment(ReportFilterFragment.this, requestCategory);
            final Bundle args = categoryGridFragment.getArguments();
            args.putInt("fragment.mode", CategoryGridFragment.FRAGMENT_MODE_SELECT);
            args.putString("bundle.full.category.id", operation.getCategory().getFullItemId());
            args.putInt("operation.mode", mode);
            args.putInt("bundle.target.operation.id", operation.getId());
            ReportFragment.putToolbarTitles(getActivity(), args);

            final FragmentTransaction transaction = getFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            transaction.addToBackStack("categoryGridFragment");
            transaction.add(R.id.container, categoryGridFragment, "categoryGridFragment");
            transaction.commit();
        }
    }

}
