/*
 * Drives the accounts screen and the transfer screen as a user would, starting from the launcher's
 * navigation drawer, then checks what each action leaves in the UI, in the Money.db tables and on
 * the launcher's pager. openFromDrawer starts the launcher once per test, clicks a drawer entry
 * and builds the activity from the intent the launcher asked for. closeToLauncher later feeds that
 * activity's result back through the same stored intent, so the two must be called in that order.
 * The helpers menu, dialog, count and storeRate are package-visible, and AutopayTest also uses
 * count.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.activity.AccountsActivity;
import com.obvolix.familybudget.activity.TransferActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** Accounts and transfers, opened from the launcher's drawer. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    /**
     * Launched lazily by openFromDrawer, or earlier by a test that needs the launcher to show rows
     * it inserted first; it receives every result handed back by closeToLauncher.
     */
    private Activity launcher;
    /**
     * Intent from the last drawer click; receiveResult needs it to match the pending request.
     */
    private Intent request;
    /**
     * Controller of the last activity opened from the drawer, kept so a test can recreate that
     * activity.
     */
    private ActivityController<? extends Activity> controller;

    /** Clicks the drawer item titled title and starts the activity it asks for. */
    private <T extends Activity> T openFromDrawer(int title, Class<T> cls) throws Exception {
        // An existing launcher is reused, so a test that relaunched after inserting data opens the
        // drawer on that fresh state.
        if (launcher == null) launcher = AppRunner.launch();
        ListView drawer = launcher.findViewById(R.id.navigation_list);
        for (int i = 0; i < drawer.getCount(); i++) {
            // Items are matched by their text, not by position, so drawer order does not matter;
            // if nothing matches, no activity is started and the lookup below fails with a
            // NullPointerException.
            if (launcher.getString(title).equals(drawer.getItemAtPosition(i))) shadowOf(drawer).performItemClick(i);
        }
        AppRunner.idle();
        // The launcher starts the target for a result; the intent is taken from the shadow instead
        // of being run, and is kept for closeToLauncher.
        request = shadowOf(launcher).getNextStartedActivityForResult().intent;
        // setup takes the activity through create, start and resume before the looper is drained.
        ActivityController<T> built = Robolectric.buildActivity(cls, request).setup();
        controller = built;
        AppRunner.idle();
        return built.get();
    }

    /** Presses back in activity and hands its result to the launcher. */
    private void closeToLauncher(Activity activity) {
        // An activity that already finished itself, as the transfer screen does after a successful
        // confirm, is not sent back again.
        if (!activity.isFinishing()) activity.onBackPressed();
        // Passes the result code and data the activity set to the launcher's onActivityResult,
        // which is how the launcher learns of the change.
        shadowOf(launcher).receiveResult(request, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        AppRunner.idle();
    }

    /**
     * Fires a toolbar action by its menu id without the menu being drawn, then drains the queue so
     * the action's effects can be checked.
     */
    static void menu(Activity activity, int id) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        AppRunner.idle();
    }

    /**
     * Returns the dialog of the DialogFragment with this tag; a missing fragment ends in a
     * NullPointerException.
     */
    static Dialog dialog(FragmentActivity activity, String tag) {
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Test
    public void createAccount() throws Exception {
        // Stores a rate of 90 between currencies 5 and 2 before the screen opens.
        storeRate(5, 2, 90);
        AccountsActivity accounts = openFromDrawer(R.string.navigationAccounts, AccountsActivity.class);
        menu(accounts, R.id.account_add_m);
        ((EditText) accounts.findViewById(R.id.AccountName)).setText("Savings");
        ((EditText) accounts.findViewById(R.id.StartBalance)).setText("250.5");
        // The currency line opens a list dialog tagged currencyListDF.
        accounts.findViewById(R.id.CurrencyLayout).performClick();
        AppRunner.idle();
        ListView currencies = dialog(accounts, "currencyListDF").findViewById(R.id.CurrencyList);
        shadowOf(currencies).performItemClick(0); // Euro, by name
        AppRunner.idle();
        // The colour sample sits inside the create-account dialog, so it is reached through the
        // view of the fragment tagged createAccountDF.
        accounts.getSupportFragmentManager().findFragmentByTag("createAccountDF").getView()
                .findViewById(R.id.colorSample).performClick();
        AppRunner.idle();
        GridView colors = accounts.findViewById(R.id.gridView);
        shadowOf(colors).performItemClick(2);
        AppRunner.idle();
        // The picker marks the chosen cell by activating it.
        assertTrue(colors.getChildAt(2).isActivated());
        menu(accounts, R.id.color_confirm_m);
        // A rotation rebuilds the screen; the picked currency and colour stay.
        controller.recreate();
        // After recreate the controller holds a new activity instance, so the variable must be
        // refreshed before any further lookups.
        accounts = (AccountsActivity) controller.get();
        AppRunner.idle();
        menu(accounts, R.id.account_create_confirm_m);

        assertNotNull(AppRunner.findText(accounts.getWindow().getDecorView(), "Savings"));
        ArrayList<Account> stored = AppRunner.app().getMoneyDb().getAccountsTable().getAll(false);
        // The new account is expected last in getAll(false).
        Account savings = stored.get(stored.size() - 1);
        assertEquals("Savings", savings.getName());
        assertEquals(250.5f, savings.getAmount(), 0.001);
        assertEquals("EUR", savings.getCurrencyCode());
        // The stored colour is the string at the picked grid position of the colors array,
        // position 2 here.
        assertEquals(launcher.getResources().getStringArray(R.array.colors)[2], savings.getColor());

        closeToLauncher(accounts);
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(stored.size());
        AppRunner.idle();
        // The pager shows the name in capitals and the balance with two decimals.
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "SAVINGS"));
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "250.50"));
        // The start balance is an operation, so the cloud-sync run that rebuilds balances keeps it.
        ((TestFamilyBudget) AppRunner.app()).runWork();
        // A fresh launcher reloads the accounts after the work has run, so this check sees the
        // rebuilt balance.
        launcher = AppRunner.launch();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(stored.size());
        AppRunner.idle();
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "250.50"));
    }

    /** Checks the row at position of the accounts list and clicks the item of its row menu. */
    private static void rowMenu(AccountsActivity accounts, int position, int item) {
        ListView list = accounts.findViewById(R.id.accountsList);
        shadowOf(list).performItemClick(position);
        // A second of looper time lets the row's menu finish appearing, so isShown holds before
        // the click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getChildAt indexes visible children, which match adapter positions only while the list
        // is not scrolled.
        View menuItem = list.getChildAt(position).findViewById(item);
        assertTrue(menuItem.isShown());
        menuItem.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Counts the rows of table that match where, reading Money.db directly instead of through the
     * app's table classes. The table name and where clause are pasted into the SQL; only the ?
     * placeholders are bound, each argument as its String.valueOf text, so count("Accounts", "_id
     * = ?", 3L) binds "3".
     */
    static long count(String table, String where, Object... args) {
        // Flags 0 opens the file read-write; each call opens its own connection and closes it
        // before returning.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(AppRunner.app().getDatabasePath("Money.db").getPath(), null, 0);
        long n = DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM " + table + " WHERE " + where,
                Arrays.stream(args).map(String::valueOf).toArray(String[]::new));
        db.close();
        return n;
    }

    @Test
    public void editAccount() throws Exception {
        AccountsActivity accounts = openFromDrawer(R.string.navigationAccounts, AccountsActivity.class);
        // Row 1 is the account named Card with a start balance of 0, stored with id 2.
        rowMenu(accounts, 1, R.id.edit);
        EditText name = accounts.findViewById(R.id.AccountName);
        EditText balance = accounts.findViewById(R.id.StartBalance);
        assertEquals("Card", name.getText().toString());
        assertEquals("0", balance.getText().toString());
        name.setText("Bank card");
        balance.setText("120");
        accounts.getSupportFragmentManager().findFragmentByTag("createAccountDF").getView()
                .findViewById(R.id.colorSample).performClick();
        AppRunner.idle();
        shadowOf((GridView) accounts.findViewById(R.id.gridView)).performItemClick(0);
        menu(accounts, R.id.color_confirm_m);
        menu(accounts, R.id.account_create_confirm_m);

        assertNotNull(AppRunner.findText(accounts.getWindow().getDecorView(), "Bank card"));
        Account card = AppRunner.app().getMoneyDb().getAccountsTable().getAccount(2);
        assertEquals("Bank card", card.getName());
        assertEquals(launcher.getResources().getStringArray(R.array.colors)[0], card.getColor());
        assertEquals(120f, card.getAmount(), 0.001);
        // Changing the start balance from 0 to 120 is expected to write exactly one Report row for
        // account 2 with category 105, sum 120 and a positive time.
        assertEquals(1, count("Report", "AccountId = 2 AND CategoryId = 105 AND Sum = 120 AND Time > 0"));
    }

    @Test
    public void deleteAccount() throws Exception {
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        // A third account gets one operation and one autopay, so deleting it must clear rows in
        // three tables.
        Account old = new Account();
        old.setName("Old");
        old.setCurrency(moneyDb.getCurrencyTable().getCurrency(5));
        moneyDb.getAccountsTable().insert(old);
        // The account is read back at index 2 to get the id the database gave it.
        old = moneyDb.getAccountsTable().getAll(false).get(2);
        Operation operation = new Operation();
        operation.setAccount(old);
        operation.setSum(-5);
        moneyDb.getReportTable().insert(operation, 5);
        Autopay autopay = new Autopay();
        autopay.setAccountId(old.getId());
        moneyDb.getAutopayTable().insert(autopay);

        AccountsActivity accounts = openFromDrawer(R.string.navigationAccounts, AccountsActivity.class);
        ListView list = accounts.findViewById(R.id.accountsList);
        // Row 1 offers no delete item, while the new account in row 2 does.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.delete).getVisibility());
        rowMenu(accounts, 2, R.id.delete);
        // Deleting asks for confirmation, and the latest alert dialog is that prompt.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();

        assertNull(AppRunner.findText(accounts.getWindow().getDecorView(), "Old"));
        // Each table is queried by the deleted id: the account row, its operations in Report and
        // its autopays.
        assertEquals(0, count("Accounts", "_id = ?", old.getId()));
        assertEquals(0, count("Report", "AccountId = ?", old.getId()));
        assertEquals(0, count("Autopay", "Account = ?", old.getId()));
        closeToLauncher(accounts);
        // The launcher's pager is expected to have 3 pages once the deletion result reaches it.
        assertEquals(3, ((ViewPager) launcher.findViewById(R.id.pager)).getAdapter().getCount());
    }

    /** Stores a fresh net rate: rate units of currency mainId for one unit of currencyId. */
    static void storeRate(int mainId, int currencyId, float rate) {
        ExchangeRate exchangeRate = new ExchangeRate();
        exchangeRate.setMainCurrencyId(mainId);
        exchangeRate.setCurrencyId(currencyId);
        exchangeRate.setNetRate(rate);
        // The rate is dated now; storeRate(5, 2, 90) stores 90 of currency 5 for one of currency
        // 2.
        exchangeRate.setNetRateDate(System.currentTimeMillis());
        AppRunner.app().getMoneyDb().getExchangeRateTable().insertExchangeRate(exchangeRate);
    }

    /**
     * Types text into field of the AlertDialog shown by the fragment tagged tag and confirms with
     * the positive button; that dialog must already be showing.
     */
    private static void dialogInput(FragmentActivity activity, String tag, int field, String text) {
        AlertDialog dialog = (AlertDialog) dialog(activity, tag);
        ((EditText) dialog.findViewById(field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
    }

    @Test
    public void transferBetweenCurrencies() throws Exception {
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        // 90 units of currency 5 per unit of currency 2, the currency given to the Euro cash
        // account below.
        storeRate(5, 2, 90);
        Account euro = new Account();
        euro.setName("Euro cash");
        euro.setAmount(100);
        euro.setCurrency(moneyDb.getCurrencyTable().getCurrency(2));
        moneyDb.getAccountsTable().insert(euro);
        // The launcher is relaunched so its pager includes the new account; with page 3 selected,
        // the transfer screen takes Euro cash as its source.
        launcher = AppRunner.launch();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle();

        TransferActivity transfer = openFromDrawer(R.string.navigationTransfer, TransferActivity.class);
        assertEquals("Euro cash", ((TextView) transfer.findViewById(R.id.fromAccountName)).getText().toString());
        // Confirming with no destination shows a toast and keeps the screen open.
        transfer.findViewById(R.id.confirmButton).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(transfer.isFinishing());

        transfer.findViewById(R.id.toAccountLine).performClick();
        AppRunner.idle();
        ListView picker = transfer.findViewById(R.id.accountsList);
        // The picker leaves out the source account.
        assertNull(AppRunner.findText(picker, "Euro cash"));
        shadowOf(picker).performItemClick(1);
        menu(transfer, R.id.account_confirm_m);
        assertEquals("Card", ((TextView) transfer.findViewById(R.id.toAccountName)).getText().toString());

        transfer.findViewById(R.id.fromAmountLine).performClick();
        AppRunner.idle();
        dialogInput(transfer, "balanceDF", R.id.balance, "10");
        TextView toAmount = transfer.findViewById(R.id.toAccountAmount);
        // 10 at the stored rate of 90 gives 900 in Card's currency.
        assertEquals("900", toAmount.getText().toString());
        transfer.findViewById(R.id.transferRateLine).performClick();
        AppRunner.idle();
        // Overriding the rate with 95 turns the same 10 into 950.
        dialogInput(transfer, "CurrencyRateDF", R.id.secondaryCurrencyRate, "95");
        assertEquals("950", toAmount.getText().toString());
        transfer.findViewById(R.id.confirmButton).performClick();
        AppRunner.idle();

        assertTrue(transfer.isFinishing());
        // Euro cash, id 3, goes from 100 to 90, and Card, id 2, goes from 0 to 950.
        assertEquals(90f, moneyDb.getAccountsTable().getAccount(3).getAmount(), 0.001);
        assertEquals(950f, moneyDb.getAccountsTable().getAccount(2).getAmount(), 0.001);
        // Each side becomes one Report row with category -1, negative on the source and positive
        // on the destination.
        assertEquals(1, count("Report", "AccountId = 3 AND Sum = -10 AND CategoryId = -1"));
        assertEquals(1, count("Report", "AccountId = 2 AND Sum = 950 AND CategoryId = -1"));
        // The two Report rows carry the same Time value.
        assertEquals(1, count("Report", "AccountId = 2 AND Time = (SELECT Time FROM Report WHERE AccountId = 3)"));
        closeToLauncher(transfer);
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(2);
        AppRunner.idle();
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "950.00"));
    }
}
