/*
 * Robolectric tests that drive the backup screen from the launcher's drawer. They cover choosing a
 * folder once the storage permission is granted, exporting the working database as Budget.database
 * into a temporary folder, importing it back after a confirmation dialog, stopping an import that
 * is under way, and refusing an import when the main currency differs. Robolectric records started
 * activities but does not run them. So openBackup and close build each started intent into an
 * activity by hand and feed its result back through receiveResult. AppRunner.idle follows every
 * step that posts work, so dialogs, toasts and results exist before the assertions.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.obvolix.familybudget.activity.BackupActivity;
import com.obvolix.familybudget.activity.OpenFileActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Backups to a device folder, from the drawer's Backup item. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    /**
     * A fresh folder for each test, removed afterwards, so no Budget.database from one test is
     * seen by the next; withFolder stores its path as the backup folder.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void folderIsChosenAfterTheStoragePermission() throws Exception {
        // The picker opened below is expected to list this Backups folder as its first entry,
        // which is why item 0 is clicked.
        File backups = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Backups");
        backups.mkdirs();
        AppCompatActivity backup = openBackup(AppRunner.launch());
        // Until the storage permission is granted the folder button stays disabled.
        assertFalse(backup.findViewById(R.id.folderButton).isEnabled());

        // Tapping the header asks for the storage permission; no system dialog runs, so the shadow
        // app grants it and the result is handed back under the request code Robolectric recorded.
        backup.findViewById(R.id.headerLayout).performClick();
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        backup.onRequestPermissionsResult(shadowOf(backup).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        backup.findViewById(R.id.folderButton).performClick();
        // The picker's intent is taken off the queue and built into a real OpenFileActivity.
        Intent intent = shadowOf(backup).getNextStartedActivityForResult().intent;
        Activity open = Robolectric.buildActivity(OpenFileActivity.class, intent).setup().get();
        ListView list = open.findViewById(R.id.list);
        shadowOf(list).performItemClick(0);
        assertEquals(backups.getPath(), ((TextView) open.findViewById(R.id.path)).getText().toString());
        open.findViewById(R.id.saveButton).performClick();
        // The picker's result code and intent reach the backup screen under the same intent;
        // idling lets it write the chosen folder into filePath.
        shadowOf(backup).receiveResult(intent, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        AppRunner.idle();

        assertEquals(backups.getPath(), ((TextView) backup.findViewById(R.id.filePath)).getText().toString());
    }

    @Test
    public void exportWritesACopyOfTheDatabase() throws Exception {
        AppCompatActivity backup = openBackup(withFolder());
        backup.findViewById(R.id.exportButton).performClick();

        File money = AppRunner.app().getDatabasePath(MoneyDatabase.workDatabaseName);
        // The export must be a byte-for-byte copy of the working database file.
        assertArrayEquals(Files.readAllBytes(money.toPath()),
                Files.readAllBytes(new File(folder.getRoot(), "Budget.database").toPath()));
        assertEquals("Backup saved to " + folder.getRoot().getPath(), ShadowToast.getTextOfLatestToast());
        // Import becomes possible once a backup file exists in the folder.
        assertTrue(backup.findViewById(R.id.importButton).isEnabled());
    }

    @Test
    public void importBringsTheExportedDataBack() throws Exception {
        // The working data is changed before the export: an operation of -12.5 named Lunch in the
        // first account, and catalogue category 1 of Info.db renamed Food through a copy, then
        // collected.
        MoneyDatabase db = AppRunner.app().getMoneyDb();
        Account cash = db.getAccountsTable().getAll(false).get(0);
        Operation operation = new Operation();
        operation.setAccount(cash);
        operation.setCategory(Category.createOther());
        operation.setSum(-12.5f);
        operation.setComment("Lunch");
        operation.setTime(System.currentTimeMillis());
        operation.setDate(new java.sql.Date(operation.getTime()).toString());
        db.getReportTable().insert(operation, 5);
        Category groceries = db.getCategoryTable().get(1, "Info.db").copy();
        groceries.setName("Food");
        db.getCategoryTable().update(groceries);
        db.getCategoryTable().collect();
        AppCompatActivity launcher = withFolder();
        AppCompatActivity backup = openBackup(launcher);
        // Before the export the folder holds no Budget.database, so import is disabled.
        assertFalse(backup.findViewById(R.id.importButton).isEnabled());
        backup.findViewById(R.id.exportButton).performClick();
        close(launcher, backup);
        db = AppRunner.app().getMoneyDb();
        // Operations and accounts are wiped so that only the import can bring them back.
        db.getReportTable().deleteAllOperations();
        db.getAccountsTable().deleteAll();

        backup = openBackup(launcher);
        backup.findViewById(R.id.importButton).performClick();
        AppRunner.idle();
        // Import first shows a replace confirmation tagged DatabaseReplaceDF; its positive button
        // starts the replace.
        DialogFragment replace = (DialogFragment) backup.getSupportFragmentManager().findFragmentByTag("DatabaseReplaceDF");
        ((AlertDialog) replace.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals("Import finished", ShadowToast.getTextOfLatestToast());
        assertFalse(backup.findViewById(R.id.driveExportButton).isEnabled());
        close(launcher, backup);

        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(1);
        AppRunner.idle();
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.pager), cash.getName().toUpperCase()));
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.pager), "Lunch"));
        db = AppRunner.app().getMoneyDb();
        // Exactly the one exported operation comes back, and the first category change is the
        // rename to Food.
        assertEquals(1, db.getReportTable().getAll(new Account(), db.getCategoryTable().getAll(false)).size());
        assertEquals("Food", db.getCategoryTable().getChanges().get(0).getName());

        // the file gone from the folder: the import says so and changes nothing
        new File(folder.getRoot(), "Budget.database").delete();
        backup = openBackup(launcher);
        backup.findViewById(R.id.importButton).performClick();
        // The import reports the missing file with a toast that names the folder.
        assertEquals("Отсутствует файл в папке " + folder.getRoot().getPath(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void stopDuringTheImportLeavesTheWorkingData() throws Exception {
        AppCompatActivity backup = openBackup(withFolder());
        backup.findViewById(R.id.exportButton).performClick();
        MoneyDatabase db = AppRunner.app().getMoneyDb();
        db.getAccountsTable().deleteAll();

        // The import runs on its own thread and waits at its transaction until Stop is tapped.
        Thread[] importThread = new Thread[1];
        // AsyncTask work runs on a real thread kept in importThread, so the test can block that
        // thread and watch its state.
        ShadowPausedAsyncTask.overrideExecutor(runnable -> (importThread[0] = new Thread(runnable)).start());
        backup.findViewById(R.id.importButton).performClick();
        AppRunner.idle();
        DialogFragment replace = (DialogFragment) backup.getSupportFragmentManager().findFragmentByTag("DatabaseReplaceDF");
        // The test holds a transaction first, so the import thread blocks when it opens its own.
        db.beginTransaction();
        ((AlertDialog) replace.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // Polling until the thread is parked shows that it has reached the transaction and is
        // waiting.
        while (importThread[0].getState() != Thread.State.TIMED_WAITING && importThread[0].getState() != Thread.State.WAITING) {
            Thread.sleep(10);
        }
        // The importing dialog's positive button is the Stop tap.
        DialogFragment importing = (DialogFragment) backup.getSupportFragmentManager().findFragmentByTag("importDF");
        ((AlertDialog) importing.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        // Ending the test's transaction releases the import thread; join waits for it to finish
        // before the check.
        db.endTransaction();
        importThread[0].join();
        AppRunner.idle();

        // The deleted accounts stay deleted, because the stopped import did not replace the
        // working data.
        assertEquals(0, db.getAccountsTable().getAll(false).size());
    }

    @Test
    public void importNeedsTheSameMainCurrency() throws Exception {
        AppCompatActivity backup = openBackup(withFolder());
        backup.findViewById(R.id.exportButton).performClick();
        // After the export the main currency id is changed to 2, so the backup's main currency no
        // longer matches.
        AppRunner.app().getMoneyDb().getPreferenceTable().putInt("main.currency.id", 2);

        backup.findViewById(R.id.importButton).performClick();
        AppRunner.idle();
        DialogFragment replace = (DialogFragment) backup.getSupportFragmentManager().findFragmentByTag("DatabaseReplaceDF");
        // For a mismatched currency the dialog hides its positive button and shows the refusal
        // text.
        assertEquals(View.GONE, ((AlertDialog) replace.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertNotNull(AppRunner.findText(replace.getDialog().getWindow().getDecorView(), "Импорт резервной копии невозможен."));
    }

    /** The launcher, with the storage permission granted and the backup folder chosen. */
    private AppCompatActivity withFolder() throws Exception {
        // The permission is granted and the folder is committed synchronously before the launch,
        // so the activity finds both on start.
        shadowOf(AppRunner.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PreferenceManager.getDefaultSharedPreferences(AppRunner.app()).edit()
                .putString("import.path", folder.getRoot().getPath()).commit();
        return (AppCompatActivity) AppRunner.launch();
    }

    /** Taps the drawer's Backup item and opens the screen it starts. */
    static AppCompatActivity openBackup(Activity launcher) {
        // The Backup item is found by its text and not by its position, and it must be a visible
        // child for getChildAt to return its view.
        ListView items = launcher.findViewById(R.id.navigation_list);
        for (int i = 0; i < items.getCount(); i++) {
            if (launcher.getString(R.string.navigationBackup).equals(items.getItemAtPosition(i))) {
                items.performItemClick(items.getChildAt(i), i, i);
            }
        }
        AppRunner.idle();
        // Peeking leaves the intent queued, so a later close takes this same intent to address the
        // result. If no item matched, peek returns null and reading intent throws.
        Intent intent = shadowOf(launcher).peekNextStartedActivityForResult().intent;
        AppCompatActivity backup = Robolectric.buildActivity(BackupActivity.class, intent).setup().get();
        AppRunner.idle();
        return backup;
    }

    /** Backs out of the backup screen and hands its result to the launcher. */
    static void close(Activity launcher, Activity backup) {
        // Backing out sets the backup screen's result; it is then delivered to the launcher under
        // the intent left queued by openBackup.
        backup.onBackPressed();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        shadowOf(launcher).receiveResult(intent, shadowOf(backup).getResultCode(), shadowOf(backup).getResultIntent());
        AppRunner.idle();
    }
}
