/*
 * Opens a prebuilt SQLite file of categories that ships in the app assets. open() copies the asset
 * into the database path when no file exists there, then opens it through InfoDbHelper and builds
 * the CategoryTable over that connection. onCreate and onUpgrade do nothing, so all content comes
 * from the copied file. open() must run before categoryTable(), the transaction methods or
 * isHaveTable(), because until then database and categoryTable are null.
 */
package com.obvolix.familybudget.database.info;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvolix.familybudget.database.info.table.CategoryTable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class InfoDatabase {

    public static final String databaseName = "Info.db";
    private Context context;

    private static final int VERSION = 1;

    private SQLiteDatabase database;
    private InfoDbHelper helper;
    private CategoryTable categoryTable;
    private DecimalFormat dec6;

    public InfoDatabase(Context context) {
        this.context = context;
        // If the copied file carries schema version 0, SQLiteOpenHelper calls the empty onCreate
        // and stamps version 1, so the asset's tables are kept as they are.
        helper = new InfoDbHelper(context, databaseName, null, VERSION);
        DecimalFormatSymbols dfs6 = new DecimalFormatSymbols();
        dfs6.setDecimalSeparator('.');
        // Formats with exactly six decimals and always a '.' separator whatever the device locale,
        // for example 1.5 becomes "1.500000".
        dec6 = new DecimalFormat("0.000000", dfs6);
    }

    public class InfoDbHelper extends SQLiteOpenHelper {

        private Context context;

        public InfoDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // нет жизни без внешнего наполнения
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        @Override
        public void onOpen(SQLiteDatabase db) {
            super.onOpen(db);
            // Keeps the database out of write-ahead logging, so its journal mode is not WAL.
            db.disableWriteAheadLogging();

        }

        /**
         * Overwrites the file at the database path with the asset of the same name. IOException is
         * only printed and not rethrown; a partly written file is removed, so open() fails and a
         * later open() tries the copy again.
         */
        public void copyDataBase() {
            try (InputStream inputStream = context.getAssets().open(databaseName)) {

                String dbPath = context.getDatabasePath(getDatabaseName()).toString();

                File file = new File (dbPath);

                // The databases directory may not exist yet on a fresh install, and
                // FileOutputStream would fail without it.
                file.getParentFile().mkdirs();
                // With append false, any existing file at the path is truncated and overwritten
                // rather than extended.
                boolean append = false;

                try (OutputStream outputStream = new FileOutputStream(dbPath, append)) {
                byte[] buffer = new byte[1024];
                int length;

                // read returns -1 at the end of the asset, which ends the loop; each chunk of up
                // to 1024 bytes is written as read.
                while ((length = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, length);
                }

                outputStream.flush();
                outputStream.close();
                }
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                context.getDatabasePath(getDatabaseName()).delete();
            }
        }
    }

    public void open() throws SQLException {
        File f = context.getDatabasePath(databaseName);
        // The copy runs only when the file is missing, so a database already on the device is
        // never replaced by the asset.
        if (!f.exists()) helper.copyDataBase();
        // copyDataBase swallows IO errors and deletes a partial file, so a missing file after the
        // copy is the only sign of failure.
        if (!f.exists()) throw new SQLException("Could not copy " + databaseName + " from assets");
        database = helper.getWritableDatabase();
        init(database);
    }

    public void close() {
        // Closes only a connection that is actually open, so calling close() before open() or
        // twice does nothing.
        if (isOpen())
            if (helper != null)
                database.close();
    }

    public Context getContext() {
        return context;
    }

    private void init(SQLiteDatabase db) {
        categoryTable = new CategoryTable(db);
    }

    public CategoryTable categoryTable() {
        return categoryTable;
    }

    public void beginTransaction() { database.beginTransaction(); }
    /**
     * Every transaction is marked successful before it ends, so all work between
     * beginTransaction() and endTransaction() is committed.
     */
    public void endTransaction() {
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    /**
     * Matches any sqlite_master entry with that exact name, whatever its type; the result is true
     * when at least one row comes back.
     */
    public boolean isHaveTable(String tableName) {
        String[] columns = {"name"};
        String selection = "name = ?";
        String[] selectionArgs = { tableName };
        Cursor c = database.query("sqlite_master", columns, selection, selectionArgs, null, null, null);
        Boolean value = false;
        if (c.moveToFirst()) value = true;
        c.close();
        return value;
    }

}
