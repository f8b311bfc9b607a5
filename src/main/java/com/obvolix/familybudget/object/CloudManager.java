/*
 * Keeps a local budget database of accounts, categories and operations in step with Firestore
 * collections keyed by the signed-in user's email and main currency. The first sync downloads the
 * categories document's creations and changes, then the accounts and every account's operations
 * subcollection, into a separate sync database. Once both load steps are flagged, TransferFileTask
 * merges that sync database into the work database and marks the first sync done. After that, work
 * and send push one kind of pending local change per call, and work also pulls documents edited
 * since stored check times. setCheckTime writes those times ten minutes early, so consecutive
 * pulls overlap. Local rows carry a CloudAction code and a document id, and an empty document
 * means the row has not been uploaded yet.
 */
package com.obvolix.familybudget.object;

import android.content.Context;

import androidx.annotation.NonNull;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.AccountsTable;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.database.user.table.ReportTable;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.Timestamp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class CloudManager {

    private Context context;
    /**
     * Created on first use by getSyncDatabase and then reused. It holds the first-sync download
     * until transferSyncFile merges it into the work database; callers open and close it around
     * each use.
     */
    private MoneyDatabase syncDb = null;
    /**
     * Set in memory when the categories download (loadAllCategories) and the operations download
     * (loadCloudAccounts) finish. isLoadStepsDone needs both before the merge starts, and the same
     * steps are also written to the sync database's preferences.
     */
    private boolean categoriesLoadStep = false;
    private boolean operationsLoadStep = false;

    /**
     * Read once from the work preferences in the constructor. Accounts and the categories document
     * are queried and written per main currency. A value of 0, the default when none is stored,
     * blocks canAccessAccounts, and loadAllCategories needs it above 0.
     */
    private int mainCurrencyId;
    /**
     * Id of the Firestore document whose creations and changes subcollections hold this user's
     * categories. While it is empty, work and send do nothing but call findCategoriesDocument.
     */
    private String categoriesDocument;

    /**
     * Stops firstSync from starting a second download while one is running. transferSyncFile
     * clears it, and so does any load step that fails or is skipped.
     */
    private boolean firstSyncWorking = false;
    /**
     * These mirror the persisted prefAccountsSyncDone and prefCategoriesSyncDone flags.
     * isFirstSyncDone needs both to be true, and that check decides whether work and send do
     * incremental sync or work starts firstSync.
     */
    private boolean accountsSyncDone;
    private boolean categoriesSyncDone;

    private ResultListener listener = null;
    /**
     * Captured once when the object is built. The upload methods look up the current user again on
     * each call, but the canAccess checks and queryAccountUpdates use this field.
     */
    private final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Codes stored in each local row's action. rest means nothing is pending, and update and
     * delete mark local changes to push. check marks a change document whose write was sent:
     * setChangeCategory sets it and resets it to rest when the server confirms, and
     * updateChangeCategory sets it without a reset.
     */
    public static class CloudAction {
        public static final int rest = 0;
        public static final int update = 1;
        public static final int delete = 2;
        public static final int check = 3;
    }

    /**
     * Firestore collection names. A categories document holds creations and changes
     * subcollections, and an accounts document holds an operations subcollection.
     */
    public static class Collection {
        static final String  categories = "categories";
        static final String  creations = "creations";
        static final String  changes = "changes";
        static final String  accounts = "accounts";
        static final String  operations = "operations";
    }

    /**
     * Preference keys. categoriesDocument stores a document id. The check keys store milliseconds
     * that setCheckTime has moved back ten minutes. A per-account operations check is stored under
     * the account's document id, a dot, and operationsUpdateCheck.
     */
    public static class Preference {
        static final String categoriesDocument = "firestore.categories.document";
        static final String creationsUpdateCheck = "firestore.creations.update.check";
        static final String changesUpdateCheck = "firestore.changes.update.check";
        static final String accountsUpdateCheck = "firestore.accounts.update.check";
        static final String operationsUpdateCheck = "firestore.operations.update.check";
        static final String extraUpdateCheck = "firestore.extra.update.check";
    }

    /**
     * Field names used to look up the categories document. createCategoriesDocument writes both
     * fields.
     */
    public static class CategoriesDocumentFields {
        static final String mainCurrency = "mainCurrency";
        static final String owner = "owner";
    }

    /**
     * Field names for documents in both category subcollections; creations and changes use the
     * same layout. edited is always written as a server timestamp and only read in
     * whereGreaterThan queries.
     */
    private static class CategoryFields {
        static final String name = "name";
        static final String itemId = "itemId";
        static final String itemDb = "itemDb";
        static final String parentId = "parentId";
        static final String parentDb = "parentDb";
        static final String color = "color";
        static final String icon = "icon";
        static final String expense = "expense";
        static final String income = "income";
        static final String deleted = "deleted";
        static final String edited = "edited";
    }

    /**
     * Account document fields. owner and mainCurrency are the query keys. The deleted field is
     * written only by deleteAccount.
     */
    private static class AccountFields {
        static final String owner = "owner";
        static final String id = "id";
        static final String name = "name";
        static final String currency = "currency";
        static final String color = "color";
        static final String mainCurrency = "mainCurrency";
        static final String deleted = "deleted";
        static final String edited = "edited";
    }

    /**
     * In operation documents, date is a string, time is a long, and sum and convertSum are numbers
     * read back with getDouble and narrowed to float.
     */
    private static class OperationFields {
        static final String date = "date";
        static final String categoryId = "categoryId";
        static final String categoryDb = "categoryDb";
        static final String sum = "sum";
        static final String convertSum = "convertSum";
        static final String comment = "comment";
        static final String time = "time";
        static final String deleted = "deleted";
        static final String edited = "edited";
    }

    /**
     * Written to the work database by transferSyncFile when the merge finishes, and read back by
     * the constructor.
     */
    public static final String prefCategoriesSyncDone = "categories.sync.done";
    public static final String prefAccountsSyncDone = "accounts.sync.done";

    /**
     * Kept in the sync database's preferences, so resetSyncFile clears both at the start of each
     * firstSync.
     */
    private static final String prefCategoriesLoadStep = "categories.load.step";
    private static final String prefOperationsLoadStep = "operations.load.step";

    /**
     * Loads the main currency, the done flags and the categories document id from the given
     * database's preferences, then switches on Firestore's local persistence. With persistence on,
     * reads can be answered from the device cache, which is why some reads below force
     * Source.SERVER or check isFromCache.
     */
    public CloudManager(Context context, MoneyDatabase db) {
        this.context = context;
        PreferenceTable prefTable = db.getPreferenceTable();

        // A missing key gives 0, which later blocks every account and operation sync and the first
        // download.
        mainCurrencyId = prefTable.getInt("main.currency.id", 0);
        accountsSyncDone = prefTable.getBoolean(prefAccountsSyncDone, false);
        categoriesSyncDone = prefTable.getBoolean(prefCategoriesSyncDone, false);

        categoriesDocument = prefTable.getString(Preference.categoriesDocument, "");

        // Persistence lets writes issued while offline be queued locally and sent later. The
        // upload methods rely on this when they store the new document id without waiting for the
        // write to finish.
        FirebaseFirestore.getInstance().setFirestoreSettings(new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build());

    }

    /**
     * First step of the first sync: downloads the creations and changes of the categories document
     * into the sync database, then starts loadCloudAccounts. Nothing is downloaded, and
     * firstSyncWorking is cleared, when both load steps are already marked done in the sync
     * database, when mainCurrencyId is not above 0, or when no user is signed in.
     */
    private void loadAllCategories() {
        // A fresh lookup of the current user, which shadows the user field for the rest of this
        // method.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        final FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        boolean done = false;

        // The sync database is opened only long enough to read both step flags. If both are set,
        // nothing is fetched and the else branch clears firstSyncWorking.
        MoneyDatabase syncDb = getSyncDatabase();
        syncDb.open();
        if (syncDb.getPreferenceTable().getBoolean(prefCategoriesLoadStep, false)
          && syncDb.getPreferenceTable().getBoolean(prefOperationsLoadStep, false)) {
            done = true;
        }
        syncDb.close();

        if (!done && mainCurrencyId > 0 && user != null) {

            // The owner email and main currency pick the categories document. If several match,
            // only the first one returned is used.
            firestore.collection(Collection.categories)
                    .whereEqualTo(CategoriesDocumentFields.owner, user.getEmail())
                    .whereEqualTo(CategoriesDocumentFields.mainCurrency, mainCurrencyId)
                    .get()
                    .continueWithTask(new Continuation<QuerySnapshot, Task<List<QuerySnapshot>>>() {
                        @Override
                        public Task<List<QuerySnapshot>> then(@NonNull Task<QuerySnapshot> task) throws Exception {

                            QuerySnapshot querySnapshot;
                            DocumentSnapshot document = null;
                            // Rethrowing the query's exception fails the whole chain, so the
                            // failure listener below runs and clears firstSyncWorking.
                            if (!task.isSuccessful()) {
                                throw Objects.requireNonNull(task.getException());
                            }
                            // With no matching document, document stays null and
                            // loadCategoriesCollections returns an already completed task with an
                            // empty list. The success listener then inserts nothing, but it still
                            // marks the step done and goes on to the accounts.
                            if (task.isSuccessful() && task.getResult() != null && !task.getResult().isEmpty()) {
                                querySnapshot = task.getResult();
                                document = querySnapshot.getDocuments().get(0);
                                MoneyDatabase db = getSyncDatabase();
                                db.open();
                                // The found id is saved in the sync database's preferences. The
                                // categoriesDocument field and the work preferences are not
                                // touched here.
                                db.getPreferenceTable().putString(Preference.categoriesDocument, document.getId());
                                db.close();
                            }

                            return loadCategoriesCollections(document);
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
                        @Override
                        public void onSuccess(List<QuerySnapshot> querySnapshots) {

                            MoneyDatabase db = getSyncDatabase();
                            db.open();
                            // The list holds the creations snapshot first and the changes snapshot
                            // second, in the order loadCategoriesCollections queued them. Both go
                            // into the same sync category table through parseCategory, which
                            // copies only the fields each document has.
                            for (QuerySnapshot query : querySnapshots) {

                                for(DocumentSnapshot document : query.getDocuments()) {
                                    Category category = parseCategory(document);

                                    db.getCategoryTable().insert(category);
                                }


                            }

                            // The step is recorded in the sync database and in memory before
                            // loadCloudAccounts starts. The merge check at the end of the accounts
                            // chain then sees categoriesLoadStep as true.
                            db.getPreferenceTable().putBoolean(prefCategoriesLoadStep, true);
                            db.close();

                            categoriesLoadStep = true;
                            loadCloudAccounts();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            // A failure in the query or in either subcollection read ends this
                            // attempt without setting the step. Because firstSyncWorking goes back
                            // to false, the next work call can start firstSync again.
                            firstSyncWorking = false;
                        }
                    });



        } else {
            // Also reached when the step flags were already set, when the main currency is not
            // above 0, or when no user is signed in.
            firstSyncWorking = false;
        }
    }

    /**
     * Uses the user captured at construction, so a sign-in after this object was built is not seen
     * here.
     */
    public boolean canAccessCloud() {
        return user != null && user.getEmail() != null;
    }

    /**
     * Category uploads need a categories document. An empty id means findCategoriesDocument has
     * not yet found one or created one.
     */
    private boolean canAccessCategories() {
        return user != null && user.getEmail() != null && !categoriesDocument.isEmpty();
    }

    /**
     * Account documents are keyed by main currency, so a value of 0 blocks account pulls and
     * operation pulls.
     */
    private boolean canAccessAccounts() {
        return user != null && user.getEmail() != null && mainCurrencyId != 0;
    }

    /**
     * An account's operations live under its document, so they can be reached only once the
     * account has one.
     */
    private boolean canAccessOperations(Account account) {

        return canAccessAccounts() && account.isNotEmptyDocument();
    }

    /**
     * Second step of the first sync. It downloads this user's accounts for the main currency into
     * the sync database, then reads the operations subcollection of every stored account, and
     * starts the merge when both load steps are set.
     */
    private void loadCloudAccounts() {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        if (canAccessAccounts()) {

            // Accounts marked deleted are also returned by this query; they are filtered out in
            // the loop below.
            firestore.collection(Collection.accounts)
                    .whereEqualTo(AccountFields.owner, user.getEmail())
                    .whereEqualTo(AccountFields.mainCurrency, mainCurrencyId)
                    .get()
                    .continueWithTask(new Continuation<QuerySnapshot, Task<List<QuerySnapshot>>>() {
                        @Override
                        public Task<List<QuerySnapshot>> then(@NonNull Task<QuerySnapshot> task) throws Exception {
                            // A failed account query stops here: no operations are loaded and the
                            // load step stays unset.
                            if (!task.isSuccessful()) {
                                throw Objects.requireNonNull(task.getException());
                            }
                            MoneyDatabase syncDb = getSyncDatabase();
                            syncDb.open();
                            if (task.isSuccessful() && task.getResult() != null) {

                                for (DocumentSnapshot document : task.getResult().getDocuments()) {
                                    Account account = parseAccount(document);
                                    // An account flagged deleted in the cloud is not copied into
                                    // the sync table, so its operations are not fetched either.
                                    if (account.getAction() == CloudAction.delete) {
                                        continue;
                                    }
                                    // Ids 1 and 2 go through createAccount and every other id
                                    // through insert. queryAccountUpdates, transferConstAccounts
                                    // and getOtherAccounts make the same split between 1 or 2 and
                                    // the rest.
                                    if (account.getId() == 1 || account.getId() == 2) {
                                        syncDb.getAccountsTable().createAccount(account);
                                    } else {
                                        syncDb.getAccountsTable().insert(account);
                                    }

                                }

                            }

                            // The accounts read back from the sync table with getAll(true) decide
                            // which operations subcollections are read, not the raw query result.
                            ArrayList<Account> accounts = syncDb.getAccountsTable().getAll(true);
                            syncDb.close();
                            return loadCloudOperations(accounts);
                        }
                    })
                    .continueWith(new Continuation<List<QuerySnapshot>, Void>() {
                        @Override
                        public Void then(@NonNull Task<List<QuerySnapshot>> task) throws Exception {

                            MoneyDatabase syncDb = getSyncDatabase();
                            syncDb.open();
                            if (task.isSuccessful() && task.getResult() != null) {
                                List<QuerySnapshot> queryList = task.getResult();

                                // All operation imports share one transaction. endTransaction is
                                // in finally, so the transaction is closed even when a parse
                                // throws.
                                syncDb.beginTransaction();
                                try {
                                    for (QuerySnapshot query : queryList) {

                                        for (DocumentSnapshot document : query.getDocuments()) {
                                            // An operation document's parent is the operations
                                            // collection, and that collection's parent is the
                                            // account document. That document's id finds the local
                                            // account, and operations whose account is not in the
                                            // sync table are skipped.
                                            DocumentReference reference = document.getReference().getParent().getParent();
                                            Account account = syncDb.getAccountsTable().findByDocument(reference.getId());
                                            if (account != null) {
                                                Operation operation = parseOperation(document, account);

                                                syncDb.getReportTable().importCloud(operation);
                                            }
                                        }
                                    }
                                    syncDb.setTransactionSuccessful();
                                } finally {
                                    syncDb.endTransaction();
                                }
                                // Set only when the combined operations read succeeded, including
                                // when no account had any operations.
                                syncDb.getPreferenceTable().putBoolean(prefOperationsLoadStep, true);
                                operationsLoadStep = true;
                            }

                            syncDb.close();

                            return null;
                        }
                    })
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            // Tasks.call runs TransferFileTask on the main thread. The listener
                            // hears onCloudResult only when the merge returns without throwing.
                            if (isLoadStepsDone()) {
                                Tasks.call(new TransferFileTask())
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {

                                        if (listener != null) {
                                            listener.onCloudResult();
                                        }
                                    }
                                });

                            } else {
                                // The operations step is missing because its read failed, so this
                                // attempt ends and firstSync can be called again.
                                firstSyncWorking = false;
                            }
                        }
                    });
        } else {
            // With no user, no email or a main currency of 0, the first sync stops here, after the
            // categories were already downloaded.
            firstSyncWorking = false;
        }
    }

    /**
     * Starts the reads of both subcollections of the given categories document together and joins
     * them with whenAllSuccess. That task fails if either read fails, and otherwise yields the
     * snapshots in the order added: creations, then changes. A null document gives an empty list
     * that is already complete.
     */
    private Task<List<QuerySnapshot>> loadCategoriesCollections(DocumentSnapshot doc) {

        List<Task<QuerySnapshot>> tasks = new ArrayList<>();

        if (doc != null) {
            DocumentReference documentReference = doc.getReference();
            Task<QuerySnapshot> task = documentReference.collection(Collection.creations).get();
            tasks.add(task);
            task = documentReference.collection(Collection.changes).get();
            tasks.add(task);
        }


        return Tasks.whenAllSuccess(tasks);
    }

    /**
     * One operations read per account, all started at once. whenAllSuccess yields the snapshots in
     * account order, fails as a whole if any read fails, and completes at once with an empty list
     * when there are no accounts.
     */
    public Task<List<QuerySnapshot>> loadCloudOperations(ArrayList<Account> accounts) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        List<Task<QuerySnapshot>> tasks = new ArrayList<>();

        for (Account account : accounts) {

            Task<QuerySnapshot> task = firestore.collection(Collection.accounts).document(account.getDocument()).collection(Collection.operations).get();
            tasks.add(task);
        }

        return Tasks.whenAllSuccess(tasks);
    }

    private boolean isLoadStepsDone() {
        return categoriesLoadStep && operationsLoadStep;
    }

    /**
     * Copies only the fields present in the document, so missing ones keep the Category defaults.
     * A field that is present but null makes the requireNonNull or intValue call throw. The
     * document id always becomes the category's document.
     */
    private Category parseCategory(DocumentSnapshot document) {
        Category category = new Category();
        if (document.contains(CategoryFields.name)) {
            category.setName(document.getString(CategoryFields.name));
        }
        if (document.contains(CategoryFields.itemId)) {
            category.setItemId(document.getLong(CategoryFields.itemId).intValue());
        }
        if (document.contains(CategoryFields.itemDb)) {
            category.setItemDb(document.getString(CategoryFields.itemDb));
        }
        if (document.contains(CategoryFields.parentId)) {
            category.setParentId(Objects.requireNonNull(document.getLong(CategoryFields.parentId)).intValue());
        }
        if (document.contains(CategoryFields.parentDb)) {
            category.setParentDb(document.getString(CategoryFields.parentDb));
        }
        if (document.contains(CategoryFields.color)) {
            category.setColorString(document.getString(CategoryFields.color));
        }
        if (document.contains(CategoryFields.icon)) {
            category.setIcon(document.getString(CategoryFields.icon));
        }
        if (document.contains(CategoryFields.expense)) {
            category.setExpense(Objects.requireNonNull(document.getBoolean(CategoryFields.expense)));
        }
        if (document.contains(CategoryFields.income)) {
            category.setIncome(Objects.requireNonNull(document.getBoolean(CategoryFields.income)));
        }
        if (document.contains(CategoryFields.deleted)) {
            category.setDeleted(Objects.requireNonNull(document.getBoolean(CategoryFields.deleted)));
        }
        // Creations and changes are told apart later by the local table, not by anything set here.
        category.setDocument(document.getId());

        return category;
    }

    /**
     * Looks up keys in getData(), and absent fields keep the Account defaults. owner, mainCurrency
     * and edited are not read back. A deleted value of true sets the delete action, which
     * loadCloudAccounts uses to skip the account and applyOtherAccountUpdate uses to erase it.
     */
    private Account parseAccount(DocumentSnapshot document) {
        Account account = new Account();
        account.setDocument(document.getId());
        if (document.getData().containsKey(AccountFields.id)) {
            account.setId(document.getLong(AccountFields.id).intValue());
        }
        if (document.getData().containsKey(AccountFields.name)) {
            account.setName(document.getString(AccountFields.name));
        }
        if (document.getData().containsKey(AccountFields.currency)) {
            account.setCurrencyId(document.getLong(AccountFields.currency).intValue());
        }
        if (document.getData().containsKey(AccountFields.color)) {
            account.setColor(document.getString(AccountFields.color));
        }
        // The getBoolean result is unboxed in the condition, so a deleted key with a null value
        // throws here.
        if (document.getData().containsKey(AccountFields.deleted)
            && document.getBoolean(AccountFields.deleted)) {
            account.setAction(CloudAction.delete);
        }

        return account;
    }

    /**
     * Builds an Operation tied to the given local account. The category id and db are written onto
     * the Category object returned by getCategory, so only the category's key is filled. A deleted
     * value of true sets the delete action, which applyOperationUpdate and transferOperations act
     * on.
     */
    private Operation parseOperation(DocumentSnapshot document, Account account) {
        Operation operation = new Operation();
        operation.setAccount(account);
        operation.setDocument(document.getId());

        if (document.contains(OperationFields.date)) {
            operation.setDate(document.getString(OperationFields.date));
        }
        if (document.contains(OperationFields.categoryId)) {
            int categoryId = Objects.requireNonNull(document.getLong(OperationFields.categoryId)).intValue();
            // The category is changed in place and set back, so the categoryDb branch below adds
            // to the same object rather than replacing it.
            Category category = operation.getCategory();
            category.setItemId(categoryId);
            operation.setCategory(category);
        }
        if (document.contains(OperationFields.categoryDb)) {
            Category category = operation.getCategory();
            category.setItemDb(document.getString(OperationFields.categoryDb));
            operation.setCategory(category);
        }
        if (document.contains(OperationFields.sum)) {
            // Firestore returns stored numbers as Double, so sums keep only float precision here.
            // isCommonOperations compares these floats exactly.
            operation.setSum(Objects.requireNonNull(document.getDouble(OperationFields.sum)).floatValue());
        }
        if (document.contains(OperationFields.convertSum)) {
            operation.setConvertSum(Objects.requireNonNull(document.getDouble(OperationFields.convertSum)).floatValue());
        }
        if (document.contains(OperationFields.comment)) {
            operation.setComment(document.getString(OperationFields.comment));
        }
        if (document.contains(OperationFields.time)) {
            operation.setTime(Objects.requireNonNull(document.getLong(OperationFields.time)));
        }
        // Documents written by deleteOperation keep only deleted and edited, so every other field
        // keeps its default.
        if (document.contains(OperationFields.deleted)
            && Objects.requireNonNull(document.getBoolean(OperationFields.deleted))) {
            operation.setAction(CloudAction.delete);
        }

        return operation;
    }

    /**
     * Reads from the server, not the offline cache, so the choice to create a document rests on
     * the server's answer. There is no failure listener, so the next work or send call tries again
     * while categoriesDocument stays empty.
     */
    private void findCategoriesDocument() {

        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getEmail() == null) {
            return;
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        firestore.collection(Collection.categories)
                .whereEqualTo(CategoriesDocumentFields.owner, user.getEmail())
                .whereEqualTo(CategoriesDocumentFields.mainCurrency, mainCurrencyId)
                .get(Source.SERVER)
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        String documentId;
                        // If several documents match, the first one wins. With none, a new
                        // document is created for this owner and main currency.
                        if (querySnapshot.size() > 0) {
                            documentId = querySnapshot.getDocuments().get(0).getId();
                            saveCategoriesDocument(documentId);
                        } else {
                            createCategoriesDocument(user);
                        }
                    }
                });

    }

    /**
     * Creates a new categories document for this owner and main currency.
     */
    private void createCategoriesDocument(FirebaseUser user) {
        if (user == null || user.getEmail() == null) {
            return;
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();
        // document() without an argument makes a new random id on the client, before anything is
        // written.
        final DocumentReference newCategoriesDocument = firestore.collection(Collection.categories).document();

        Map<String, Object> categories = new HashMap<>();

        categories.put(CategoriesDocumentFields.mainCurrency, mainCurrencyId);
        categories.put(CategoriesDocumentFields.owner, user.getEmail());

        // The id is saved, and resetDocuments is run on the work category table, only inside the
        // success listener. A failed write therefore leaves categoriesDocument empty, and the next
        // call searches again.
        newCategoriesDocument.set(categories)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        saveCategoriesDocument(newCategoriesDocument.getId());
                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                        db.open();
                        db.getCategoryTable().resetDocuments();
                        db.close();
                    }
                });
    }

    /**
     * Keeps the in-memory field and the work database preference the same. The constructor reads
     * this preference on the next start.
     */
    private void saveCategoriesDocument(String documentId) {

        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
        db.open();
        categoriesDocument = documentId;
        db.getPreferenceTable().putString(Preference.categoriesDocument, categoriesDocument);
        db.close();

    }

    /**
     * Uploads an account that has no document yet. The client-made document id is written to the
     * local row before set is called, and the write's result is not awaited. Because the row's
     * document is now non-empty, createAccounts does not pick the same account again.
     */
    private void setAccount(final Account account) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null || user.getEmail() == null) {
            return;
        }

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        Map<String, Object> record = new HashMap<>();
        record.put(AccountFields.id, account.getId());
        record.put(AccountFields.name, account.getName());
        record.put(AccountFields.currency, account.getCurrencyId());
        record.put(AccountFields.color, account.getColor());
        record.put(AccountFields.mainCurrency, mainCurrencyId);
        record.put(AccountFields.owner, user.getEmail());
        // The server fills in edited. Incremental pulls compare this field against a stored check
        // time.
        record.put(AccountFields.edited, FieldValue.serverTimestamp());

        final DocumentReference document = firestore.collection(Collection.accounts).document();

        // The id is known before the write, so local and cloud rows are linked even while offline,
        // with persistence queuing the set.
        account.setDocument(document.getId());
        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
        db.open();
        db.getAccountsTable().updateDocument(account);
        db.close();

        document.set(record);
    }

    /**
     * Pushes a local edit to an account that already has a document. update changes only the
     * listed fields, so owner stays as written by setAccount. It requires the document to exist on
     * the server.
     */
    private void updateAccount(final Account account) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !account.isEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(AccountFields.id, account.getId());
            record.put(AccountFields.name, account.getName());
            record.put(AccountFields.currency, account.getCurrencyId());
            record.put(AccountFields.color, account.getColor());
            record.put(AccountFields.mainCurrency, mainCurrencyId);
            record.put(AccountFields.edited, FieldValue.serverTimestamp());

            // The action goes back to rest before the update is sent, so the row leaves the
            // pending-update list at once.
            account.setAction(CloudAction.rest);
            DocumentReference document = firestore.collection(Collection.accounts).document(account.getDocument());
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getAccountsTable().updateAction(account);
            db.close();

            // There is no listener, so a failed update is not retried unless the row is marked for
            // update again.
            document.update(record);
        }

    }

    /**
     * Marks the cloud document deleted instead of removing it, with a fresh edited stamp, so a
     * later account pull sees the flag and applyOtherAccountUpdate erases its copy there.
     */
    private void deleteAccount(final Account account) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null && !account.isEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(AccountFields.id, account.getId());
            record.put(AccountFields.name, account.getName());
            record.put(AccountFields.currency, account.getCurrencyId());
            record.put(AccountFields.color, account.getColor());
            record.put(AccountFields.mainCurrency, mainCurrencyId);
            record.put(AccountFields.edited, FieldValue.serverTimestamp());
            record.put(AccountFields.deleted, true);

            // The local row is erased only after the server confirms. A failed update leaves the
            // delete pending for a later call.
            firestore.collection(Collection.accounts).document(account.getDocument()).update(record)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                            db.open();
                            db.getAccountsTable().erase(account);
                            db.close();

                        }
                    });

        }
    }

    /**
     * Operations are stored under their account's document. An account that is invalid or has no
     * document yet holds the operation back until createAccounts has uploaded the account.
     */
    private void createOperation(final Operation operation) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Account urlAccount = operation.getAccount();
            // The operation is not marked here and stays in the empty-document list, so a later
            // call tries it again.
            if (!urlAccount.isValid() || urlAccount.isEmptyDocument()) {
                return;
            }

            Map<String, Object> record = new HashMap<>();
            record.put(OperationFields.date, operation.getDate());
            record.put(OperationFields.categoryId, operation.getCategoryId());
            record.put(OperationFields.categoryDb, operation.getCategoryDb());
            record.put(OperationFields.sum, operation.getSum());
            record.put(OperationFields.convertSum, operation.getConvertSum());
            record.put(OperationFields.comment, operation.getComment());
            record.put(OperationFields.time, operation.getTime());
            record.put(OperationFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.accounts).document(urlAccount.getDocument())
                    .collection(Collection.operations).document();

            // The new id is written to the local row right after set is issued, without waiting
            // for the write.
            document.set(record);

            operation.setDocument(document.getId());
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getReportTable().updateDocument(operation);
            db.close();


        }
    }

    /**
     * Pushes a local edit to an operation that has a document under its account's document.
     */
    private void updateOperation(final Operation operation) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Account urlAccount = operation.getAccount();
            if (!urlAccount.isValid() || urlAccount.isEmptyDocument() || operation.isEmptyDocument()) {
                return;
            }

            Map<String, Object> record = new HashMap<>();
            record.put(OperationFields.date, operation.getDate());
            record.put(OperationFields.categoryId, operation.getCategoryId());
            record.put(OperationFields.categoryDb, operation.getCategoryDb());
            record.put(OperationFields.sum, operation.getSum());
            record.put(OperationFields.convertSum, operation.getConvertSum());
            record.put(OperationFields.comment, operation.getComment());
            record.put(OperationFields.time, operation.getTime());
            record.put(OperationFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.accounts).document(urlAccount.getDocument())
                    .collection(Collection.operations).document(operation.getDocument());

            // The row goes back to rest before the update is sent, so it leaves the pending list
            // even if the update later fails for a reason other than NOT_FOUND.
            operation.setAction(CloudAction.rest);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getReportTable().updateAction(operation);
            db.close();

            document.update(record).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    FirebaseFirestoreException fse = (FirebaseFirestoreException) e;
                    // NOT_FOUND means the cloud document no longer exists. The local operation
                    // then follows the cloud: deleteFromCloud is called and the row is erased.
                    if (fse.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                        db.open();
                        db.getReportTable().deleteFromCloud(operation);
                        db.getReportTable().erase(operation);
                        db.close();
                    }
                }
            });


        }
    }

    /**
     * Leaves a marker document: the data fields are removed with FieldValue.delete, deleted is set
     * to true and edited is stamped. Incremental pulls elsewhere then pick it up and drop the
     * operation.
     */
    private void deleteOperation(final Operation operation) {
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Account urlAccount = operation.getAccount();
            if (!urlAccount.isValid() || urlAccount.isEmptyDocument() || operation.isEmptyDocument()) {
                return;
            }

            Map<String, Object> record = new HashMap<>();
            // update needs the document to exist, so an operation already gone from the cloud ends
            // in the NOT_FOUND branch below.
            record.put(OperationFields.date, FieldValue.delete());
            record.put(OperationFields.categoryId, FieldValue.delete());
            record.put(OperationFields.categoryDb, FieldValue.delete());
            record.put(OperationFields.sum, FieldValue.delete());
            record.put(OperationFields.convertSum, FieldValue.delete());
            record.put(OperationFields.comment, FieldValue.delete());
            record.put(OperationFields.time, FieldValue.delete());
            record.put(OperationFields.edited, FieldValue.serverTimestamp());
            record.put(OperationFields.deleted, true);

            DocumentReference document = firestore.collection(Collection.accounts).document(urlAccount.getDocument())
                    .collection(Collection.operations).document(operation.getDocument());

            document.update(record)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                            db.open();
                            db.getReportTable().erase(operation);
                            db.close();
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            FirebaseFirestoreException fse = (FirebaseFirestoreException) e;
                            // The local row is erased after a successful update, or when the cloud
                            // document was already missing and there is nothing left to mark.
                            if (fse.getCode() == FirebaseFirestoreException.Code.NOT_FOUND) {
                                MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                                db.open();
                                db.getReportTable().erase(operation);
                                db.close();
                            }
                        }
                    });


        }
    }

    /**
     * Before a creation is uploaded, looks in the cloud for one with the same itemId and itemDb. A
     * match hands the local row to move instead of uploading a second copy. No match uploads it
     * with setCreationCategory.
     */
    private void carefullySetCreationCategory(final Category category) {
        findCreationCategory(category, categoriesDocument)
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {
                        // With persistence on, get() can fall back to cached data when the server
                        // is unreachable. Such a result is ignored, so the creation stays pending
                        // until a later call gets a server answer.
                        if (!querySnapshot.getMetadata().isFromCache()) {
                            if (querySnapshot.size() > 0) {
                                MoneyDatabase database = MoneyDatabase.getWorkInstance(context);
                                database.open();
                                database.getCategoryTable().move(category);
                                database.close();
                            } else {
                                setCreationCategory(category);
                            }
                        }
                    }
                });
    }

    /**
     * Matches on both itemId and itemDb inside the given categories document. Its only caller runs
     * after canAccessCategories, so the document id is not empty.
     */
    private Task<QuerySnapshot> findCreationCategory(Category category, String document) {
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        return firestore.collection(Collection.categories)
                .document(document)
                .collection(Collection.creations)
                .whereEqualTo(CategoryFields.itemId, category.getItemId())
                .whereEqualTo(CategoryFields.itemDb, category.getItemDb())
                .get();
    }

    /**
     * Creates a creation document with a new id. The id and the rest action are stored locally
     * right after set is issued, without waiting for the write.
     */
    private void setCreationCategory(final Category category) {

        if (canAccessCategories()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(CategoryFields.name, category.getName());
            record.put(CategoryFields.itemId, category.getItemId());
            record.put(CategoryFields.itemDb, category.getItemDb());
            record.put(CategoryFields.parentId, category.getParentId());
            record.put(CategoryFields.parentDb, category.getParentDb());
            record.put(CategoryFields.color, category.getColorString());
            record.put(CategoryFields.icon, category.getIcon());
            record.put(CategoryFields.expense, category.isExpense());
            record.put(CategoryFields.income, category.isIncome());
            record.put(CategoryFields.deleted, category.isDeleted());
            record.put(CategoryFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.creations).document();

            document.set(record);

            category.setDocument(document.getId());
            category.setAction(CloudAction.rest);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getCategoryTable().updateDocument(category);
            db.getCategoryTable().updateAction(category);
            db.close();

        }

    }

    /**
     * set overwrites the whole creation document with the local values, and creates it if it is
     * missing, unlike update.
     */
    private void updateCreationCategory(final Category category) {
        if (category.isNotEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(CategoryFields.name, category.getName());
            record.put(CategoryFields.itemId, category.getItemId());
            record.put(CategoryFields.itemDb, category.getItemDb());
            record.put(CategoryFields.parentId, category.getParentId());
            record.put(CategoryFields.parentDb, category.getParentDb());
            record.put(CategoryFields.color, category.getColorString());
            record.put(CategoryFields.icon, category.getIcon());
            record.put(CategoryFields.expense, category.isExpense());
            record.put(CategoryFields.income, category.isIncome());
            record.put(CategoryFields.deleted, category.isDeleted());
            record.put(CategoryFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.creations).document(category.getDocument());

            // The action is reset before the write is sent, so the row drops out of the update
            // list at once.
            category.setAction(CloudAction.rest);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getCategoryTable().updateAction(category);
            db.close();

            document.set(record);

        }
    }

    /**
     * Writes the same full record as an update and keeps the document. The deletion reaches the
     * cloud only through the deleted value taken from isDeleted.
     */
    private void deleteCreationCategory(final Category category) {
        if (category.isNotEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(CategoryFields.name, category.getName());
            record.put(CategoryFields.itemId, category.getItemId());
            record.put(CategoryFields.itemDb, category.getItemDb());
            record.put(CategoryFields.parentId, category.getParentId());
            record.put(CategoryFields.parentDb, category.getParentDb());
            record.put(CategoryFields.color, category.getColorString());
            record.put(CategoryFields.icon, category.getIcon());
            record.put(CategoryFields.expense, category.isExpense());
            record.put(CategoryFields.income, category.isIncome());
            // Other devices see the deletion through this flag when findCreationCategoryUpdates
            // reads the document back.
            record.put(CategoryFields.deleted, category.isDeleted());
            record.put(CategoryFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.creations)
                    .document(category.getDocument());

            category.setAction(CloudAction.rest);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getCategoryTable().updateAction(category);
            db.close();

            document.set(record);

        }
    }

    /**
     * Pulls creations edited after the stored check time, at most once every six hours. Without a
     * stored time the default date is used, so the first check reads every creation.
     */
    private void findCreationCategoryUpdates(MoneyDatabase db) {

        if (canAccessCategories()) {
            Calendar lastCheckTime;

            Calendar now = Calendar.getInstance();
            long lastCheck = now.getTimeInMillis();
            PreferenceTable preferenceTable = db.getPreferenceTable();

            Calendar def = Calendar.getInstance();
            // Calendar.set with year, month and day keeps the current time of day, so the default
            // varies in its hours, minutes and seconds from call to call.
            def.set(2019, Calendar.OCTOBER, 1);
            lastCheckTime = def;

            lastCheck = preferenceTable.getLong(Preference.creationsUpdateCheck, def.getTimeInMillis());
            lastCheckTime.setTimeInMillis(lastCheck);

            // 21600000 ms is 6 × 60 × 60 × 1000. For example, with a stored time of 1000000 the
            // query runs only once the clock passes 22600000.
            if (lastCheck + 21600000 < now.getTimeInMillis()) {

                Timestamp timestamp = new Timestamp(lastCheckTime.getTime());
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                firestore.collection(Collection.categories)
                        .document(categoriesDocument).collection(Collection.creations)
                        .whereGreaterThan(CategoryFields.edited, timestamp).get()
                        .continueWith(new Continuation<QuerySnapshot, Void>() {
                            @Override
                            public Void then(@NonNull Task<QuerySnapshot> task) throws Exception {

                                // A successful query moves the check time forward even when it
                                // returned nothing. A failed one leaves the time unchanged, so the
                                // same window is asked for again.
                                if (task.isSuccessful() && task.getResult() != null) {
                                    QuerySnapshot query = task.getResult();
                                    if (query.size() > 0) {
                                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                                        db.open();

                                        for(QueryDocumentSnapshot document : query) {
                                            Category category = parseCategory(document);
                                            applyCreationCategoryUpdate(category, db);
                                        }

                                        db.close();

                                        if (listener != null) {
                                            listener.onCategoryUpdateCheck();
                                        }
                                    }

                                    // now was taken before the query, so edits made while it ran
                                    // fall inside the next window. setCheckTime also moves the
                                    // stored value back ten minutes.
                                    setCheckTime(now.getTimeInMillis(), Preference.creationsUpdateCheck);
                                }

                                return null;
                            }
                        });

            }
        }

    }

    /**
     * Pulls change documents edited after the stored check time, with the same six-hour spacing
     * and default date as findCreationCategoryUpdates.
     */
    private void findChangeCategoryUpdates(MoneyDatabase db) {

        if (canAccessCategories()) {
            Calendar now = Calendar.getInstance();
            long lastCheck = now.getTimeInMillis();
            PreferenceTable preferenceTable = db.getPreferenceTable();

            Calendar def = Calendar.getInstance();
            def.set(2019, Calendar.OCTOBER, 1);
            lastCheck = preferenceTable.getLong(Preference.changesUpdateCheck, def.getTimeInMillis());
            def.setTimeInMillis(lastCheck);
            Calendar lastCheckTime = def;

            // Same test as for creations. For example, a stored time 5 hours ago does not query,
            // and one 7 hours ago does.
            if (lastCheckTime.getTimeInMillis() + 21600000 < now.getTimeInMillis()) {

                Timestamp timestamp = new Timestamp(lastCheckTime.getTime());
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();
                firestore.collection(Collection.categories)
                        .document(categoriesDocument).collection(Collection.changes)
                        .whereGreaterThan(CategoryFields.edited, timestamp).get()
                        .continueWith(new Continuation<QuerySnapshot, Void>() {
                            @Override
                            public Void then(@NonNull Task<QuerySnapshot> task) throws Exception {

                                if (task.isSuccessful() && task.getResult() != null) {
                                    QuerySnapshot query = task.getResult();
                                    if (query.size() > 0) {
                                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                                        db.open();

                                        for(QueryDocumentSnapshot document : query) {
                                            Category category = parseCategory(document);
                                            applyChangesCategoryUpdate(category, db);
                                        }

                                        db.close();

                                        // Unlike creations, the check time here moves only when at
                                        // least one change arrived. An empty result leaves the
                                        // window where it was, so the query runs again at the next
                                        // due call.
                                        setCheckTime(now.getTimeInMillis(), Preference.changesUpdateCheck);
                                        if (listener != null) {
                                            listener.onCategoryUpdateCheck();
                                        }
                                    }
                                }

                                return null;
                            }
                        });

            }
        }

    }

    private void setChangesCategoriesCheckTime() {

    }

    /**
     * Decides whether the account pull runs, and so the operation pulls that follow it. The wait
     * grows by 15 minutes for each local account.
     */
    private void findAccountUpdates(MoneyDatabase db) {
        if (canAccessAccounts()) {
            Calendar nowCalendar = Calendar.getInstance();
            Calendar lastCheckCalendar;

            long lastCheckTime;

            Calendar def = Calendar.getInstance();
            def.set(2019, Calendar.OCTOBER, 1);
            lastCheckCalendar = def;

            PreferenceTable preferenceTable = db.getPreferenceTable();

            lastCheckTime = preferenceTable.getLong(Preference.accountsUpdateCheck, lastCheckCalendar.getTimeInMillis());

            lastCheckCalendar.setTimeInMillis(lastCheckTime);

            AccountsTable table = db.getAccountsTable();
            ArrayList<Account> accounts = table.getAll(false);

            // getAll(false) here counts the accounts that set the wait. With no accounts the wait
            // is 0, and any stored time in the past allows the query.
            int delayInCheck = accounts.size();

            // For example, with 4 accounts the wait is 4 × 900000 = 3600000 ms, so a query runs
            // only once an hour has passed since the stored check.
            if (lastCheckTime + delayInCheck * (60 * 1000 * 15) < nowCalendar.getTimeInMillis()) {

                queryAccountUpdates();

            }

        }
    }

    /**
     * Picks the account whose operations were checked longest ago: the map is keyed by check time,
     * smallest first. Accounts with no stored time get the default plus a running counter (1 Oct
     * 2019 + 0 ms, + 1 ms, ...), so they do not overwrite each other. Accounts with an equal
     * stored time do overwrite, and the last one wins. Accounts without a document are left out.
     * With no account that has a document the result is key -1 with an empty Account, which
     * findOperationUpdates treats as nothing to do.
     */
    private Map.Entry<Long, Account> nextOperationCheck(MoneyDatabase db) {
        ArrayList<Account> accounts;
        long time = 0;

        Calendar def = Calendar.getInstance();
        def.set(2019, Calendar.OCTOBER, 1);
        time = def.getTimeInMillis();

        AccountsTable table = db.getAccountsTable();
        accounts = table.getAll(false);
        TreeMap<Long, Account> map = new TreeMap<>();
        if (accounts.size() > 0) {
            for (Account account : accounts) {
                if (account.isNotEmptyDocument()) {
                    String check = account.getDocument() + "." + Preference.operationsUpdateCheck;
                    long lastCheckTime = db.getPreferenceTable().getLong(check, time);
                    time++;
                    map.put(lastCheckTime, account);
                }
            }
        }
        if (map.isEmpty()) {
            map.put((long) -1, new Account());
        }

        return map.firstEntry();
    }

    /**
     * Opens the work database for the whole method. Every account with a document is queried from
     * one start time, the oldest per-account check time chosen by nextOperationCheck. Documents
     * already seen are matched again by document id in applyOperationUpdate.
     */
    private void findOperationUpdates() {

        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
        db.open();

        if (canAccessAccounts()) {

            AccountsTable table = db.getAccountsTable();

            ArrayList<Account> accounts = table.getAll(false);
            // getAll(false) supplies the accounts to query, and nextOperationCheck reads the same
            // table for the start time.
            Map.Entry<Long, Account> firstEntry = nextOperationCheck(db);

            // A key of -1 is the placeholder for no account with a document. The entry must also
            // pass isValid before any query starts.
            if (firstEntry.getKey() >= 0 && firstEntry.getValue().isValid()) {
                final long lastCheckTime = firstEntry.getKey();

                for (Account account : accounts) {
                    if (account.isNotEmptyDocument()) {
                        queryOperationUpdates(account, lastCheckTime, 0);
                    }
                }

            }

        }

        db.close();

    }

    /**
     * Reads from the server the given account's operations edited after lastCheckTime, and only
     * when lastCheckTime plus delay is in the past. Its only caller passes a delay of 0. Results
     * are applied inside one transaction, and then this account's check time is stored.
     */
    private void queryOperationUpdates(final Account account, long lastCheckTime, int delay) {
        final Calendar nowCalendar = Calendar.getInstance();

        // For example, with lastCheckTime 1000 and delay 0 the query runs as soon as the clock is
        // past 1000.
        if (delay + lastCheckTime < nowCalendar.getTimeInMillis()) {
            // now is taken before the query, and nowCalendar is then moved back to lastCheckTime
            // to build the Timestamp for whereGreaterThan.
            final long now = nowCalendar.getTimeInMillis();
            nowCalendar.setTimeInMillis(lastCheckTime);
            Timestamp timestamp = new Timestamp(nowCalendar.getTime());

            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            firestore.collection(Collection.accounts).document(account.getDocument()).collection(Collection.operations)
            .whereGreaterThan(OperationFields.edited, timestamp).get(Source.SERVER)
            .continueWith(new Continuation<QuerySnapshot, Void>() {
                @Override
                public Void then(@NonNull Task<QuerySnapshot> task) throws Exception {

                    if (task.isSuccessful() && task.getResult() != null) {
                        if (task.getResult().size() > 0) {

                            // Before applying, the info database's categories for the device
                            // language are handed to the work category table through setInfos and
                            // collect, as transferAccounts does before the merge.
                            InfoDatabase infoDatabase = new InfoDatabase(context);
                            infoDatabase.open();
                            Locale locale = Locale.getDefault();
                            infoDatabase.categoryTable().collect(locale.getLanguage());

                            MoneyDatabase syncDatabase = MoneyDatabase.getWorkInstance(context);
                            syncDatabase.open();

                            syncDatabase.getCategoryTable().setInfos(infoDatabase.categoryTable().getCategories());
                            syncDatabase.getCategoryTable().collect();

                            infoDatabase.close();

                            QuerySnapshot query = task.getResult();

                            syncDatabase.beginTransaction();
                            try {
                                for (QueryDocumentSnapshot document : query) {
                                    // The operations collection's parent is the account document.
                                    // Operations whose account is not found locally are skipped.
                                    DocumentReference reference = document.getReference().getParent().getParent();
                                    Account operationAccount = syncDatabase.getAccountsTable().findByDocument(reference.getId());

                                    if (operationAccount != null) {
                                        Operation operation = parseOperation(document, operationAccount);

                                        applyOperationUpdate(operation, syncDatabase);

                                    }

                                }

                                syncDatabase.setTransactionSuccessful();
                            } finally {
                                syncDatabase.endTransaction();
                            }

                            syncDatabase.close();

                            // The check time is stored per account, under its document id, both
                            // when updates arrived and when the result was empty. A failed query,
                            // including one made while offline since Source.SERVER is forced,
                            // leaves the time unchanged.
                            String check = account.getDocument() + "." + Preference.operationsUpdateCheck;
                            setCheckTime(now, check);

                            if (listener != null) {
                                listener.onOperationUpdateCheck();
                            }

                        } else {

                            // An empty result still moves this account's window forward, so the
                            // next check starts from now minus ten minutes.
                            String check = account.getDocument() + "." + Preference.operationsUpdateCheck;
                            setCheckTime(now, check);

                        }
                    }

                    return null;
                }
            });

        }
    }

    /**
     * Fetches all of this user's accounts for the main currency, not only the edited ones, and
     * applies each one. Afterwards it stores the account check time, tells the listener, and
     * starts the operation pulls, so operations are pulled only after an account pull succeeds.
     */
    private void queryAccountUpdates() {
        final long now = Calendar.getInstance().getTimeInMillis();
        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        firestore.collection(Collection.accounts)
                .whereEqualTo(AccountFields.owner, user.getEmail())
                .whereEqualTo(AccountFields.mainCurrency, mainCurrencyId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                        db.open();

                        if (querySnapshot.size() > 0) {

                            for (QueryDocumentSnapshot document : querySnapshot) {

                                Account account = parseAccount(document);
                                // Ids 1 and 2 are written with updateConst, and the others are
                                // matched by document id or inserted.
                                if (account.getId() == 1 || account.getId() == 2) {
                                    applyConstAccountUpdate(account, db);
                                } else {
                                    applyOtherAccountUpdate(account, db);
                                }
                            }

                        }

                        db.close();

                        // Stored whether or not any account came back, so the wait in
                        // findAccountUpdates starts again from now.
                        setCheckTime(now, Preference.accountsUpdateCheck);

                        if (listener != null) {
                            listener.onAccountUpdateCheck();
                        }
                        // Runs after the account changes are applied, so operations under newly
                        // inserted accounts can find their local account.
                        findOperationUpdates();
                    }
                });
    }

    /**
     * Uploads a category change to the changes subcollection under a new id. There is no
     * canAccessCategories check here, because setCategories checks it before calling.
     */
    private void setChangeCategory(final Category category) {

        FirebaseFirestore firestore = FirebaseFirestore.getInstance();

        Map<String, Object> record = new HashMap<>();
        record.put(CategoryFields.name, category.getName());
        record.put(CategoryFields.itemId, category.getItemId());
        record.put(CategoryFields.itemDb, category.getItemDb());
        record.put(CategoryFields.parentId, category.getParentId());
        record.put(CategoryFields.parentDb, category.getParentDb());
        record.put(CategoryFields.color, category.getColorString());
        record.put(CategoryFields.icon, category.getIcon());
        record.put(CategoryFields.expense, category.isExpense());
        record.put(CategoryFields.income, category.isIncome());
        record.put(CategoryFields.deleted, category.isDeleted());
        record.put(CategoryFields.edited, FieldValue.serverTimestamp());

        DocumentReference document = firestore.collection(Collection.categories)
                .document(categoriesDocument)
                .collection(Collection.changes).document();

        // The id and the check action are stored before the write, so the row leaves the
        // empty-document list at once.
        category.setDocument(document.getId());
        category.setAction(CloudAction.check);
        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
        db.open();
        db.getCategoryTable().updateDocument(category);
        db.getCategoryTable().updateAction(category);
        db.close();

        // The row returns to rest only when the server confirms. Until then it stays at check,
        // which none of the push branches in work or send select.
        document.set(record)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        category.setAction(CloudAction.rest);
                        MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
                        db.open();
                        db.getCategoryTable().updateAction(category);
                        db.close();
                    }
                });


    }

    /**
     * Overwrites an existing change document with the local values. set creates the document again
     * if it is missing.
     */
    private void updateChangeCategory(final Category category) {

        if (category.isNotEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(CategoryFields.name, category.getName());
            record.put(CategoryFields.itemId, category.getItemId());
            record.put(CategoryFields.itemDb, category.getItemDb());
            record.put(CategoryFields.parentId, category.getParentId());
            record.put(CategoryFields.parentDb, category.getParentDb());
            record.put(CategoryFields.color, category.getColorString());
            record.put(CategoryFields.icon, category.getIcon());
            record.put(CategoryFields.expense, category.isExpense());
            record.put(CategoryFields.income, category.isIncome());
            record.put(CategoryFields.deleted, category.isDeleted());
            record.put(CategoryFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.changes).document(category.getDocument());

            // The row is marked check before the write is sent, so it drops out of the update list
            // at once.
            category.setAction(CloudAction.check);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getCategoryTable().updateAction(category);
            db.close();

            document.set(record);

        }

    }

    /**
     * Writes the full record, including the deleted value from isDeleted, and keeps the change
     * document. The row goes back to rest before the write is sent.
     */
    private void deleteChangeCategory(final Category category) {
        if (category.isNotEmptyDocument()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            Map<String, Object> record = new HashMap<>();
            record.put(CategoryFields.name, category.getName());
            record.put(CategoryFields.itemId, category.getItemId());
            record.put(CategoryFields.itemDb, category.getItemDb());
            record.put(CategoryFields.parentId, category.getParentId());
            record.put(CategoryFields.parentDb, category.getParentDb());
            record.put(CategoryFields.color, category.getColorString());
            record.put(CategoryFields.icon, category.getIcon());
            record.put(CategoryFields.expense, category.isExpense());
            record.put(CategoryFields.income, category.isIncome());
            record.put(CategoryFields.deleted, category.isDeleted());
            record.put(CategoryFields.edited, FieldValue.serverTimestamp());

            DocumentReference document = firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.changes).document(category.getDocument());

            category.setAction(CloudAction.rest);
            MoneyDatabase db = MoneyDatabase.getWorkInstance(context);
            db.open();
            db.getCategoryTable().updateAction(category);
            db.close();

            document.set(record);

        }
    }

    /**
     * Removes the change document outright, unlike deleteChangeCategory, which keeps it.
     * Creations, categories without a document, and calls made before a categories document is
     * known are skipped.
     */
    private void eraseChangeCategory(Category category) {
        if (category.isNotEmptyDocument() && canAccessCategories() && !category.isCreation()) {
            FirebaseFirestore firestore = FirebaseFirestore.getInstance();

            firestore.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.changes)
                    .document(category.getDocument())
                    .delete();

        }
    }

    /**
     * Applies one pulled creation to the work category table. Three cases are tried in order, and
     * the first that applies returns.
     */
    private void applyCreationCategoryUpdate(Category category, MoneyDatabase db) {

        ArrayList<Category> rootCreations = db.getCategoryTable().getCreations();

        for (Category rootCategory : rootCreations) {
            String rootDocument = rootCategory.getDocument();
            String categoryDocument = category.getDocument();

            String rootItemId = rootCategory.getFullItemId();
            String arrivedItemId = category.getFullItemId();

            // Case one: the same document and the same full item id mean this creation is already
            // linked locally, so the local row takes the pulled values.
            if (rootDocument.equals(categoryDocument) && rootItemId.equals(arrivedItemId)) {
                rootCategory.set(category);
                db.getCategoryTable().update(rootCategory);

                return;
            }
        }

        // Case two: a local creation with the same full item id but no document yet. The local row
        // is moved and the pulled one inserted. For example, a local row with item id X and an
        // empty document, and a pulled row with item id X and document D, fail case one and land
        // here.
        for (Category rootCategory : rootCreations) {
            if (rootCategory.getFullItemId().equals(category.getFullItemId())
                    && rootCategory.getDocument().isEmpty()) {
                db.getCategoryTable().move(rootCategory);
                db.getCategoryTable().insert(category);
                return;
            }
        }

        // Case three: nothing matches, so the pulled creation is added as a new row.
        db.getCategoryTable().insert(category);

    }

    /**
     * Matches a pulled change to a local change by full item id only. On a match the pulled
     * category is written with update, whatever the local row's action is. Without a match it is
     * inserted.
     */
    private void applyChangesCategoryUpdate(Category category, MoneyDatabase db) {

        ArrayList<Category> rootChanges = db.getCategoryTable().getChanges();

        for (Category rootCategory : rootChanges) {
            if (rootCategory.getFullItemId().equals(category.getFullItemId())) {
                db.getCategoryTable().update(category);
                return;
            }
        }

        db.getCategoryTable().insert(category);

    }

    /**
     * Applies one pulled operation to the report table by matching on document id. The local row's
     * category is resolved from the full category list before it is compared or updated.
     */
    private void applyOperationUpdate(Operation operation, MoneyDatabase db) {
        ReportTable reportTable = db.getReportTable();
        ArrayList<Category> categories = db.getCategoryTable().getAll(false);

        Operation rootOperation = reportTable.getByDocument(operation.getDocument());

        String arrivedDocument = operation.getDocument();
        String rootDocument = rootOperation.getDocument();

        rootOperation.selectCategory(categories);

        // An id of 0, or a document that differs, counts as no local row. A marker for a deleted
        // document is then dropped, and any other operation is inserted.
        if (rootOperation.getId() == 0 || !arrivedDocument.equals(rootDocument)) {
            if (operation.getAction() != CloudAction.delete) {
                reportTable.insertFromCloudTest(operation);
            }

        } else {

            // The cloud and the local row both say deleted, so the local row is only erased.
            if (operation.getAction() == CloudAction.delete && rootOperation.getAction() == CloudAction.delete) {

                reportTable.erase(rootOperation);

            } else if (operation.getAction() == CloudAction.delete) {

                reportTable.deleteFromCloud(rootOperation);
                reportTable.erase(rootOperation);

            } else if (rootOperation.getAction() != CloudAction.update){

                // The cloud values are applied unless the local row has an update waiting. In that
                // case the local edit is kept and is pushed by a later updateOperations call.
                reportTable.updateFromCloudTest(rootOperation, operation);

            }

        }
    }

    /**
     * Applies a pulled account with id 1 or 2. Every local account with the same document takes
     * the cloud values unless it has an update pending. Unlike applyOtherAccountUpdate, the delete
     * action is not checked here.
     */
    private void applyConstAccountUpdate(Account account, MoneyDatabase db) {

        boolean isFound = false;

        AccountsTable accountsTable = db.getAccountsTable();
        ArrayList<Account> accounts = accountsTable.getAll(false);
        for (Account rootAccount : accounts) {
            if (account.getDocument().equals(rootAccount.getDocument())) {
                // A pending local update wins over the cloud, and is pushed later by
                // updateAccounts.
                if (rootAccount.getAction() != CloudAction.update) {

                    rootAccount.set(account);
                    db.getAccountsTable().updateConst(rootAccount);
                }
                isFound = true;
            }
        }

        // With no local match, a pulled account that is not deleted is written through updateConst
        // rather than inserted.
        if (!isFound && !account.isDeleted()) {
            db.getAccountsTable().updateConst(account);
        }
    }

    /**
     * Applies a pulled account other than 1 and 2, matched by document id. A cloud delete erases
     * the local account. Otherwise the cloud values replace the local ones unless a local update
     * is pending.
     */
    private void applyOtherAccountUpdate(Account account, MoneyDatabase db) {

        boolean isFound = false;

        AccountsTable accountsTable = db.getAccountsTable();
        ArrayList<Account> accounts = accountsTable.getAll(false);
        for (Account rootAccount : accounts) {
            if (account.getDocument().equals(rootAccount.getDocument())) {
                // The loop does not stop at the first match, so every local row sharing the
                // document is updated or erased.
                if (account.getAction() != CloudAction.delete) {
                    if (rootAccount.getAction() != CloudAction.update) {

                        rootAccount.set(account);
                        db.getAccountsTable().update(rootAccount);
                    }
                } else {
                    db.getAccountsTable().erase(rootAccount);
                }

                isFound = true;
            }
        }

        // An unmatched account that is not deleted is inserted, and its currency is marked as in
        // use.
        if (!isFound && !account.isDeleted()) {
            db.getAccountsTable().insert(account);

            int currencyId = account.getCurrencyId();
            Currency currency = db.getCurrencyTable().getCurrency(currencyId);

            currency.setUsing(true);

            // updateCurrency is called only when the looked-up currency has an id above 0.
            if (currency.getId() > 0) {
                db.getCurrencyTable().updateCurrency(currency);
            }

        }
    }

    /**
     * Возвращает текущее время; ключ не используется
     * @param keyName ключ в БД
     * @return время в milliseconds
     */
    private long getCheckTime(String keyName) {
        Calendar nowCalendar = Calendar.getInstance();
        return nowCalendar.getTimeInMillis();
    }

    /**
     * Проверяет время прошедшее со времени последней проверки
     * @param lastCheck прошлая проверка
     * @param interval милисекунды
     * @return true - пришло время стартовать проверку
     */
    private boolean itsTime(long lastCheck, long interval) {
        // For example, with lastCheck 0 and an interval of 86400000 (one day), the result turns
        // true once the clock passes 86400000 ms.
        return lastCheck + interval < Calendar.getInstance().getTimeInMillis();
    }

    private void loadNewCloudAccounts() {

    }

    private void loadNewCloudCategories() {

    }

    /**
     * Both flags come from the work database at construction and are set in memory by
     * transferSyncFile, so a finished first sync counts without building a new CloudManager.
     */
    public boolean isFirstSyncDone() {
        return accountsSyncDone && categoriesSyncDone;
    }

    /**
     * Starts the first full download at most once; firstSyncWorking stays true until
     * transferSyncFile or a failed or skipped load step clears it. All check times are set to now,
     * minus the ten-minute overlap, so the incremental pulls that follow start here instead of
     * re-reading everything.
     */
    public void firstSync() {
        if (!firstSyncWorking) {
            firstSyncWorking = true;
            Calendar calendar = Calendar.getInstance();
            long now = calendar.getTimeInMillis();
            // The operation check times are per account and are not set here. nextOperationCheck
            // falls back to its default for accounts without one.
            setCheckTime(now, Preference.creationsUpdateCheck);
            setCheckTime(now, Preference.changesUpdateCheck);
            setCheckTime(now, Preference.accountsUpdateCheck);
            setCheckTime(now, Preference.extraUpdateCheck);
            // The sync database is emptied, along with its load-step preferences, before
            // loadAllCategories reads those flags and starts the download.
            resetSyncFile();
            loadAllCategories();
        }

    }

    /**
     * Uploads accounts that have no document yet. The count 2 is passed to the table query, as it
     * is in updateAccounts and deleteAccounts; operations use 10.
     */
    private void createAccounts(MoneyDatabase db) {

        if (db.getAccountsTable().hasEmptyDocument()) {

            for (Account account : db.getAccountsTable().getEmptyDocument(2)) {
                if (account.getDocument().isEmpty()) {
                    setAccount(account);

                }

            }

        }
    }

    /**
     * Each account with a pending update goes to updateAccount. The action check repeats the
     * query's filter.
     */
    private void updateAccounts(MoneyDatabase db) {
        for (Account account : db.getAccountsTable().getAction(CloudAction.update, 2)) {
            if (account.getAction() == CloudAction.update) {
                updateAccount(account);
            }
        }
    }

    /**
     * Each account with a pending delete goes to deleteAccount. The local row is erased only after
     * the server confirms.
     */
    private void deleteAccounts(MoneyDatabase db) {
        for (Account account : db.getAccountsTable().getAction(CloudAction.delete, 2)) {
            if (account.getAction() == CloudAction.delete) {
                deleteAccount(account);
            }
        }
    }

    /**
     * synchronized covers only the choices made in this call; the Firestore callbacks it starts
     * run later. Before the first sync is done, this only starts firstSync. After that, each call
     * does one thing from a priority chain, so pulls wait until every local change has been
     * pushed, except the daily pull.
     */
    public synchronized void work(MoneyDatabase db) {

        if (isFirstSyncDone()) {
            AccountsTable accounts = db.getAccountsTable();
            ReportTable report = db.getReportTable();
            CategoryTable categories = db.getCategoryTable();
            PreferenceTable preference = db.getPreferenceTable();

            Calendar calendar = Calendar.getInstance();
            // The default for a missing extra check is 1 November 2019 at the current time of day,
            // so without a stored value the daily branch is taken.
            calendar.set(2019, Calendar.NOVEMBER, 1);
            long lastUpdateCheck = preference.getLong(Preference.extraUpdateCheck, calendar.getTimeInMillis());
            calendar.setTimeInMillis(lastUpdateCheck);
            // With no categories document, nothing else runs until findCategoriesDocument has
            // found or created one.
            if (categoriesDocument.isEmpty()) {

                findCategoriesDocument();

            } else if (itsTime(lastUpdateCheck, 24 * 60 * 60 * 1000)) {

                // The time is stored before the pulls start, and without setCheckTime's ten-minute
                // offset, so the next daily pull becomes due 24 hours after this call whatever the
                // pulls return.
                preference.putLong(Preference.extraUpdateCheck, Calendar.getInstance().getTimeInMillis());

                findCreationCategoryUpdates(db);
                findChangeCategoryUpdates(db);
                findAccountUpdates(db);

            } else if (categories.hasEmptyDocument()) {

                // Category uploads come before account and operation pushes in the chain, and
                // account pushes come before operation pushes.
                setCategories(db);

            } else if (categories.hasAction(CloudAction.update)) {

                updateCategories(db);

            } else if (categories.hasAction(CloudAction.delete)) {

                deleteCategories(db);

            } else if (accounts.hasEmptyDocument() || accounts.hasAction(CloudAction.update)
            || accounts.hasAction(CloudAction.delete)) {

                createAccounts(db);
                updateAccounts(db);
                deleteAccounts(db);

            } else if (report.hasEmptyDocument() || report.hasAction(CloudAction.update)
            || report.hasAction(CloudAction.delete)) {

                createOperations(db);
                updateOperations(db);
                deleteOperations(db);

            } else {

                // Regular pulls. Each one still applies its own spacing: six hours for categories,
                // and 15 minutes per account for accounts and operations.
                findCreationCategoryUpdates(db);
                findChangeCategoryUpdates(db);
                findAccountUpdates(db);

            }

        } else {

            firstSync();

        }

    }

    /**
     * The same push chain as work, but without any pulls and without the synchronized lock. Before
     * the first sync is done it does nothing.
     */
    public void send(MoneyDatabase db) {

        if (isFirstSyncDone()) {
            AccountsTable accounts = db.getAccountsTable();
            ReportTable report = db.getReportTable();
            CategoryTable categories = db.getCategoryTable();

            if (categoriesDocument.isEmpty()) {

                findCategoriesDocument();

            } else if (categories.hasEmptyDocument()) {

                setCategories(db);

            } else if (categories.hasAction(CloudAction.update)) {

                updateCategories(db);

            } else if (categories.hasAction(CloudAction.delete)) {

                deleteCategories(db);

            } else if (accounts.hasEmptyDocument() || accounts.hasAction(CloudAction.update)
            || accounts.hasAction(CloudAction.delete)) {

                createAccounts(db);
                updateAccounts(db);
                deleteAccounts(db);

            } else if (report.hasEmptyDocument() || report.hasAction(CloudAction.update)
            || report.hasAction(CloudAction.delete)) {

                createOperations(db);
                updateOperations(db);
                deleteOperations(db);

            }

        }

    }

    /**
     * Stores the given time minus ten minutes in the work database. Queries that use edited >
     * check then overlap the previous window. For example, a call with 12:00:00 stores 11:50:00.
     */
    private void setCheckTime(long time, String keyPref) {
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTimeInMillis(time);
        // Without the offset, an edit stamped by the server just before the query window closed
        // might fall outside every window.
        alarmCalendar.add(Calendar.MINUTE, -10);
        MoneyDatabase database = MoneyDatabase.getWorkInstance(context);
        database.open();
        time = alarmCalendar.getTimeInMillis();
        database.getPreferenceTable().putLong(keyPref, time);
        database.close();
    }

    /**
     * Creates the sync instance once and returns the same object on later calls.
     */
    private MoneyDatabase getSyncDatabase() {

        if (syncDb == null) {
            syncDb = MoneyDatabase.getSyncInstance(context);
        }

        return syncDb;
    }

    /**
     * Clears accounts, categories, preferences and operations in the sync database. This also
     * removes the saved categories document id and both load-step flags kept there.
     */
    private void resetSyncFile() {

        MoneyDatabase db = getSyncDatabase();
        db.open();
        db.getAccountsTable().deleteAll();
        db.getCategoryTable().deleteAll();
        db.getPreferenceTable().deleteAll();
        db.getReportTable().deleteAllOperations();
        db.close();

    }

    /**
     * Only one listener is kept. A new call replaces it, and null stops the callbacks.
     */
    public void setOnResultListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Operations without a document are fetched with the full category list, and 10 is passed as
     * the count. createOperation skips any whose account has no document yet.
     */
    public void createOperations(MoneyDatabase db) {
        ArrayList<Operation> noneOperations;

        ArrayList<Category> categories = db.getCategoryTable().getAll(false);

        noneOperations = db.getReportTable().getEmptyDocument(10, categories);

        for (Operation operation : noneOperations) {
            createOperation(operation);
        }
    }

    /**
     * Operations with a pending update are fetched the same way, and each one goes to
     * updateOperation, which resets it to rest before sending.
     */
    public void updateOperations(MoneyDatabase db) {
        ArrayList<Operation> updateOperations;

        ArrayList<Category> categories = db.getCategoryTable().getAll(false);

        updateOperations = db.getReportTable().getAction(CloudAction.update, 10, categories);

        for (Operation operation : updateOperations) {
            updateOperation(operation);
        }

    }

    /**
     * Operations with a pending delete go to deleteOperation, which erases the local row only
     * after the server update succeeds or reports NOT_FOUND.
     */
    public void deleteOperations(MoneyDatabase db) {
        ArrayList<Operation> noneOperations;

        ArrayList<Category> categories = db.getCategoryTable().getAll(false);

        noneOperations = db.getReportTable().getAction(CloudAction.delete, 10, categories);

        for (Operation operation : noneOperations) {
            deleteOperation(operation);
        }
    }

    /**
     * At most one creation is uploaded per call, since each upload waits for a server read first.
     * The first pending creation with topLevel true is tried before any with it false. All
     * pending changes are sent in the same call.
     */
    private void setCategories(MoneyDatabase db) {

        if (canAccessCategories()) {

            boolean topLevel = true;

            ArrayList<Category> creations = db.getCategoryTable().getEmptyDocumentCreations(topLevel);
            if (creations.size() > 0) {
                // carefullySetCreationCategory uploads only after a server read finds no copy, so
                // another upload waits until a later call.
                carefullySetCreationCategory(creations.get(0));
            } else {
                topLevel = false;
                creations = db.getCategoryTable().getEmptyDocumentCreations(topLevel);
                if (creations.size() > 0) {
                    carefullySetCreationCategory(creations.get(0));
                }
            }

            // Changes are uploaded in the same call, even when a creation was also started.
            ArrayList<Category> changes = db.getCategoryTable().getEmptyDocumentChanges();
            for (Category category : changes) {
                setChangeCategory(category);
            }
        }
    }

    /**
     * Each pending update goes to the creations subcollection or the changes subcollection,
     * depending on isCreation.
     */
    private void updateCategories(MoneyDatabase db) {
        if (canAccessCategories()) {
            ArrayList<Category> updateCategories = db.getCategoryTable().getAction(CloudAction.update);
            for (Category category : updateCategories) {
                if (category.isCreation()) {
                    updateCreationCategory(category);
                } else {
                    updateChangeCategory(category);
                }

            }
        }

    }

    /**
     * Each pending delete is written as a full record with the deleted value into the
     * subcollection chosen by isCreation.
     */
    private void deleteCategories(MoneyDatabase db) {
        if (canAccessCategories()) {
            ArrayList<Category> deleteCategories = db.getCategoryTable().getAction(CloudAction.delete);
            for (Category category : deleteCategories) {
                if (category.isCreation()) {
                    deleteCreationCategory(category);
                } else {
                    deleteChangeCategory(category);
                }
            }
        }

    }

    private void checkCategories(MoneyDatabase db) {
        if (canAccessCategories()) {
            ArrayList<Category> checkCategories = db.getCategoryTable().getAction(CloudAction.check);
            for (Category category : checkCategories) {
                category.isCreation();
            }
        }

    }

    /**
     * onCloudResult follows the first-sync merge. onCategoryUpdateCheck and onOperationUpdateCheck
     * follow pulls that returned at least one document, and onAccountUpdateCheck follows every
     * successful account pull. Task listeners without an executor run on the main thread.
     */
    public interface ResultListener {
        void onCloudResult();
        void onCategoryUpdateCheck();
        void onAccountUpdateCheck();
        void onOperationUpdateCheck();
    }

    /**
     * Matches the hasEmptyDocument and hasAction calls that work and send make on the accounts,
     * report and category tables.
     */
    public interface CloudLogic {
        boolean hasEmptyDocument();
        boolean hasAction(int action);
    }

    /**
     * Callable wrapper so that transferSyncFile can run through Tasks.call once both load steps
     * are done. Anything it throws fails the returned Task.
     */
    public class TransferFileTask implements Callable<Void> {
        @Override
        public Void call() throws Exception {
            transferSyncFile();
            return null;
        }
    }

    /**
     * Merges the sync database into the work database in a fixed order: change categories equal to
     * standard ones are dropped first, then creations, then changes, and finally accounts with
     * their operations. Operations carry category ids, so categories are in place before them.
     */
    private void transferSyncFile() {

        MoneyDatabase workDb = MoneyDatabase.getWorkInstance(context);
        workDb.open();

        MoneyDatabase syncDb = getSyncDatabase();
        syncDb.open();

        // This runs before transferChangeCategories, so the changes it erases from the sync
        // database are not applied.
        cleanupChangeCategories(workDb, syncDb);

        transferCreationCategories(workDb, syncDb);

        transferChangeCategories(workDb, syncDb);

        transferAccounts(workDb, syncDb);

        // Account amounts are refreshed after every operation has been inserted or updated.
        workDb.getAccountsTable().refreshAmounts();

        // The done flags are written only after all steps ran, in the work preferences here and in
        // memory below.
        workDb.getPreferenceTable().putBoolean(prefCategoriesSyncDone, true);
        workDb.getPreferenceTable().putBoolean(prefAccountsSyncDone, true);
        workDb.close();
        syncDb.close();

        firstSyncWorking = false;
        accountsSyncDone = true;
        categoriesSyncDone = true;

    }

    /**
     * The category tables of both databases are loaded with the info database's categories for the
     * device language before accounts are merged. The order matters: the const and matched-account
     * steps erase the accounts they handle from the sync table, leaving only new ones for
     * transferNewAccounts.
     */
    private void transferAccounts(MoneyDatabase workDb, MoneyDatabase syncDb) {

        InfoDatabase infoDatabase = new InfoDatabase(context);
        infoDatabase.open();
        Locale locale = Locale.getDefault();
        infoDatabase.categoryTable().collect(locale.getLanguage());

        workDb.getCategoryTable().setInfos(infoDatabase.categoryTable().getCategories());
        workDb.getCategoryTable().collect();

        syncDb.getCategoryTable().setInfos(infoDatabase.categoryTable().getCategories());
        syncDb.getCategoryTable().collect();
        infoDatabase.close();

        // Ids 1 and 2 are handled first, so getOtherAccounts and transferNewAccounts no longer
        // find them in the sync table.
        transferConstAccounts(workDb, syncDb);

        transferOtherAccounts(workDb, syncDb);

        transferNewAccounts(workDb, syncDb);

    }

    /**
     * Creates every account still in the sync table in the work database, marks its currency in
     * use, and inserts its operations. When the id is already taken locally, the account first
     * takes getNextId's value. For example, a synced id 5 that clashes with a local id 5 is
     * renumbered before createAccount.
     */
    public void transferNewAccounts(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Account> accounts = syncDb.getAccountsTable().getAll(true);
        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);
        ArrayList<Operation> operations;

        for (Account account : accounts) {

            // Operations are read while the account still has its synced id. transferOperations
            // then binds them to the account object, so a renumbered account receives them.
            operations = syncDb.getReportTable().getAll(account, categories);

            if (workDb.getAccountsTable().contain(account.getId())) {

                // After renumbering, the account keeps its document, which ties it to its cloud
                // document.
                account.setId(workDb.getAccountsTable().getNextId());

                workDb.getAccountsTable().createAccount(account);

                Currency currency = account.getCurrency();
                currency.setUsing(true);
                workDb.getCurrencyTable().updateCurrency(currency);

                transferOperations(workDb, account, operations, new ArrayList<>());

            } else {

                workDb.getAccountsTable().createAccount(account);

                Currency currency = account.getCurrency();
                currency.setUsing(true);
                workDb.getCurrencyTable().updateCurrency(currency);

                transferOperations(workDb, account, operations, new ArrayList<>());

            }

        }


    }

    /**
     * Pairs local accounts other than 1 and 2 with synced ones in three passes. Each match merges
     * the operations, erases the synced account and removes it from the candidates. Pass one
     * matches equal document ids. Pass two matches accounts that share an operation. Pass three
     * matches equal name and currency id. Passes two and three make the local account adopt the
     * synced document.
     */
    private void transferOtherAccounts(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Category> syncCategories = syncDb.getCategoryTable().getAll(false);
        ArrayList<Account> syncOtherAccounts = getOtherAccounts(syncDb);

        ArrayList<Account> workOtherAccounts = getOtherAccounts(workDb);

        ArrayList<Operation> syncOperations;
        ArrayList<Operation> workOperations;

        for (Account workAccount : workOtherAccounts) {

            workOperations = workDb.getReportTable().getAll(workAccount, syncCategories);

            for (Account otherAccount : syncOtherAccounts) {

                // Pass one: the local account is already linked to this cloud document.
                if (otherAccount.getDocument().equals(workAccount.getDocument())) {

                    syncOperations = syncDb.getReportTable().getAll(otherAccount, syncCategories);

                    transferOperations(workDb, workAccount, syncOperations, workOperations);

                    syncDb.getAccountsTable().erase(otherAccount);

                    // Removing from the list inside the for-each is followed at once by break, so
                    // the iterator is not advanced after the change.
                    syncOtherAccounts.remove(otherAccount);

                    break;
                }

            }

        }

        for (Account workAccount : workOtherAccounts) {

            workOperations = workDb.getReportTable().getAll(workAccount, syncCategories);

            for (Account otherAccount : syncOtherAccounts) {
                syncOperations = syncDb.getReportTable().getAll(otherAccount, syncCategories);

                // Pass two: at least one operation with the same time, sums and category on both
                // sides links an account that has no document match.
                if (isCommonOperations(syncOperations, workOperations)) {

                    workAccount.setDocument(otherAccount.getDocument());
                    workDb.getAccountsTable().update(workAccount);

                    transferOperations(workDb, workAccount, syncOperations, workOperations);

                    syncDb.getAccountsTable().erase(otherAccount);

                    syncOtherAccounts.remove(otherAccount);

                    break;
                }

            }

        }

        for (Account workAccount : workOtherAccounts) {

            for (Account otherAccount : syncOtherAccounts) {

                boolean isSameName = otherAccount.getName().equals(workAccount.getName());
                boolean isSameCurrency = otherAccount.getCurrencyId() == workAccount.getCurrencyId();

                // Pass three: equal name and equal currency id are enough. For example, a local
                // account and a synced one that have the same name and currency 3 are linked here
                // if the earlier passes left them unmatched.
                if (isSameName && isSameCurrency) {

                    workOperations = workDb.getReportTable().getAll(workAccount, syncCategories);

                    syncOperations = syncDb.getReportTable().getAll(otherAccount, syncCategories);

                    workAccount.setDocument(otherAccount.getDocument());
                    workDb.getAccountsTable().update(workAccount);

                    transferOperations(workDb, workAccount, syncOperations, workOperations);

                    syncDb.getAccountsTable().erase(otherAccount);

                    syncOtherAccounts.remove(otherAccount);

                    break;
                }

            }

        }

    }

    /**
     * True as soon as one pair agrees on time, sum, convert sum, category id and category db. The
     * float sums are compared with ==, so they must hold the same float value. An empty list on
     * either side gives false, and the cost grows as the product of the two sizes.
     */
    private boolean isCommonOperations(ArrayList<Operation> syncOperations, ArrayList<Operation> workOperations) {
        boolean isCommon = false;

        for (Operation syncOperation : syncOperations) {
            for (Operation workOperation : workOperations) {

                // categoryDb is compared with equals on the synced operation, so a null categoryDb
                // there would throw.
                if (syncOperation.getTime() == workOperation.getTime()
                        && syncOperation.getSum() == workOperation.getSum()
                        && syncOperation.getConvertSum() == workOperation.getConvertSum()
                        && syncOperation.getCategoryId() == workOperation.getCategoryId()
                        && syncOperation.getCategoryDb().equals(workOperation.getCategoryDb())) {
                    isCommon = true;
                    break;
                }

            }

            if (isCommon) {
                break;
            }

        }


        return isCommon;
    }

    /**
     * Returns every account except ids 1 and 2 from the given database. Despite the parameter
     * name, it is also called with the work database.
     */
    private ArrayList<Account> getOtherAccounts(MoneyDatabase syncDb) {
        ArrayList<Account> allSyncAccounts = syncDb.getAccountsTable().getAll(true);
        ArrayList<Account> syncOtherAccounts = new ArrayList<>();
        for (Account account : allSyncAccounts) {
            if (account.getId() != 1 && account.getId() != 2) {
                syncOtherAccounts.add(account);
            }
        }
        return syncOtherAccounts;
    }

    /**
     * For ids 1 and 2, the synced account overwrites the local one through updateConst and the
     * operations are merged. The account is then erased from the sync table, so
     * transferNewAccounts does not create it again.
     */
    public void transferConstAccounts(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);

        if (syncDb.getAccountsTable().contain(1)) {
            Account incomeAccount = syncDb.getAccountsTable().getAccount(1);
            workDb.getAccountsTable().updateConst(incomeAccount);
            ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(incomeAccount, categories);
            ArrayList<Operation> workOperations = workDb.getReportTable().getAll(incomeAccount, categories);

            // Both operation lists are read by the synced account object, and the local side is
            // matched by its id.
            transferOperations(workDb, incomeAccount, syncOperations, workOperations);

            // Erased after the merge. The operations were already read into lists, so erasing does
            // not affect them.
            syncDb.getAccountsTable().erase(incomeAccount);
        }

        if (syncDb.getAccountsTable().contain(2)) {
            Account incomeAccount = syncDb.getAccountsTable().getAccount(2);
            workDb.getAccountsTable().updateConst(incomeAccount);
            ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(incomeAccount, categories);
            ArrayList<Operation> workOperations = workDb.getReportTable().getAll(incomeAccount, categories);

            transferOperations(workDb, incomeAccount, syncOperations, workOperations);

            syncDb.getAccountsTable().erase(incomeAccount);
        }



    }

    /**
     * Like transferConstAccounts, but when the work database already has the id, the local account
     * is kept unchanged and only the operations are merged. Both sides are then read by the local
     * account.
     */
    public void mergeConstAccounts(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);

        if (syncDb.getAccountsTable().contain(1)) {
            ArrayList<Operation> syncOperations;
            ArrayList<Operation> workOperations;

            // If the work database lacks the id, this falls back to the transferConstAccounts
            // path.
            if (workDb.getAccountsTable().contain(1)) {
                Account workIncomeAccount = workDb.getAccountsTable().getAccount(1);
                syncOperations = syncDb.getReportTable().getAll(workIncomeAccount, categories);
                workOperations = workDb.getReportTable().getAll(workIncomeAccount, categories);

                transferOperations(workDb, workIncomeAccount, syncOperations, workOperations);

                syncDb.getAccountsTable().erase(workIncomeAccount);
            } else {
                Account incomeAccount = syncDb.getAccountsTable().getAccount(1);
                workDb.getAccountsTable().updateConst(incomeAccount);
                syncOperations = syncDb.getReportTable().getAll(incomeAccount, categories);
                workOperations = workDb.getReportTable().getAll(incomeAccount, categories);

                transferOperations(workDb, incomeAccount, syncOperations, workOperations);

                syncDb.getAccountsTable().erase(incomeAccount);
            }
        }

        if (syncDb.getAccountsTable().contain(2)) {
            ArrayList<Operation> syncOperations;
            ArrayList<Operation> workOperations;

            if (workDb.getAccountsTable().contain(2)) {
                Account workAccount = workDb.getAccountsTable().getAccount(2);
                syncOperations = syncDb.getReportTable().getAll(workAccount, categories);
                workOperations = workDb.getReportTable().getAll(workAccount, categories);

                transferOperations(workDb, workAccount, syncOperations, workOperations);

                syncDb.getAccountsTable().erase(workAccount);
            } else {
                Account account = syncDb.getAccountsTable().getAccount(2);
                workDb.getAccountsTable().updateConst(account);
                syncOperations = syncDb.getReportTable().getAll(account, categories);
                workOperations = workDb.getReportTable().getAll(account, categories);

                transferOperations(workDb, account, syncOperations, workOperations);

                syncDb.getAccountsTable().erase(account);
            }
        }

    }

    /**
     * Merges one account's synced operations into the work database inside a transaction. Both
     * lists are changed in place, so callers cannot rely on them afterwards. An empty synced list
     * returns before the transaction starts. No local row is deleted just for lacking a cloud
     * counterpart.
     */
    private void transferOperations(MoneyDatabase workDb, Account incomeAccount, ArrayList<Operation> syncOperations, ArrayList<Operation> workOperations) {

        // With nothing synced, local operations are left as they are, even deleted markers cannot
        // arrive.
        if (syncOperations.isEmpty()) {
            return;
        }

        workDb.beginTransaction();

        try {

            for (Operation operation : syncOperations) {
                // Every synced operation is bound to the target account first. This is how
                // renumbered or matched accounts receive their operations.
                operation.setAccount(incomeAccount);
            }

            // Поиск удалённых в облаке операций и их удаление
            for (Operation syncOperation : syncOperations) {

                for (Operation workOperation : workOperations) {

                    if (syncOperation.getDocument().equals(workOperation.getDocument())
                            && syncOperation.getAction() == CloudAction.delete) {
                        // The remove is followed by break, so the for-each over workOperations
                        // does not continue on the changed list.
                        workDb.getReportTable().erase(workOperation);
                        workOperations.remove(workOperation);
                        break;
                    }

                }

            }

            // Counting down keeps removals from shifting indexes not yet visited.
            for (int i = syncOperations.size() - 1; i >= 0; i--) {
                if (syncOperations.get(i).getAction() == CloudAction.delete) {
                    syncOperations.remove(i);
                }
            }

            // Обновление операций с совпадающим документом
            ArrayList<Operation> matchedOperations = new ArrayList<>();
            for (Operation workOperation : workOperations) {

                for (Operation syncOperation : syncOperations) {

                    if (syncOperation.getDocument().equals(workOperation.getDocument())) {
                        workDb.getReportTable().updateFromCloudTest(workOperation, syncOperation);
                        syncOperations.remove(syncOperation);
                        matchedOperations.add(workOperation);
                        break;
                    }

                }

            }
            // Matched rows are collected and removed after the loop, because removing from
            // workOperations while iterating over it would break the iteration.
            workOperations.removeAll(matchedOperations);

            // Обновление операций с совпадающим временем и категорией
            for (Operation workOperation : workOperations) {

                for (Operation syncOperation : syncOperations) {

                    // Pairs on time and category only, without sums. An operation whose amount was
                    // edited still pairs with its cloud copy here.
                    if (syncOperation.getTime() == workOperation.getTime()
                            && syncOperation.getCategoryId() == workOperation.getCategoryId()
                            && syncOperation.getCategoryDb().equals(workOperation.getCategoryDb())) {
                        workDb.getReportTable().updateFromCloudTest(workOperation, syncOperation);
                        syncOperations.remove(syncOperation);
                        break;
                    }

                }

            }

            // Whatever is left in the synced list had no match and is inserted as new.
            for (Operation syncOperation : syncOperations) {

                workDb.getAccountsTable().getAccountBalance(incomeAccount);

                workDb.getReportTable().insertFromCloudTest(syncOperation);

            }

            // The transaction is marked successful only after every step ran. endTransaction in
            // finally closes it either way.
            workDb.setTransactionSuccessful();
        } finally {
            workDb.endTransaction();
        }


    }

    /**
     * Two passes, top-level creations first, so child creations are inserted after their parents.
     * Each synced creation is compared with the local creation that has the same full item id. A
     * duplicate takes the synced values and document. One that is theSame is moved aside and the
     * synced one inserted. Otherwise the synced one is added.
     */
    public void transferCreationCategories(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Category> syncCategories = syncDb.getCategoryTable().getCreations();

        for (Category syncCategory : syncCategories) {

            if (syncCategory.isTop()) {
                Category workCategory = workDb.getCategoryTable().getCreation(syncCategory.getFullItemId());

                // getCreation returns an object even when nothing matches, since its result is
                // used without a null check, and isDuplicate and theSame decide the case.
                if (workCategory.isDuplicate(syncCategory)) {

                    workDb.getCategoryTable().update(syncCategory);
                    workDb.getCategoryTable().updateDocument(syncCategory);

                } else if (workCategory.theSame(syncCategory)) {

                    workDb.getCategoryTable().move(workCategory);
                    workDb.getCategoryTable().insert(syncCategory);

                } else {
                    workDb.getCategoryTable().insert(syncCategory);
                }
            }

        }

        // Second pass, for creations that are not top level, using the same three cases.
        for (Category syncCategory : syncCategories) {

            if (!syncCategory.isTop()) {
                Category workCategory = workDb.getCategoryTable().getCreation(syncCategory.getFullItemId());

                if (workCategory.isDuplicate(syncCategory)) {

                    workDb.getCategoryTable().update(syncCategory);
                    workDb.getCategoryTable().updateDocument(syncCategory);

                } else if (workCategory.theSame(syncCategory)) {

                    workDb.getCategoryTable().move(workCategory);
                    workDb.getCategoryTable().insert(syncCategory);

                } else {
                    workDb.getCategoryTable().insert(syncCategory);
                }
            }

        }

    }

    /**
     * Each synced change is written with update and then updateDocument, so the local row takes
     * both the values and the cloud document id.
     */
    public void transferChangeCategories(MoneyDatabase workDb, MoneyDatabase syncDb) {

        ArrayList<Category> changes = syncDb.getCategoryTable().getChanges();

        for (Category category : changes) {

            workDb.getCategoryTable().update(category);
            workDb.getCategoryTable().updateDocument(category);

        }
    }

    /**
     * Removes from both databases any synced change that equals a standard category from the info
     * database for the device language, so transferChangeCategories does not apply it.
     */
    private void cleanupChangeCategories(MoneyDatabase workDb, MoneyDatabase syncDb) {

        InfoDatabase infoDb = new InfoDatabase(context);
        infoDb.open();

        Locale locale = Locale.getDefault();
        infoDb.categoryTable().collect(locale.getLanguage());

        ArrayList<Category> standards = infoDb.categoryTable().getCategories();
        ArrayList<Category> firestoreChanges = syncDb.getCategoryTable().getChanges();

        for (Category standard : standards) {

            for (Category change : firestoreChanges) {

                // The break stops at the first equal change for each standard category, so a
                // second equal change for the same standard is kept.
                if (change.equals(standard)) {
                    workDb.getCategoryTable().eraseChange(change);
                    syncDb.getCategoryTable().eraseChange(change);
                    break;
                }

            }

        }

        infoDb.close();

    }

}
