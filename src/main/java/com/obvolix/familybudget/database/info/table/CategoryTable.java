/*
 * Builds the list of categories shown for a language from the Category table. collect() takes the
 * "ru" rows as the base set and overwrites their names with matching rows of the requested locale.
 * It then copies colour, icon, parent name and parent database from each top-level row (ItemId
 * equal to ParentId) onto the base rows that Category.theSameParent pairs with it. The merged rows
 * are kept in infos, which getCategories() and contain() read.
 */
package com.obvolix.familybudget.database.info.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.object.Category;

import java.util.ArrayList;

public class CategoryTable {

    private SQLiteDatabase database;
    private final String tableName = "Category";
    private final String [] tableColumns = {
            Column.id, Column.name,
            Column.parentId, Column.color,
            Column.icon, Column.expense, Column.income,
            Column.itemId, Column.locale
    };
    private String and = " AND ";
    private String equal = " = ";
    private String arg = "?";
    /**
     * Empty until collect() runs; getCategories() hands out this same list object, so a later
     * collect() clears and refills what callers already hold.
     */
    private ArrayList<Category> infos;

    public CategoryTable (SQLiteDatabase d) {
        infos = new ArrayList<>();
        database = d;
    }

    public ArrayList<Category> getCategories() {
        return infos;
    }

    public void collect(String lang) {
        // Clearing first stops repeated calls from piling up duplicates.
        infos.clear();
        ArrayList<Category> ru = getAll("ru");
        ArrayList<Category> loc = getAll(lang);
        // The top-level rows are parsed again as separate objects, so they need their own name
        // replacement below.
        ArrayList<Category> top = getAllTop("ru");
        // For each localized row, only the first base row that theSame matches gets its name,
        // because of the break in replaceNames.
        replaceNames(ru, loc);
        replaceNames(top, loc);
        // Runs after both name replacements so that the parent name copied onto children is
        // already localized.
        setSharedData(ru, top);
        infos.addAll(ru);
    }

    private ArrayList<Category> getAll(String lang) {
        ArrayList<Category> list = new ArrayList<>();
        String selection = Column.locale + equal + arg;
        String [] selectionArgs = { lang };
        Cursor cursor = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Category c = parse(cursor);
                cursor.moveToNext();
                list.add(c);
            }
        }
        cursor.close();
        return list;
    }

    private Category parse(Cursor cursor) {
        Category c = new Category();
        int itemId = cursor.getInt(cursor.getColumnIndex(Column.itemId));
        String itemName = cursor.getString(cursor.getColumnIndex(Column.name));
        int parentId = cursor.getInt(cursor.getColumnIndex(Column.parentId));
        String colorString = cursor.getString(cursor.getColumnIndex(Column.color));
        String icon = cursor.getString(cursor.getColumnIndex(Column.icon));
        // Only values above zero count as true; 0 and negative values give false.
        boolean expense = cursor.getInt(cursor.getColumnIndex(Column.expense)) > 0 ? true : false;
        boolean income = cursor.getInt(cursor.getColumnIndex(Column.income)) > 0 ? true : false;
        c.setItemId(itemId);
        c.setName(itemName);
        c.setParentId(parentId);
        c.setColorString(colorString);
        c.setIcon(icon);
        c.setExpense(expense);
        c.setIncome(income);
        // parse marks both the item and its parent as coming from Info.db; setSharedData may later
        // overwrite the parent database from the top-level row.
        c.setItemDb(InfoDatabase.databaseName);
        c.setParentDb(InfoDatabase.databaseName);
        return c;
    }

    private ArrayList<Category> getAllTop(String lang) {
        ArrayList<Category> list = new ArrayList<>();
        String selection = Column.locale + equal + arg + and
                + Column.itemId + equal + Column.parentId;
        String[] selectionArgs = { lang };
        Cursor c = database.query(tableName, tableColumns, selection, selectionArgs, null, null, null);
        if (c.moveToFirst())
            for (int i = 0; i < c.getCount(); i++) {
                Category category = parse(c);
                c.moveToNext();
                list.add(category);
            }
        c.close();
        return list;
    }

    private void replaceNames(ArrayList<Category> target, ArrayList<Category> source) {
        for (Category catSource : source) {
            for (Category cat : target) {
                // theSame picks the pairing; with the break, at most one target is renamed per
                // source row.
                if (catSource.theSame(cat)) {
                    cat.setName(catSource.getName());
                    break;
                }
            }
        }
    }

    private void setSharedData(ArrayList<Category> target, ArrayList<Category> source) {
        for (Category catSource : source) {
            for (Category cat : target) {
                // No break here, so every target that theSameParent pairs with this top row
                // receives its shared data.
                if (catSource.theSameParent(cat)) {
                    cat.setColorString(catSource.getColorString());
                    cat.setIcon(catSource.getIcon());
                    cat.setParentName(catSource.getName());
                    cat.setParentDb(catSource.getParentDb());
                }
            }
        }
    }

    /**
     * A category counts as present only when it both passes theSame and is equal to a collected
     * entry.
     */
    public boolean contain(Category value) {
        for (Category category : infos) {
            if (value.theSame(category)) {
                if (value.equals(category)) return true;
            }
        }
        return false;
    }

    private static class Column {
        public static String id = "_id";
        public static String name = "Name";
        public static String parentId = "ParentId";
        public static String color = "Color";
        public static String icon = "Icon";
        public static String expense = "Expense";
        public static String income = "Income";
        public static String itemId = "ItemId";
        public static String locale = "Locale";
    }

}
