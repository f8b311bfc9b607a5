/*
 * Checks that an operation written straight into the database shows on its account's page of the
 * launcher. An operation for the first stored account, with category Other, a sum of -12.5 and the
 * comment Lunch, is inserted before the launch. The pager then moves to that account's page, and
 * the test looks for the account name upper-cased, the comment and the category name.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void accountPageShowsStoredOperation() throws Exception {
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        Account cash = moneyDb.getAccountsTable().getAll(false).get(0);
        Operation operation = new Operation();
        operation.setAccount(cash);
        operation.setCategory(Category.createOther());
        operation.setSum(-12.5f);
        operation.setComment("Lunch");
        Calendar now = Calendar.getInstance();
        operation.setTime(now.getTimeInMillis());
        operation.setDate(new java.sql.Date(now.getTimeInMillis()).toString());
        // 5 is the id of RUB, the main currency, the same id CurrenciesTest passes as RUB.
        moneyDb.getReportTable().insert(operation, 5);

        Activity launcher = AppRunner.launch();
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(1);
        AppRunner.idle();

        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), cash.getName().toUpperCase()));
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "Lunch"));
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "Other"));
    }
}
