/*
 * Binds categories to editable rows: an icon tinted with the category color, the name, a child
 * count in parentheses and a menu background blended from the menu color. Each getView call
 * inflates a fresh row instead of reusing the offered one. Rows are removed either by object,
 * which leaves the refresh to the caller, or by position, which rebuilds the shared list in place
 * and refreshes.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.view.BackgroundIconView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for the category list in the Edit fragment.
 */

public class CategoryEditItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> itemList;
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;
    private String plus = "";
    private String minus = "";
    private SimpleDateFormat dateFormat = null;
    private String datePattern = "dd MMMM yyyy, EEE";
    private Calendar today;
    private int menuColor = 0;
    /**
     * Fully transparent; blending it over menuColor leaves menuColor's RGB unchanged.
     */
    private String shadowColorString = "#00000000";
    private int shadowColor = 0;

    public CategoryEditItemAdapter(Context context, ArrayList<Category> itemList, int menuColor) {
        this.context = context;
        this.itemList = itemList;
        this.plus = context.getResources().getString(R.string.symbolPlus);
        this.minus = context.getResources().getString(R.string.symbolMinus);

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        this.today = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());

        this.menuColor = menuColor;
        shadowColor = Color.parseColor(shadowColorString);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Removes by equality without notifying; the caller must refresh the list afterwards.
     */
    public void removeItem(Object o) {
        itemList.remove(o);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Works on a copy, then clears and refills the same list instance, so anyone holding that list
     * sees the removal before notifyDataSetChanged redraws. A position outside 0 to size - 1
     * throws IndexOutOfBoundsException before the list is touched.
     */
    public void removeItem(int position) {
        ArrayList<Category> list = new ArrayList<>();
        list.addAll(itemList);
        list.remove(position);
        itemList.clear();
        itemList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            convertView.setTranslationX(0);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row on every call, so fields left unset below, such as the count for a childless
        // category, keep the layout's defaults.
        convertView = inflater.inflate(R.layout.category_edit_item, parent, false);
        BackgroundIconView bgView = (BackgroundIconView) convertView.findViewById(R.id.categoryIcon);

        Category category = itemList.get(position);

        String packageString = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String typeString = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        // Resolves the icon name as a drawable of this app, using a known drawable for package and
        // type; an unknown name gives 0 and falls back to ic_cat_mini_cooper.
        int resId = context.getResources().getIdentifier(category.getIcon(), typeString, packageString);
        resId = resId != 0 ? resId : R.drawable.ic_cat_mini_cooper;
        bgView.setImageResource(resId);
        // An empty color string gives grey; otherwise Color.parseColor must accept it.
        if (!category.getColorString().equals("")) {
            bgView.setColor(Color.parseColor(category.getColorString()));
        } else {
            bgView.setColor(Color.parseColor("#777777")); // grey
        }

        TextView categoryName = (TextView) convertView.findViewById(R.id.categoryName);
        categoryName.setText(category.getName());
        TextView categoryCount = (TextView) convertView.findViewById(R.id.categoryCount);
        if (category.getChildCount() > 0) {
            categoryCount.setText("(" + Integer.toString(category.getChildCount()) + ")");
        }

        View menuBackground = convertView.findViewById(R.id.menuBackground);

        // Lays shadowColor over menuColor by the shadow's alpha, cut to a whole percent; alpha 0
        // gives a1 = 0, so r, g and b equal menuColor's channels, and Color.rgb makes the result
        // opaque.
        int a0 = Color.alpha(menuColor) * 100 / 255;
        int r0 = Color.red(menuColor);
        int g0 = Color.green(menuColor);
        int b0 = Color.blue(menuColor);
        float a1 = (float) (Color.alpha(shadowColor) * 100 / 255) / 100;
        int r1 = Color.red(shadowColor);
        int g1 = Color.green(shadowColor);
        int b1 = Color.blue(shadowColor);
        int r = (int) (r1 * a1 + r0 * (1 - a1));
        int g = (int) (g1 * a1 + g0 * (1 - a1));
        int b = (int) (b1 * a1 + b0 * (1 - a1));

        menuBackground.setBackgroundColor(Color.rgb(r, g, b));

        return convertView;
    }

    public void setToday(Calendar today) {
        // Copies the time only; the caller's calendar stays separate.
        this.today.setTimeInMillis(today.getTimeInMillis());
    }

    public Calendar getToday() {
        return today;
    }

}
