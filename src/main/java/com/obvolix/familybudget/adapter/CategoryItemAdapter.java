/*
 * Binds categories to rows of icon and name, reusing offered rows and setting both views on every
 * call. The icon name is looked up as a drawable of this app, falling back to ic_cat_mini_cooper.
 * The icon is tinted with the category color, or grey when that color is empty, and categories
 * with children show their count after the name.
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

import java.util.ArrayList;

public class CategoryItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Category> categoryList;

    public CategoryItemAdapter(Context context, ArrayList<Category> list) {
        this.context = context;
        this.categoryList = list;
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if(row == null) {
            LayoutInflater inflater = (LayoutInflater) this.context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated against parent for layout params without attaching; recycled rows skip
            // this.
            row = inflater.inflate(R.layout.category_item, parent, false);
        }
        BackgroundIconView bgView = (BackgroundIconView) row.findViewById(R.id.backgroundIconView1);
        TextView categoryName = (TextView) row.findViewById(R.id.categoryName);

        Category category = categoryList.get(position);

        String packageString = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String typeString = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        // Package and type names come from a known drawable, so getIdentifier searches this app's
        // drawables; it returns 0 when the name is unknown.
        int resId = context.getResources().getIdentifier(category.getIcon(), typeString, packageString);
        resId = resId != 0 ? resId : R.drawable.ic_cat_mini_cooper;
        bgView.setImageResource(resId);
        if(!category.getColorString().equals("")) {
            bgView.setColor(Color.parseColor(category.getColorString()));
        } else {
            bgView.setColor(Color.parseColor("#777777")); // grey
        }
        String name = category.getName();

        // A category "Food" with 3 children displays "Food (3)"; without children the plain name
        // is set, replacing any text from a recycled row.
        if (category.getChildCount() > 0) {
            String count = Integer.toString(category.getChildCount());
            name = category.getName() + " (" + count + ")";
        }
        categoryName.setText(name);

        return row;
    }
}
