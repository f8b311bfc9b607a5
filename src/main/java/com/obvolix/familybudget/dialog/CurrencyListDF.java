/*
 * Shows a list of the currencies that the money database reports as used and returns the one the
 * user taps to the target fragment. onCreateDialog gets the database from the application object,
 * loads the currencies and turns each one into a row of name and code for a SimpleAdapter. A tap
 * looks up the currency at the same position, sends it in an intent through onActivityResult, and
 * closes the dialog. The list is reloaded every time the dialog is created.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Currency;

import java.util.ArrayList;
import java.util.HashMap;

public class CurrencyListDF extends DialogFragment
        implements DialogInterface.OnClickListener {
    public static final String TAG = "currencyListDF";
    public static final String EXTRA_CURRENCY = "currency";

    private MoneyDatabase moneyDb;
    /**
     * Kept in the same order as the adapter rows, so a tapped position indexes this list directly.
     */
    private ArrayList<Currency> currencyList;
    private int parent = 0;

    public static CurrencyListDF newInstance() {
        CurrencyListDF cd = new CurrencyListDF();
        Bundle bundle = new Bundle();
        cd.setArguments(bundle);
        return cd;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FamilyBudget globals = (FamilyBudget) getActivity().getApplication();
        moneyDb = globals.getMoneyDb();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.currency_list_dialog, null);
        builder.setView(view);

        currencyList = moneyDb.getCurrencyTable().getUsedCurrency();
        Currency currency;
        // Keys and view ids pair up by index: "Name" fills CurrencyName and "Code" fills
        // CurrencyCode in each currency_list_item row.
        String CurrencyList[] = new String[]{"Name", "Code"};
        int CurrencyItem[] = new int[]{R.id.CurrencyName, R.id.CurrencyCode};
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();

        for (int i = 0; i < currencyList.size(); i++) {
            currency = currencyList.get(i);
            HashMap<String, String> roww = new HashMap<String, String>();
            roww.put(CurrencyList[0], currency.getName());
            roww.put(CurrencyList[1], currency.getCode());
            rows.add(roww);
        }

        SimpleAdapter adapter = new SimpleAdapter(getActivity(), rows,
                R.layout.currency_list_item, CurrencyList, CurrencyItem);
        ListView listView = view.findViewById(R.id.CurrencyList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Currency currency = currencyList.get(position);
                Intent intent = new Intent();
                // The whole Currency object is stored as an extra, which Intent allows only for
                // Parcelable or Serializable types.
                intent.putExtra(EXTRA_CURRENCY, currency);
                // A target fragment must be set before the dialog is shown. It receives RESULT_OK
                // and its own request code.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                // The builder adds no buttons, so the dialog closes here once a currency is
                // picked.
                CurrencyListDF.this.dismiss();
            }
        });

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
