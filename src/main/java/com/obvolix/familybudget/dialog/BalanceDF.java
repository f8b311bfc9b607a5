/*
 * Shows an alert dialog where the user edits one balance number, then hands the result to the
 * fragment set as its target. onCreateDialog restores the balance from saved state or from the
 * arguments and writes it into the edit box using a '.' decimal separator. Both buttons go to
 * onClick. On Save, onClick parses the text through getBalance and calls the target's
 * onActivityResult with the value under BUNDLE_BALANCE, while Cancel sends nothing.
 * onSaveInstanceState also calls getBalance, so a typed value survives recreation.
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
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

public class BalanceDF extends DialogFragment
        implements DialogInterface.OnClickListener {
    public static final String TAG = "balanceDF";
    public static final String BUNDLE_BALANCE = "BalanceDF.balance";
    public static final String BUNDLE_TITLE = "BalanceDF.title";

    private String saveButtonText = "";
    private String cancelButtonText = "";
    private EditText etBalance = null;
    private float balance = 0f;
    private String title = "";
    /**
     * Two-decimal format built in onCreateDialog and used for both display and parsing, so
     * getBalance only works after onCreateDialog has run.
     */
    private DecimalFormat dec2;

    public static BalanceDF newInstance(String titleText){
        BalanceDF bf = new BalanceDF();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_TITLE, titleText);
        bf.setArguments(bundle);
        return bf;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A saved balance wins over the argument, so text edited before a configuration change is
        // not replaced by the starting value.
        if(savedInstanceState != null) {
            balance = savedInstanceState.getFloat(BUNDLE_BALANCE, 0f);
        } else {
            // newInstance stores only the title, so this gives 0 unless a caller adds
            // BUNDLE_BALANCE to the arguments.
            balance = getArguments().getFloat(BUNDLE_BALANCE, 0f);
        }
        saveButtonText = getResources().getString(R.string.Save);
        cancelButtonText = getResources().getString(R.string.Cancel);
        title = getArguments().getString(BUNDLE_TITLE, "");
        // A fixed '.' separator keeps display and parsing the same whatever the device locale,
        // which by default might use ','.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", dfs);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        builder.setPositiveButton(saveButtonText, this);
        builder.setNegativeButton(cancelButtonText, this);

        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.balance_dialog, null);
        etBalance = view.findViewById(R.id.balance);

        // Whole amounts lose their decimals. 12.5 formats as "12.50" and stays that way, 12
        // formats as "12.00" and becomes "12", and 0 becomes "0", which the check below turns into
        // an empty field.
        String str = dec2.format(balance).replace(".00", "");
        if(str.equals("0")) {
            etBalance.setText("");
        } else {
            etBalance.setText(str);
        }
        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        if(which == Dialog.BUTTON_POSITIVE) {
            Intent intent = new Intent();
            // Also stores the parsed value in the balance field, so the field matches what the
            // target receives.
            balance = getBalance();
            intent.putExtra(BUNDLE_BALANCE, balance);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the value parsed from the current text rather than the field, so edits not yet
        // saved still survive recreation.
        outState.putFloat(BUNDLE_BALANCE, getBalance());
    }

    /**
     * Empty text gives 0; unparsable text throws ParseException and the last balance is returned; parsing
     * stops at the first invalid character, so "12x" gives 12.
     */
    public float getBalance() {
        String account = etBalance.getText().toString();
        if(account.isEmpty()) {
            balance = 0f;
            return balance;
        }
        try {
            Number number = dec2.parse(account);
            balance = number.floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return balance;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
