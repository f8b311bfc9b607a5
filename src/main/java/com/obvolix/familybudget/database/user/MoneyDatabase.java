/*
 * MoneyDatabase manages one user's budget SQLite file, which sits in a subfolder named by the
 * "user.directory" preference inside the app's database folder. open() seeds a missing file from
 * the bundled Money.db asset, gets a writable handle through the inner helper, and builds one
 * table wrapper per table around that shared handle. Before open() the wrapper getters return null
 * and the transaction methods have no handle to use. When the file's stored version is lower, the
 * helper's onUpgrade first walks the schema up one version at a time to VERSION. In these steps
 * category rows are matched against the reference categories read from InfoDatabase. Static
 * helpers copy database files byte for byte and merge two money databases through CloudManager.
 */
package com.obvolix.familybudget.database.user;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.table.AccountsTable;
import com.obvolix.familybudget.database.user.table.AutopayTable;
import com.obvolix.familybudget.database.user.table.CategoryItemsTable;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.database.user.table.CurrencyTable;
import com.obvolix.familybudget.database.user.table.ExchangeRateHistoryTable;
import com.obvolix.familybudget.database.user.table.ExchangeRateTable;
import com.obvolix.familybudget.database.user.table.LimitTable;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.database.user.table.ReportTable;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.CloudManager;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MoneyDatabase {

    /**
     * Money.db is also the asset name copyDataBase reads, and the ItemDb/ParentDb value that
     * updateTo9 writes for categories kept in the user's own database.
     */
    public static final String workDatabaseName = "Money.db";
    public static final String importDatabaseName = "Import.db";
    public static final String syncDatabaseName = "Sync.db";
    private String databaseName;
    private String databasePath;

    /**
     * onUpgrade has one step for each stored version from 1 to 14, so any file at one of those
     * versions is brought up to this value step by step.
     */
    private static final int VERSION = 15;
    /**
     * Stays null until open() succeeds; isOpen() checks it before close() and delete() touch it.
     */
    private SQLiteDatabase database;

    /**
     * delete() sets this to null, so close() after delete() skips the helper.
     */
    private MoneyDBHelper helper;

    private CategoryItemsTable categoryItemsTable;
    private AccountsTable accountsTable;
    private CurrencyTable currencyTable;
    private ReportTable reportTable;
    private ExchangeRateTable exchangeRateTable;
    private ExchangeRateHistoryTable exchangeRateHistoryTable;
    private PreferenceTable preferenceTable;
    private LimitTable limitTable;
    private AutopayTable autopayTable;
    private CategoryTable categoryTable;

    private Context context;

    /**
     * Six fixed decimals with '.' as the separator whatever the device locale; for example -12.5
     * is formatted as "-12.500000". Upgrade step 3 uses it to rewrite Report.Sum.
     */
    private DecimalFormat dec6;

    /**
     * The work database name only locates the app's database folder; the result is <database
     * folder>/<storageDirectory>/<databaseName>, for example <database folder>/u1/Sync.db for
     * "u1". No folder is created here; copyDataBase creates the parent folders when it seeds the
     * file.
     */
    public static File createDatabasePath(Context context, String storageDirectory, String databaseName) {
        File uf = context.getDatabasePath(MoneyDatabase.workDatabaseName);
        File dir = uf.getParentFile();
        File dir2 = new File(dir, storageDirectory);
        File db = new File(dir2, databaseName);
        return db;
    }

    /**
     * Nothing is opened here. The name is passed to the helper unchanged, and open() later uses
     * the helper's name as a file path, so the static factories pass full paths.
     */
    public MoneyDatabase(Context context, String databaseName) {
        this.context = context;
        helper = new MoneyDBHelper(context, databaseName, null, VERSION);

        DecimalFormatSymbols dot = new DecimalFormatSymbols();
        dot.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000",dot);
    }

    /**
     * Reads the current user directory on each call, so the path follows any change to
     * "user.directory" made since the last instance.
     */
    public static MoneyDatabase getWorkInstance(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String dir = pref.getString("user.directory","");
        File db = createDatabasePath(context, dir, workDatabaseName);
        return new MoneyDatabase(context, db.getPath());
    }

    /**
     * Same folder as the work instance; only the file name differs.
     */
    public static MoneyDatabase getSyncInstance(Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        String dir = pref.getString("user.directory","");
        File db = createDatabasePath(context, dir, syncDatabaseName);
        return new MoneyDatabase(context, db.getPath());
    }

    /**
     * A missing file is first filled from the bundled Money.db asset, so the empty onCreate only
     * runs when the copied file reports version 0; the asset's stored version decides how many
     * upgrade steps run. If the copy fails, open() fails and a later open() tries the copy again.
     */
    public void open() throws SQLException {
        File db = new File(helper.getDatabaseName());
        if (!db.exists()) {
            helper.copyDataBase();

        }
        // copyDataBase prints its errors instead of throwing them, so the file's existence is the
        // only sign here that the copy worked.
        if (!db.exists()) throw new SQLException("Could not copy " + workDatabaseName + " from assets");
        // Any onUpgrade steps run inside this call, before the wrappers are built.
        database = helper.getWritableDatabase();

        // The wrappers keep the handle they are given, so they are rebuilt on every open() and
        // must not be used after close().
        init(database);
    }

    /**
     * Both steps are guarded, so this can be called before open() or after delete().
     */
    public void close() {
        if (isOpen()) database.close();
        if (helper != null) helper.close();
    }

    /**
     * The handle is closed before the file is removed; afterwards this instance cannot reopen the
     * file, because the helper is gone.
     */
    public void delete() {
        if (isOpen()) database.close();
        if (helper != null) {
            File db = new File(helper.getDatabaseName());
            helper.close();
            helper = null;
            db.delete();
        }
    }

    public Context getContext() {
        return context;
    }

    private void init(SQLiteDatabase db) {
        this.categoryItemsTable = new CategoryItemsTable(db);
        this.accountsTable = new AccountsTable(db);
        this.currencyTable = new CurrencyTable(db);
        this.reportTable = new ReportTable(db);
        this.exchangeRateTable = new ExchangeRateTable(db);
        this.exchangeRateHistoryTable = new ExchangeRateHistoryTable(db);
        this.limitTable = new LimitTable(db);
        this.preferenceTable = new PreferenceTable(db);
        this.autopayTable = new AutopayTable(db);
        this.categoryTable = new CategoryTable(db);
    }

    public CategoryItemsTable getCategoryItemsTable() {
        return categoryItemsTable;
    }

    public AccountsTable getAccountsTable() {
        return accountsTable;
    }

    public CurrencyTable getCurrencyTable() {
        return currencyTable;
    }

    public ReportTable getReportTable() {
        return reportTable;
    }

    public ExchangeRateTable getExchangeRateTable() {
        return exchangeRateTable;
    }

    public ExchangeRateHistoryTable getExchangeRateHistoryTable() {
        return exchangeRateHistoryTable;
    }

    public PreferenceTable getPreferenceTable() {
        return preferenceTable;
    }

    public LimitTable getLimitTable() {
        return limitTable;
    }

    public AutopayTable getAutopayTable() {
        return autopayTable;
    }

    public CategoryTable getCategoryTable() {
        return categoryTable;
    }

    public void beginTransaction() {
        database.beginTransaction();
    }

    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    public void endTransaction() {
        database.endTransaction();
    }

    public boolean isOpen() {
        return (database != null && database.isOpen());
    }

    /**
     * Matches any sqlite_master entry with that name, because the type is not filtered: a view or
     * index of the same name also counts. It takes the handle as a parameter so it can run on the
     * handle onUpgrade receives.
     */
    public boolean isHaveTable(String tableName, SQLiteDatabase db) {
        Cursor c = db.query("sqlite_master", new String[]{"name"}, "name = ?",
                new String[]{tableName}, null, null, null);
        boolean result = c.moveToFirst();
        c.close();
        return result;
    }

    /**
     * Copies the current user's Money.db, not necessarily this instance's file, to dst/fileName,
     * overwriting any file already there. The returned message starts as the failure text and
     * stays that way when the source is missing or an IOException occurs. On success it becomes
     * the success text plus the folder path, not the file path. If dst is not writable, the
     * cannot-write text is both shown as a toast and returned.
     */
    public String exportDatabase(File dst, String fileName) {

        String mes = context.getResources().getString(R.string.toastExportedBad);
        try {
            // читаем имя БД
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            String dir = sharedPreferences.getString("user.directory", "");
            File sf = MoneyDatabase.createDatabasePath(getContext(), dir, MoneyDatabase.workDatabaseName);
            // если БД файл существует
            if (sf.exists()) {
                FileInputStream inStream = new FileInputStream(sf);
                try {
                File df = new File(dst, fileName);
                if (dst.canWrite()) {
                    FileOutputStream outStream = new FileOutputStream(df, false);
                    try {
                        byte[] buffer = new byte[1024];
                        int length;
                        // read() returns -1 at end of file, which ends the loop; each pass writes
                        // only the bytes actually read.
                        while ((length = inStream.read(buffer)) > 0) {
                            outStream.write(buffer, 0, length);
                        }
                        outStream.flush();
                    } finally {
                        outStream.close();
                    }

                    mes = context.getResources().getString(R.string.toastExportedGood) + " ";
                    mes += dst.getPath();
                } else {
                    mes = context.getResources().getString(R.string.toastCantWriteToFolder);
                    Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
                }
                } finally {
                    inStream.close();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mes;
    }

    /**
     * Writes nothing when the target's parent folder is not writable, and only prints an
     * IOException. Callers get no result, so they cannot tell whether the copy happened.
     */
    public static void copyDatabase(File fromFile, File toFile) {
        try {
            FileInputStream inStream = new FileInputStream(fromFile);
            try {
            File df = toFile;
            if (df.getParentFile().canWrite()) {
                FileOutputStream outStream = new FileOutputStream(df, false);
                try {
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inStream.read(buffer)) > 0) {
                        outStream.write(buffer, 0, length);
                    }
                    outStream.flush();
                } finally {
                    outStream.close();
                }

            }
            } finally {
                inStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the reference categories for the device language first, then opens both databases,
     * creating a file from the asset if it is missing, and gives each CategoryTable the same
     * reference list before collecting. Categories are handled before accounts. Category creations
     * are transferred twice, once with the work database as the first argument and once with the
     * databases swapped; changes are then transferred and both tables are collected again. After
     * that, accounts from the export database are merged into the work database, the export
     * database's account amounts are refreshed, and all three databases are closed.
     */
    public static void mergeDatabase(File workDb, File exportDb, Context context) {
        InfoDatabase idb = new InfoDatabase(context);
        idb.open();
        idb.categoryTable().collect(Locale.getDefault().getLanguage());

        // перезаливаем обе базы
        MoneyDatabase myDb = new MoneyDatabase(context, workDb.getPath());
        myDb.open();
        myDb.getCategoryTable().setInfos(idb.categoryTable().getCategories());
        myDb.getCategoryTable().collect();
        MoneyDatabase exportDB = new MoneyDatabase(context, exportDb.getPath());
        exportDB.open();
        exportDB.getCategoryTable().setInfos(idb.categoryTable().getCategories());
        exportDB.getCategoryTable().collect();

        // The manager is built around the export database, while each transfer call names its two
        // databases explicitly.
        CloudManager cloudManager = new CloudManager(context, exportDB);

        cloudManager.transferCreationCategories(myDb, exportDB);

        cloudManager.transferCreationCategories(exportDB, myDb);
        cloudManager.transferChangeCategories(exportDB, myDb);
        exportDB.getCategoryTable().collect();
        myDb.getCategoryTable().collect();

        cloudManager.mergeConstAccounts(exportDB, myDb);
        cloudManager.transferNewAccounts(exportDB, myDb);

        exportDB.getAccountsTable().refreshAmounts();

        idb.close();
        myDb.close();
        exportDB.close();
    }

    /**
     * A non-static inner class, so its upgrade steps can use the outer dec6 and isHaveTable.
     */
    public class MoneyDBHelper extends SQLiteOpenHelper {

        final String LOG_TAG = "myLogs";

        private Context context;

        public MoneyDBHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        /**
         * Left empty because the schema comes from the asset that open() copies in; the framework
         * calls this only for a file whose stored version is 0.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // With write-ahead logging off, committed changes are written to the main file rather
            // than a separate -wal file, so the byte copies in exportDatabase and copyDatabase see
            // them in that file.
            db.disableWriteAheadLogging();
        }

        /**
         * Each pass applies the change that takes the schema from version to version + 1. For
         * example, a stored version of 12 runs the preference move (12), then updateTo14 (13),
         * then updateTo15 (14), and stops at 15. SQLiteOpenHelper runs this inside its own
         * transaction, so a failing step rolls back every step of this upgrade.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            int version = oldVersion;
            while (version < newVersion) {
                if (version == 1) {
                    String SQL_CREATE_TABLE = "ALTER TABLE CategoryItems ADD [Deleted] BOOLEAN;";
                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 2) {
                    String SQL_CREATE_TABLE = "CREATE TABLE [ExchangeRateHistory] (" +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "   [Date] DATE," +
                            "   [MainCurrencyId] INTEGER," +
                            "   [CurrencyId] INTEGER," +
                            "   [Rate] FLOAT);";
                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 3) {
                    // Version 3 adds Report.ConvertSum and fills it for every existing row: Sum
                    // multiplied by the rate of the row's account currency against the main
                    // currency.
                    String SQL_CREATE_TABLE = "ALTER TABLE Report ADD [ConvertSum] FLOAT;";
                    db.execSQL(SQL_CREATE_TABLE);
                    Account mainAccount = new Account();
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this.context);
                    Currency mainCurrency = new Currency();
                    // The main currency id still lives in SharedPreferences at this step and falls
                    // back to 5. If no Currency row has that id, the main currency keeps a
                    // default-constructed Currency.
                    String id = Integer.toString(sp.getInt("main.currency.id", 5));
                    String[] params = new String[]{id};
                    String[] columns = new String[]{"_id", "Name", "Code", "IsUsing"};
                    Cursor c1 = db.query("Currency", columns, "_id = ?", params, null, null, "Code");
                    if (c1.moveToFirst()) {
                        mainCurrency.setId(c1.getInt(c1.getColumnIndex(columns[0])));
                        mainCurrency.setName(c1.getString(c1.getColumnIndex(columns[1])));
                        mainCurrency.setCode(c1.getString(c1.getColumnIndex(columns[2])));
                        mainCurrency.setUsing(c1.getInt(c1.getColumnIndex(columns[3])) > 0);
                    }
                    c1.close();
                    mainAccount.setCurrency(mainCurrency);

                    List<Currency> currencyList = new ArrayList<>();
                    Cursor cursor = db.query("Currency", columns, null, null, null, null, columns[1]);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            Currency currency = new Currency();
                            currency.setId(cursor.getInt(cursor.getColumnIndex(columns[0])));
                            currency.setName(cursor.getString(cursor.getColumnIndex(columns[1])));
                            currency.setCode(cursor.getString(cursor.getColumnIndex(columns[2])));
                            currency.setUsing(cursor.getInt(cursor.getColumnIndex(columns[3])) > 0);
                            // Only currencies flagged IsUsing are kept, so an account is given a
                            // Currency object only when its currency is in use.
                            if (currency.isUsing()) {
                                currencyList.add(currency);
                            }

                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    List<Account> accounts = new ArrayList<>();

                    // читаем список счетов
                    String sql = "SELECT Accounts._id, Accounts.Name, Accounts.Currency, Accounts.Amount, Accounts.Color, Currency.Code" +
                            " FROM Accounts, Currency WHERE Accounts.Currency = Currency._id;";
                    // The inner join leaves out accounts whose Currency id has no matching
                    // Currency row.
                    cursor = db.rawQuery(sql, null);
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            int _id = cursor.getInt(cursor.getColumnIndex("_id"));
                            String name = cursor.getString(cursor.getColumnIndex("Name"));
                            String currencyName = cursor.getString(cursor.getColumnIndex("Code"));
                            float amount = cursor.getFloat(cursor.getColumnIndex("Amount"));
                            int currencyId = cursor.getInt(cursor.getColumnIndex("Currency"));
                            String color = cursor.getString(cursor.getColumnIndex("Color"));

                            // формируем объект
                            Account account = new Account();
                            account.setId(_id);
                            account.setName(name);
                            account.setAmount(amount);
                            account.setCurrencyName(currencyName);
                            account.setCurrencyId(currencyId);
                            account.setColor(color);

                            for (int j = 0; j < currencyList.size(); j++) {
                                Currency currency = currencyList.get(j);
                                if (currencyId == currency.getId()) {
                                    account.setCurrency(currency);
                                }
                            }
                            cursor.moveToNext();
                            accounts.add(account);
                        }
                    }
                    cursor.close();

                    columns = new String[]{"_id", "MainCurrencyId", "CurrencyId", "Rate", "RateDate", "UserRate", "UserRateDate", "Delta"};

                    for (int i = 0; i < accounts.size(); i++) {

                        Account account = accounts.get(i);
                        ExchangeRate rate = new ExchangeRate();
                        rate.setMainCurrencyId(mainAccount.getCurrency().getId());
                        rate.setCurrencyId(account.getCurrency().getId());

                        int currencyId = rate.getMainCurrencyId();
                        int currencyToId = rate.getCurrencyId();

                        params = new String[]{Integer.toString(currencyId), Integer.toString(currencyToId)};

                        // The rate row is keyed by the main and the account currency ids; if none
                        // exists, the rate carries only those two ids before selectRate() is
                        // called.
                        Cursor c = db.query("ExchangeRate", columns, "MainCurrencyId = ? AND CurrencyId = ?", params, null, null, columns[1]);

                        if (c.moveToFirst()) {
                            int _id = c.getInt(c.getColumnIndex(columns[0]));
                            int _currencyId = c.getInt(c.getColumnIndex(columns[1]));
                            int _currencyToId = c.getInt(c.getColumnIndex(columns[2]));
                            float _rate = c.getFloat(c.getColumnIndex(columns[3]));
                            String _rateDate = c.getString(c.getColumnIndex(columns[4]));
                            float _userRate = c.getFloat(c.getColumnIndex(columns[5]));
                            String _userRateDate = c.getString(c.getColumnIndex(columns[6]));
                            float _delta =  c.getFloat(c.getColumnIndex(columns[7]));

                            rate.setId(_id);
                            rate.setMainCurrencyId(_currencyId);
                            rate.setCurrencyId(_currencyToId);
                            rate.setNetRate(_rate);
                            rate.setNetRateDate(_rateDate);
                            rate.setUserRate(_userRate);
                            rate.setUserRateDate(_userRateDate);
                            rate.setDelta(_delta);
                        }

                        c.close();
                        rate.selectRate();
                        account.setRate(rate);
                    }

                    // читаем список операций
                    List<Operation> operations = new ArrayList<>();
                    String accountId = Integer.toString(mainAccount.getId());
                    columns = new String[]{"_id", "AccountId", "Date", "CategoryId", "Sum", "Comment", "Time", "ConvertSum"};
                    cursor = db.query("Report", columns, null, null, null, null, "Date, _id");
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            // Positional reads follow the order of the columns array above: _id,
                            // AccountId, Date, CategoryId, Sum, Comment, Time.
                            int _id = cursor.getInt(0);
                            int _accountId = cursor.getInt(1);
                            String _date = cursor.getString(2);
                            int _categoryId = cursor.getInt(3);
                            float _sum = cursor.getFloat(4);
                            String _comment = cursor.getString(5);
                            long _time = cursor.getLong(6);

                            Operation op = new Operation();

                            // Links each operation to the loaded account whose id matches its
                            // AccountId; the account's rate drives the conversion below.
                            for (int j = 0; j < accounts.size(); j++) {
                                Account acc = accounts.get(j);
                                if (_accountId == acc.getId()) {
                                    op.setAccount(acc);
                                }
                            }

                            op.setId(_id);
                            op.setDate(_date);
                            Category category = new Category();
                            category.setItemId(_categoryId);
                            op.setCategory(category);
                            // The expense flag follows the sign of Sum; for example -100 marks an
                            // expense.
                            op.setExpense(_sum < 0);
                            op.setSum(_sum);
                            op.setComment(_comment);
                            op.setTime(_time);

                            operations.add(op);
                            cursor.moveToNext();
                        }
                    }
                    cursor.close();

                    for (int i = 0; i < operations.size(); i++) {
                        Operation o = operations.get(i);
                        ExchangeRate rate = o.getAccount().getRate();
                        float amount = rate.getRate();
                        // For example, a Sum of -100 with an account rate of 0.5 gives a
                        // ConvertSum of -50.
                        o.setConvertSum(o.getSum() * amount);
                    }

                    // Nested in the helper's upgrade transaction, so these updates commit only
                    // together with the rest of the upgrade.
                    try {
                        db.beginTransaction();
                        for (int i = 0; i < operations.size(); i++) {
                            Operation operation = operations.get(i);
                            // кладем поля в Content Values
                            ContentValues cv = new ContentValues();

                            cv.put(columns[1], operation.getAccountId());
                            cv.put(columns[2], operation.getDate());
                            cv.put(columns[3], operation.getCategoryId());
                            // Every column listed in columns is written back for each row, with
                            // Sum rewritten as dot-separated text with six decimals and ConvertSum
                            // added.
                            cv.put(columns[4], dec6.format(operation.getSum()));
                            cv.put(columns[5], operation.getComment());
                            cv.put(columns[6], operation.getTime());
                            cv.put(columns[7], operation.getConvertSum());
                            // update in DB
                            db.update("Report", cv, "_id = ?",
                                    new String[]{Integer.toString(operation.getId())});
                        }

                        db.setTransactionSuccessful();
                    } finally {
                        db.endTransaction();
                    }

                } else if (version == 4) {
                    String SQL_CREATE_TABLE = "CREATE TABLE [ExpenseLimit] (" +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "   [parentId] INTEGER," +
                            "   [periodType] INTEGER," +
                            "   [periodStart] DATE," +
                            "   [periodEnd] DATE," +
                            "   [accountId] INTEGER," +
                            "   [categoryId] INTEGER," +
                            "   [planSum] FLOAT," +
                            "   [factSum] FLOAT);";

                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 5) {
                    String SQL_CREATE_TABLE = "CREATE TABLE [Preferences] (" +
                            "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "   [Name] TEXT(50)," +
                            "   [Type] TEXT(10)," +
                            "   [Value] TEXT);";

                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 6) {
                    String SQL_CREATE_TABLE = "CREATE TABLE [Autopay] (" +
                            "   [_id] INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "   [Parent] INTEGER," +
                            "   [Account] INTEGER," +
                            "   [Category] INTEGER," +
                            "   [Sum] FLOAT," +
                            "   [Period] INTEGER," +
                            "   [Day] INTEGER," +
                            "   [NextTime] DATETIME);";

                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 7) {
                    // Version 7 drops the Autopay table created at step 6, together with its rows,
                    // and recreates it with LastDate and LastTime instead of NextTime.
                    String SQL_CREATE_TABLE = "DROP TABLE Autopay;";
                    db.execSQL(SQL_CREATE_TABLE);
                    SQL_CREATE_TABLE = "CREATE TABLE [Autopay] (" +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "   [Parent] INTEGER," +
                            "   [Account] INTEGER," +
                            "   [Category] INTEGER," +
                            "   [Sum] FLOAT," +
                            "   [Period] INTEGER," +
                            "   [Day] INTEGER," +
                            "   [LastDate] DATETIME," +
                            "   [LastTime] INTEGER);";
                    db.execSQL(SQL_CREATE_TABLE);
                } else if (version == 8) {
                    // An existing Category table is dropped before the new one is created, and
                    // updateTo9 then refills it from CategoryItems.
                    if (isHaveTable("Category", db)) {
                        String sqlDeleteTable = "DROP TABLE Category;";
                        db.execSQL(sqlDeleteTable);
                    }
                    String SQL_CREATE_TABLE = "CREATE TABLE [Category] (" +
                            "  [_id] INTEGER PRIMARY KEY AUTOINCREMENT," +
                            "   [Name] TEXT(50)," +
                            "   [ItemId] INTEGER," +
                            "   [ItemDb] TEXT(20)," +
                            "   [ParentId] INTEGER," +
                            "   [ParentDb] TEXT(20)," +
                            "   [Color] TEXT(10)," +
                            "   [Icon] TEXT(40)," +
                            "   [Expense] BOOLEAN," +
                            "   [Income] BOOLEAN," +
                            "   [Deleted] BOOLEAN);";

                    db.execSQL(SQL_CREATE_TABLE);

                    updateTo9(db);
                } else if (version == 9) {
                    // Each step from 9 to 11 adds a column that records which database a category
                    // id belongs to, then fills it through the matching updateTo method.
                    String SQL_CREATE_TABLE = "ALTER TABLE Report ADD [CategoryDb] TEXT(20);";
                    db.execSQL(SQL_CREATE_TABLE);

                    updateTo10(db);
                } else if (version == 10) {
                    String SQL_CREATE_TABLE = "ALTER TABLE Autopay ADD [CategoryDb] TEXT(20);";
                    db.execSQL(SQL_CREATE_TABLE);

                    updateTo11(db);
                } else if (version == 11) {
                    String SQL_CREATE_TABLE = "ALTER TABLE ExpenseLimit ADD [categoryDb] TEXT(20);";
                    db.execSQL(SQL_CREATE_TABLE);

                    updateTo12(db);
                } else if (version == 12) {

                    // Version 12 moves three settings from SharedPreferences into the new
                    // Preferences table and removes each key it moves; main.currency.id is moved
                    // only when it is present and not 0.
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    SharedPreferences.Editor ed = preferences.edit();
                    PreferenceTable preferenceTable = new PreferenceTable(db);
                    if (preferences.contains("main.currency.id")) {
                        int mainCurrencyId = preferences.getInt("main.currency.id", 0);
                        if (mainCurrencyId != 0) {
                            preferenceTable.putInt("main.currency.id", mainCurrencyId);
                            ed.remove("main.currency.id");
                        }
                    }
                    if (preferences.contains("main.color")) {
                        String mainColor = preferences.getString("main.color", context.getResources().getString(R.string.mainColor));
                        preferenceTable.putString("main.color", mainColor);
                        ed.remove("main.color");
                    }
                    if (preferences.contains("first.run")) {
                        boolean firstRun = preferences.getBoolean("first.run", false);
                        preferenceTable.putBoolean("first.run", firstRun);
                        ed.remove("first.run");
                    }

                    // apply() saves the removals in the background; the keys are removed whether
                    // or not the database upgrade later commits.
                    ed.apply();

                } else if (version == 13) {
                    updateTo14(db);
                } else if (version == 14) {
                    updateTo15(db);
                }
                version++;
            }

            Log.v(LOG_TAG, "OnUpgrade loaded");
        }

        /**
         * The bundled asset always replaces the target file. Parent folders, such as the user
         * directory subfolder, are created first. Errors are only printed; a partly written file
         * is removed.
         */
        public void copyDataBase() {
            try {

                // Open your local db as the input stream
                InputStream dataBase = context.getAssets().open(workDatabaseName);
                try {
                // Open the empty db as the output stream
                File file = new File(getDatabaseName());
                File dir = file.getParentFile();
                dir.mkdirs();
                OutputStream outStream = new FileOutputStream(file, false);
                try {
                    // transfer bytes from the inputData file to the outputData file
                    byte[] buffer = new byte[1024];
                    int length;
                    while ((length = dataBase.read(buffer)) > 0) {
                        outStream.write(buffer, 0, length);
                    }
                    outStream.flush();
                } finally {
                    // Close the streams
                    outStream.close();
                }
                } finally {
                    dataBase.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Removing the partial file makes open()'s existence check fail, instead of
                // letting the helper open a broken file.
                new File(getDatabaseName()).delete();
            }
        }

        /**
         * Copies CategoryItems into the new Category table, keeping only rows that differ from the
         * reference categories of the device language.
         */
        private void updateTo9(SQLiteDatabase db) {
            // читаем полную таблицу категорий
            InfoDatabase idb = new InfoDatabase(context);
            idb.open();
            idb.categoryTable().collect(Locale.getDefault().getLanguage());
            ArrayList<Category> all = idb.categoryTable().getCategories();
            idb.close();

            // перегоняем те, что в личной базе
            ArrayList<Category> categories = new ArrayList<>();
            Cursor cursor = db.query("CategoryItems", CategoryItemsTable.tableColumns, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    // CategoryItemsTable.tableColumns is read by position: item id, name, parent
                    // id, color, icon, then the expense, income and deleted flags.
                    int itemId = cursor.getInt(cursor.getColumnIndex(CategoryItemsTable.tableColumns[0]));
                    String name = cursor.getString(cursor.getColumnIndex(CategoryItemsTable.tableColumns[1]));
                    int parentId = cursor.getInt(cursor.getColumnIndex(CategoryItemsTable.tableColumns[2]));
                    String colorString = cursor.getString(cursor.getColumnIndex(CategoryItemsTable.tableColumns[3]));
                    String icon = cursor.getString(cursor.getColumnIndex(CategoryItemsTable.tableColumns[4]));
                    boolean expense = cursor.getInt(cursor.getColumnIndex(CategoryItemsTable.tableColumns[5])) > 0;
                    boolean income = cursor.getInt(cursor.getColumnIndex(CategoryItemsTable.tableColumns[6])) > 0;
                    boolean deleted = cursor.getInt(cursor.getColumnIndex(CategoryItemsTable.tableColumns[7])) > 0;

                    Category category = new Category();

                    category.setItemId(itemId);
                    category.setName(name);
                    category.setParentId(parentId);
                    category.setUnitDepth(0);
                    category.setColorString(colorString);
                    category.setIcon(icon);
                    category.setExpense(expense);
                    category.setIncome(income);
                    category.setDeleted(deleted);

                    categories.add(category);
                    cursor.moveToNext();
                }
            }
            cursor.close();

            // ищем одноименные из информационной (их можно изъять из личной базы)
            ArrayList<Category> existCategories = new ArrayList<>();
            for (Category sc : categories) {
                for (Category c : all) {
                    // Categories that isTop() reports must match a reference category on id, name,
                    // icon, color and both flags; other categories only on id, name and flags. A
                    // deleted category never matches, so it is always kept.
                    if (sc.isTop()) {
                        if (sc.getItemId() == c.getItemId()
                                && sc.getName().equals(c.getName())
                                && sc.getIcon().equals(c.getIcon())
                                && sc.getColorString().equals(c.getColorString())
                                && sc.isExpense() == c.isExpense()
                                && sc.isIncome() == c.isIncome() && !sc.isDeleted()) {
                            existCategories.add(sc);
                            break;
                        }
                    } else {
                        if (sc.getItemId() == c.getItemId()
                                && sc.getName().equals(c.getName())
                                && sc.isExpense() == c.isExpense()
                                && sc.isIncome() == c.isIncome() && !sc.isDeleted()) {
                            existCategories.add(sc);
                            break;
                        }
                    }
                }
            }

            for (Category c : existCategories) {
                categories.remove(c);
            }

            // для оставшихся ставим основной базой личную
            for (Category category : categories) {
                category.setItemDb(MoneyDatabase.workDatabaseName);
                category.setParentDb(MoneyDatabase.workDatabaseName);
            }

            // проверяем, есть ли вдруг в информационной базе
            for (Category category : categories) {
                for (Category c : all) {
                    if (category.getItemId() == c.getItemId()) {
                        category.setItemDb("Info.db");
                        break;
                    }
                }
            }

            // проверяем, есть ли вдруг в информационной базе
            for (Category category : categories) {
                for (Category c : all) {
                    if (category.getParentId() == c.getParentId()) {
                        category.setParentDb("Info.db");
                        break;
                    }
                }
            }

            // пишем обновленный набор
            String[] columns = CategoryTable.tableColumns;
            // Positions 1 to 10 of CategoryTable.tableColumns are written; position 0 is not, so
            // the row id comes from the table.
            for (Category category : categories) {
                // кладем поля в Content Values
                ContentValues cv = new ContentValues();
                cv.put(columns[1], category.getName());
                cv.put(columns[2], category.getItemId());
                cv.put(columns[3], category.getItemDb());
                cv.put(columns[4], category.getParentId());
                cv.put(columns[5], category.getParentDb());
                cv.put(columns[6], category.getColorString());
                cv.put(columns[7], category.getIcon());
                cv.put(columns[8], category.isExpense());
                cv.put(columns[9], category.isIncome());
                cv.put(columns[10], category.isDeleted());
                // Вставляем запись
                db.insert("Category", null, cv);
            }
        }

        /**
         * Fills Report.CategoryDb from the Category table that step 8 built.
         */
        private void updateTo10(SQLiteDatabase db) {
            // перегоняем табличку категорий в правилный вид
            CategoryTable table = new CategoryTable(db);

            InfoDatabase idb = new InfoDatabase(context);
            idb.open();
            idb.categoryTable().collect(Locale.getDefault().getLanguage());
            ArrayList<Category> all = idb.categoryTable().getCategories();
            idb.close();

            table.setInfos(all);
            table.collect();
            ArrayList<Category> categories = new ArrayList<>(table.getAll(false));

            String untable = new ReportTable(db).getTableName();
            // апдейтим Report
            // сначала все как есть ставим в инфо
            ContentValues cv = new ContentValues();
            // Every row is first set to Info.db; then each user category overwrites the rows with
            // its item id. For example, a Report row with CategoryId 42 gets Money.db if the user
            // category with ItemId 42 has ItemDb Money.db, and stays Info.db if there is no user
            // category with that id.
            cv.put("CategoryDb", "Info.db");
            db.update(untable, cv, null, null);
            // потом юзверьские по их месту
            for (Category c : categories) {
                cv = new ContentValues();
                cv.put("CategoryDb", c.getItemDb());
                db.update(untable, cv, "CategoryId = ?", new String[]{Integer.toString(c.getItemId())});
            }
        }

        /**
         * Unlike updateTo10, there is no blanket default, so Autopay rows whose Category matches
         * no user category keep NULL in the new CategoryDb column.
         */
        private void updateTo11(SQLiteDatabase db) {
            CategoryTable table = new CategoryTable(db);

            InfoDatabase idb = new InfoDatabase(context);
            idb.open();
            idb.categoryTable().collect(Locale.getDefault().getLanguage());
            ArrayList<Category> all = idb.categoryTable().getCategories();
            idb.close();

            table.setInfos(all);
            table.collect();
            ArrayList<Category> categories = new ArrayList<>(table.getAll(false));

            for (Category c : categories) {
                ContentValues cv = new ContentValues();
                cv.put("CategoryDb", c.getItemDb());
                db.update("Autopay", cv, "Category = ?", new String[]{Integer.toString(c.getItemId())});
            }
        }

        /**
         * Same pattern for ExpenseLimit, which uses lower-case categoryId/categoryDb; rows that
         * match no user category keep NULL.
         */
        private void updateTo12(SQLiteDatabase db) {
            CategoryTable table = new CategoryTable(db);

            InfoDatabase idb = new InfoDatabase(context);
            idb.open();
            idb.categoryTable().collect(Locale.getDefault().getLanguage());
            ArrayList<Category> all = idb.categoryTable().getCategories();
            idb.close();

            table.setInfos(all);
            table.collect();
            ArrayList<Category> categories = new ArrayList<>(table.getAll(false));

            for (Category c : categories) {
                ContentValues cv = new ContentValues();
                cv.put("categoryDb", c.getItemDb());
                db.update("ExpenseLimit", cv, "categoryId = ?", new String[]{Integer.toString(c.getItemId())});
            }
        }

        private void updateTo14(SQLiteDatabase db) {
            // ALTER TABLE ADD without a default leaves NULL in existing rows, so each new Document
            // column is then set to the empty string in all rows of its table.
            String SQL_CREATE_TABLE = "ALTER TABLE Accounts ADD [Document] TEXT(100);";
            db.execSQL(SQL_CREATE_TABLE);
            ContentValues cv = new ContentValues();
            cv.put("Document", "");
            db.update("Accounts", cv, null, null);

            SQL_CREATE_TABLE = "ALTER TABLE Category ADD [Document] TEXT(100);";
            db.execSQL(SQL_CREATE_TABLE);
            cv = new ContentValues();
            cv.put("Document", "");
            db.update("Category", cv, null, null);

            SQL_CREATE_TABLE = "ALTER TABLE Report ADD [Document] TEXT(100);";
            db.execSQL(SQL_CREATE_TABLE);
            cv = new ContentValues();
            cv.put("Document", "");
            db.update("Report", cv, null, null);
        }

        private void updateTo15(SQLiteDatabase db) {
            // DEFAULT 0 makes existing rows read 0, so no follow-up update is needed here.
            String SQL_CREATE_TABLE = "ALTER TABLE Accounts ADD [Action] INTEGER DEFAULT 0;";
            db.execSQL(SQL_CREATE_TABLE);

            SQL_CREATE_TABLE = "ALTER TABLE Category ADD [Action] INTEGER DEFAULT 0;";
            db.execSQL(SQL_CREATE_TABLE);

            SQL_CREATE_TABLE = "ALTER TABLE Report ADD [Action] INTEGER DEFAULT 0;";
            db.execSQL(SQL_CREATE_TABLE);
        }

        /**
         * Overriding with an empty body replaces SQLiteOpenHelper's default, which throws on
         * downgrade, so a file with a higher stored version opens with its schema unchanged.
         */
        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

    }
}
