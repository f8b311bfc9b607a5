/*
 * Robolectric tests of signing in from the drawer and of syncing through FirestoreWorker runs,
 * with FirebaseFirestore pointed at a temporary store folder for each test. syncUp fills install A
 * and pushes it to the store. install switches the "user.directory" preference and reopens the
 * money database, so a second install works against the same store and signed-in account. Each
 * runWork advances the worker, so the tests count runs to reach a given point. They then read the
 * store through stored, or the other install's database and launcher pages.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInActivity;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Cloud sync between installs: the drawer's sign-in, and FirestoreWorker's runs against the
 * Firestore stand-in's store folder. Two installs are two app data folders ("user.directory")
 * of one app, sharing the store and the signed-in account.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudSyncTest {

    /**
     * A new store folder for each test, so documents from earlier tests are never found.
     */
    @Rule
    public TemporaryFolder store = new TemporaryFolder();

    private final TestFamilyBudget app = (TestFamilyBudget) AppRunner.app();

    @Before
    public void pointStore() {
        // Points FirebaseFirestore at this test's folder through its directory system property.
        System.setProperty(FirebaseFirestore.dirProperty, store.getRoot().getPath());
    }

    @Before
    @After
    public void signOut() {
        // Runs before and after each test, so no signed-in account carries over between tests.
        GoogleSignIn.getClient(app, null).signOut();
    }

    /** Signs in from the launcher's drawer header, through the Google sign-in screen. */
    private static void signIn(Activity launcher) {
        ((DrawerLayout) launcher.findViewById(R.id.navigation_drawer_layout)).openDrawer(GravityCompat.START);
        ((ViewGroup) launcher.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        // The sign-in intent is built into the sign-in activity, whose result intent is delivered
        // as RESULT_OK.
        Intent started = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Activity signIn = Robolectric.buildActivity(GoogleSignInActivity.class, started).setup().get();
        shadowOf(launcher).receiveResult(started, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        AppRunner.idle();
    }

    /** Switches to the install whose app data is in the folder dir ("" the first one), as on its start. */
    private void install(String dir) {
        // Committed synchronously, so reopenMoneyDb reads the new folder at once.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("user.directory", dir).commit();
        app.reopenMoneyDb();
    }

    private static Operation operation(Account account, Category category, float sum, String comment) {
        Operation operation = new Operation();
        operation.setAccount(account);
        operation.setCategory(category);
        operation.setSum(sum);
        operation.setComment(comment);
        // Time is shifted by the sum, so operations made together differ in time: -12.5 is cast to
        // -12, giving now plus 12 ms, and -40 gives now plus 40 ms.
        operation.setTime(Calendar.getInstance().getTimeInMillis() - (long) sum);
        operation.setDate(new java.sql.Date(operation.getTime()).toString());
        return operation;
    }

    /**
     * Install A: an account Trip, a category Pets, Food renamed Groceries and two operations made
     * in the app, then a worker run signed out, the sign-in and the runs that send all of it.
     */
    private void syncUp() throws Exception {
        MoneyDatabase db = app.getMoneyDb();
        Account trip = new Account();
        trip.setName("Trip");
        trip.setCurrency(db.getCurrencyTable().getCurrency(5));
        trip.setColor("#FF9800");
        db.getAccountsTable().insert(trip);
        Category pets = new Category();
        pets.setName("Pets");
        pets.setExpense(true);
        db.getCategoryTable().create(pets, true);
        // The first expense top category is renamed Groceries, marked with action 1 and collected;
        // the store later holds it as the one change.
        Category food = db.getCategoryTable().getExpenseTop(true).get(0);
        food.setName("Groceries");
        db.getCategoryTable().update(food);
        food.setAction(1);
        db.getCategoryTable().updateAction(food);
        db.getCategoryTable().collect();
        // Account 1 is Cash and account 3 is Trip, as the stored result shows; Card is account 2
        // and gets no operation.
        db.getReportTable().insert(operation(db.getAccountsTable().getAccount(1), Category.createOther(), -12.5f, "Lunch"), 5);
        db.getReportTable().insert(operation(db.getAccountsTable().getAccount(3), db.getCategoryTable().get(pets.getFullItemId()), -40f, "Vet"), 5);

        Activity launcher = AppRunner.launch();
        app.runWork();
        // A run while signed out writes nothing to the store folder.
        assertEquals(0, store.getRoot().list().length);
        signIn(launcher);
        // One step a run: first sync, categories document, categories, two accounts, one, operations.
        for (int i = 0; i < 6; i++) app.runWork();
    }

    /** The store's documents of a collection, by name, each with the field given of its sub-collection's. */
    private static TreeMap<String, List<String>> stored(Query collection, String sub, String field) {
        // Sorted keys make the map's text stable for string comparison.
        TreeMap<String, List<String>> documents = new TreeMap<>();
        for (DocumentSnapshot document : collection.get().getResult().getDocuments()) {
            List<String> values = new ArrayList<>();
            for (DocumentSnapshot item : document.getReference().collection(sub).get().getResult().getDocuments()) {
                values.add(item.getString(field));
            }
            // Documents are keyed by name or, when there is no name, by owner, as the categories
            // documents are.
            documents.put(document.getString(document.contains("name") ? "name" : "owner"), values);
        }
        return documents;
    }

    /** The launcher's page of the account with the given id, the total being page 0. */
    private static View page(Activity launcher, int accountId) {
        ((ViewPager) launcher.findViewById(R.id.pager)).setCurrentItem(accountId);
        AppRunner.idle();
        // The whole window is returned, so findText searches more than the chosen page.
        return launcher.getWindow().getDecorView();
    }

    @Test
    public void signInAndOutFromDrawer() throws Exception {
        Activity launcher = AppRunner.launch();
        TextView userName = launcher.findViewById(R.id.userName);
        // Signed out, the drawer shows an empty user name.
        assertEquals("", userName.getText().toString());
        // backing out of the sign-in screen gives no result intent
        ((ViewGroup) launcher.findViewById(R.id.signInButton)).getChildAt(0).performClick();
        // A cancelled sign-in delivers a null intent and leaves the user signed out.
        shadowOf(launcher).receiveResult(shadowOf(launcher).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        AppRunner.idle();
        assertEquals("", userName.getText().toString());
        signIn(launcher);
        assertEquals("user@example.com", userName.getText().toString());
        launcher.findViewById(R.id.signOutButton).performClick();
        AppRunner.idle();
        assertEquals("", userName.getText().toString());
        // Signing out clears the last signed-in account as well as the drawer name.
        assertNull(GoogleSignIn.getLastSignedInAccount(app));
    }

    @Test
    public void workerSendsAppDataToStore() throws Exception {
        syncUp();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // The pushed creation and change sit under the signed-in user's categories document.
        assertEquals("{user@example.com=[Pets]}", stored(firestore.collection("categories"), "creations", "name").toString());
        assertEquals("{user@example.com=[Groceries]}", stored(firestore.collection("categories"), "changes", "name").toString());
        // Card has an empty operations collection; each other account holds its one operation.
        assertEquals("{Card=[], Cash=[Lunch], Trip=[Vet]}", stored(firestore.collection("accounts"), "operations", "comment").toString());
    }

    @Test
    public void firstSyncOfAnotherInstallShowsCloudData() throws Exception {
        syncUp();
        install("b");
        // One run on install b performs its first sync, pulling everything from the store.
        app.runWork();

        Activity launcher = AppRunner.launch();
        // Trip's balance is Vet's -40 alone.
        assertEquals(-40f, app.getMoneyDb().getAccountsTable().getAccount(3).getAmount(), 0);
        assertNotNull(AppRunner.findText(page(launcher, 3), "TRIP"));
        assertNotNull(AppRunner.findText(page(launcher, 3), "Vet"));
        assertNotNull(AppRunner.findText(page(launcher, 3), "Pets"));
        assertNotNull(AppRunner.findText(page(launcher, 1), "Lunch"));
    }

    @Test
    public void operationChangesReachOtherInstall() throws Exception {
        syncUp();
        install("b");
        app.runWork();

        // Back on install A: Taxi -7 is added, Lunch is edited from -12.5 to -15 and Vet is
        // deleted, then one run pushes the changes.
        install("");
        MoneyDatabase db = app.getMoneyDb();
        ArrayList<Category> categories = db.getCategoryTable().getAll(false);
        Account cash = db.getAccountsTable().getAccount(1);
        db.getReportTable().insert(operation(cash, Category.createOther(), -7f, "Taxi"), 5);
        Operation lunch = db.getReportTable().getAll(cash, categories).get(0);
        Operation edited = db.getReportTable().getOperation(lunch.getId(), categories);
        edited.setSum(-15f);
        db.getReportTable().update(lunch, edited);
        db.getReportTable().delete(db.getReportTable().getAll(db.getAccountsTable().getAccount(3), categories).get(0));
        app.runWork();

        install("b");
        // Accounts are checked for changes every 15 minutes per account: that time has passed.
        app.getMoneyDb().getPreferenceTable().putLong("firestore.accounts.update.check", 0);
        // The first of these runs finds the categories document, the second the changes.
        app.runWork();
        app.runWork();
        Activity launcher = AppRunner.launch();
        // Lunch edited to -15 and Taxi -7 added.
        assertEquals(-22f, app.getMoneyDb().getAccountsTable().getAccount(1).getAmount(), 0);
        assertNotNull(AppRunner.findText(page(launcher, 1), "Taxi"));
        // Vet's deletion reaches install b.
        assertNull(AppRunner.findText(page(launcher, 3), "Vet"));
    }

    @Test
    public void operationDeletedBeforeFirstSyncOfAnotherInstallStaysDeleted() throws Exception {
        syncUp();
        MoneyDatabase db = app.getMoneyDb();
        ArrayList<Category> categories = db.getCategoryTable().getAll(false);
        // Vet is deleted and pushed before install b's first sync.
        db.getReportTable().delete(db.getReportTable().getAll(db.getAccountsTable().getAccount(3), categories).get(0));
        app.runWork();

        install("b");
        app.runWork();
        db = app.getMoneyDb();
        // The first sync of b brings no Vet and leaves Trip at 0.
        assertEquals(0, db.getReportTable().getAll(db.getAccountsTable().getAccount(3), db.getCategoryTable().getAll(false)).size());
        assertEquals(0f, db.getAccountsTable().getAccount(3).getAmount(), 0);
    }
}
