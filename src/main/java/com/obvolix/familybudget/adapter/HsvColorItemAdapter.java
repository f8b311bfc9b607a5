package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.view.ColorSampleView;

import java.util.ArrayList;

/**
 * Shows a grid of colour samples given as ARGB colours. The grid's single choice marks the
 * checked sample through the row's activated state.
 */
public class HsvColorItemAdapter extends BaseAdapter {
    private ArrayList<Integer> colorList;
    private Context context;

    public HsvColorItemAdapter(Context context, ArrayList<Integer> colorList) {
        this.context = context;
        this.colorList = colorList;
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
        sample.setColor(colorList.get(position));

        return v;
    }
}
