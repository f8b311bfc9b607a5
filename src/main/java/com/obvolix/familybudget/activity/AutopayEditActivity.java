package com.obvolix.familybudget.activity;

import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.fragment.AutopayEditFragment;

/**
 * Creates or edits an autopay with the AutopayEditFragment, on the screen of OperationActivity;
 * the autopay.id extra (none to create) goes into the fragment arguments.
 */
public class AutopayEditActivity extends OperationActivity {

    @Override
    protected Fragment newFragment() {
        AutopayEditFragment fragment = AutopayEditFragment.newInstance();
        fragment.getArguments().putInt(AutopayEditFragment.BUNDLE_AUTOPAY_ID,
                getIntent().getIntExtra(AutopayEditFragment.BUNDLE_AUTOPAY_ID, 0));
        return fragment;
    }
}
