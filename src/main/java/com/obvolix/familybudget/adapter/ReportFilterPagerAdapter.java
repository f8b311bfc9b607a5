/*
 * Supplies one ReportFilterFragment page per report filter, and every page gets the same account.
 * The adapter keeps its own list, which setList refills. getItemPosition marks every page as
 * changed, so a data-set change rebuilds all pages from the current list.
 */
package com.obvolix.familybudget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.familybudget.fragment.ReportFilterFragment;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.ReportFilter;

import java.util.ArrayList;

public class ReportFilterPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<ReportFilter> filterList = null;
    private Account account = null;

    public ReportFilterPagerAdapter(FragmentManager fm, ArrayList<ReportFilter> filterList, Account account) {
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        // The private list must exist before setList runs, because setList clears and refills it
        // instead of storing the caller's list.
        this.filterList = new ArrayList<ReportFilter>();
        this.setList(filterList);
        this.account = account;
    }

    @Override
    public Fragment getItem(int position) {
        return ReportFilterFragment.newInstance(this.filterList.get(position), this.account);
    }

    @Override
    public int getCount() {
        return this.filterList.size();
    }

    /**
     * This only copies the filters; the pager shows them after notifyDataSetChanged.
     */
    public void setList(ArrayList<ReportFilter> filterList) {
        this.filterList.clear();
        this.filterList.addAll(filterList);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop each existing fragment on notifyDataSetChanged and
        // ask getItem again.
        return POSITION_NONE;
    }

}
