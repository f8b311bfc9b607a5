/*
 * Shows a form for creating or editing a category or a subcategory, with a name, a colour, an icon
 * and income/expense flags. Everything is driven by the arguments bundle: mode, type, the parent
 * and the Category being edited, called edit. setArguments reads that bundle in onCreateView
 * before any view helper runs. The colour and icon picker fragments are opened with this fragment
 * as their target and report back through onActivityResult, which updates edit and writes it back
 * into the arguments. Confirming from the toolbar or from the button writes to MoneyDatabase,
 * sends RESULT_OK to the target fragment, then removes this fragment and pops the back stack.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CreateCategoryFragment extends Fragment implements DialogInterface.OnClickListener {


    /**
     * Request codes given to setTargetFragment for the two pickers; onActivityResult branches on
     * them, so they must stay distinct.
     */
    public static final int REQUEST_ICON  = 20;
    public static final int REQUEST_COLOR = 10;

    /**
     * Values stored under BUNDLE_EDIT_MODE; MODE_EDIT also makes setArguments treat the category's
     * colour as already chosen.
     */
    public static final int MODE_EDIT   = 1 ;
    public static final int MODE_CREATE = 0 ;
    public static final String BUNDLE_EDIT_MODE = "category.update.mode" ;

    /**
     * Values stored under BUNDLE_CATEGORY_TYPE; TYPE_SUBCATEGORY hides the sample, colour and icon
     * rows, and the new entry takes its colour, icon and base from the parent.
     */
    public static final int TYPE_CATEGORY    = 0;
    public static final int TYPE_SUBCATEGORY = 1;
    public static final String BUNDLE_CATEGORY_TYPE        = "category.type";
    /**
     * Written only to the saved instance state, not to the arguments.
     */
    public static final String BUNDLE_CATEGORY_COLOR_SELECTED = "category.mainColor.selected" ;
    public static final String BUNDLE_CATEGORY_NAME = "category.name";
    public static final String BUNDLE_PARENT_CATEGORY = "parent.category";
    public static final String BUNDLE_EDIT_CATEGORY = "update.category";


    public static final String TAG = "createCategoryFragment";


    // База данных пользователя
    private MoneyDatabase moneyDb ;
    DatePickerDF.OnButtonClickListener listener ;
    /**
     * Formats with two decimals and a '.' separator regardless of locale, e.g. 5 becomes "5.00".
     */
    private DecimalFormat dec2 ;
    private DecimalFormatSymbols decSymbol ;

    private Currency currency ;
    private Category edit ;
    private Category parent ;

    private View rootView ;

    private EditText etName           = null ;
    private EditText etStartBalance   = null ;
    private TextView tvCurrencyCode   = null ;

    /**
     * The activity title from before this fragment replaced it; onDestroy puts it back.
     */
    private String oldTitle = "" ;

    /**
     * While false, the sample and both pickers use grey #777777 or pure red instead of the colour
     * stored in edit.
     */
    private boolean colorSelected = false ; // Цвет IconView был ли выбран ранее

    /**
     * Used when the icon picker returns an empty name.
     */
    private String defaultIconName = "ic_cat_other" ;

    private int    categoryType = TYPE_CATEGORY;
    private int    editMode     = MODE_CREATE ;
    private String name         = "" ;

    public CreateCategoryFragment() {
    }


    /**
     * Both categories go in as Serializable, and every view helper dereferences edit, so edit must
     * not be null. The type key is not written here, so setArguments uses TYPE_CATEGORY unless the
     * caller puts BUNDLE_CATEGORY_TYPE into the arguments.
     */
    public static CreateCategoryFragment newInstance( Category parent, Category edit) {
        CreateCategoryFragment fragment = new CreateCategoryFragment();
        Bundle args = new Bundle();
        args.putInt(BUNDLE_EDIT_MODE, MODE_CREATE);
        args.putSerializable(BUNDLE_PARENT_CATEGORY, parent);
        args.putSerializable(BUNDLE_EDIT_CATEGORY, edit);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The cast is only tried for an Activity context; a failed cast is rethrown with a message
        // naming the context.
        if (context instanceof Activity){
            try {
                listener =(DatePickerDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement OnHeadlineSelectedListener");
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);

        decSymbol = new DecimalFormatSymbols() ;
        decSymbol.setDecimalSeparator('.');

        dec2 = new DecimalFormat("0.00", decSymbol);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Must run first, because setTitle and every view helper read categoryType, editMode and
        // edit. restoreState runs after it, so on re-creation the saved colorSelected value
        // replaces the one setArguments derived from the mode.
        setArguments() ;

        restoreState(savedInstanceState);


        // Read before setTitle overwrites it.
        oldTitle = getActivity().getTitle().toString();

        setDatabase() ;

        setTitle();

        rootView = inflater.inflate(R.layout.fragment_create_category, container, false) ;


        setNameLine();

        setSampleIcon();

        setColorLine();

        setIconLine();

        setConfirmButton();

        setExpenseIncome();

        blockTransparentClicks() ;

        return rootView;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker changes nothing; for RESULT_OK the code expects a non-null data
        // intent.
        if (resultCode != Activity.RESULT_OK) return;

        if (requestCode == REQUEST_COLOR) {
            int color =  data.getIntExtra("color", 0);
            colorSelected = true ;
            BackgroundIconView bigIcon = getView().findViewById(R.id.sample);
            bigIcon.setColor(color);

            edit.setColorInt(color);
            // The mask drops the alpha byte, so 0xFF3366CC becomes 0x3366CC and the string
            // "#3366CC". Color.parseColor then reads that string back as an opaque colour.
            edit.setColorString(String.format("#%06X", (0xFFFFFF & color)));
            // The view helpers rebuild the form from the edit object held in the arguments, so
            // writing it back keeps the pick when the view is recreated.
            getArguments().putSerializable(BUNDLE_EDIT_CATEGORY, edit) ;
        }
        else if (requestCode == REQUEST_ICON) {
            String icon = data.getStringExtra("extra.category.icon");
            if(icon.isEmpty()) icon = defaultIconName ;

            BackgroundIconView bigIcon = rootView.findViewById(R.id.sample);

            // Package and type names are taken from a known drawable, so getIdentifier searches
            // this app's drawables by name.
            String packageName =  getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper) ;
            String resType     =  getResources().getResourceTypeName   (R.drawable.ic_cat_mini_cooper) ;
            int idIcon = getResources().getIdentifier( icon, resType, packageName );
            // getIdentifier returns 0 for an unknown name; the sample then shows ic_cat_other,
            // while edit still stores the returned name.
            if(idIcon == 0) idIcon = R.drawable.ic_cat_other ;

            bigIcon.setImageResource(idIcon);

            edit.setIcon(icon);

            getArguments().putSerializable(BUNDLE_EDIT_CATEGORY, edit) ;
        }
    }


    @Override
    public void onDestroy() {
        //Возвращение старого заголовка
        getActivity().setTitle(oldTitle);

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Запоминаем что цвет IconView был выбран ранее
        outState.putBoolean(BUNDLE_CATEGORY_COLOR_SELECTED, colorSelected);

        // The typed name is copied into edit before edit goes back into the arguments; setNameLine
        // refills the field from edit.getName() when the view is rebuilt.
        String name = ((EditText)rootView.findViewById(R.id.categoryName)).getText().toString();
        edit.setName(name);

        getArguments().putSerializable(BUNDLE_PARENT_CATEGORY, parent) ;
        getArguments().putSerializable(BUNDLE_EDIT_CATEGORY, edit) ;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {

        // The activity toolbar is cleared and refilled directly, so it shows only this fragment's
        // confirm item and the menu passed in is not used.
        Toolbar toolBar = getActivity().findViewById(R.id.toolbar);
        toolBar.getMenu().clear();
        toolBar.inflateMenu(R.menu.category_create_menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.category_create_confirm_m:
                // Создание категории
                if((categoryType == TYPE_CATEGORY) && (editMode == MODE_CREATE)) {
                    createCategory();
                    Intent intent = new Intent();
                    // The caller must have set a target fragment; it receives RESULT_OK with an
                    // empty intent, so it learns only that something changed.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().beginTransaction().remove(this).commit();
                    getFragmentManager().popBackStack();
                }

                // Создание субкатегории
                else if((categoryType == TYPE_SUBCATEGORY) && (editMode == MODE_CREATE)) {
                    createSubcategory();
                    Intent intent = new Intent();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().beginTransaction().remove(this).commit();
                    getFragmentManager().popBackStack();
                }

                // Редактирование категории
                else if((categoryType == TYPE_CATEGORY) && (editMode == MODE_EDIT)) {
                    editCategory();
                    Intent intent = new Intent();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().beginTransaction().remove(this).commit();
                    getFragmentManager().popBackStack();
                }

                // Редактирование субкатегории
                else if((categoryType == TYPE_SUBCATEGORY) && (editMode == MODE_EDIT)) {
                    editCategory();
                    Intent intent = new Intent();
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().beginTransaction().remove(this).commit();
                    getFragmentManager().popBackStack();
                }

                return true ;

            default:
                break ;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies the field text into edit and inserts it. The second argument is true here and false
     * in createSubcategory.
     */
    private void createCategory() {
        // Получение имени из поля редактирования имени категории
        String categoryName = ((EditText)rootView.findViewById(R.id.categoryName)).getText().toString();
        edit.setName(categoryName);

        // Добавление новой категории в БД
        moneyDb.getCategoryTable().create(edit, true);
    }

    private void createSubcategory() {
        // The parent is read again from the arguments rather than from the parent field; both come
        // from the same key.
        Category parentCategory = (Category)getArguments().get(BUNDLE_PARENT_CATEGORY) ;

        // Получение имени из поля редактирования имени категории
        String categoryName = ((EditText)rootView.findViewById(R.id.categoryName)).getText().toString();
        edit.setName(categoryName);
        // The link to the parent is the parent's item id.
        edit.setParentId(parentCategory.getItemId());

        // Субкатегория наследует базу, цвет и значок родительской категории
        edit.setParentDb(parentCategory.getParentDb());
        // Colour, icon and base always come from the parent, which is why the colour and icon rows
        // are hidden for subcategories.
        edit.setColorString(parentCategory.getColorString());
        edit.setIcon(parentCategory.getIcon());

        // Добавление новой субкатегории в БД
        moneyDb.getCategoryTable().create(edit, false);
    }

    /**
     * Used for both categories and subcategories in edit mode. update writes edit's fields; then
     * action is set to 1 and written separately through updateAction.
     */
    private void editCategory() {
        // Получение имени из поля редактирования имени категории
        String categoryName = ((EditText)rootView.findViewById(R.id.categoryName)).getText().toString();
        edit.setName(categoryName);

        // Обновление данных категории в БД
        moneyDb.getCategoryTable().update(edit);

        // Обновление действия категории в БД
        edit.setAction(1);
        moneyDb.getCategoryTable().updateAction(edit);
    }

    /**
     * Обработчик нажатия по полю цвета
     */
    private void setColorLine() {
        View colorLine = rootView.findViewById(R.id.colorText);
        colorLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ColorGridExtendedFragment colorGridExtendedFragment = ColorGridExtendedFragment.newInstance();
                Bundle bundle = colorGridExtendedFragment.getArguments();

                if(colorSelected) {
                    // Re-parses the stored string so the picker starts from the colour edit holds.
                    int color = Color.parseColor(edit.getColorString());
                    edit.setColorInt(color);
                    bundle.putInt("color", edit.getColorInt());
                }
                else {
                    // Hue 0, saturation 1 and value 1 give pure red, 0xFFFF0000, as the starting
                    // colour.
                    int color = Color.HSVToColor(new float[]{0f, 1f, 1f});
                    bundle.putInt("color", color);
                }

                // The picker's result comes back to onActivityResult with REQUEST_COLOR.
                colorGridExtendedFragment.setTargetFragment(CreateCategoryFragment.this, REQUEST_COLOR);

                ((AppCompatActivity)getActivity())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                        .add(R.id.container, colorGridExtendedFragment, "colorGridExtendedFragment")
                        .addToBackStack("colorGridExtendedFragment")
                        .commit();
            }
        });

        // The listener is still attached, but the row cannot be tapped while it is GONE.
        if(categoryType == TYPE_SUBCATEGORY) colorLine.setVisibility(View.GONE);
    }

    /**
     * Заполнение образца значка категории (цвета, фона и иконки)
     */
    private void setSampleIcon() {
        // Установка иконки - значка пункта
        BackgroundIconView bigIcon = rootView.findViewById(R.id.sample);

        //  Установка иконки в центр фона
        String categoryIcon = edit.getIcon() ;

        String packageName =  getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper) ;
        String resType     =  getResources().getResourceTypeName   (R.drawable.ic_cat_mini_cooper) ;
        // The same name-to-drawable lookup and fallback as in onActivityResult.
        int idIcon = getResources().getIdentifier(categoryIcon, resType, packageName );
        if(idIcon == 0) idIcon = R.drawable.ic_cat_other ;

        bigIcon.setImageResource(idIcon) ;

        // Установка цвета иконки - значка пункта
        int color = Color.parseColor(edit.getColorString()) ;

        // Скрытие значка категории, если это субкатегория
        if(categoryType == TYPE_SUBCATEGORY) {
            // Subcategories show no sample, because they use the parent's icon.
            bigIcon.setVisibility(View.GONE);
            ((ImageView)rootView.findViewById(R.id.leftArrow)).setVisibility(View.GONE);
            ((ImageView)rootView.findViewById(R.id.rightArrow)).setVisibility(View.GONE);
        }

        // Если цвет для категории уже был выбран ранее
        if(colorSelected) bigIcon.setColor(color);
            // Если цвет для категории еще не был выбран ранее
        else bigIcon.setColor(Color.parseColor("#777777"));

    }

    /**
     * Обработчик нажатия по полю значка категории
     */
    private void setIconLine() {
        View iconLine = rootView.findViewById(R.id.iconText);
        iconLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IconGridExtendedFragment iconGridExtendedFragment = IconGridExtendedFragment.newInstance();
                Bundle bundle = iconGridExtendedFragment.getArguments();

                // Grey, matching the sample's colour while no colour has been chosen.
                int color = Color.parseColor("#777777") ;

                if(colorSelected) {
                    color = Color.parseColor(edit.getColorString());
                    edit.setColorInt(color);
                    bundle.putInt("bundle.category.mainColor",
                            edit.getColorInt());
                }
                else bundle.putInt("bundle.category.mainColor", color);

                // The current icon name is passed to the picker alongside the colour.
                bundle.putString("bundle.category.icon", edit.getIcon());

                iconGridExtendedFragment.setTargetFragment(CreateCategoryFragment.this, REQUEST_ICON);

                ((AppCompatActivity)getActivity())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                        .add(R.id.container, iconGridExtendedFragment, "iconExtendedFragment")
                        .addToBackStack("colorGridExtendedFragment")
                        .commit();
            }
        });

        // The listener is still attached, but the row cannot be tapped while it is GONE.
        if(categoryType == TYPE_SUBCATEGORY) iconLine.setVisibility(View.GONE);
    }


    /**
     * Форматирование кнопки подтверждения
     */
    private void setConfirmButton() {
        ColoredImageButton confirm = rootView.findViewById(R.id.confirm) ;

        // The theme colour comes from the "main.color" preference, falling back to the mainColor
        // string resource. Color.parseColor throws IllegalArgumentException if that string is not
        // a valid colour.
        int mainColor = Color.parseColor(moneyDb.getPreferenceTable().getString(
                "main.color",
                getResources().getString(R.string.mainColor))) ;

        int textColor = ContextCompat.getColor(getContext(), R.color.almost_white) ;
        confirm.setButtonColors(mainColor, textColor, 0.3f);
        // The button confirms as the toolbar item does.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toolbar toolBar = getActivity().findViewById(R.id.toolbar);
                // Runs the toolbar's confirm path. It depends on onCreateOptionsMenu having
                // already inflated category_create_menu, otherwise findItem finds nothing.
                onOptionsItemSelected(toolBar.getMenu().findItem(R.id.category_create_confirm_m));
            }
        });
    }


    private void setTitle() {
        //    Установка заголовка
        String title = "" ;
        // Edit mode uses one title for both types; if no branch matches, the title is set to an
        // empty string.
        if(editMode == MODE_EDIT) title = getResources().getString(R.string.titleCategoryEdit) ;
        else if((editMode == MODE_CREATE) && (categoryType == TYPE_CATEGORY))
                title = getResources().getString(R.string.titleCategoryCreate) ;
        else if((editMode == MODE_CREATE) && (categoryType == TYPE_SUBCATEGORY))
                title = getResources().getString(R.string.titleSubcategoryCreate) ;

        getActivity().setTitle(title) ;
    }

    /**
     * Заполнение строки имени категории
     */
    private void setNameLine() {
        // In create mode this is whatever name the caller put into edit.
        String name = edit.getName() ;
        etName = rootView.findViewById(R.id.categoryName) ;
        etName.setText(name);
    }


    private void restoreState(Bundle savedInstanceState) {
        // On first creation there is no saved state, so colorSelected keeps the value set by
        // setArguments.
        if(savedInstanceState == null) return ;

        colorSelected = savedInstanceState.getBoolean(BUNDLE_CATEGORY_COLOR_SELECTED, false);
    }

    /**
     * Both pickers are stacked over other fragments with add() in R.id.container, so an empty
     * listener on the root consumes taps on its blank areas.
     */
    private void blockTransparentClicks() {
        // Перехват нажатий, чтобы они не доходили до нижележащих view
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    private void setDatabase() {
        // The database instance is held by the FamilyBudget application object, not created here.
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb() ;
    }

    private void setArguments() {
        // Missing keys fall back to a new top-level category.
        categoryType = getArguments().getInt(BUNDLE_CATEGORY_TYPE, TYPE_CATEGORY);

        editMode         = getArguments().getInt(BUNDLE_EDIT_MODE, MODE_CREATE);
        // A category being edited already has a real colour, so the sample shows it instead of
        // grey.
        if(editMode == MODE_EDIT) colorSelected = true ;

        parent = (Category)getArguments().getSerializable(BUNDLE_PARENT_CATEGORY) ;
        edit = (Category)getArguments().getSerializable(BUNDLE_EDIT_CATEGORY) ;
    }


    private void setExpenseIncome() {
        CheckBox incomeCheckBox = (CheckBox)rootView.findViewById(R.id.incomeCheckBox);
        // The two flags are independent, so both or neither may be set. Changes go into edit at
        // once but reach the database only when confirm runs.
        incomeCheckBox.setChecked(edit.isIncome());
        incomeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.setIncome(isChecked);
            }
        });

        CheckBox expenseCheckBox = (CheckBox)rootView.findViewById(R.id.expenseCheckBox);
        expenseCheckBox.setChecked(edit.isExpense());
        expenseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                edit.setExpense(isChecked);
            }
        });

    }


    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
