/*
 * Renders categories as rows with an icon tinted by the category colour and the name in bold for
 * top-level categories. The row background is painted from menuColor blended with a shadow colour.
 * getView inflates a fresh row on every call and ignores convertView, so nothing carries over
 * between rows. The list is the caller's own and is read directly by getCount, getItem and
 * getView.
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

public class SubCategoryEditItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> itemList;

    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;
    private SimpleDateFormat dateFormat = null;
    private String datePattern = "dd MMMM yyyy, EEE";
    private int menuColor = 0;
    /**
     * Never reassigned, so it stays 0, a colour with alpha 0; the blend in getView then keeps
     * menuColor's RGB as it is.
     */
    private int shadowColor = 0;

    public SubCategoryEditItemAdapter(Context context, ArrayList<Category> itemList, int menuColor) {
        super();
        this.context = context;
        this.itemList = itemList;
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        this.menuColor = menuColor;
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
        // getIdentifier looks up the category's icon name in the package and type of a known
        // drawable. A result of 0 means no match, so ic_cat_other is shown.
        int resId = context.getResources().getIdentifier(category.getIcon(), type, pack);
        categoryIcon.setImageResource(resId == 0 ? R.drawable.ic_cat_other : resId);
        // An empty colour string gives grey. Otherwise the string must parse as a colour, or
        // Color.parseColor throws IllegalArgumentException.
        if (!category.getColorString().equals("")){
            categoryIcon.setColor(Color.parseColor(category.getColorString()));
        } else {
            categoryIcon.setColor(Color.parseColor("#888888"));
        }
        // Top-level categories are set apart with a bold light sans-serif face.
        if (category.isTop()){
            categoryName.setTypeface(Typeface.create("sans-serif-light",Typeface.BOLD));
        } else {
            categoryName.setTypeface(Typeface.create("sans-serif-light",Typeface.NORMAL));
        }
        categoryName.setText(category.getName());

        // красим меню в цвета, полученные из вьюхи-источника
        View menuBackground = itemView.findViewById(R.id.menuBackground);

        int alpha1 = Color.alpha(this.menuColor) * 100 / 255;
        int red1 = Color.red(this.menuColor);
        int green1 = Color.green(this.menuColor);
        int blue1 = Color.blue(this.menuColor);

        int alpha2 = Color.alpha(this.shadowColor) * 100 / 255;
        int red2 = Color.red(this.shadowColor);
        int green2 = Color.green(this.shadowColor);
        int blue2 = Color.blue(this.shadowColor);

        // The shadow alpha as a fraction weights the blend. Alpha 0 gives k2 = 0 and n1 = 1, so a
        // menu red of 120 stays 120. Color.rgb then returns an opaque colour, dropping menuColor's
        // alpha.
        float k2 = (float) alpha2 / 100;
        float n1 = 1 - k2;
        int red = (int) (red1 * n1 + red2 * k2);
        int green = (int) (green1 * n1 + green2 * k2);
        int blue = (int) (blue1 * n1 + blue2 * k2);
        menuBackground.setBackgroundColor(Color.rgb(red, green, blue));

        return itemView;
    }
}
