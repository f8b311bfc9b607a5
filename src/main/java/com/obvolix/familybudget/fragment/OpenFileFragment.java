/*
 * Lets the user browse folders on device storage and pick one. Accepting stores the folder's path
 * under the "import.path" preference and finishes the host activity with RESULT_OK; cancelling
 * finishes it with RESULT_CANCELED. onCreateView picks the starting folder from that preference,
 * falling back to the public Downloads directory, then fills fileList with its subdirectories and
 * binds that list to the adapter. The up button and list taps replace the importFolder field and
 * call updateFilesList, which refills the same fileList in place and notifies the adapter.
 * setDatabase must run before getInterfaceColor, which reads moneyDb.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.OpenFileListAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;

import java.io.File;
import java.util.ArrayList;

/**
 * class chooses folder
 * for import or export database
 * and closes activity
 */
public class OpenFileFragment extends Fragment {
    public static final String TAG = "openFileFragment";

    /**
     * Folder currently shown, and the one saved on accept; replaced on every navigation step.
     */
    private File importFolder;

    private MoneyDatabase moneyDb;
    private View rootView;

    /**
     * Shared with the adapter and only cleared and refilled after onCreateView, never reassigned,
     * so the adapter sees each refresh.
     */
    private ArrayList<File> fileList;
    private OpenFileListAdapter openFileAdapter;

    /**
     * Main colour from the preference table and its blend towards R.color.white_blind; both are
     * set in getInterfaceColor.
     */
    private int interfaceColor = 0;
    private int lightInerfaceColor = 0;

    /**
     * Creates the fragment with an empty argument bundle; nothing is read from it.
     */
    public static OpenFileFragment newInstance() {
        OpenFileFragment fragment = new OpenFileFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Must run before getInterfaceColor, which reads the preference table through moneyDb.
     */
    private void setDatabase() {
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }

    /**
     * Reads the main colour string from the preference table, defaulting to R.string.mainColor,
     * then mixes each RGB channel with white_blind weighted by white_blind's alpha.
     * Color.parseColor throws IllegalArgumentException if the stored string cannot be parsed.
     */
    private void getInterfaceColor(SharedPreferences sPref) {
        String colorMain = getResources().getString(R.string.mainColor);

        interfaceColor = Color.parseColor(moneyDb.getPreferenceTable().getString("main.color", colorMain));

        int colorRed = Color.red(interfaceColor);
        int colorGreen = Color.green(interfaceColor);
        int colorBlue = Color.blue(interfaceColor);

        int transparency =
                Color.alpha(ContextCompat.getColor(getContext(),R.color.white_blind));
        //alpha in whole percent
        float alphaPercent = (transparency * 100 / 255) / 100.0F;

        int whiteBlindRed = Color.red(ContextCompat.getColor(getContext(), R.color.white_blind));
        int whiteBlindGreen = Color.green(ContextCompat.getColor(getContext(), R.color.white_blind));
        int whiteBlindBlue = Color.blue(ContextCompat.getColor(getContext(), R.color.white_blind));

        // Linear mix per channel. With weight 0.50, a channel of 200 and a white_blind channel of
        // 255 give (int)(100 + 127.5) = 227. Because the two weights sum to 1, the result stays
        // within 0..255.
        int finalRed = (int)(((float)colorRed * (1 - alphaPercent)) + ((float)whiteBlindRed * alphaPercent));
        int finalGreen = (int)(((float)colorGreen * (1 - alphaPercent)) + ((float)whiteBlindGreen * alphaPercent));
        int finalBlue = (int)(((float)colorBlue * (1 - alphaPercent)) + ((float)whiteBlindBlue * alphaPercent));

        lightInerfaceColor = Color.rgb(finalRed, finalGreen, finalBlue);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_open_file, container, false);

        setDatabase();

        SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        getInterfaceColor(sPref);

        //set path for files
        importFolder = new File(sPref.getString("import.path", ""));
        //if path is empty - import from download folder
        if (importFolder.getPath().equals("")) {
            importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            if (!importFolder.exists()) {
                importFolder.mkdirs();
            }
        } else {
            // A stored folder that no longer exists is recreated. Only when mkdirs fails does the
            // fragment fall back to Downloads.
            if (!importFolder.exists()) {
                if (!importFolder.mkdirs()) {
                    importFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    if (!importFolder.exists()) {
                        importFolder.mkdirs();
                    }
                }
            }
        }

        File fileExport = new File(importFolder, "Budget.database");

        fileList = new ArrayList<>();

        // listFiles returns null when the folder is not a readable directory; the list then stays
        // empty instead of failing.
        File[] files = importFolder.listFiles();

        if (files != null) {
            for (int i = 0;i < files.length; i++) {
                // Only directories are kept, so plain files in the folder are never offered.
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                }
            }
        }

        ListView list = rootView.findViewById(R.id.list);
        openFileAdapter = new OpenFileListAdapter(getActivity(), fileList);
        list.setAdapter(openFileAdapter);

        TextView path = rootView.findViewById(R.id.path);
        path.setText(importFolder.getAbsolutePath());
        path.setBackgroundColor(interfaceColor);
        TextView parent = rootView.findViewById(R.id.parent);
        ImageButton upFolder = rootView.findViewById(R.id.upFolder);
        // getParent is null at the filesystem root, where there is no folder to go up to.
        if (importFolder.getParent() != null) {
            upFolder.setVisibility(View.VISIBLE);
        } else {
            upFolder.setVisibility(View.GONE);
        }
        upFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Navigation does not check readability; an unreadable parent just yields an empty
                // list in updateFilesList.
                importFolder = importFolder.getParentFile();
                updateFilesList();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i maps straight to fileList because this list has no header views.
                importFolder = fileList.get(i);
                updateFilesList();
            }
        });

        Button acceptButton = rootView.findViewById(R.id.saveButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a folder the app can write to is accepted; otherwise the activity stays
                // open and a toast explains why.
                if (importFolder.canWrite()) {
                    SharedPreferences.Editor editor =
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                    // onCreateView reads this value back the next time the fragment opens.
                    editor.putString("import.path", importFolder.getPath());
                    editor.apply();

                    Intent intent = new Intent();
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                } else {
                    String closedPath = getResources().getString(R.string.toastCantWriteFile);
                    Toast.makeText(getActivity(), closedPath, Toast.LENGTH_LONG).show();
                }
            }
        });

        Button cancelButton = rootView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                getActivity().setResult(Activity.RESULT_CANCELED, intent);
                getActivity().finish();
            }
        });

        // consumes clicks so they don't reach views below
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes the list, path label and up button for the current importFolder, and must follow
     * every change to it. It reuses the same ArrayList so that the adapter's reference stays
     * valid.
     */
    private void updateFilesList() {
        fileList.clear();

        File[] files = importFolder.listFiles();

        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    fileList.add(files[i]);
                }
            }
        }

        TextView path = rootView.findViewById(R.id.path);
        path.setText(importFolder.getAbsolutePath());

        ImageButton upFolder = rootView.findViewById(R.id.upFolder);

        if (importFolder.getParent() != null) {
            upFolder.setVisibility(View.VISIBLE);
        } else {
            upFolder.setVisibility(View.GONE);
        }

        openFileAdapter.notifyDataSetChanged();
    }

}
