/*
 * Keeps categories in a SQLite table and serves them from an in-memory cache. Rows whose ItemDb is
 * "Money.db" are categories created here, and rows whose ItemDb is "Info.db" hold edits to
 * existing categories. collect() rebuilds the cache in a fixed order: copies of the supplied
 * infos, then the created rows, then the edits applied over them, then each top category's color,
 * icon and name pushed onto the categories sharing its parent. Writes go straight to the database,
 * so the getters only reflect them after the next collect(). Moves rekey a category under a new
 * Money.db index inside one transaction and pass the old and new keys to ReportTable, LimitTable
 * and AutopayTable.
 */
package com.obvolix.familybudget.database.user.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.obvolix.familybudget.object.Category;

import java.util.ArrayList;

public class CategoryTable implements CategoryCloudLogic{
    public static final String tableName = "Category";
	/**
	 * Every query uses this as its projection. parse() reads columns by name, so the order here
	 * does not matter.
	 */
	public static final String[] tableColumns = new String[] {
            Column.id, Column.name, Column.itemId, Column.itemDb, Column.parentId, Column.parentDb,
            Column.color, Column.icon, Column.expense, Column.income, Column.deleted, Column.document, Column.action};
    /**
     * These values are accepted by getChildCount and getChildren. Any other value gives a count of
     * 0 or an empty list.
     */
    public static final int filterNone = 0;
    public static final int filterExpense = 1;
    public static final int filterIncome = 2;

	private SQLiteDatabase db;
    /**
     * These fragments build the where clauses, with each "?" bound in order from the matching
     * whereArgs array.
     */
    private String logic_and = " AND ";
    private String logic_equal = " = ";
    private String logic_not_equal = " != ";
    private String token = "?";
    /**
     * This holds the list passed to setInfos. collect() copies its objects and never changes them.
     */
    private ArrayList<Category> infos;
	/**
	 * This is the cache built by collect() and read by every getter. Getters return new lists, but
	 * the Category objects in them are the cached ones, so callers that mutate them change the
	 * cache.
	 */
	private ArrayList<Category> categories;

    @SuppressWarnings("ConstantConditions")
    private static class Column {
        public static final String id = BaseColumns._ID;
        public static final String name = "Name";

        public static final String itemId = "ItemId";
        public static final String itemDb = "ItemDb";
        public static final String parentId = "ParentId";
        public static final String parentDb = "ParentDb";

        public static final String color = "Color";
        public static final String icon = "Icon";

        public static final String expense = "Expense";
        public static final String income = "Income";

        public static final String deleted = "Deleted";

        public static final String document = "Document";
        public static final String action = "Action";
    }

	public CategoryTable(SQLiteDatabase database) {
        infos = new ArrayList<>();
        categories = new ArrayList<>();
		db = database;
	}

    /**
     * The order matters. Edits must be applied before the shared data is taken from the top
     * categories, so an edited top color reaches its children. If the same category appears both
     * as an info and as a creation, applyChanges updates only the first match, which is the info
     * copy.
     */
    public void collect() {
        // Each info is copied, so the steps below leave the supplied objects as they were.
        ArrayList<Category> categories = new ArrayList<>();
        for (Category info : infos) categories.add(info.copy());
        // Creations are read from the database on every call, not cached between calls.
        categories.addAll(getCreations());
        applyChanges(categories, getChanges());
        setSharedData(categories, getSharedData(categories));
        // The existing list instance is cleared and refilled rather than replaced.
        this.categories.clear();
        this.categories.addAll(categories);
    }

    public ArrayList<Category> getAll(boolean excludeDeleted) {
        Category category;
        ArrayList<Category> list = new ArrayList<>();
        if (excludeDeleted) {
            for (int i = 0; i < this.categories.size(); i++) {
                category = this.categories.get(i);
                if (!category.isDeleted()) list.add(category);
            }
        } else {
            list.addAll(this.categories);
        }
        return list;
    }

	public ArrayList<Category> getCreations() {
	    Category category;
		ArrayList<Category> categories;
		categories = new ArrayList<>();
		// This filters for ItemDb = "Money.db", so only categories created here are returned.
		// Info.db edit rows are excluded.
		String whereClause = Column.itemDb + logic_equal + token;
		String[] whereArgs = new String[] {"Money.db"};
		Cursor cursor = db.query(
			tableName,
			tableColumns,
			whereClause,
			whereArgs,
			null,
			null,
			null
			);
		// moveToFirst() is false on an empty cursor, so no rows gives an empty list. The loop runs
		// getCount() times and parses each row before advancing.
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
                category = parse(cursor);
                cursor.moveToNext();
                categories.add(category);
			}
		}
		cursor.close();
		return categories;
	}

	public ArrayList<Category> getChanges() {
	    Category category;
		ArrayList<Category> categories;
		categories = new ArrayList<>();
		String whereClause = Column.itemDb + logic_equal + token;
		// Each row matched by "Info.db" is an edit that applyChanges copies onto the category it
		// matches.
		String[] whereArgs = new String[] {"Info.db"};
		Cursor cursor = db.query(
			tableName,
			tableColumns,
			whereClause,
			whereArgs,
			null,
			null,
			null
			);
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
                category = parse(cursor);
                cursor.moveToNext();
                categories.add(category);
			}
		}
		cursor.close();
		return categories;
	}

	private ArrayList<Category> getSharedData(ArrayList<Category> categories) {
        Category category;
		ArrayList<Category> list = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
			// Only top categories supply the color, icon and name that setSharedData spreads to
			// categories with the same parent.
			if (category.isTop()) list.add(category);
		}
		return list;
	}

	/**
	 * The _ID column and the parent name are not read. The parent name is filled later by
	 * setSharedData.
	 */
	private Category parse(Cursor cursor) {
	    Category category = new Category();
		String name = cursor.getString(cursor.getColumnIndex(Column.name));
		int itemId = cursor.getInt(cursor.getColumnIndex(Column.itemId));
		String itemDb = cursor.getString(cursor.getColumnIndex(Column.itemDb));
		int parentId = cursor.getInt(cursor.getColumnIndex(Column.parentId));
		String parentDb = cursor.getString(cursor.getColumnIndex(Column.parentDb));
		String colorString = cursor.getString(cursor.getColumnIndex(Column.color));
		String icon = cursor.getString(cursor.getColumnIndex(Column.icon));
		// Flags are stored as integers, and any value above 0 reads as true.
		boolean expense = cursor.getInt(cursor.getColumnIndex(Column.expense)) > 0;
		boolean income = cursor.getInt(cursor.getColumnIndex(Column.income)) > 0;
		boolean deleted = cursor.getInt(cursor.getColumnIndex(Column.deleted)) > 0;
		String document = cursor.getString(cursor.getColumnIndex(Column.document));
		// A NULL Document becomes "" in the object. The SQL Document = '' queries elsewhere still
		// do not match a NULL row.
		if (document == null) document = "";
		int action = cursor.getInt(cursor.getColumnIndex(Column.action));
		category.setName(name);
		category.setItemId(itemId);
		category.setItemDb(itemDb);
		category.setParentId(parentId);
		category.setParentDb(parentDb);
		category.setColorString(colorString);
		category.setIcon(icon);
		category.setExpense(expense);
		category.setIncome(income);
		category.setDeleted(deleted);
		category.setDocument(document);
        category.setAction(action);
		return category;
	}

	/**
	 * For each edit, only the first category for which theSame holds is updated. Its key and
	 * parent fields are kept, and every other field read from the edit is overwritten. An edit
	 * with no match is ignored. The work is edits times categories.
	 */
	private void applyChanges(ArrayList<Category> categories, ArrayList<Category> changes) {
	    Category change;
	    Category category;
		for (int i = 0; i < changes.size(); i++) {
			change = changes.get(i);
			for (int j = 0; j < categories.size(); j++) {
				category = categories.get(j);
				if (change.theSame(category)) {
					category.setName(change.getName());
					category.setExpense(change.isExpense());
					category.setIncome(change.isIncome());
					category.setDeleted(change.isDeleted());
					category.setColorString(change.getColorString());
					category.setIcon(change.getIcon());
					category.setDocument(change.getDocument());
                    category.setAction(change.getAction());
					break;
				}
			}
		}
	}

	/**
	 * There is no break, so every category for which theSameParent holds gets the shared values.
	 * This overwrites its own color and icon with the top category's.
	 */
	private void setSharedData(ArrayList<Category> categories, ArrayList<Category> sharedData) {
	    Category shared;
	    Category category;
		for (int i = 0; i < sharedData.size(); i++) {
			shared = sharedData.get(i);
			for (int j = 0; j < categories.size(); j++) {
                category = categories.get(j);
				if (shared.theSameParent(category)) {
					category.setColorString(shared.getColorString());
					category.setIcon(shared.getIcon());
					category.setParentName(shared.getName());
					category.setParentDb(shared.getParentDb());
				}
			}
		}
	}

	/**
	 * This removes every row of both kinds. The cache keeps its contents until collect() runs
	 * again.
	 */
	public void deleteAll() {
		db.delete(tableName, null, null);
	}

	/**
	 * The keys are stored exactly as given, unlike create(), which assigns them. Action is not
	 * written here.
	 */
	public void insert(Category category) {
		ContentValues values = new ContentValues();
		values.put(Column.name, category.getName());
		values.put(Column.itemId, category.getItemId());
		values.put(Column.itemDb, category.getItemDb());
		values.put(Column.parentId, category.getParentId());
		values.put(Column.parentDb, category.getParentDb());
		values.put(Column.color, category.getColorString());
		values.put(Column.icon, category.getIcon());
		// Booleans are stored as 1 or 0, which parse() reads back through its "> 0" check.
		values.put(Column.expense, category.isExpense());
		values.put(Column.income, category.isIncome());
		values.put(Column.deleted, category.isDeleted());
		values.put(Column.document, category.getDocument());
		db.insert(tableName, null, values);
	}

    /**
     * The result is stored on topCategory and returned. A non-top category or an unknown
     * filter value gives a count of 0. Deleted children are never counted.
     */
    public int getChildCount(Category topCategory, int filter) {
        Category category;
        ArrayList<Category> children = new ArrayList<>();
        // Children are gathered only when the argument is a top category. Otherwise the list stays
        // empty and the count is 0.
        if (topCategory.isTop()) {
            for (int i = 0; i < categories.size(); i++) {
                category = categories.get(i);
                if (!category.isTop() && !category.isDeleted() &&
                        category.theSameParent(topCategory))
                    children.add(category);
            }
        }

        int count = 0;
        // For example, a top with three live children, where two are expense and one is income,
        // counts 3 with filterNone, 2 with filterExpense and 1 with filterIncome.
        switch (filter) {
            case filterNone:
                count = children.size();
                break;

            case filterExpense:
                for (int i = 0; i < children.size(); i++) {
                    category = children.get(i);
                    if (category.isExpense()) count++;
                }
                break;

            case filterIncome:
                for (int i = 0; i < children.size(); i++) {
                    category = children.get(i);
                    if (category.isIncome()) count++;
                }
                break;
        }

        topCategory.setChildCount(count);
        return count;
    }

    /**
     * Unlike getChildCount, the argument is not checked for isTop(). Children are picked only by
     * theSameParent, and deleted ones are skipped. The result is not stored on the argument.
     */
    public ArrayList<Category> getChildren(Category topCategory, int filter) {
        Category category;
        ArrayList<Category> children = new ArrayList<>();
        for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
            if (!category.isTop() && !category.isDeleted() && category.theSameParent(topCategory)) {
                switch (filter) {
                    case filterNone:
                        children.add(category);
                        break;

                    case filterExpense:
                        if (category.isExpense()) children.add(category);
                        break;

                    case filterIncome:
                        if (category.isIncome()) children.add(category);
                        break;
                }
            }
        }
        return children;
    }

	/**
	 * The argument is mutated. It gets the next Money.db index, and a top category becomes its own
	 * parent. For example, if the largest Money.db ItemId is 7, the category gets ItemId 8 and
	 * ParentId 8. A non-top category keeps whatever parent the caller set.
	 */
	public void create(Category category, boolean isTop) {
		int index = getNextIndex();
		category.setItemId(index);
		category.setItemDb("Money.db");
		if (isTop) {
			category.setParentId(index);
			category.setParentDb("Money.db");
		}
		ContentValues values = new ContentValues();
		values.put(Column.name, category.getName());
		values.put(Column.itemId, category.getItemId());
		values.put(Column.itemDb, category.getItemDb());
		values.put(Column.parentId, category.getParentId());
		values.put(Column.parentDb, category.getParentDb());
		values.put(Column.color, category.getColorString());
		values.put(Column.icon, category.getIcon());
		values.put(Column.expense, category.isExpense());
		values.put(Column.income, category.isIncome());
		values.put(Column.deleted, category.isDeleted());
		values.put(Column.document, category.getDocument());
		db.insert(tableName, null, values);
	}

	/**
	 * This scans every Money.db row and returns the largest ItemId plus 1. An empty set gives 1.
	 * Info.db rows do not affect the result, because they use a separate key space.
	 */
	private int getNextIndex() {
		String whereClause = Column.itemDb + logic_equal + token;
		String[] whereArgs = new String[] {"Money.db"};
		Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
		int last_index = 0;
		if (cursor.moveToFirst()) {
			for (int i = 0; i < cursor.getCount(); i++) {
                int itemId = cursor.getInt(cursor.getColumnIndex(Column.itemId));
				if (itemId > last_index) last_index = itemId;
				cursor.moveToNext();
			}
		}
		cursor.close();
		return last_index + 1;
	}

	/**
	 * The row is matched by its (ItemId, ItemDb) pair. If no row was affected, the same values are
	 * inserted, so this works as an upsert. Action is not written.
	 */
	public void update(Category category) {
		ContentValues values = new ContentValues();
		values.put(Column.name, category.getName());
		values.put(Column.itemId, category.getItemId());
		values.put(Column.itemDb, category.getItemDb());
		values.put(Column.parentId, category.getParentId());
		values.put(Column.parentDb, category.getParentDb());
		values.put(Column.color, category.getColorString());
		values.put(Column.icon, category.getIcon());
		values.put(Column.expense, category.isExpense());
		values.put(Column.income, category.isIncome());
		values.put(Column.deleted, category.isDeleted());
		values.put(Column.document, category.getDocument());
		String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
		String[] whereArgs = new String[] {Integer.toString(category.getItemId()), category.getItemDb()};
		int count = db.update(tableName, values, whereClause, whereArgs);
		if (count == 0) db.insert(tableName, null, values);
	}

	/**
	 * Deleted tops are always excluded here. There is no flag for keeping them, unlike
	 * getIncomeTop and getExpenseTop.
	 */
	public ArrayList<Category> getAllTop() {
	    Category category;
		ArrayList<Category> categories = new ArrayList<>();
		for (int i = 0; i < this.categories.size(); i++) {
            category = this.categories.get(i);
			if (category.isTop() && !category.isDeleted()) categories.add(category);
		}
		return categories;
	}

	public ArrayList<Category> getIncomeTop(boolean excludeDeleted) {
	    Category category;
		ArrayList<Category> categories = new ArrayList<>();
		for (int i = 0; i < this.categories.size(); i++) {
            category = this.categories.get(i);
			if (category.isTop() && category.isIncome()) {
                // When excludeDeleted is false, deleted tops are kept.
                if (!excludeDeleted || !category.isDeleted()) categories.add(category);
            }
		}
		return categories;
	}

	public ArrayList<Category> getExpenseTop(boolean excludeDeleted) {
        Category category;
		ArrayList<Category> categories = new ArrayList<>();
		for (int i = 0; i < this.categories.size(); i++) {
            category = this.categories.get(i);
			if (category.isTop() && category.isExpense()) {
                if (!excludeDeleted || !category.isDeleted()) categories.add(category);
            }
		}
		return categories;
	}

	/**
	 * This searches only the cache. With no match, a new empty Category is returned, never null.
	 */
	public Category get(String fullItemId) {
	    Category category = new Category();
		Category item;
		for (int i = 0; i < categories.size(); i++) {
			item = categories.get(i);
			if (item.theSame(fullItemId)) {
				category = item;
				break;
			}
		}
		return category;
	}

	/**
	 * With no match, the probe itself is returned, carrying only the given ItemId and ItemDb.
	 */
	public Category get(int itemId, String itemDb) {
		Category searchCategory = new Category();
		searchCategory.setItemId(itemId);
		searchCategory.setItemDb(itemDb);
        Category category = searchCategory;
		for (int i = 0; i < categories.size(); i++) {
			Category item = categories.get(i);
			if (item.theSame(searchCategory.getFullItemId())) {
				category = item;
				break;
			}
		}
		return category;
	}

    /**
     * This reads the database rather than the cache, so it sees creations made since the last
     * collect(). With no match, it returns a new empty Category.
     */
    public Category getCreation(String fullItemId) {
        Category category = new Category();
        ArrayList<Category> creations = getCreations();
        Category item;
        for (int i = 0; i < creations.size(); i++) {
            item = creations.get(i);
            if (item.theSame(fullItemId)) {
                category = item;
                break;
            }
        }
        return category;
    }

	/**
	 * This zeroes the sum, percent and start and end angle values on the cached objects only.
	 * Nothing is written to the database.
	 */
	public void reset() {
        Category category;
		for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
			category.setSum(0);
            category.setPercent(0);
            category.setStartAngle(0);
            category.setEndAngle(0);
		}
	}

	public void move(Category category) {
        if (category.isTop()) moveTop(category);
		else moveChild(category);
	}

	/**
	 * The index is taken before the transaction begins. The first update rekeys the category's own
	 * row by its old key. The second update repoints every row whose parent was the old parent
	 * key, so the children follow. For example, a top with ItemId 3 and ParentId 3 and a next
	 * index of 8 becomes 8, and its children get ParentId 8. The other tables are then given the
	 * old and new category.
	 */
	private void moveTop(Category category) {
		int index = getNextIndex();
        Category newCategory = category.copy();
        newCategory.setItemId(index);
        newCategory.setParentId(index);
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(Column.itemId, newCategory.getItemId());
			values.put(Column.itemDb, newCategory.getItemDb());
			values.put(Column.parentId, newCategory.getParentId());
			values.put(Column.parentDb, newCategory.getParentDb());
			String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
			String[] whereArgs = new String[] {Integer.toString(category.getItemId()), category.getItemDb()};
			db.update(tableName, values, whereClause, whereArgs);

			values = new ContentValues();
			values.put(Column.parentId, newCategory.getParentId());
			values.put(Column.parentDb, newCategory.getParentDb());
			whereClause = Column.parentId + logic_equal + token + logic_and + Column.parentDb + logic_equal + token;
			whereArgs = new String[] {Integer.toString(category.getParentId()), category.getParentDb()};
			db.update(tableName, values, whereClause, whereArgs);

			ReportTable reportTable = new ReportTable(db);
			reportTable.moveCategory(category, newCategory);

			LimitTable limitTable = new LimitTable(db);
			limitTable.moveCategory(category, newCategory);

			AutopayTable autopayTable = new AutopayTable(db);
			autopayTable.moveCategory(category, newCategory);

			// If any step throws, this line is skipped, so endTransaction() rolls back all
			// updates, including those made by the other tables. The cache is not touched either
			// way.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Only the category's own row is rekeyed. Its parent key stays the same, so its place in the
	 * tree is unchanged.
	 */
	private void moveChild(Category category) {
		int index = getNextIndex();
        Category newCategory = category.copy();
        newCategory.setItemId(index);
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put(Column.itemId, newCategory.getItemId());
			values.put(Column.itemDb, newCategory.getItemDb());
			String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
			String[] whereArgs = new String[] {Integer.toString(category.getItemId()), category.getItemDb()};
			db.update(tableName, values, whereClause, whereArgs);

			ReportTable reportTable = new ReportTable(db);
			reportTable.moveCategory(category, newCategory);

			LimitTable limitTable = new LimitTable(db);
			limitTable.moveCategory(category, newCategory);

			AutopayTable autopayTable = new AutopayTable(db);
			autopayTable.moveCategory(category, newCategory);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

    /**
     * This is true when at least one row has Document exactly equal to "". An empty cursor makes
     * moveToFirst() false.
     */
    @Override
    public boolean hasEmptyDocument() {
        String whereClause = Column.document + logic_equal + token;
        String[] whereArgs = new String[] {""};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
        boolean hasEmptyDocument = cursor.moveToFirst();
        cursor.close();
        return hasEmptyDocument;
    }

    @Override
    public boolean hasAction(int action) {
        // This is true when at least one row carries the given action value.
        String whereClause = Column.action + logic_equal + token;
        String[] whereArgs = new String[] {Integer.toString(action)};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
        boolean hasAction = cursor.moveToFirst();
        cursor.close();
        return hasAction;
    }

    @Override
    public ArrayList<Category> getEmptyDocumentCreations(boolean topLevel) {
        ArrayList<Category> categories = new ArrayList<>();
        String whereClause = Column.itemDb + logic_equal + token + logic_and + Column.document + logic_equal + token;
        String[] whereArgs = new String[] {"Money.db", ""};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Category category = parse(cursor);
                if (topLevel && category.isTop()) categories.add(category);
                else if (!topLevel && !category.isTop()) categories.add(category);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return categories;
    }

    @Override
    public ArrayList<Category> getEmptyDocumentChanges() {
        ArrayList<Category> categories = new ArrayList<>();
        String whereClause = Column.itemDb + logic_equal + token + logic_and + Column.document + logic_equal + token;
        String[] whereArgs = new String[] {"Info.db", ""};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                Category category = parse(cursor);
                cursor.moveToNext();
                categories.add(category);
            }
        }
        cursor.close();
        return categories;
    }

    @Override
    public ArrayList<Category> getAction(int action) {
        ArrayList<Category> actions = new ArrayList<>();
        String whereClause = Column.action + logic_equal + token;
        String[] whereArgs = new String[] {Integer.toString(action)};
        Cursor cursor = db.query(tableName, tableColumns, whereClause, whereArgs, null, null, null);
        if (cursor.moveToFirst()) {
            for (int i = 0; i < cursor.getCount(); i++) {
                actions.add(parse(cursor));
                cursor.moveToNext();
            }
        }
        cursor.close();
        return actions;
    }

    /**
     * Only the Document column of the row keyed by (ItemId, ItemDb) changes. If no row matches,
     * nothing is written.
     */
    public void updateDocument(Category category) {
        ContentValues values = new ContentValues();
        values.put(Column.document, category.getDocument());
        String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
        String[] whereArgs = new String[] {Integer.toString(category.getItemId()), category.getItemDb()};
        db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Only the Action column changes, matched by the same key as updateDocument.
     */
    public void updateAction(Category category) {
        ContentValues values = new ContentValues();
        values.put(Column.action, category.getAction());
        String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
        String[] whereArgs = new String[] {Integer.toString(category.getItemId()), category.getItemDb()};
        db.update(tableName, values, whereClause, whereArgs);
    }

    public void resetDocuments() {
        // This iterates the cache, so only categories from the last collect() are reset. It clears
        // each cached object's document and issues one update per category, without a transaction.
        ArrayList<Category> categories = getAll(false);
        Category category;
        for (int i = 0; i < categories.size(); i++) {
            category = categories.get(i);
            category.setDocument("");
            updateDocument(category);
        }
    }

    /**
     * The Category objects are shared here and copied by collect(), which rebuilds the cache.
     */
    public void setInfos(ArrayList<Category> infos) {
        this.infos.clear();
        this.infos.addAll(infos);
    }

    /**
     * Categories for which isCreation() is true are left alone. Otherwise the row keyed by
     * (ItemId, ItemDb) is deleted.
     */
    public void eraseChange(Category category) {
        if (!category.isCreation()) {
            String whereClause = Column.itemId + logic_equal + token + logic_and + Column.itemDb + logic_equal + token;
            String[] whereArgs = new String[]{Integer.toString(category.getItemId()), category.getItemDb()};
            db.delete(tableName, whereClause, whereArgs);
        }
    }

}
