/*
 * Tests the spending-limit screen reached from the launcher's drawer. Tests first write limits
 * with store and operations with spend straight into the database. They then call open, which sets
 * the shared launcher and limits fields that fragment, menu and row rely on. row flattens the
 * visible texts of one limit row, so a single assertion checks name, plan, spent and balance in
 * order. Lists are read through their laid-out children, so a row must be on screen to be tapped
 * or read.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.object.Limit;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

/** Spending limits, opened from the launcher's drawer. */
@RunWith(RobolectricTestRunner.class)
public class LimitsTest {

    private final MoneyDatabase db = AppRunner.app().getMoneyDb();
    /**
     * Read once when the instance is built, before any test changes the accounts.
     */
    private final ArrayList<Account> accounts = db.getAccountsTable().getAll(false); // Cash, Card
    private AppCompatActivity launcher;
    private Fragment limits;

    /**
     * Must run before fragment, menu or row, which use the fields it sets; both drawer moves skip
     * animation, and the limits fragment is then found by its tag.
     */
    private Fragment open() throws Exception {
        launcher = (AppCompatActivity) AppRunner.launch();
        DrawerLayout drawer = launcher.findViewById(R.id.navigation_drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        AppRunner.idle();
        choose(launcher.findViewById(R.id.navigation_list), "Limits");
        drawer.closeDrawer(GravityCompat.START, false); // its animation does not run here
        return limits = launcher.getSupportFragmentManager().findFragmentByTag("limitFragment");
    }

    /**
     * Null when no fragment with that tag is attached.
     */
    private Fragment fragment(String tag) {
        return launcher.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void click(View view) {
        view.performClick();
        AppRunner.idle();
    }

    /** Taps the row of list that shows text. */
    private static void choose(AbsListView list, String text) {
        // Only laid-out children are searched, and the position passed is the first visible
        // position plus the child index; with no match the test fails with "no row" and the text.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (AppRunner.findText(list.getChildAt(i), text) != null) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, 0);
                AppRunner.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private void menu(String item) {
        // Row and form menus open as the dialog fragment with this tag, and its list has the id
        // list.
        choose(((DialogFragment) fragment("list.menu.dialog.fragment")).getDialog().findViewById(R.id.list), item);
    }

    /** The texts shown in limit row i (newest first), joined by "|". */
    private String row(int i) {
        StringBuilder texts = new StringBuilder();
        // Child 0 of the limit list is not a limit, so limit row i is child i + 1; deleteLimit
        // likewise takes two non-limit items off the adapter count.
        collect(((ListView) limits.getView().findViewById(R.id.limitList)).getChildAt(i + 1), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Each visible TextView adds '|' and its text, depth first, so a row reads like
        // "|Plan|150.00|Spent|0.00|Left|150.00|RUB".
        if (view instanceof TextView && view.isShown()) texts.append('|').append(((TextView) view).getText());
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * Account id 0 is Total, and category id 0 leaves the category unset, shown as All categories;
     * period type 0 shows as Month and 4 as 1 week, as the tests check.
     */
    private Limit store(int accountId, int categoryId, int periodType, float plan) {
        Limit limit = new Limit();
        limit.setAccountId(accountId);
        if (categoryId != 0) limit.setCategory(db.getCategoryTable().get(categoryId, "Info.db"));
        limit.setPeriodType(periodType);
        limit.setPlanSum(plan);
        limit.setDateRange(System.currentTimeMillis());
        db.getLimitTable().insertParentLimit(limit);
        return limit;
    }

    /**
     * Negative sums are spending and positive ones income; monthsAgo moves the date back by whole
     * months, and 5 is the main currency RUB.
     */
    private void spend(Account account, int categoryId, float sum, int monthsAgo) {
        Operation operation = new Operation();
        operation.setAccount(account);
        operation.setCategory(db.getCategoryTable().get(categoryId, "Info.db"));
        operation.setSum(sum);
        Calendar date = Calendar.getInstance();
        date.add(Calendar.MONTH, -monthsAgo);
        operation.setTime(date.getTimeInMillis());
        operation.setDate(new java.sql.Date(date.getTimeInMillis()).toString());
        db.getReportTable().insert(operation, 5);
    }

    @Test
    public void createLimit() throws Exception {
        open();
        click(limits.getView().findViewById(R.id.addLimitButton));
        View create = fragment("createCategoryFragment").getView();
        // Confirming a form with no amount is refused with a toast, and nothing is stored.
        click(create.findViewById(R.id.confirmButton));
        assertEquals("Enter a plan amount greater than 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, db.getLimitTable().getAllLimits().size());

        // The amount line opens balanceDF, where 150 is typed and confirmed.
        click(create.findViewById(R.id.amountLine));
        AlertDialog balance = (AlertDialog) ((DialogFragment) fragment("balanceDF")).getDialog();
        ((EditText) balance.findViewById(R.id.balance)).setText("150");
        click(balance.getButton(DialogInterface.BUTTON_POSITIVE));
        // Card is picked in the accounts list, then the reset button's menu sets the account back
        // to Total.
        click(create.findViewById(R.id.accountLine));
        choose(fragment("accountsFragments").getView().findViewById(R.id.accountsList), "Card");
        ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.account_confirm_m, 0);
        AppRunner.idle();
        assertNotNull(AppRunner.findText(create, "Card"));
        click(create.findViewById(R.id.resetButton));
        menu("Reset account");
        assertNotNull(AppRunner.findText(create, "Total"));
        click(create.findViewById(R.id.categoryLine));
        // The grid label shows Groceries with a count; the toolbar action confirms it, and the
        // period menu then picks 1 week.
        choose(fragment("categoryGridFragment").getView().findViewById(R.id.gridView), "Groceries (2)");
        ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.category_confirm_m, 0);
        AppRunner.idle();
        click(create.findViewById(R.id.periodLine));
        menu("1 week");
        click(create.findViewById(R.id.confirmButton));

        Limit limit = db.getLimitTable().getAllLimits().get(0);
        // Stored as account 0 (Total), full category id 1Info.db, period type 4 and plan 150.0.
        assertEquals("0 1Info.db 4 150.0", limit.getAccountId() + " " + limit.getFullCategoryId() + " "
                + limit.getPeriodType() + " " + limit.getPlanSum());
        assertNull(fragment("createCategoryFragment"));
        // Saving closes the form; the new row shows nothing spent and all 150.00 left, in roubles.
        assertTrue(row(0), row(0).startsWith("|Total -> Groceries (2)|Period|"));
        assertTrue(row(0), row(0).endsWith("|Plan|150.00|Spent|0.00|Left|150.00|RUB"));
        // Back leaves the limits screen and restores the launcher's title.
        launcher.onBackPressed();
        AppRunner.idle();
        assertEquals("Family budget", ((Toolbar) launcher.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void limitsShowSpentAndBalance() throws Exception {
        Account card = accounts.get(1);
        card.setCurrency(db.getCurrencyTable().getCurrency(1)); // US dollar, 90 roubles
        db.getAccountsTable().update(card);
        HistoricExchangeRate rate = new HistoricExchangeRate();
        rate.setMainCurrencyId(5);
        rate.setCurrencyId(1);
        // Dated long before every operation below, so it converts the card's spending: 2 dollars ×
        // 90 = 180 roubles.
        rate.setDate("2000-01-01");
        rate.setValue(90);
        db.getExchangeRateHistoryTable().insertRate(rate);
        spend(accounts.get(0), 1, -10, 0);   // Groceries
        spend(accounts.get(0), 2, -20, 0);   // Supermarket, under Groceries
        spend(accounts.get(0), 1, -40, 2);   // before the period
        spend(accounts.get(0), 97, 500, 0);  // income
        spend(card, 2, -2, 0);               // 180 roubles
        // Cash Groceries monthly 100, Total all categories monthly 200, and Card Supermarket
        // weekly 5; rows show the newest first.
        store(1, 1, 0, 100);
        store(0, 0, 0, 200);
        store(2, 2, 4, 5);

        open();
        assertTrue(row(0), row(0).startsWith("|Card -> Groceries / Supermarket|Period|"));
        // Card: 2 of 5 dollars spent and 3 left, in the account's own currency.
        assertTrue(row(0), row(0).endsWith("|Plan|5.00|Spent|2.00|Left|3.00|USD"));
        assertTrue(row(1), row(1).startsWith("|Total -> All categories|"));
        // Total: 10 + 20 + 180 = 210 against 200, so 10 overspent; the 40 from two months ago and
        // the income of 500 are not counted.
        assertTrue(row(1), row(1).endsWith("|Plan|200.00|Spent|210.00|Overspent|10.00|RUB"));
        assertTrue(row(2), row(2).startsWith("|Cash -> Groceries (2)|"));
        // Cash Groceries includes its subcategory: 10 + 20 = 30 spent, leaving 70.
        assertTrue(row(2), row(2).endsWith("|Plan|100.00|Spent|30.00|Left|70.00|RUB"));
    }

    @Test
    public void openLimitReadOnly() throws Exception {
        store(1, 1, 0, 100);
        store(2, 2, 4, 5);
        open();
        // Child 2 is the older Cash limit, since child 1 is the newest one.
        click(((ListView) limits.getView().findViewById(R.id.limitList)).getChildAt(2).findViewById(R.id.moreButton));
        // Open fills the form with the stored values, hides confirm, and the amount line no longer
        // opens its dialog.
        menu("Open");
        View view = fragment("createCategoryFragment").getView();
        for (String text : new String[] {"100.00", "Cash", "Groceries", "Month"}) {
            assertNotNull(text, AppRunner.findText(view, text));
        }
        assertEquals(View.INVISIBLE, view.findViewById(R.id.confirmButton).getVisibility());
        click(view.findViewById(R.id.amountLine));
        assertNull(fragment("balanceDF"));
    }

    @Test
    public void deleteLimit() throws Exception {
        Limit kept = store(1, 1, 0, 100);
        store(2, 2, 4, 5);
        open();
        // Child 1 is the newest limit, the Card one.
        click(((ListView) limits.getView().findViewById(R.id.limitList)).getChildAt(1).findViewById(R.id.moreButton));
        menu("Delete");
        // Advances the main looper by a second so the row animation and the deletion finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(1, db.getLimitTable().getAllLimits().size());
        assertEquals(kept.getId(), db.getLimitTable().getAllLimits().get(0).getId());
        assertTrue(row(0), row(0).startsWith("|Cash -> Groceries (2)|"));
        // The adapter count minus its two non-limit items leaves the one kept limit.
        assertEquals(1, ((ListView) limits.getView().findViewById(R.id.limitList)).getAdapter().getCount() - 2);

        // Back closes the limits fragment, so it is no longer found by its tag.
        launcher.onBackPressed();
        AppRunner.idle();
        assertNull(fragment("limitFragment"));
    }
}
