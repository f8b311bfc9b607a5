/*
 * Reads and writes the Accounts table, turning each row into an Account through parse(), which
 * also looks up the account's currency. Rows carry an Action code: insert and updateConst store 0,
 * while delete stores 2 for accounts with a document and erases the others outright along with
 * their Report and Autopay rows. getAll(false) hides action 2 rows, and most lookups build on
 * getAll. The interface methods select rows with an empty document or a given action, limited in
 * count, for CloudManager. The balance helpers convert amounts with CurrencyTable,
 * PreferenceTable, ExchangeRateTable and ReportTable on the same connection.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Currency;

import java.util.ArrayList;

public class AccountsTable implements AccountCloudLogic {

    private SQLiteDatabase database;
    public static final String tableName = "Accounts";
    /**
     * parse reads columns by name, so the order here only decides the order in the query result.
     */
    public static final String [] tableColumns = {
            AccountsColumn.id, AccountsColumn.name, AccountsColumn.currency,
            AccountsColumn.amount, AccountsColumn.color, AccountsColumn.document, AccountsColumn.action
    };
    private String and = " AND ";
    private String equal = " = ";
    private String notEqual = " != ";
    private String arg = "?";

    public AccountsTable (SQLiteDatabase d) {
        database = d;
    }

    public ArrayList<Account> getAll(boolean withService) {
        ArrayList<Account> list = new ArrayList<>();
        // Rows are ordered by _id, and rows whose Account fails isValid are dropped.
        Cursor c = database.query(tableName, tableColumns, null, null, null, null, AccountsColumn.id);
        if (c.moveToFirst())
            for (int i = 0; i < c.getCount(); i++) {
                Account a = parse(c);
                if (a.isValid())
                    list.add(a);
                c.moveToNext();
            }
        c.close();
        // withService true keeps the rows marked deleted (action 2).
        return withService ? list : filterDeleted(list);
    }

    public ArrayList<Account> filterDeleted(ArrayList<Account> source) {
        ArrayList<Account> value = new ArrayList<>();
        for (Account a : source) {
            // action 2 marks an account as deleted
            if (a.getAction() == 2) continue;
            value.add(a);
        }
        return value;
    }

    /** Returns the new row's id. */
    public long insert(Account value) {
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.name, value.getName());
        cv.put(AccountsColumn.currency, value.getCurrencyId());
        cv.put(AccountsColumn.amount, value.getAmount());
        cv.put(AccountsColumn.color, value.getColor());
        cv.put(AccountsColumn.document, value.getDocument());
        // New rows start with action 0; _id is left out, so the table assigns the id.
        cv.put(AccountsColumn.action, 0);
        // SQLiteDatabase.insert returns -1 on failure instead of throwing.
        return database.insert(tableName, null, cv);
    }

    /**
     * Keeps the given id but writes no Action value, unlike insert and updateConst.
     */
    public void importAccount(Account value) {
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.id, value.getId());
        cv.put(AccountsColumn.name, value.getName());
        cv.put(AccountsColumn.currency, value.getCurrencyId());
        cv.put(AccountsColumn.amount, value.getAmount());
        cv.put(AccountsColumn.color, value.getColor());
        cv.put(AccountsColumn.document, value.getDocument());
        database.insert(tableName, null, cv);
    }

    public void update(Account value) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(value.getId()) };
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.name, value.getName());
        cv.put(AccountsColumn.currency, value.getCurrencyId());
        cv.put(AccountsColumn.amount, value.getAmount());
        cv.put(AccountsColumn.color, value.getColor());
        cv.put(AccountsColumn.document, value.getDocument());
        // When no row has this id, insert adds a new row whose id comes from the table, not
        // value.getId(); for example, updating id 7 on an empty table may produce a row with id 1.
        int i = database.update(tableName, cv, where, whereArgs);
        if (i == 0)
            insert(value);
    }

    public void updateConst(Account source) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(source.getId()) };
        ContentValues cv = new ContentValues();
        // The id is included so that the fallback insert keeps source's id.
        cv.put(AccountsColumn.id, source.getId());
        cv.put(AccountsColumn.name, source.getName());
        cv.put(AccountsColumn.currency, source.getCurrencyId());
        cv.put(AccountsColumn.amount, source.getAmount());
        cv.put(AccountsColumn.color, source.getColor());
        cv.put(AccountsColumn.document, source.getDocument());
        // Writing action 0 clears any pending action on the row.
        cv.put(AccountsColumn.action, 0);
        int i = database.update(tableName, cv, where, whereArgs);
        // A failed insert is not reported here; insert returns -1 instead of throwing.
        if (i == 0)
            database.insert(tableName, null, cv);
    }

    public void updateDocument(Account value) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(value.getId()) };
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.document, value.getDocument());
        database.update(tableName, cv, where, whereArgs);
    }

    public void updateAction(Account value) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(value.getId()) };
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.action, value.getAction());
        database.update(tableName, cv, where, whereArgs);
    }

    private void updateAmount(Account value) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(value.getId()) };
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.amount, value.getAmount());
        database.update(tableName, cv, where, whereArgs);
    }

    /**
     * The transaction makes the three deletes of erase, or the single action update, commit
     * together or not at all.
     */
    public void delete(Account value) {
        try {
            database.beginTransaction();
            if (value.isEmptyDocument())
                erase(value);
            else {
                // This changes the caller's Account too. The row stays but getAll(false) hides it;
                // for example, an account with a non-empty document is kept with action 2.
                value.setAction(2);
                updateAction(value);
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void erase(Account value) {
        String whereClause = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(value.getId()) };
        database.delete(AccountsTable.tableName, whereClause, whereArgs);
        // Report rows point at the account through AccountId, and Autopay rows through Account.
        String whereClause1 = "AccountId" + equal + arg;
        String [] whereArgs1 = { Integer.toString(value.getId())};
        database.delete("Report", whereClause1, whereArgs1);
        String whereClause2 = "Account" + equal + arg;
        String [] whereArgs2 = { Integer.toString(value.getId())};
        database.delete("Autopay", whereClause2, whereArgs2);
    }

    /**
     * Scans every row and copies the stored amount only on an id match; with no match the Account
     * keeps its current amount.
     */
    public void getAccountBalance(Account source) {
        Cursor c = database.query(AccountsTable.tableName, AccountsTable.tableColumns,
                null, null, null, null, null);
        if (c.moveToFirst())
            for (int i = 0; i < c.getCount(); i++) {
                int id = c.getInt(c.getColumnIndex(AccountsColumn.id));
                float amount = c.getFloat(c.getColumnIndex(AccountsColumn.amount));
                // There is no break, so the scan always reads the whole table.
                if (id == source.getId()) {
                    source.setAmount(amount);
                }
                c.moveToNext();
            }
        c.close();
    }

    /**
     * Converts every non-deleted account into the main currency and writes the sum into account's
     * amount; context is not read.
     */
    public void getAccountBalanceTotal(Account account, Context context) {
        ArrayList<Account> list = new ArrayList<>();
        Account total = new Account();
        CurrencyTable ct = new CurrencyTable(database);
        PreferenceTable pt = new PreferenceTable(database);
        // The main currency comes from the "main.currency.id" preference, with 5 when it is unset.
        Currency main = ct.getCurrency(pt.getInt("main.currency.id", 5));
        total.setCurrency(main);
        for (int i = 0; i < list.size(); i ++) {
            Account a = list.get(i);
            total.addAmount(a.getRateAmount());
        }
        // The running total object is itself placed at index 0, so it also receives a rate and
        // takes part in the summing loop below.
        list.add(0, total);
        ArrayList<Account> accounts = getAll(false);
        list.addAll(accounts);
        ExchangeRateTable ert = new ExchangeRateTable(database);
        // Each entry's rate is taken from the main currency to that entry's currency, and
        // getRateAmount then gives its converted amount.
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            a.setRate(ert.getExchangeRate(main, a.getCurrency()));
        }
        for (int i = 0; i < list.size(); i ++) {
            Account a = list.get(i);
            total.addAmount(a.getRateAmount());
        }
        // Only the amount is copied; account's currency is left unchanged.
        account.setAmount(total.getAmount());
    }

    public boolean isCurrencyUsed(Currency c) {
        boolean value = false;
        // Accounts marked deleted are ignored, so a currency used only by them counts as unused.
        ArrayList<Account> list = getAll(false);
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            if (a.getCurrencyId() == c.getId()) {
                value = true;
                break;
            }
        }
        return value;
    }

    public Account getAccount(int id) {
        Account value = new Account();
        // Deleted rows are included so that soft-deleted accounts can still be looked up by id.
        ArrayList<Account> list = getAll(true);
        for (int i = 0; i < list.size(); i++) {
            Account a = list.get(i);
            if (a.getId() == id) {
                value = a;
                break;
            }
        }
        // Never null: when no id matches, a fresh Account is returned.
        return value;
    }

    public void deleteAll() {
        database.delete(tableName, null, null);
    }

    public void createAccount(Account value) {
        ContentValues cv = new ContentValues();
        cv.put(AccountsColumn.id, value.getId());
        cv.put(AccountsColumn.name, value.getName());
        cv.put(AccountsColumn.currency, value.getCurrencyId());
        cv.put(AccountsColumn.amount, value.getAmount());
        cv.put(AccountsColumn.color, value.getColor());
        cv.put(AccountsColumn.document, value.getDocument());
        database.insert(tableName, null, cv);
    }

    public Account findByDocument(String document) {
        // Deleted rows are searched too; the first account whose document equals the argument
        // wins, and null means none.
        ArrayList<Account> list = getAll(true);
        for (Account a : list) {
            if (a.getDocument().equals(document))
                return a;
        }
        return null;
    }

    public boolean contain(int id) {
        String where = AccountsColumn.id + equal + arg;
        String [] whereArgs = { Integer.toString(id) };
        // Counts any row with the id, including deleted ones and ones that parse would drop as
        // invalid.
        Cursor c = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
        boolean value = c.moveToFirst();
        c.close();
        return value;
    }

    public int getNextId() {
        Cursor c = database.query(tableName, tableColumns, null, null, null, null, null);
        // The maximum starts at 2, so the result is never below 3; for example, ids {1, 5} give 6
        // and an empty table gives 3.
        int id = 2;
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int accountId = c.getInt(c.getColumnIndex(AccountsColumn.id));
                if (accountId > id)
                    id = accountId;
                c.moveToNext();
            }
        }
        c.close();
        // The id is computed from the rows present now, so two inserts made before either is saved
        // can receive the same value.
        return id + 1;
    }

    private Account parse(Cursor c) {
        Account a = new Account();
        // A new CurrencyTable is built for every parsed row, and each row's currency is looked up
        // by its stored id.
        CurrencyTable ct = new CurrencyTable(database);
        int aId = c.getInt(c.getColumnIndex(AccountsColumn.id));
        String aName = c.getString(c.getColumnIndex(AccountsColumn.name));
        int cId = c.getInt(c.getColumnIndex(AccountsColumn.currency));
        float aAmount = c.getFloat(c.getColumnIndex(AccountsColumn.amount));
        String aColor = c.getString(c.getColumnIndex(AccountsColumn.color));
        String aDocument = c.getString(c.getColumnIndex(AccountsColumn.document));
        int action = c.getInt(c.getColumnIndex(AccountsColumn.action));
        a.setId(aId);
        a.setName(aName);
        a.setCurrency(ct.getCurrency(cId));
        a.setAmount(aAmount);
        a.setColor(aColor);
        a.setDocument(aDocument);
        a.setAction(action);
        return a;
    }

    public static class AccountsColumn {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String currency = "Currency";
        public static final String amount = "Amount";
        public static final String color = "Color";
        public static final String document = "Document";
        public static final String action = "Action";
    }

    @Override
    public boolean hasEmptyDocument() {
        String where = AccountsColumn.document + equal + arg;
        // The document is bound as an argument; SQL equality never matches NULL, so rows with a
        // NULL document are not counted.
        String [] whereArgs = { "" };
        Cursor c = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
        boolean value = c.moveToFirst();
        c.close();
        return value;
    }

    @Override
    public boolean hasAction(int action) {
        String where = AccountsColumn.action + equal + arg;
        String [] whereArgs = {Integer.toString(action)};
        Cursor c = database.query(tableName, tableColumns, where, whereArgs, null, null, null);
        boolean value = c.moveToFirst();
        c.close();
        return value;
    }

    @Override
    public ArrayList<Account> getEmptyDocument(int rowCount) {
        ArrayList<Account> list = new ArrayList<>();
        String where = AccountsColumn.document + equal + arg;
        String [] whereArgs = { "" };
        Cursor c = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, Integer.toString(rowCount));
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                Account a = parse(c);
                // Invalid rows are dropped after the limit is applied, so fewer than rowCount
                // accounts can be returned even when more matching rows exist.
                if (a.isValid()) list.add(a);
                c.moveToNext();
            }
        }
        c.close();
        return list;
    }

    @Override
    public ArrayList<Account> getAction(int action, int rowCount) {
        ArrayList<Account> list = new ArrayList<>();
        String where = AccountsColumn.action + equal + arg;
        String [] whereArgs = { Integer.toString(action) };
        Cursor c = database.query(tableName, tableColumns, where, whereArgs,
                null, null, null, Integer.toString(rowCount));
        if (c.moveToFirst())
            for (int i = 0; i < c.getCount(); i++) {
                Account a = parse(c);
                if (a.isValid()) list.add(a);
                c.moveToNext();
            }
        c.close();
        return list;
    }

    public void refreshAmounts() {
        // Accounts marked deleted keep their stored amounts.
        ArrayList<Account> list = getAll(false);
        for (Account a : list) {
            refreshAmount(a);
        }
    }

    public void refreshAmount(Account a) {
        ReportTable rt = new ReportTable(database);
        // The amount is recomputed from ReportTable and then written back, so the Account object
        // and its row end up holding the same value.
        a.setAmount(rt.getAmount(a));
        updateAmount(a);
    }

}
