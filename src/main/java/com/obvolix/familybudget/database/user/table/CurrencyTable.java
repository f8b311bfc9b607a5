/*
 * Reads and writes the Currency table as Currency objects, mapping the IsUsing integer to a
 * boolean, where any value above 0 counts as in use. The list queries read every row:
 * getAllCurrencyCodes sorts by Code, while getAllCurrency, getUsedCurrency and getUnusedCurrency
 * sort by Name. The used and unused lists are split in Java after reading. resetAllCurrencies
 * reads all rows through getAllCurrency and then writes each one back through updateCurrency.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.familybudget.object.Currency;

import java.util.ArrayList;

public class CurrencyTable {
    private static final String tableName = "Currency";
    /**
     * Every query uses this projection, and values are read by column name.
     */
    private static final String[] tableColumns = new String[] {Column.id, Column.name, Column.code, Column.isUsing};

	private SQLiteDatabase db;

    @SuppressWarnings("ConstantConditions")
    private static class Column {
        public static final String id = BaseColumns._ID;
        public static final String name = "Name";
        public static final String code = "Code";
        public static final String isUsing = "IsUsing";
    }

	public CurrencyTable(SQLiteDatabase database) {
		db = database;
	}

    public ArrayList<String> getAllCurrencyCodes() {
        ArrayList<String> codes = new ArrayList<>();
        // The codes come back in ascending Code order, with one entry per row, so duplicates in
        // the table are repeated here.
        Cursor cursor = db.query(tableName, tableColumns, null, null, null, null, Column.code);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                codes.add(cursor.getString(cursor.getColumnIndex(Column.code)));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return codes;
    }

	public ArrayList<Currency> getAllCurrency() {
        ArrayList<Currency> currencies = new ArrayList<>();
		// The rows are sorted by Name, and every row is returned, whether or not it is in use.
		Cursor cursor = db.query(tableName, tableColumns, null, null, null, null, Column.name);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
                Currency currency = new Currency();
				int id = cursor.getInt(cursor.getColumnIndex(Column.id));
				String name = cursor.getString(cursor.getColumnIndex(Column.name));
				String code = cursor.getString(cursor.getColumnIndex(Column.code));
				boolean isUsing = cursor.getInt(cursor.getColumnIndex(Column.isUsing)) > 0;
				currency.setId(id);
				currency.setName(name);
				currency.setCode(code);
				currency.setUsing(isUsing);
                currencies.add(currency);
				cursor.moveToNext();
			}
		}
		cursor.close();
		return currencies;
	}

    public int getCurrencyId(String code) {
        String whereClause = Column.code + " = ?";
        String[] whereArgs = new String[] {code};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, Column.code);
        // If no row has the code, 0 is returned. If several rows share it, only the first row the
        // cursor returns is used.
        int id = 0;
        if (cursor.moveToFirst()) {
            id = cursor.getInt(cursor.getColumnIndex(Column.id));
        }
        cursor.close();
        return id;
    }

	/**
	 * If the id is not found, a new Currency with its default field values is returned instead of
	 * null.
	 */
	public Currency getCurrency(int id) {
        Currency currency = new Currency();
        String whereClause = Column.id + " = ?";
        String[] whereArgs = new String[] {Integer.toString(id)};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, Column.code);
        if (cursor.moveToFirst()) {
            currency.setId(cursor.getInt(cursor.getColumnIndex(Column.id)));
            currency.setName(cursor.getString(cursor.getColumnIndex(Column.name)));
            currency.setCode(cursor.getString(cursor.getColumnIndex(Column.code)));
            currency.setUsing(cursor.getInt(cursor.getColumnIndex(Column.isUsing)) > 0);
        }
        cursor.close();
        return currency;
	}

    public ArrayList<Currency> getUsedCurrency() {
        ArrayList<Currency> currencies = new ArrayList<>();
        Cursor cursor = db.query(tableName, tableColumns, null, null, null, null, Column.name);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Currency currency = new Currency();
                currency.setId(cursor.getInt(cursor.getColumnIndex(Column.id)));
                currency.setName(cursor.getString(cursor.getColumnIndex(Column.name)));
                currency.setCode(cursor.getString(cursor.getColumnIndex(Column.code)));
                currency.setUsing(cursor.getInt(cursor.getColumnIndex(Column.isUsing)) > 0);
                // Unused rows are read and then dropped here in Java, not filtered in the query.
                if (currency.isUsing()) currencies.add(currency);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return currencies;
    }

    public ArrayList<Currency> getUnusedCurrency() {
        ArrayList<Currency> currencies=new ArrayList<>();
        Cursor cursor=db.query(tableName, tableColumns, null, null, null, null, Column.name);
        if (cursor.moveToFirst()) {
            for (int i = 0;i < cursor.getCount();i++) {
                Currency currency=new Currency();
                currency.setId(cursor.getInt(cursor.getColumnIndex(Column.id)));
                currency.setName(cursor.getString(cursor.getColumnIndex(Column.name)));
                currency.setCode(cursor.getString(cursor.getColumnIndex(Column.code)));
                currency.setUsing(cursor.getInt(cursor.getColumnIndex(Column.isUsing)) > 0);
                // This is the reverse of getUsedCurrency, keeping only rows whose IsUsing is 0 or
                // less.
                if (!currency.isUsing()) currencies.add(currency);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return currencies;
    }

	/**
	 * The row is matched by Id, and Id is written back with the same value. If no row matches,
	 * nothing is inserted, unlike CategoryTable.update.
	 */
	public void updateCurrency(Currency currency) {
        ContentValues values = new ContentValues();
        values.put(Column.id, currency.getId());
        values.put(Column.name, currency.getName());
        values.put(Column.code, currency.getCode());
        values.put(Column.isUsing, currency.isUsing());
        String whereClause = Column.id + " = ?";
        String[] whereArgs = new String[] {Integer.toString(currency.getId())};
        db.update(tableName, values, whereClause, whereArgs);
	}

    /**
     * There is one update per row without a transaction, so a failure partway leaves the earlier
     * rows already cleared.
     */
    public void resetAllCurrencies() {
        ArrayList<Currency> currencies = getAllCurrency();
        Currency currency;
        for (int i = 0; i < currencies.size(); i++) {
            currency = currencies.get(i);
            currency.setUsing(false);
            updateCurrency(currency);
        }
    }
}
