/*
 * Fills a grid or list with category icons, each drawn in one color passed to the constructor.
 * Each icon is looked up by name among the app's drawable resources, falling back to
 * R.drawable.ic_cat_other when the name is not found. getItem returns null, so click handlers must
 * use the position together with the caller's list.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.view.BackgroundIconView;

import java.util.ArrayList;

public class IconItemAdapter extends BaseAdapter {
    private ArrayList<Category> colorList;
    private Context context;
    private int color;

    public IconItemAdapter(Context context, ArrayList<Category> colorList, int color) {
        this.context=context;
        // Keeps a reference to the caller's list, not a copy.
        this.colorList=colorList;
        this.color=color;
   }

    @Override
    public int getCount() {
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers read the category from their own list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A recycled view skips inflation and is only rebound below.
            v = vi.inflate(R.layout.icon_sample_item, null);
        }

        Category category= colorList.get(position);
        BackgroundIconView bv=(BackgroundIconView) v.findViewById(R.id.sample);
        bv.setColor(color);
        // Uses the same lookup as the category search rows, but falls back to a different
        // drawable.
        String packageName=context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String typeName=context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        String idName=category.getIcon();
        int resId=context.getResources().getIdentifier(idName, typeName, packageName);
        if (resId==0) resId=R.drawable.ic_cat_other;
        bv.setImageResource(resId);

        return v;
    }
}
