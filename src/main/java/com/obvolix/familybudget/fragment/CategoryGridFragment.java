/*
 * Shows the top-level expense or income categories in a grid, lets the user pick one directly or
 * through a name search over all categories, and sends the chosen category's full id to the target
 * fragment through onActivityResult before removing itself. onCreateView reads the mode arguments,
 * takes over the activity's shared toolbar and loads categories from the application's
 * MoneyDatabase, sorted with the "other" category first. It then checks the grid entry whose id
 * matches the bundled one. A long press on a category with children opens SubCategoryFragment with
 * this fragment as its target, and that fragment's result is passed on unchanged. onDestroy puts
 * back the toolbar title and subtitle given in the arguments.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.CategoryItemAdapter;
import com.obvolix.familybudget.adapter.CategorySearchItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.object.Category;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The host must be an AppCompatActivity whose application is FamilyBudget, with a Toolbar
 * R.id.toolbar and a R.id.subFragmentContainer. A target fragment must be set before the user
 * confirms, because every result path calls getTargetFragment().
 */
public class CategoryGridFragment extends Fragment
{
    public static final String TAG = "categoryGridFragment";

    public static final String BUNDLE_OLD_ACTIVITY_TITLE = "old.activity.title";
    public static final String BUNDLE_FRAGMENT_MODE = "fragment.mode";
    public static final String BUNDLE_OPERATION_MODE = "operation.mode";
    /**
     * The fragment mode only chooses the activity title in onCreateView. The operation mode
     * chooses the subtitle, which top-level list is loaded and which search results are kept.
     */
    public static final int FRAGMENT_MODE_SELECT = 0;
    public static final int FRAGMENT_MODE_EDIT = 1;
    public static final int OPERATION_MODE_EXPENSE = 0;
    public static final int OPERATION_MODE_INCOME = 1;

    /**
     * Backs the grid, so grid positions index straight into it. getSelectedCategory, the
     * long-press handler and the preselection loop all rely on that.
     */
    private ArrayList<Category> categoryList;

    private GridView gridView = null;
    private String oldTitle = "";

    private int fragmentMode = FRAGMENT_MODE_SELECT;
    private int operationMode = OPERATION_MODE_EXPENSE;

    private MoneyDatabase moneyDb;
    private CategoryItemAdapter itemAdapter;
    private Toolbar toolbar;
    private SearchView searchView = null;

    private ListView searchResultListView;
    private CategorySearchItemAdapter categorySearchItemAdapter;
    /**
     * Every row from the category table. It is the pool both search callbacks filter by name and
     * then by operation mode.
     */
    private ArrayList<Category> categories;

    /**
     * Argument keys read by resetToolbar. They should hold the toolbar state from before this
     * fragment, so it can be put back on destroy.
     */
    public static final String bundleOldTitle = "bundle.old.title";
    public static final String bundleOldSubtitle = "bundle.old.subtitle";
    public static final String bundleFullCategoryId = "bundle.full.category.id";

    /**
     * Optional argument. It is echoed back in every result intent under extraTargetOperationId, so
     * the receiver can tell which operation the category is for, and it defaults to 0.
     */
    public static final String bundleTargetOperationId = "bundle.target.operation.id";
    public static final String extraTargetOperationId = "extra.target.operation.id";
    public static final String extraFullCategoryId = "extra.full.category.id";
    /**
     * Request code given to SubCategoryFragment; onActivityResult only handles results that carry
     * it.
     */
    public static final int requestSubcategory = 10;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Sets only FRAGMENT_MODE_SELECT. The caller adds the operation mode, preselected id, old
     * title/subtitle and target operation id to getArguments(). When absent they default to
     * expense mode, the "other" category, empty strings and 0.
     */
    public static CategoryGridFragment newInstance()
    {
        CategoryGridFragment fragment = new CategoryGridFragment();

        Bundle args = new Bundle();
        args.putInt(BUNDLE_FRAGMENT_MODE, FRAGMENT_MODE_SELECT);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true); // Говорим, чтобы onCreateOptionsMenu сработал.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Prepare data
        // -- categories
        categoryList = new ArrayList<>();

        // Restore values
        if(savedInstanceState != null)
        {
            oldTitle = savedInstanceState.getString(BUNDLE_OLD_ACTIVITY_TITLE, "");
        }
        // getArguments() is non-null here for instances made by newInstance, which always attaches
        // a Bundle.
        fragmentMode = getArguments().getInt(BUNDLE_FRAGMENT_MODE, FRAGMENT_MODE_SELECT);
        operationMode = getArguments().getInt(BUNDLE_OPERATION_MODE, OPERATION_MODE_EXPENSE);

        FragmentActivity activity = getActivity();

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.expense_grid_fragment, null);

        // The toolbar belongs to the activity, so the subtitle and title set here stay after this
        // fragment is gone unless resetToolbar runs.
        toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);

        if(operationMode == OPERATION_MODE_EXPENSE)
            toolbar.setSubtitle(getString(R.string.expense));
        else
            toolbar.setSubtitle(getString(R.string.income));

        setToolbar();
        // Must run before the category lists are loaded below, since they read from moneyDb.
        setDatabase();

        gridView = view.findViewById(R.id.gridView);
        oldTitle = getActivity().getTitle().toString();

        if(fragmentMode == FRAGMENT_MODE_SELECT)
        {
            getActivity().setTitle(getString(R.string.titleCategorySelectActivity));
        }
        else if(fragmentMode == FRAGMENT_MODE_EDIT)
        {
            getActivity().setTitle(getString(R.string.titleCategoryEditActivity));
        }

        categoryList.clear();

        if(operationMode == OPERATION_MODE_EXPENSE)
        {
            // Only top-level expense categories fill the grid; subcategories are reached by long
            // press.
            categoryList.addAll(moneyDb.getCategoryTable().getExpenseTop(true));

            for (int i = 0; i< categoryList.size(); i++)
            {
                Category item = categoryList.get(i);
                int childCount = moneyDb.getCategoryTable().getChildCount(item,CategoryTable.filterExpense);
            }
        }
        else if(operationMode == OPERATION_MODE_INCOME)
        {
            categoryList.addAll(moneyDb.getCategoryTable().getIncomeTop(true));

            for (int i = 0; i< categoryList.size(); i++)
            {
                Category item = categoryList.get(i);
                int childCount = moneyDb.getCategoryTable().getChildCount(item,CategoryTable.filterIncome);
            }
        }

        // Sorting comes first and moveCategoryOther second, so "other" ends up first rather than
        // in its alphabetical place. Example: [Food, Other, Auto] sorts to [Auto, Food, Other],
        // then becomes [Other, Auto, Food].
        Collections.sort(categoryList,Category.nameComparator);
        moveCategoryOther();

        itemAdapter = new CategoryItemAdapter(activity,categoryList);

        // Column count depends only on screen width and text size, not on the number of
        // categories.
        calculateColumnCount(gridView);
        gridView.setAdapter(itemAdapter);

        Category other = Category.createOther();
        // With no id in the arguments, the "other" category's id is used, so that entry gets
        // checked. The loop runs after the reorder, so the checked index matches the displayed
        // order.
        String selectedCategoryFullId = getArguments().getString(bundleFullCategoryId,other.getFullItemId());

        for (int i = 0; i< categoryList.size(); i++)
        {
            Category category = categoryList.get(i);
            if(category.theSame(selectedCategoryFullId))
            {
                // The checked position set here is what getSelectedCategory reads if the user
                // confirms without touching the grid.
                gridView.setItemChecked(i,true);
                gridView.setSelection(i);
            }
        }

        // A long press on a category with no children does nothing but still returns true, which
        // consumes the event.
        gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long l) {
                Category category = categoryList.get(i);
                if(category.getChildCount() > 0)
                {
                    SubCategoryFragment subCategoryFragment;
                    subCategoryFragment = SubCategoryFragment.newInstance(category);

                    // Reuses the Bundle newInstance created, adding the expense/income mode under
                    // the literal key "category.mode".
                    Bundle args = subCategoryFragment.getArguments();
                    if(operationMode == OPERATION_MODE_EXPENSE)
                        args.putInt("category.mode", SubCategoryFragment.modeExpense);
                    else if(operationMode == OPERATION_MODE_INCOME)
                        args.putInt("category.mode", SubCategoryFragment.modeIncome);
                    // Routes SubCategoryFragment's result back to this fragment's onActivityResult
                    // with requestSubcategory.
                    subCategoryFragment.setTargetFragment(CategoryGridFragment.this, requestSubcategory);

                    //Transit to subcategory
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);

                    // add() rather than replace() keeps this grid alive underneath. The back-stack
                    // entry lets Back remove only the subcategory screen.
                    ft.addToBackStack("subCategoryFragment");
                    ft.add(R.id.subFragmentContainer, subCategoryFragment, "subCategoryFragment");
                    ft.commit();
                }
                return true;
            }
        });

        categories = new ArrayList<>();
        // The search runs over this full list, not over the top-level grid list.
        categories.addAll(moneyDb.getCategoryTable().getAll(true));

        searchResultListView = view.findViewById(R.id.searchResultList);
        categorySearchItemAdapter = new CategorySearchItemAdapter(getContext(), categories);
        searchResultListView.setAdapter(categorySearchItemAdapter);
        // Hidden until a query of at least two characters. While hidden, the confirm item reads
        // the grid instead.
        searchResultListView.setVisibility(View.INVISIBLE);

        return view;
    }

    private void setDatabase()
    {
        moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Restores the toolbar from the arguments after the fragment is destroyed.
        resetToolbar();
    }

    @Override
    public void onSaveInstanceState(Bundle saveState)
    {
        super.onSaveInstanceState(saveState);
        // Save values
        saveState.putString(BUNDLE_OLD_ACTIVITY_TITLE, oldTitle);
    }

    /**
     * Uses the pixel width of a fixed sample string at the grid text size as the column width.
     * Columns are the screen width divided by that width, rounded down, minus one when the columns
     * plus both paddings don't fit. Example: a 1080px screen, a 300px sample and 24px padding give
     * 3 columns, and 900+48 < 1080 keeps 3. A 350px sample gives 3, then 1050+48 ≥ 1080 drops to
     * 2.
     */
    private void calculateColumnCount(GridView gridView)
    {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(getResources().getDimension(R.dimen.grid_item_text_size));

        String test = "\u0435\u041a\u043e\u043c\u043c\u0443\u043d\u0430\u043b\u044c\u043d\u044b\u0435";
        float testLength = paint.measureText(test);

        // The cast applies to the dimension before doubling, so a padding of 12.5px becomes 12,
        // then 24.
        int gridViewPadding = (int) getResources().getDimension(R.dimen.grid_view_expense_padding) * 2;

        float deviceWidth = (float) getResources().getDisplayMetrics().widthPixels;
        int columnCount = (int)(deviceWidth / testLength);
        float columnWidthSum = columnCount * testLength + gridViewPadding;

        if(columnWidthSum < deviceWidth)
        {
            gridView.setNumColumns(columnCount);
        }
        else
        {
            gridView.setNumColumns(columnCount - 1);
        }
    }

    public Category getSelectedCategory()
    {
        Category category = null;
        // getCheckedItemPosition returns -1 when nothing is checked, so the method returns null in
        // that case.
        int position = gridView.getCheckedItemPosition();
        if(position >= 0)
        {
            category = categoryList.get(position);
        }
        return category;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Clearing before inflating keeps menu items from piling up each time the options menu is
        // rebuilt.
        toolbar.getMenu().clear(); // Состояние меню хранит синглтон Toolbar компонента и он же рисует Menu.
        toolbar.inflateMenu(R.menu.menu_select_category);

        // Must follow inflateMenu, since setSearchView looks up action_search_m in that menu.
        setSearchView(toolbar);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean Ok = false;

        {
            if(item.getItemId() == R.id.category_confirm_m)
            {
                // A visible search list takes priority over the grid selection, even if a grid
                // item is also checked.
                if(searchResultListView.getVisibility() == View.VISIBLE)
                {
                    // With no row checked in the visible search list, confirm does nothing and the
                    // fragment stays open.
                    if(searchResultListView.getCheckedItemCount() > 0)
                    {
                        int position = searchResultListView.getCheckedItemPosition();
                        if(position >= 0)
                        {
                            ListView lv = searchResultListView;
                            ListAdapter la = lv.getAdapter();
                            // The adapter item at the checked position is the category shown in
                            // the filtered results.
                            Object object = la.getItem(position);
                            Category category = (Category)object;

                            String fullCategoryId = category.getFullItemId();

                            // Передаём выбранную статью расходов как результат
                            Intent intent = new Intent();
                            intent.putExtra(extraFullCategoryId, fullCategoryId);
                            intent.putExtra(extraTargetOperationId, getArguments().getInt(bundleTargetOperationId, 0));
                            // Calls the target's onActivityResult directly with RESULT_OK, rather
                            // than going through the fragment result machinery.
                            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                        }
                        // Removes this fragment and pops the back stack, returning to the screen
                        // that opened it.
                        getFragmentManager().beginTransaction().remove(this).commit();
                        getFragmentManager().popBackStack();
                    }
                }
                else
                {
                    // Grid path: with nothing checked no result is sent, but the fragment is still
                    // closed below.
                    Category category = getSelectedCategory();
                    if (category != null)
                    {
                        String fullCategoryId = category.getFullItemId();

                        // Передаём выбранную статью расходов как результат
                        Intent intent = new Intent();
                        intent.putExtra(extraFullCategoryId, fullCategoryId);
                        intent.putExtra(extraTargetOperationId, getArguments().getInt(bundleTargetOperationId, 0));
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    }
                    getFragmentManager().beginTransaction().remove(this).commit();
                    getFragmentManager().popBackStack();
                }
                Ok = true;
            }
            else {
                // Items other than confirm, such as the up button, go to the default handling.
                Ok = super.onOptionsItemSelected(item);
            }
        }

        return Ok;
    }

    /**************************************** Сервисные методы ***********************************/

    private void moveCategoryOther()
    {
        // A fresh "other" category is used only for comparison through theSame.
        Category other = Category.createOther();

        // Changing the list inside the loop still visits every element. After removing index i and
        // inserting at 0, the items that were before i shift right by one, so index i+1 is still
        // the next unvisited item. Example: [A, B, Other, C] at i=2 becomes [Other, A, B, C], and
        // i=3 checks C.
        for (int i = 0;i<categoryList.size();i++)
        {
            Category item = categoryList.get(i);
            if(item.theSame(other))
            {
                categoryList.remove(item);
                categoryList.add(0,item);
            }
        }
    }

    /**
     * Handles the pick made in SubCategoryFragment by forwarding its full id to this fragment's
     * own target, with this fragment's target operation id, then closing. Cancelled or failed
     * results are ignored, and the grid stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode != Activity.RESULT_OK)
        {
            return;
        }

        switch(requestCode)
        {
            case requestSubcategory:
            {
                Category otherCategory = Category.createOther();

                String fullCategoryId = data.getStringExtra(extraFullCategoryId);

                // Передаём выбранную статью расходов как результат

                Intent intent = new Intent();
                intent.putExtra(extraFullCategoryId, fullCategoryId);
                intent.putExtra(extraTargetOperationId, getArguments().getInt(bundleTargetOperationId, 0));
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                getFragmentManager().beginTransaction().remove(this).commit();
                getFragmentManager().popBackStack();
            }
            break;
        }
    }

    /**************************************************** SEARCH ******************************/

    private void setSearchView(final Toolbar toolbar)
    {
        // Works with the toolbar's own menu, not the Menu passed to onCreateOptionsMenu, because
        // the items were inflated into the toolbar.
        MenuItem searchItem = toolbar.getMenu().findItem(R.id.action_search_m);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = null;

        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null && searchManager != null)
        {
            searchView.setQueryHint(getString(R.string.categorySearchHint));
            // Links the SearchView to the activity's searchable configuration, which the default
            // action uses when a listener returns false.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

            SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener()
            {
                @Override
                public boolean onQueryTextSubmit(String query)
                {
                    // Queries of one character or fewer skip filtering but still hide the keyboard
                    // below.
                    if(query.length() > 1)
                    {
                        ArrayList<Category> searchResult = new ArrayList<>();

                        for(int i=0;i<categories.size();i++)
                        {
                            Category cat = categories.get(i);
                            // Case-insensitive substring match using the default locale, so "od"
                            // matches "Food".
                            if(cat.getName().toLowerCase().contains(query.toLowerCase()))
                                searchResult.add(cat);
                        }

                        // After a removal, i-- makes the next pass look again at the index the
                        // following element shifted into. Example: in [X(income), Y(expense)] in
                        // expense mode, removing X at i=0 moves Y to 0, and i-- then i++ checks
                        // it.
                        for(int i=0;i<searchResult.size();i++)
                        {
                            Category cat = searchResult.get(i);
                            if(operationMode == OPERATION_MODE_EXPENSE)
                            {
                                if(!cat.isExpense())
                                {
                                    searchResult.remove(cat);
                                    i--;
                                }
                            }
                            else if(operationMode == OPERATION_MODE_INCOME)
                            {
                                if(!cat.isIncome())
                                {
                                    searchResult.remove(cat);
                                    i--;
                                }
                            }
                        }
                        // end of filtering by mode


                        categorySearchItemAdapter.setItemList(searchResult);
                        // The list is replaced before the old check is cleared, since the old
                        // checked position no longer refers to the same category.
                        categorySearchItemAdapter.notifyDataSetChanged();

                        int count = searchResultListView.getCheckedItemCount();
                        int position;
                        if(count > 0)
                        {
                            position = searchResultListView.getCheckedItemPosition();
                            // Clears the old check so confirm can't pick whatever category now
                            // sits at the previously checked position.
                            searchResultListView.setItemChecked(position,false);
                        }
                        searchResultListView.setVisibility(View.VISIBLE);
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // Hides the keyboard, and clearFocus sets off the focus listener that
                        // collapses the search action view. Returning false lets SearchView carry
                        // out its default submit action.
                        imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                    }
                    searchView.clearFocus();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // The list is refreshed on each keystroke from two characters on, with the
                    // same filtering as submit.
                    if(newText.length() > 1)
                    {
                        ArrayList<Category> searchResult = new ArrayList<>();
                        for(int i=0;i<categories.size();i++)
                        {
                            Category cat = categories.get(i);
                            if(cat.getName().toLowerCase().contains(newText.toLowerCase()))
                                searchResult.add(cat);
                        }

                        for(int i=0;i<searchResult.size();i++)
                        {
                            Category cat = searchResult.get(i);
                            if(operationMode == OPERATION_MODE_EXPENSE)
                            {
                                if(!cat.isExpense())
                                {
                                    searchResult.remove(cat);
                                    i--;
                                }
                            }
                            else if(operationMode == OPERATION_MODE_INCOME)
                            {
                                if(!cat.isIncome())
                                {
                                    searchResult.remove(cat);
                                    i--;
                                }
                            }
                        }
                        // end of filtering by mode

                        categorySearchItemAdapter.setItemList(searchResult);
                        categorySearchItemAdapter.notifyDataSetChanged();

                        int count = searchResultListView.getCheckedItemCount();
                        int position;
                        if(count > 0)
                        {
                            position = searchResultListView.getCheckedItemPosition();
                            searchResultListView.setItemChecked(position,false);
                        }
                        searchResultListView.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // Clearing the query to under two characters hides the results, so confirm
                        // goes back to using the grid selection.
                        searchResultListView.setVisibility(View.INVISIBLE);
                    }
                    return false;
                }
            };
            searchView.setOnQueryTextListener(queryTextListener);

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View view, boolean b)
                {
                    // When the search field loses focus, the field collapses back to its icon and
                    // the toolbar's expanded action view closes.
                    if(!b)
                    {
                        searchView.setIconified(true);
                        toolbar.collapseActionView();
                    }
                }
            });
        }
    }

    /**
     * Restores from the arguments and not the oldTitle field, defaulting to empty strings, so a
     * caller that passes no old title leaves the toolbar blank.
     */
    private void resetToolbar()
    {
        // Возвращаем toolbar в прежнее состояние
        String oldTitle = getArguments().getString(bundleOldTitle,"");
        String oldSubtitle = getArguments().getString(bundleOldSubtitle,"");

        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(oldTitle);
        toolbar.setSubtitle(oldSubtitle);
    }

    /**
     * Makes the activity's shared toolbar the support action bar, with the up/home button and a
     * custom navigation icon.
     */
    private void setToolbar()
    {
        // Setup our activity with our toolbar
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.titleCategorySelectActivity);

        AppCompatActivity appCompatActivity = (AppCompatActivity)getActivity();
        appCompatActivity.setSupportActionBar(toolbar);
        if(appCompatActivity.getSupportActionBar() != null)
        {
            appCompatActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            appCompatActivity.getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.ic_anim_arrow6);
    }

}
