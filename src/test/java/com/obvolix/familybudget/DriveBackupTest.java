/*
 * Tests the backup screen's Google sign-in and its Drive export and import under Robolectric.
 * setUp points the app at a temporary folder that holds the Drive files and gives it the account
 * email. tearDown signs out and clears both properties so the next test does not start signed in.
 * Robolectric does not run activities started for a result, so signIn and picker build the sign-in
 * and Drive picker activities from the recorded intents and hand their results back to the backup
 * screen. Exports are checked by comparing the bytes in the folder with the working database file.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DrivePickerActivity;
import com.google.android.gms.drive.DriveResourceClient;
import com.google.android.gms.drive.MetadataChangeSet;
import com.obvolix.familybudget.database.user.MoneyDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** Google sign-in and Drive backups on the backup screen, through the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class DriveBackupTest {

    /**
     * A new empty folder per test, deleted afterwards; its root is the Drive folder the app writes
     * to, so tests list and read backups there.
     */
    @Rule
    public TemporaryFolder drive = new TemporaryFolder();

    @Before
    public void setUp() {
        // Set before each test launches anything, so the app already sees both values.
        System.setProperty("familybudget.drive.dir", drive.getRoot().getPath());
        System.setProperty("familybudget.google.email", "family@example.com");
    }

    @After
    public void tearDown() {
        // Signing out through the client resets sign-in for the next test, which signInAndOut
        // relies on when it expects the sign-in button first.
        GoogleSignIn.getClient(AppRunner.app(), null).signOut();
        System.clearProperty("familybudget.drive.dir");
        System.clearProperty("familybudget.google.email");
    }

    @Test
    public void signInAndOut() throws Exception {
        AppCompatActivity backup = BackupTest.openBackup(AppRunner.launch());
        assertTrue(backup.findViewById(R.id.signInButton).isShown());
        // backing out of the sign-in screen gives no result intent
        backup.findViewById(R.id.signInButton).performClick();
        // Cancelling with null data must leave the sign-in button enabled for another try.
        shadowOf(backup).receiveResult(shadowOf(backup).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppRunner.idle();
        assertTrue(backup.findViewById(R.id.signInButton).isEnabled());
        signIn(backup);

        // The shown account name is the email set in setUp, and both Drive buttons become usable.
        assertEquals("family@example.com", ((TextView) backup.findViewById(R.id.accountName)).getText().toString());
        assertTrue(backup.findViewById(R.id.driveExportButton).isEnabled());
        assertTrue(backup.findViewById(R.id.driveImportButton).isEnabled());
        assertTrue(backup.findViewById(R.id.signOutButton).isShown());

        // Signing out empties the name, disables both Drive buttons and shows sign-in again
        // instead of sign-out.
        backup.findViewById(R.id.signOutButton).performClick();
        AppRunner.idle();
        assertEquals("", ((TextView) backup.findViewById(R.id.accountName)).getText().toString());
        assertFalse(backup.findViewById(R.id.driveExportButton).isEnabled());
        assertFalse(backup.findViewById(R.id.driveImportButton).isEnabled());
        assertTrue(backup.findViewById(R.id.signInButton).isShown());
        assertFalse(backup.findViewById(R.id.signOutButton).isShown());
    }

    @Test
    public void backupIsFoundAgainAndRestored() throws Exception {
        Activity launcher = AppRunner.launch();
        AppCompatActivity backup = BackupTest.openBackup(launcher);
        signIn(backup);
        // Exported twice: the listing below finds one backup file, so the second export wrote over
        // the first instead of adding a copy.
        backup.findViewById(R.id.driveExportButton).performClick();
        AppRunner.idle();
        backup.findViewById(R.id.driveExportButton).performClick();
        AppRunner.idle();

        assertEquals("Backup saved to Google Drive", ShadowToast.getTextOfLatestToast());
        // Names starting with a dot are filtered out, so only backup files are compared.
        assertArrayEquals(new String[]{"Budget.database"}, drive.getRoot().list((dir, name) -> !name.startsWith(".")));
        File money = AppRunner.app().getDatabasePath(MoneyDatabase.workDatabaseName);
        // The backup holds the same bytes as the working database file.
        assertArrayEquals(Files.readAllBytes(money.toPath()),
                Files.readAllBytes(new File(drive.getRoot(), "Budget.database").toPath()));

        // The first account's name is kept, then every account is deleted, so only the restore can
        // bring it back.
        String cash = AppRunner.app().getMoneyDb().getAccountsTable().getAll(false).get(0).getName();
        AppRunner.app().getMoneyDb().getAccountsTable().deleteAll();
        backup.findViewById(R.id.driveImportButton).performClick();
        AppRunner.idle();
        // Import asks for confirmation through the dialog fragment tagged DatabaseReplaceDF; its
        // positive button replaces the database.
        DialogFragment replace = (DialogFragment) backup.getSupportFragmentManager().findFragmentByTag("DatabaseReplaceDF");
        ((AlertDialog) replace.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRunner.idle();
        assertEquals("Import finished", ShadowToast.getTextOfLatestToast());
        // After the backup screen closes, page 1 of the pager is the first account's page, whose
        // title shows the name upper-cased, proving the restore.
        BackupTest.close(launcher, backup);

        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(1);
        AppRunner.idle();
        assertNotNull(AppRunner.findText(launcher.findViewById(R.id.pager), cash.toUpperCase()));
    }

    @Test
    public void restoreWithNothingBackedUpOpensThePicker() throws Exception {
        AppCompatActivity backup = BackupTest.openBackup(AppRunner.launch());
        signIn(backup);
        backup.findViewById(R.id.driveImportButton).performClick();
        // With no backup file, import shows a dialog whose positive button asks Drive for a file
        // through an intent sender.
        AppRunner.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The picker built from that request lists no files.
        Activity picker = picker(backup);
        assertNotNull(AppRunner.findText(picker.getWindow().getDecorView(), "No matching files in Drive"));
    }

    @Test
    public void chosenDriveFileIsTheOneBackedUpTo() throws Exception {
        // Two files with the same title are created in the Drive root; the second lands on disk as
        // "Budget.database (2)" and is then dated oldest.
        DriveResourceClient client = Drive.getDriveResourceClient(AppRunner.app(), null);
        MetadataChangeSet file = new MetadataChangeSet.Builder()
                .setTitle("Budget.database").setMimeType("application/x-sqlite3").build();
        client.createFile(client.getRootFolder().getResult(), file, null);
        client.createFile(client.getRootFolder().getResult(), file, null);
        File older = new File(drive.getRoot(), "Budget.database (2)");
        older.setLastModified(0);
        AppCompatActivity backup = BackupTest.openBackup(AppRunner.launch());
        signIn(backup);

        // The more button's dialog offers choosing the backup file through the picker as item 0.
        backup.findViewById(R.id.moreButton).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        Activity picker = picker(backup);
        ListView files = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        // Item 1 is picked, and the picker's result is sent to the backup screen through its
        // activity result registry under the request code of the last intent sender request.
        shadowOf(files).performItemClick(1);
        backup.getActivityResultRegistry().dispatchResult(shadowOf(backup).getLastIntentSenderRequest().requestCode,
                shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The export then writes the database into the picked file, "Budget.database (2)", and the
        // other file stays empty.
        backup.findViewById(R.id.driveExportButton).performClick();
        AppRunner.idle();

        File money = AppRunner.app().getDatabasePath(MoneyDatabase.workDatabaseName);
        assertArrayEquals(Files.readAllBytes(money.toPath()), Files.readAllBytes(older.toPath()));
        assertEquals(0, new File(drive.getRoot(), "Budget.database").length());
    }

    @Test
    public void exportWithoutInternetGivesTheButtonsBack() throws Exception {
        AppCompatActivity backup = BackupTest.openBackup(AppRunner.launch());
        signIn(backup);
        // A null active network makes the app see no connection.
        shadowOf((android.net.ConnectivityManager) AppRunner.app()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        backup.findViewById(R.id.driveExportButton).performClick();
        AppRunner.idle();

        // The failed export shows a toast and must re-enable both Drive buttons.
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(backup.findViewById(R.id.driveExportButton).isEnabled());
        assertTrue(backup.findViewById(R.id.driveImportButton).isEnabled());
    }

    /** Signs in through the sign-in screen that the sign-in button opens. */
    private static void signIn(AppCompatActivity backup) {
        // The click only records the started intent; the sign-in activity is built from it and its
        // result intent is returned with RESULT_OK.
        backup.findViewById(R.id.signInButton).performClick();
        Intent started = shadowOf(backup).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, started).setup().get();
        shadowOf(backup).receiveResult(started, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        AppRunner.idle();
    }

    /** The Drive picker that the screen opened last. */
    private static Activity picker(AppCompatActivity backup) {
        // Idling first lets the screen make its intent sender request.
        AppRunner.idle();
        ShadowActivity.IntentSenderRequest request = shadowOf(backup).getLastIntentSenderRequest();
        // The request's sender wraps a pending intent whose saved intent is the one that starts
        // the picker.
        Intent intent = shadowOf(((RoboIntentSender) request.intentSender).getPendingIntent()).getSavedIntent();
        return Robolectric.buildActivity(DrivePickerActivity.class, intent).setup().get();
    }
}
