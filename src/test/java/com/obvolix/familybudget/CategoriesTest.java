/*
 * Robolectric tests of the categories editor, which is opened from drawer position 2 inside the
 * launcher's container. They check the shown lists, the Money.db rows reported by rows(), and the
 * category picker of a new operation. Every helper acts on top(), the last screen added to the
 * container, and follows each tap with settle() so that posted work and animations finish. The
 * launcher field is set by openCategories or by a fresh launch, and every helper that reads it
 * needs one of those first.
 */
package com.obvolix.familybudget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obvolix.familybudget.activity.OperationActivity;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** Edit categories (drawer item Categories): create, add a subcategory, edit and hide. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {
    /**
     * Launcher whose container holds the editor screens; every helper reads it.
     */
    private Activity launcher;

    @Test
    public void createdCategoriesShowInListAndInPickerOfTheirModes() throws Exception {
        openCategories();
        // Hue 0 at saturation 50: light red; no colour nor icon picked for Tips.
        create("Pets", true, true, 0, 7);
        create("Tips", false, true, -1, -1);

        // New categories are sorted by name among the catalogue ones.
        assertEquals("Car;Gifts;Groceries;Health;Housing;Pets;Salary;Tips;Transport;",
                texts(R.id.categoryList, R.id.categoryName));
        // Row format is name|id+db|parentId+db|colour|icon|expense income deleted. Pets is item 1
        // of Money.db and is its own parent, with hue 0 at saturation 50 giving #FF8080. Tips had
        // nothing picked and got #777777 and ic_cat_other.
        assertEquals("Pets|1Money.db|1Money.db|#FF8080|ic_cat_gift|truetruefalse\n"
                + "Tips|2Money.db|2Money.db|#777777|ic_cat_other|falsetruefalse\n", rows());
        back();
        // Backing out removes the editor, leaving the container empty.
        assertEquals(0, ((ViewGroup) launcher.findViewById(R.id.container)).getChildCount());
        String expense = picker(false);
        // Tips is income-only, so it is absent from the expense picker. The semicolons match whole
        // names only.
        assertTrue(expense, expense.contains(";Pets;") && !expense.contains("Tips"));
        String income = picker(true);
        assertTrue(income, income.contains(";Pets;") && income.contains(";Tips;"));
    }

    @Test
    public void subcategoryTakesParentsColourAndIcon() throws Exception {
        openCategories();
        // Row 1 of the category list is Gifts; in its screen, create makes subcategories.
        row(R.id.categoryList, 1);
        create("Flowers", true, false, -1, -1);
        create("Lottery", false, true, -1, -1);

        assertEquals("Gifts;Flowers;Lottery;", texts(R.id.subcategoryList, R.id.subcategoryName));
        // Both subcategories point to Gifts (70 of Info.db) and copy its colour and icon.
        assertEquals("Flowers|1Money.db|70Info.db|#9C27B0|ic_cat_gift|truefalsefalse\n"
                + "Lottery|2Money.db|70Info.db|#9C27B0|ic_cat_gift|falsetruefalse\n", rows());
        back();
        back();
        // Flowers is expense-only and Lottery income-only, so each picker counts one subcategory
        // under Gifts.
        assertTrue(picker(false).contains(";Gifts (1);"));
        assertTrue(picker(true).contains(";Gifts (1);"));
    }

    @Test
    public void editedCategoryReachesItsChildrenAndPickers() throws Exception {
        openCategories();
        // Row 2 opens Groceries; in its screen row 0 is the category itself and row 2 is the
        // subcategory renamed Market below.
        row(R.id.categoryList, 2);
        rowMenu(0, R.id.edit);
        ((EditText) top().findViewById(R.id.categoryName)).setText("Food");
        // Grid item 20 and icon 4 give #4C8EAF and ic_cat_home, as the rows assert.
        pick(R.id.colorText, 20, R.id.color_confirm_m);
        pick(R.id.iconText, 4, R.id.icon_confirm_m);
        click(R.id.confirm);
        rowMenu(2, R.id.edit);
        ((EditText) top().findViewById(R.id.categoryName)).setText("Market");
        // Ticking income makes Market both expense and income.
        click(R.id.incomeCheckBox);
        click(R.id.confirm);

        assertEquals("Food;Cafes and restaurants;Market;", texts(R.id.subcategoryList, R.id.subcategoryName));
        assertEquals("Food|1Info.db|1Info.db|#4C8EAF|ic_cat_home|truefalsefalse\n"
                + "Market|2Info.db|1Info.db|#4C8EAF|ic_cat_home|truetruefalse\n", rows());
        // Cafes and restaurants was not edited itself but shows its parent's new colour, icon and
        // name.
        Category cafes = AppRunner.app().getMoneyDb().getCategoryTable().get(3, "Info.db");
        assertEquals("#4C8EAF ic_cat_home Food", cafes.getColorString() + " " + cafes.getIcon() + " " + cafes.getParentName());
        back();
        assertTrue(texts(R.id.categoryList, R.id.categoryName).startsWith("Car;Food;Gifts;"));
        back();
        // Cafes and restaurants and Market are both expense subcategories of Food, hence the count
        // of 2.
        assertTrue(picker(false).contains(";Food (2);"));
    }

    @Test
    public void hiddenCategoriesLeavePickersButNotOperations() throws Exception {
        MoneyDatabase moneyDb = AppRunner.app().getMoneyDb();
        Operation operation = new Operation();
        operation.setAccount(moneyDb.getAccountsTable().getAll(false).get(0));
        // Category 2 of Info.db is Supermarket, which the operation keeps after it is hidden.
        operation.setCategory(moneyDb.getCategoryTable().get(2, "Info.db"));
        operation.setSum(-12.5f);
        operation.setTime(System.currentTimeMillis());
        operation.setDate(new java.sql.Date(operation.getTime()).toString());
        moneyDb.getReportTable().insert(operation, 5);
        openCategories();
        row(R.id.categoryList, 2);
        // Row 1 is Cafes and restaurants; hiding it leaves Groceries with one expense subcategory.
        rowMenu(1, R.id.delete);
        assertEquals("Groceries;Supermarket;", texts(R.id.subcategoryList, R.id.subcategoryName));
        assertTrue(picker(false).contains(";Groceries (1);"));
        // Hiding the parent row marks the parent and every subcategory as deleted.
        rowMenu(0, R.id.delete);

        assertEquals("Car;Gifts;Health;Housing;Salary;Transport;", texts(R.id.categoryList, R.id.categoryName));
        assertEquals("Cafes and restaurants|3Info.db|1Info.db|#4CAF50|ic_cat_food|truefalsetrue\n"
                + "Groceries|1Info.db|1Info.db|#4CAF50|ic_cat_food|truefalsetrue\n"
                + "Supermarket|2Info.db|1Info.db|#4CAF50|ic_cat_food|truefalsetrue\n", rows());
        back();
        assertTrue(!picker(false).contains("Groceries"));
        // A fresh launch still shows the operation under its hidden category.
        launcher = AppRunner.launch();
        assertNotNull(AppRunner.findText(launcher.getWindow().getDecorView(), "Supermarket"));
    }

    private void openCategories() throws Exception {
        launcher = AppRunner.launch();
        AbsListView navigation = launcher.findViewById(R.id.navigation_list);
        // Drawer item 2 is Categories; its child view must be laid out for the click.
        navigation.performItemClick(navigation.getChildAt(2), 2, 2);
        AppRunner.idle();
    }

    /** Creates a category (or a subcategory, in a category's screen); -1 picks no colour or icon. */
    private void create(String name, boolean expense, boolean income, int color, int icon) {
        click(R.id.addCategoryButton);
        ((EditText) top().findViewById(R.id.categoryName)).setText(name);
        if (!expense) click(R.id.expenseCheckBox);
        if (income) click(R.id.incomeCheckBox);
        if (color >= 0) {
            click(R.id.colorText);
            ((SeekBar) top().findViewById(R.id.saturationSeekBar)).setProgress(50);
            pick(0, color, R.id.color_confirm_m);
        }
        if (icon >= 0) pick(R.id.iconText, icon, R.id.icon_confirm_m);
        click(R.id.confirm);
    }

    /** Opens a picker with line (0: already open), checks the item at position and confirms. */
    private void pick(int line, int position, int confirm) {
        if (line != 0) click(line);
        row(R.id.gridView, position);
        ((Toolbar) launcher.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(confirm, 0);
        settle();
    }

    /** Taps a row of the subcategory list and then an item of the menu that slides in. */
    private void rowMenu(int position, int item) {
        // Tapping the row slides in its menu; the item is then clicked inside that same row's
        // view.
        row(R.id.subcategoryList, position);
        AbsListView list = top().findViewById(R.id.subcategoryList);
        list.getChildAt(position).findViewById(item).performClick();
        settle();
    }

    private void row(int listId, int position) {
        AbsListView list = top().findViewById(listId);
        // getChildAt counts from the first visible row, so the row must be on screen.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        settle();
    }

    private void click(int id) {
        top().findViewById(id).performClick();
        settle();
    }

    private void back() {
        launcher.onBackPressed();
        settle();
    }

    private static void settle() {
        // Runs main-looper tasks due within the next second, which is enough for delayed work
        // posted by a tap.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The screen on top of the launcher's container. */
    private View top() {
        ViewGroup container = launcher.findViewById(R.id.container);
        // The screen added last is the one shown; with an empty container getChildAt gets -1 and
        // returns null.
        return container.getChildAt(container.getChildCount() - 1);
    }

    /** The texts of the view textId in every row of a list or grid. */
    private static String texts(View root, int listId, int textId) {
        AbsListView list = root.findViewById(listId);
        StringBuilder texts = new StringBuilder();
        // Each row is built through the adapter with no recycled view, so rows off screen count
        // too; rows lacking textId are skipped and each text ends with ';'.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = row == null ? null : row.findViewById(textId);
            if (text != null) texts.append(text.getText()).append(';');
        }
        return texts.toString();
    }

    private String texts(int listId, int textId) {
        return texts(top(), listId, textId);
    }

    /** Category rows of Money.db: creations, then changes to catalogue categories. */
    private static String rows() {
        CategoryTable table = AppRunner.app().getMoneyDb().getCategoryTable();
        ArrayList<Category> rows = table.getCreations();
        rows.addAll(table.getChanges());
        StringBuilder text = new StringBuilder();
        for (Category c : rows) {
            // Id and database are joined with no separator, e.g. 1 and Money.db give 1Money.db.
            text.append(c.getName() + "|" + c.getItemId() + c.getItemDb() + "|" + c.getParentId() + c.getParentDb()
                    + "|" + c.getColorString() + "|" + c.getIcon() + "|" + c.isExpense() + c.isIncome() + c.isDeleted() + "\n");
        }
        return text.toString();
    }

    /** Names in the category picker of a new operation started from the launcher's page. */
    private String picker(boolean income) {
        // The new-operation intent is taken off the queue and built into its own activity; tapping
        // modeLine switches it to income before the category grid opens.
        launcher.findViewById(R.id.addOperationButton).performClick();
        settle();
        Intent intent = shadowOf(launcher).getNextStartedActivityForResult().intent;
        Activity operation = Robolectric.buildActivity(OperationActivity.class, intent).setup().get();
        if (income) operation.findViewById(R.id.modeLine).performClick();
        settle();
        operation.findViewById(R.id.categoryLine).performClick();
        settle();
        return texts(operation.getWindow().getDecorView(), R.id.gridView, R.id.categoryName);
    }
}
