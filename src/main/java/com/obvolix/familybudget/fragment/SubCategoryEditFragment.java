/*
 * Lists the child categories of one parent for editing. The parent itself is drawn as the list
 * header, and an add button sits below the list. onCreateView takes the money database from the
 * application and reads the main color from its preferences. It then builds the list and the
 * button, both of which use that color, so the order of those calls matters. Create and edit
 * requests open CreateCategoryFragment on top, with this fragment as target. Their results, and
 * deletions reported by the list view, rebuild the header and children from the database. Every
 * pause sends RESULT_OK back to this fragment's own target.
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
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.SubCategoryEditItemAdapter;
import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.SubCategoryEditListView;

import java.util.ArrayList;
import java.util.Collections;

public class SubCategoryEditFragment extends Fragment implements SubCategoryEditListView.OnCategoryChangeListener {
    public static final String TAG = "subCategoryEditFragment";
    public static final String BUNDLE_PARENT_CATEGORY = "parent.category";
    public static final String BUNDLE_SELECTED_CATEGORY = "selected.category";

    /**
     * Request codes given to CreateCategoryFragment as target request codes; onActivityResult
     * tells create results from edit results by them.
     */
    public static final int requestCreateSubcategory = 10;
    public static final int requestEditSubcategory = 20;

    private MoneyDatabase moneyDb;

    /**
     * Set in onAttach from the host activity.
     */
    private DatePickerDF.OnButtonClickListener listener;

    private View rootView;
    private SubCategoryEditListView listView = null;
    private SubCategoryEditItemAdapter itemAdapter = null;
    private ArrayList<Category> items;
    /**
     * Main color read from preferences by setMainColor. It tints the add button and is passed to
     * the item adapter, so it must be set before either is built.
     */
    private int color = 0;
    /**
     * Current header view, kept so updateSubcategoryList can remove it before adding a fresh one.
     */
    private View header = null;

    /**
     * Stores the parent category in the arguments. Every later step reads the parent back from
     * there, and updateSubcategoryList replaces it with a reloaded copy.
     */
    public static SubCategoryEditFragment newInstance(Category p) {
        SubCategoryEditFragment subCategoryEditFragment = new SubCategoryEditFragment();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_PARENT_CATEGORY, p);
        subCategoryEditFragment.setArguments(args);
        return subCategoryEditFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement DatePickerDF.OnButtonClickListener; a failed cast is
        // rethrown with a message naming the context.
        if (context instanceof Activity) {
            try {
                listener = (DatePickerDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement DatePickerDF.OnButtonClickListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.subcategory_edit_fragment, container, false);
        // setDatabase must run first, since setMainColor and the list both read from moneyDb.
        setDatabase();
        setMainColor();
        setSubcategoryList(inflater);
        setAddButton();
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

    @Override
    public void onPause() {
        super.onPause();
        // Возврат результата целевому фрагменту
        Intent intent = new Intent();
        // Runs on every pause, including when a create or edit fragment is added over this one, so
        // the target is told to refresh each time. The caller must have set a target fragment
        // before this fragment first pauses.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
    }

    //-- Получение результата ------------------------------------
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both request codes end in the same full reload; a cancelled result or a null intent
        // changes nothing.
        if (resultCode == Activity.RESULT_OK) {     // Если результат нас удовлетворяет
            if (data != null) {
                if (requestCode == requestCreateSubcategory) {
                    // Пришли результаты создания подкатегории дочерней категории родителя
                    updateSubcategoryList();

                } else if (requestCode == requestEditSubcategory) {
                    // Пришли результаты редактирования категории
                    updateSubcategoryList();
                }
            }
        }
    }

    // Инициализация меню
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Очистка списка кнопок меню в Activity, которое вызвало данный фрагмент
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        // Clears whatever items the previous screen put on the activity toolbar; this screen adds
        // none of its own.
        toolbar.getMenu().clear();
    }

    // Обработка нажатий меню
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds a list row for category p: its icon, its color and its bold name, on a background in
     * the app main color. Used both for the first header and for each rebuilt one.
     */
    public View inflateHeaderView(Category p, LayoutInflater inflater) {
        // header, show category
        View createdView = inflater.inflate(R.layout.subcategory_item, null, false);

        BackgroundIconView iconView = (BackgroundIconView) createdView.findViewById(R.id.subcategoryIcon);
        iconView.setVisibility(View.VISIBLE);
        TextView textView = (TextView) createdView.findViewById(R.id.subcategoryName);
        // Получение иконки по id ресурса
        String pkgName = getContext().getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String resType = getContext().getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        int resID = getContext().getResources().getIdentifier(p.getIcon(), resType, pkgName);
        if (resID == 0) {
            resID = R.drawable.ic_cat_other;
        }
        iconView.setImageResource(resID);
        // An empty color string means the category has no color of its own, and grey #888888 is
        // used.
        if (!p.getColorString().equals("")) {
            iconView.setColor(Color.parseColor(p.getColorString()));
        } else {
            iconView.setColor(Color.parseColor("#888888"));
        }
        textView.setTypeface(Typeface.create("sans-serif", Typeface.BOLD));
        textView.setText(p.getName());
        // Получение основного цвета в настройках
        int cMainColor = Color.parseColor(
                moneyDb.getPreferenceTable().getString(
                        "main.color",
                        getResources().getString(R.string.mainColor)
                )
        );
        // Установка фона меню элемента
        View dLayout = createdView.findViewById(R.id.menuBackground);
        int alpha = Color.alpha(cMainColor) * 100 / 255;
        int red = Color.red(cMainColor);
        int green = Color.green(cMainColor);
        int blue = Color.blue(cMainColor);

        // Blends the main color with Color.TRANSPARENT, whose channels are all zero. newAlpha and
        // so eAlpha are 0 and eAlphaC is 1, so each channel keeps the main color's value. For
        // example, main color #3366CC gives red 0x33, green 0x66 and blue 0xCC, drawn fully opaque
        // by Color.rgb.
        int newAlpha = (int) (Color.alpha(Color.TRANSPARENT) * 100 / 255 / 100.0f);
        int newRed = Color.red(Color.TRANSPARENT);
        int newGreen = Color.green(Color.TRANSPARENT);
        int newBlue = Color.blue(Color.TRANSPARENT);

        float eAlpha = newAlpha / 100.0f;
        float eAlphaC = 1 - eAlpha;

        red = (int) (newRed * eAlpha + red * eAlphaC);
        green = (int) (newGreen * eAlpha + green * eAlphaC);
        blue = (int) (newBlue * eAlpha + blue * eAlphaC);
        dLayout.setBackgroundColor(Color.rgb(red, green, blue));
        return createdView;
    }

    /**
     * Empty spacer added as the list footer so the last row can scroll clear of the add button
     * area.
     */
    private View inflateFooterView() {
        View createdView;
        float scale = getResources().getDisplayMetrics().density;
        createdView = new View(getActivity());
        // The size is 70 density-independent units, at least that square; with density 2.0 that is
        // (int)(70 * 2.0) = 140 pixels.
        createdView.setMinimumHeight((int) (70 * scale));
        createdView.setMinimumWidth((int) (70 * scale));
        return createdView;
    }

    //-- Добавление обработчиков
    private void setAddButton() {
        // Uses the color field, so setMainColor must already have run.
        int mainColor = this.color;
        ColoredImageButton button = (ColoredImageButton) rootView.findViewById(R.id.addCategoryButton);
        button.drawPadding(true);
        int fgc = ContextCompat.getColor(getContext(), R.color.almost_white);
        int ptc = ContextCompat.getColor(getContext(), R.color.almost_white);
        button.setButtonColors(
                mainColor,
                fgc,
                0.2f
        );
        button.setPaddingColor(ptc);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CreateCategoryFragment in create mode for a new empty Category under the
                // parent taken from the arguments. The target is this fragment with
                // requestCreateSubcategory, so its result reaches onActivityResult and reloads the
                // list.
                CreateCategoryFragment createFragment = CreateCategoryFragment.newInstance(
                        (Category) SubCategoryEditFragment.this.getArguments().getSerializable(BUNDLE_PARENT_CATEGORY),
                        new Category()
                );
                Bundle cfArgs = createFragment.getArguments();
                cfArgs.putInt("category.type", CreateCategoryFragment.TYPE_SUBCATEGORY);
                cfArgs.putInt("category.update.mode", CreateCategoryFragment.MODE_CREATE);
                FragmentManager categoryEditFM = getFragmentManager();
                FragmentTransaction categoryEditFT = categoryEditFM.beginTransaction();
                createFragment.setTargetFragment(
                        SubCategoryEditFragment.this,
                        requestCreateSubcategory
                );
                categoryEditFT.setCustomAnimations(R.anim.activity_in, R.anim.activity_out,
                        R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                categoryEditFT.addToBackStack("createCategoryFragment");
                // add rather than replace keeps this fragment under the new one, and the back
                // stack entry lets the back key return here.
                categoryEditFT.add(R.id.container, createFragment, "createCategoryFragment");
                categoryEditFT.commit();
            }
        });
    }

    private void setDatabase() {
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }

    private void setMainColor() {
        // Получение основного цвета в настройках
        color = Color.parseColor(
                moneyDb.getPreferenceTable().getString(
                        "main.color",
                        getResources().getString(R.string.mainColor)
                )
        );
    }

    private void setSubcategoryList(LayoutInflater inflater) {
        // Children are read with no type filter and sorted by name. The header and footer are
        // attached before setAdapter.
        Category p = (Category) getArguments().getSerializable(BUNDLE_PARENT_CATEGORY);

        items = new ArrayList<Category>();
        items.addAll(moneyDb.getCategoryTable().getChildren(p, CategoryTable.filterNone));
        Collections.sort(items, Category.nameComparator);

        listView = (SubCategoryEditListView) rootView.findViewById(R.id.subcategoryList);
        itemAdapter = new SubCategoryEditItemAdapter(
                getActivity(),
                items,
                color
        );
        // Добавление вида самой категории в заголовок списка
        header = inflateHeaderView(p, inflater);
        // The header row carries the parent category as its data and is selectable; the footer
        // carries an empty Operation and is not.
        listView.addHeaderView(header, p, true);
        // Футер
        View footer = inflateFooterView();
        listView.addFooterView(footer, new Operation(), false);
        // Установка адаптера
        listView.setAdapter(itemAdapter);
        // Обработчик листания подкатегорий
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Handles three cases, none while the list is busy. With nothing selected
                // (lastChecked below zero), the tapped row is recorded and its menu shown. Tapping
                // the recorded row again hides its menu. Tapping another row hides the old menu
                // and shows the new one. E.g. from -1, tapping 3 shows a menu at 3; tapping 3
                // again hides it; with 3 recorded, tapping 5 moves the menu to 5.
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
        // The list view calls back here for edit start and for both kinds of delete.
        listView.setOnCategoryChangeListener(this);
    }

    private void updateSubcategoryList() {
        InfoDatabase infoDb = ((FamilyBudget) getActivity().getApplication()).getInfoDb();
        // Установка всех категорий как в базе данных
        moneyDb.getCategoryTable().setInfos(infoDb.categoryTable().getCategories());
        moneyDb.getCategoryTable().collect();

        Category p = (Category) getArguments().getSerializable(BUNDLE_PARENT_CATEGORY);
        // Looks up the parent again by its full item id and writes it back into the arguments, so
        // later create, edit and reload steps start from the fresh copy. The header is then
        // rebuilt from it.
        Category updatedParent = moneyDb.getCategoryTable().get(p.getFullItemId());
        getArguments().putSerializable(BUNDLE_PARENT_CATEGORY, updatedParent);  // Обновление аргументов
        listView.removeHeaderView(header);
        header = inflateHeaderView(updatedParent, getActivity().getLayoutInflater());   // Обновление header
        listView.addHeaderView(header, updatedParent, true);

        // Clears and refills, in place, the list that was handed to the adapter, then notifies the
        // adapter.
        items.clear();  // Очистка прошлых подкатегорий
        items.addAll(moneyDb.getCategoryTable().getChildren(p, CategoryTable.filterNone)); // Установка всех дочерних и создание нового списка
        Collections.sort(items, Category.nameComparator);
        itemAdapter.notifyDataSetChanged();

        // Clears the selection and sets lastChecked to INVALID_POSITION (-1), which the click
        // handler treats as nothing selected.
        listView.setItemChecked(AdapterView.INVALID_POSITION, true);   // Сброс выбранного элемента после обновления
        listView.setLastChecked(AdapterView.INVALID_POSITION);
    }

    // Редактирование дочерней категории
    @Override
    public void onCategoryEditStart(Category editedChild) {
        CreateCategoryFragment createFragment = CreateCategoryFragment.newInstance(
                (Category) getArguments().getSerializable(BUNDLE_PARENT_CATEGORY),
                editedChild     // Редактируемая категория
        );
        Bundle cfArgs = createFragment.getArguments();
        // A top-level category is edited as TYPE_CATEGORY and any other as TYPE_SUBCATEGORY. Both
        // run in MODE_EDIT and report back with requestEditSubcategory.
        if (editedChild.isTop()) {
            cfArgs.putInt("category.type", CreateCategoryFragment.TYPE_CATEGORY);
        } else {
            cfArgs.putInt("category.type", CreateCategoryFragment.TYPE_SUBCATEGORY);
        }
        cfArgs.putInt("category.update.mode", CreateCategoryFragment.MODE_EDIT);
        FragmentManager categoryEditFM = getFragmentManager();
        FragmentTransaction categoryEditFT = categoryEditFM.beginTransaction();
        createFragment.setTargetFragment(
                this,
                requestEditSubcategory
        );
        categoryEditFT.setCustomAnimations(R.anim.activity_in, R.anim.activity_out,
                R.anim.abc_popup_enter, R.anim.abc_popup_exit);
        categoryEditFT.addToBackStack("createCategoryFragment");
        categoryEditFT.add(R.id.container, createFragment, "createCategoryFragment");
        categoryEditFT.commit();
    }

    // Удаление категории из списка после подтверждения из ListView
    @Override
    public void onCategoryDeleted() {
        // Установка для каждой дочерней категории флага удаления
        for (int i = 0; i < items.size(); i++) {
            // Runs for every child currently in items. Each is marked deleted and saved, then
            // given action 2 and saved again through updateAction.
            Category tmpCategory = items.get(i);
            tmpCategory.setDeleted(true);
            moneyDb.getCategoryTable().update(tmpCategory);
            tmpCategory.setAction(2);
            moneyDb.getCategoryTable().updateAction(tmpCategory);
        }
        Intent intent = new Intent();
        // Removing this fragment pauses it, so onPause still sends RESULT_OK to the target before
        // the back stack is popped.
        getFragmentManager().beginTransaction().remove(this).commit();
        getFragmentManager().popBackStack();
    }

    // Продолжение удаления о производимых действиях после подтверждения удаления каталога, находящегося в ListView
    @Override
    public void onSubcategoryDeleted() {
        // A single child was deleted, and the whole list is reloaded from the database.
        updateSubcategoryList();
    }
}
