/*
 * Shows the strings passed to newInstance as a tappable list. A tap sends RESULT_OK to the target
 * fragment, with the tapped row's position under EXTRA_SELECTED_POSITION, and then closes the
 * dialog.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.R;

import java.util.ArrayList;

public class ListMenuDF extends DialogFragment
{
    public static final String TAG = "list.menu.dialog.fragment";

    public static final String EXTRA_SELECTED_POSITION = "extra.selected.item";
    public static final String BUNDLE_ITEMS = "bundle.items";

    /**
     * Filled from the arguments in onCreateDialog and used directly as the adapter's backing list.
     */
    private ArrayList<String> items = new ArrayList<>();

    public static ListMenuDF newInstance(ArrayList<String> items)
    {
        Bundle args = new Bundle();
        // The list travels in the arguments, so the menu can be rebuilt from the same bundle.
        args.putStringArrayList(BUNDLE_ITEMS, items);

        ListMenuDF fragment = new ListMenuDF();
        fragment.setArguments(args);
        return fragment;
    }

    public ListMenuDF()
    {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_list_menu, null);
        builder.setView(view);

        ListView listView = (ListView) view.findViewById(R.id.list);

        //Добавляем полученный список в соответствующий объект
        Bundle args = this.getArguments();

        // The argument list must not be null, because addAll would throw a NullPointerException on
        // it.
        ArrayList<String> accounts = args.getStringArrayList(BUNDLE_ITEMS);
        items.addAll(accounts);

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.list_menu_item, items);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent();
                // The position is the index in the list that was passed in. For example, with
                // ["Cash", "Card"], tapping Card sends 1.
                intent.putExtra(EXTRA_SELECTED_POSITION, position);

                String account = (String) parent.getAdapter().getItem(position);

                // The caller must set a target fragment before showing this dialog, because it is
                // dereferenced here.
                Fragment target = getTargetFragment();
                target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);

                dismiss();
            }
        });

        return builder.create();
    }
}
