/*
 * Keeps the current exchange rate for each main currency and currency pair in the ExchangeRate
 * table. Each row holds a network rate with its date, a user rate with its date, and a delta
 * value. Numeric fields are written as six-decimal strings through dec6 and read back with
 * getFloat. getExchangeRate returns one pair's row as an ExchangeRate and calls its selectRate
 * before returning, and insertExchangeRate writes a pair by update-then-insert.
 * getAllExchangeRates, deleteAllExchangeRates and importExchangeRate move the whole table with ids
 * kept.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class ExchangeRateTable {
    private final static String tableName = "ExchangeRate";
    /**
     * Projection for both queries; each column is looked up by name afterwards, so the order here
     * only fixes the cursor's column order.
     */
    private final static String[] tableColumns = {
            Column.id, Column.mainCurrencyId, Column.currencyId, Column.rate,
            Column.rateDate, Column.userRate, Column.userRateDate, Column.delta
    };
    private SQLiteDatabase database;
    /**
     * Six fraction digits with a dot separator under any locale, e.g. 0.25 is written as
     * "0.250000" and 2 as "2.000000".
     */
    private DecimalFormat dec6;

    private final class Column {
        public static final String id = BaseColumns._ID;
        public static final String mainCurrencyId = "MainCurrencyId";
        public static final String currencyId = "CurrencyId";
        public static final String rate = "Rate";
        public static final String rateDate = "RateDate";
        public static final String userRate = "UserRate";
        public static final String userRateDate = "UserRateDate";
        public static final String delta = "Delta";
    }

    public ExchangeRateTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Reads every row into a new ExchangeRate, sorted by main currency id so rates for one main
     * currency come together. Order within one main currency is not fixed by the query, and an
     * empty table yields an empty list.
     */
    public ArrayList<ExchangeRate> getAllExchangeRates() {
        ArrayList<ExchangeRate> rates = new ArrayList<>();

        String orderBy = Column.mainCurrencyId;
        Cursor cursor = database.query(tableName, tableColumns, null, null, null,
                null, orderBy);

        if ( cursor.moveToFirst() ) {
            // Runs getCount times starting from the first row, stepping with moveToNext at the end
            // of each pass.
            for (int numRate = 0; numRate < cursor.getCount(); numRate++) {
                ExchangeRate rate = new ExchangeRate();
                int id = cursor.getInt(cursor.getColumnIndex(Column.id));
                int mainCurrencyId = cursor.getInt(cursor.getColumnIndex(Column.mainCurrencyId));
                int currencyId = cursor.getInt(cursor.getColumnIndex(Column.currencyId));
                float netRate = cursor.getFloat(cursor.getColumnIndex(Column.rate));
                String netRateDate = cursor.getString(cursor.getColumnIndex(Column.rateDate));
                float userRate = cursor.getFloat(cursor.getColumnIndex(Column.userRate));
                String userRateDate = cursor.getString(cursor.getColumnIndex(Column.userRateDate));
                float delta = cursor.getFloat(cursor.getColumnIndex(Column.delta));

                rate.setId(id);
                rate.setMainCurrencyId(mainCurrencyId);
                rate.setCurrencyId(currencyId);
                rate.setNetRate(netRate);
                rate.setNetRateDate(netRateDate);
                rate.setUserRate(userRate);
                rate.setUserRateDate(userRateDate);
                rate.setDelta(delta);

                rates.add(rate);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return rates;
    }


    /**
     * Always returns an object whose currency ids come from the arguments. The stored id and rate
     * fields are filled in only when a row for that pair exists; otherwise they keep the values of
     * a new ExchangeRate.
     */
    public ExchangeRate getExchangeRate(Currency mainCurrency, Currency currency) {
        ExchangeRate rate = new ExchangeRate();
        rate.setMainCurrencyId(mainCurrency.getId());
        rate.setCurrencyId(currency.getId());

        String whereClause = Column.mainCurrencyId + " = ?" + " AND " + Column.currencyId + " = ?";
        String[] whereArgs = new String[] {
                Integer.toString(rate.getMainCurrencyId()),
                Integer.toString(rate.getCurrencyId())
        };
        // Every matching row shares this main currency id, so the ordering does not decide among
        // them; only the first row the cursor returns is read.
        String orderBy = Column.mainCurrencyId;

        Cursor cursor = database.query(tableName, tableColumns, whereClause, whereArgs, null,
                null, orderBy);

        if ( cursor.moveToFirst() ) {
            int id = cursor.getInt(cursor.getColumnIndex(Column.id));
            int mainCurrencyId = cursor.getInt(cursor.getColumnIndex(Column.mainCurrencyId));
            int currencyId = cursor.getInt(cursor.getColumnIndex(Column.currencyId));
            float netRate = cursor.getFloat(cursor.getColumnIndex(Column.rate));
            String netRateDate = cursor.getString(cursor.getColumnIndex(Column.rateDate));
            float userRate = cursor.getFloat(cursor.getColumnIndex(Column.userRate));
            String userRateDate = cursor.getString(cursor.getColumnIndex(Column.userRateDate));
            float delta = cursor.getFloat(cursor.getColumnIndex(Column.delta));

            rate.setId(id);
            rate.setMainCurrencyId(mainCurrencyId);
            rate.setCurrencyId(currencyId);
            rate.setNetRate(netRate);
            rate.setNetRateDate(netRateDate);
            rate.setUserRate(userRate);
            rate.setUserRateDate(userRateDate);
            rate.setDelta(delta);
        }
        cursor.close();

        // Called whether or not a row was found, and only after all fields are set, so it sees the
        // loaded values.
        rate.selectRate();
        return rate;
    }

    /**
     * Writes all rate fields for the pair. It updates the row matched by main currency and
     * currency ids and inserts a new one only when the update touched nothing, so repeated calls
     * keep a single row per pair. The object's id is neither written nor set from the new row.
     */
    public void insertExchangeRate(ExchangeRate rate) {
        ContentValues values = new ContentValues();

        String whereClause = Column.mainCurrencyId + " = ? AND " + Column.currencyId + " = ?";
        String[] whereArgs = new String[] {
                Integer.toString(rate.getMainCurrencyId()),
                Integer.toString(rate.getCurrencyId())
        };

        values.put(Column.mainCurrencyId, rate.getMainCurrencyId());
        values.put(Column.currencyId, rate.getCurrencyId());
        values.put(Column.rate, dec6.format(rate.getNetRate()));
        // Dates are stored exactly as the strings the ExchangeRate returns, with no formatting
        // applied here.
        values.put(Column.rateDate, rate.getNetRateDate());
        values.put(Column.userRate, dec6.format(rate.getUserRate()));
        values.put(Column.userRateDate, rate.getUserRateDate());
        values.put(Column.delta, dec6.format(rate.getDelta()));

        int numUpdated = database.update(tableName, values, whereClause, whereArgs);
        if (numUpdated == 0) {
            database.insert(tableName, null, values);
        }
    }


    public void deleteAllExchangeRates() {
        database.delete(getTableName(), null, null);
    }

    /**
     * Inserts with the object's own _id and never updates, so ids read by getAllExchangeRates are
     * kept on the way back in.
     */
    public void importExchangeRate(ExchangeRate rate) {
        ContentValues values = new ContentValues();

        values.put(Column.id, rate.getId());
        values.put(Column.mainCurrencyId, rate.getMainCurrencyId());
        values.put(Column.currencyId, rate.getCurrencyId());
        values.put(Column.rate, dec6.format(rate.getNetRate()));
        values.put(Column.rateDate, rate.getNetRateDate());
        values.put(Column.userRate, dec6.format(rate.getUserRate()));
        values.put(Column.userRateDate, rate.getUserRateDate());
        values.put(Column.delta, dec6.format(rate.getDelta()));

        database.insert(getTableName(), null, values);
    }

    public String getTableName() {
        return tableName;
    }
}
