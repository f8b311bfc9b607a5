/*
 * Stores named settings in one SQLite table where each row holds a name, a type tag and the value
 * as text, and reads them back as int, long, boolean or String. Every put method first runs an
 * update keyed on the name and inserts only when no row changed, so repeated puts of one name
 * rewrite its row instead of adding another. The typed getters query rows by type tag, scan them
 * for the name and return the caller's default when nothing matches. getMainCurrencyId looks up by
 * name alone and returns 0 when absent. The class keeps only the database handle it is given and
 * closes each cursor it opens before returning.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The table contains system settings, such as:
 * the main currency, the main color,
 * the flag indicating the first run, the last viewed account, etc.
 * The table has the following fields:
 * ID - serial id,
 * Name - name of preference,
 * Type - type of preference (Integer, Long, Boolean, String),
 * Value - value of preference.
 * All data is converted to a string in the database.
 */
public class PreferenceTable {
    /**
     * Handle supplied by the caller and used by every method; this class never opens or closes it.
     */
    private SQLiteDatabase database;

    /**
     * Column names shared by the ContentValues, the where clauses and the tableColumns projection,
     * so a rename here changes all of them together.
     */
    private static class Column {
        public static final String id = "_id";
        public static final String name = "Name";
        public static final String type = "Type";
        public static final String value = "Value";
    }

    /**
     * Tags written to the Type column. Each getter filters on one tag, so a value stored under one
     * tag is invisible to the getters of the others.
     */
    public static final String typeInteger = "Integer";
    public static final String typeString = "String";
    public static final String typeBoolean = "Boolean";
    public static final String typeLong = "Long";
    /**
     * Preference names that callers can pass as the name argument of the put and get methods.
     */
    public static final String mainCurrencyId = "main.currency.id";
    public static final String mainColor = "main.color";
    public static final String firstRun = "first.run";
    public static final String lastViewedAccount = "last.viewed.account";

    public static final String tableName = "Preferences";

    /**
     * Projection used by every query. Values are read through getColumnIndex, so reordering it
     * does not break the getters.
     */
    public final static String[] tableColumns = {Column.id,
            Column.name, Column.type, Column.value};

    public PreferenceTable(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Upsert keyed on currencyName, with the Integer tag. For example, a first call with
     * ("main.currency.id", 5) inserts a row with Value "5", and a later call with 7 rewrites that
     * row to "7".
     */
    public void insertMainCurrencyId(String currencyName, int currencyId) {
        String[] args = new String[1];
        args[0] = currencyName;
        ContentValues values = new ContentValues();
        values.put(Column.name, currencyName);
        values.put(Column.type, typeInteger);
        values.put(Column.value, Integer.toString(currencyId));

        // update returns the number of rows it changed. Zero means no row has this name, and only
        // then is a new row inserted.
        if (database.update(tableName, values, Column.name + " = ?", args) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Matches on name only, whatever the stored type. Returns 0 when no row exists.
     * Integer.valueOf throws NumberFormatException if the stored text is not an integer, for
     * example "true" written by putBoolean.
     */
    public int getMainCurrencyId(String currencyName) {
        String[] args = new String[1];
        args[0] = currencyName;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.name + " = ?", args, null, null, null);
        int result = 0;
        // moveToFirst is false on an empty result. Only the first matching row is read.
        if (cursor.moveToFirst()) {
            result = Integer.valueOf(cursor.getString(cursor.getColumnIndex(Column.value)));
        }
        cursor.close();
        return result;
    }

    /**
     * Same upsert as insertMainCurrencyId. The update also rewrites the Type column, so calling it
     * on a name stored as a String retags that row as Integer.
     */
    public void putInt(String name, int value) {
        String[] args = new String[1];
        args[0] = name;
        ContentValues values = new ContentValues();
        values.put(Column.name, name);
        values.put(Column.type, typeInteger);
        values.put(Column.value, Integer.toString(value));

        if (database.update(tableName, values, Column.name + " = ?", args) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Long.toString keeps the full 64-bit value, so 1500000000000 is stored as the text
     * "1500000000000".
     */
    public void putLong(String name, long value) {
        String[] where = new String[1];
        where[0] = name;
        ContentValues values = new ContentValues();
        values.put(Column.name, name);
        values.put(Column.type, typeLong);
        values.put(Column.value, Long.toString(value));

        if (database.update(tableName, values, Column.name + " = ?", where) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Loads every Long-tagged row and compares each name with equals, which is case-sensitive. The
     * first match is parsed and returned, otherwise defaultValue is returned. Example: with rows
     * ("a", "3") and ("b", "9") and name "b", the first pass misses, the cursor moves on, and the
     * second pass returns 9.
     */
    public long getLong(String name, long defaultValue) {
        String[] args = new String[1];
        args[0] = typeLong;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.type + " = ?", args, null, null, null);
        if (cursor.moveToFirst()) {
            // Bounded by getCount, so after moveToFirst the cursor advances at most count minus
            // one times before the loop ends.
            for (int i=0; i < cursor.getCount(); i++) {
                if (cursor.getString(cursor.getColumnIndex(Column.name)).equals(name)) {
                    defaultValue = Long.valueOf(cursor.getString(cursor.getColumnIndex(Column.value)));
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return defaultValue;
    }

    /**
     * Same scan as getLong but over Integer-tagged rows. Rows written by insertMainCurrencyId
     * carry this tag, so they are found here too when the names match.
     */
    public int getInt(String name, int defaultValue) {
        String[] args = new String[1];
        args[0] = typeInteger;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.type + " = ?", args, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i=0; i < cursor.getCount(); i++) {
                if (cursor.getString(cursor.getColumnIndex(Column.name)).equals(name)) {
                    defaultValue = Integer.valueOf(cursor.getString(cursor.getColumnIndex(Column.value)));
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return defaultValue;
    }

    /**
     * Stores the value text unchanged under the String tag, using the same update-then-insert
     * order as the other puts.
     */
    public void putString(String name, String value) {
        String[] args = new String[1];
        args[0] = name;
        ContentValues values = new ContentValues();
        values.put(Column.name, name);
        values.put(Column.type, typeString);
        values.put(Column.value, value);

        if (database.update(tableName, values, Column.name + " = ?", args) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Returns the stored text without parsing, so no conversion can fail here.
     */
    public String getString(String name, String defaultValue) {
        String[] args = new String[1];
        args[0] = typeString;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.type + " = ?", args, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i=0; i < cursor.getCount(); i++) {
                if (cursor.getString(cursor.getColumnIndex(Column.name)).equals(name)) {
                    defaultValue = cursor.getString(cursor.getColumnIndex(Column.value));
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return defaultValue;
    }

    /**
     * True only when a row matches both name and type. After putInt("x", 1), contain("x",
     * typeInteger) is true and contain("x", typeString) is false.
     */
    public boolean contain(String name, String type) {
        String[] args = new String[2];
        args[0] = name;
        args[1] = type;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.name + " = ? AND " + Column.type + " = ?", args, null, null, null);
        boolean result = cursor.moveToFirst();

        cursor.close();

        return result;
    }

    /**
     * Boolean.toString stores exactly "true" or "false".
     */
    public void putBoolean(String name, boolean value) {
        String[] args = new String[1];
        args[0] = name;
        ContentValues values = new ContentValues();
        values.put(Column.name, name);
        values.put(Column.type, typeBoolean);
        values.put(Column.value, Boolean.toString(value));

        if (database.update(tableName, values, Column.name + " = ?", args) == 0) {
            database.insert(tableName, null, values);
        }
    }

    /**
     * Boolean.valueOf yields true only for "true" in any letter case; any other stored text reads
     * as false rather than throwing.
     */
    public boolean getBoolean(String name, boolean defaultValue) {
        String[] args = new String[1];
        args[0] = typeBoolean;

        Cursor cursor = database.query(tableName, tableColumns,
                Column.type + " = ?", args, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i=0; i < cursor.getCount(); i++) {
                if (cursor.getString(cursor.getColumnIndex(Column.name)).equals(name)) {
                    defaultValue = Boolean.valueOf(cursor.getString(cursor.getColumnIndex(Column.value)));
                    break;
                }
                cursor.moveToNext();
            }
        }
        cursor.close();

        return defaultValue;
    }

    /**
     * A null where clause makes delete remove every row in the table.
     */
    public void deleteAll() {
        database.delete(tableName, null, null);
    }

}
