package com.obvolix.familybudget;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.obvolix.familybudget.object.FirestoreWorker;

import java.util.ArrayDeque;

/**
 * The app as the tests start it (robolectric.properties). Robolectric makes a new Application for
 * each test while WorkManager keeps one instance for the JVM, so before the app's own start
 * (FamilyBudget.onCreate) initialises WorkManager and enqueues its work, each test's app gets a
 * WorkManager of its own: an in-memory work database and an executor that runs only in runWork().
 */
public class TestFamilyBudget extends FamilyBudget {

    private final ArrayDeque<Runnable> work = new ArrayDeque<>();

    @Override
    public void onCreate() {
        WorkManagerImpl previous = WorkManagerImpl.getInstance();
        if (previous != null) previous.getWorkDatabase().close();
        Configuration configuration = new Configuration.Builder()
                .setExecutor(work::add).setTaskExecutor(work::add).build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(this, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        super.onCreate();
    }

    /**
     * Runs FirestoreWorker once, as WorkManager does when its period has come (the first time,
     * right after the app's start enqueued it), and then the steps it chains on the main looper.
     */
    public void runWork() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(this);
        for (String id : workManager.getWorkDatabase().workNameDao().getWorkSpecIdsWithName(FirestoreWorker.uniqueName)) {
            workManager.getWorkDatabase().workSpecDao().setPeriodStartTime(id, 0);
            workManager.startWork(id);
        }
        do {
            while (!work.isEmpty()) work.poll().run();
            AppRunner.idle();
        } while (!work.isEmpty());
    }
}
