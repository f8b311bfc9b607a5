/*
 * Renders categories as rows of icon and name, with top-level category names in bold. The caller's
 * list is used directly, and getView inflates a new row on every call without reusing convertView.
 * The icon and its tint both come from the category, each with a fallback.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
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
import java.util.Locale;

public class SubCategoryItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> itemList;

    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;
    private SimpleDateFormat dateFormat = null;
    private String datePattern = "dd MMMM yyyy, EEE";
    private int iconColor = 0;

    public SubCategoryItemAdapter(Context context, ArrayList<Category> itemList, int iconColor) {
        super();
        this.context = context;
        this.itemList = itemList;
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        this.iconColor = iconColor;
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View itemView;

        Category category = itemList.get(position);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        itemView = inflater.inflate(R.layout.subcategory_item, parent,
                false);

        // Чистовая прорисовка

        // Вываливаем иконку и название категории
        BackgroundIconView categoryIcon = ((BackgroundIconView) itemView.findViewById(R.id.subcategoryIcon));
        TextView categoryName = ((TextView) itemView.findViewById(R.id.subcategoryName));

        String pack = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String type = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        // getIdentifier resolves the category's icon name within the package and type of a known
        // drawable. A result of 0 means there is no such drawable, so ic_cat_other is shown.
        int resId = context.getResources().getIdentifier(category.getIcon(), type, pack);
        categoryIcon.setImageResource(resId == 0 ? R.drawable.ic_cat_other : resId);
        // Empty colour strings fall back to grey. Any other value must be a colour
        // Color.parseColor can parse, or it throws IllegalArgumentException.
        if (!category.getColorString().equals("")){
            categoryIcon.setColor(Color.parseColor(category.getColorString()));
        } else {
            categoryIcon.setColor(Color.parseColor("#888888"));
        }
        // Bold marks top-level categories; the others use the normal weight of the same face.
        if (category.isTop()){
            categoryName.setTypeface(Typeface.create("sans-serif-light",Typeface.BOLD));
        } else {
            categoryName.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
        categoryName.setText(category.getName());

        return itemView;
    }
}
