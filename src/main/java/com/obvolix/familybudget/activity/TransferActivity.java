/*
 * Shows a transfer screen. The launching intent supplies an interface color and a source account
 * id, which become arguments of one TransferFragment added under the tag "transferFragment". The
 * toolbar takes the same color and an animated navigation icon. When the currency-rate dialog
 * confirms, the fragment is found by that tag and told to refresh its rate and amounts. Back and
 * home both pop fragments first, then finish with the original intent as an OK result.
 */
package com.obvolix.familybudget.activity;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.fragment.TransferFragment;

/**
 * The Activity for the Transfer fragment.
 */

public class TransferActivity extends AppCompatActivity implements DatePickerDF.OnButtonClickListener {

    /**
     * Toolbar and fragment color; 0 when the intent carries no color extra.
     */
    private int interfaceColor = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout);
        // Must run before setToolbar and before the fragment arguments are built, since both read
        // interfaceColor.
        setInterfaceColor();
        setToolbar();
        // After recreation the fragment manager restores the fragment itself, so it is only added
        // on a first launch.
        if (savedInstanceState == null) {
            TransferFragment f = TransferFragment.newInstance();
            // Relies on newInstance having attached an arguments bundle, which is filled in place
            // here.
            Bundle fArgs = f.getArguments();
            fArgs.putInt("interface.color", interfaceColor);
            fArgs.putInt("from.account.id", getIntent().getIntExtra("from.account.id", 0));
            getSupportFragmentManager().beginTransaction().add(R.id.container, f, "transferFragment").commit();
        }
    }

    public void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        toolbar.setBackgroundColor(interfaceColor);
        // The cast below requires this drawable to be a frame animation; start() then plays it on
        // the toolbar icon.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        AnimationDrawable frameAnimation = (AnimationDrawable) toolbar.getNavigationIcon();
        frameAnimation.start();
    }


    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            setResult(Activity.RESULT_OK, getIntent());
            finish();

        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onPositiveButtonClick(String tag, Bundle extras) {
        if (tag.equals("CurrencyRateDF")) {
            TransferFragment f = (TransferFragment) getSupportFragmentManager().findFragmentByTag("transferFragment");
            // Order matters: the rate is set first, amounts are computed from it, then shown.
            f.setExchangeRate();
            f.calculateAmounts();
            f.setAmounts();
        }
    }

    private void setInterfaceColor() {
        interfaceColor = getIntent().getIntExtra("interface.color", 0);
    }
}
