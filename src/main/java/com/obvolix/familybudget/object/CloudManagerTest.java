/*
 * Keeps a local money database of accounts, categories and operations in step with Firestore; each
 * local row carries a cloud document id and a CloudAction code telling what is still to be pushed.
 * firstSync clears a separate sync database and loads the owner's categories, accounts and
 * per-account operations into it. TransferFileTask then merges it into the work database and sets
 * the sync flags. After that, each work() call either polls for remote updates or pushes one kind
 * of pending change, picked by a fixed priority. Firestore callbacks open and close the shared
 * work database themselves and report to the listener or to preference flags.
 */
package com.obvolix.familybudget.object;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.SingletonMoneyDatabase;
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
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.FirebaseFirestoreSettings;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.firestore.Source;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;

@SuppressWarnings("FieldCanBeLocal")
public class CloudManagerTest {
    /**
     * Work database obtained from SingletonMoneyDatabase; each method and most Firestore callbacks
     * open it and close it again around their own reads and writes.
     */
    private SingletonMoneyDatabase money;
    /**
     * Main currency id read from the work preferences at construction, default 0. It filters the
     * account and categories-document queries, so data stored under another main currency is not
     * seen. A value of 0 makes canAccessAccounts false and makes loadAllCategories return early.
     */
    private int mainCurrencyId;
    /**
     * Together with categoriesSyncDone decides isFirstSyncDone; both start from persisted
     * preferences and are set to true only at the end of transferSyncFile.
     */
    private boolean accountsSyncDone;
    private boolean categoriesSyncDone;
    /**
     * Id of the owner's Firestore categories document, or empty when none is known yet. An empty
     * value makes canAccessCategories false and sends work() and send() to findCategoriesDocument
     * instead of any other step.
     */
    private String categoriesDocument;

    private Context context;
    /**
     * Separate database that receives cloud data during the first sync; created lazily by
     * getSyncDatabase and kept for the life of this object.
     */
    private MoneyDatabase syncDb = null;

    /**
     * In-memory flags for the two load phases of the first sync; TransferFileTask is started only
     * when isLoadStepsDone sees both true. Their persisted counterparts live in the sync
     * database's preferences.
     */
    private boolean categoriesLoadStep = false;
    private boolean operationsLoadStep = false;

    /**
     * Guards firstSync against re-entry; set at its start and cleared only at the end of
     * transferSyncFile, so while a first sync is in flight further calls return at once.
     */
    private boolean firstSyncWorking = false;

    /**
     * Receiver of sync results; when it is null, applied account and operation updates are
     * recorded as prefGotAccountUpdates or prefGotOperationUpdates in the work preferences
     * instead.
     */
    private CloudManager.ResultListener listener = null;

    public static final String tag = "CloudManagerTest";

    /**
     * Keys of the load-step flags kept in the sync database's preferences; resetSyncFile deletes
     * that preference table, so they start false on each first sync.
     */
    private static final String prefCategoriesLoadStep = "categories.load.step";
    private static final String prefOperationsLoadStep = "operations.load.step";
    /**
     * Set true in the work preferences when remote account or operation updates were applied while
     * no listener was attached.
     */
    public static final String prefGotAccountUpdates = "got.account.updates";
    public static final String prefGotOperationUpdates = "got.operation.updates";
    /**
     * Persisted copies of categoriesSyncDone and accountsSyncDone, written by transferSyncFile and
     * read back by the constructor.
     */
    public static final String prefCategoriesSyncDone = "categories.sync.done";
    public static final String prefAccountsSyncDone = "accounts.sync.done";

    /**
     * Action codes stored on local rows. rest means nothing pending; update and delete mark rows
     * that work() and send() push; setChangeCategory and updateChangeCategory store check while
     * their write is outstanding. A cloud document with deleted set is parsed into an object whose
     * action is delete.
     */
    public static class CloudAction {
        public static final int rest = 0;
        public static final int update = 1;
        public static final int delete = 2;
        public static final int check = 3;
    }

    public interface CloudLogic {
        boolean hasEmptyDocument();
        boolean hasAction(int action);
    }

    /**
     * Field names of documents in the accounts collection. owner and mainCurrency serve as query
     * filters; deleted marks a soft delete that parseAccount turns into CloudAction.delete. owner
     * is written only on creation, and update() leaves unlisted fields in place, so it persists.
     */
    private static class AccountFields {
        static final String id = "id";
        static final String name = "name";
        static final String currency = "currency";
        static final String color = "color";
        static final String mainCurrency = "mainCurrency";
        static final String owner = "owner";
        static final String edited = "edited";
        static final String deleted = "deleted";
    }

    /**
     * Fields of the parent categories document; queries match it by owner and main currency, and
     * its creations and changes subcollections hold the categories themselves.
     */
    public static class CategoriesDocumentFields {
        static final String mainCurrency = "mainCurrency";
        static final String owner = "owner";
    }

    /**
     * Field names of operation documents under accounts/{account}/operations. Each write in this
     * class sets edited to a server timestamp, and edited is the field the incremental operation
     * queries filter and order on; deleted marks a tombstone.
     */
    private static class OperationFields {
        static final String date = "date";
        static final String categoryId = "categoryId";
        static final String categoryDb = "categoryDb";
        static final String sum = "sum";
        static final String convertSum = "convertSum";
        static final String comment = "comment";
        static final String time = "time";
        static final String edited = "edited";
        static final String deleted = "deleted";
    }

    /**
     * Field names of category documents in the creations and changes subcollections. itemId
     * together with itemDb is what findCreationCategory matches on; parentId and parentDb refer to
     * the parent in the same way.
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
     * Collection names; the layout is categories/{doc}/creations, categories/{doc}/changes and
     * accounts/{doc}/operations.
     */
    public static class Collection {
        static final String categories = "categories";
        static final String creations = "creations";
        static final String changes = "changes";
        static final String operations = "operations";
        static final String accounts = "accounts";
    }

    /**
     * Preference keys. The update-check keys hold the milliseconds of the last check; the
     * operation timestamp keys are per account and built by the two helpers below.
     */
    public static class Preference {
        static final String categoriesDocument = "firestore.categories.document";
        static final String extraUpdateCheck = "firestore.extra.update.check";
        static final String creationsUpdateCheck = "firestore.creations.update.check";
        static final String changesUpdateCheck = "firestore.changes.update.check";
        static final String accountsUpdateCheck = "firestore.accounts.update.check";
        static final String operationsUpdateCheck = "firestore.operations.update.check";
        static final String operationsLastDocument = "last.document";
        static final String operationLastSeconds = "last.time.seconds";
        static final String operationLastNanoseconds = "last.time.nanoseconds";

        /**
         * Per-account key: for an account whose document id is A1, the seconds key is
         * A1.last.time.seconds. saveLastTimestamp and findOperationUpdates both go through these
         * helpers, so reads and writes use the same key.
         */
        static String getOperationLastSeconds(Account account)
        {
            return account.getDocument() + "." + operationLastSeconds;
        }

        static String getOperationLastNanoseconds(Account account)
        {
            return account.getDocument() + "." + operationLastNanoseconds;
        }
    }

    private void loadNewCloudCategories()
    {

    }

    /**
     * Second load phase of the first sync. Reads the owner's accounts for the main currency into
     * the sync database, then queries every stored account's operations, imports them in one
     * transaction and sets the operations step. When both steps are done TransferFileTask runs and
     * the listener is told on its success.
     */
    private void loadCloudAccounts()
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        // Uses the user captured when this object was built, and requires a non-zero main
        // currency.
        if (!canAccessAccounts()) return;

        db.collection(Collection.accounts)
                .whereEqualTo(AccountFields.owner, user.getEmail())
                .whereEqualTo(AccountFields.mainCurrency, mainCurrencyId)
                .get()
                .continueWithTask(new Continuation<QuerySnapshot, Task<List<QuerySnapshot>>>() {
                    @Override
                    public Task<List<QuerySnapshot>> then(Task<QuerySnapshot> task)
                            throws Exception {
                        // Rethrowing fails this continuation; the next continuation then sees an
                        // unsuccessful task, imports nothing and leaves operationsLoadStep false,
                        // so the success listener finds the steps incomplete and no transfer
                        // starts.
                        if (!task.isSuccessful()) throw task.getException();
                        MoneyDatabase money = getSyncDatabase();
                        money.open();
                        if (task.isSuccessful() && (task.getResult() != null)) {
                            QuerySnapshot querySnapshot = task.getResult();
                            for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                                Account account = parseAccount(document);
                                // Accounts marked deleted in the cloud are not copied, so their
                                // operations are later skipped because findByDocument finds no
                                // account for them.
                                if (account.getAction() == CloudAction.delete) continue;
                                // ids 1 and 2 are the built-in accounts
                                if ((account.getId() == 1) ||
                                        (account.getId() == 2)) {
                                    money.getAccountsTable().createAccount(account);
                                } else {
                                    money.getAccountsTable().insert(account);
                                }
                            }
                        }
                        // Reads the accounts back from the sync database so each carries the
                        // document id used to build its operations path.
                        ArrayList<Account> accounts = money.getAccountsTable().getAll(true);
                        money.close();
                        // The returned task succeeds only if every per-account query succeeds;
                        // with no accounts it succeeds at once with an empty list.
                        return loadCloudOperations(accounts);
                    }
                }).continueWith(new Continuation<List<QuerySnapshot>, Void>() {
                    @Override
                    public Void then(Task<List<QuerySnapshot>> task) throws Exception {
                        MoneyDatabase money = getSyncDatabase();
                        money.open();
                        // If any operations query failed, nothing is imported and the operations
                        // step flag stays false.
                        if (task.isSuccessful() && (task.getResult() != null)) {
                            List<QuerySnapshot> result = task.getResult();
                            // All imports commit together; an exception skips
                            // setTransactionSuccessful and the finally block ends the transaction
                            // without committing.
                            money.beginTransaction();
                            try {
                                for (QuerySnapshot querySnapshot : result) {
                                    for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                                        // An operation document sits at
                                        // accounts/{account}/operations/{operation}, so the parent
                                        // of its parent is the account document, whose id locates
                                        // the account stored in the sync database.
                                        DocumentReference accountReference = document.getReference().getParent().getParent();
                                        Account account = money.getAccountsTable().
                                                findByDocument(accountReference.getId());
                                        // Operations whose account was not stored, such as one
                                        // marked deleted, are skipped.
                                        if (account != null) {
                                            Operation operation = parseOperation(document, account);
                                            money.getReportTable().importCloud(operation);
                                        }
                                    }
                                }
                                money.setTransactionSuccessful();
                            } finally {
                                money.endTransaction();
                            }
                            // Recorded in the sync database's preferences as well as in the field;
                            // resetSyncFile clears it again on the next first sync.
                            money.getPreferenceTable().putBoolean(prefOperationsLoadStep, true);
                            operationsLoadStep = true;
                        }
                        money.close();
                        return null;
                    }
                }).addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        // categoriesLoadStep is set before loadCloudAccounts is called, so here it
                        // is normally the operations step that decides.
                        if (isLoadStepsDone()) {
                            // transferSyncFile runs through Tasks.call; the listener hears about
                            // the result only if it completes without throwing.
                            Task<Void> task = Tasks.call(new TransferFileTask());
                            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                                @Override
                                public void onSuccess(Void aVoid) {
                                    if (listener != null) listener.onCloudResult();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Issues one get per account on its operations subcollection, all in parallel; whenAllSuccess
     * yields the snapshots in the order of the accounts list and fails if any query fails.
     */
    public Task<List<QuerySnapshot>> loadCloudOperations(ArrayList<Account> accounts)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        ArrayList<Task<QuerySnapshot>> tasks = new ArrayList<>();
        for (Account account : accounts) {
            CollectionReference collectionReference =
                    db.collection(Collection.accounts)
                            .document(account.getDocument())
                            .collection(Collection.operations);
            Task<QuerySnapshot> querySnapshotTask = collectionReference.get();
            tasks.add(querySnapshotTask);
        }
        return Tasks.whenAllSuccess(tasks);
    }

    /**
     * First load phase of the first sync. Returns when both step flags are already set in the sync
     * preferences, or when there is no main currency or no signed-in user. Otherwise it finds the
     * categories document, copies its creations and changes into the sync database, sets the
     * categories step and starts loadCloudAccounts.
     */
    private void loadAllCategories()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        MoneyDatabase money = getSyncDatabase();
        money.open();
        // Read from the sync database; firstSync calls resetSyncFile just before this, which
        // clears both flags.
        boolean steps = (money.getPreferenceTable().getBoolean(prefCategoriesLoadStep, false) &&
                money.getPreferenceTable().getBoolean(prefOperationsLoadStep, false));
        money.close();
        if (steps) return;

        if (mainCurrencyId <= 0) return;

        if (user == null) return;

        db.collection(Collection.categories).
                whereEqualTo(CategoriesDocumentFields.owner, user.getEmail()).
                whereEqualTo(CategoriesDocumentFields.mainCurrency, mainCurrencyId).
                get().
                continueWithTask(new Continuation<QuerySnapshot, Task<List<QuerySnapshot>>>() {
                    @Override
                    public Task<List<QuerySnapshot>> then(Task<QuerySnapshot> task) throws
                            Exception {
                        // A failed query fails the chain; the success listener below does not run,
                        // so neither the categories step nor the accounts load happens.
                        if (!task.isSuccessful()) throw task.getException();
                        DocumentSnapshot categoriesDocument = null;
                        // When no document matches, categoriesDocument stays null,
                        // loadCategoriesCollections returns an empty successful result, and the
                        // first sync goes on with no categories.
                        if (task.isSuccessful() && (task.getResult() != null) &&
                                (!task.getResult().isEmpty())) {
                            // Only the first matching document is used if several exist for this
                            // owner and currency.
                            categoriesDocument = task.getResult().getDocuments().get(0);
                            MoneyDatabase money = getSyncDatabase();
                            money.open();
                            // The id goes to the sync preferences only; the field and the work
                            // preferences are set by saveCategoriesDocument.
                            money.getPreferenceTable().putString(Preference.categoriesDocument,
                                    categoriesDocument.getId());
                            money.close();
                        }
                        return loadCategoriesCollections(categoriesDocument);
                    }
                }).addOnSuccessListener(new OnSuccessListener<List<QuerySnapshot>>() {
                    @Override
                    public void onSuccess(List<QuerySnapshot> querySnapshots) {

                        MoneyDatabase money = getSyncDatabase();
                        money.open();
                        // Results arrive in the order loadCategoriesCollections built them,
                        // creations first, then changes; each document is inserted into the sync
                        // category table.
                        for (QuerySnapshot querySnapshot : querySnapshots) {
                            for (DocumentSnapshot document : querySnapshot.getDocuments()) {
                                Category category = parseCategory(document);
                                money.getCategoryTable().insert(category);
                            }
                        }
                        money.getPreferenceTable().putBoolean(prefCategoriesLoadStep, true);
                        money.close();

                        categoriesLoadStep = true;

                        // Accounts are loaded only after the categories are stored, chaining the
                        // two phases.
                        loadCloudAccounts();
                    }
                });
    }

    /**
     * Checks the user captured at construction, so a later sign-in or sign-out is not seen by this
     * object.
     */
    public boolean canAccessCloud()
    {
        return (user != null) && (user.getEmail() != null);
    }

    /**
     * Finds the categories document for the current FirebaseAuth user and main currency, saving
     * the first match; if none matches, a new document is created. Failures are not handled, so
     * the id stays empty and the next work() or send() call looks it up again.
     */
    private void findCategoriesDocument()
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;
        if (user.getEmail() == null) return;
        if (user.getEmail().isEmpty()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(Collection.categories).
                whereEqualTo(CategoriesDocumentFields.owner, user.getEmail()).
                whereEqualTo(CategoriesDocumentFields.mainCurrency, mainCurrencyId).
                get().
                addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        if (querySnapshot.size() > 0) {
                            DocumentSnapshot document = querySnapshot.getDocuments().get(0);
                            String documentId = document.getId();
                            saveCategoriesDocument(documentId);
                        } else {
                            createCategoriesDocument(user);
                        }
                    }
                });
    }

    /**
     * Creates an auto-id categories document holding only owner and main currency. Its id is saved
     * only after the write succeeds, and resetDocuments is then run on the work category table.
     */
    private void createCategoriesDocument(FirebaseUser user)
    {
        if (user == null) return;
        if (user.getEmail() == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        final DocumentReference documentReference = (db.collection(Collection.categories)).document();

        Map<String,Object> map = new HashMap<>();
        map.put(CategoriesDocumentFields.mainCurrency, mainCurrencyId);
        map.put(CategoriesDocumentFields.owner, user.getEmail());

        documentReference.
                set(map).
                addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        saveCategoriesDocument(documentReference.getId());
                        money.open();
                        money.getCategoryTable().resetDocuments();
                        money.close();
                    }
                });
    }

    /**
     * Stores the id both in the field and in the work preferences, so a new instance reads it back
     * in its constructor.
     */
    private void saveCategoriesDocument(String document)
    {
        money.open();
        categoriesDocument = document;
        money.getPreferenceTable().putString(Preference.categoriesDocument, categoriesDocument);
        money.close();
    }

    /**
     * Creates a new auto-id account document. The id is generated on the client and recorded on
     * the local account right away; the write is then issued without waiting for its result.
     */
    private void setAccount(Account account)
    {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return;
        if (user.getEmail() == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        Map<String,Object> map = new HashMap<>();
        map.put(AccountFields.id, account.getId());
        map.put(AccountFields.name, account.getName());
        map.put(AccountFields.currency, account.getCurrencyId());
        map.put(AccountFields.color, account.getColor());
        map.put(AccountFields.mainCurrency, mainCurrencyId);
        map.put(AccountFields.owner, user.getEmail());
        // edited is filled in by the server when the write is applied, not by the device clock.
        map.put(AccountFields.edited, FieldValue.serverTimestamp());

        final DocumentReference documentReference = (db.collection(Collection.accounts)).document();

        account.setDocument(documentReference.getId());
        money.open();
        money.getAccountsTable().updateDocument(account);
        money.close();

        documentReference.set(map);
    }

    /**
     * Pushes changed account fields to the existing document; accounts without a document are left
     * for createAccounts. update() changes only the listed fields, so owner and any deleted flag
     * already stored stay as they are.
     */
    private void updateAccount(Account account)
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        if (account.isEmptyDocument()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        Map<String,Object> map = new HashMap<>();
        map.put(AccountFields.id, account.getId());
        map.put(AccountFields.name, account.getName());
        map.put(AccountFields.currency, account.getCurrencyId());
        map.put(AccountFields.color, account.getColor());
        map.put(AccountFields.mainCurrency, mainCurrencyId);
        map.put(AccountFields.edited, FieldValue.serverTimestamp());

        // The local action is reset to rest before the write is sent, so this account is no longer
        // selected by getAction(update).
        account.setAction(CloudAction.rest);
        final DocumentReference documentReference = (db.collection(Collection.accounts)).
                document(account.getDocument());
        money.open();
        money.getAccountsTable().updateAction(account);
        money.close();

        documentReference.update(map);
    }

    /**
     * Soft-deletes an account: the document stays, with deleted true and a new edited time, which
     * parseAccount on other devices turns into a delete. The local row is erased only after the
     * server accepts the update; until then it keeps its delete action and deleteAccounts picks it
     * up again.
     */
    private void deleteAccount(final Account account)
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        if (account.isEmptyDocument()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();

        Map<String,Object> map = new HashMap<>();
        map.put(AccountFields.id, account.getId());
        map.put(AccountFields.name, account.getName());
        map.put(AccountFields.currency, account.getCurrencyId());
        map.put(AccountFields.color, account.getColor());
        map.put(AccountFields.mainCurrency, mainCurrencyId);
        map.put(AccountFields.edited, FieldValue.serverTimestamp());
        map.put(AccountFields.deleted, true);

        final DocumentReference documentReference = (db.collection(Collection.accounts)).
                document(account.getDocument());
        documentReference.update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                money.open();
                money.getAccountsTable().erase(account);
                money.close();
            }
        });
    }

    /**
     * Writes a new operation under its account's operations collection; skipped when the account
     * is not valid or has no document yet, so accounts must be pushed before their operations,
     * which the priority order in work() and send() provides.
     */
    private void createOperation(Operation operation)
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Account account = operation.getAccount();
        if (!account.isValid()) return;
        if (account.isEmptyDocument()) return;

        Map<String,Object> map = new HashMap<>();
        map.put(OperationFields.date, operation.getDate());
        map.put(OperationFields.categoryId, operation.getCategoryId());
        map.put(OperationFields.categoryDb, operation.getCategoryDb());
        map.put(OperationFields.sum, operation.getSum());
        map.put(OperationFields.convertSum, operation.getConvertSum());
        map.put(OperationFields.comment, operation.getComment());
        map.put(OperationFields.time, operation.getTime());
        map.put(OperationFields.edited, FieldValue.serverTimestamp());

        final DocumentReference documentReference = (db.collection(Collection.accounts)).
                document(account.getDocument()).collection(Collection.operations).document();
        // set() is issued without waiting; the generated id is stored on the local operation
        // immediately after.
        documentReference.set(map);

        operation.setDocument(documentReference.getId());
        money.open();
        money.getReportTable().updateDocument(operation);
        money.close();
    }

    /**
     * Pushes local changes of an operation that already has a document. The action is reset before
     * the write; if the server reports NOT_FOUND, the document no longer exists and the local
     * operation is deleted and erased.
     */
    private void updateOperation(final Operation localOperation)
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Account account = localOperation.getAccount();
        if (!account.isValid()) return;
        if (account.isEmptyDocument()) return;
        if (localOperation.isEmptyDocument()) return;

        Map<String,Object> map = new HashMap<>();
        map.put(OperationFields.date, localOperation.getDate());
        map.put(OperationFields.categoryId, localOperation.getCategoryId());
        map.put(OperationFields.categoryDb, localOperation.getCategoryDb());
        map.put(OperationFields.sum, localOperation.getSum());
        map.put(OperationFields.convertSum, localOperation.getConvertSum());
        map.put(OperationFields.comment, localOperation.getComment());
        map.put(OperationFields.time, localOperation.getTime());
        map.put(OperationFields.edited, FieldValue.serverTimestamp());

        final DocumentReference documentReference = (db.collection(Collection.accounts)).
                document(account.getDocument()).
                collection(Collection.operations).
                document(localOperation.getDocument());

        localOperation.setAction(CloudAction.rest);
        money.open();
        money.getReportTable().updateAction(localOperation);
        money.close();

        documentReference.update(map).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (((FirebaseFirestoreException)e).getCode() ==
                        FirebaseFirestoreException.Code.NOT_FOUND) {
                    money.open();
                    money.getReportTable().delete(localOperation);
                    money.getReportTable().erase(localOperation);
                    money.close();
                }
            }
        });
    }

    /**
     * Turns the operation document into a tombstone: FieldValue.delete removes every data field
     * and only deleted and a fresh edited remain, so incremental queries on edited still deliver
     * it to other devices. The local row is erased on success, and also on NOT_FOUND, where the
     * document is already gone.
     */
    private void deleteOperation(Operation operation)
    {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Account account = operation.getAccount();
        if (!account.isValid()) return;
        if (account.isEmptyDocument()) return;
        if (operation.isEmptyDocument()) return;

        Map<String,Object> map = new HashMap<>();
        map.put(OperationFields.date, FieldValue.delete());
        map.put(OperationFields.categoryId, FieldValue.delete());
        map.put(OperationFields.categoryDb, FieldValue.delete());
        map.put(OperationFields.sum, FieldValue.delete());
        map.put(OperationFields.convertSum, FieldValue.delete());
        map.put(OperationFields.comment, FieldValue.delete());
        map.put(OperationFields.time, FieldValue.delete());
        map.put(OperationFields.edited, FieldValue.serverTimestamp());
        map.put(OperationFields.deleted, true);

        final DocumentReference documentReference = (db.collection(Collection.accounts)).
                document(account.getDocument()).
                collection(Collection.operations).
                document(operation.getDocument());

        documentReference.update(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                money.open();
                money.getReportTable().erase(operation);
                money.close();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (((FirebaseFirestoreException)e).getCode() ==
                        FirebaseFirestoreException.Code.NOT_FOUND) {
                    money.open();
                    money.getReportTable().erase(operation);
                    money.close();
                }
            }
        });
    }

    private boolean isLoadStepsDone()
    {
        return (categoriesLoadStep && operationsLoadStep);
    }

    public boolean isFirstSyncDone()
    {
        return (accountsSyncDone && categoriesSyncDone);
    }

    /**
     * Starts the first sync: stamps four update-check times, clears the sync database and starts
     * the asynchronous load chain, returning before any of it finishes. firstSyncWorking blocks
     * further starts until transferSyncFile clears it.
     */
    public void firstSync()
    {
        if (firstSyncWorking) return;
        firstSyncWorking = true;

        Calendar calendar = Calendar.getInstance();
        long currentMills = calendar.getTimeInMillis();

        // Each stored time is ten minutes before now: at 12:00:00 the stored value is 11:50:00.
        // The category checks later use that value as the lower bound on edited, so edits from
        // those ten minutes are fetched again.
        setCheckTime(currentMills, Preference.creationsUpdateCheck);
        setCheckTime(currentMills, Preference.changesUpdateCheck);
        setCheckTime(currentMills, Preference.accountsUpdateCheck);
        setCheckTime(currentMills, Preference.extraUpdateCheck);

        resetSyncFile();
        loadAllCategories();
    }

    /**
     * Signed-in user captured when the object is created, since field initialisers run before the
     * constructor body. The canAccess methods and the account queries use this value, while
     * several push methods ask FirebaseAuth again.
     */
    private final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

    /**
     * Loads the persisted sync state from the work database and turns on Firestore offline
     * persistence.
     */
    public CloudManagerTest(Context context)
    {
        this.context = context;

        money = SingletonMoneyDatabase.getWorkInstance(context);
        money.open();

        PreferenceTable preferenceTable = money.getPreferenceTable();
        mainCurrencyId = preferenceTable.getInt("main.currency.id", 0);
        accountsSyncDone = preferenceTable.getBoolean(prefAccountsSyncDone, false);
        categoriesSyncDone = preferenceTable.getBoolean(prefCategoriesSyncDone, false);
        categoriesDocument = preferenceTable.getString(Preference.categoriesDocument, "");

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        // Firestore accepts new settings only before its instance is first used and throws if they
        // are set later, so this constructor has to run before other Firestore calls in the
        // process.
        FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
                .setPersistenceEnabled(true)
                .build();
        db.setFirestoreSettings(settings);

        money.close();
    }

    /**
     * Creates cloud documents for local accounts lacking one; the empty-document check is repeated
     * on each account before setAccount.
     */
    private void createAccounts(MoneyDatabase money)
    {
        if (money.getAccountsTable().hasEmptyDocument()) {
            ArrayList<Account> list = money.getAccountsTable().getEmptyDocument(2);
            for (Account account : list) {
                if (account.getDocument().isEmpty()) setAccount(account);
            }
        }
    }

    /**
     * Pushes each account whose stored action is update; the action is checked again on the row
     * itself before updateAccount.
     */
    private void updateAccounts(MoneyDatabase money)
    {
        ArrayList<Account> list = money.getAccountsTable().getAction(CloudAction.update, 2);
        for (Account account : list) {
            if (account.getAction() == CloudAction.update) updateAccount(account);
        }
    }

    /**
     * Pushes each account whose stored action is delete, again checking the row's own action
     * first.
     */
    private void deleteAccounts(MoneyDatabase money)
    {
        ArrayList<Account> list = money.getAccountsTable().getAction(CloudAction.delete, 2);
        for (Account account : list) {
            if (account.getAction() == CloudAction.delete) deleteAccount(account);
        }
    }

    private boolean canAccessCategories()
    {
        // Category pushes need a captured user with an email and a known categories document.
        return (user != null) && (user.getEmail() != null) && (!categoriesDocument.isEmpty());
    }

    private boolean canAccessAccounts()
    {
        // Account and operation cloud work needs a captured user with an email and a non-zero main
        // currency.
        return (user != null) && (user.getEmail() != null) && (mainCurrencyId != 0);
    }

    private boolean canAccessOperations(Account account)
    {
        // Operations additionally need their account's document, since their cloud path hangs
        // under it.
        return canAccessAccounts() && (account.isNotEmptyDocument());
    }

    /**
     * Creates a new document in the creations subcollection for a category with no document, then
     * stores the generated id and the rest action locally; the write is issued without waiting for
     * its result.
     */
    private void setCreationCategory(Category category)
    {
        if (!canAccessCategories()) return;

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        Map<String,Object> map = new HashMap<>();
        map.put(CategoryFields.name, category.getName());
        map.put(CategoryFields.itemId, category.getItemId());
        map.put(CategoryFields.itemDb, category.getItemDb());
        map.put(CategoryFields.parentId, category.getParentId());
        map.put(CategoryFields.parentDb, category.getParentDb());
        map.put(CategoryFields.color, category.getColorString());
        map.put(CategoryFields.icon, category.getIcon());
        map.put(CategoryFields.expense, category.isExpense());
        map.put(CategoryFields.income, category.isIncome());
        map.put(CategoryFields.deleted, category.isDeleted());
        map.put(CategoryFields.edited, FieldValue.serverTimestamp());

        final DocumentReference documentReference = (db.collection(Collection.categories)).
                document(categoriesDocument).
                collection(Collection.creations).document();
        documentReference.set(map);

        category.setDocument(documentReference.getId());
        category.setAction(CloudAction.rest);

        money.open();
        money.getCategoryTable().updateDocument(category);
        money.getCategoryTable().updateAction(category);
        money.close();
    }

    /**
     * Overwrites the category's creations document with set(), replacing every field; categories
     * without a document are skipped. The action is reset to rest before the write.
     */
    private void updateCreationCategory(Category category)
    {
        if (category.isNotEmptyDocument()) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            Map<String,Object> map = new HashMap<>();
            map.put(CategoryFields.name, category.getName());
            map.put(CategoryFields.itemId, category.getItemId());
            map.put(CategoryFields.itemDb, category.getItemDb());
            map.put(CategoryFields.parentId, category.getParentId());
            map.put(CategoryFields.parentDb, category.getParentDb());
            map.put(CategoryFields.color, category.getColorString());
            map.put(CategoryFields.icon, category.getIcon());
            map.put(CategoryFields.expense, category.isExpense());
            map.put(CategoryFields.income, category.isIncome());
            map.put(CategoryFields.deleted, category.isDeleted());
            map.put(CategoryFields.edited, FieldValue.serverTimestamp());

            final DocumentReference documentReference = (db.collection(Collection.categories)).
                    document(categoriesDocument).
                    collection(Collection.creations).document(category.getDocument());
            category.setAction(CloudAction.rest);

            money.open();
            money.getCategoryTable().updateAction(category);
            money.close();

            documentReference.set(map);
        }
    }

    /**
     * Same write as an update: the document stays, and the deletion is carried by the deleted
     * field taken from category.isDeleted().
     */
    private void deleteCreationCategory(Category category)
    {
        if (category.isNotEmptyDocument()) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            Map<String,Object> map = new HashMap<>();
            map.put(CategoryFields.name, category.getName());
            map.put(CategoryFields.itemId, category.getItemId());
            map.put(CategoryFields.itemDb, category.getItemDb());
            map.put(CategoryFields.parentId, category.getParentId());
            map.put(CategoryFields.parentDb, category.getParentDb());
            map.put(CategoryFields.color, category.getColorString());
            map.put(CategoryFields.icon, category.getIcon());
            map.put(CategoryFields.expense, category.isExpense());
            map.put(CategoryFields.income, category.isIncome());
            map.put(CategoryFields.deleted, category.isDeleted());
            map.put(CategoryFields.edited, FieldValue.serverTimestamp());

            final DocumentReference documentReference = (db.collection(Collection.categories)).
                    document(categoriesDocument).
                    collection(Collection.creations).document(category.getDocument());
            category.setAction(CloudAction.rest);

            money.open();
            money.getCategoryTable().updateAction(category);
            money.close();

            documentReference.set(map);
        }
    }

    /**
     * Queries the server for creations with the same itemId and itemDb before creating one. A
     * result served from the local cache is ignored, so nothing happens offline; a match on the
     * server moves the local category via move(), otherwise a new document is created.
     */
    private void carefullySetCreationCategory(final Category category)
    {
        final Task<QuerySnapshot> task = findCreationCategory(category, categoriesDocument);
        task.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
            @Override
            public void onSuccess(QuerySnapshot querySnapshot) {

                if (!querySnapshot.getMetadata().isFromCache()) {
                    if (querySnapshot.size() > 0) {
                        money.open();
                        money.getCategoryTable().move(category);
                        money.close();
                    } else {
                        setCreationCategory(category);
                    }
                }
            }
        });
    }

    /**
     * Applies one cloud creation document in three cases. A local creation with the same document
     * and full item id takes the cloud fields; else a local creation with the same full item id
     * and no document is moved aside and the cloud one inserted; else the cloud one is inserted as
     * new.
     */
    private void applyCreationCategoryUpdate(Category update, MoneyDatabase money)
    {
        ArrayList<Category> creations = money.getCategoryTable().getCreations();
        for (Category category : creations) {
            String document1 = category.getDocument();
            String document2 = update.getDocument();
            String id1 = category.getFullItemId();
            String id2 = update.getFullItemId();
            if (document1.equals(document2) && id1.equals(id2)) {
                category.set(update);
                money.getCategoryTable().update(category);
                return;
            }
        }
        for (Category category : creations) {
            if (category.getFullItemId().equals(update.getFullItemId()) && category.getDocument().isEmpty()) {
                money.getCategoryTable().move(category);
                money.getCategoryTable().insert(update);
                return;
            }
        }
        money.getCategoryTable().insert(update);
    }

    /**
     * A cloud change updates the work table when a local change with the same full item id exists;
     * without one it is inserted.
     */
    private void applyChangesCategoryUpdate(Category update, MoneyDatabase money)
    {
        ArrayList<Category> changes = money.getCategoryTable().getChanges();
        for (Category change : changes) {
            if (change.getFullItemId().equals(update.getFullItemId())) {
                money.getCategoryTable().update(update);
                return;
            }
        }
        money.getCategoryTable().insert(update);
    }

    private void setChangesCategoriesCheckTime()
    {

    }

    /**
     * Pushes a change category with no document: the new id and the check action are stored
     * locally before the write, and the action returns to rest only when the server acknowledges
     * it, so a category still at check has an unconfirmed write.
     */
    private void setChangeCategory(final Category category)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        Map<String,Object> map = new HashMap<>();
        map.put(CategoryFields.name, category.getName());
        map.put(CategoryFields.itemId, category.getItemId());
        map.put(CategoryFields.itemDb, category.getItemDb());
        map.put(CategoryFields.parentId, category.getParentId());
        map.put(CategoryFields.parentDb, category.getParentDb());
        map.put(CategoryFields.color, category.getColorString());
        map.put(CategoryFields.icon, category.getIcon());
        map.put(CategoryFields.expense, category.isExpense());
        map.put(CategoryFields.income, category.isIncome());
        map.put(CategoryFields.deleted, category.isDeleted());
        map.put(CategoryFields.edited, FieldValue.serverTimestamp());

        final DocumentReference documentReference = (db.collection(Collection.categories)).
                document(categoriesDocument).
                collection(Collection.changes).document();

        category.setDocument(documentReference.getId());
        category.setAction(CloudAction.check);

        money.open();
        money.getCategoryTable().updateDocument(category);
        money.getCategoryTable().updateAction(category);
        money.close();

        documentReference.set(map).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                category.setAction(CloudAction.rest);
                money.open();
                money.getCategoryTable().updateAction(category);
                money.close();
            }
        });
    }

    /**
     * Rewrites an existing changes document in full and leaves the local action at check; nothing
     * in this method sets it back to rest.
     */
    private void updateChangeCategory(Category category)
    {
        if (category.isNotEmptyDocument()) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            Map<String,Object> map = new HashMap<>();
            map.put(CategoryFields.name, category.getName());
            map.put(CategoryFields.itemId, category.getItemId());
            map.put(CategoryFields.itemDb, category.getItemDb());
            map.put(CategoryFields.parentId, category.getParentId());
            map.put(CategoryFields.parentDb, category.getParentDb());
            map.put(CategoryFields.color, category.getColorString());
            map.put(CategoryFields.icon, category.getIcon());
            map.put(CategoryFields.expense, category.isExpense());
            map.put(CategoryFields.income, category.isIncome());
            map.put(CategoryFields.deleted, category.isDeleted());
            map.put(CategoryFields.edited, FieldValue.serverTimestamp());

            final DocumentReference documentReference = (db.collection(Collection.categories)).
                    document(categoriesDocument).
                    collection(Collection.changes).document(category.getDocument());

            category.setAction(CloudAction.check);
            money.open();
            money.getCategoryTable().updateAction(category);
            money.close();

            documentReference.set(map);
        }
    }

    /**
     * Written like an update, with the deleted field carrying the deletion and a fresh edited
     * time.
     */
    private void deleteChangeCategory(Category category)
    {
        // The local action goes to rest before the write is issued, so this category no longer
        // appears in getAction(delete).
        if (category.isNotEmptyDocument()) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();

            Map<String,Object> map = new HashMap<>();
            map.put(CategoryFields.name, category.getName());
            map.put(CategoryFields.itemId, category.getItemId());
            map.put(CategoryFields.itemDb, category.getItemDb());
            map.put(CategoryFields.parentId, category.getParentId());
            map.put(CategoryFields.parentDb, category.getParentDb());
            map.put(CategoryFields.color, category.getColorString());
            map.put(CategoryFields.icon, category.getIcon());
            map.put(CategoryFields.expense, category.isExpense());
            map.put(CategoryFields.income, category.isIncome());
            map.put(CategoryFields.deleted, category.isDeleted());
            map.put(CategoryFields.edited, FieldValue.serverTimestamp());

            final DocumentReference documentReference = (db.collection(Collection.categories)).
                    document(categoriesDocument).
                    collection(Collection.changes).document(category.getDocument());

            category.setAction(CloudAction.rest);
            money.open();
            money.getCategoryTable().updateAction(category);
            money.close();

            documentReference.set(map);
        }
    }

    /**
     * Removes a changes document outright, unlike deleteChangeCategory; creation categories and
     * categories without a document are not touched.
     */
    private void eraseChangeCategory(Category category)
    {
        if (category.isNotEmptyDocument() && canAccessCategories() && (!category.isCreation())) {

            FirebaseFirestore db = FirebaseFirestore.getInstance();
            final DocumentReference documentReference = (db.collection(Collection.categories)).
                    document(categoriesDocument).
                    collection(Collection.changes).
                    document(category.getDocument());

            documentReference.delete();
        }
    }

    /**
     * Pushes at most one creation category per call, taking it from
     * getEmptyDocumentCreations(true) before getEmptyDocumentCreations(false); each goes through
     * the server lookup in carefullySetCreationCategory. Every change category without a document
     * is then pushed.
     */
    private void setCategories(MoneyDatabase money)
    {
        if (!canAccessCategories()) return;
        ArrayList<Category> list1 = money.getCategoryTable().getEmptyDocumentCreations(true);
        ArrayList<Category> list2 = money.getCategoryTable().getEmptyDocumentCreations(false);
        if (list1.size() > 0) {
            Category category = list1.get(0);
            carefullySetCreationCategory(category);
        } else if (list2.size() > 0) {
            Category category = list2.get(0);
            carefullySetCreationCategory(category);
        }
        list1 = money.getCategoryTable().getEmptyDocumentChanges();
        for (Category category : list1) {
            setChangeCategory(category);
        }
    }

    /**
     * Creation and change categories live in different subcollections, so each pending update is
     * routed by isCreation.
     */
    private void updateCategories(MoneyDatabase money)
    {
        if (!canAccessCategories()) return;
        ArrayList<Category> list = money.getCategoryTable().getAction(CloudAction.update);
        for (Category category : list) {
            if (category.isCreation()) {
                updateCreationCategory(category);
            } else {
                updateChangeCategory(category);
            }

        }
    }

    /**
     * Pending deletions are routed the same way, creations to the creations subcollection and the
     * rest to changes.
     */
    private void deleteCategories(MoneyDatabase money)
    {
        if (!canAccessCategories()) return;
        ArrayList<Category> list = money.getCategoryTable().getAction(CloudAction.delete);
        for (Category category : list) {
            if (category.isCreation()) {
                deleteCreationCategory(category);
            } else {
                deleteChangeCategory(category);
            }
        }
    }

    private void checkCategories(MoneyDatabase money)
    {
        if (!canAccessCategories()) return;
        ArrayList<Category> list = money.getCategoryTable().getAction(CloudAction.check);
        for (Category category : list) {
            category.isCreation();
        }
    }

    /**
     * Looks up creations documents under the given categories document whose itemId and itemDb
     * both equal the category's.
     */
    private Task<QuerySnapshot> findCreationCategory(Category category, String documentId)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();

        return db.collection(Collection.categories).
                document(documentId).
                collection(Collection.creations).
                whereEqualTo(CategoryFields.itemId, category.getItemId()).
                whereEqualTo(CategoryFields.itemDb, category.getItemDb()).get();
    }

    /**
     * Stores currentMills minus ten minutes under key; for example 1,000,000 ms becomes 400,000
     * ms.
     */
    private void setCheckTime(long currentMills, String key)
    {
        Calendar checkCalendar = Calendar.getInstance();
        checkCalendar.setTimeInMillis(currentMills);
        checkCalendar.add(Calendar.MINUTE, -10);
        money.open();
        long timeMills = checkCalendar.getTimeInMillis();
        money.getPreferenceTable().putLong(key, timeMills);
        money.close();
    }

    private long getCheckTime(String key)
    {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTimeInMillis();
    }

    /**
     * True when strictly more than repeatMills have passed since lastCheckMills: with last check
     * 1,000 and repeat 500 it is true from 1,501 onward.
     */
    private boolean itsTime(long lastCheckMills, long repeatMills)
    {
        Calendar calendar = Calendar.getInstance();
        long currentMills = calendar.getTimeInMillis();
        return ((lastCheckMills + repeatMills) < currentMills);
    }

    private void loadNewCloudAccounts()
    {

    }

    /**
     * Fetches every account document for the owner and main currency, applies those that differ
     * from the local copy, stamps the account check time with the moment the query started and
     * reports. The operations poll runs next, but only after a successful account query.
     */
    private void queryAccountUpdates()
    {
        final long currentMills = Calendar.getInstance().getTimeInMillis();

        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(Collection.accounts)
                .whereEqualTo(AccountFields.owner, user.getEmail())
                .whereEqualTo(AccountFields.mainCurrency, mainCurrencyId)
                .get()
                .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
                    @Override
                    public void onSuccess(QuerySnapshot querySnapshot) {

                        boolean gotUpdates = false;
                        money.open();
                        if (querySnapshot.size() > 0) {
                            for (DocumentSnapshot document : querySnapshot) {
                                Account cloudAccount = parseAccount(document);
                                Account localAccount = money.getAccountsTable().
                                        findByDocument(cloudAccount.getDocument());
                                if (localAccount != null) {
                                    // Unchanged accounts are skipped and do not count as updates;
                                    // equality is whatever Account.equals defines.
                                    if (localAccount.equals(cloudAccount)) continue;
                                }
                                // ids 1 and 2 are the built-in accounts
                                if ((cloudAccount.getId() == 1) ||
                                        (cloudAccount.getId() == 2)) {
                                    applyConstAccountUpdate(cloudAccount, money);
                                } else {
                                    applyOtherAccountUpdate(cloudAccount, money);
                                }
                                gotUpdates = true;
                            }
                        }
                        // Stamped whether or not anything changed.
                        setCheckTime(currentMills, Preference.accountsUpdateCheck);
                        if (gotUpdates) {
                            if (listener != null) {
                                listener.onAccountUpdateCheck();
                            } else {
                                money.getPreferenceTable().
                                        putBoolean(prefGotAccountUpdates, true);
                            }
                        }
                        money.close();
                        findOperationUpdates();
                    }
                });
    }

    /**
     * Polls accounts when the last check is older than fifteen minutes times the number of
     * accounts from getAll(false): four accounts give 4 × 900,000 = 3,600,000 ms, one hour; with
     * no accounts the period is 0. Reads preferences without opening the database, relying on
     * work() having opened it.
     */
    private void findAccountUpdates()
    {
        if (!canAccessAccounts()) return;

        Calendar calendar = Calendar.getInstance();
        // A fixed past day serves as the default when no check time is stored, so a missing value
        // counts as long overdue.
        calendar.set(2019, 10, 20);
        long lastCheck = money.getPreferenceTable().getLong(Preference.accountsUpdateCheck, calendar.getTimeInMillis());
        calendar.setTimeInMillis(lastCheck);
        ArrayList<Account> accounts = money.getAccountsTable().getAll(false);
        int amount = accounts.size();
        long period = (15 * 60 * 1000) * amount;
        if (itsTime(lastCheck, period)) {
            queryAccountUpdates();
        }
    }

    /**
     * Asks the server only, with no cache fallback, for operations of one account edited after
     * lastTimestamp, in ascending edited order. Failures and empty results are ignored and the
     * stored timestamp stays put.
     */
    private void queryOperationUpdates(Account account, Timestamp lastTimestamp)
    {
        FirebaseFirestore db = FirebaseFirestore.getInstance();
        db.collection(Collection.accounts)
                .document(account.getDocument())
                .collection(Collection.operations)
                .whereGreaterThan(OperationFields.edited, lastTimestamp)
                .orderBy(OperationFields.edited, Query.Direction.ASCENDING)
                .get(Source.SERVER)
                .continueWith(new Continuation<QuerySnapshot, Void>() {
                    @Override
                    public Void then(Task<QuerySnapshot> task)
                            throws Exception {

                        if (!task.isSuccessful()) return null;

                        QuerySnapshot querySnapshot = task.getResult();
                        if (querySnapshot == null) return null;

                        if (querySnapshot.size() > 0) {
                            money.open();
                            processOperationUpdates(querySnapshot);
                            money.close();
                        }
                        return null;
                    }
                });
    }

    /**
     * Applies one account's batch of changed operations. Ascending order puts the newest edited
     * time last, so the last document yields both the account (its grandparent) and the next
     * checkpoint.
     */
    private void processOperationUpdates(QuerySnapshot operationsSnapshot)
    {
        int size = operationsSnapshot.size();
        // The caller passes only non-empty snapshots, so size - 1 is a valid index.
        QueryDocumentSnapshot lastDocument = (QueryDocumentSnapshot)operationsSnapshot.getDocuments().get(size - 1);
        DocumentReference accountRef = lastDocument.getReference().getParent().getParent();

        if (accountRef == null) return;
        Account account = money.getAccountsTable().findByDocument(accountRef.getId());

        if (account == null) return;

        Timestamp lastTimestamp = lastDocument.getTimestamp(OperationFields.edited);
        // Without a timestamp there is no checkpoint to save, so the batch is skipped.
        if (lastTimestamp == null) return;

        // Applied in one transaction; if any apply throws, the transaction is not committed and
        // the exception passes over saveLastTimestamp, so the same batch is fetched again next
        // time.
        money.beginTransaction();
        try {
            for (QueryDocumentSnapshot operationDocument : operationsSnapshot) {
                Operation cloudOperation = parseOperation(operationDocument, account);
                applyOperationUpdate(cloudOperation, money);
            }
            money.setTransactionSuccessful();
        } finally {
            money.endTransaction();
        }
        saveLastTimestamp(account, lastTimestamp);

        Log.w(tag, "Begin amount refresh");
        money.getAccountsTable().refreshAmount(account);
        Log.w(tag, "End amount refresh");

        if (listener != null) {
            listener.onOperationUpdateCheck();
        } else {
            money.getPreferenceTable().putBoolean(prefGotOperationUpdates, true);
        }
    }

    /**
     * Firestore timestamps are seconds plus nanoseconds, so both parts are stored under the
     * account's keys; findOperationUpdates rebuilds the timestamp from them.
     */
    private void saveLastTimestamp(Account account, Timestamp timestamp)
    {
        String prefSeconds = Preference.getOperationLastSeconds(account);
        money.getPreferenceTable().putLong(prefSeconds, timestamp.getSeconds());

        String prefNanoseconds = Preference.getOperationLastNanoseconds(account);
        money.getPreferenceTable().putInt(prefNanoseconds, timestamp.getNanoseconds());
    }

    /**
     * Picks the account with the oldest operations check time. Accounts without a stored time get
     * the default plus 0, 1, 2 ms in turn, so equal defaults do not overwrite each other as
     * TreeMap keys. With no accounts the entry is (-1, new Account()); if accounts exist but none
     * has a document, the map is empty and null is returned.
     */
    private Map.Entry<Long, Account> nextOperationCheck(MoneyDatabase money)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.set(2019, 10, 20);
        long tempMills = calendar.getTimeInMillis();

        ArrayList<Account> accounts = money.getAccountsTable().getAll(false);
        TreeMap<Long, Account> accountTreeMap = new TreeMap<>();
        if (accounts.size() > 0) {
            for (Account account : accounts) {
                if (!account.isNotEmptyDocument()) continue;
                String period = account.getDocument() + "." + Preference.operationsUpdateCheck;
                long lastCheck = money.getPreferenceTable().getLong(period, tempMills);
                accountTreeMap.put(lastCheck, account);
                tempMills++;
            }
        } else {
            accountTreeMap.put(-1L, new Account());
        }
        return accountTreeMap.firstEntry();
    }

    /**
     * Starts one server query per account that has a document, each from that account's saved
     * timestamp or from a fixed past day when none is stored; results are handled later in the
     * query callbacks.
     */
    private void findOperationUpdates()
    {
        if (!canAccessAccounts()) return;

        money.open();

        ArrayList<Account> accounts = money.getAccountsTable().getAll(false);
        for (Account account : accounts) {
            if (!account.isNotEmptyDocument()) continue;

            Calendar calendar = Calendar.getInstance();
            calendar.set(2019, 10, 20);
            Timestamp defaultTimestamp = new Timestamp(calendar.getTime());

            String secondsPref = Preference.getOperationLastSeconds(account);
            long lastSeconds = money.getPreferenceTable().getLong(secondsPref, defaultTimestamp.getSeconds());
            String nanosecondsPref = Preference.getOperationLastNanoseconds(account);
            int lastNanoseconds = money.getPreferenceTable().getInt(nanosecondsPref, defaultTimestamp.getNanoseconds());

            Timestamp timestamp = new Timestamp(lastSeconds, lastNanoseconds);

            queryOperationUpdates(account, timestamp);
        }
        money.close();
    }

    /**
     * Push-only counterpart of work(): uses a database the caller has opened and, once the first
     * sync is done, performs the first matching step in the same priority order, without the
     * periodic update checks.
     */
    public void send(MoneyDatabase money)
    {
        if (isFirstSyncDone()) {
            AccountsTable accountsTable = money.getAccountsTable();
            ReportTable reportTable = money.getReportTable();
            CategoryTable categoriesTable = money.getCategoryTable();

            // One kind of work per call, in order: categories document, categories, accounts,
            // operations; operations need account documents and category pushes need the
            // categories document.
            if (categoriesDocument.isEmpty()) {
                findCategoriesDocument();
            } else if (categoriesTable.hasEmptyDocument()) {
                setCategories(money);
            } else if (categoriesTable.hasAction(CloudAction.update)) {
                updateCategories(money);
            } else if (categoriesTable.hasAction(CloudAction.delete)) {
                deleteCategories(money);
            } else if (accountsTable.hasEmptyDocument() ||
                    accountsTable.hasAction(CloudAction.update) ||
                    accountsTable.hasAction(CloudAction.delete)) {
                createAccounts(money);
                updateAccounts(money);
                deleteAccounts(money);
            } else if (reportTable.hasEmptyDocument() ||
                    reportTable.hasAction(CloudAction.update) ||
                    reportTable.hasAction(CloudAction.delete)) {
                createOperations(money);
                updateOperations(money);
                deleteOperations(money);
            }
        }
    }

    /**
     * Main entry point. Before the first sync is done it only starts firstSync. Afterwards, if no
     * categories document is known it looks one up; otherwise at most once a day it runs the three
     * update checks, and on other calls it pushes the first kind of pending local change, falling
     * back to the update checks when nothing is pending.
     */
    public synchronized void work()
    {
        if (isFirstSyncDone()) {
            money.open();
            CategoryTable categoriesTable = money.getCategoryTable();
            AccountsTable accountsTable = money.getAccountsTable();
            ReportTable reportTable = money.getReportTable();
            PreferenceTable preferenceTable = money.getPreferenceTable();

            Calendar calendar = Calendar.getInstance();
            calendar.set(2019, 10, 20);
            long lastCheckExtra = preferenceTable.getLong(Preference.extraUpdateCheck, calendar.getTimeInMillis());
            calendar.setTimeInMillis(lastCheckExtra);
            if (categoriesDocument.isEmpty()) {
                findCategoriesDocument();
            } else {
                if (itsTime(lastCheckExtra, DateUtils.DAY_IN_MILLIS)) {

                    // The daily stamp is written before the queries start, so even a failing query
                    // waits a full day before this branch is taken again.
                    preferenceTable.putLong(Preference.extraUpdateCheck, Calendar.getInstance().getTimeInMillis());

                    findCreationCategoryUpdates();
                    findChangeCategoryUpdates();
                    findAccountUpdates();
                } else if (categoriesTable.hasEmptyDocument()) {
                    setCategories(money);
                } else if (categoriesTable.hasAction(CloudAction.update)) {
                    updateCategories(money);
                } else if (categoriesTable.hasAction(CloudAction.delete)) {
                    deleteCategories(money);
                } else if (accountsTable.hasEmptyDocument() ||
                        accountsTable.hasAction(CloudAction.update) ||
                        accountsTable.hasAction(CloudAction.delete)) {
                    createAccounts(money);
                    updateAccounts(money);
                    deleteAccounts(money);
                } else if (reportTable.hasEmptyDocument() ||
                        reportTable.hasAction(CloudAction.update) ||
                        reportTable.hasAction(CloudAction.delete)) {
                    createOperations(money);
                    updateOperations(money);
                    deleteOperations(money);
                } else {
                    // Each of these checks applies its own interval before querying.
                    findCreationCategoryUpdates();
                    findChangeCategoryUpdates();
                    findAccountUpdates();
                }
            }
            money.close();
        } else {
            firstSync();
        }
    }

    /**
     * Creates cloud documents for operations still lacking one; the work category list is handed
     * to the report table query.
     */
    public void createOperations(MoneyDatabase money)
    {
        ArrayList<Category> categories = money.getCategoryTable().getAll(false);
        ArrayList<Operation> operations = money.getReportTable().getEmptyDocument(10, categories);
        for (Operation operation : operations) {
            createOperation(operation);
        }
    }

    public void updateOperations(MoneyDatabase money)
    {
        ArrayList<Category> categories = money.getCategoryTable().getAll(false);
        ArrayList<Operation> operations = money.getReportTable().getAction(CloudAction.update, 10, categories);
        for (Operation operation : operations) {
            updateOperation(operation);
        }
    }

    public void deleteOperations(MoneyDatabase money)
    {
        ArrayList<Category> categories = money.getCategoryTable().getAll(false);
        ArrayList<Operation> operations = money.getReportTable().getAction(CloudAction.delete, 10, categories);
        for (Operation operation : operations) {
            deleteOperation(operation);
        }
    }

    /**
     * Empties the sync database's accounts, categories, preferences and operations so a first sync
     * starts from nothing; the cleared preferences include the load-step flags.
     */
    private void resetSyncFile()
    {
        MoneyDatabase syncDb = getSyncDatabase();
        syncDb.open();
        syncDb.getAccountsTable().deleteAll();
        syncDb.getCategoryTable().deleteAll();
        syncDb.getPreferenceTable().deleteAll();
        syncDb.getReportTable().deleteAllOperations();
        syncDb.close();
    }

    /**
     * Merges the sync database into the work database once both load steps are done. It drops
     * change categories equal to info categories, copies creations, copies changes, then matches
     * accounts and merges their operations. Afterwards amounts are refreshed, operation
     * checkpoints set, the sync flags persisted and firstSyncWorking cleared.
     */
    private void transferSyncFile()
    {
        money.open();
        MoneyDatabase syncDb = getSyncDatabase();
        syncDb.open();

        cleanupChangeCategories(money, syncDb);
        transferCreationCategories(money, syncDb);
        transferChangeCategories(money, syncDb);
        transferAccounts(money, syncDb);

        money.getAccountsTable().refreshAmounts();

        Calendar calendar = Calendar.getInstance();
        // Each account with a document gets a checkpoint ten hours before the transfer (at 20:00
        // it is 10:00), so the first operation poll re-reads operations edited in that window.
        calendar.add(Calendar.HOUR_OF_DAY, -10);
        Date date = calendar.getTime();
        Timestamp timestamp = new Timestamp(date);
        ArrayList<Account> accounts = money.getAccountsTable().getAll(false);
        for (Account account : accounts) {
            if (account.isNotEmptyDocument()) saveLastTimestamp(account, timestamp);
        }

        accountsSyncDone = true;
        categoriesSyncDone = true;

        money.getPreferenceTable().putBoolean(prefCategoriesSyncDone, categoriesSyncDone);
        money.getPreferenceTable().putBoolean(prefAccountsSyncDone, accountsSyncDone);
        money.close();
        syncDb.close();

        firstSyncWorking = false;
    }

    /**
     * Loads the info categories for the device language into both databases before accounts are
     * merged. Then built-in accounts, matched other accounts and finally unmatched sync accounts
     * are transferred in that order, each step erasing from the sync database what it used.
     */
    private void transferAccounts(MoneyDatabase money, MoneyDatabase syncDb)
    {
        InfoDatabase info = new InfoDatabase(context);
        info.open();

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();

        info.categoryTable().collect(language);

        money.getCategoryTable().setInfos(info.categoryTable().getCategories());
        money.getCategoryTable().collect();

        syncDb.getCategoryTable().setInfos(info.categoryTable().getCategories());
        syncDb.getCategoryTable().collect();

        info.close();

        transferConstAccounts(money, syncDb);
        transferOtherAccounts(money, syncDb);
        transferNewAccounts(money, syncDb);
    }

    /**
     * Copies the sync accounts left after the earlier passes into the work database. A clash with
     * an existing local id gets getNextId instead; the account's currency is marked as used, and
     * all its non-deleted sync operations are inserted, since the local operation list passed in
     * is empty.
     */
    public void transferNewAccounts(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Account> syncAccounts = syncDb.getAccountsTable().getAll(true);
        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);
        for (Account account : syncAccounts) {
            ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(account, categories);
            if (money.getAccountsTable().contain(account.getId())) {
                account.setId(money.getAccountsTable().getNextId());
                money.getAccountsTable().createAccount(account);
                Currency currency = account.getCurrency();
                currency.setUsing(true);
                money.getCurrencyTable().updateCurrency(currency);
                transferOperations(money, account, syncOperations, new ArrayList<Operation>());
            } else {
                money.getAccountsTable().createAccount(account);
                Currency currency = account.getCurrency();
                currency.setUsing(true);
                money.getCurrencyTable().updateCurrency(currency);
                transferOperations(money, account, syncOperations, new ArrayList<Operation>());
            }
        }
    }

    /**
     * Matches non-built-in local accounts to sync accounts in three passes of decreasing
     * strictness: same document id, then at least one common operation, then same name and
     * currency. In the last two passes the local account takes over the sync document id. Each
     * matched sync account is erased from the sync database and dropped from the list.
     */
    private void transferOtherAccounts(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);
        ArrayList<Account> syncAccounts = getOtherAccounts(syncDb);
        ArrayList<Account> accounts = getOtherAccounts(money);

        for (Account account : accounts) {
            ArrayList<Operation> accountOperations = money.getReportTable().getAll(account, categories);
            for (Account syncAccount : syncAccounts) {
                if (syncAccount.getDocument().equals(account.getDocument())) {
                    ArrayList<Operation> syncOperations = syncDb.getReportTable().
                            getAll(syncAccount, categories);
                    transferOperations(money, account, syncOperations, accountOperations);
                    syncDb.getAccountsTable().erase(syncAccount);
                    // Removing from the list being iterated is followed at once by break, so the
                    // loop never advances over the changed list.
                    syncAccounts.remove(syncAccount);
                    break;
                }
            }
        }

        for (Account account : accounts) {
            ArrayList<Operation> accountOperations = money.getReportTable().getAll(account, categories);
            for (Account syncAccount : syncAccounts) {
                ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
                boolean commonOperations = isCommonOperations(syncOperations, accountOperations);
                if (commonOperations) {
                    account.setDocument(syncAccount.getDocument());
                    money.getAccountsTable().update(account);
                    transferOperations(money, account, syncOperations, accountOperations);
                    syncDb.getAccountsTable().erase(syncAccount);
                    syncAccounts.remove(syncAccount);
                    break;
                }
            }
        }

        for (Account account : accounts) {
            for (Account syncAccount : syncAccounts) {
                boolean commonName = syncAccount.getName().equals(account.getName());
                boolean commonCurrency = syncAccount.getCurrencyId() == account.getCurrencyId();
                if (commonName && commonCurrency) {
                    ArrayList<Operation> accountOperations = money.getReportTable().getAll(account, categories);
                    ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
                    account.setDocument(syncAccount.getDocument());
                    money.getAccountsTable().update(account);
                    transferOperations(money, account, syncOperations, accountOperations);
                    syncDb.getAccountsTable().erase(syncAccount);
                    syncAccounts.remove(syncAccount);
                    break;
                }
            }
        }
    }

    /**
     * True when any sync operation equals any local one on time, sum, converted sum, category id
     * and category db; the sums are compared exactly with ==.
     */
    private boolean isCommonOperations(ArrayList<Operation> syncOperations, ArrayList<Operation> accountOperations)
    {
        boolean findCommon = false;
        for (Operation syncOperation : syncOperations) {
            for (Operation accountOperation : accountOperations) {
                if ((syncOperation.getTime() == accountOperation.getTime()) &&
                        (syncOperation.getSum() == accountOperation.getSum()) &&
                        (syncOperation.getConvertSum() == accountOperation.getConvertSum()) &&
                        (syncOperation.getCategoryId() == accountOperation.getCategoryId()) &&
                        (syncOperation.getCategoryDb().equals(accountOperation.getCategoryDb()))) {
                    findCommon = true;
                    break;
                }
            }
            if (findCommon) break;
        }
        return findCommon;
    }

    /**
     * All accounts from getAll(true) except the built-in ids, kept in their original order.
     */
    private ArrayList<Account> getOtherAccounts(MoneyDatabase money)
    {
        ArrayList<Account> all = money.getAccountsTable().getAll(true);
        ArrayList<Account> result = new ArrayList<>();
        for (int i = 0; i < all.size(); i++) {
            Account account = all.get(i);
            // skip the built-in accounts 1 and 2
            if ((account.getId() == 1) ||
                    (account.getId() == 2)) continue;
            result.add(account);
        }
        return result;
    }

    /**
     * Built-in accounts 1 and 2 from the sync database overwrite the local ones through
     * updateConst, then their operations are merged and the sync rows erased so
     * transferNewAccounts does not copy them again.
     */
    public void transferConstAccounts(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);
        if (syncDb.getAccountsTable().contain(1)) {
            Account syncAccount = syncDb.getAccountsTable().getAccount(1);
            money.getAccountsTable().updateConst(syncAccount);
            ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
            ArrayList<Operation> accountOperations = money.getReportTable().getAll(syncAccount, categories);
            transferOperations(money, syncAccount, syncOperations, accountOperations);
            syncDb.getAccountsTable().erase(syncAccount);
        }
        if (syncDb.getAccountsTable().contain(2)) {
            Account syncAccount = syncDb.getAccountsTable().getAccount(2);
            money.getAccountsTable().updateConst(syncAccount);
            ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
            ArrayList<Operation> accountOperations = money.getReportTable().getAll(syncAccount, categories);
            transferOperations(money, syncAccount, syncOperations, accountOperations);
            syncDb.getAccountsTable().erase(syncAccount);
        }
    }

    /**
     * Like transferConstAccounts, except that when the work database already has the built-in
     * account its local row is kept and only operations are merged into it.
     */
    public void mergeConstAccounts(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Category> categories = syncDb.getCategoryTable().getAll(false);
        if (syncDb.getAccountsTable().contain(1)) {
            if (money.getAccountsTable().contain(1)) {
                Account account = money.getAccountsTable().getAccount(1);
                ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(account, categories);
                ArrayList<Operation> accountOperations = money.getReportTable().getAll(account, categories);
                transferOperations(money, account, syncOperations, accountOperations);
                syncDb.getAccountsTable().erase(account);
            } else {
                Account syncAccount = syncDb.getAccountsTable().getAccount(1);
                money.getAccountsTable().updateConst(syncAccount);
                ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
                ArrayList<Operation> accountOperations = money.getReportTable().getAll(syncAccount, categories);
                transferOperations(money, syncAccount, syncOperations, accountOperations);
                syncDb.getAccountsTable().erase(syncAccount);
            }
        }
        if (syncDb.getAccountsTable().contain(2)) {
            if (money.getAccountsTable().contain(2)) {
                Account account = money.getAccountsTable().getAccount(2);
                ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(account, categories);
                ArrayList<Operation> accountOperations = money.getReportTable().getAll(account, categories);
                transferOperations(money, account, syncOperations, accountOperations);
                syncDb.getAccountsTable().erase(account);
            } else {
                Account syncAccount = syncDb.getAccountsTable().getAccount(2);
                money.getAccountsTable().updateConst(syncAccount);
                ArrayList<Operation> syncOperations = syncDb.getReportTable().getAll(syncAccount, categories);
                ArrayList<Operation> accountOperations = money.getReportTable().getAll(syncAccount, categories);
                transferOperations(money, syncAccount, syncOperations, accountOperations);
                syncDb.getAccountsTable().erase(syncAccount);
            }
        }
    }

    /**
     * Callable wrapper so transferSyncFile can run through Tasks.call after both load steps
     * finish.
     */
    public class TransferFileTask implements Callable<Void> {

        @Override
        public Void call() throws Exception {

            transferSyncFile();
            return null;
        }
    }

    /**
     * Merges one account's cloud operations into the work database in one transaction, mutating
     * both lists. Sync tombstones erase the local operation with the same document and are then
     * dropped; remaining sync operations update local ones with the same document, then local ones
     * with equal time and category; whatever is left is inserted.
     */
    private void transferOperations(MoneyDatabase money, Account account,
                                    ArrayList<Operation> syncOperations, ArrayList<Operation> accountOperations)
    {
        // Nothing from the cloud means nothing to merge; local operations stay untouched.
        if (syncOperations.isEmpty()) return;

        money.beginTransaction();
        try {
            for (Operation operation : syncOperations) operation.setAccount(account);
            for (Operation syncOperation : syncOperations) {
                for (Operation accountOperation : accountOperations) {
                    if (syncOperation.getDocument().equals(accountOperation.getDocument()) &&
                            (syncOperation.getAction() == CloudAction.delete)) {
                        money.getReportTable().erase(accountOperation);
                        accountOperations.remove(accountOperation);
                        break;
                    }
                }
            }
            // Removing by index from the end keeps earlier indices valid: [a, del, b, del] loses
            // index 3, then index 1, leaving [a, b].
            for (int i = syncOperations.size() - 1; i >= 0; i--) {
                if (syncOperations.get(i).getAction() == CloudAction.delete) syncOperations.remove(i);
            }
            ArrayList<Operation> matchedOperations = new ArrayList<>();
            for (Operation accountOperation : accountOperations) {
                for (Operation syncOperation : syncOperations) {
                    if (syncOperation.getDocument().equals(accountOperation.getDocument())) {
                        money.getReportTable().updateFromCloudTest(accountOperation, syncOperation);
                        syncOperations.remove(syncOperation);
                        matchedOperations.add(accountOperation);
                        break;
                    }
                }
            }
            // Local operations already matched by document are excluded from the time-and-category
            // match below.
            accountOperations.removeAll(matchedOperations);
            for (Operation accountOperation : accountOperations) {
                for (Operation syncOperation : syncOperations) {
                    boolean isCategoryIdAccount = syncOperation.getCategoryId() == accountOperation.getCategoryId();
                    boolean isCategoryDbAccount = syncOperation.getCategoryDb().equals(accountOperation.getCategoryDb());
                    if ((syncOperation.getTime() == accountOperation.getTime()) &&
                            isCategoryIdAccount && isCategoryDbAccount) {
                        money.getReportTable().updateFromCloudTest(accountOperation, syncOperation);
                        syncOperations.remove(syncOperation);
                        break;
                    }
                }
            }
            for (Operation operation : syncOperations) {
                money.getAccountsTable().getAccountBalance(account);
                money.getReportTable().insertFromCloudTest(operation);
            }
            money.setTransactionSuccessful();
        } finally {
            money.endTransaction();
        }
    }

    /**
     * Copies cloud creation categories into the work database, each compared with the local
     * creation of the same full item id: a duplicate is updated in place with the cloud document,
     * one that is the same is moved aside and replaced by the cloud copy, anything else is
     * inserted.
     */
    public void transferCreationCategories(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Category> creations = syncDb.getCategoryTable().getCreations();
        // top-level creations first, then the nested ones
        for (Category category : creations) {
            if (category.isTop()) {
                Category creation = money.getCategoryTable().getCreation(category.getFullItemId());
                if (creation.isDuplicate(category)) {
                    money.getCategoryTable().update(category);
                    money.getCategoryTable().updateDocument(category);
                } else if (creation.theSame(category)) {
                    money.getCategoryTable().move(creation);
                    money.getCategoryTable().insert(category);
                } else {
                    money.getCategoryTable().insert(category);
                }
            }
        }
        for (Category category : creations) {
            if (!category.isTop()) {
                Category creation = money.getCategoryTable().getCreation(category.getFullItemId());
                if (creation.isDuplicate(category)) {
                    money.getCategoryTable().update(category);
                    money.getCategoryTable().updateDocument(category);
                } else if (creation.theSame(category)) {
                    money.getCategoryTable().move(creation);
                    money.getCategoryTable().insert(category);
                } else {
                    money.getCategoryTable().insert(category);
                }
            }
        }
    }

    /**
     * Each cloud change overwrites the local category and its document id.
     */
    public void transferChangeCategories(MoneyDatabase money, MoneyDatabase syncDb)
    {
        ArrayList<Category> changes = syncDb.getCategoryTable().getChanges();
        for (Category change : changes) {
            money.getCategoryTable().update(change);
            money.getCategoryTable().updateDocument(change);
        }
    }

    /**
     * Erases, from both databases, change categories that equal an info category for the device
     * language.
     */
    private void cleanupChangeCategories(MoneyDatabase money, MoneyDatabase syncDb)
    {
        InfoDatabase info = new InfoDatabase(context);
        info.open();

        Locale locale = Locale.getDefault();
        info.categoryTable().collect(locale.getLanguage());
        ArrayList<Category> infoCategories = info.categoryTable().getCategories();
        ArrayList<Category> changes = syncDb.getCategoryTable().getChanges();
        for (Category infoCategory : infoCategories) {
            for (Category change : changes) {
                if (change.equals(infoCategory)) {
                    money.getCategoryTable().eraseChange(change);
                    syncDb.getCategoryTable().eraseChange(change);
                    break;
                }
            }
        }

        info.close();
    }

    /**
     * Fetches the creations and changes subcollections in that order; with a null document the
     * list is empty and the task succeeds at once.
     */
    private Task<List<QuerySnapshot>> loadCategoriesCollections(DocumentSnapshot categoriesDocument)
    {
        ArrayList<Task<QuerySnapshot>> tasks = new ArrayList<>();
        if (categoriesDocument != null) {
            DocumentReference documentReference = categoriesDocument.getReference();
            tasks.add(documentReference.collection(Collection.creations).get());
            tasks.add(documentReference.collection(Collection.changes).get());
        }
        return Tasks.whenAllSuccess(tasks);
    }

    /**
     * Polls the creations subcollection at most every six hours for documents edited after the
     * last check and applies each through applyCreationCategoryUpdate. The check time is stamped
     * only when something came back, so an empty result keeps the old lower bound.
     */
    private void findCreationCategoryUpdates()
    {
        if (!canAccessCategories()) return;

        Calendar calendar = Calendar.getInstance();
        long currentMills = calendar.getTimeInMillis();

        PreferenceTable preferenceTable = money.getPreferenceTable();

        calendar.set(2019, 10, 20);
        long lastCheck = preferenceTable.getLong(Preference.creationsUpdateCheck,
                calendar.getTimeInMillis());
        calendar.setTimeInMillis(lastCheck);
        // 0.25 × 86,400,000 ms = 21,600,000 ms, six hours.
        long period = (long) (0.25 * DateUtils.DAY_IN_MILLIS);
        if (lastCheck + period < currentMills) {

            // The stored check time becomes the lower bound on edited for the query.
            Timestamp timestamp = new Timestamp(calendar.getTime());
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.creations)
                    .whereGreaterThan(CategoryFields.edited, timestamp)
                    .get()
                    .continueWith(new Continuation<QuerySnapshot, Void>() {
                        @Override
                        public Void then(Task<QuerySnapshot> task)
                                throws Exception {

                            if (!task.isSuccessful()) return null;
                            if (task.getResult() == null) return null;

                            QuerySnapshot querySnapshot = task.getResult();

                            if (querySnapshot.size() <= 0) return null;

                            money.open();
                            for (QueryDocumentSnapshot document : querySnapshot) {

                                Category update = parseCategory(document);
                                applyCreationCategoryUpdate(update, money);
                            }
                            money.close();

                            if (listener != null) listener.onCategoryUpdateCheck();

                            // Uses the time this method started, less ten minutes, not the time
                            // results arrived, so edits made while the query ran are fetched
                            // again.
                            setCheckTime(currentMills, Preference.creationsUpdateCheck);

                            return null;
                        }
                    });
        }
    }

    /**
     * Same six-hour poll for the changes subcollection, applying documents through
     * applyChangesCategoryUpdate.
     */
    private void findChangeCategoryUpdates()
    {
        if (!canAccessCategories()) return;

        Calendar calendar = Calendar.getInstance();
        long currentMills = calendar.getTimeInMillis();

        PreferenceTable preferenceTable = money.getPreferenceTable();

        calendar.set(2019, 10, 20);
        long lastCheck = preferenceTable.getLong(Preference.changesUpdateCheck, calendar.getTimeInMillis());
        calendar.setTimeInMillis(lastCheck);
        long period = (long) (0.25 * DateUtils.DAY_IN_MILLIS);
        if (lastCheck + period < currentMills) {
            Timestamp timestamp = new Timestamp(calendar.getTime());
            FirebaseFirestore db = FirebaseFirestore.getInstance();
            db.collection(Collection.categories)
                    .document(categoriesDocument)
                    .collection(Collection.changes)
                    .whereGreaterThan(CategoryFields.edited, timestamp)
                    .get()
                    .continueWith(new Continuation<QuerySnapshot, Void>() {
                        @Override
                        public Void then(Task<QuerySnapshot> task)
                                throws Exception {

                            if (!task.isSuccessful()) return null;

                            QuerySnapshot querySnapshot = task.getResult();
                            if (querySnapshot == null) return null;
                            if (querySnapshot.size() <= 0) return null;

                            money.open();
                            for (QueryDocumentSnapshot document : querySnapshot) {

                                Category category = parseCategory(document);
                                applyChangesCategoryUpdate(category, money);
                            }
                            money.close();

                            setCheckTime(currentMills, Preference.changesUpdateCheck);

                            if (listener != null) listener.onCategoryUpdateCheck();

                            return null;
                        }
                    });
        }
    }

    /**
     * Builds a Category from a creations or changes document; absent fields keep Category's
     * defaults, while a present field holding null makes requireNonNull throw. The document id
     * becomes the category's document.
     */
    private Category parseCategory(DocumentSnapshot document)
    {
        Category category = new Category();

        if (document.contains(CategoryFields.name))
            category.setName(document.getString(CategoryFields.name));
        if (document.contains(CategoryFields.itemId))
            category.setItemId(Objects.requireNonNull(document.getLong(CategoryFields.itemId)).intValue());
        if (document.contains(CategoryFields.itemDb))
            category.setItemDb(document.getString(CategoryFields.itemDb));
        if (document.contains(CategoryFields.parentId))
            category.setParentId(Objects.requireNonNull(document.getLong(CategoryFields.parentId)).intValue());
        if (document.contains(CategoryFields.parentDb))
            category.setParentDb(document.getString(CategoryFields.parentDb));
        if (document.contains(CategoryFields.color))
            category.setColorString(document.getString(CategoryFields.color));
        if (document.contains(CategoryFields.icon))
            category.setIcon(document.getString(CategoryFields.icon));
        if (document.contains(CategoryFields.expense))
            category.setExpense(Objects.requireNonNull(document.getBoolean(CategoryFields.expense)));
        if (document.contains(CategoryFields.income))
            category.setIncome(Objects.requireNonNull(document.getBoolean(CategoryFields.income)));
        if (document.contains(CategoryFields.deleted))
            category.setDeleted(Objects.requireNonNull(document.getBoolean(CategoryFields.deleted)));
        category.setDocument(document.getId());

        return category;
    }

    /**
     * Builds an Account from an account document; mainCurrency and owner are not read. A deleted
     * flag that is true becomes CloudAction.delete.
     */
    private Account parseAccount(DocumentSnapshot document)
    {
        Account account = new Account();
        account.setDocument(document.getId());
        if (document.getData().containsKey(AccountFields.id)) {
            Long id = document.getLong(AccountFields.id);
            if (id != null) account.setId(id.intValue());
        }
        if (document.getData().containsKey(AccountFields.name))
            account.setName(document.getString(AccountFields.name));
        if (document.getData().containsKey(AccountFields.currency)) {
            Long currencyId = document.getLong(AccountFields.currency);
            if (currencyId != null) account.setCurrencyId(currencyId.intValue());
        }
        if (document.getData().containsKey(AccountFields.color))
            account.setColor(document.getString(AccountFields.color));
        if (document.getData().containsKey(AccountFields.deleted)) {
            Boolean isDeleted = document.getBoolean(AccountFields.deleted);
            if ((isDeleted != null) && (isDeleted))
                account.setAction(CloudAction.delete);
        }
        return account;
    }

    /**
     * Builds an Operation for the given account from an operation document. The category is set
     * only when both categoryId and categoryDb exist; sums are read as doubles and narrowed to
     * float. A true deleted flag becomes CloudAction.delete, matching what deleteOperation writes.
     */
    private Operation parseOperation(DocumentSnapshot document, Account account)
    {
        Operation cloudOperation = new Operation();
        cloudOperation.setAccount(account);
        cloudOperation.setDocument(document.getId());

        if (document.contains(OperationFields.date))
            cloudOperation.setDate(document.getString(OperationFields.date));
        if (document.contains(OperationFields.categoryId) &&
                (document.contains(OperationFields.categoryDb))) {
            int categoryId = Objects.requireNonNull(document.getLong(OperationFields.categoryId)).intValue();
            Category category = cloudOperation.getCategory();
            category.setItemId(categoryId);
            category.setItemDb(document.getString(OperationFields.categoryDb));
            cloudOperation.setCategory(category);
        }
        if (document.contains(OperationFields.sum))
            cloudOperation.setSum(Objects.requireNonNull(document.getDouble(OperationFields.sum)).floatValue());
        if (document.contains(OperationFields.convertSum))
            cloudOperation.setConvertSum(Objects.requireNonNull(document.getDouble(OperationFields.convertSum)).floatValue());
        if (document.contains(OperationFields.comment))
            cloudOperation.setComment(document.getString(OperationFields.comment));
        if (document.contains(OperationFields.time))
            cloudOperation.setTime(Objects.requireNonNull(document.getLong(OperationFields.time)));
        if (document.contains(OperationFields.deleted)) {
            boolean deleted = Objects.requireNonNull(document.getBoolean(OperationFields.deleted));
            if (deleted) cloudOperation.setAction(CloudAction.delete);
        }
        return cloudOperation;
    }

    /**
     * Applies one cloud operation. No local match by document (id 0 or another document) means
     * insert, unless it is a tombstone. With a match: both deleted erases; a cloud tombstone
     * deletes and erases; a local pending update wins over the cloud copy; otherwise the cloud
     * copy updates the local one.
     */
    private void applyOperationUpdate(Operation cloudOperation, MoneyDatabase money)
    {
        ReportTable reportTable = money.getReportTable();
        money.getCategoryTable().getAll(false);
        Operation localOperation = reportTable.getByDocument(cloudOperation.getDocument());
        String documentCloud = cloudOperation.getDocument();
        String documentAccount = localOperation.getDocument();
        if ((localOperation.getId() == 0) ||
                (!documentCloud.equals(documentAccount))) {
            if (cloudOperation.getAction() != CloudAction.delete)
                reportTable.insertFromCloudTest(cloudOperation);
        } else {
            if ((cloudOperation.getAction() == CloudAction.delete) &&
                    (localOperation.getAction() == CloudAction.delete)) {
                reportTable.erase(localOperation);
            } else if (cloudOperation.getAction() == CloudAction.delete) {
                reportTable.deleteFromCloud(localOperation);
                reportTable.erase(localOperation);
            } else if (localOperation.getAction() != CloudAction.update) {
                reportTable.updateFromCloudTest(localOperation, cloudOperation);
            }
        }
    }

    /**
     * Applies a cloud copy of a built-in account: a matching local row with no pending update
     * takes the cloud fields; with no match and not deleted, updateConst writes the cloud copy.
     */
    private void applyConstAccountUpdate(Account cloudAccount, MoneyDatabase money)
    {
        AccountsTable accountsTable = money.getAccountsTable();
        ArrayList<Account> localAccounts = accountsTable.getAll(false);
        boolean accountUpdated = false;
        for (Account localAccount : localAccounts) {
            if (cloudAccount.getDocument().equals(localAccount.getDocument())) {
                if (localAccount.getAction() != CloudAction.update) {
                    localAccount.set(cloudAccount);
                    money.getAccountsTable().updateConst(localAccount);
                }
                accountUpdated = true;
            }
        }
        if (!accountUpdated && (!cloudAccount.isDeleted())) {
            money.getAccountsTable().updateConst(cloudAccount);
        }
    }

    /**
     * Applies a cloud copy of a regular account: a tombstone erases the matching local row, a
     * pending local update wins, otherwise the cloud fields are copied. An unknown, not deleted
     * account is inserted and its currency marked as used, written only when the currency found
     * has a positive id.
     */
    private void applyOtherAccountUpdate(Account cloudAccount, MoneyDatabase money)
    {
        AccountsTable accountsTable = money.getAccountsTable();
        ArrayList<Account> localAccounts = accountsTable.getAll(false);
        boolean accountUpdated = false;
        for (Account localAccount : localAccounts) {
            if (cloudAccount.getDocument().equals(localAccount.getDocument())) {
                if (cloudAccount.getAction() == CloudAction.delete) {
                    money.getAccountsTable().erase(localAccount);
                } else if (localAccount.getAction() != CloudAction.update) {
                    localAccount.set(cloudAccount);
                    money.getAccountsTable().update(localAccount);
                }
                accountUpdated = true;
            }
        }
        if ((!accountUpdated) && (!cloudAccount.isDeleted())) {
            money.getAccountsTable().insert(cloudAccount);
            int currencyId = cloudAccount.getCurrencyId();
            Currency currency = money.getCurrencyTable().getCurrency(currencyId);
            currency.setUsing(true);
            if (currency.getId() > 0) {
                money.getCurrencyTable().updateCurrency(currency);
            }
        }
    }

    /**
     * Creates the sync database on first use and returns the same instance afterwards.
     */
    private MoneyDatabase getSyncDatabase()
    {
        if (syncDb == null) syncDb = MoneyDatabase.getSyncInstance(context);

        return syncDb;
    }

    /**
     * Replaces any earlier listener; passing null switches account and operation reporting to the
     * preference flags.
     */
    public void setOnResultListener(CloudManager.ResultListener _listener)
    {
        listener = _listener;
    }

}
