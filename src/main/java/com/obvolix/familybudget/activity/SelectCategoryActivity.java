/*
 * Hosts category selection in the shared activity layout. Pressing back pops one fragment when any
 * are on the back stack; otherwise it returns the launching intent unchanged as an OK result and
 * finishes.
 */
package com.obvolix.familybudget.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.dialog.DatePickerDF;

/**
 * The Activity for select category.
 */

public class SelectCategoryActivity extends AppCompatActivity implements DatePickerDF.OnButtonClickListener {

    /**
     * Public intent extra keys shared with callers that start this activity.
     */
    public static final String EXTRA_OPERATION_MODE = "operation.mode";
    public static final String EXTRA_FRAGMENT_MODE = "fragment.mode";
    public static final String EXTRA_CATEGORY_ID = "category.id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.confirm_m) {
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Returning the original intent means the caller receives exactly the extras it sent.
        if(getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onPositiveButtonClick(String tag, Bundle args) {
    }
}
