/*
 * Runs as a WorkManager background job that brings the local budget data up to date. doWork opens
 * the info and money databases and lets the info category table collect for the device language.
 * It records the run time, then hands the resulting categories to the money category table before
 * that table collects. It syncs with the cloud only when access is available, then recomputes
 * account amounts and closes both databases.
 */
package com.obvolix.familybudget.object;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FirestoreWorker extends Worker {

    public final static String tag = "FirestoreWorker";
    public final static String uniqueName = "UniqueFirestoreWorker";
    public static final String prefLastTime = "firestore.worker.last.time";
    public final static int version = 2;

    public FirestoreWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.w(tag, "Firestore worker started");
        InfoDatabase infoDatabase = new InfoDatabase(getApplicationContext());
        infoDatabase.open();
        infoDatabase.categoryTable().collect(Locale.getDefault().getLanguage());
        MoneyDatabase moneyDatabase = MoneyDatabase.getWorkInstance(getApplicationContext());
        moneyDatabase.open();
        // The current time is stored before the cloud step, so the timestamp marks when the run
        // started even if the sync later fails.
        moneyDatabase.getPreferenceTable().putLong(prefLastTime, Calendar.getInstance().getTimeInMillis());
        ArrayList<Category> categories = infoDatabase.categoryTable().getCategories();
        // Categories are read only after the info table has collected, and they are passed to
        // setInfos before the money category table runs its own collect.
        moneyDatabase.getCategoryTable().setInfos(categories);
        moneyDatabase.getCategoryTable().collect();
        //Обновление из облака
        CloudManagerTest cloudManager = new CloudManagerTest(getApplicationContext());
        if(cloudManager.canAccessCloud()) {
            cloudManager.work();
        }
        // Account amounts are recalculated after the cloud step, whether or not the cloud was
        // reachable.
        moneyDatabase.getAccountsTable().refreshAmounts();
        infoDatabase.close();
        moneyDatabase.close();
        Log.w(tag, "Firestore worker successfully finished");
        return Result.success();
    }
}
