/*
 * Confirmation dialog shown before a backup database is combined with the working one. It offers
 * Continue only when both databases resolve to the same nonzero main currency. onCreateDialog
 * first calls compareDatabaseData, which opens the backup file and the working database and
 * resolves each main currency with findMainCurrency into importCurrency and moneyCurrency.
 * setCurrencyLayout then fills the two currency labels and the message from those fields. The
 * chosen button goes to the target fragment through onActivityResult, so the caller must set a
 * target fragment before showing the dialog.
 */
package com.obvolix.familybudget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Currency;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.util.List;

/**
 * Results are sent to the target fragment, not to the hosting activity.
 */
public class DatabaseReplaceDF extends DialogFragment implements DialogInterface.OnClickListener{
    public static final String TAG = "DatabaseReplaceDF";
    public static final String BUNDLE_TITLE = "database.replace.dialog.title";
    /**
     * Both labels are read from resources in onCreateDialog, once the fragment is attached.
     */
    private String saveButtonText="", cancelButtonText="";

    private EditText etBalance = null;
    private float balance = 0;
    private String title = "";
    private View dialogView;
    /**
     * The backup's main currency, or null when no id was found.
     */
    private Currency importCurrency;
    /**
     * The working database's main currency, or null when no id was found.
     */
    private Currency moneyCurrency;
    /**
     * Built in onCreateDialog with '.' as the separator whatever the locale, and used by
     * getBalance.
     */
    private DecimalFormat dec2;

    public static DatabaseReplaceDF newInstance(String title) {
        DatabaseReplaceDF dialog = new DatabaseReplaceDF();
        Bundle args = new Bundle();
        args.putString(BUNDLE_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        saveButtonText = getResources().getString(R.string.Continue);
        cancelButtonText = getResources().getString(R.string.Cancel);
        // Falls back to an empty title when the argument is missing.
        title = getArguments().getString(BUNDLE_TITLE,"");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        // Forcing '.' means a value such as "12.50" reads the same in every locale.
        symbols.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", symbols);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setTitle(title);
        dialogView =
                getActivity().getLayoutInflater().inflate(R.layout.database_replace_dialog1, null);

        // compareDatabaseData has to run before setCurrencyLayout and the button check, because it
        // fills the two currency fields they read.
        compareDatabaseData();
        setCurrencyLayout();
        // the backup can only be merged when both databases share the same main currency
        if(importCurrency!=null&&moneyCurrency!=null
                &&importCurrency.getId() == moneyCurrency.getId()&&importCurrency.getId()!=0)
            builder.setPositiveButton(saveButtonText, this);
        builder.setNegativeButton(cancelButtonText, this);

        builder.setView(dialogView);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The Intent is empty; the result code alone tells the target fragment which button was
        // pressed.
        if(which==DialogInterface.BUTTON_POSITIVE){
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_OK, intent);
        }else if(which==DialogInterface.BUTTON_NEGATIVE){
            Intent intent = new Intent();
            getTargetFragment().onActivityResult(getTargetRequestCode(), AppCompatActivity.RESULT_CANCELED, intent);
        }
    }

    private void setCurrencyLayout(){
        TextView textView=dialogView.findViewById(R.id.backupMainCurrencyHint);
        textView.setText("Основная валюта");
        textView=dialogView.findViewById(R.id.currentMainCurrencyHint);
        textView.setText("Основная валюта");
        setMoneyCurrencyField();
        setImportCurrencyField();
        setMessageField();
    }

    private void setMoneyCurrencyField(){
        TextView textView=dialogView.findViewById(R.id.currentMainCurrencyValue);
        // An id of 0 is treated the same as no currency and shown in red.
        if(moneyCurrency==null||moneyCurrency.getId()==0){
            textView.setText("НЕТ");
            textView.setTextColor(Color.RED);
        }else{
            textView.setText(moneyCurrency.getCode());
            textView.setTextColor(Color.DKGRAY);
        }
    }

    private void setImportCurrencyField(){
        TextView textView=dialogView.findViewById(R.id.backupMainCurrencyValue);
        if(importCurrency==null||importCurrency.getId()==0){
            textView.setText("НЕТ");
            textView.setTextColor(Color.RED);
        }else{
            // The backup currency turns red when it differs from the working one or the working
            // one is missing; it is dark grey only when the ids match, which is the same rule that
            // adds Continue.
            if (moneyCurrency==null||importCurrency.getId() != moneyCurrency.getId()) {
                textView.setText(importCurrency.getCode());
                textView.setTextColor(Color.RED);
            } else if(importCurrency.getId() == moneyCurrency.getId()){
                textView.setText(importCurrency.getCode());
                textView.setTextColor(Color.DKGRAY);
            }
        }
    }

    private void setMessageField(){
        TextView textView=dialogView.findViewById(R.id.replaceMessage);
        String message="Резервная копия объединится с текущей базой.";
        textView.setText(message);
        // In every case where Continue is not offered, the default merge message is replaced by
        // the refusal text.
        if(importCurrency==null||moneyCurrency==null||importCurrency.getId()==0||moneyCurrency.getId()==0){
            textView.setText("Импорт резервной копии невозможен.");
        }
        else if(importCurrency.getId()!=moneyCurrency.getId()){
            textView.setText("Импорт резервной копии невозможен.");
        }
    }

    private int findMainCurrency(MoneyDatabase moneyDb){
        // A stored value of 0 means no main currency has been set.
        int mainCurrency=moneyDb.getPreferenceTable().getInt("main.currency.id",0);
        if(mainCurrency==0){
            // fall back to the currency of the default accounts or of the first account used as main currency
            List<Account> accounts=moneyDb.getAccountsTable().getAll(false);
            // Accounts are checked in the order getAll returns them, and the first match decides.
            // A match is an account with id 1 or 2, or one the report table marks as using the
            // main currency. With no match the result stays 0; for example, with accounts 5 then 1
            // where 5 is unmarked, account 1's currency is used.
            for(Account account:accounts){
                if(account.getId()==1||account.getId()==2){
                    mainCurrency=account.getCurrencyId();
                    break;
                }
                if(moneyDb.getReportTable().isMainCurrencyUsed(account)) {
                    mainCurrency=account.getCurrencyId();
                    break;
                }
            }
        }
        return mainCurrency;
    }




    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    public float getBalance(){
        String temp=etBalance.getText().toString();
        try {
            balance=dec2.parse(temp).floatValue();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return balance;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    private void compareDatabaseData(){
        // The backup is expected under the fixed name "Import.db" and is opened as a separate
        // MoneyDatabase alongside the working instance.
        File path=MoneyDatabase.createDatabasePath(getContext(),"","Import.db");
        MoneyDatabase database1=new MoneyDatabase(getContext(),path.getPath());
        database1.open();
        MoneyDatabase database2 = MoneyDatabase.getWorkInstance(getContext());
        database2.open();
        try {
            int backupMainCurrency=findMainCurrency(database1);
            int currentMainCurrency=findMainCurrency(database2);
            if(backupMainCurrency>0){
                // Both ids are looked up in the working database's currency table, so the backup's
                // id is read against the current currency list.
                importCurrency=database2.getCurrencyTable().getCurrency(backupMainCurrency);
            }
            if(currentMainCurrency>0){
                moneyCurrency=database2.getCurrencyTable().getCurrency(currentMainCurrency);
            }
        } finally {
            database1.close();
            database2.close();
        }
    }
}
