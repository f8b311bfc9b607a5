/*
 * Drives the currency screens of the running app under Robolectric and checks both the views and
 * the rows written to MoneyDatabase. Each test launches the launcher through AppRunner and reaches
 * a screen through the navigation drawer with openDrawerItem. It taps list rows with clickRow and
 * toolbar actions with confirm, then reads the currency, exchange-rate and history tables
 * directly. Tests that need rates from the network first point the app at a local HTTP server
 * through a system property. openDollarsPage records each such server in servers, so
 * stopRatesServers can stop it and restore the property after the test.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.activity.AccountsActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.CurrencyListDF;
import com.obvolix.familybudget.dialog.CurrencyRateDF;
import com.obvolix.familybudget.fragment.CurrencyUnusedFragment;
import com.obvolix.familybudget.fragment.CurrencyUsedFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import ratesserver.RatesServer;

/** Currencies from the drawer (main currency RUB, used EUR and USD, unused GBP and CNY). */
@RunWith(RobolectricTestRunner.class)
public class CurrenciesTest {

    /**
     * Currency ids as the currency table numbers them; tests pass them to getCurrency, and RUB's
     * id is the main currency id when historic rates are read or operations inserted.
     */
    private static final int USD = 1, EUR = 2, GBP = 3, RUB = 5;

    /**
     * Built with each test instance, and JUnit creates one instance per test method, so every test
     * reads it anew from AppRunner.app().
     */
    private final MoneyDatabase db = AppRunner.app().getMoneyDb();
    /**
     * Read before any test sets the property, so the value restored after each test is the one the
     * run started with.
     */
    private final String ratesAddress = System.getProperty("familybudget.rates.url");
    /**
     * Holds every server opened by openDollarsPage, so each is stopped even when an assertion
     * fails midway.
     */
    private final ArrayList<HttpServer> servers = new ArrayList<>();

    @After
    public void stopRatesServers() {
        // stop(0) closes each server without waiting for open exchanges; the rates property is
        // then put back.
        for (HttpServer server : servers) server.stop(0);
        System.setProperty("familybudget.rates.url", ratesAddress);
    }

    /** Points the app at server and opens the launcher on its fourth page (total, Cash, Card, Dollars). */
    private AppCompatActivity openDollarsPage(HttpServer server) throws Exception {
        // Recorded before the launch, so a launch that throws still leaves the server to be
        // stopped.
        servers.add(server);
        // The server is bound to port 0, so its real port comes from its address. The property is
        // set before launching because the launch already fetches rates, which
        // staleRatesLoadFromTheRatesServer checks right after this returns.
        System.setProperty("familybudget.rates.url", "http://localhost:" + server.getAddress().getPort());
        AppCompatActivity launcher = (AppCompatActivity) AppRunner.launch();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(3);
        AppRunner.idle();
        return launcher;
    }

    @Test
    public void mainCurrencyIsChosenOnFirstRunOnly() throws Exception {
        AppCompatActivity launcher = (AppCompatActivity) AppRunner.launch();
        openDrawerItem(launcher, R.string.navigationCurrencies);
        // On a first run the main currency row opens the list of currencies not yet in use; EUR is
        // picked there and the toolbar action confirms it.
        launcher.findViewById(R.id.mainCurrencyLayout).performClick();
        AppRunner.idle();
        clickRow(launcher.findViewById(R.id.currencyList), "EUR");
        confirm(launcher, R.id.add_currency_confirm_m);

        // The choice is saved as the preference main.currency.id; the 0 is only the default passed
        // to getInt.
        assertEquals(EUR, db.getPreferenceTable().getInt("main.currency.id", 0));
        assertEquals("EUR", ((TextView) launcher.findViewById(R.id.mainCurrencyCode)).getText().toString());

        // A second tap must not open the chooser again: the unused-currency fragment stays absent
        // and a toast is shown instead.
        launcher.findViewById(R.id.mainCurrencyLayout).performClick();
        AppRunner.idle();
        assertNull(launcher.getSupportFragmentManager().findFragmentByTag(CurrencyUnusedFragment.TAG));
        assertNotNull(ShadowToast.getLatestToast());

        // Back leaves the currency screen, so its main currency row is gone from the launcher's
        // views.
        launcher.onBackPressed();
        AppRunner.idle();
        assertNull(launcher.findViewById(R.id.mainCurrencyLayout));
        // the total page now counts in euros
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.pager), "EUR"));
    }

    @Test
    public void addedCurrencyIsListedAndOfferedForNewAccount() throws Exception {
        AppCompatActivity launcher = (AppCompatActivity) AppRunner.launch();
        openDrawerItem(launcher, R.string.navigationCurrencies);
        // The add button opens the same list of unused currencies; picking GBP and confirming
        // marks it in use.
        launcher.findViewById(R.id.addButton).performClick();
        AppRunner.idle();
        clickRow(launcher.findViewById(R.id.currencyList), "GBP");
        confirm(launcher, R.id.add_currency_confirm_m);

        assertTrue(db.getCurrencyTable().getCurrency(GBP).isUsing());
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.secondaryCurrencyList), "GBP"));

        // The accounts item starts AccountsActivity for a result; Robolectric only records the
        // intent, so the test builds the activity from it.
        openDrawerItem(launcher, R.string.navigationAccounts);
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        AccountsActivity accounts = Robolectric.buildActivity(AccountsActivity.class, intent).setup().get();
        // The add action opens the new-account form, whose currency row opens CurrencyListDF; the
        // newly used GBP must be listed in that dialog.
        confirm(accounts, R.id.account_add_m);
        accounts.findViewById(R.id.CurrencyLayout).performClick();
        AppRunner.idle();
        DialogFragment currencies = (DialogFragment) accounts.getSupportFragmentManager().findFragmentByTag(CurrencyListDF.TAG);
        assertNotNull(AppRunner.findText(currencies.getDialog().getWindow().getDecorView(), "GBP"));
    }

    @Test
    public void deleteRemovesUnusedCurrencyButNotOneOfAnAccount() throws Exception {
        // Added before the launch, so USD is already tied to an account when the screen loads.
        addAccount(USD);
        AppCompatActivity launcher = (AppCompatActivity) AppRunner.launch();
        openDrawerItem(launcher, R.string.navigationCurrencies);
        ListView list = launcher.findViewById(R.id.secondaryCurrencyList);

        // Tapping the row slides in its menu, whose delete button is inside the returned row;
        // settle lets the animation and the deletion run.
        clickRow(list, "USD").findViewById(R.id.delete).performClick();
        settle();
        // A currency held by an account is refused with this exact toast and stays in use.
        assertEquals("Невозможно удалить валюту, которая используется в счете", ShadowToast.getTextOfLatestToast());
        assertTrue(db.getCurrencyTable().getCurrency(USD).isUsing());

        // No account uses EUR, so deleting it clears its in-use flag and removes its row while the
        // USD row remains.
        clickRow(list, "EUR").findViewById(R.id.delete).performClick();
        settle();
        assertFalse(db.getCurrencyTable().getCurrency(EUR).isUsing());
        assertNull(AppRunner.findText(list, "EUR"));
        assertNotNull(AppRunner.findText(list, "USD"));
    }

    @Test
    public void typedRateIsStoredShownAndConvertsLaterOperations() throws Exception {
        Account dollars = addAccount(USD);
        // 100 dollars on the account, used below to check the converted total.
        dollars.setAmount(100);
        db.getAccountsTable().update(dollars);
        AppCompatActivity launcher = (AppCompatActivity) AppRunner.launch();
        openDrawerItem(launcher, R.string.navigationCurrencies);
        ListView list = launcher.findViewById(R.id.secondaryCurrencyList);
        // The row's rate button opens CurrencyRateDF; typing 92.5 and pressing the positive button
        // sets the dollar's rate in roubles.
        clickRow(list, "USD").findViewById(R.id.rate).performClick();
        AppRunner.idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) launcher.getSupportFragmentManager()
                .findFragmentByTag(CurrencyRateDF.TAG)).getDialog();
        ((EditText) dialog.findViewById(R.id.secondaryCurrencyRate)).setText("92.5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        Currency rub = db.getCurrencyTable().getCurrency(RUB);
        // The rate is stored as the current RUB to USD rate and as today's historic rate, and the
        // list shows it with two decimals.
        assertEquals(92.5f, db.getExchangeRateTable().getExchangeRate(rub, dollars.getCurrency()).getRate(), 1e-4);
        assertEquals(92.5f, historicRate(USD), 1e-4);
        assertNotNull(AppRunner.findText(list, "92.50"));
        launcher.onBackPressed();
        settle();
        // The total page converts the account: 100 × 92.5 = 9250.00 roubles.
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.pager), "9250.00"));

        // An operation dated tomorrow, after the rate was set, is converted on insert: -10 × 92.5
        // = -925 in RUB, the id passed as second argument.
        Operation operation = new Operation();
        operation.setAccount(dollars);
        operation.setSum(-10);
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        operation.setTime(tomorrow.getTimeInMillis());
        operation.setDate(new java.sql.Date(tomorrow.getTimeInMillis()).toString());
        db.getReportTable().insert(operation, RUB);
        assertEquals(-925f, operation.getConvertSum(), 1e-3);
    }

    @Test
    public void staleRatesLoadFromTheRatesServer() throws Exception {
        Account dollars = addAccount(USD);
        // The server listens on a free port; opening the dollars page makes the app fetch the USD
        // rate from it, expected as a net rate of 90.5.
        AppCompatActivity launcher = openDollarsPage(RatesServer.start(0));
        Currency rub = db.getCurrencyTable().getCurrency(RUB);
        assertEquals(90.5f, db.getExchangeRateTable().getExchangeRate(rub, dollars.getCurrency()).getNetRate(), 1e-3);

        // five minutes later, the list asks for the euro
        PreferenceManager.getDefaultSharedPreferences(launcher).edit()
                .remove(CurrencyUsedFragment.PREFS_LAST_UPDATE).commit();
        openDrawerItem(launcher, R.string.navigationCurrencies);
        Currency eur = db.getCurrencyTable().getCurrency(EUR);
        // Expected euro rate is 90.5 / 0.92 ≈ 98.369, stored as both current and historic rate and
        // shown rounded to 98.37.
        assertEquals(90.5f / 0.92f, db.getExchangeRateTable().getExchangeRate(rub, eur).getNetRate(), 1e-3);
        assertEquals(90.5f / 0.92f, historicRate(EUR), 1e-3);
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.secondaryCurrencyList), "98.37"));
    }

    @Test
    public void ratesServerAnsweringAPageOrATextQuoteLeavesTheRate() throws Exception {
        // An HTML page and a JSON reply with a non-numeric RUB quote must both leave the USD rate
        // at 1.
        checkBody("<html><body>Down for maintenance</body></html>");
        checkBody("{\"quotes\":{\"USDUSD\":1,\"USDRUB\":\"n/a\"}}");
    }

    /**
     * Serves body on every path, so whatever the app requests it gets this reply, then checks that
     * the USD rate is still 1.
     */
    private void checkBody(String body) throws Exception {
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new java.net.InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            // The content length is the byte count in UTF-8, which can differ from the string's
            // character count.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // Started before openDollarsPage points the app at it, so the rate request made during the
        // launch gets an answer.
        server.start();
        Account dollars = addAccount(USD);
        openDollarsPage(server);
        Currency rub = db.getCurrencyTable().getCurrency(RUB);
        // A net rate still at 1 shows the body did not replace the rate.
        assertEquals(1f, db.getExchangeRateTable().getExchangeRate(rub, dollars.getCurrency()).getNetRate(), 1e-3);
    }

    /**
     * Inserts an account named Dollars in the given currency and returns it as read back from the
     * table, so it carries its stored id; index 2 assumes the two accounts the database starts
     * with come first.
     */
    private Account addAccount(int currencyId) {
        Account account = new Account();
        account.setName("Dollars");
        account.setCurrency(db.getCurrencyTable().getCurrency(currencyId));
        db.getAccountsTable().insert(account);
        return db.getAccountsTable().getAll(false).get(2);
    }

    /**
     * Builds a lookup for main currency RUB, the given currency and the current time; getRate
     * fills the value into that object, which is returned.
     */
    private float historicRate(int currencyId) {
        HistoricExchangeRate rate = new HistoricExchangeRate();
        rate.setMainCurrencyId(RUB);
        rate.setCurrencyId(currencyId);
        rate.setDate(System.currentTimeMillis());
        db.getExchangeRateHistoryTable().getRate(rate);
        return rate.getValue();
    }

    /**
     * Clicks every drawer row whose text equals the title; with no match nothing is clicked and no
     * error is raised. getChildAt(i) assumes row i is child i, which holds while the list is not
     * scrolled.
     */
    private static void openDrawerItem(AppCompatActivity launcher, int title) {
        ListView items = launcher.findViewById(R.id.navigation_list);
        for (int i = 0; i < items.getCount(); i++) {
            if (launcher.getString(title).equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppRunner.idle();
    }

    /** Taps the row of a currency list showing code; its menu, if any, slides in. */
    private static View clickRow(ListView list, String code) {
        // findText may return a view nested in the row, so the loop climbs to the list's direct
        // child; if code is not shown, row is null and the loop throws.
        View row = AppRunner.findText(list, code);
        while (row.getParent() != list) row = (View) row.getParent();
        // The row's adapter position is derived from the view, since performItemClick needs both.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        settle();
        return row;
    }

    /**
     * Triggers the toolbar action by its id, as a tap on it would.
     */
    private static void confirm(AppCompatActivity activity, int menuItem) {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menuItem, 0);
        AppRunner.idle();
    }

    /** Lets the row menus' animations end. */
    private static void settle() {
        // Advances the main looper's clock by one second, which runs the delayed work those
        // animations post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
