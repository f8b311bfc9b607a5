/*
 * Builds one ReportFragment page per account from the caller's list, which is stored without
 * copying. updateList records whether a full rebuild is wanted and then notifies the pager.
 * getItemPosition reads that flag and either refreshes each fragment in place or discards all of
 * them.
 */
package com.obvolix.familybudget.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obvolix.familybudget.fragment.ReportFragment;
import com.obvolix.familybudget.object.Account;

import java.util.ArrayList;

public class ReportFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Account> accountsList = null;
    /**
     * Only updateList sets this, before it notifies, and getItemPosition reads it during that
     * notification; it keeps its value until the next updateList call.
     */
    boolean fullChange = false;

    public ReportFragmentPagerAdapter(FragmentManager fm, ArrayList<Account> accountsList) {
        super(fm);
        this.accountsList = accountsList;
    }

    @Override
    public Fragment getItem(int position) {
        return ReportFragment.newInstance(this.accountsList.get(position));
    }

    @Override
    public int getCount() {
        return this.accountsList.size();
    }

    public void setAccountsList(ArrayList<Account> accountsList) {
        
    }

    @Override
    public int getItemPosition(Object object) {
        // The cast assumes every page object is a ReportFragment made by getItem.
        if (!fullChange){
            ((ReportFragment ) object).updateAccount(this.accountsList);
            ((ReportFragment ) object).updateList();
            return POSITION_UNCHANGED;
        } else {
            return POSITION_NONE;
        }
    }

    public void updateList(boolean fullChange){
        this.fullChange = fullChange;
        notifyDataSetChanged();
    }

}
