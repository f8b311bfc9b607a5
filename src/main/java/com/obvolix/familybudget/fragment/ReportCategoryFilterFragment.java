/*
 * Shows the operations of one account and category within a date range, keeping only expenses or
 * only incomes, newest first, with income and expense totals in the account's currency. The
 * arguments carry a ReportFilter, Account and Category. onCreateView sets the range from the
 * filter, reapplies any range saved by onSaveInstanceState, then queries the report table,
 * filters, reverses and sums. Date picker results arrive in onActivityResult, which updates the
 * millis bounds, the query date strings and the labels together, swapping the bounds if they would
 * cross. It then calls reloadItems, which redoes the query and totals on the same items list the
 * adapter holds.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.ReportCategoryFilterItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.DatePickerTargetDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.view.ReportFilterListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

public class ReportCategoryFilterFragment extends Fragment {

    public static final String TAG = "reportCategoryFilterFragment";

    private static final String BUNDLE_REPORT_FILTER = "bundle.report.filter";
    private static final String BUNDLE_ACCOUNT = "bundle.account";
    private static final String BUNDLE_CATEGORY = "bundle.category";

    private static final String BUNDLE_START_DATE = "bundle.start.date";
    private static final String BUNDLE_END_DATE = "bundle.end.date";

    /**
     * Argument key for the operation type: expenseOperation (0) keeps expenses, incomeOperation
     * (1) keeps incomes. When the key is absent, expenses are used.
     */
    public static final String bundleFilterOperation = "bundle.operation.type";

    public static final int expenseOperation = 0;
    public static final int incomeOperation = 1;

    /**
     * Request code that marks a date picker result in onActivityResult.
     */
    public static final int REQUEST_DATE = 10;

    private ReportFragment.OnAccountChangeListener accountChangeListener;

    /**
     * The range is kept twice: as millis for comparisons and saving, and as strings passed to the
     * report query. Every change updates both pairs together.
     */
    private String startDate;
    private String endDate;
    private long startMillis;
    private long endMillis;

    /**
     * A fixed '.' separator makes totals print like 12.50 in any device locale.
     */
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;

    private ReportFilterListView listView = null;
    private ReportCategoryFilterItemAdapter itemAdapter = null;

    /**
     * operations of current account and category
     * in selected period
     */
    private ArrayList<Operation> items = null;
    /**
     * Totals of non-transfer items in the account's currency; reloadItems resets them to zero
     * before summing again.
     */
    private float incomeSum = 0;
    private float expenseSum = 0;

    private Account account;
    private Category category;

    private MoneyDatabase moneyDb;

    /**
     * Creates new Instance of category filter fragment
     *
     * @param reportFilter filter with dates for DateFilter
     * @param account current account was clicked
     * @param category current category
     * @return category list filter fragment
     */
    public static ReportCategoryFilterFragment newInstance(ReportFilter reportFilter, Account account,
                                                           Category category) {
        ReportCategoryFilterFragment fragment = new ReportCategoryFilterFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_REPORT_FILTER, reportFilter);
        args.putSerializable(BUNDLE_ACCOUNT, account);
        args.putSerializable(BUNDLE_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These saved bounds are overwritten by setDateFilter in onCreateView; restoreDates then
        // reapplies them from the same bundle.
        if (savedInstanceState != null) {
            startMillis = savedInstanceState.getLong(BUNDLE_START_DATE);
            endMillis = savedInstanceState.getLong(BUNDLE_END_DATE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments set by newInstance are required here; both objects also drive the toolbar
        // and list colours.
        account = (Account) getArguments().getSerializable(BUNDLE_ACCOUNT);
        category = (Category) getArguments().getSerializable(BUNDLE_CATEGORY);

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        //set color for toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Color.parseColor throws if the account's colour string is malformed.
        toolbar.setBackgroundColor(Color.parseColor(account.getColor()));
        //set toolbar title for current account name
        getActivity().setTitle(account.getName());

        View view = inflater.inflate(R.layout.report_category_filter_fragment, container, false);
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();

        // setDateFilter must run before restoreDates so that restored bounds win over the
        // filter's, and both must run before the query that reads startDate and endDate.
        setDateFilter(view);
        if (savedInstanceState != null) {
            restoreDates(view, savedInstanceState.getLong(BUNDLE_START_DATE),
                    savedInstanceState.getLong(BUNDLE_END_DATE));
        }

        int typeOperation = getArguments().getInt(bundleFilterOperation, expenseOperation);

        //select all our operation what we need them
        items = new ArrayList<>();
        items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, category));
        //leaves only selected kind of operations in list
        filterOperation(items, typeOperation);
        //invert the list for showing news operations first
        Collections.reverse(items);

        // calculate the sums of incomes and expenses, transfer excluded
        for (int i = 0; i < items.size(); i++) {
            Operation item = items.get(i);

            // Transfers stay in the list but count towards neither total.
            if (!item.isTransferCategory()) {
                // Gets the rate between this account's currency and the operation account's
                // currency. It is set on the operation's account before getConvertSum is read
                // below.
                ExchangeRate rate = moneyDb.getExchangeRateTable()
                        .getExchangeRate(account.getCurrency(), item.getAccount().getCurrency());

                item.getAccount().setRate(rate);

                // Account id 0 adds each operation's getConvertSum. Any other account multiplies
                // the raw sum by the rate; for example, a sum of 10 at rate 2.5 adds 25.
                if (account.getId() == 0) {
                    if (item.isExpense()) {
                        expenseSum += item.getConvertSum();
                    } else {
                        incomeSum += item.getConvertSum();
                    }
                } else {
                    if (item.isExpense()) {
                        expenseSum += item.getSum() * rate.getRate();
                    } else {
                        incomeSum += item.getSum() * rate.getRate();
                    }
                }
            }
        }

        listView = view.findViewById(R.id.reportList);

        setListView(listView, items, inflater);
        setSumLine(view);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the millis are saved; onCreateView rebuilds the date strings and labels from them
        // in restoreDates.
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

        // Cancelled pickers and edits change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        } else {
            // operation was updated
            if (requestCode == 101) {
                reloadItems();
            } else if (requestCode == REQUEST_DATE) {

                // "mode.date" tells which bound the picker set, and "time" carries its new value,
                // defaulting to now.
                int modeDate = data.getIntExtra("mode.date", DatePickerTargetDF.MODE_DATE_START);
                Calendar calendar = Calendar.getInstance();
                long calendarTime = data.getLongExtra("time",
                        calendar.getTimeInMillis());
                calendar.setTimeInMillis(calendarTime);

                View view = getView();

                SimpleDateFormat dateShort =
                        new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

                // A new start is accepted if it is not after the end by calendar day: same year
                // with day of year not greater, or an earlier year. Otherwise the old end becomes
                // the start and the picked date the end. For example, with a range of 05.03–20.03,
                // picking a start of 25.03 gives 20.03–25.03.
                if (modeDate == DatePickerTargetDF.MODE_DATE_START) {
                    Calendar endCalendar = Calendar.getInstance();
                    endCalendar.setTimeInMillis(endMillis);

                    // Comparing day of year ignores time of day, so picking the end's own day
                    // counts as not after it.
                    if (calendar.get(Calendar.YEAR) == endCalendar.get(Calendar.YEAR)) {
                        if (calendar.get(Calendar.DAY_OF_YEAR) <= endCalendar.get(Calendar.DAY_OF_YEAR)) {
                            startMillis = calendarTime;
                            String strDate = dateShort.format(calendar.getTime());
                            TextView tv = view.findViewById(R.id.startDate);
                            tv.setText(strDate);
                            startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        } else {
                            // Swap: the old end moves to the start, and both labels and query
                            // strings are rewritten from the new millis.
                            startMillis = endMillis;
                            endMillis = calendarTime;
                            // mirror changing
                            calendar.setTimeInMillis(startMillis);
                            String strDate = dateShort.format(calendar.getTime());
                            TextView tv = view.findViewById(R.id.startDate);
                            tv.setText(strDate);
                            startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                            // next data
                            calendar.setTimeInMillis(endMillis);
                            strDate = dateShort.format(calendar.getTime());
                            tv = view.findViewById(R.id.endDate);
                            tv.setText(strDate);
                            endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        }
                    } else if (calendar.get(Calendar.YEAR) < endCalendar.get(Calendar.YEAR)) {
                        startMillis = calendarTime;
                        String strDate = dateShort.format(calendar.getTime());
                        TextView tv = view.findViewById(R.id.startDate);
                        tv.setText(strDate);
                        startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                    } else {
                        startMillis = endMillis;
                        endMillis = calendarTime;
                        // mirror changing
                        calendar.setTimeInMillis(startMillis);
                        String strDate = dateShort.format(calendar.getTime());
                        TextView tv = view.findViewById(R.id.startDate);
                        tv.setText(strDate);
                        startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        // next data
                        calendar.setTimeInMillis(endMillis);
                        strDate = dateShort.format(calendar.getTime());
                        tv = view.findViewById(R.id.endDate);
                        tv.setText(strDate);
                        endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                    }
                } else if (modeDate == DatePickerTargetDF.MODE_DATE_END) {
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTimeInMillis(startMillis);

                    if (calendar.get(Calendar.YEAR) == startCalendar.get(Calendar.YEAR)) {
                        if (calendar.get(Calendar.DAY_OF_YEAR) >= startCalendar.get(Calendar.DAY_OF_YEAR)) {
                            endMillis = calendarTime;
                            String strDate = dateShort.format(calendar.getTime());
                            TextView tv = view.findViewById(R.id.endDate);
                            tv.setText(strDate);
                            endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        } else {
                            endMillis = startMillis;
                            startMillis = calendarTime;
                            calendar.setTimeInMillis(startMillis);
                            String strDate = dateShort.format(calendar.getTime());
                            TextView tv = view.findViewById(R.id.startDate);
                            tv.setText(strDate);
                            startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                            // next data
                            calendar.setTimeInMillis(endMillis);
                            strDate = dateShort.format(calendar.getTime());
                            tv = view.findViewById(R.id.endDate);
                            tv.setText(strDate);
                            endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        }
                    } else if (calendar.get(Calendar.YEAR) > startCalendar.get(Calendar.YEAR)) {
                        endMillis = calendarTime;
                        String strDate = dateShort.format(calendar.getTime());
                        TextView tv = view.findViewById(R.id.endDate);
                        tv.setText(strDate);
                        endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                    } else {
                        endMillis = startMillis;
                        startMillis = calendarTime;
                        calendar.setTimeInMillis(startMillis);
                        String strDate = dateShort.format(calendar.getTime());
                        TextView tv = view.findViewById(R.id.startDate);
                        tv.setText(strDate);
                        startDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                        // next data
                        calendar.setTimeInMillis(endMillis);
                        strDate = dateShort.format(calendar.getTime());
                        tv = view.findViewById(R.id.endDate);
                        tv.setText(strDate);
                        endDate = new java.sql.Date(calendar.getTimeInMillis()).toString();
                    }
                }
                // Runs for both modes, so the list and totals always match the updated range.
                reloadItems();
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        //set filter menu for toolbar
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // The menu is inflated onto the activity's toolbar, not into the supplied Menu.
        toolbar.inflateMenu(R.menu.menu_filter);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.filter_m) {
            return true;
        } else if (itemId == R.id.graphic_m) {

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * selected dates sets in the text fields for user
     * discard the time of day
     *
     * @param view current view
     */
    private void setDateFilter(View view) {
        ReportFilter reportFilter =
                (ReportFilter) getArguments().getSerializable(BUNDLE_REPORT_FILTER);

        // Both bounds come from the filter; getDateSql converts each one into the string form used
        // by the report query.
        endMillis = reportFilter.getEndTime();
        startMillis = reportFilter.getStartTime();
        startDate = reportFilter.getDateSql(reportFilter.getStartTime());
        endDate = reportFilter.getDateSql(reportFilter.getEndTime());

        // Range index 0 shows a single month-and-year heading from the start date ("LLLL" is the
        // standalone month name). Other ranges show "start — end" from the filter's formatted
        // dates. Both cases write into the startDate view.
        if (reportFilter.getRangeIndex() == 0) {
            SimpleDateFormat dateShort =
                    new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
            Calendar start = Calendar.getInstance();
            start.setTimeInMillis(startMillis);
            String strDate = dateShort.format(start.getTime());

            TextView headerDate = view.findViewById(R.id.startDate);
            headerDate.setText(strDate);
        } else {
            String longDash = getString(R.string.longDash);
            String resultText = reportFilter.getStartDate() + " " + longDash +
                    " " + reportFilter.getEndDate();

            TextView headerDate = view.findViewById(R.id.startDate);
            headerDate.setText(resultText);
        }

        View llFilter = view.findViewById(R.id.filterLayout);
        llFilter.setBackgroundColor(Color.parseColor(account.getColor()));
    }

    /**
     * Totals print as absolute values behind fixed signs. For example, an expenseSum of -12.5 and
     * an incomeSum of 3 show as "-12.50" and "+3.00", each labelled with the account's currency
     * code and coloured with the account's colour.
     */
    private void setSumLine(View view) {
        getArguments().getInt(bundleFilterOperation, expenseOperation);

        TextView incomeSumTv = view.findViewById(R.id.incomeSum);
        incomeSumTv.setText("+" + dec2.format(Math.abs(incomeSum)));
        incomeSumTv.setTextColor(account.getColorInt());

        TextView expenseSumTv = view.findViewById(R.id.expenseSum);
        expenseSumTv.setText("-" + dec2.format(Math.abs(expenseSum)));
        expenseSumTv.setTextColor(account.getColorInt());

        TextView incomeCurrencyTv = view.findViewById(R.id.incomeCurrency);
        incomeCurrencyTv.setText(account.getCurrencyCode());
        incomeCurrencyTv.setTextColor(account.getColorInt());

        TextView expenseCurrencyTv = view.findViewById(R.id.expenseCurrency);
        expenseCurrencyTv.setText(account.getCurrencyCode());
        expenseCurrencyTv.setTextColor(account.getColorInt());

        TextView balanceTv = view.findViewById(R.id.currency);
        balanceTv.setText(account.getCurrencyCode());
        balanceTv.setTextColor(account.getColorInt());
    }

    /**
     * adds sum header to list
     */
    private void addHeaderView(ReportFilterListView listView, LayoutInflater inflater) {
        // The header is not selectable, and it shifts adapter positions in the list by one.
        View headerView = inflater.inflate(R.layout.sum_header, null);

        listView.addHeaderView(headerView, null, false);
    }

    /**
     * 	add footer with height 75dp (dp - density pixel)
     * to list
     *
     * @param listView report list
     */
    private void addFooterView(ReportFilterListView listView) {
        // creates footer
        View footerView = new View(getActivity());

        // high and wide depend of pixel density
        int h =(int) (75 * getResources().getDisplayMetrics().density);
        footerView.setMinimumHeight(h);
        footerView.setMinimumWidth(h);

        // The footer carries an empty Operation as its data and is not selectable.
        listView.addFooterView(footerView, new Operation(), false);
    }

    /**
     * creates listView with Adapter
     *
     * @param listView report list for initialize
     * @param inflater the inflater
     */
    private void setListView(ReportFilterListView listView,
                             ArrayList<Operation> items,
                             LayoutInflater inflater) {
        // The account colour is passed to the adapter for drawing the rows.
        int color = Color.parseColor(account.getColor());
        itemAdapter = new ReportCategoryFilterItemAdapter(getActivity(), items, color);

        // The header and footer are added before setAdapter, which older ListView versions
        // require.
        addHeaderView(listView, inflater);

        // void for correct adding buttons
        addFooterView(listView);

        listView.setAdapter(itemAdapter);
        listView.setItemChecked(-1, true);
        listView.setLastChecked(-1);
    }

    /**
     * leaves in the list only the operations required
     * by type the operation
     *
     * @param items      array list for refactoring
     * @param typeFilter type about leaving operation
     */
    private void filterOperation(ArrayList<Operation> items, int typeFilter) {
        // Builds a new list and copies it back, so callers' references, including the adapter's,
        // stay valid. A type other than 0 or 1 leaves the list empty.
        ArrayList<Operation> newItems = new ArrayList<>();
        for (Operation item : items) {
            if (typeFilter == 0) {
                if (item.isExpense()) newItems.add(item);
            } else if (typeFilter == 1) {
                if (item.isIncome()) newItems.add(item);
            }
        }
        items.clear();
        items.addAll(newItems);
    }

    /**
     * reloads operations of current account, category and type
     * in selected period and recomputes the sums
     */
    private void reloadItems() {
        // Refills the same list object the adapter was built with, then applies the same filter
        // and newest-first order as onCreateView.
        items.clear();
        items.addAll(moneyDb.getReportTable().get(startDate, endDate, account, category));
        filterOperation(items, getArguments().getInt(bundleFilterOperation, expenseOperation));
        Collections.reverse(items);

        // Reset before summing so that repeated reloads do not accumulate.
        incomeSum = 0;
        expenseSum = 0;
        for (int i = 0; i < items.size(); i++) {
            Operation oppItem = items.get(i);
            // Unlike onCreateView, this sets the rate on every operation, transfers included,
            // before the transfer check.
            ExchangeRate rate = moneyDb.getExchangeRateTable()
                    .getExchangeRate(account.getCurrency(), oppItem.getAccount().getCurrency());

            oppItem.getAccount().setRate(rate);

            if (!oppItem.isTransferCategory()) {
                if (account.getId() == 0) {
                    if (oppItem.isExpense()) {
                        expenseSum += oppItem.getConvertSum();
                    } else {
                        incomeSum += oppItem.getConvertSum();
                    }
                } else if (oppItem.isExpense()) {
                    expenseSum += oppItem.getSum() * rate.getRate();
                } else {
                    incomeSum += oppItem.getSum() * rate.getRate();
                }
            }
        }

        // Needs the fragment's view to exist, since getView is passed into setSumLine.
        setSumLine(getView());
        // The adapter recomputes its headers from the new items before the list redraws.
        itemAdapter.makeHeaders(items);
        itemAdapter.notifyDataSetChanged();
    }

    /**
     * applies the saved range boundaries that differ from the filter ones
     */
    private void restoreDates(View view, long savedStart, long savedEnd) {
        // Only a bound that differs from the filter's is replaced. A restored start writes a
        // dd.MM.yyyy date over the heading set by setDateFilter, and a restored end fills the
        // endDate label.
        SimpleDateFormat dateShort =
                new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
        if (savedStart != startMillis) {
            startMillis = savedStart;
            startDate = new java.sql.Date(startMillis).toString();
            TextView tv = view.findViewById(R.id.startDate);
            tv.setText(dateShort.format(new java.util.Date(startMillis)));
        }
        if (savedEnd != endMillis) {
            endMillis = savedEnd;
            endDate = new java.sql.Date(endMillis).toString();
            TextView tv = view.findViewById(R.id.endDate);
            tv.setText(dateShort.format(new java.util.Date(endMillis)));
        }
    }
}
