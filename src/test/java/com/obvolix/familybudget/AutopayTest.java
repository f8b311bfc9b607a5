/*
 * Tests scheduled payments from start to finish. The launcher's drawer shows the autopay list,
 * startEdit opens AutopayEditActivity from it, and the test works that screen through its keypad,
 * choosers and day dialogs before save passes the result back to the launcher. Assertions then
 * read the autopay, report and account tables and the list rows. The last test cancels the alarm
 * set at app start and sends the boot broadcast twice to check that due payments post only once
 * and the alarm is set again.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.activity.AutopayEditActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.fragment.AutopayFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

/** Scheduled payments: the drawer's list, AutopayEditActivity and AutopayAlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class AutopayTest {

    /**
     * Used by store, cash and the assertions.
     */
    private final MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
    /**
     * Captured once per test instance, so every day derived from it refers to the same moment, and
     * its time is the "just now" of the boot test.
     */
    private final Calendar today = Calendar.getInstance();
    private AppCompatActivity launcher;
    /**
     * Set by openAutopays; startEdit and the assertions read rows from it.
     */
    private ListView list;
    /**
     * Intent of the last edit screen started, against which save returns its result.
     */
    private Intent started;

    /** Runs the main looper on past the list's menu and row animations. */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Starts the app and opens the scheduled payments from the drawer. */
    private void openAutopays() throws Exception {
        launcher = (AppCompatActivity) AppRunner.launch();
        ListView navigation = launcher.findViewById(R.id.navigation_list);
        // Drawer position 4 opens the autopay list as a fragment inside the launcher, not as a new
        // activity, so the list is found through the fragment's tag.
        navigation.performItemClick(null, 4, 4);
        AppRunner.idle();
        list = launcher.getSupportFragmentManager().findFragmentByTag(AutopayFragment.TAG)
                .getView().findViewById(R.id.autopayList);
    }

    /** Clicks view id (row -1) or row menu item id of a list row, and opens the edit screen it starts. */
    private AppCompatActivity startEdit(int row, int id) {
        // Row -1 clicks a view of the launcher itself, such as the add button.
        if (row < 0) {
            launcher.findViewById(id).performClick();
        } else {
            // List children are one ahead of the autopay index, so autopay 0 is child 1. The row
            // click opens its menu, which must settle before the item inside it can be clicked.
            list.performItemClick(list.getChildAt(row + 1), row + 1, 0);
            settle();
            list.getChildAt(row + 1).findViewById(id).performClick();
        }
        settle();
        // The list starts the edit screen for a result; the activity is built from that intent,
        // which is kept for save.
        started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        AppCompatActivity edit = Robolectric.buildActivity(AutopayEditActivity.class, started).setup().get();
        AppRunner.idle();
        return edit;
    }

    /**
     * The amount field is clicked before and after the keys; type(edit, R.id.one, R.id.five,
     * R.id.zero) enters 150, which the list shows as -150 for an expense.
     */
    private void type(AppCompatActivity edit, int... keys) {
        edit.findViewById(R.id.amount).performClick();
        for (int key : keys) edit.findViewById(key).performClick();
        edit.findViewById(R.id.amount).performClick();
    }

    /** Taps Save in the toolbar and hands the result back to the launcher. */
    private void save(AppCompatActivity edit) {
        // Queued work is drained first so the toolbar action sees the last input.
        AppRunner.idle();
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.operation_confirm_m, 0);
        // A refused save leaves the screen open with no result, so nothing is passed back and the
        // test can go on editing the same activity.
        if (edit.isFinishing()) {
            shadowOf(launcher).receiveResult(started, shadowOf(edit).getResultCode(),
                    shadowOf(edit).getResultIntent());
        }
        AppRunner.idle();
    }

    /** Opens a line's chooser, picks row position and confirms it in the toolbar. */
    private void choose(AppCompatActivity edit, int line, int listId, int position, int confirm) {
        edit.findViewById(line).performClick();
        settle();
        AbsListView choices = edit.findViewById(listId);
        // choices may be a grid or a list, and position indexes its visible children.
        choices.performItemClick(choices.getChildAt(position), position, 0);
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(confirm, 0);
        settle();
    }

    /**
     * The same days line opens either the weekday or the month-day dialog, and the tag names the
     * one the caller expects.
     */
    private AlertDialog dialog(AppCompatActivity edit, String tag) {
        edit.findViewById(R.id.daysLine).performClick();
        AppRunner.idle();
        return (AlertDialog) ((DialogFragment) edit.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /**
     * Inserts an autopay directly for account 1 in the Other category, with one child holding the
     * day and the last posting time; the boot test shows that a due payment with lastTime 0 is
     * posted.
     */
    private Autopay store(float sum, int period, int day, long lastTime) {
        Autopay autopay = new Autopay();
        autopay.setAccountId(1);
        autopay.setCategory(Category.createOther());
        autopay.setSum(sum);
        autopay.setPeriod(period);
        Autopay child = new Autopay();
        child.setDay(day);
        child.setLastTime(lastTime);
        autopay.addChild(child);
        moneyDb.getAutopayTable().insert(autopay);
        return autopay;
    }

    /**
     * The account whose balance the posted payments in these tests change.
     */
    private Account cash() {
        return moneyDb.getAccountsTable().getAll(false).get(0);
    }

    @Test
    public void createWeeklyAndMonthlyAutopays() throws Exception {
        openAutopays();
        // weekly on today: posted at once
        AppCompatActivity edit = startEdit(-1, R.id.addAutopayButton);
        // The weekday picked is today's, so saving posts the payment at once.
        type(edit, R.id.one, R.id.five, R.id.zero);
        AlertDialog weekdays = dialog(edit, "weekdays.dialog.fragment");
        // DateFormatSymbols weekdays are indexed by Calendar's DAY_OF_WEEK values, so this is
        // today's weekday name in the default locale.
        String weekday = new DateFormatSymbols().getWeekdays()[today.get(Calendar.DAY_OF_WEEK)];
        AppRunner.findText(weekdays.getWindow().getDecorView(), weekday).performClick();
        weekdays.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(edit);
        // monthly on another day: refused with no day, then stored, not posted today
        edit = startEdit(-1, R.id.addAutopayButton);
        type(edit, R.id.four, R.id.two);
        // Category cell 2 later shows in the list as Car, and account row 1 as Card.
        choose(edit, R.id.categoryLine, R.id.gridView, 2, R.id.category_confirm_m);
        choose(edit, R.id.accountLine, R.id.accountsList, 1, R.id.account_confirm_m);
        // Switches the period to monthly while no day is picked yet.
        edit.findViewById(R.id.periodLine).performClick();
        save(edit);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.toastAutopayDays), ShadowToast.getTextOfLatestToast());
        AlertDialog monthdays = dialog(edit, "monthdays.dialog.fragment");
        GridView grid = monthdays.findViewById(R.id.gridView);
        // Picks a day that is never today: on the 15th it is 16, on the 30th it is 1, on the 31st
        // it is 2. Grid cells start at 0, so day 16 is cell 15.
        int day = today.get(Calendar.DAY_OF_MONTH) % 30 + 1;
        grid.performItemClick(grid.getChildAt(day - 1), day - 1, 0);
        monthdays.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(edit);

        // Two autopays, but four entries in getAllLines.
        assertEquals(2, moneyDb.getAutopayTable().getAll().size());
        assertEquals(4, moneyDb.getAutopayTable().getAllLines().size());
        assertNotNull(AppRunner.findText(list, "-150"));
        assertNotNull(AppRunner.findText(list, "-42"));
        assertNotNull(AppRunner.findText(list, "Car"));
        assertNotNull(AppRunner.findText(list, edit.getString(R.string.accountHint) + " Card"));
        assertNotNull(AppRunner.findText(list, day + " " + edit.getString(R.string.dayHint)));
        // Only the weekly payment for today was posted: one operation, and cash stands at -150.
        assertEquals(1, moneyDb.getReportTable().getOperationCount());
        assertEquals(-150f, cash().getAmount(), 0.001f);
        // Going back from the list returns the launcher to its pages, which show the new balance.
        launcher.onBackPressed();
        settle();
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "-150.00"));
    }

    @Test
    public void incomeAutopayGetsTheIncomeCategoryGrid() throws Exception {
        openAutopays();
        AppCompatActivity edit = startEdit(-1, R.id.addAutopayButton);
        type(edit, R.id.five, R.id.zero, R.id.zero);
        // The mode line switches to income, so the category chooser shows income categories.
        edit.findViewById(R.id.modeLine).performClick();
        edit.findViewById(R.id.categoryLine).performClick();
        settle();
        AbsListView grid = edit.findViewById(R.id.gridView);
        // The cell text carries a count in brackets; its position is taken from the cell that
        // holds that text, not from a fixed index.
        TextView salary = AppRunner.findText(grid, "Salary (1)");
        int position = grid.indexOfChild((android.view.View) salary.getParent());
        grid.performItemClick(grid.getChildAt(position), position, 0);
        ((Toolbar) edit.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.category_confirm_m, 0);
        settle();
        AlertDialog weekdays = dialog(edit, "weekdays.dialog.fragment");
        String weekday = new DateFormatSymbols().getWeekdays()[today.get(Calendar.DAY_OF_WEEK)];
        AppRunner.findText(weekdays.getWindow().getDecorView(), weekday).performClick();
        weekdays.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        save(edit);

        assertNotNull(AppRunner.findText(list, "+500"));
        assertNotNull(AppRunner.findText(list, "Salary"));
        // The income is posted today as one Report row with category 60 and sum 500.
        assertEquals(1, AccountsTest.count("Report", "CategoryId = 60 AND Sum = 500"));
    }

    @Test
    public void divisionByZeroOnTheKeypadGivesZero() throws Exception {
        openAutopays();
        AppCompatActivity edit = startEdit(-1, R.id.addAutopayButton);
        // 5 ÷ 0 on the keypad gives 0 and not an error, and a zero amount is not saved.
        type(edit, R.id.five, R.id.divide, R.id.zero, R.id.equals);
        assertEquals("0", ((TextView) edit.findViewById(R.id.amount)).getText().toString());
        save(edit);
        assertFalse(edit.isFinishing());
    }

    @Test
    public void editOpensTheChosenAutopayInItsMode() throws Exception {
        // Neither payment falls on today. The weekly one is on the next weekday, with Saturday, 7,
        // wrapping to 1. The monthly one is on today % 28 + 1, which is today plus one up to the
        // 27th and 1 to 4 from the 28th on.
        store(-30f, Autopay.PERIOD_WEEK, today.get(Calendar.DAY_OF_WEEK) % 7 + 1, 0);
        Autopay salary = store(200f, Autopay.PERIOD_MONTH, today.get(Calendar.DAY_OF_MONTH) % 28 + 1, 0);
        openAutopays();
        // Row 1 is the second stored autopay, the 200 one.
        AppCompatActivity edit = startEdit(1, R.id.edit);
        assertEquals("200", ((TextView) edit.findViewById(R.id.amount)).getText().toString());
        // reset clears the amount before 250 is typed.
        type(edit, R.id.reset, R.id.two, R.id.five, R.id.zero);
        save(edit);

        Autopay stored = moneyDb.getAutopayTable().getAutopay(salary.getId());
        assertEquals(250f, stored.getSum(), 0.001f);
        // Saving an edit keeps the single day child and does not add another.
        assertEquals(1, stored.getChildren().size());
        assertNotNull(AppRunner.findText(list, "+250"));
    }

    @Test
    public void deleteRemovesTheAutopay() throws Exception {
        Autopay rent = store(-500f, Autopay.PERIOD_MONTH, 5, 0);
        Autopay food = store(-30f, Autopay.PERIOD_WEEK, 2, 0);
        openAutopays();
        // Child 1 is the first stored autopay, rent; its delete item removes it without any
        // confirmation.
        list.performItemClick(list.getChildAt(1), 1, 0);
        settle();
        list.getChildAt(1).findViewById(R.id.delete).performClick();
        settle();

        assertNull(AppRunner.findText(list, "-500"));
        assertNotNull(AppRunner.findText(list, "-30"));
        // getAutopay for a deleted id returns an object whose id is 0.
        assertEquals(0, moneyDb.getAutopayTable().getAutopay(rent.getId()).getId());
        assertEquals(2, moneyDb.getAutopayTable().getAllLines().size());
        assertEquals(food.getId(), moneyDb.getAutopayTable().getAll().get(0).getId());
    }

    @Test
    public void bootBroadcastPostsDueAutopaysOnceAndSetsTheAlarm() throws Exception {
        Context context = AppRunner.app();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // the app's start set the alarm
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
        // The PendingIntent built with FLAG_NO_CREATE matches the one already set for
        // AutopayAlarmReceiver, so this cancels that alarm, and the check after the broadcasts
        // shows the receiver set it again.
        alarmManager.cancel(PendingIntent.getBroadcast(context, AutopayAlarmReceiver.REQUEST_CODE,
                new Intent(context, AutopayAlarmReceiver.class), PendingIntent.FLAG_NO_CREATE));
        assertNull(shadowOf(alarmManager).getNextScheduledAlarm());

        // Four payments: two due today and never posted (-30 weekly, +100 monthly), one on the
        // next weekday, and one due today whose lastTime is one second before the moment captured
        // in today.
        store(-30f, Autopay.PERIOD_WEEK, today.get(Calendar.DAY_OF_WEEK), 0);
        store(100f, Autopay.PERIOD_MONTH, today.get(Calendar.DAY_OF_MONTH), 0);
        store(-7f, Autopay.PERIOD_WEEK, today.get(Calendar.DAY_OF_WEEK) % 7 + 1, 0);
        store(-9f, Autopay.PERIOD_WEEK, today.get(Calendar.DAY_OF_WEEK), today.getTimeInMillis() - 1000);
        // The broadcast is sent twice, and each due payment must still be posted only once.
        for (int i = 0; i < 2; i++) {
            context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(context.getPackageName()));
            AppRunner.idle();
        }

        // Only the first two are posted: 2 operations, and cash at -30 + 100 = 70.
        assertEquals(2, moneyDb.getReportTable().getOperationCount());
        assertEquals(70f, cash().getAmount(), 0.001f);
        assertNotNull(shadowOf(alarmManager).getNextScheduledAlarm());
    }
}
