/*
 * Lets the user pick one day of the month from a grid of numbers. Save returns that day to the
 * target fragment as a one-element integer list under BUNDLE_MONTHDAYS, with RESULT_OK. The title
 * and the selector color come from the arguments, and the color is handed to MonthdaysItemAdapter.
 * Cancel and Save share onClick, where only Save does anything, and the AlertDialog closes itself
 * after either button.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.MonthdaysItemAdapter;
import com.obvolix.familybudget.object.Autopay;

import java.util.ArrayList;

public class MonthdaysDF extends DialogFragment implements DialogInterface.OnClickListener
{
    public final static String TAG = "monthdays.dialog.fragment";
    public final static String BUNDLE_TITLE = "title.weekdays.dialog";
    public final static String BUNDLE_SELECTOR_COLOR = "selector.color";
    public static final String BUNDLE_MONTHDAYS = "monthdays";

    private String title = "";
    /**
     * Kept so that onClick can find the grid again and read its checked cell.
     */
    private View dialogView;
    private Autopay autopay = new Autopay();


    public static MonthdaysDF newInstance(String title, int selectorColor)
    {
        MonthdaysDF fragment = new MonthdaysDF();

        //Передаем в диалог заголовок и цвет селектора
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        args.putInt(BUNDLE_SELECTOR_COLOR, selectorColor);
        fragment.setArguments(args);

        return fragment;
    }

    public MonthdaysDF()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Resources res = getResources();
        String save = res.getString(R.string.Save);
        String cancel = res.getString(R.string.Cancel);

        //Получаем данные из бандла
        Bundle args = this.getArguments();
        // A missing title gives an empty string, and a missing color below gives 0.
        title = args.getString(BUNDLE_TITLE, "");

        int selectorColor = args.getInt(BUNDLE_SELECTOR_COLOR, 0);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);

        builder.setPositiveButton(save, this);
        builder.setNegativeButton(cancel, this);

        dialogView = getActivity().getLayoutInflater().inflate(R.layout.monthdays_dialog, null);
        builder.setView(dialogView);

        GridView grid = (GridView) dialogView.findViewById(R.id.gridView);
        ArrayList<Integer> items = new ArrayList<>();
        // Only days 1 through 30 are offered, and index p of the list holds day p + 1. For
        // example, the cell at position 14 is day 15.
        for (int i = 1; i <= 30; i++)
            items.add(i);
        grid.setAdapter(new MonthdaysItemAdapter(getContext(), items, selectorColor));

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case Dialog.BUTTON_POSITIVE:
            {
                Intent intent = new Intent();
                ArrayList<Integer> items = new ArrayList<>();

                GridView monthdaysGrid = (GridView) dialogView.findViewById(R.id.gridView);
                // This returns -1 (AdapterView.INVALID_POSITION) when nothing is checked; Save then
                // sends nothing.
                int position = monthdaysGrid.getCheckedItemPosition();
                if (position < 0) break;
                MonthdaysItemAdapter adapter = (MonthdaysItemAdapter) monthdaysGrid.getAdapter();
                // The day is read from the adapter rather than computed from the position.
                Integer dayNumber = (Integer) adapter.getItem(position);

                // A single day is still wrapped in a list, because the extra is an integer list.
                items.add(dayNumber);

                intent.putIntegerArrayListExtra(BUNDLE_MONTHDAYS, items);

                // The caller must set a target fragment; Cancel falls through the switch without
                // sending anything.
                Fragment target = getTargetFragment();
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

}
