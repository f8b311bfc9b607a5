/*
 * Feeds a list of categories to a list view, one row per category showing its icon tinted with its
 * color, its name, and its parent's name for subcategories. The adapter keeps its own copy of the
 * list given to the constructor or to setItemList, so changes to the caller's list show only after
 * setItemList is called again. getView reuses rows through a holder kept in the view tag. It looks
 * up the icon drawable by name each time a row is bound, and falls back to a fixed drawable when
 * that name is not found.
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

public class CategorySearchItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Category> itemList;



    /**
     * Copies the elements into a new list, so removing items here never changes the caller's list.
     */
    public CategorySearchItemAdapter(Context context, ArrayList<Category> itemList) {
        this.context = context;
        this.itemList=new ArrayList<>();
        this.itemList.addAll(itemList);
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    /**
     * Removes by equality and does not call notifyDataSetChanged, unlike removeItem(int); the
     * caller must refresh the list view.
     */
    public void removeItem(Object item) {
        itemList.remove(item);
    }

    /**
     * Removes position i from a copy and then swaps the contents back; an out-of-range i throws
     * before itemList is touched.
     */
    public void removeItem(int i) {
        ArrayList<Category>  tempList=new ArrayList<>();
        tempList.addAll(itemList);
        tempList.remove(i);
        itemList.clear();
        itemList.addAll(tempList);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CategorySearchViewHolder holder;

        if (convertView != null) {
            // A recycled row may still carry a horizontal offset, so it is reset before binding.
            convertView.setTranslationX(0f);
            holder = (CategorySearchViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.category_search_item, parent, false);

            holder = new CategorySearchViewHolder();
            holder.bgIconView = (BackgroundIconView) convertView.findViewById(R.id.categoryIcon);
            holder.categoryName = (TextView) convertView.findViewById(R.id.categoryName);
            holder.parentName = (TextView) convertView.findViewById(R.id.parentName);

            convertView.setTag(holder);
        }

        Category item = itemList.get(position);
        // Package and type names are taken from a known drawable, so getIdentifier searches this
        // app's drawables for the category's icon name; it returns 0 when no such name exists.
        String packageName=context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String typeName=context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        String idName=item.getIcon();
        int resId=context.getResources().getIdentifier(idName, typeName, packageName);
        if (resId==0) resId=R.drawable.ic_cat_mini_cooper;

        holder.bgIconView.setImageResource(resId);
        // An empty color string falls back to grey; a non-empty string that Color.parseColor
        // cannot read throws.
        if(!item.getColorString().equals("")) {
            holder.bgIconView.setColor(Color.parseColor(item.getColorString()));
        } else {
            holder.bgIconView.setColor(Color.parseColor("#777777"));
        }

        holder.categoryName.setText(item.getName());

        // Top categories hide the parent line, but its text is still set so a reused row never
        // keeps another item's parent.
        if(item.isTop()) {
            holder.parentName.setVisibility(View.GONE);
            holder.parentName.setText(item.getParentName());
        } else {
            holder.parentName.setVisibility(View.VISIBLE);
            holder.parentName.setText(item.getParentName());
        }

        return convertView;
    }


    private static class CategorySearchViewHolder {
        BackgroundIconView bgIconView;
        TextView categoryName;
        TextView parentName;
    }

    /**
     * Replaces the contents without notifyDataSetChanged, so the caller must refresh.
     */
    public void setItemList(ArrayList<Category> categoryList) {
        itemList.clear();
        itemList.addAll(categoryList);
    }
}
