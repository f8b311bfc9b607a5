package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColorSampleView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of colour samples given as #RRGGBB strings. The grid's single choice marks the
 * checked sample through the row's activated state.
 */
public class ColorItemAdapter extends BaseAdapter {
    private List<?> colorList;
    private Context context;

    public ColorItemAdapter(Context context, ArrayList<String> colorList) {
        this(context, (List<?>) colorList);
    }

    protected ColorItemAdapter(Context context, List<?> colorList) {
        this.context = context;
        this.colorList = colorList;
    }

    /** The colour of the item at position, as ARGB. */
    protected int getColor(int position) {
        return Color.parseColor((String) colorList.get(position));
    }

    @Override
    public int getCount() {
        return colorList.size();
    }

    @Override
    public Object getItem(int position) {
        return colorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View v = view;

        if (v == null) {
            v = LayoutInflater.from(context).inflate(R.layout.color_sample_item, parent, false);
        }

        ColorSampleView sample = (ColorSampleView) v.findViewById(R.id.colorSample);
        sample.setColor(getColor(position));

        return v;
    }
}
