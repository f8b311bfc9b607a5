/*
 * Stores spending limits in the ExpenseLimit table, grouped by parentId. A parent limit is a row
 * whose parentId equals its own _id, and other rows of the group carry that parent's id.
 * insertParentLimit creates such a self-referencing row, insertLimit adds rows with a given
 * parentId, getParentLimits lists only the parents, and deleteLimit removes a whole group at once.
 * Every read goes through parseLimit, sums are written as six-decimal strings via dec6, and
 * moveCategory re-points limits to another category by matching category id and categoryDb
 * together.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Limit;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class LimitTable {
    public static final String tableName = "ExpenseLimit";
    public static final String[] tableColumns = {
            Column.id, Column.parentId, Column.periodType, Column.periodStart, Column.periodEnd,
            Column.accountId, Column.categoryId, Column.planSum, Column.factSum, Column.categoryDb
    };

    private static class Column {
        public static final String id = BaseColumns._ID;
        public static final String parentId = "parentId";
        public static final String periodType = "periodType";
        public static final String periodStart = "periodStart";
        public static final String periodEnd = "periodEnd";
        public static final String accountId = "accountId";
        public static final String categoryId = "categoryId";
        public static final String planSum = "planSum";
        public static final String factSum = "factSum";
        public static final String categoryDb = "categoryDb";
    }

    private SQLiteDatabase database;
    private DecimalFormat dec6;
    /**
     * Fragments used only by moveCategory to build its where clause.
     */
    private String and = " AND ";
    private String equal = " = ";
    private String notEqual = " != ";
    private String arg = "?";

    public LimitTable(SQLiteDatabase database) {
        this.database = database;
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        // A dot separator regardless of locale, so plan and fact sums such as 120.5 are stored as
        // "120.500000" everywhere.
        dec6 = new DecimalFormat("0.000000", symbols);
    }

    /**
     * Inserts the limit, then rewrites its parentId to the new row id so the row heads its own
     * group; both ids are also set on the passed object. If the insert fails and returns -1, the
     * object is left unchanged and no update runs.
     */
    public void insertParentLimit(Limit limit) {
        ContentValues values = new ContentValues();

        values.put(Column.parentId, limit.getParentId());
        values.put(Column.periodType, limit.getPeriodType());
        values.put(Column.periodStart, limit.getPeriodStartDate().toString());
        values.put(Column.periodEnd, limit.getPeriodEndDate().toString());
        values.put(Column.accountId, limit.getAccountId());
        values.put(Column.categoryId, limit.getCategoryId());
        values.put(Column.planSum, dec6.format(limit.getPlanSum()));
        values.put(Column.factSum, dec6.format(limit.getFactSum()));
        values.put(Column.categoryDb, limit.getCategoryDb());
        long rowId = database.insert(tableName, null, values);
        if ( rowId != -1 ) {
            // A parent limit refers to itself as its own parent
            limit.setId( (int)rowId );
            limit.setParentId( (int)rowId );
            // The row id is only known once insert returns, so parentId has to be written in a
            // second step; e.g. a row inserted as 7 ends with _id 7 and parentId 7.
            values.put(Column.parentId, rowId);

            String whereClause = "_id = ?";
            String[] whereArgs = new String[] {Long.toString(rowId)};
            // Re-sends all columns, not only parentId, to the same row.
            database.update(tableName, values, whereClause, whereArgs);
        }

    }

    public ArrayList<Limit> getParentLimits() {
        ArrayList<Limit> limits = new ArrayList<>();

        // Selects only the group heads, ordered by id, i.e. the rows whose parentId points back at
        // themselves.
        String whereClause = "_id = parentId";
        String orderBy = Column.id;
        Cursor cursor = database.query(tableName, tableColumns, whereClause, null, null,
                null, orderBy);

        if ( cursor.moveToFirst() ) {
            for (int numLimit = 0; numLimit < cursor.getCount(); numLimit++) {
                Limit limit = new Limit();
                parseLimit(cursor, limit);
                limits.add(limit);
                cursor.moveToNext();
            }
        }

        cursor.close();
        return limits;
    }

    /**
     * Adds a row under the parentId already set on the object and stores the new id back. The id
     * becomes -1 when the insert fails, since SQLiteDatabase.insert returns -1 then.
     */
    public void insertLimit(Limit limit) {
        ContentValues values = new ContentValues();

        values.put(Column.parentId, limit.getParentId());
        values.put(Column.periodType, limit.getPeriodType());
        values.put(Column.periodStart, limit.getPeriodStartDate().toString());
        values.put(Column.periodEnd, limit.getPeriodEndDate().toString());
        values.put(Column.accountId, limit.getAccountId());
        values.put(Column.categoryId, limit.getCategoryId());
        values.put(Column.planSum, dec6.format(limit.getPlanSum()));
        values.put(Column.factSum, dec6.format(limit.getFactSum()));
        values.put(Column.categoryDb, limit.getCategoryDb());
        int rowId = (int)database.insert(tableName, null, values);
        limit.setId(rowId);
    }

    /**
     * Overwrites the row with the object's id; categoryDb is not among the written values, so the
     * stored value stays as it is.
     */
    public void updateLimit(Limit limit) {
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] {Integer.toString(limit.getId())};

        ContentValues values = new ContentValues();

        values.put(Column.parentId, limit.getParentId());
        values.put(Column.periodType, limit.getPeriodType());
        values.put(Column.periodStart, limit.getPeriodStartDate().toString());
        values.put(Column.periodEnd, limit.getPeriodEndDate().toString());
        values.put(Column.accountId, limit.getAccountId());
        values.put(Column.categoryId, limit.getCategoryId());
        values.put(Column.planSum, dec6.format(limit.getPlanSum()));
        values.put(Column.factSum, dec6.format(limit.getFactSum()));
        database.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Deletes by parentId, not by _id, so the parent row and every row sharing its parentId go
     * together. Passing a child limit therefore removes its whole group.
     */
    public void deleteLimit(Limit limit) {
        String whereClause = Column.parentId + " = ?";
        String[] whereArgs = new String[] {Integer.toString(limit.getParentId())};
        database.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Returns a new Limit filled from the row with this id, or an unfilled Limit when no such row
     * exists; both cases return the same type.
     */
    public Limit getLimit(int id) {
        Limit limit = new Limit();
        String whereClause = "_id = ?";
        String[] whereArgs = new String[] {Integer.toString(id)};
        String orderBy = Column.id;

        Cursor cursor = database.query(tableName, tableColumns, whereClause, whereArgs, null,
                null, orderBy);

        if ( cursor.moveToFirst() ) {
            parseLimit(cursor, limit);
        }
        cursor.close();

        return limit;
    }

    /**
     * Reads the cursor's current row into the given limit, looking up each column by name. The
     * cursor must come from a query projecting tableColumns and be positioned on a row. Dates pass
     * to the Limit as the stored strings.
     */
    private void parseLimit(Cursor cursor, Limit limit) {
        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        int parentId = cursor.getInt(cursor.getColumnIndex(Column.parentId));
        int periodType = cursor.getInt(cursor.getColumnIndex(Column.periodType));
        String periodStart = cursor.getString(cursor.getColumnIndex(Column.periodStart));
        String periodEnd = cursor.getString(cursor.getColumnIndex(Column.periodEnd));
        int accountId = cursor.getInt(cursor.getColumnIndex(Column.accountId));
        int categoryId = cursor.getInt(cursor.getColumnIndex(Column.categoryId));
        float planSum = cursor.getFloat(cursor.getColumnIndex(Column.planSum));
        float factSum = cursor.getFloat(cursor.getColumnIndex(Column.factSum));
        String categoryDb = cursor.getString(cursor.getColumnIndex(Column.categoryDb));
        limit.setId(id);
        limit.setParentId(parentId);
        limit.setPeriodType(periodType);
        limit.setPeriodStartDate(periodStart);
        limit.setPeriodEndDate(periodEnd);
        limit.setAccountId(accountId);
        limit.setCategoryId(categoryId);
        limit.setPlanSum(planSum);
        limit.setFactSum(factSum);
        limit.setCategoryDb(categoryDb);
    }

    /**
     * Returns all rows ordered by id, parents and children mixed, each built through parseLimit;
     * an empty table gives an empty list.
     */
    public ArrayList<Limit> getAllLimits() {
        ArrayList<Limit> limits = new ArrayList<>();
        String orderBy = Column.id;
        Cursor cursor = database.query(tableName, tableColumns, null, null, null,
                null, orderBy);

        if ( cursor.moveToFirst() ) {
            for (int numRow = 0; numRow < cursor.getCount(); numRow++) {

                Limit limit = new Limit();
                parseLimit(cursor, limit);
                limits.add(limit);

                cursor.moveToNext();
            }
        }
        cursor.close();
        return limits;
    }

    public void deleteAllLimits() {
        database.delete(tableName, null, null);
    }

    /**
     * Inserts with the stored _id and parentId unchanged, so groups read out with getAllLimits
     * keep their parent links when written back.
     */
    public void importLimit(Limit limit) {
        ContentValues values = new ContentValues();
        values.put(Column.id, limit.getId());
        values.put(Column.parentId, limit.getParentId());
        values.put(Column.periodType, limit.getPeriodType());
        values.put(Column.periodStart, limit.getPeriodStartDate().toString());
        values.put(Column.periodEnd, limit.getPeriodEndDate().toString());
        values.put(Column.accountId, limit.getAccountId());
        values.put(Column.categoryId, limit.getCategoryId());
        values.put(Column.planSum, dec6.format(limit.getPlanSum()));
        values.put(Column.factSum, dec6.format(limit.getFactSum()));
        values.put(Column.categoryDb, limit.getCategoryDb());

        database.insert(tableName, null, values);
    }

    /**
     * Moves every limit of the source category to the destination, matching rows only when both
     * category id and categoryDb equal the source's. Rows with the same id but a different
     * categoryDb are left alone.
     */
    public void moveCategory(Category categorySource, Category categoryDestination) {
        ContentValues values = new ContentValues();
        values.put(Column.categoryId, categoryDestination.getItemId());
        values.put(Column.categoryDb, categoryDestination.getItemDb());

        // Builds "categoryId = ? AND categoryDb = ?", with both values bound through whereArgs
        // instead of being placed in the SQL text.
        String whereClause = Column.categoryId + equal + arg + and + Column.categoryDb + equal + arg;
        String[] whereArgs = new String[] {String.valueOf(categorySource.getItemId()),
                categorySource.getItemDb()};

        database.update(tableName, values, whereClause, whereArgs);
    }
}
