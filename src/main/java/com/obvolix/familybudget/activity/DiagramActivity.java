package com.obvolix.familybudget.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.DiagramPagerAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.DiagramFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.ReportFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Activity shows diagram fragments.
 */

public class DiagramActivity extends AppCompatActivity implements DiagramFragment.OnDiagramListener {
    public final static String EXTRA_FILTER_COUNT = "filter.count";
    public final static String EXTRA_FILTER_INDEX = "filter.index";
    public final static String EXTRA_FILTER_RANGE = "filter.range";
    public final static String EXTRA_FILTER = "a.filter";
    /**
     * Carries a serialized Account. When it is absent, an empty Account is used.
     */
    public final static String EXTRA_ACCOUNT = "account";

    /**
     * Ordered oldest to newest after the reverse, and the pager index is a position in this list.
     */
    protected ArrayList<ReportFilter> filterList;
    /**
     * Account whose operations are shown.
     */
    protected Account account;

    /**
     * Date of the oldest operation.
     */
    private Calendar oldestCalendar;

    /**
     * The view pager in the screen.
     */
    protected ViewPager mPager;

    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private DiagramPagerAdapter mPagerAdapter;

    /**
     * The user money database.
     */
    private MoneyDatabase moneyDatabase;

    public DiagramActivity() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_filter);

        Intent intent;
        int index;
        int count;
        int range;

        // setDatabase must run before generatePages, because getOldestOperationDate reads
        // moneyDatabase.
        setToolbar();
        setDatabase();

        account = (Account) getIntent().getSerializableExtra(EXTRA_ACCOUNT);

        if (account == null) {
            account = new Account();
        }

        intent = getIntent();
        // The count defaults to 12 and the index to the last generated page. The real page count
        // comes from generatePages, and ViewPager clamps an index that is out of range.
        count = intent.getIntExtra(EXTRA_FILTER_COUNT,12);
        index = intent.getIntExtra(EXTRA_FILTER_INDEX, count - 1);
        // Range 0 builds month pages. Ranges 1 to 4 build pages of 4, 3, 2 and 1 weeks.
        range = intent.getIntExtra(EXTRA_FILTER_RANGE, 0);

        generatePages(range);

        if (!intent.hasExtra(EXTRA_FILTER_INDEX)) {
            index = filterList.size() - 1;
        }

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = findViewById(R.id.pager);
        mPagerAdapter = new DiagramPagerAdapter(getSupportFragmentManager(), filterList, account);
        mPager.setAdapter(mPagerAdapter);

        mPager.setCurrentItem(index);

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Intent intent;
        int index;

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            intent = new Intent();
            index = mPager.getCurrentItem();
            intent.putExtra(EXTRA_FILTER_INDEX, index);
            // Count, range and the current filter are returned with RESULT_CANCELED, so the caller
            // has to read the data whatever the result code.
            intent.putExtra(EXTRA_FILTER_COUNT, filterList.size());
            intent.putExtra(EXTRA_FILTER_RANGE, getIntent().getIntExtra(EXTRA_FILTER_RANGE,0));
            intent.putExtra(EXTRA_FILTER, filterList.get(index));
            setResult(RESULT_CANCELED, intent);
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDiagramModeChanged(int mode) {
        mPagerAdapter.setMode(mode);
    }

    private void createMonthRangeList(Calendar calendarFrom) {
        // calendarFrom is moved back in place, not copied.
        Calendar calendar = calendarFrom;
        ReportFilter reportFilter;

        filterList = new ArrayList<>();

        oldestCalendar = getOldestOperationDate(account);
        setDatesOrder(oldestCalendar, calendar);

        // Walks back one month at a time from now while the page start is still after the oldest
        // operation.
        while (calendar.getTimeInMillis() > oldestCalendar.getTimeInMillis()) {
            reportFilter = new ReportFilter();
            reportFilter.setMonthRange(calendar.getTimeInMillis());
            reportFilter.setRangeIndex(0);
            filterList.add(reportFilter);
            calendar.add(Calendar.MONTH, -1);
        }

        // Padding continues from where the walk stopped, so extra pages reach back past the oldest
        // operation until there are 6.
        if (filterList.size() < 6) {
            for (int i = filterList.size(); i < 6; i++) {
                reportFilter = new ReportFilter();
                reportFilter.setMonthRange(calendar.getTimeInMillis());
                reportFilter.setRangeIndex(0);
                filterList.add(reportFilter);
                calendar.add(Calendar.MONTH, -1);
            }
        }

        Collections.reverse(filterList);
    }

    private void createWeekRangeList(Calendar calendarFrom, int weekCount, int rangeIndex) {
        Calendar calendar = calendarFrom;
        ReportFilter reportFilter;

        filterList = new ArrayList<>();

        oldestCalendar = getOldestOperationDate(account);
        setDatesOrder(oldestCalendar,calendar);

        while (calendar.getTimeInMillis() > oldestCalendar.getTimeInMillis()) {
            reportFilter = new ReportFilter();
            reportFilter.setWeekRange(calendar.getTimeInMillis(),weekCount);
            reportFilter.setRangeIndex(rangeIndex);
            filterList.add(reportFilter);
            // Each step goes back weekCount * 7 days, for example 28 days for 4 weeks.
            calendar.add(Calendar.DAY_OF_YEAR, -weekCount * 7);
        }

        // Integer division sets the minimum page count: 4 weeks gives 7, 3 gives 10, 2 gives 15
        // and 1 gives 30.
        if (filterList.size() < 30 / weekCount) {
            for (int i = filterList.size(); i < 30 / weekCount; i++) {
                reportFilter = new ReportFilter();
                reportFilter.setWeekRange(calendar.getTimeInMillis(), weekCount);
                reportFilter.setRangeIndex(rangeIndex);
                filterList.add(reportFilter);
                calendar.add(Calendar.DAY_OF_YEAR, -weekCount * 7);
            }
        }

        Collections.reverse(filterList);
    }

    /**
     * Sets the correct date order.
     * @param dateTake Date of the oldest operation.
     * @param dateGiven Date the list of pages starts from.
     */
    private void setDatesOrder(Calendar dateTake, Calendar dateGiven) {
        long dateTakeValue = dateTake.getTimeInMillis();
        long dateGivenValue = dateGiven.getTimeInMillis();
        Calendar senselessDate = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is February. The time of day is kept from now.
        senselessDate.set(2014, 1, 1);

        // If there are no operations, use 2014-02-01
        if (dateTake.getTimeInMillis() <= 0) {
            dateTake.setTimeInMillis(senselessDate.getTimeInMillis());
        } else if (dateTake.getTimeInMillis() > dateGiven.getTimeInMillis()) {
            // An oldest operation at or after the start is moved 100 ms before it, so the walk
            // always produces at least one page.
            dateTake.setTimeInMillis(dateGiven.getTimeInMillis() - 100);
        }
    }


    /**
     * Finds the earliest operation date.
     * @param account corresponded account.
     * @return instance of calendar set to the date of the earliest operation.
     */
    private Calendar getOldestOperationDate(Account account) {
        // Returns the time of the oldest operation. setDatesOrder treats a value of 0 or less as
        // no operations.
        Calendar oldestCalendar = Calendar.getInstance();
        long oldestInMillisec;

        oldestInMillisec = moneyDatabase.getReportTable().getOldestOperationTime(account);
        oldestCalendar.setTimeInMillis(oldestInMillisec);

        return oldestCalendar;
    }

    protected void generatePages(int rangeIndex) {
        if (rangeIndex == 0) {
            createMonthRangeList(Calendar.getInstance());
        } else if (rangeIndex == 1) {
            createWeekRangeList(Calendar.getInstance(), 4, rangeIndex);
        } else if (rangeIndex == 2) {
            createWeekRangeList(Calendar.getInstance(), 3, rangeIndex);
        } else if (rangeIndex == 3) {
            createWeekRangeList(Calendar.getInstance(), 2, rangeIndex);
        } else if (rangeIndex == 4) {
            createWeekRangeList(Calendar.getInstance(), 1, rangeIndex);
        }
    }

    private void setDatabase() {
        FamilyBudget familyBudget = (FamilyBudget) getApplication();
        moneyDatabase = familyBudget.getMoneyDb();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        // The action bar is non-null here because setSupportActionBar has just installed the
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        ((AnimationDrawable) toolbar.getNavigationIcon()).start();
    }
}
