/*
 * Lets the user pick a category from one parent and its children. The parent is shown as a bold
 * header row, and its children, filtered to expense or income by the mode argument, are listed
 * below sorted by name. onCreateView builds the list and preselects the header row, and the click
 * handler moves an item menu between rows. The confirm item on the toolbar reads the checked row
 * through the header-aware adapter and sends its full item id to the target fragment as RESULT_OK.
 * It then removes this fragment and pops the back stack.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.SubCategoryItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.SubCategoryListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;

public class SubCategoryFragment extends Fragment {
    public static final String TAG = "subCategoryFragment";
    public static final String BUNDLE_PARENT_CATEGORY = "parent.category";
    public static final String BUNDLE_SELECTED_CATEGORY = "selected.category";

    /**
     * Argument key for the mode, modeExpense (0) or modeIncome (1).
     */
    public static final String bundleCategoryMode = "category.mode";
    /**
     * Intent extra that carries the chosen category's full item id back to the target.
     */
    public static final String extraFullCategoryId = "extra.full.category.id";

    public static final int modeExpense = 0;
    public static final int modeIncome = 1;

    private MoneyDatabase moneyDb;

    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;

    private SubCategoryListView listView = null;
    private SubCategoryItemAdapter itemAdapter = null;
    private ArrayList<Category> items;

    /**
     * Always starts in modeExpense; a caller wanting income must overwrite bundleCategoryMode in
     * the arguments before the view is built.
     */
    public static SubCategoryFragment newInstance(Category p) {
        SubCategoryFragment subCategoryFragment = new SubCategoryFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_PARENT_CATEGORY, p);
        args.putInt(bundleCategoryMode, modeExpense);
        subCategoryFragment.setArguments(args);
        return subCategoryFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        View rootView = inflater.inflate(R.layout.subcategory_fragment, container, false);
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();

        Category p = (Category) getArguments().getSerializable(BUNDLE_PARENT_CATEGORY);

        // Получение режима (тип операций) категорий, расходы или доходы, 0 - расход, 1 - доход
        int categoryMode = getArguments().getInt(bundleCategoryMode, 0);

        items = new ArrayList<Category>();
        if (categoryMode == modeExpense) { // 0 - expense
            items.addAll(moneyDb.getCategoryTable().getChildren(p, CategoryTable.filterExpense));
        } else if (categoryMode == modeIncome) { // 1 - income
            items.addAll(moneyDb.getCategoryTable().getChildren(p, CategoryTable.filterIncome));
        }
        Collections.sort(items, Category.nameComparator);

        listView = (SubCategoryListView) rootView.findViewById(R.id.subcategoryList);
        // The parent's own color, or grey #888888 when its color string is empty, is passed to the
        // adapter for the children.
        int color = !p.getColorString().equals("") ? Color.parseColor(p.getColorString()) : Color.parseColor("#888888");
        itemAdapter = new SubCategoryItemAdapter(
                getActivity(),
                items,
                color
        );
        listView.setItemChecked(0, true);
        listView.setLastChecked(-1);
        // Добавление вида самой категории в заголовок списка
        View createdView = inflater.inflate(R.layout.subcategory_item, null, false);

        BackgroundIconView iconView = (BackgroundIconView) createdView.findViewById(R.id.subcategoryIcon);
        iconView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) createdView.findViewById(R.id.subcategoryName);
        // Получение иконки по id ресурса
        String pkgName = getContext().getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String resType = getContext().getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        // Resolves the stored icon name to a drawable of the same package and type as a known one.
        // getIdentifier gives 0 when none matches, and ic_cat_other is used then.
        int resID = getContext().getResources().getIdentifier(p.getIcon(), resType, pkgName);
        if (resID == 0) {
            resID = R.drawable.ic_cat_other;
        }
        iconView.setImageResource(resID);
        if (!p.getColorString().equals("")) {
            iconView.setColor(Color.parseColor(p.getColorString()));
        } else {
            iconView.setColor(Color.parseColor("#888888"));
        }
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        textView.setText(p.getName());
        // The header's data is the parent itself and the row is selectable, so the parent can be
        // chosen. The footer is a blank spacer of 140 pixels carrying an empty Operation and
        // cannot be selected.
        listView.addHeaderView(createdView, p, true);
        View footer = new View(getActivity());
        footer.setMinimumHeight(140);
        footer.setMinimumWidth(140);
        listView.addFooterView(footer, new Operation(), false);
        // Установка адаптера
        listView.setAdapter(itemAdapter);

        // Applies the same three-way handling as the edit screen: a first selection shows a menu,
        // tapping the selected row hides it, and tapping another row moves it. Taps are ignored
        // while the list is busy.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int checkedItemPosition = listView.getCheckedItemPosition();            // Позиция выбранного элемента
                int lastChecked = listView.getLastChecked();                            // Позиция прошлого выбранного элемента
                if (checkedItemPosition != lastChecked && lastChecked < 0 && !listView.isBusy()) {
                    listView.setLastChecked(checkedItemPosition);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    listView.setMenuClickListeners();
                } else if (checkedItemPosition == lastChecked && !listView.isBusy()) {
                    listView.hideItemMenu(true);
                } else if (checkedItemPosition != lastChecked && lastChecked >= 0 && !listView.isBusy()) {
                    listView.hideItemMenu(false);
                    listView.setLastChecked(checkedItemPosition);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    listView.setMenuClickListeners();
                }
            }
        });
        // Runs last, after the listener is set. Row 0, the header, is checked and recorded as last
        // checked together with its view, so confirming without any tap returns the parent.
        listView.setItemChecked(0, true);
        listView.setLastChecked(0);
        listView.setLastCheckedView(createdView);
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //-- Получение результата ------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    // Инициализация меню
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Очистка списка кнопок меню в Activity, которое вызвало данный фрагмент
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Replaces the previous screen's toolbar items with this screen's confirm menu.
        toolbar.getMenu().clear();
        // Установка новых кнопок
        toolbar.inflateMenu(R.menu.menu_select_subcategory);
    }

    // Обработка нажатий меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.subcategory_confirm_m) {      // Подтверждение указания категории
            // Определение выбранной категории
            int selectedPosition = listView.getCheckedItemPosition();
            // A negative position, meaning nothing is checked, falls back to 0, the header row.
            selectedPosition = (selectedPosition < 0) ? 0 : selectedPosition;
            HeaderViewListAdapter hva = (HeaderViewListAdapter) listView.getAdapter();
            // With headers attached, the adapter is a HeaderViewListAdapter whose getItem returns
            // the header's data at position 0. So position 0 yields the parent and position 1 the
            // first child in name order.
            Category selectedCategory = (Category) hva.getItem(selectedPosition);
            getArguments().putSerializable(BUNDLE_SELECTED_CATEGORY, selectedCategory);
            Intent intent = new Intent();
            intent.putExtra(extraFullCategoryId, selectedCategory.getFullItemId());
            // Delivers the id to the target's onActivityResult under the request code the target
            // gave; a target must have been set.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            getFragmentManager().beginTransaction().remove(this).commit();
            getFragmentManager().popBackStack();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
