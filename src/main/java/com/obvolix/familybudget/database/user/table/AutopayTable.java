/*
 * Stores scheduled automatic payments in one SQLite table. Each payment is a parent row whose
 * Parent column holds its own _id, plus any number of child rows whose Parent points at that
 * parent and whose _id differs. Reads turn rows into Autopay objects through parse, and getInfo
 * attaches children that carry only id, period, day and last run time. Writes go parent first,
 * because the parent's generated _id becomes the Parent value every child row needs. Updates
 * rewrite the parent row in place, then delete and reinsert all children, carrying over last run
 * times for schedules that did not change.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AutopayTable {
    public static final String tableName = "Autopay";
    /**
     * Column list passed to every query; parse looks columns up by name, so the order here does
     * not affect parsing.
     */
    private final String [] tableColumns = new String [] {Column.id, Column.parent, Column.account, Column.category, Column.sum,
            Column.period, Column.day, Column.lastDate, Column.lastTime, Column.categoryDb};
    private SimpleDateFormat formatDateTime;
    private DecimalFormat dec6;
    private SQLiteDatabase database;
    /**
     * SQL fragments joined into where clauses; arg is the placeholder filled from the whereArgs
     * array.
     */
    private String and = " AND ";
    private String equal = " = ";
    private String notEqual = " != ";
    private String arg = "?";

    public static class Column {
        public static final String id = "_id";
        public static final String parent = "Parent";
        public static final String account = "Account";
        public static final String category = "Category";
        public static final String sum = "Sum";
        public static final String period = "Period";
        public static final String day = "Day";
        public static final String lastDate = "LastDate";
        public static final String lastTime = "LastTime";
        public static final String categoryDb = "CategoryDb";
    }

    public AutopayTable(SQLiteDatabase db){
        database = db;

        // Sums are written as text with six decimals and a '.' separator whatever the device
        // locale, e.g. 12.5 becomes "12.500000"; parse reads them back with getFloat.
        DecimalFormatSymbols formatSymbols = new DecimalFormatSymbols();
        formatSymbols.setDecimalSeparator('.');
        dec6 = new DecimalFormat ("0.000000", formatSymbols);
        // LastDate is written as formatted text next to LastTime, but parse and getInfo read only
        // the epoch milliseconds in LastTime.
        formatDateTime = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    }

    public ArrayList<Autopay> getAll(){
        ArrayList<Autopay> autopays = new ArrayList<>();
        // Only parent rows match, since only they reference themselves; each then gets its
        // children loaded by getInfo, one extra query per parent.
        String whereClause = Column.parent + " = " + Column.id;
        Cursor cursor = database.query(tableName, tableColumns, whereClause, null, null, null, null);
        if (cursor.moveToFirst()){
            for (int i = 0; i < cursor.getCount(); i++){
                Autopay autopay = parse(cursor);
                getInfo(autopay);
                autopays.add(autopay);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return autopays;
    }

    public ArrayList<Autopay> getAllLines(){
        ArrayList<Autopay> autopays = new ArrayList<>();
        // Returns every row, parents and children alike, as a flat list with no children attached.
        Cursor cursor = database.query(tableName, tableColumns, null, null, null, null, null);
        if (cursor.moveToFirst()){
            for (int i = 0; i < cursor.getCount(); i++){
                Autopay autopay = parse(cursor);
                autopays.add(autopay);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return autopays;
    }

    public Autopay getAutopay (int autopayId){
        Autopay autopay = new Autopay();
        String whereClause = Column.id + " = ?";
        String [] args = new String [] {Integer.toString(autopayId)};
        Cursor cursor = database.query(tableName, tableColumns, whereClause, args, null, null, null);
        // If no row has this id, the blank Autopay created above is returned, still passed through
        // getInfo.
        if (cursor.moveToFirst()){
            autopay = parse(cursor);
        }
        cursor.close();
        getInfo(autopay);
        return autopay;
    }

    public void getInfo (Autopay autopay){
        // Children are rows pointing at this id but not at themselves; for id 7 that means Parent
        // = 7 and _id other than 7.
        String whereClause = Column.parent + " = ?" + and + Column.id + notEqual + Column.parent;
        String [] args = new String [] {Integer.toString(autopay.getId())};
        Cursor cursor = database.query(tableName, tableColumns, whereClause, args, null, null, null);
        // Cleared first so repeated calls replace the children instead of appending duplicates.
        autopay.getChildren().clear();
        if (cursor.moveToFirst()){
            for (int i = 0; i < cursor.getCount(); i++){
                // Child objects get only id, period, day and last run time here; account, category
                // and sum are left unset.
                Autopay child = new Autopay();
                int id = cursor.getInt(cursor.getColumnIndex(Column.id));
                int period = cursor.getInt(cursor.getColumnIndex(Column.period));
                int day = cursor.getInt(cursor.getColumnIndex(Column.day));
                long lastTime = cursor.getLong(cursor.getColumnIndex(Column.lastTime));
                child.setId(id);
                child.setPeriod(period);
                child.setDay(day);
                child.setLastTime(lastTime);
                autopay.addChild(child);
                cursor.moveToNext();
            }
        }
        cursor.close();
    }

    public void insert(Autopay autopay){
        // Order matters: insertChildren needs the parent id that insertParent assigns.
        insertParent(autopay);
        insertChildren(autopay);
    }

    private void insertParent (Autopay autopay){
        ContentValues values = new ContentValues();
        values.put(Column.account, autopay.getAccountId());
        values.put(Column.category, autopay.getCategoryId());
        values.put(Column.sum, dec6.format(autopay.getSum()));
        values.put(Column.period, autopay.getPeriod());
        // Parent rows always store Day 0; only child rows store a real day.
        values.put(Column.day, 0);
        Date date = new Date (autopay.getLastTime());
        values.put(Column.lastDate, formatDateTime.format(date));
        values.put(Column.lastTime, autopay.getLastTime());
        values.put(Column.categoryDb, autopay.getCategoryDb());
        // insert returns the new row id, or -1 on failure; it is cast to int and reused as the
        // parent id.
        autopay.setId((int)database.insert(tableName, null, values));
        autopay.setParentId(autopay.getId());

        // A parent row references itself as its own parent
        values.clear();
        // A second write is needed because the row id is only known after the insert.
        values.put(Column.parent, autopay.getParentId());
        String whereClause = Column.id + " = ?";
        String [] args = new String [] {Integer.toString(autopay.getId())};
        database.update(tableName, values, whereClause, args);
    }

    private void insertChildren (Autopay autopay){
        ArrayList<Autopay> children = autopay.getChildren();
        for (int i = 0; i < children.size(); i++){
            Autopay child = children.get(i);
            // copy(autopay) runs on every child before the isRecordableChild check, and only
            // children passing that check get a row.
            child.copy(autopay);
            if (child.isRecordableChild()){
                ContentValues values = new ContentValues();
                values.put(Column.parent, child.getParentId());
                values.put(Column.account, child.getAccountId());
                values.put(Column.category, child.getCategoryId());
                values.put(Column.sum, dec6.format(child.getSum()));
                values.put(Column.period, child.getPeriod());
                values.put(Column.day, child.getDay());
                Date date = new Date (child.getLastTime());
                values.put(Column.lastDate, formatDateTime.format(date));
                values.put(Column.lastTime, child.getLastTime());
                values.put(Column.categoryDb, child.getCategoryDb());
                database.insert(tableName, null, values);
            }
        }
    }

    public void delete (Autopay autopay){
        // Matches the parent row, whose Parent is its own id, and all its children, so the whole
        // payment is removed in one statement.
        String whereClause = Column.parent + " = ?";
        String [] args = new String [] {Integer.toString(autopay.getParentId())};
        database.delete(tableName, whereClause, args);
    }

    public void update (Autopay autopay){
        updateParent(autopay);
        updateChildren(autopay);
    }

    public void updateParent (Autopay autopay){
        ContentValues values = new ContentValues();
        values.put(Column.account, autopay.getAccountId());
        values.put(Column.category, autopay.getCategoryId());
        values.put(Column.sum, dec6.format(autopay.getSum()));
        values.put(Column.period, autopay.getPeriod());
        values.put(Column.day, 0);
        Date date = new Date (autopay.getLastTime());
        values.put(Column.lastDate, formatDateTime.format(date));
        values.put(Column.lastTime, autopay.getLastTime());
        values.put(Column.categoryDb, autopay.getCategoryDb());
        String whereClause = Column.id + " = ?";
        String [] args = new String [] {Integer.toString(autopay.getId())};
        database.update(tableName, values, whereClause, args);
    }

    public void updateChildren (Autopay autopay){
        // Stored children must be read before deleteChildren removes them, or their last run times
        // would be lost.
        Autopay storedAutopay = getAutopay(autopay.getId());
        ArrayList<Autopay> oldChildren = storedAutopay.getChildren();

        // Keep the last run time of children whose schedule is unchanged
        ArrayList<Autopay> newChildren = autopay.getChildren();
        for (int i = 0; i < newChildren.size(); i++){
            Autopay newChild = newChildren.get(i);
            for (int j = 0; j < oldChildren.size(); j++){
                Autopay oldChild = oldChildren.get(j);
                // A new child with day 5 and period 1 that meets a stored child with the same pair
                // takes that row's last run time; with several matches the last one wins, and an
                // unmatched child keeps its own value.
                if (newChild.getDay() == oldChild.getDay() && newChild.getPeriod() == oldChild.getPeriod()){
                    newChild.setLastTime(oldChild.getLastTime());
                }
            }
        }

        deleteChildren(autopay);
        insertChildren(autopay);
    }

    public void deleteChildren (Autopay autopay){
        // Same filter as getInfo, so the parent row itself survives.
        String whereClause = Column.parent + " = ?" + and + Column.id + notEqual + Column.parent;
        String [] args = new String [] {Integer.toString(autopay.getParentId())};
        database.delete(tableName, whereClause, args);
    }

    public void updateNextTime (Autopay autopay){
        // Only LastDate and LastTime change, for the single row with this id, whether parent or
        // child.
        ContentValues values = new ContentValues();
        Date date = new Date (autopay.getLastTime());
        values.put(Column.lastDate, formatDateTime.format(date));
        values.put(Column.lastTime, autopay.getLastTime());

        String whereClause = Column.id + " = ?";
        String [] args = new String [] {Integer.toString(autopay.getId())};
        database.update(tableName, values, whereClause, args);
    }

    private Autopay parse (Cursor cursor){
        // Values are fetched by column name, so each column must be in tableColumns for the query
        // to return it.
        int id = cursor.getInt(cursor.getColumnIndex(Column.id));
        int parent = cursor.getInt(cursor.getColumnIndex(Column.parent));
        int accountId = cursor.getInt(cursor.getColumnIndex(Column.account));
        int categoryId = cursor.getInt(cursor.getColumnIndex(Column.category));
        float sum = cursor.getFloat(cursor.getColumnIndex(Column.sum));
        int period = cursor.getInt(cursor.getColumnIndex(Column.period));
        int day = cursor.getInt(cursor.getColumnIndex(Column.day));
        long lastTime = cursor.getLong(cursor.getColumnIndex(Column.lastTime));
        String categoryDb = cursor.getString(cursor.getColumnIndex(Column.categoryDb));

        Autopay autopay = new Autopay();
        autopay.setId(id);
        autopay.setParentId(parent);
        autopay.setAccountId(accountId);
        autopay.setCategoryId(categoryId);
        autopay.setSum(sum);
        autopay.setPeriod(period);
        autopay.setDay(day);
        autopay.setLastTime(lastTime);
        autopay.setCategoryDb(categoryDb);
        return autopay;
    }

    public void deleteAll (){
        // No where clause: every row, parent or child, is removed.
        database.delete(tableName, null, null);
    }

    public void importAutopay(Autopay autopay){
        ContentValues values = new ContentValues();
        // Unlike insertParent, this writes the given _id, Parent and Day unchanged, so rows read
        // by getAllLines can be written back with their links intact.
        values.put(Column.id, autopay.getId());
        values.put(Column.parent, autopay.getParentId());
        values.put(Column.account, autopay.getAccountId());
        values.put(Column.category, autopay.getCategoryId());
        values.put(Column.sum, dec6.format(autopay.getSum()));
        values.put(Column.period, autopay.getPeriod());
        values.put(Column.day, autopay.getDay());
        Date date = new Date (autopay.getLastTime());
        values.put(Column.lastDate, formatDateTime.format(date));
        values.put(Column.lastTime, autopay.getLastTime());
        values.put(Column.categoryDb, autopay.getCategoryDb());
        database.insert(tableName, null, values);
    }

    public void moveCategory (Category oldCategory, Category newCategory){
        ContentValues values = new ContentValues();
        values.put(Column.category, newCategory.getItemId());
        values.put(Column.categoryDb, newCategory.getItemDb());

        // Matches on both category id and CategoryDb, so a category with the same id in another
        // CategoryDb is not moved; parent and child rows are updated alike.
        String whereClause = Column.category + equal + arg + and + Column.categoryDb + equal + arg;
        String [] whereArgs = new String [] {Integer.toString(oldCategory.getItemId()), oldCategory.getItemDb()};
        database.update(tableName, values, whereClause, whereArgs);
    }
}
