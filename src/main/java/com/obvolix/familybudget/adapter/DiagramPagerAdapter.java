/*
 * Supplies a pager with one DiagramFragment per report filter, all for one account, and passes a
 * display mode to each page. A mode change takes a light path: getItemPosition keeps each page,
 * writes the new mode into its arguments and asks the fragment to redraw its view. A full update
 * returns POSITION_NONE, so the pager drops every page and rebuilds it from the current filter
 * list. setList copies the filters without notifying, so call updateList(true) afterwards.
 */
package com.obvolix.familybudget.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.familybudget.fragment.DiagramFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.ReportFilter;

import java.util.ArrayList;

public class DiagramPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<ReportFilter> filterList = new ArrayList<>();
    Account account;
    int mode=0;
    boolean fullChange=false;

    public DiagramPagerAdapter(FragmentManager fm, ArrayList<ReportFilter> filterList, Account account) {
        super(fm, 0);

        setList(filterList);
        this.account=account;
    }

    @Override
    public Fragment getItem(int i) {
        DiagramFragment diagramFragment = DiagramFragment.newInstance(filterList.get(i), account);
        // Writes the current mode into the arguments that newInstance created, so getItemPosition
        // can later compare against it.
        diagramFragment.getArguments().putInt("mode", mode);
        return diagramFragment;
    }

    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public int getItemPosition(Object object)  {
        int result;

        // notifyDataSetChanged calls this for every page that is alive, so the fullChange flag set
        // by updateList decides the path for all of them.
        if(!fullChange) {
            result=POSITION_UNCHANGED;
            DiagramFragment diagramFragment = (DiagramFragment) object;
            Bundle arg = diagramFragment.getArguments();
            int lastMode = arg.getInt("mode", 0);
            // Only pages whose stored mode differs are redrawn, and the stored value is updated
            // first, so a second notify does not redraw them again.
            if (lastMode != mode) {
                arg.putInt("mode", mode);
                diagramFragment.setMode(diagramFragment.getView());
            }
        } else
            result=POSITION_NONE;

        return result;
    }

    /**
     * Takes the light path: pages are kept and only redrawn in the new mode.
     */
    public void setMode(int mode) {
        this.mode=mode;
        updateList(false);
    }


    public void updateList(boolean full) {
        this.fullChange=full;
        notifyDataSetChanged();
    }


    /**
     * Copies into the adapter's own list without notifying.
     */
    public void setList(ArrayList<ReportFilter> filterList) {
        this.filterList.clear();
        this.filterList.addAll(filterList);
    }
}
