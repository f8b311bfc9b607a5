/*
 * Covers the per-account period report reached from the launcher's Cash page: its month pages and
 * totals, its row menu, its range filter and its pie chart screen. setUp writes six Cash
 * operations to the database before the launcher starts. In the current month these are expenses
 * of 30, 15 and 20, an income of 40 and a transfer of 500. A salary of 100 falls in the last
 * month. Each test opens the report through openReport, which keeps the launcher's started intent
 * so a result can be handed back later. Pages are found through the pager adapter, and wait
 * advances the looper clock so delayed steps run.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.activity.DiagramActivity;
import com.obvolix.familybudget.activity.ReportFilterActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.CircleDiagramView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** The period report of an account, its range filter and its pie charts. */
@RunWith(RobolectricTestRunner.class)
public class ReportFilterTest {

    /**
     * Recreated by setUp for each test, after the rows are written.
     */
    private Activity launcher;
    /**
     * Kept so the report's result can be returned to the launcher with the intent that started it.
     */
    private ShadowActivity.IntentForResult started;

    /** Cash operations in this month and the last, in two expense categories, and a transfer. */
    @Before
    public void setUp() throws Exception {
        add("Supermarket", -30, 0);
        add("Cafes and restaurants", -15, 0);
        add("Taxi", -20, 0);
        add("Bonus", 40, 0);
        // A null name takes the transfer path, and the operation keeps the placeholder category
        // with item id -1.
        add(null, 500, 0);
        add("Salary", 100, 1);
        launcher = AppRunner.launch();
    }

    private static Operation add(String category, float sum, int monthsBack) {
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        Operation operation = new Operation();
        // The first account, shown as Cash, gets every row.
        operation.setAccount(moneyDb.getAccountsTable().getAll(false).get(0));
        operation.setSum(sum);
        Category transfer = new Category();
        transfer.setItemId(-1);
        operation.setCategory(transfer);
        // A matching name replaces the placeholder; with no match the placeholder stays.
        for (Category c : moneyDb.getCategoryTable().getAll(false)) {
            if (c.getName().equals(category)) operation.setCategory(c);
        }
        Calendar time = Calendar.getInstance();
        // With monthsBack 1 the operation falls in the previous calendar month.
        time.add(Calendar.MONTH, -monthsBack);
        operation.setTime(time.getTimeInMillis());
        operation.setDate(new java.sql.Date(time.getTimeInMillis()).toString());
        if (category == null) moneyDb.getReportTable().insertTransfer(operation, AppRunner.app());
        else moneyDb.getReportTable().insert(operation, 5);
        return operation;
    }

    private static void wait(int seconds) {
        // Advances the main looper's clock as well as running due tasks, so posts delayed by up to
        // that many seconds run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static View text(Activity activity, String text) {
        return AppRunner.findText(activity.getWindow().getDecorView(), text);
    }

    private static View page(Activity activity) {
        ViewPager pager = activity.findViewById(R.id.pager);
        // For a position that already has a fragment, instantiateItem returns that fragment rather
        // than making a new one.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
    }

    /** The Cash page's more button, and the report it starts. */
    private Activity openReport() {
        ViewPager pager = launcher.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        AppRunner.idle();
        page(launcher).findViewById(R.id.moreOperationButton).performClick();
        started = shadowOf(launcher).getNextStartedActivityForResult();
        assertEquals(103, started.requestCode);
        Activity report = Robolectric.buildActivity(ReportFilterActivity.class, started.intent).setup().get();
        AppRunner.idle();
        return report;
    }

    /** Taps the row showing text on the current page, then a button of its menu. */
    private static void rowMenu(Activity report, String text, int button) {
        View row = AppRunner.findText(page(report), text);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView list = (ListView) row.getParent();
        // The row is passed with its adapter position and an id of 0.
        list.performItemClick(row, list.getPositionForView(row), 0);
        wait(1);
        row.findViewById(button).performClick();
        wait(1);
    }

    @Test
    public void periodReport() {
        Activity report = openReport();
        View page = page(report);
        // Current month totals: income 40, and expenses 30 + 15 + 20 = 65; the transfer of 500 is
        // not in them and the last month's 100 is absent.
        assertNotNull(AppRunner.findText(page, "+40.00"));
        assertNotNull(AppRunner.findText(page, "-65.00"));
        assertNotNull(AppRunner.findText(page, "Taxi"));
        assertNull(AppRunner.findText(page, "+100.00"));

        // The last month's page: the add button dates the new operation inside it.
        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(4);
        wait(1);
        page(report).findViewById(R.id.addOperationButton).performClick();
        ShadowActivity.IntentForResult add = shadowOf(report).getNextStartedActivityForResult();
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(add.intent.getLongExtra("operation.time", 0));
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        assertEquals(lastMonth.get(Calendar.MONTH), time.get(Calendar.MONTH));
        // The operation is written directly, as a saved operation screen would, and the OK result
        // makes the page reload it.
        add("Fuel", -7, 1);
        shadowOf(report).receiveResult(add.intent, Activity.RESULT_OK, new Intent());
        AppRunner.idle();
        assertNotNull(AppRunner.findText(page(report), "+100.00"));
        assertNotNull(AppRunner.findText(page(report), "-7.00"));

        // The row menu: category and back keep the title, edit opens the operation screen on the
        // row's operation, delete removes it; back on the launcher the Cash page has lost it.
        ((ViewPager) report.findViewById(R.id.pager)).setCurrentItem(5);
        wait(1);
        rowMenu(report, "Taxi", R.id.category_m);
        report.onBackPressed();
        wait(1);
        assertEquals("Cash", ((Toolbar) report.findViewById(R.id.toolbar)).getTitle().toString());
        rowMenu(report, "Taxi", R.id.edit);
        ShadowActivity.IntentForResult edit = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(101, edit.requestCode);
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
        // The edit intent carries the operation id; the row is changed in the database from -20 to
        // -25, so expenses become 30 + 15 + 25 = 70.
        int id = edit.intent.getIntExtra("operation.update.id", 0);
        Operation edited = moneyDb.getReportTable().getOperation(id, categories);
        edited.setSum(-25);
        moneyDb.getReportTable().update(moneyDb.getReportTable().getOperation(id, categories), edited);
        shadowOf(report).receiveResult(edit.intent, Activity.RESULT_OK, new Intent());
        AppRunner.idle();
        assertNotNull(AppRunner.findText(page(report), "-70.00"));
        // After the delete, expenses are 30 + 15 = 45.
        rowMenu(report, "Taxi", R.id.delete);
        assertNull(AppRunner.findText(page(report), "Taxi"));
        assertNotNull(AppRunner.findText(page(report), "-45.00"));
        // The launcher still lists Taxi, since it only reloads once the report's result reaches
        // it.
        assertNotNull(text(launcher, "Taxi"));
        report.onBackPressed();
        // The result is handed back with null data, only the OK code.
        shadowOf(launcher).receiveResult(started.intent, Activity.RESULT_OK, null);
        wait(1);
        assertNull(text(launcher, "Taxi"));
    }

    @Test
    public void changeRange() {
        Activity report = openReport();
        text(report, "Filter").performClick();
        AppRunner.idle();
        report.findViewById(R.id.rangeLine).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 4, 4);
        text(report, "Save").performClick();
        AppRunner.idle();

        ViewPager pager = report.findViewById(R.id.pager);
        // The new range splits the period into at least 30 pages.
        assertTrue(pager.getAdapter().getCount() >= 30);
        View page = page(report);
        String title = ((android.widget.TextView) page.findViewById(R.id.startDate)).getText().toString();
        // The page title shows a start and an end date as dd.mm.yyyy joined by a dash.
        assertTrue(title, title.matches("\\d\\d\\.\\d\\d\\.\\d{4} — \\d\\d\\.\\d\\d\\.\\d{4}"));
        assertNotNull(AppRunner.findText(page, "Taxi"));
    }

    @Test
    public void pieCharts() {
        Activity report = openReport();
        text(report, "Charts").performClick();
        Intent intent = shadowOf(report).getNextStartedActivity();
        Activity diagram = Robolectric.buildActivity(DiagramActivity.class, intent).setup().get();
        AppRunner.idle();
        View page = page(diagram);

        // A tap on the ring at 45 degrees selects the first slice.
        CircleDiagramView chart = page.findViewById(R.id.expenseCircleDiagram);
        // The expense chart is expected to have two slices for the current month.
        assertEquals(2, chart.getCategories().size());
        // For a width of 1000, c is 500 and d is 300, so the tap at (800, 800) is about 424 from
        // the centre, down and right of it at 45 degrees.
        float c = chart.getWidth() / 2f, d = chart.getWidth() * 0.3f;
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c + d, c + d, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, c + d, c + d, 0));
        assertTrue(chart.getCategories().get(0).isSelected());

        // Switching to income mode shows the income chart, with the 40 bonus.
        page.findViewById(R.id.modeLine).performClick();
        wait(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.incomeDiagramScroll).getVisibility());
        assertNotNull(AppRunner.findText(page, "40.00"));

        // Last month in income mode: Salary's legend row opens its subcategories, and the row of
        // Salary itself lists its operations of that month.
        ((ViewPager) diagram.findViewById(R.id.pager)).setCurrentItem(4, false);
        wait(1);
        page = page(diagram);
        // The legend row is two levels above the text view that shows the category name.
        View legend = (View) AppRunner.findText(page, "Salary").getParent().getParent();
        legend.performClick();
        wait(1);
        ((View) AppRunner.findText(legend.findViewById(R.id.children), "Salary").getParent()).performClick();
        AppRunner.idle();
        View rows = diagram.findViewById(R.id.reportList);
        // The report list must be on screen after the click, and it shows the 100 salary.
        assertTrue(rows.getGlobalVisibleRect(new android.graphics.Rect()));
        assertNotNull(AppRunner.findText(rows, "+100.00"));
    }
}
