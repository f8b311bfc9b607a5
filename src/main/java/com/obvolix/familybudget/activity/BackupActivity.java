package com.obvolix.familybudget.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.fragment.BackupFragment;

/**
 * Allows to save a database copy.
 */
public class BackupActivity extends AppCompatActivity {

    public final static String EXTRA_RECREATE_PARENT = "extra.recreate.parent";
    public static final String PREFS_PATH = "import.path";
    public static final String PREF_DRIVE_FILE_ID = "reserve.drive.file.id";

    /**
     * Both colours are filled in by getInterfaceColor during onCreate.
     */
    private int interfaceColor = 0;
    private int lightInerfaceColor = 0x0;

    public BackupActivity() {
        super();
    }

    /**
     * Reads the main colour from the money database and derives a lighter shade by blending it
     * toward white_blind, weighted by white_blind's alpha.
     */
    private void getInterfaceColor(SharedPreferences preferences) {
        FamilyBudget familyBudget;
        int defaultColor;
        String mainColorName;
        int r;
        int g;
        int b;
        float backPercent;
        int rWall;
        int gWall;
        int bWall;

        defaultColor = ContextCompat.getColor(this, R.color.action_bar_indigo);
        mainColorName = getResources().getString(R.string.mainColor);
        familyBudget = (FamilyBudget) getApplication();
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // colour.
        interfaceColor = Color.parseColor(familyBudget.getMoneyDb().getPreferenceTable().getString("main.color", mainColorName));

        r = Color.red(interfaceColor);
        g = Color.green(interfaceColor);
        b = Color.blue(interfaceColor);

        // Integer division truncates to a whole percent before the float step. For alpha 128:
        // 12800 / 255 = 50, which becomes 0.50.
        backPercent = Color.alpha(ContextCompat.getColor(this,R.color.white_blind)) * 100 / 255;
        backPercent = backPercent / 100;

        rWall = Color.red(ContextCompat.getColor(this,R.color.white_blind));
        gWall = Color.green(ContextCompat.getColor(this,R.color.white_blind));
        bWall = Color.blue(ContextCompat.getColor(this,R.color.white_blind));

        // Linear blend per channel, truncated. With r 200, wall 255 and weight 0.5: 100 + 127.5 =
        // 227.5, which becomes 227.
        r = (int) ((1 - backPercent) * r + backPercent * rWall);
        g = (int) ((1 - backPercent) * g + backPercent * gWall);
        b = (int) ((1 - backPercent) * b + backPercent * bWall);

        lightInerfaceColor = Color.rgb(r, g, b);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);

        getInterfaceColor(PreferenceManager.getDefaultSharedPreferences(this));

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);


        // The action bar can be null, so it is checked before use.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.titleActivityBackup);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }

        toolbar.setBackgroundColor(interfaceColor);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new BackupFragment(), "backupFragment").commit();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // Back and home both finish with RESULT_OK and an empty intent.
        Intent intent = new Intent();

        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;

        if (item.getItemId() == android.R.id.home) {
            intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
