package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.ReportFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.sql.Date;
import java.time.Duration;
import java.util.ArrayList;

/** An account page's jobs: correct the balance; delete, re-categorise and split by the row menu. */
@RunWith(RobolectricTestRunner.class)
public class AccountPageTest {

    private final MoneyDatabase db = AppRunner.app().getMoneyDb();
    private AppCompatActivity launcher;
    private Toolbar toolbar;

    @Test
    public void balanceCorrection() throws Exception {
        open();
        setBalance("150");
        setBalance("120.5");
        assertEquals("120.50", text(R.id.amount));
        assertNotNull(shown("Balance change"));
        assertEquals(120.5f, account(1).getAmount(), 0.001f);
        ArrayList<Operation> rows = rows(1);
        assertEquals(2, rows.size());
        assertEquals(150f, rows.get(0).getSum(), 0.001f);
        assertEquals(-29.5f, rows.get(1).getSum(), 0.001f);
        for (Operation row : rows) assertEquals(Category.balanceChangeId, row.getCategoryId());
        // A cleared field sets the balance to 0.
        setBalance("");
        assertEquals(0f, account(1).getAmount(), 0.001f);
        assertEquals(-120.5f, rows(1).get(2).getSum(), 0.001f);
    }

    @Test
    public void deleteOperationsAndTransfer() throws Exception {
        add(1, -10f, 1, "Bread", 0);
        add(1, -20f, 1, "Milk", 0);
        long time = add(1, -50f, -1, "Move", 0);
        add(2, 50f, -1, "Move", time);
        open();
        menu("Bread", R.id.delete);
        assertNull(shown("Bread"));
        assertNotNull(shown("Milk"));
        assertEquals("-70.00", text(R.id.amount));
        menu("Move", R.id.delete);
        assertNull(shown("Move"));
        assertEquals("-20.00", text(R.id.amount));
        assertEquals(1, rows(1).size());
        assertEquals(0, rows(2).size());
        assertEquals(0f, account(2).getAmount(), 0.001f);
    }

    @Test
    public void secondTapOnDeleteDuringTheSlideDeletesNothingMore() throws Exception {
        add(1, -10f, 1, "Bread", 0);
        add(1, -20f, 1, "Milk", 0);
        open();
        ListView list = page().findViewById(R.id.reportList);
        View row = shown("Bread");
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        wait(1000);
        View delete = row.findViewById(R.id.delete);
        ShadowChoreographer.setPaused(true);
        for (int tap = 0; tap < 2; tap++) {
            long now = SystemClock.uptimeMillis();
            delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 2, 2, 0));
            delete.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 2, 2, 0));
            AppRunner.idle();
        }
        wait(1000);
        assertEquals(-20f, account(1).getAmount(), 0.001f);
        assertEquals("-20.00", text(R.id.amount));
    }

    @Test
    public void recategorise() throws Exception {
        add(1, -10f, 1, "Bread", 0);
        add(1, -20f, 1, "Ride", 0);
        CharSequence title = open();
        menu("Ride", R.id.category_m);
        assertEquals("Choose a category", toolbar.getTitle().toString());
        GridView grid = launcher.findViewById(R.id.gridView);
        int transport = position(grid, "Transport (1)");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(transport), transport, 0);
        AppRunner.idle();
        ListView sub = launcher.findViewById(R.id.subcategoryList);
        int taxi = position(sub, "Taxi");
        sub.performItemClick(sub.getChildAt(taxi), taxi, 0);
        toolbar.getMenu().performIdentifierAction(R.id.subcategory_confirm_m, 0);
        assertToolbarBack(title);
        assertNotNull(shown("Taxi"));

        menu("Bread", R.id.category_m);
        clickNavigation();
        assertNull(launcher.findViewById(R.id.gridView));
        assertToolbarBack(title);

        menu("Bread", R.id.category_m);
        MenuItem search = toolbar.getMenu().findItem(R.id.action_search_m);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("oth", false);
        AppRunner.idle();
        ListView results = launcher.findViewById(R.id.searchResultList);
        assertEquals(1, results.getCount());
        results.performItemClick(results.getChildAt(0), 0, 0);
        toolbar.getMenu().performIdentifierAction(R.id.category_confirm_m, 0);
        assertToolbarBack(title);
        assertNotNull(shown("Other"));
        ArrayList<Operation> rows = rows(1);
        assertEquals(Category.otherCategoryId, rows.get(0).getCategoryId());
        assertEquals(11, rows.get(1).getCategoryId());
    }

    @Test
    public void split() throws Exception {
        long shopTime = add(1, -100f, 1, "Shop", System.currentTimeMillis() - 2 * 86400000L);
        long busTime = add(1, -40f, 10, "Bus", 0);
        CharSequence title = open();
        menu("Shop", R.id.split_m);
        splitPart("Supermarket", R.id.three, R.id.zero);
        splitPart("Cafes and restaurants", R.id.nine, R.id.nine);
        launcher.findViewById(R.id.confirmSplit).performClick();
        assertToolbarBack(title);

        menu("Bus", R.id.split_m);
        launcher.onBackPressed();
        assertToolbarBack(title);
        menu("Bus", R.id.split_m);
        splitPart("Taxi", R.id.nine, R.id.nine);
        splitPart("Taxi", R.id.clear);
        splitPart("Taxi", R.id.one, R.id.five);
        launcher.findViewById(R.id.confirmSplit).performClick();
        assertToolbarBack(title);
        assertNull(shown("Shop"));
        assertEquals("-140.00", text(R.id.amount));
        ArrayList<Operation> rows = rows(1);
        assertEquals(4, rows.size());
        float[] sums = {-70f, -30f, -25f, -15f};
        int[] categories = {3, 2, 10, 11};
        long[] times = {shopTime, shopTime, busTime, busTime};
        for (int i = 0; i < 4; i++) {
            assertEquals(sums[i], rows.get(i).getSum(), 0.001f);
            assertEquals(categories[i], rows.get(i).getCategoryId());
            assertEquals(new Date(times[i]).toString(), rows.get(i).getDate());
        }
    }

    /** Opens the launcher on the page of Cash; gives the toolbar's title. */
    private CharSequence open() throws Exception {
        launcher = (AppCompatActivity) AppRunner.launch();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(1);
        AppRunner.idle();
        toolbar = launcher.findViewById(R.id.toolbar);
        return toolbar.getTitle();
    }

    private View page() {
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment && f.isMenuVisible()) return f.getView();
        }
        throw new AssertionError("no page");
    }

    private String text(int id) {
        return ((TextView) page().findViewById(id)).getText().toString();
    }

    private View shown(String text) {
        return AppRunner.findText(page(), text);
    }

    private Dialog dialog(String tag) {
        return ((DialogFragment) launcher.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private void setBalance(String value) {
        page().findViewById(R.id.amountLine).performClick();
        AppRunner.idle();
        Dialog dialog = dialog("balanceDF");
        ((EditText) dialog.findViewById(R.id.balance)).setText(value);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    /** Taps the row showing text, then the item of its menu. */
    private void menu(String text, int item) {
        ListView list = page().findViewById(R.id.reportList);
        View row = shown(text);
        while (row.getParent() != list) row = (View) row.getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        wait(1000);
        row.findViewById(item).performClick();
        wait(1000);
    }

    /** Taps the category's row on the split screen and keys its sum in. */
    private void splitPart(String category, int... keys) {
        ListView list = launcher.findViewById(R.id.categories);
        int position = position(list, category);
        list.performItemClick(list.getChildAt(position), position, 0);
        AppRunner.idle();
        Dialog dialog = dialog("SplitSumDialog");
        for (int key : keys) dialog.findViewById(key).performClick();
        dialog.findViewById(R.id.saveButton).performClick();
        AppRunner.idle();
    }

    private void clickNavigation() {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        wait(1000);
    }

    /** The launcher's toolbar again: its title, no subtitle or menu items, the drawer on its button. */
    private void assertToolbarBack(CharSequence title) {
        wait(1000);
        assertEquals(title.toString(), toolbar.getTitle().toString());
        assertTrue(TextUtils.isEmpty(toolbar.getSubtitle()));
        assertEquals(0, toolbar.getMenu().size());
        clickNavigation();
        DrawerLayout drawer = launcher.findViewById(R.id.navigation_drawer_layout);
        drawer.computeScroll(); // as drawing the screen does, it moves the drawer
        assertTrue(drawer.isDrawerVisible(GravityCompat.START));
        drawer.closeDrawer(GravityCompat.START, false);
    }

    private int position(AbsListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findText(list.getChildAt(i), text) != null) return i;
        }
        throw new AssertionError(text);
    }

    private Account account(int id) {
        for (Account a : db.getAccountsTable().getAll(false)) if (a.getId() == id) return a;
        throw new AssertionError("no account " + id);
    }

    private ArrayList<Operation> rows(int accountId) {
        return db.getReportTable().getAll(account(accountId), db.getCategoryTable().getAll(false));
    }

    /** Stores an operation at time (now when 0): a transfer half when categoryId is -1. */
    private long add(int accountId, float sum, int categoryId, String comment, long time) {
        if (time == 0) time = System.currentTimeMillis();
        Operation operation = new Operation();
        operation.setAccount(account(accountId));
        operation.setSum(sum);
        operation.setComment(comment);
        operation.setTime(time);
        operation.setDate(new Date(time).toString());
        if (categoryId < 0) {
            operation.setCategory(Category.createTransfer("#000000"));
            db.getReportTable().insertTransfer(operation, AppRunner.app());
        } else {
            operation.setCategory(db.getCategoryTable().get(categoryId + "Info.db"));
            db.getReportTable().insert(operation, 5);
        }
        return time;
    }

    private void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
