/*
 * Reference-counts open and close calls on one MoneyDatabase instance. The first open() opens the
 * underlying database and the close() that brings the count back to zero closes it, with both
 * methods synchronized. The two factories build a new instance on every call, for "Money.db" or
 * "Sync.db", under the directory stored in the "user.directory" preference. Only callers sharing
 * the same instance share the counter.
 */
package com.obvolix.familybudget.database.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class SingletonMoneyDatabase extends MoneyDatabase {

    private AtomicInteger openCounter = new AtomicInteger();

    private SingletonMoneyDatabase (Context context, String path) {
        super(context, path);
    }

    @Override
    public synchronized void open() {
        // Later opens only raise the count, so nested users reuse the already open connection.
        if (openCounter.incrementAndGet() == 1) {
            super.open();
        }
    }

    @Override
    public synchronized void close() {
        // open() and close() calls must be balanced; only the last close() reaches super.close().
        if (openCounter.decrementAndGet() == 0) {
            super.close();
        }
    }

    public static synchronized SingletonMoneyDatabase getWorkInstance(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        File path = createDatabasePath(context,
                shared.getString("user.directory", ""), "Money.db");
        return new SingletonMoneyDatabase(context, path.getPath());
    }

    public static synchronized SingletonMoneyDatabase getSyncInstance(Context context) {
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(context);
        File path = createDatabasePath(context,
                shared.getString("user.directory", ""), "Sync.db");
        return new SingletonMoneyDatabase(context, path.getPath());
    }

}
