package com.obvolix.familybudget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.PrecisionCalendar;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Books due autopay operations into the money database each time the alarm fires. After a device
 * boot it also schedules the repeating alarm again.
 */
public class AutopayAlarmReceiver extends BroadcastReceiver {

    // Alarm settings
    public static final String TAG = "AutopayRepeatAlarm";
    /**
     * setRepeatAlarm and isAlreadySet must use the same request code and target class, or
     * isAlreadySet cannot find the alarm's pending intent.
     */
    public static final int REQUEST_CODE = 1000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w(TAG, "Receive repeat alarm.");

        InfoDatabase infoDb;
        MoneyDatabase moneyDb;
        ArrayList<Category> categories;
        ArrayList<Autopay> autopays;

        infoDb = new InfoDatabase(context);
        infoDb.open();
        // Categories are collected in the device language before they are copied into the money
        // database below.
        infoDb.categoryTable().collect(Locale.getDefault().getLanguage());

        moneyDb = MoneyDatabase.getWorkInstance(context);
        moneyDb.open();

        // Fill the category table from infoDb. We have to get categories to translate their names into choices language.
        categories = infoDb.categoryTable().getCategories();
        moneyDb.getCategoryTable().setInfos(categories);
        moneyDb.getCategoryTable().collect();

        autopays = new ArrayList<>(moneyDb.getAutopayTable().getAll());

        for (int i = 0; i < autopays.size(); i++) {
            transactActualAutopay(autopays.get(i),moneyDb);
        }
        // Close the databases
        infoDb.close();
        moneyDb.close();

        // If we started from loading operating system we have to plan the next alarm.
        if (intent != null && intent.getAction() != null && (
                (intent.getAction().equals("android.intent.action.BOOT_COMPLETED"))
                        || (intent.getAction().equals("android.intent.action.QUICKBOOT_POWERON")))){
            // Alarms do not survive a reboot, so a boot broadcast is the point where the schedule
            // is restored.
            setRepeatAlarm(context);
        }
    }

    public void setRepeatAlarm(Context context){
        Calendar cal;
        AlarmManager alarmManager;
        PendingIntent pendingIntent;
        Intent alarmIntent;

        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // We will execute the check every 4 hours
        if (alarmManager != null) {
            cal = Calendar.getInstance();
            // The first trigger is set four hours in the past, so it is already due. The interval
            // is 1000 * 60 * 60 * 4 = 14,400,000 ms.
            cal.add(Calendar.HOUR_OF_DAY,-4);
            alarmIntent = new Intent(context, AutopayAlarmReceiver.class);

            // FLAG_UPDATE_CURRENT with a fixed request code reuses one pending intent, so setting
            // the alarm again replaces it rather than adding a second alarm.
            pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // An inexact repeating alarm lets the system batch the wake-ups, so a run can come
                // later than four hours after the last.
                alarmManager.setInexactRepeating(AlarmManager.RTC, cal.getTimeInMillis(),1000 * 60 * 60 * 4, pendingIntent);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(),1000 * 60 * 60 * 4, pendingIntent);
            } else {
                alarmManager.setRepeating(AlarmManager.RTC, cal.getTimeInMillis(),1000 * 60 * 60 * 4, pendingIntent);
            }

            // The logged time is the backdated start, four hours before now.
            Log.w(TAG, "Repeat alarm is set. " + cal.get(Calendar.HOUR_OF_DAY) + ":" + cal.get(Calendar.MINUTE));
        }
    }

    public void cancelAlarm(Context context) {

    }

    /**
     * FLAG_NO_CREATE returns null instead of creating a pending intent, so this is true only while
     * a matching pending intent exists.
     */
    public boolean isAlreadySet(Context context) {

        Intent intent;
        PendingIntent sender;

        intent = new Intent(context, AutopayAlarmReceiver.class);

        sender = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE);

        return sender != null;
    }

    // The currently set period is passed, write operations to the database
    public void transactActualAutopay(Autopay autopayParent, MoneyDatabase moneyDb) {
        Account account;
        Category category;
        ArrayList<Autopay> children;

        // Account and category are attached before the validity check. Children are processed only
        // when the parent passes it. Each child has its own period, day and last time, and the
        // parent supplies account, category and sum.
        account = moneyDb.getAccountsTable().getAccount(autopayParent.getAccountId());
        category = moneyDb.getCategoryTable().get(autopayParent.getFullCategoryId());

        autopayParent.setAccount(account);
        autopayParent.setCategory(category);

        if (autopayParent.isValid()) {
            children = autopayParent.getChildren();

            for (int i = 0; i < children.size(); i++) {
                saveActualOperation(autopayParent,children.get(i),moneyDb);
            }
        }
    }

    /**
     * Writes at most one operation for a child per call.
     */
    private void saveActualOperation(Autopay autopayParent, Autopay autopayChild, MoneyDatabase moneyDb) {
        Calendar now;
        Calendar last;
        PrecisionCalendar precisionCalendar;
        PreferenceTable preferenceTable;
        Operation operation;
        int currencyId;

        now = Calendar.getInstance();
        last = Calendar.getInstance();
        last.setTimeInMillis(autopayChild.getLastTime());
        precisionCalendar = new PrecisionCalendar();
        precisionCalendar.setCalendar(now);

        // Skips children whose last time is not before now, or that precisionCalendar reports
        // equal to now at precision 3. The alarm repeats every four hours, so the day match alone
        // is true on several runs of the same day.
        if (now.after(last) && ! precisionCalendar.equals(last, PrecisionCalendar.DEPTH_DAY)) {
            preferenceTable = moneyDb.getPreferenceTable();

            // Period 1 compares against Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday.
            // Period 2 uses DAY_OF_MONTH. Any other period books nothing.
            if (autopayChild.getPeriod() == Autopay.PERIOD_WEEK) {

                // If we currently have the desired day of the week
                if (now.get(Calendar.DAY_OF_WEEK) == autopayChild.getDay()) {

                    operation = new Operation();
                    operation.setAccount(autopayParent.getAccount());
                    operation.setCategory(autopayParent.getCategory());
                    operation.setSum(autopayParent.getSum());
                    // java.sql.Date.toString gives the date in yyyy-mm-dd form.
                    operation.setDate(new Date(now.getTimeInMillis()).toString());
                    operation.setComment("Регулярный платеж");
                    operation.setTime(now.getTimeInMillis());
                    // When no main currency is stored, currency id 5 is used.
                    currencyId = preferenceTable.getInt("main.currency.id", 5);

                    // The operation is inserted first. The child's last time then moves to now,
                    // which is what the check above compares against on later runs.
                    moneyDb.getReportTable().insert(operation,currencyId);

                    // Set the last date
                    autopayChild.setLastTime(now.getTimeInMillis());

                    // Update the following date
                    moneyDb.getAutopayTable().updateNextTime(autopayChild);
                }
            } else if (autopayChild.getPeriod() == Autopay.PERIOD_MONTH) {

                // If we currently have the desired day of the month
                if (now.get(Calendar.DAY_OF_MONTH) == autopayChild.getDay()) {

                    // A day above the month's length, such as 31 in a 30-day month, never matches,
                    // so no operation is booked that month.
                    operation = new Operation();
                    operation.setAccount(autopayParent.getAccount());
                    operation.setCategory(autopayParent.getCategory());
                    operation.setSum(autopayParent.getSum());
                    operation.setDate(new Date(now.getTimeInMillis()).toString());
                    operation.setComment("Регулярный платеж");
                    operation.setTime(now.getTimeInMillis());
                    currencyId = preferenceTable.getInt("main.currency.id", 5);

                    moneyDb.getReportTable().insert(operation,currencyId);

                    // Set the last date
                    autopayChild.setLastTime(now.getTimeInMillis());

                    // Update the following date
                    moneyDb.getAutopayTable().updateNextTime(autopayChild);
                }
            }
        }
    }
}
