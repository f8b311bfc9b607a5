package com.obvolix.familybudget.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.fragment.AutopayEditFragment;

/**
 * Creates or edits an autopay with the AutopayEditFragment; the autopay.id extra (none to
 * create) goes into the fragment arguments.
 */
public class AutopayEditActivity extends AppCompatActivity implements DatePickerDF.OnButtonClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        ((AnimationDrawable) toolbar.getNavigationIcon()).start();

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            AutopayEditFragment fragment = AutopayEditFragment.newInstance();
            fragment.getArguments().putInt(AutopayEditFragment.BUNDLE_AUTOPAY_ID,
                    getIntent().getIntExtra(AutopayEditFragment.BUNDLE_AUTOPAY_ID, 0));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "autopayEditFragment").commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPositiveButtonClick(String tag, Bundle args) {
    }
}
