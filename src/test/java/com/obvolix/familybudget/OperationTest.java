/*
 * Drives OperationActivity through its UI under Robolectric, starting from the launcher's account
 * pages. Then it checks the rows and balances that end up in the money database. Each step taps a
 * view and idles the main looper so the tap's effects land before the next step. operationScreen
 * takes the intent the launcher last started and builds the screen from it, keeping that intent in
 * started. save confirms the screen and passes its result back through that same intent, so the
 * two must be called in that order for each screen. The tests insert and read rows through db
 * directly.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.activity.OperationActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.ReportFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;

/** Adding and editing an operation in OperationActivity, from the launcher's account pages. */
@RunWith(RobolectricTestRunner.class)
public class OperationTest {

    /**
     * Built from the app returned by AppRunner.app() when the test instance is created; account,
     * operations and the edit test read and write rows through it.
     */
    private final MoneyDatabase db = AppRunner.app().getMoneyDb();
    private FragmentActivity launcher;
    private Intent started;
    private ActivityController<OperationActivity> controller;

    /**
     * Idles after every tap, so a keypad sequence such as one, two, point, five reaches the screen
     * one key at a time and each key sees the state the last one left.
     */
    private static void click(Activity a, int... ids) {
        for (int id : ids) {
            a.findViewById(id).performClick();
            AppRunner.idle();
        }
    }

    /** Taps a toolbar menu item. */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppRunner.idle();
    }

    /**
     * Reads the current text of a TextView, for example the amount display or the account header.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The view of the launcher's page at position. */
    private View page(int position) {
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(position);
        AppRunner.idle();
        // Only the primary page of a ViewPager has its menu visible, so the ReportFragment that
        // passes the check is the one just selected; null means no report page was found.
        for (Fragment f : launcher.getSupportFragmentManager().getFragments()) {
            if (f instanceof ReportFragment && f.isMenuVisible()) return f.getView();
        }
        return null;
    }

    /** Builds the OperationActivity that the launcher started last. */
    private Activity operationScreen() {
        // Taking the next started activity consumes it, so each call must follow exactly one tap
        // that started the screen; the intent is kept so save can route the result back to it.
        started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // setup runs the create, start and resume steps, and the controller is kept so a test can
        // recreate the screen.
        controller = Robolectric.buildActivity(OperationActivity.class, started).setup();
        AppRunner.idle();
        return controller.get();
    }

    /** Confirms the operation screen and hands its result back to the launcher. */
    private void save(Activity op) {
        menu(op, R.id.operation_confirm_m);
        // Robolectric does not deliver a finished activity's result on its own, so the result code
        // and data are handed to the launcher here, after the confirm tap set them.
        shadowOf(launcher).receiveResult(started, shadowOf(op).getResultCode(), shadowOf(op).getResultIntent());
        AppRunner.idle();
    }

    /**
     * Opens the account list, taps the row at position and confirms; position 0 gives Cash and 1
     * gives Card in these tests.
     */
    private static void pickAccount(Activity op, int position) {
        click(op, R.id.accountLine);
        ListView list = op.findViewById(R.id.accountsList);
        list.performItemClick(list.getChildAt(position), position, position);
        menu(op, R.id.account_confirm_m);
    }

    /**
     * The cell is found by its shown label, such as "Car (1)", and its adapter position is taken
     * from the grid.
     */
    private static void pickCategory(Activity op, String label) {
        click(op, R.id.categoryLine);
        GridView grid = op.findViewById(R.id.gridView);
        View cell = AppRunner.findText(grid, label);
        int position = grid.getPositionForView(cell);
        grid.performItemClick(grid.getChildAt(position), position, position);
        menu(op, R.id.category_confirm_m);
    }

    private static void comment(Activity op, String comment) {
        click(op, R.id.commentLine);
        // The comment dialog is the latest one shown after the tap on the comment line.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.Comment)).setText(comment);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    private Account account(int id) {
        // Returns null when no account has this id.
        for (Account a : db.getAccountsTable().getAll(false)) if (a.getId() == id) return a;
        return null;
    }

    private ArrayList<Operation> operations(int accountId) {
        // The category list is passed in with the account so the report table can attach
        // categories to the operations it returns.
        return db.getReportTable().getAll(account(accountId), db.getCategoryTable().getAll(false));
    }

    @Test
    public void addExpenseAndIncome() throws Exception {
        launcher = (FragmentActivity) AppRunner.launch();
        page(1).findViewById(R.id.addOperationButton).performClick();
        AppRunner.idle();
        Activity op = operationScreen();
        // A zero amount is not stored and the screen stays open.
        menu(op, R.id.operation_confirm_m);
        assertFalse(op.isFinishing());

        // Keypad trace: 12.5 plus 3 gives 15.5, which the display shows with two decimals as
        // 15.50.
        click(op, R.id.amount, R.id.one, R.id.two, R.id.point, R.id.five, R.id.plus, R.id.three, R.id.equals);
        assertEquals("15.50", text(op, R.id.amount));
        pickCategory(op, "Car (1)");
        assertEquals("Car", text(op, R.id.category));
        pickAccount(op, 1);
        // A rotation rebuilds the screen; the picked category and account stay.
        controller.recreate();
        op = controller.get();
        AppRunner.idle();
        assertEquals("Card", text(op, R.id.accountHeader));
        click(op, R.id.dateLine);
        // Goes three days back from today, so the saved date differs from the default one.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -3);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // The comment has a double space; the report page is later expected to show it with one
        // space.
        comment(op, "Bread  and milk");
        save(op);

        ArrayList<Operation> card = operations(2);
        assertEquals(1, card.size());
        // Picking Card stored the expense under account 2 and as a negative sum.
        assertEquals(-15.5f, card.get(0).getSum(), 0.001f);
        assertEquals(20, card.get(0).getCategoryId());
        // The stored date is the yyyy-mm-dd string of java.sql.Date for the picked day.
        assertEquals(new java.sql.Date(day.getTimeInMillis()).toString(), card.get(0).getDate());
        assertEquals(-15.5f, account(2).getAmount(), 0.001f);
        assertNotNull(AppRunner.findText(page(2), "Bread and milk"));

        // An income on the cash page: 200 + 10% gives 220.
        page(1).findViewById(R.id.addOperationButton).performClick();
        AppRunner.idle();
        op = operationScreen();
        // The mode line is tapped first so the operation is an income and its sum is stored
        // positive.
        click(op, R.id.modeLine, R.id.amount, R.id.two, R.id.zero, R.id.zero, R.id.plus, R.id.one, R.id.zero, R.id.percent);
        comment(op, "Pay");
        save(op);
        assertEquals(220f, operations(1).get(0).getSum(), 0.001f);
        assertEquals(220f, account(1).getAmount(), 0.001f);
        assertNotNull(AppRunner.findText(page(1), "Pay"));
    }

    @Test
    public void divisionByZeroAndAnUncheckedAccountLeaveTheScreenWorking() throws Exception {
        launcher = (FragmentActivity) AppRunner.launch();
        page(1).findViewById(R.id.addOperationButton).performClick();
        AppRunner.idle();
        Activity op = operationScreen();
        click(op, R.id.amount, R.id.five, R.id.divide, R.id.zero, R.id.equals);
        assertEquals("0", text(op, R.id.amount));
        menu(op, R.id.operation_confirm_m);
        assertFalse(op.isFinishing());

        click(op, R.id.accountLine);
        ListView list = op.findViewById(R.id.accountsList);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        menu(op, R.id.account_confirm_m);
        assertEquals("Cash", text(op, R.id.accountHeader));
    }

    @Test
    public void editOperation() throws Exception {
        // The operation is written straight to the database before the launcher starts, so the
        // card page lists it when first shown.
        Operation operation = new Operation();
        operation.setAccount(account(2));
        operation.setCategory(db.getCategoryTable().get(97, "Info.db"));
        operation.setSum(-40f);
        operation.setComment("Taxi");
        operation.setTime(System.currentTimeMillis());
        operation.setDate(new java.sql.Date(operation.getTime()).toString());
        db.getReportTable().insert(operation, 5);
        launcher = (FragmentActivity) AppRunner.launch();

        // The same account: only the amount changes.
        edit("Taxi");
        Activity op = operationScreen();
        // The amount is shown without its sign, 40 for a stored -40.
        assertEquals("40", text(op, R.id.amount));
        // Typing after the amount tap replaces 40 with 30, and the expense sign is kept, so the
        // card balance becomes -30.
        click(op, R.id.amount, R.id.three, R.id.zero);
        save(op);
        assertEquals(-30f, account(2).getAmount(), 0.001f);

        // Another account, category and comment.
        edit("Taxi");
        op = operationScreen();
        click(op, R.id.amount, R.id.two, R.id.five);
        pickCategory(op, "Transport (1)");
        pickAccount(op, 0);
        comment(op, "Bus");
        save(op);
        // The operation moved from Card to Cash: Card has no rows and its balance goes from -30
        // back to 0, and Cash gets -25.
        assertEquals(0, operations(2).size());
        assertEquals(0f, account(2).getAmount(), 0.001f);
        Operation edited = operations(1).get(0);
        assertEquals(-25f, edited.getSum(), 0.001f);
        assertEquals(10, edited.getCategoryId());
        assertEquals("Bus", edited.getComment());
        assertEquals(-25f, account(1).getAmount(), 0.001f);
        assertNotNull(AppRunner.findText(page(1), "Bus"));
    }

    /** Taps the card page's row with this comment and its edit item. */
    private void edit(String comment) {
        // Each call reads the card page again, so the list is the one shown after any earlier
        // save.
        ListView list = page(2).findViewById(R.id.reportList);
        int position = list.getPositionForView(AppRunner.findText(list, comment));
        // getChildAt counts only visible rows, so the first visible position is subtracted from
        // the adapter position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        AppRunner.idle();
        // The row click shows the row's edit button, which starts the operation screen.
        row.findViewById(R.id.edit).performClick();
        AppRunner.idle();
    }
}
