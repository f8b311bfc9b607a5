/*
 * Reads and writes the money operations kept in the Report table and keeps each account's Amount
 * column in the Accounts table in step with them. Read methods query rows and turn each one into
 * an Operation through parse. parse links it to the Account objects loaded from AccountsTable and
 * to a matching Category from the caller's list. Most list readers then drop rows whose Action is
 * 2 through filterDeleted. Write methods first change the in-memory Account balance by the
 * operation's sum, then write the account row and the report row, mostly together in one
 * transaction. The sync methods (importCloud, insertFromCloud, updateFromCloud, getEmptyDocument,
 * getAction) work through the Document and Action columns.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.object.Operation;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class ReportTable implements ReportCloudLogic {

	public final static String tableName = "Report";
	/**
	 * Column list passed to every query(...) call here; parse looks columns up by name, so their
	 * order here does not matter to it.
	 */
	private final String[] tableColumns = new String[] { 
			ReportColumn.id, 
			ReportColumn.accountId, 
			ReportColumn.date, 
			ReportColumn.categoryId,
			ReportColumn.sum, 
			ReportColumn.comment, 
			ReportColumn.time, 
			ReportColumn.convertSum, 
			ReportColumn.categoryDb, 
			ReportColumn.document,
			ReportColumn.action
	};

	private SQLiteDatabase database;
	/**
	 * SQL fragments used to build WHERE clauses such as "CategoryId = ? AND CategoryDb = ?" in
	 * moveCategory.
	 */
	private String and = " AND ";
	private String equal = " = ";
	private String notEqual = " != ";
	private String arg = "?";
	/**
	 * Formatter used for every Sum and ConvertSum this class writes, so amounts are stored as text
	 * with exactly six decimals.
	 */
	private DecimalFormat dec6;

	public ReportTable(SQLiteDatabase database) {
		this.database = database;
		// The separator is forced to '.' so a locale whose decimal mark is a comma still writes
		// 12.5 as "12.500000" and not "12,500000".
		DecimalFormatSymbols dec = new DecimalFormatSymbols();
		dec.setDecimalSeparator('.');
		dec6 = new DecimalFormat("0.000000", dec);
		
	}
	
	public String[] getTableColumns() {
		return tableColumns;
	}


	/**
	 * Returns operations dated from dateLeft to dateRight, both ends included, ordered by Date
	 * then Time; an account id of 0 means all accounts. Dates are compared as text by BETWEEN,
	 * which matches calendar order for the yyyy-mm-dd form that getOldestOperationDate parses.
	 */
	public ArrayList<Operation> get(String dateLeft, String dateRight, Account account, ArrayList<Category> categories) {

		ArrayList<Operation> operations = new ArrayList<>();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);
		
		String sqlSelect = "Date BETWEEN ? AND ? ";
		String[] sqlArgs = { dateLeft, dateRight };
		if (account.getId() != 0) {
			sqlArgs = new String[] { Integer.toString(account.getId()), dateLeft, dateRight };
			sqlSelect = "AccountId = ? AND Date BETWEEN ? AND ? ";
		}

		Cursor cursor = database.query(tableName, tableColumns, sqlSelect, sqlArgs, null, null, "Date, Time");

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				Operation operation = parse(cursor, accounts, categories);
				// Operations whose linked account is flagged deleted are skipped here;
				// filterDeleted then drops rows with Action 2.
				if (!operation.getAccount().isDeleted()) operations.add(operation);
				cursor.moveToNext();
			}
		}

		cursor.close();
		
		return filterDeleted(operations);
	}

	/**
	 * Same date window as the other get, narrowed to one category and ordered by Date then _id.
	 * The SQL filters only on CategoryId, so the theSame check in the loop also drops rows whose
	 * CategoryDb belongs to another category with the same id.
	 */
	public ArrayList<Operation> get(String dateLeft, String dateRight, Account account, Category category) {

		ArrayList<Operation> operations = new ArrayList<>();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);
		
		String sqlSelect = "Date BETWEEN ? AND ? AND CategoryId = ?";
		String[] sqlArgs = { 
				dateLeft, 
				dateRight, 
				Integer.toString(category.getItemId()) 
		};
		if (account.getId() != 0) {
			sqlArgs = new String[] { 
					Integer.toString(account.getId()), 
					dateLeft, 
					dateRight, 
					Integer.toString(category.getItemId()) 
			};
			sqlSelect = "AccountId = ? AND Date BETWEEN ? AND ? AND CategoryId = ?";
		}

		Cursor cursor = database.query(tableName, tableColumns, sqlSelect, sqlArgs, null, null, "Date, _id");

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				// The list holds only the requested category, so parse either links the row to it
				// or leaves the category unset, and theSame then filters the row.
				ArrayList<Category> categories = new ArrayList<>();
				categories.add(category);
				Operation operation = parse(cursor, accounts, categories);
				if (category.theSame(operation.getCategory()) && !operation.getAccount().isDeleted()) 
					operations.add(operation);
				cursor.moveToNext();
			}
		}

		cursor.close();
		
		return filterDeleted(operations);
	}

	/**
	 * Returns every operation, or those of one account when its id is not 0, ordered by Date then
	 * _id.
	 */
	public ArrayList<Operation> getAll(Account account, ArrayList<Category> categories) {

		ArrayList<Operation> operations = new ArrayList<>();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);
		/* Курс валют перехода по умолчанию */
		ExchangeRateTable tableRate = new ExchangeRateTable(database);
		// Each account gets the rate from the given account's currency to its own currency before
		// parse runs, so every returned operation carries an account object that already holds its
		// conversion rate.
		for (int i=0; i<accounts.size(); i++) {
			Account acc = accounts.get(i);
			acc.setRate( tableRate.getExchangeRate(account.getCurrency(), acc.getCurrency()) );
		}


		Cursor cursor;
		if (account.getId() != 0) {
			String[] sqlArgs = { Integer.toString(account.getId()) };
			cursor = database.query(tableName, tableColumns, "AccountId = ?", sqlArgs, null, null, "Date, _id");
		} else {
			cursor = database.query(tableName, tableColumns, null, null, null, null, "Date, _id");
		}

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {

				Operation operation = parse(cursor, accounts, categories);

				if (!operation.getAccount().isDeleted()) operations.add(operation);
				cursor.moveToNext();
			}
		}
		cursor.close();
		
		return filterDeleted(operations);
	}

	/**
	 * Looks up one row by _id; when no row matches, the fresh empty Operation built above is
	 * returned. Rows with Action 2 are returned as well, since filterDeleted is not applied here.
	 */
	public Operation getOperation(int _id, ArrayList<Category> categories) {
		Operation operation = new Operation();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);

		String[] sqlArgs = { Integer.toString(_id) };

		Cursor cursor = database.query(tableName, tableColumns, "_id = ?", sqlArgs, null, null, "Date, _id");

		if (cursor.moveToFirst()) {
			operation = parse(cursor, accounts, categories);
		}

		cursor.close();
		
		return operation;
	}

	/**
	 * Finds transfer rows, category -1, that share the given Time value; both halves of a transfer
	 * are matched this way. Operations on deleted accounts are not skipped here.
	 */
	public ArrayList<Operation> getTransferOperations(long time, ArrayList<Category> _categories) {

		ArrayList<Operation> operations = new ArrayList<>();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);

		/* Категория -1 означает перевод */
		String[] sqlArgs = { Long.toString(time), Integer.toString(-1)};
		Cursor cursor = database.query(tableName, tableColumns, "Time = ? AND CategoryId = ?", sqlArgs, null, null, "Date, _id");

		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
				operations.add(parse(cursor, accounts, _categories));
				cursor.moveToNext();
			}
		}

		cursor.close();
		
		return filterDeleted(operations);
	}

	/**
	 * Adds a new operation. ConvertSum is the sum times the historic rate from the main currency
	 * iCurrencyId to the account currency on the operation's date; for example a sum of -100 at a
	 * rate of 0.5 is stored as "-50.000000". The Action column is not written, so the table
	 * default applies.
	 */
	public void insert(Operation operation, int iCurrencyId) {

		Account account = operation.getAccount();
		// The account object's balance is raised by the signed sum before anything is written; an
		// expense is negative, so it lowers the balance.
		account.addAmount(operation.getSum());

		CurrencyTable tableCurrency = new CurrencyTable(database);
		Currency currency = tableCurrency.getCurrency(iCurrencyId);


		HistoricExchangeRate exchangeRate = new HistoricExchangeRate();
		exchangeRate.setMainCurrencyId(currency.getId());
		exchangeRate.setCurrencyId(account.getCurrencyId());
		exchangeRate.setDate(operation.getDate());

		ExchangeRateHistoryTable tableRate = new ExchangeRateHistoryTable(database);
		// getRate fills the value into exchangeRate itself; the result is read back through
		// getValue below.
		tableRate.getRate(exchangeRate);

		operation.setConvertSum((operation.getSum() * exchangeRate.getValue()));

		ContentValues newReportValues = new ContentValues();
		newReportValues.put(ReportColumn.accountId, operation.getAccountId());
		newReportValues.put(ReportColumn.date, operation.getDate());
		newReportValues.put(ReportColumn.categoryId, operation.getCategoryId());
		newReportValues.put(ReportColumn.sum, dec6.format(operation.getSum()));
		newReportValues.put(ReportColumn.comment, operation.getComment());
		newReportValues.put(ReportColumn.time, operation.getTime());
		newReportValues.put(ReportColumn.convertSum, dec6.format(operation.getConvertSum()));
		newReportValues.put(ReportColumn.categoryDb, operation.getCategory().getItemDb());
		newReportValues.put(ReportColumn.document, operation.getDocument());

		ContentValues targetAccountValues = new ContentValues();
		targetAccountValues.put("Name", account.getName());
		targetAccountValues.put("Currency", account.getCurrencyId());
		targetAccountValues.put("Amount", account.getAmount());
		String[] targetAccountArgs = { Integer.toString(account.getId()) };


		// The balance update and the row insert commit or roll back together. When update() calls
		// this method inside its own transaction, Android joins this inner transaction to the
		// outer one.
		database.beginTransaction();
		try {
			database.update("Accounts", targetAccountValues, "_id = ?", targetAccountArgs);
			database.insert(tableName, null, newReportValues);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}


	//Вставка операции парной перевода
	public void insertTransfer(Operation operation, Context context) {

		// Writes one side of a transfer pair. ConvertSum is forced to 0, and CategoryDb is fixed
		// to "Info.db", the same value parse uses when that column is null. The Context argument
		// is not read.
		Account account = operation.getAccount();
		account.addAmount(operation.getSum());
		operation.setConvertSum(0);

		ContentValues newValues = new ContentValues();
		newValues.put(ReportColumn.accountId, operation.getAccountId());
		newValues.put(ReportColumn.date, operation.getDate());
		newValues.put(ReportColumn.categoryId, operation.getCategoryId());
		newValues.put(ReportColumn.sum, dec6.format(operation.getSum()));
		newValues.put(ReportColumn.comment, operation.getComment());
		newValues.put(ReportColumn.time, operation.getTime());
		newValues.put(ReportColumn.convertSum, dec6.format(operation.getConvertSum()));
		newValues.put(ReportColumn.categoryDb, "Info.db");
		newValues.put(ReportColumn.document, operation.getDocument());

		ContentValues accountValues = new ContentValues();
		accountValues.put("Name", account.getName());
		accountValues.put("Currency", account.getCurrencyId());
		accountValues.put("Amount", account.getAmount());

		String[] args = { Integer.toString(account.getId()) };
		
		database.beginTransaction();
		try {
			database.update("Accounts", accountValues, "_id = ?", args);
			database.insert(tableName, null, newValues);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	
	/* Создать операцию с заданным идентификатором */
	public void create(Operation operation) {
		
		// Inserts a row with the operation's own _id and Action as given. It does not change any
		// account balance and runs in no transaction, so the caller must keep the Accounts table
		// consistent.
		ContentValues newReportValues = new ContentValues();
		newReportValues.put(ReportColumn.id, operation.getId());
		newReportValues.put(ReportColumn.accountId, operation.getAccountId());
		newReportValues.put(ReportColumn.date, operation.getDate());
		newReportValues.put(ReportColumn.categoryId, operation.getCategoryId());
		newReportValues.put(ReportColumn.sum, dec6.format(operation.getSum()));
		newReportValues.put(ReportColumn.comment, operation.getComment());
		newReportValues.put(ReportColumn.time, operation.getTime());
		newReportValues.put(ReportColumn.convertSum, dec6.format(operation.getConvertSum()));
		newReportValues.put(ReportColumn.categoryDb, operation.getCategory().getItemDb());
		newReportValues.put(ReportColumn.document, operation.getDocument());
		newReportValues.put(ReportColumn.action, operation.getAction());

		
		database.insert(getTableName(), null, newReportValues);

	}
	
	/* Импорт операции при синхронизации */
	public void importCloud(Operation operation) {
		
		// Inserts a synced operation and lets SQLite assign _id; Action is copied from the
		// operation. Account balances are left untouched.
		ContentValues reportValues = new ContentValues();
		reportValues.put(ReportColumn.accountId, operation.getAccountId());
		reportValues.put(ReportColumn.date, operation.getDate());
		reportValues.put(ReportColumn.categoryId, operation.getCategoryId());
		reportValues.put(ReportColumn.sum, dec6.format(operation.getSum()));
		reportValues.put(ReportColumn.comment, operation.getComment());
		reportValues.put(ReportColumn.time, operation.getTime());
		reportValues.put(ReportColumn.convertSum, dec6.format(operation.getConvertSum()));
		reportValues.put(ReportColumn.categoryDb, operation.getCategory().getItemDb());
		reportValues.put(ReportColumn.document, operation.getDocument());
		reportValues.put(ReportColumn.action, operation.getAction());

		database.insert(getTableName(), null, reportValues);

	}

	/* Штатное удаление операции */
	public void delete(Operation operation) {
		
		// Removes an operation and reverses its effect on the balance: with an amount of 100 and a
		// sum of -30, the account becomes 130. A row with an empty document is erased outright;
		// any other row only gets Action 2, so filterDeleted hides it while getAction(2) still
		// finds it.
		Account account = operation.getAccount();
		account.addAmount(-operation.getSum());

		ContentValues targetAccountValues = new ContentValues();
		targetAccountValues.put("Name", account.getName());
		targetAccountValues.put("Currency", account.getCurrencyId());
		targetAccountValues.put("Amount", account.getAmount());

		String[] targetReportArgs = { Integer.toString(operation.getId()) };
		String[] targetAccountArgs = { Integer.toString(account.getId()) };
		
		database.beginTransaction();
		try {
			database.update("Accounts", targetAccountValues, "_id = ?", targetAccountArgs);
			if (operation.isEmptyDocument()) {
				// erase uses the same database object, so its delete runs inside this transaction.
				erase(operation);
			} else {
				ContentValues values = new ContentValues();
				values.put(ReportColumn.action, Integer.valueOf(2));
				database.update(tableName, values, "_id = ?", targetReportArgs);
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}


	/* Удаление операции из облака */
	public void deleteFromCloud(Operation operation) {
		
		// Same steps as delete but without its own transaction, so the caller decides how the
		// balance and row changes are grouped.
		Account account = operation.getAccount();
		account.addAmount(-operation.getSum());

		ContentValues targetAccountValues = new ContentValues();
		targetAccountValues.put("Name", account.getName());
		targetAccountValues.put("Currency", account.getCurrencyId());
		targetAccountValues.put("Amount", account.getAmount());

		String[] targetReportArgs = { Integer.toString(operation.getId()) };
		String[] targetAccountArgs = { Integer.toString(account.getId()) };
		
		database.update("Accounts", targetAccountValues, "_id = ?", targetAccountArgs);
		if (operation.isEmptyDocument()) {
			erase(operation);
		} else {
			ContentValues values = new ContentValues();
			values.put(ReportColumn.action, Integer.valueOf(2));
			database.update(tableName, values, "_id = ?", targetReportArgs);
		}

	}

	/* Окончательное удаление операции из базы данных */
	public void erase(Operation operation) {
		// Deletes the row by _id only. The account balance is not adjusted, so callers that need
		// the balance restored go through delete or deleteFromCloud.
		String[] sqlArgs = { 
				Integer.toString(operation.getId()) 
		};
		database.delete(tableName, "_id = ?", sqlArgs);

	}

	public void update(Operation oldRow, Operation newRow) {

		// Both rows are linked to fresh account objects by id. When the ids are equal, both rows
		// end up holding the same Account instance, so the two addAmount calls below act on one
		// balance.
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);
		for (int i = 0; i < accounts.size(); i++) {
			Account account = accounts.get(i);
			if (oldRow.getAccountId() == account.getId()) {
				oldRow.setAccount(account);
			}
			if (newRow.getAccountId() == account.getId()) {
				newRow.setAccount(account);
			}
		}

		PreferenceTable tablePreference = new PreferenceTable(database);
		// Main currency id comes from preferences, falling back to 5 when the key is absent; it is
		// used for ConvertSum on both branches.
		int iCurrencyId = tablePreference.getInt("main.currency.id", 5);

		database.beginTransaction();
		try {

			Account oldAccount = oldRow.getAccount();
			Account newAccount = newRow.getAccount();

			// Same account: the balance becomes amount minus old sum plus new sum, for example 500
			// - (-40) + (-60) = 480. The same row is then rewritten in place with Action 1. Time
			// and Document keep their stored values.
			if (newAccount.getId() == oldAccount.getId()) {

				oldAccount.addAmount(- oldRow.getSum());
				newAccount.addAmount(newRow.getSum());

				CurrencyTable tableCurrency = new CurrencyTable(database);
				Currency currency = tableCurrency.getCurrency(iCurrencyId);

				HistoricExchangeRate exchangeRate = new HistoricExchangeRate();
				exchangeRate.setMainCurrencyId(currency.getId());
				exchangeRate.setCurrencyId(newAccount.getCurrencyId());
				exchangeRate.setDate(newRow.getDate());

				ExchangeRateHistoryTable tableRate = new ExchangeRateHistoryTable(database);
				tableRate.getRate(exchangeRate);

				newRow.setConvertSum(newRow.getSum() * exchangeRate.getValue());

				ContentValues oldAccountValues = new ContentValues();
				oldAccountValues.put("Name", oldAccount.getName());
				oldAccountValues.put("Currency", oldAccount.getCurrencyId());
				oldAccountValues.put("Amount", oldAccount.getAmount());

				ContentValues newAccountValues = new ContentValues();
				newAccountValues.put("Name", newAccount.getName());
				newAccountValues.put("Currency", newAccount.getCurrencyId());
				newAccountValues.put("Amount", newAccount.getAmount());

				// Despite its name, this holds the _id of the report row being overwritten, not an
				// account id.
				String[] sourceAccountArgs ={ Integer.toString(oldRow.getId()) };
				String[] OldAccountArgs = { Integer.toString(oldAccount.getId()) };
				String[] NewAccountArgs = { Integer.toString(newAccount.getId()) };
				
				// On this branch both account objects are the same instance, so these two updates
				// write identical values to one Accounts row.
				database.update("Accounts", oldAccountValues, "_id = ?", OldAccountArgs);
				database.update("Accounts", newAccountValues, "_id = ?", NewAccountArgs);

				ContentValues newValues = new ContentValues();
				newValues.put(ReportColumn.accountId,	newRow.getAccountId());
				newValues.put(ReportColumn.date, 		newRow.getDate());
				newValues.put(ReportColumn.categoryId, 	newRow.getCategoryId());
				newValues.put(ReportColumn.sum, 		dec6.format(newRow.getSum()));
				newValues.put(ReportColumn.comment, 	newRow.getComment());
				newValues.put(ReportColumn.convertSum,	dec6.format(newRow.getConvertSum()));
				newValues.put(ReportColumn.categoryDb, 	newRow.getCategory().getItemDb());
				newValues.put(ReportColumn.action, 		Integer.valueOf(1));
				database.update(tableName, newValues, "_id = ?", sourceAccountArgs);
			
			} else {
				
				// Account changed: the old row is removed through delete, which reverses its
				// balance and erases it or marks it with Action 2. The document of the new row is
				// cleared before insert adds it as a fresh row with a newly computed ConvertSum.
				// The nested transactions of delete and insert join this one, so the whole move
				// commits only together.
				delete(oldRow);
				newRow.setDocumentEmpty();
				insert(newRow, iCurrencyId);

			}

			database.setTransactionSuccessful();
			
		} finally {
			database.endTransaction();
		}
	}

	/* Переместить операции в другую категорию */
	public void moveCategory(Category from, Category to) {
		// Moves rows to another category only where both CategoryId and CategoryDb match `from`,
		// since category ids alone may repeat across sources.
		ContentValues values = new ContentValues();
		values.put(ReportColumn.categoryId, 	to.getItemId());
		values.put(ReportColumn.categoryDb, 	to.getItemDb());
		String sqlWhere = ReportColumn.categoryId + equal + arg + and + ReportColumn.categoryDb + equal + arg;
		String[] sqlArgs = { 
				Integer.toString(from.getItemId()),
				from.getItemDb()
		};
		database.update(tableName, values, sqlWhere, sqlArgs);
	}
	
	/* Время самой первой операции по счету */
	public long getOldestOperationTime(Account account) {

		// Returns the earliest Time of an account (or of all rows when the id is 0), moved back
		// five days. For example, an earliest time on the 10th returns the same clock time on the
		// 5th. The value is read from the aggregate column named exactly "MIN(Time)".
		long time = 0;
		
		String sqlString = "SELECT *, MIN(Time) FROM Report WHERE AccountId = " + Integer.toString(account.getId())+ ";";
		if (account.getId() == 0) sqlString = "SELECT *, MIN(Time) FROM Report;";

		Cursor cursor = database.rawQuery(sqlString, null, null);

		if (cursor.moveToFirst()) {
			time = cursor.getLong(cursor.getColumnIndex("MIN(Time)"));
		}

		cursor.close();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DATE, -5);

		return calendar.getTimeInMillis();
	}

	/* Дата самой первой операции по счету */
	public long getOldestOperationDate(Account account) {

		// Earliest Date of an account, or of all rows for id 0. When there are no rows, MIN yields
		// NULL and the current time is returned. Otherwise java.sql.Date.valueOf parses the
		// yyyy-mm-dd text into milliseconds at local midnight.
		String date = "";
		
		String sqlString = "SELECT *, MIN(Date) FROM Report WHERE AccountId = " + Integer.toString(account.getId())+ ";";
		if (account.getId() == 0) sqlString = "SELECT *, MIN(Date) FROM Report;";

		Cursor cursor = database.rawQuery(sqlString, null, null);

		if (cursor.moveToFirst()) {
			date = cursor.getString(cursor.getColumnIndex("MIN(Date)"));
		}

		cursor.close();

		if ((date == null) || date.isEmpty()) {
			Calendar cal = Calendar.getInstance();
			java.sql.Date sqlDate = new java.sql.Date(cal.getTimeInMillis());
			return sqlDate.getTime();
		} else {
			return java.sql.Date.valueOf(date).getTime();
		}
		
	}

	/* Время самой последней операции по счету */
	public long getNewestOperationTime(Account account) {

		// Starts from now, so an account with no rows, where MAX(Time) is NULL, yields now plus
		// five days; otherwise it yields the latest Time plus five days.
		long time = Calendar.getInstance().getTimeInMillis();

		String sqlString = "SELECT *, MAX(Time) FROM Report WHERE AccountId = " + Integer.toString(account.getId())+ ";";
		if (account.getId() == 0) sqlString = "SELECT *, MAX(Time) FROM Report;";

		Cursor cursor = database.rawQuery(sqlString, null, null);

		if (cursor.moveToFirst()) {
			int index = cursor.getColumnIndex("MAX(Time)");
			if (!cursor.isNull(index)) time = cursor.getLong(index);
		}

		cursor.close();

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.add(Calendar.DATE, 5);

		return calendar.getTimeInMillis();
	}

	/* Дата самой последней операции по счету */
	public long getNewestOperationDate(Account account) {

		// Mirror of getOldestOperationDate using MAX: a missing or empty date falls back to now,
		// otherwise the latest yyyy-mm-dd date at local midnight.
		String date = "";
		
		String sqlString = "SELECT *, MAX(Date) FROM Report WHERE AccountId = " + Integer.toString(account.getId())+ ";";
		if (account.getId() == 0) sqlString = "SELECT *, MAX(Date) FROM Report;";

		Cursor cursor = database.rawQuery(sqlString, null, null);

		if (cursor.moveToFirst()) {
			date = cursor.getString(cursor.getColumnIndex("MAX(Date)"));
		}

		cursor.close();

		if ((date == null) || date.isEmpty()) {
			Calendar cal = Calendar.getInstance();
			java.sql.Date sqlDate = new java.sql.Date(cal.getTimeInMillis());
			return sqlDate.getTime();
		} else {
			return java.sql.Date.valueOf(date).getTime();
		}
		
	}

	/* Получить количество всех операций в таблице Report */
	public long getOperationCount() {
		// Counts every row, including those marked with Action 2.
		long count = 0;

		String sqlString = "SELECT Count(*) FROM Report";

		Cursor cursor = database.rawQuery(sqlString, null, null);

		if (cursor.moveToFirst()) {
			count = cursor.getLong(cursor.getColumnIndex("Count(*)"));
		}

		cursor.close();

		return count;
	}
	
	/* Удалить все операции */
	public void deleteAllOperations() {
		// Clears the whole table without touching any account's Amount.
		database.delete(getTableName(), null, null);
	}
	
	/* Проверка - используется ли основная валюта в операциях */
	public boolean isMainCurrencyUsed(Account account) {

		// Looks at rows of the account that are not transfers (-1), not category 105, and have a
		// non-zero sum. It reports true only when the first returned row has Sum equal to
		// ConvertSum, meaning that row was converted at a rate of 1. With no ordering, which row
		// comes first is up to SQLite, and LIMIT 4 only caps the result. No matching rows gives
		// false.
		int signature = 0;
		
		String sqlSelection = ReportColumn.categoryId + notEqual + "-1" 
								+ and 
								+ ReportColumn.categoryId + notEqual + "105"
								+ and 
								+ ReportColumn.sum + notEqual + "0" 
								+ and 
								+ ReportColumn.accountId + equal + Integer.toString(account.getId());

		Cursor cursor = database.query(tableName, tableColumns, sqlSelection, null, null, null, null, "4");

		if (cursor.moveToFirst()) {
			float sum = cursor.getFloat(cursor.getColumnIndex("Sum"));
			float con = cursor.getFloat(cursor.getColumnIndex("ConvertSum"));
			if (sum == con) signature = 1;
		}

		cursor.close();

		if (signature == 1) return true; else return false;
	}

	/**
	 * Builds one Operation from the cursor's current row without moving the cursor. A null
	 * CategoryDb becomes "Info.db" and a null Document becomes "", so later isEmptyDocument and
	 * theSame checks never see null.
	 */
	private Operation parse(Cursor cursor, ArrayList<Account> accounts, ArrayList<Category> categories) {
		int id = cursor.getInt(cursor.getColumnIndex(ReportColumn.id));
		int accountId = cursor.getInt(cursor.getColumnIndex(ReportColumn.accountId));
		String date = cursor.getString(cursor.getColumnIndex(ReportColumn.date));
		int categoryId = cursor.getInt(cursor.getColumnIndex(ReportColumn.categoryId));
		float sum = cursor.getFloat(cursor.getColumnIndex(ReportColumn.sum));
		String comment = cursor.getString(cursor.getColumnIndex(ReportColumn.comment));
		long time = cursor.getLong(cursor.getColumnIndex(ReportColumn.time));
		float convertSum = cursor.getFloat(cursor.getColumnIndex(ReportColumn.convertSum));
		String categoryDb = cursor.getString(cursor.getColumnIndex(ReportColumn.categoryDb));
		if (categoryDb == null) categoryDb = "Info.db";
		String document = cursor.getString(cursor.getColumnIndex(ReportColumn.document));
		if (document == null) document = "";
		int action = cursor.getInt(cursor.getColumnIndex(ReportColumn.action));

		Operation operation = new Operation();
		Category category = new Category();
		category.setItemId(categoryId);
		category.setItemDb(categoryDb);

		// If several accounts had the same id, the last one would win. If none matches, the
		// operation keeps whatever account Operation starts with.
		for (int i = 0; i < accounts.size(); i++) {
			Account account = accounts.get(i);
			if (accountId == account.getId()) {
				operation.setAccount(account);
			}
		}

		/* Категория -1 означает перевод */
		if (categoryId != Category.transferCategoryId) {
			// The first category in the list that is theSame by id and database is linked. If none
			// matches, the category stays unset; getByDocument relies on this by passing an empty
			// list.
			for (int i = 0; i < categories.size(); i++) {
				Category cat = categories.get(i);
				if (cat.theSame(category)) {
					operation.setCategory(cat);
					break;
				}
			}
		} else {
			// Transfers get a category built on the spot and coloured after the linked account, so
			// this branch needs the account to have been found above.
			operation.setCategory(Category.createTransfer(operation.getAccount().getColor()));
		}
		operation.setId(id);
		operation.setCategoryId(categoryId);
		operation.setCategoryDb(categoryDb);
		operation.setDate(date);
		// The expense flag follows the sign, so a sum of 0 counts as income.
		operation.setExpense(sum < 0);
		operation.setSum(sum);
		operation.setComment(comment);
		operation.setTime(time);
		operation.setConvertSum(convertSum);
		operation.setDocument(document);
		operation.setAction(action);

		return operation;
	}

	/**
	 * Rewrites only the Document column of the row with the operation's _id.
	 */
	public void updateDocument(Operation operation) {
		
		ContentValues values = new ContentValues();
		values.put(ReportColumn.document, operation.getDocument());

		String sqlWhere = ReportColumn.id + equal + arg;
		String[] sqlArgs = { Integer.toString(operation.getId()) };

		database.update(tableName, values, sqlWhere, sqlArgs);
	}

	/**
	 * Rewrites only the Action column of the row with the operation's _id.
	 */
	public void updateAction(Operation operation) {
		
		ContentValues values = new ContentValues();
		values.put(ReportColumn.action, Integer.valueOf(operation.getAction()));

		String sqlWhere = ReportColumn.id + equal + arg;
		String[] sqlArgs = { Integer.toString(operation.getId()) };

		database.update(tableName, values, sqlWhere, sqlArgs);
	}

	
	/**
	 * Applies a synced change to an existing row: newRow takes oldRow's _id, and the balance of
	 * oldRow's account becomes amount - old sum + new sum. AccountId and Time in the row are not
	 * changed. Only Amount is written to Accounts, together with the row update in one
	 * transaction.
	 */
	public void updateFromCloud(Operation oldRow, Operation newRow) {

		newRow.setId(oldRow.getId());

		Account account = oldRow.getAccount();
		account.addAmount(-oldRow.getSum());
		account.addAmount(newRow.getSum());

		ContentValues values = new ContentValues();
		values.put(ReportColumn.date, 			newRow.getDate());
		values.put(ReportColumn.categoryId,		newRow.getCategory().getItemId());
		values.put(ReportColumn.categoryDb,		newRow.getCategory().getItemDb());
		values.put(ReportColumn.sum, 			dec6.format(newRow.getSum()));
		values.put(ReportColumn.comment, 		newRow.getComment());
		values.put(ReportColumn.convertSum, 	dec6.format(newRow.getConvertSum()));
		values.put(ReportColumn.document, 		newRow.getDocument());

		ContentValues values2 = new ContentValues();
		values2.put("Amount", account.getAmount());

		String sqlWhere = ReportColumn.id + equal + arg;
		String[] sqlArgs = { Integer.toString(oldRow.getId()) };

		String sqlWhere2 = "_id" + equal + arg;
		String[] sqlArgs2 = { Integer.toString(account.getId()) };

		database.beginTransaction();
		try {
			
			database.update("Accounts", values2, sqlWhere2, sqlArgs2);
			database.update(tableName, values, sqlWhere, sqlArgs);

			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
		
	}
	
	/**
	 * Same steps as updateFromCloud but without a transaction, so the two updates can commit
	 * separately.
	 */
	public void updateFromCloudTest(Operation oldRow, Operation newRow) {

		newRow.setId(oldRow.getId());

		Account account = oldRow.getAccount();
		account.addAmount(-oldRow.getSum());
		account.addAmount(newRow.getSum());

		ContentValues values = new ContentValues();
		values.put(ReportColumn.date, 			newRow.getDate());
		values.put(ReportColumn.categoryId,		newRow.getCategory().getItemId());
		values.put(ReportColumn.categoryDb,		newRow.getCategory().getItemDb());
		values.put(ReportColumn.sum, 			dec6.format(newRow.getSum()));
		values.put(ReportColumn.comment, 		newRow.getComment());
		values.put(ReportColumn.convertSum, 	dec6.format(newRow.getConvertSum()));
		values.put(ReportColumn.document, 		newRow.getDocument());

		ContentValues values2 = new ContentValues();
		values2.put("Amount", account.getAmount());

		String sqlWhere = ReportColumn.id + equal + arg;
		String[] sqlArgs = { Integer.toString(oldRow.getId()) };

		String sqlWhere2 = "_id" + equal + arg;
		String[] sqlArgs2 = { Integer.toString(account.getId()) };

		database.update("Accounts", values2, sqlWhere2, sqlArgs2);
		database.update(tableName, values, sqlWhere, sqlArgs);

	}
	

	/**
	 * Inserts a synced operation with Action 0 and raises its account's balance by the sum.
	 * AccountId is taken from the linked Account object rather than from the operation's own
	 * account id. Amount and the new row are written in one transaction.
	 */
	public void insertFromCloud(Operation newRow) {

		Account account = newRow.getAccount();
		account.addAmount(newRow.getSum());

		ContentValues values = new ContentValues();
		values.put(ReportColumn.accountId, 	account.getId());
		values.put(ReportColumn.date, 		newRow.getDate());
		values.put(ReportColumn.categoryId,	newRow.getCategory().getItemId());
		values.put(ReportColumn.categoryDb,	newRow.getCategory().getItemDb());
		values.put(ReportColumn.sum, 		dec6.format(newRow.getSum()));
		values.put(ReportColumn.comment, 	newRow.getComment());
		values.put(ReportColumn.time, 		newRow.getTime());
		values.put(ReportColumn.convertSum, dec6.format(newRow.getConvertSum()));
		values.put(ReportColumn.document, 	newRow.getDocument());
		values.put(ReportColumn.action, 	Integer.valueOf(0));
		
		ContentValues accountValues = new ContentValues();
		accountValues.put("Amount", account.getAmount());

		String sqlWhere = "_id" + equal + arg;
		String[] sqlArgs = { Integer.toString(account.getId()) };

		database.beginTransaction();
		try {
			database.update("Accounts", accountValues, sqlWhere, sqlArgs);
			database.insert(tableName, null, values);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}

	/**
	 * Same as insertFromCloud but with no transaction around the two writes.
	 */
	public void insertFromCloudTest(Operation newRow) {

		Account account = newRow.getAccount();
		account.addAmount(newRow.getSum());

		ContentValues values = new ContentValues();
		values.put(ReportColumn.accountId, 	account.getId());
		values.put(ReportColumn.date, 		newRow.getDate());
		values.put(ReportColumn.categoryId,	newRow.getCategory().getItemId());
		values.put(ReportColumn.categoryDb,	newRow.getCategory().getItemDb());
		values.put(ReportColumn.sum, 		dec6.format(newRow.getSum()));
		values.put(ReportColumn.comment, 	newRow.getComment());
		values.put(ReportColumn.time, 		newRow.getTime());
		values.put(ReportColumn.convertSum, dec6.format(newRow.getConvertSum()));
		values.put(ReportColumn.document, 	newRow.getDocument());
		values.put(ReportColumn.action, 	Integer.valueOf(0));
		
		ContentValues accountValues = new ContentValues();
		accountValues.put("Amount", account.getAmount());

		String sqlWhere = "_id" + equal + arg;
		String[] sqlArgs = { Integer.toString(account.getId()) };

		database.update("Accounts", accountValues, sqlWhere, sqlArgs);
		database.insert(tableName, null, values);
	}
	
	/* Проверка - есть ли операции без документа */
	@Override
	public boolean hasEmptyDocument() {
		
		// Matches Document = '' only; rows whose Document is NULL do not equal '' in SQL and are
		// not counted.
		String sqlWhere = ReportColumn.document + equal + arg;
		String[] sqlArgs = { "" };
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null);
		boolean hasNew = false;
		if (cursor.moveToFirst()) hasNew = true;
		
		cursor.close();
		return hasNew;
	}

	/* Проверка - есть ли операции с указанным действием */
	@Override
	public boolean hasAction(int action) {
		
		// True when at least one row carries the given Action value, for example 2 for rows hidden
		// by filterDeleted.
		String sqlWhere = ReportColumn.action + equal + arg;
		String[] sqlArgs = { Integer.toString(action) };
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null);
		boolean hasDelete = false;
		if (cursor.moveToFirst()) hasDelete = true;
		
		cursor.close();
		return hasDelete;
	}

	/**
	 * Returns up to `quantity` rows with an empty Document, in no set order. Rows with Action 2
	 * and rows of deleted accounts are not filtered out.
	 */
	@Override
	public ArrayList<Operation> getEmptyDocument(int quantity, ArrayList<Category> categories) {
		ArrayList<Operation> list = new ArrayList<>();

		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);

		String sqlWhere = ReportColumn.document + equal + arg;
		String[] sqlArgs = { "" };
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null, Integer.toString(quantity));
		if (cursor.moveToFirst()) {
			for (int i=0; i<cursor.getCount(); i++) {
				list.add(parse(cursor, accounts, categories));
				cursor.moveToNext();
			}
		}
		
		cursor.close();

		return list;
	}
	
	/**
	 * Returns up to `quantity` rows with the given Action, in no set order. Nothing is filtered
	 * out, so getAction(2, ...) returns exactly the rows the other readers hide.
	 */
	@Override
	public ArrayList<Operation> getAction(int action, int quantity, ArrayList<Category> categories) {
		ArrayList<Operation> list = new ArrayList<>();
		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);

		String sqlWhere = ReportColumn.action + equal + arg;
		String[] sqlArgs = { Integer.toString(action) };
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null, Integer.toString(quantity));
		if (cursor.moveToFirst()) {
			for (int i=0; i<cursor.getCount(); i++) {
				list.add(parse(cursor, accounts, categories));
				cursor.moveToNext();
			}
		}
		
		cursor.close();

		return list;
	}
	
	/* Удалённые операции не должны отображаться в интерфейсе */
	private ArrayList<Operation> filterDeleted(ArrayList<Operation> source) {
		// Builds a new list that keeps every operation whose Action is not 2; the source list is
		// left as it was.
		ArrayList<Operation> result = new ArrayList<>();
		for (Operation operation : source) {
			if (operation.getAction() != 2) result.add(operation);
		}
		return result;
	}
	
	/* Проверка - существует ли операция с таким документом */
	public boolean hasDocument(String document) {
		
		// True when any row, including ones marked with Action 2, has exactly this document value.
		String sqlWhere = ReportColumn.document + equal + arg;
		String[] sqlArgs = { document };
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null);
		boolean hasNew = false;
		if (cursor.moveToFirst()) hasNew = true;
		
		cursor.close();
		return hasNew;
	}
	
	/* Получить операцию по документу */
	public Operation getByDocument(String document) {
		// Returns the first row with this document, or a fresh empty Operation when none exists.
		// An empty category list is passed, so only transfer rows get a category linked.
		Operation operation = new Operation();
		String sqlWhere = ReportColumn.document + equal + arg;
		String[] sqlArgs = { document };

		ArrayList<Account> accounts = new AccountsTable(database).getAll(true);
		
		Cursor cursor = database.query(tableName, tableColumns, sqlWhere, sqlArgs, null, null, null);

		if (cursor.moveToFirst()) {
			operation = parse(cursor, accounts, new ArrayList<Category>());
		}

		cursor.close();
		
		return operation;
	}

	/* Полчить сумму всех операций счета */
	public float getAmount(Account account) {
		
		// Adds up the Sum column of every row of the account in SQL, including rows marked with
		// Action 2. The result is read from the column named "Sum(Sum)".
		String sqlString = "SELECT Sum(Sum)  FROM Report WHERE AccountId" + equal + account.getId() + ";";

		Cursor cursor = database.rawQuery(sqlString, null);
		
		float amount = 0;

		if (cursor.moveToFirst()) {
			amount = cursor.getFloat(cursor.getColumnIndex("Sum(Sum)"));
		}

		cursor.close();
		
		return amount;
	}

	
	/**
	 * Instance accessor for the static tableName, used by create, importCloud and
	 * deleteAllOperations.
	 */
	public String getTableName() {
		return tableName;
	}
	
	/**
	 * Column names of the Report table. `_id` is the key that every by-id update and delete here
	 * matches on.
	 */
	private static class ReportColumn {
		public static final String id = "_id";
		public static final String accountId = "AccountId";
		public static final String date = "Date";
		public static final String categoryId = "CategoryId";
		public static final String sum = "Sum";
		public static final String comment = "Comment";
		public static final String time = "Time";
		public static final String convertSum = "ConvertSum";
		public static final String categoryDb = "CategoryDb";
		public static final String document = "Document";
		public static final String action = "Action";
	}

}
