package com.obvolix.familybudget;

import androidx.multidex.MultiDexApplication;
import androidx.work.Configuration;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.FirestoreWorker;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Class provides global access to the database.
 */
public class FamilyBudget extends MultiDexApplication {

    /**
     * Both databases are opened in onCreate and handed out through the getters for the life of the
     * process.
     */
    MoneyDatabase moneyDb;
    InfoDatabase infoDb;

    public FamilyBudget() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        ArrayList<Category> categories;
        Locale locale;
        String language;

        infoDb = new InfoDatabase(getApplicationContext());
        infoDb.open();

        locale = Locale.getDefault();
        language = locale.getLanguage();

        // The language is taken once at start-up. reopenMoneyDb reuses these categories without
        // collecting them again.
        infoDb.categoryTable().collect(language);

        moneyDb = MoneyDatabase.getWorkInstance(getApplicationContext());
        moneyDb.open();

        // Fill the category table from infoDb. We have to get categories to translate their names into the choices language.
        categories = infoDb.categoryTable().getCategories();
        moneyDb.getCategoryTable().setInfos(categories);
        moneyDb.getCategoryTable().collect();

        // The repeating alarm that posts due autopays is set once; a boot broadcast sets it again.
        AutopayAlarmReceiver alarmReceiver = new AutopayAlarmReceiver();
        if (!alarmReceiver.isAlreadySet(this)) {
            alarmReceiver.setRepeatAlarm(this);
        }

        // WorkManager is started here, as the library's start-up provider would have done; the
        // cloud sync then runs every 15 minutes, once for the whole app.
        WorkManager.initialize(this, new Configuration.Builder().build());
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(FirestoreWorker.uniqueName,
                ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(FirestoreWorker.class, 15, TimeUnit.MINUTES).build());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // onTerminate is not called on production devices, so these closes are normally not
        // reached.
        moneyDb.close();
        infoDb.close();
    }

    public MoneyDatabase getMoneyDb() {
        return moneyDb;
    }

    public InfoDatabase getInfoDb() {
        return infoDb;
    }

    /**
     * The field is replaced, so callers should fetch getMoneyDb again rather than keep an earlier
     * reference.
     */
    public void reopenMoneyDb() {
        ArrayList<Category> categories;

        moneyDb.close();
        moneyDb = MoneyDatabase.getWorkInstance(getApplicationContext());
        moneyDb.open();

        // Fill the category table from infoDb. We have to get categories to translate their names into choices language.
        categories = infoDb.categoryTable().getCategories();
        moneyDb.getCategoryTable().setInfos(categories);
        moneyDb.getCategoryTable().collect();
    }
}
