/*
 * Reads and writes category rows of one SQLite table through the database handle given to the
 * constructor, turning each row into a Category object and back. A row is top-level when its _id
 * equals its ParentID; any other row is a child of the row whose _id is its ParentID, and every
 * query here relies on that rule. createCategory keeps the rule by inserting and then pointing
 * ParentID at the new id, while createSubcategory inserts a row that points at an existing parent.
 * Rows are normally hidden through a Deleted flag that readers filter out; only
 * deleteAllCategories removes rows. Each reader opens a cursor, walks it once from the first row
 * and closes it before returning.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvolix.familybudget.object.Category;

import java.util.ArrayList;

public class CategoryItemsTable {

    /**
     * Table name used by every query here; getTableName returns the same value.
     */
    public static final String tableName = "CategoryItems";

    /**
     * Projection passed to every query, so each column named in Column is present in every cursor
     * and the getColumnIndex lookups below always find their column.
     */
    public static final String[] tableColumns = new String[] {
            CategoryItemsTable.Column.id,
            CategoryItemsTable.Column.name,
            CategoryItemsTable.Column.parentId,
            CategoryItemsTable.Column.color,
            CategoryItemsTable.Column.icon,
            CategoryItemsTable.Column.isExpense,
            CategoryItemsTable.Column.isIncome,
            CategoryItemsTable.Column.deleted
    };

    /**
     * Handle shared by all methods; this class uses it as given and never opens or closes it.
     */
    private SQLiteDatabase database;

    public CategoryItemsTable(SQLiteDatabase database) {
        this.database = database;
    }

    //получить все главные категории расходов
    public ArrayList<Category> getExpenseTopCategories(boolean deleted) {
        // Collects the top-level expense rows (_id = ParentID and IsExpense = 1), sorted by Name.
        // With deleted false every matching row is kept, deleted ones included; with deleted true
        // only rows whose Deleted column is 0 are kept. The Deleted value itself is not copied
        // into the returned Category.
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        // The selection compares two columns of the same row, so no arguments are bound; ordering
        // by Name gives alphabetical output.
        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.id + " = " + CategoryItemsTable.Column.parentId + " AND " +
                        CategoryItemsTable.Column.isExpense + " = 1",
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        // moveToFirst is false on an empty result, which leaves the list empty; otherwise the loop
        // visits each of the getCount rows once, advancing with moveToNext at the end of each
        // pass.
        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = c.getString(c.getColumnIndex(CategoryItemsTable.Column.color));
                String icon = c.getString(c.getColumnIndex(CategoryItemsTable.Column.icon));

                // Flags are stored as integers; any value above 0 reads as true and 0 reads as
                // false.
                boolean isExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category category = new Category();
                category.setItemId(_id);
                category.setName(name);
                category.setParentId(parentId);
                category.setUnitDepth(0);
                category.setColorString(color);
                category.setIcon(icon);
                category.setExpense(isExpense);
                category.setIncome(isIncome);

                // Example: a row with Deleted 1 is added through this branch when deleted is
                // false, but the else branch drops it when deleted is true.
                if (!deleted) {
                    categoryArrayList.add(category);
                } else {
                    //только неудалённые
                    if (deleted && !isDeleted) {
                        categoryArrayList.add(category);
                    }
                }

                c.moveToNext();
            }
        }

        c.close();

        return categoryArrayList;
    }


    /**
     * Counts the live children of category and stores the count on the object instead of returning
     * it. Children are rows whose ParentID is the category's id, excluding the category's own
     * top-level row, whose _id equals its ParentID. A child counts only when it is not deleted and
     * matches the parent's side: an expense parent counts expense children, and any other parent
     * counts income children.
     */
    public void getCategoryChildCount(Category category) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        // The id is bound as the ? argument of the first condition; the second condition compares
        // two columns and needs no argument.
        String[] selectorArgs = {Integer.toString(category.getItemId())};

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.parentId + " = ? AND " +
                        CategoryItemsTable.Column.id + " != " + CategoryItemsTable.Column.parentId,
                selectorArgs,
                null,
                null,
                CategoryItemsTable.Column.name);

        // Read once before the loop; the parent's isExpense alone decides which flag of each child
        // is checked.
        boolean isExpensePrev = category.isExpense();

        // When no child row exists, setChildCount is not called, so the category keeps whatever
        // count it already held.
        if (c.moveToFirst()) {

            int childCount = 0;
            for (int i = 0; i < c.getCount(); i++) {
                boolean isIsExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                // Example: under a parent whose isExpense is false, a child with IsExpense 1,
                // IsIncome 0 and Deleted 0 is not counted; under an expense parent the same child
                // is counted.
                if ((isExpensePrev && isIsExpense && !isDeleted) || (!isExpensePrev && isIncome && !isDeleted)) {
                    childCount++;
                }

                c.moveToNext();
            }

            category.setChildCount(childCount);
        }


        c.close();
    }

    /**
     * Loads one row by _id whatever its Deleted flag, and copies that flag into the result. If no
     * row matches, the freshly constructed Category is returned with none of the setters called.
     */
    public Category getCategoryItem(int idItem) {
        Category category = new Category();

        // idItem is an int, so concatenating it puts only digits into the selection.
        String selection = CategoryItemsTable.Column.id + " = " + Integer.toString(idItem);

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                selection,
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        // Only the first matching row is read; moveToFirst returning false means no row matched.
        if (c.moveToFirst()) {
            int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
            String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
            int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
            String color = c.getString(c.getColumnIndex(CategoryItemsTable.Column.color));
            String icon = c.getString(c.getColumnIndex(CategoryItemsTable.Column.icon));

            boolean isExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
            boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
            boolean deleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

            category.setItemId(_id);
            category.setName(name);
            category.setParentId(parentId);
            category.setUnitDepth(0);
            category.setColorString(color);
            category.setIcon(icon);
            category.setExpense(isExpense);
            category.setIncome(isIncome);
            category.setDeleted(deleted);
        }

        c.close();

        return category;
    }

    //получить все главные категории доходов
    public ArrayList<Category> getIncomeTopCategories(boolean deleted) {
        // Works like getExpenseTopCategories but filters on IsIncome = 1 and also marks each
        // result as not collapsed. The deleted argument behaves the same way: false keeps deleted
        // rows too, true drops them.
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.id + " = " + CategoryItemsTable.Column.parentId + " AND " + CategoryItemsTable.Column.isIncome + " = 1",
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = c.getString(c.getColumnIndex(CategoryItemsTable.Column.color));
                String icon = c.getString(c.getColumnIndex(CategoryItemsTable.Column.icon));

                boolean isExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category category = new Category();
                category.setItemId(_id);
                category.setName(name);
                category.setParentId(parentId);
                category.setUnitDepth(0);
                category.setCollapsed(false);
                category.setColorString(color);
                category.setIcon(icon);
                category.setExpense(isExpense);
                category.setIncome(isIncome);

                if (!deleted) {
                    categoryArrayList.add(category);
                } else {
                    //только неудалённые
                    if (deleted && !isDeleted) {
                        categoryArrayList.add(category);
                    }
                }

                c.moveToNext();
            }

        }

        c.close();

        return categoryArrayList;
    }


    //получить все главные категории
    public ArrayList<Category> getAllTopCategories() {
        // Collects the top-level rows of both kinds, sorted by Name. Unlike the typed variants it
        // takes no flag and always drops a row whose Deleted column is above 0.
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.id + " = " + CategoryItemsTable.Column.parentId,
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = c.getString(c.getColumnIndex(CategoryItemsTable.Column.color));
                String icon = c.getString(c.getColumnIndex(CategoryItemsTable.Column.icon));

                boolean isExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category category = new Category();
                category.setItemId(_id);
                category.setName(name);
                category.setParentId(parentId);
                category.setUnitDepth(0);
                category.setColorString(color);
                category.setIcon(icon);
                category.setExpense(isExpense);
                category.setIncome(isIncome);

                if (!isDeleted) {
                    categoryArrayList.add(category);
                }

                c.moveToNext();
            }
        }

        c.close();

        return categoryArrayList;
    }

    /**
     * Builds a flat list of every row, top-level and child, each one decorated from its top-level
     * row. Two queries run, first the top-level rows and then the whole table, and the results are
     * matched in memory by ParentID. Every lookup scans the top list, so the work grows with the
     * row count times the number of top rows. With deleted true, rows flagged deleted directly or
     * through a deleted parent are removed at the end.
     */
    public ArrayList<Category> getAllCategories(boolean deleted) {
        ArrayList<Category> allCategories = new ArrayList<>();
        ArrayList<Category> topCategory = new ArrayList<>();

        //получаем список всех верхних (т.е. id = parentId)
        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.id + " = " + CategoryItemsTable.Column.parentId,
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = c.getString(c.getColumnIndex(CategoryItemsTable.Column.color));
                String icon = c.getString(c.getColumnIndex(CategoryItemsTable.Column.icon));

                boolean isExpense = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category category = new Category();
                category.setItemId(_id);
                category.setName(name);
                category.setParentId(parentId);
                category.setUnitDepth(0);
                category.setColorString(color);
                category.setIcon(icon);
                category.setExpense(isExpense);
                category.setIncome(isIncome);
                category.setDeleted(isDeleted);

                // Top rows keep their Deleted flag so the matching pass can push it down to their
                // children.
                topCategory.add(category);

                c.moveToNext();
            }

        }

        c.close();

        //и тут получаем список всех категорий
        Cursor c2 = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                null,
                null,
                null,
                null,
                CategoryItemsTable.Column.name);

        // An empty table skips all later passes, including the deleted filter, and an empty list
        // is returned.
        if (c2.moveToFirst()) {
            for (int i = 0; i < c2.getCount(); i++) {
                int _id = c2.getInt(c2.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c2.getString(c2.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c2.getInt(c2.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = c2.getString(c2.getColumnIndex(CategoryItemsTable.Column.color));
                String icon = c2.getString(c2.getColumnIndex(CategoryItemsTable.Column.icon));

                boolean isExpense = c2.getInt(c2.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncome = c2.getInt(c2.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c2.getInt(c2.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category category = new Category();
                category.setItemId(_id);
                category.setName(name);
                category.setParentId(parentId);
                category.setUnitDepth(0);
                category.setColorString(color);
                category.setIcon(icon);
                category.setExpense(isExpense);
                category.setIncome(isIncome);
                category.setDeleted(isDeleted);

                allCategories.add(category);

                c2.moveToNext();
            }

            //Заполнение основанием из первого запроса
            for (int i = 0; i < allCategories.size(); i++) {
                // A top-level row matches itself, since its ParentID equals its own _id, so a top
                // row receives its own name as parent name. Children take icon and color from
                // their parent, replacing their stored values.
                Category tmp = allCategories.get(i);

                for (int j = 0; j < topCategory.size(); j++) {
                    Category parent = topCategory.get(j);

                    // The first top row with the matching id wins, and the inner scan stops.
                    if (tmp.getParentId()==parent.getItemId()) {
                        tmp.setIcon(parent.getIcon());
                        tmp.setColorString(parent.getColorString());
                        tmp.setParentName(parent.getName());

                        // The Deleted flag only flows downward: a deleted parent marks the child
                        // deleted, but a live parent never clears the child's own flag.
                        if (parent.isDeleted()){
                            tmp.setDeleted(true);
                        }

                        break;
                    }
                }
            }

            //заодно по ходу удалим все записи, у которых нет основания
            for (int i = 0; i < allCategories.size(); i++) {
                // A row with no matching top row keeps its own stored icon, so it is removed here
                // only if that icon is null; a matched row is also removed when its parent's icon
                // is null.
                if (allCategories.get(i).getIcon() == null) {
                    allCategories.remove(i);
                    // Stepping back after remove keeps the next element from being skipped:
                    // removing index 1 of [A, B, C] shifts C to index 1, i becomes 0, and the
                    // loop's increment then checks index 1 again.
                    i--;
                }

            }

            // The filter runs after the flag has been pushed down, so children of deleted parents
            // are removed as well.
            if (deleted) {
                removeDeleted(allCategories);
            }

        }
        c2.close();

        return allCategories;
    }

    /**
     * Removes in place every category whose isDeleted is true, using the same step-back index as
     * the null-icon pass; the caller's list is changed and nothing is returned.
     */
    private void removeDeleted(ArrayList<Category> categories) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).isDeleted()) {
                categories.remove(i);
                i--;
            }
        }
    }

    /**
     * Lists the live children of category that match its side, sorted by Name. Color and icon come
     * from the passed object, not from the child rows, so the result shows whatever display values
     * the caller's object holds. The selection and the side rule are the same as in
     * getCategoryChildCount.
     */
    public ArrayList<Category> getCategoryChildren(Category category) {
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        String[] selectorArgs = {Integer.toString(category.getItemId())};

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.parentId + " = ? AND " +
                        CategoryItemsTable.Column.id + " != " + CategoryItemsTable.Column.parentId,
                selectorArgs,
                null,
                null,
                CategoryItemsTable.Column.name);

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = category.getColorString();
                String icon = category.getIcon();

                boolean isExpenseChild = false;
                if (c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0) isExpenseChild = true;

                boolean isIncomeChild = false;
                if (c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0) isIncomeChild = true;

                boolean isDeleted = false;
                if (c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0) isDeleted = true;

                Category child = new Category();
                child.setItemId(_id);
                child.setName(name);
                child.setParentId(parentId);
                child.setUnitDepth(0);
                child.setColorString(color);
                child.setIcon(icon);
                child.setExpense(isExpenseChild);
                child.setIncome(isIncomeChild);
                child.setDeleted(isDeleted);


                // Example: for a parent whose isExpense is false, a child with IsIncome 1 and
                // Deleted 0 is kept, while a child with only IsExpense 1 is dropped.
                boolean currentOk = false;
                //типы расхода/дохода должны совпадать по типу
                if (category.isExpense() && isExpenseChild && !isDeleted) {
                    currentOk = true;
                } else if (!category.isExpense() && isIncomeChild && !isDeleted) {
                    currentOk = true;
                }

                if (currentOk) {
                    categoryArrayList.add(child);
                }

                c.moveToNext();
            }
        }

        c.close();

        return categoryArrayList;
    }

    //получить всех неудалённых детей всех типов
    public ArrayList<Category> getAllCategoryChildren(Category category) {
        // Unlike getCategoryChildren, keeps children of either side and drops only deleted ones.
        // Color and icon again come from the passed category, and the Deleted flag is not copied
        // because only live rows are returned.
        ArrayList<Category> categoryArrayList = new ArrayList<>();

        String[] selectorArgs = {Integer.toString(category.getItemId())};

        Cursor c = this.database.query(CategoryItemsTable.tableName,
                CategoryItemsTable.tableColumns,
                CategoryItemsTable.Column.parentId + " = ? AND " +
                        CategoryItemsTable.Column.id + " != " + CategoryItemsTable.Column.parentId,
                selectorArgs,
                null,
                null,
                CategoryItemsTable.Column.name);

        if (c.moveToFirst()) {
            for (int i = 0; i < c.getCount(); i++) {
                int _id = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.id));
                String name = c.getString(c.getColumnIndex(CategoryItemsTable.Column.name));
                int parentId = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.parentId));
                String color = category.getColorString();
                String icon = category.getIcon();

                boolean isExpenseChild = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isExpense)) > 0;
                boolean isIncomeChild = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.isIncome)) > 0;
                boolean isDeleted = c.getInt(c.getColumnIndex(CategoryItemsTable.Column.deleted)) > 0;

                Category child = new Category();
                child.setItemId(_id);
                child.setName(name);
                child.setParentId(parentId);
                child.setUnitDepth(0);
                child.setColorString(color);
                child.setIcon(icon);
                child.setExpense(isExpenseChild);
                child.setIncome(isIncomeChild);

                if (!isDeleted) {
                    categoryArrayList.add(child);
                }

                c.moveToNext();
            }
        }

        c.close();

        return categoryArrayList;
    }

    /**
     * Inserts a new top-level row. The insert first stores whatever ParentID the object carries;
     * once the new _id is known, ParentID is rewritten to equal it, and that is what lets the
     * top-level queries find the row.
     */
    public void createCategory(Category category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CategoryItemsTable.Column.name, category.getName());
        contentValues.put(CategoryItemsTable.Column.parentId, category.getParentId());
        contentValues.put(CategoryItemsTable.Column.color, category.getColorString());
        contentValues.put(CategoryItemsTable.Column.icon, category.getIcon());
        contentValues.put(CategoryItemsTable.Column.isExpense, category.isExpense());
        contentValues.put(CategoryItemsTable.Column.isIncome, category.isIncome());
        contentValues.put(CategoryItemsTable.Column.deleted, category.isDeleted());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; on failure the follow-up
        // update is skipped.
        long id = this.database.insert(CategoryItemsTable.tableName, null, contentValues);

        if (id > 0) {
            int _id = (int) id;
            // The passed object's parentId is set to the new id, but its itemId is left unchanged.
            category.setParentId(_id);
            // The same ContentValues is reused, so the update writes every column again with the
            // same values plus the new ParentID.
            contentValues.put(CategoryItemsTable.Column.parentId, category.getParentId());

            String[] updaterArgs = {Integer.toString(_id)};
            this.database.update(CategoryItemsTable.tableName,
                    contentValues,
                    CategoryItemsTable.Column.id + " = ?",
                    updaterArgs);
        }
    }

    /**
     * Inserts a row with an explicit _id taken from the object, so the ids and the ParentID links
     * that point at them keep their values. No id = ParentID step follows, so the imported
     * ParentID alone decides whether the row is top-level. SQLiteDatabase.insert returns -1 rather
     * than throwing when the insert fails, and that result is not checked.
     */
    public void importCategory(Category category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CategoryItemsTable.Column.id, category.getItemId());
        contentValues.put(CategoryItemsTable.Column.name, category.getName());
        contentValues.put(CategoryItemsTable.Column.parentId, category.getParentId());
        contentValues.put(CategoryItemsTable.Column.color, category.getColorString());
        contentValues.put(CategoryItemsTable.Column.icon, category.getIcon());
        contentValues.put(CategoryItemsTable.Column.isExpense, category.isExpense());
        contentValues.put(CategoryItemsTable.Column.isIncome, category.isIncome());
        contentValues.put(CategoryItemsTable.Column.deleted, category.isDeleted());

        this.database.insert(getTableName(), null, contentValues);
    }

    /**
     * Overwrites every column except _id in the row whose _id is the object's itemId; an itemId
     * with no row updates nothing. Setting isDeleted true flags the row without removing it, and
     * setting ParentID equal to the row's own id makes it top-level.
     */
    public void editCategory(Category category) {
        ContentValues contentValues = new ContentValues();
        int _id = category.getItemId();

        contentValues.put(CategoryItemsTable.Column.name, category.getName());
        contentValues.put(CategoryItemsTable.Column.parentId, category.getParentId());
        contentValues.put(CategoryItemsTable.Column.color, category.getColorString());
        contentValues.put(CategoryItemsTable.Column.icon, category.getIcon());
        contentValues.put(CategoryItemsTable.Column.isExpense, category.isExpense());
        contentValues.put(CategoryItemsTable.Column.isIncome, category.isIncome());
        contentValues.put(CategoryItemsTable.Column.deleted, category.isDeleted());

        String[] updaterArgs = {Integer.toString(_id)};
        this.database.update(CategoryItemsTable.tableName,
                contentValues,
                CategoryItemsTable.Column.id + " = ?",
                updaterArgs);
    }

    /**
     * Inserts a row with the object's ParentID as given. Unlike createCategory there is no
     * rewrite, so the new row is a child of that parent as long as the ParentID differs from the
     * _id it is assigned.
     */
    public void createSubcategory(Category category) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(CategoryItemsTable.Column.name, category.getName());
        contentValues.put(CategoryItemsTable.Column.parentId, category.getParentId());
        contentValues.put(CategoryItemsTable.Column.color, category.getColorString());
        contentValues.put(CategoryItemsTable.Column.icon, category.getIcon());
        contentValues.put(CategoryItemsTable.Column.isExpense, category.isExpense());
        contentValues.put(CategoryItemsTable.Column.isIncome, category.isIncome());
        contentValues.put(CategoryItemsTable.Column.deleted, category.isDeleted());

        this.database.insert(CategoryItemsTable.tableName, null, contentValues);
    }

    /**
     * A null where clause deletes every row; the table itself remains.
     */
    public void deleteAllCategories() {
        this.database.delete(getTableName(), null, null);
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * Column names shared by the projection, the selections and the ContentValues keys used
     * throughout the class.
     */
    private static class Column {
        public static String id = "_id";
        public static String name = "Name";
        public static String parentId = "ParentID";
        public static String color = "Color";
        public static String icon = "Icon";
        public static String isExpense = "IsExpense";
        public static String isIncome = "IsIncome";
        public static String deleted = "Deleted";
    }

}
