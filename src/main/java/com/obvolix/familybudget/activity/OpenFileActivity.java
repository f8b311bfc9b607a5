package com.obvolix.familybudget.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.fragment.OpenFileFragment;

/**
 * Lets the user pick a folder with the OpenFileFragment, which sets the result and finishes.
 */
public class OpenFileActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_file);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, OpenFileFragment.newInstance(), "openFileFragment").commit();
        }
    }
}
