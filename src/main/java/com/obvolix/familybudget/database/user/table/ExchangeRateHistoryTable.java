/*
 * Stores dated exchange rates between a main currency and another currency in the
 * ExchangeRateHistory table. insertRate keeps at most one row per date and currency pair. Rates
 * are written as six-decimal strings built by dec6 and read back with getFloat. getRate fills the
 * passed HistoricExchangeRate with the latest rate dated on or before its date.
 * getAllExchangeRates, deleteAllExchangeRates and importRate copy the whole table out and back in,
 * keeping the row ids.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.familybudget.object.HistoricExchangeRate;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ExchangeRateHistoryTable {
    public static final String tableName = "ExchangeRateHistory";
    /**
     * Projection used by both queries here; columns are then found by name, so this order only
     * sets the order of the cursor's columns.
     */
    public static final String[] tableColumns = {
            Column.id, Column.date, Column.mainCurrencyId, Column.currencyId, Column.rate
    };

    private static class Column {
        public static final String id = BaseColumns._ID;
        public static final String date = "Date";
        public static final String mainCurrencyId = "MainCurrencyId";
        public static final String currencyId = "CurrencyId";
        public static final String rate = "Rate";
    }

    private SQLiteDatabase database;
    /**
     * Formats rates with exactly six fraction digits and no grouping, e.g. 1.5 becomes "1.500000"
     * and 0.1234567 rounds to "0.123457".
     */
    private DecimalFormat dec6;

    public ExchangeRateHistoryTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Pins the separator to a dot whatever the device locale, so stored rates have the same
        // text form on every device.
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    public void insertRate(HistoricExchangeRate rate) {
        int rateMainCurrencyId = rate.getMainCurrencyId();
        int rateCurrencyId = rate.getCurrencyId();
        Date rateDate = rate.getDate();

        ContentValues values = new ContentValues();
        // java.sql.Date.toString gives a zero-padded yyyy-mm-dd form whose text order matches date
        // order; getRate relies on that when it compares dates as strings.
        values.put(Column.date, rateDate.toString());
        values.put(Column.mainCurrencyId, rateMainCurrencyId);
        values.put(Column.currencyId, rateCurrencyId);
        values.put(Column.rate, dec6.format(rate.getValue()));

        String whereClause = Column.date + " = ? AND " + Column.mainCurrencyId + " = ? AND " + Column.currencyId + " = ?";
        String[] whereArgs = new String[] { rateDate.toString(), Integer.toString(rateMainCurrencyId), Integer.toString(rateCurrencyId)};

        // Update first and insert only when no row matched. This keeps one row per date, main
        // currency and currency, so writing the same day again overwrites its rate instead of
        // adding a second row.
        int numUpdated = database.update(tableName, values, whereClause, whereArgs);
        if (numUpdated == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Fills in the id, date and value of the passed rate from the latest stored row for the same
     * currency pair dated on or before its date. If no such row exists the object is left as it
     * came in. For example, with rows for the 10th and the 20th of a month, asking for the 15th
     * yields the rate of the 10th.
     */
    public void getRate(HistoricExchangeRate rate) {
        Date rateDate = rate.getDate();
        int rateMainCurrencyId = rate.getMainCurrencyId();
        int rateCurrencyId =rate.getCurrencyId();

        String whereClause = Column.date + " <= ? AND " + Column.mainCurrencyId + " = ? AND " + Column.currencyId + " = ?";
        String[] whereArgs = new String[] {rateDate.toString(), Integer.toString(rateMainCurrencyId), Integer.toString(rateCurrencyId)};
        String orderBy = Column.date + " DESC";
        Cursor cursor = database.query(tableName, tableColumns, whereClause, whereArgs, null, null, orderBy);

        // Rows come sorted newest first, so only the first row is read; the date written back may
        // be earlier than the one requested.
        if ( cursor.moveToFirst() ) {
            int id = cursor.getInt(cursor.getColumnIndex(Column.id));
            String date = cursor.getString(cursor.getColumnIndex(Column.date));
            float value = cursor.getFloat(cursor.getColumnIndex(Column.rate));

            rate.setId(id);
            rate.setDate(date);
            rate.setValue(value);
        }
        cursor.close();
    }

    public void deleteAllExchangeRates() {
        database.delete(ExchangeRateHistoryTable.tableName, null, null);
    }

    /**
     * Returns every row, in no order fixed by the query, each as a new HistoricExchangeRate with
     * all five columns set; an empty table gives an empty list.
     */
    public ArrayList<HistoricExchangeRate> getAllExchangeRates() {
        ArrayList<HistoricExchangeRate> rates = new ArrayList<>();

        Cursor cursor = database.query(ExchangeRateHistoryTable.tableName, ExchangeRateHistoryTable.tableColumns, null,
                null, null, null, null);

        if ( cursor.moveToFirst() ) {
            for (int numRow = 0; numRow < cursor.getCount(); numRow++) {
                int id = cursor.getInt(cursor.getColumnIndex(Column.id));
                String date = cursor.getString(cursor.getColumnIndex(Column.date));
                int mainCurrencyId = cursor.getInt(cursor.getColumnIndex(Column.mainCurrencyId));
                int currencyId = cursor.getInt(cursor.getColumnIndex(Column.currencyId));
                float value = cursor.getFloat(cursor.getColumnIndex(Column.rate));

                HistoricExchangeRate rate = new HistoricExchangeRate();
                rate.setId(id);
                rate.setDate(date);
                rate.setMainCurrencyId(mainCurrencyId);
                rate.setCurrencyId(currencyId);
                rate.setValue(value);
                rates.add(rate);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return rates;
    }

    /**
     * Unlike insertRate, this keeps the given _id and only inserts, never updating an existing
     * row, so stored ids match those read out by getAllExchangeRates.
     */
    public void importRate(HistoricExchangeRate rate) {
        int rateMainCurrencyId = rate.getMainCurrencyId();
        int rateCurrencyId = rate.getCurrencyId();
        Date rateDate = rate.getDate();

        ContentValues values = new ContentValues();
        values.put(Column.id, rate.getId());
        values.put(Column.date, rateDate.toString());
        values.put(Column.mainCurrencyId, rateMainCurrencyId);
        values.put(Column.currencyId, rateCurrencyId);
        values.put(Column.rate, dec6.format(rate.getValue()));

        database.insert(tableName, null, values);
    }
}
