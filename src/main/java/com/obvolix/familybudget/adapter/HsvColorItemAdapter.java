package com.obvolix.familybudget.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a grid of colour samples given as ARGB colours. The list object is the caller's, which
 * clears and refills it.
 */
public class HsvColorItemAdapter extends ColorItemAdapter {

    public HsvColorItemAdapter(Context context, ArrayList<Integer> colorList) {
        super(context, (List<?>) colorList);
    }

    @Override
    protected int getColor(int position) {
        return (Integer) getItem(position);
    }
}
