/*
 * Lists day numbers from an integer list as cells, each with a background that draws an outlined
 * circle in the selector color while it is pressed, selected or activated, and stays transparent
 * otherwise. A new StateListDrawable is built on every getView, so cells never share drawable
 * state. Every cell reports id 0, so callers must tell cells apart by position.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.familybudget.R;

import java.util.ArrayList;

public class MonthdaysItemAdapter extends BaseAdapter {
    private ArrayList<Integer> list;
    private Context context;
    private int selectorColor=0;

    public MonthdaysItemAdapter(Context context, ArrayList<Integer> monthdaysList, int selectorColor) {
        this.context=context;
        // Keeps a reference to the caller's list, not a copy.
        this.list = monthdaysList;
        this.selectorColor=selectorColor;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.monthday_item, null);
        }

        int day=list.get(i);
        TextView tv=(TextView) v.findViewById(R.id.day);
        // Shows the plain number, e.g. 5 becomes "5".
        tv.setText(Integer.toString(day));
        setSelectorDrawable(tv);
        return v;
    }


    private void setSelectorDrawable(View v) {

        StateListDrawable backgroundActive = new StateListDrawable();
        GradientDrawable backgroundNotActive = new GradientDrawable();
        backgroundNotActive.setShape(GradientDrawable.OVAL);
        // The dimension comes back in pixels as a float and is truncated for setStroke, e.g. 2.75
        // becomes 2.
        float strokeThickness=context.getResources().getDimension(R.dimen.monthday_selector_stroke);
        backgroundNotActive.setStroke((int) strokeThickness, selectorColor);
        backgroundNotActive.setColor(Color.TRANSPARENT);
        // One outline drawable serves all three active states; StateListDrawable uses the first
        // entry that matches, so the wildcard must stay last or it would match every state.
        backgroundActive.addState(new int[] {android.R.attr.state_pressed}, backgroundNotActive);
        backgroundActive.addState(new int[] {android.R.attr.state_selected}, backgroundNotActive);
        backgroundActive.addState(new int[] {android.R.attr.state_activated}, backgroundNotActive);
        backgroundActive.addState(StateSet.WILD_CARD, new ColorDrawable(Color.TRANSPARENT));


        // The selector goes on the TextView itself, so only the day cell shows the circle.
        v.setBackground(backgroundActive);
    }

}
