/*
 * Shows the top-level budget categories in a list and opens child screens to create a category or
 * to edit a category's subcategories. onCreateView builds everything in a fixed order: it fetches
 * the shared money database from the application, reads the main color preference from it, builds
 * the list and its adapter, then styles the add button with that color. Tapping the add button or
 * a list row pushes a child fragment onto the back stack with this fragment as its target. When
 * that child returns RESULT_OK with a non-null intent, onActivityResult rebuilds the list from the
 * databases.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.CategoryEditItemAdapter;
import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.object.ReportFilter;
import com.obvolix.familybudget.view.CategoryEditListView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;

public class CategoryEditFragment extends Fragment {
    public static final String TAG = "categoryEditFragment";
    /**
     * Request codes passed to setTargetFragment so results from the child screens arrive in
     * onActivityResult; both codes currently lead to the same list refresh.
     */
    public static final int REQUEST_CREATE_CATEGORY = 10;
    public static final int REQUEST_EDIT_SUBCATEGORY = 20;

    /**
     * The adapter receives this exact list object once, in setCategoryList, so updateCategoryList
     * must clear and refill it in place; assigning a new list here would leave the adapter showing
     * the old rows.
     */
    private ArrayList<Category> categoryList;
    private MoneyDatabase moneyDb;
    private DecimalFormat dec2;
    private CategoryEditListView listView = null;
    private CategoryEditItemAdapter itemAdapter = null;
    View rootView;
    private Account account;
    private ReportFilter filter;

    /**
     * Stays 0 until setMainColor runs; the adapter and the add button both read it, so they must
     * be built after that call.
     */
    int mainColor = 0;

    public static CategoryEditFragment newInstance(){
        CategoryEditFragment f = new CategoryEditFragment();
        Bundle b = new Bundle();
        f.setArguments(b);

        return f;
    }

    /**
     * Uses a fixed '.' separator with two decimals regardless of device locale, so 3.5 formats as
     * "3.50".
     */
    public CategoryEditFragment(){
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00",otherSymbols);

    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_category_edit, container, false);
        // setDatabase must run first because setMainColor and updateCategoryList read moneyDb, and
        // setMainColor must precede setCategoryList and setAddButton since both use mainColor.
        setDatabase();
        setMainColor();
        setCategoryList();
        setAddButton();
        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result that carries an intent refreshes the list; a cancelled result
        // or a null intent leaves the rows unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                if (requestCode == REQUEST_CREATE_CATEGORY) {
                    updateCategoryList();
                }
                else
                if (requestCode == REQUEST_EDIT_SUBCATEGORY) {
                    updateCategoryList();
                }

            }
        }
    }


    private void setAddButton(){
        // The accent color comes from the stored preference, while the button face and padding
        // both use the almost_white resource.
        int menuColor = mainColor;
        int menuButtonColor = ContextCompat.getColor(getContext(),R.color.almost_white);
        int menuBackColor = ContextCompat.getColor(getContext(),R.color.almost_white);
        ColoredImageButton addCategoryButton = (ColoredImageButton) rootView.findViewById(R.id.addCategoryButton);

        addCategoryButton.drawPadding(true);
        addCategoryButton.setButtonColors(menuColor, menuButtonColor, 0.2f);
        addCategoryButton.setPaddingColor(menuBackColor);
        addCategoryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the create screen with two empty categories, then adds the type and mode
                // keys to the Bundle that newInstance already attached as arguments.
                CreateCategoryFragment childFragment = CreateCategoryFragment.newInstance(new Category(),new Category());
                Bundle bChild = childFragment.getArguments();
                bChild.putInt("category.type",CreateCategoryFragment.TYPE_CATEGORY);
                bChild.putInt("category.update.mode",CreateCategoryFragment.MODE_CREATE);
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                childFragment.setTargetFragment(CategoryEditFragment.this,REQUEST_CREATE_CATEGORY);
                transaction.setCustomAnimations(R.anim.activity_in,R.anim.activity_out,R.anim.abc_popup_enter,R.anim.abc_popup_exit);
                transaction.addToBackStack("createCategoryFragment");
                // Uses add rather than replace, so this fragment stays underneath and reappears
                // when the back stack entry is popped.
                transaction.add(R.id.container,childFragment,"createCategoryFragment");
                transaction.commit();

            }
        });
    }


    private void setMainColor(){
        // Falls back to the mainColor string resource when no preference is stored;
        // Color.parseColor throws IllegalArgumentException if the stored text is not a valid
        // color.
        String mainColorString = moneyDb.getPreferenceTable().getString("main.color",getResources().getString(R.string.mainColor));
        mainColor = Color.parseColor(mainColorString);
    }

    private void setDatabase(){
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }

    private void setCategoryList(){
        categoryList = new ArrayList<Category>();
        listView = (CategoryEditListView) rootView.findViewById(R.id.categoryList);
        itemAdapter=new CategoryEditItemAdapter(getActivity(), categoryList, mainColor);
        View footerView = inflateFooterView();
        // The footer is a blank 70dp spacer passed with isSelectable false, and it is added before
        // setAdapter; no header is added, so row positions match indexes in categoryList.
        listView.addFooterView (footerView, new Operation(), false);
        listView.setAdapter(itemAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes categoryList directly, which holds because the list has no
                // header views.
                SubCategoryEditFragment childFragment = SubCategoryEditFragment.newInstance(categoryList.get(i));
                Bundle bChild=childFragment.getArguments();
                FragmentTransaction transaction=getFragmentManager().beginTransaction();
                childFragment.setTargetFragment(CategoryEditFragment.this,REQUEST_EDIT_SUBCATEGORY);
                transaction.setCustomAnimations(R.anim.abc_popup_enter,R.anim.abc_popup_exit);
                transaction.addToBackStack("subCategoryEditFragment");
                transaction.add(R.id.container,childFragment,"subCategoryEditFragment");
                transaction.commit();

                //selected item
                int position = listView.getCheckedItemPosition();
                int lastChecked = listView.getLastChecked();
                if (position != lastChecked && lastChecked < 0 && !listView.isBusy()) {
                    listView.setLastChecked(position);
                    listView.setLastCheckedView(view);
                    listView.setMenuClickListeners();
                } else if (position == lastChecked && !listView.isBusy()) {
                    // do nothing
                } else if (position != lastChecked && lastChecked >= 0 && !listView.isBusy()) {
                    listView.unsetMenuClickListeners();
                    listView.setLastChecked(position);
                    listView.setLastCheckedView(view);
                    listView.setMenuClickListeners();
                }

            }
        });

        // Fills the list for the first time, once the adapter and click listener are in place.
        updateCategoryList();
    }

    private void updateCategoryList(){
        // Feeds category info from the info database into the money database's category table and
        // calls collect before reading the top-level categories from it.
        InfoDatabase infoDb = ((FamilyBudget) getActivity().getApplication()).getInfoDb();
        moneyDb.getCategoryTable().setInfos(infoDb.categoryTable().getCategories());
        moneyDb.getCategoryTable().collect();

        ArrayList<Category> categories = moneyDb.getCategoryTable().getAllTop();
        // Built-in categories are matched with theSame and left out, so only user categories
        // appear in the editor.
        Category otherCategory = Category.createOther();
        Category changeCategory = Category.createTransfer("#222222");
        Category balanceChange = Category.createBalanceChange();

        categoryList.clear();
        for(Category c:categories) {
            if(!c.theSame(otherCategory) &&
               !c.theSame(changeCategory) &&
               !c.theSame(balanceChange)) {
                int childCount = moneyDb.getCategoryTable().getChildCount(c, CategoryTable.filterNone);
                categoryList.add(c);
            }
        }

        // Sorting runs after filtering, so the adapter always sees name order.
        Collections.sort(categoryList, Category.nameComparator);

        // Resets the checked position and lastChecked to -1 so the next tap takes the first branch
        // of the click handler and attaches fresh menu listeners.
        listView.setItemChecked(-1, true);
        listView.setLastChecked(-1);
        itemAdapter.notifyDataSetChanged();
    }

    private View inflateFooterView() {
        View retval = null;

        // Converts dp to pixels; on a screen with density 2.0 the spacer becomes at least 140 by
        // 140 pixels.
        float dp = getResources().getDisplayMetrics().density;

        retval = new View(getActivity());
        retval.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.almost_white));
        retval.setMinimumHeight((int)(70*dp));
        retval.setMinimumWidth((int)(70*dp));

        return retval;
    }
}
