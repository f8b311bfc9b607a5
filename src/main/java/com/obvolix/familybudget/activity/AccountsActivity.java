package com.obvolix.familybudget.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.fragment.AccountsFragment;

/**
 * Manages the accounts using the AccountsFragment.
 */
public class AccountsActivity extends AppCompatActivity implements DatePickerDF.OnButtonClickListener {
    /**
     * The same key carries the account id in the launching intent, in the fragment arguments and
     * in the result.
     */
    public static final String EXTRA_ACCOUNT_ID = "account.id";
    /**
     * A value apart from RESULT_OK and RESULT_CANCELED lets the caller tell a confirmed choice
     * from a plain exit.
     */
    public static final int RESULT_CONFIRM = 20;
    private Toolbar toolbar;

    public AccountsActivity() {
        super();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent;
        AccountsFragment accountsFragment;
        FragmentManager fragmentManager;
        FragmentTransaction fragmentTransaction;
        int accountId;
        int maincolor;
        String mainColorName;
        FamilyBudget familyBudget;
        Bundle bundle;

        setContentView(R.layout.activity_layout);
        intent = getIntent();
        // When no id is passed, the fragment receives 0.
        accountId = intent.getIntExtra(EXTRA_ACCOUNT_ID,0);

        toolbar = findViewById(R.id.toolbar);

        familyBudget = (FamilyBudget) getApplication();

        mainColorName = familyBudget.getMoneyDb().getPreferenceTable().getString("main.color",
                getResources().getString(R.string.mainColor));
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        maincolor = Color.parseColor(mainColorName);
        toolbar.setBackgroundColor(maincolor);

        setSupportActionBar(toolbar);
        // The drawable must be an AnimationDrawable, or the cast on the next line fails.
        toolbar.setNavigationIcon(R.drawable.frame_by_frame);
        ((AnimationDrawable) toolbar.getNavigationIcon()).start();

        // After recreation the fragment manager restores the tagged fragment itself. Adding it
        // again would create a duplicate.
        if (savedInstanceState == null) {
            accountsFragment = AccountsFragment.newInstance();
            // newInstance has to supply a non-null arguments bundle, which is filled here before
            // the commit.
            bundle = accountsFragment.getArguments();
            bundle.putInt("account.id",accountId);
            bundle.putInt("menu.mode",AccountsFragment.MENU_MODE_CREATE);
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
            fragmentTransaction.add(R.id.container,accountsFragment,"accountsFragments");
            fragmentTransaction.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so a menu is shown, but nothing is inflated here.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        AccountsFragment accountsFragment;
        Intent intent;
        int itemId;
        int accountId;

        // The confirm item returns the chosen account id.
        // The home item finishes the activity if the back stack is empty,
        // otherwise it navigates the back stack.
        intent = getIntent();
        itemId = item.getItemId();

        if (itemId == R.id.confirm_m) {

            accountsFragment = (AccountsFragment) getSupportFragmentManager().findFragmentByTag("accountsFragments");

            if (accountsFragment == null) {
                // A fresh instance holds no selection, so unless its arguments contain an id the
                // result falls back to 1.
                accountsFragment = AccountsFragment.newInstance();
            }

            // The chosen account is read from the fragment arguments under "account.id".
            accountId = accountsFragment.getArguments().getInt("account.id", 1);

            // The result reuses the launching intent, so it carries the caller's original extras
            // plus the chosen id.
            intent.putExtra(EXTRA_ACCOUNT_ID, accountId);

            setResult(RESULT_CONFIRM, intent);
            finish();
        } else if (itemId == android.R.id.home) {
            // Home returns the launching intent with RESULT_OK. Back, below, returns a new empty
            // intent.
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                setResult(RESULT_OK, intent);
                finish();
            } else {
                getSupportFragmentManager().popBackStack();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClick(String tag, Bundle dateBundle) {
    }

    @Override
    public void onBackPressed() {

        Intent intent;

        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }
}
