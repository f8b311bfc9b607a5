/*
 * Copies every table of a separate import database into the app's working database, replacing what
 * was there. onCreateDialog must run before onResume, because it sets the fields the background
 * task reads: the working and info databases taken from the application object, the opened import
 * database and the step labels. Each replace method first clears or resets one table of the
 * working database and then copies the matching rows from the import database. The task calls
 * these methods in a fixed order on a worker thread and reports each step to the dialog's label
 * through progress updates.
 */
package com.obvolix.familybudget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.info.InfoDatabase;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.object.Limit;
import com.obvolix.familybudget.object.Operation;

import java.io.File;
import java.util.ArrayList;

/**
 * Dialog that opens "Import.db" and, on every resume, runs a background task that replaces the
 * working database's data with its own, step by step. Normal completion and the Stop button both send RESULT_OK
 * to the target fragment and then close the dialog.
 */
public class ImportDF extends DialogFragment implements DialogInterface.OnClickListener
{
    public static final String TAG = "importDF";

    /**
     * Opened from the Import.db path in onCreateDialog and closed in onPostExecute; the replace
     * methods only read from it.
     */
    private MoneyDatabase importDb;
    /**
     * The working database, taken from the FamilyBudget application; every write of the replace
     * methods goes here.
     */
    private MoneyDatabase moneyDb;
    /**
     * Holds the reference category list. It is handed to the import database's category table and
     * tells replaceCategories which categories to skip.
     */
    private InfoDatabase infoDb;
    private String locale = "ru";
    private TextView name;
    /**
     * Step labels. updateProgress uses indices 0 through 8, so the array needs at least nine
     * entries, and its length is the total shown in the counter.
     */
    private String[] importNames;
    /**
     * Replaced on every resume; onPause cancels it if it is still running.
     */
    private ImportTask task;

    public static ImportDF newInstance()
    {
        ImportDF fragment = new ImportDF();

        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    public ImportDF()
    {
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
    {
        // The only button is Stop, handled in onClick as the positive button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.titleImportDF))
                .setPositiveButton(getResources().getString(R.string.stop), this);

        View view = getActivity().getLayoutInflater().inflate(R.layout.import_dialog, null);
        builder.setView(view);

        FamilyBudget app = (FamilyBudget) getActivity().getApplication();
        infoDb = app.getInfoDb();
        moneyDb = app.getMoneyDb();

        // The file name is fixed, so an import always reads the same Import.db, and the database
        // is opened before any task can read it.
        final File path = MoneyDatabase.createDatabasePath(getContext(), "", "Import.db");
        importDb = new MoneyDatabase(getContext(), path.getPath());
        importDb.open();
        // The import database's category table is given the info database's categories before
        // collect(), and replaceOperations and replaceCategories read that table later through
        // getAll(false).
        importDb.getCategoryTable().setInfos(infoDb.categoryTable().getCategories());
        importDb.getCategoryTable().collect();

        importNames = getResources().getStringArray(R.array.importNames);
        // Updated by onProgressUpdate on the main thread with the current step label.
        name = (TextView) view.findViewById(R.id.name);

        return builder.create();
    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // An AsyncTask instance can be executed only once, so each resume needs a fresh one.
        task = new ImportTask();
        task.execute();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // cancel(false) does not interrupt doInBackground, but its transaction is then rolled back,
        // and onCancelled runs in place of onPostExecute, so the toast, the close and the result
        // delivery are skipped.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
            task.cancel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            Fragment target = getTargetFragment();
            // The caller must set a target fragment before showing this dialog, because it is
            // dereferenced here. The result goes out without waiting for the running task.
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }

    private class ImportTask extends AsyncTask<Void, Integer, Boolean>
    {
        public void updateProgress(Integer... progress)
        {
            // publishProgress is protected and final, so this wrapper lets the steps in
            // doInBackground pass (label index, step number, total) to onProgressUpdate.
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);

            int index = progress[0];
            // For example, progress (4, 5, 9) gives the text "<importNames[4]> (5/9)".
            String count = "(" + progress[1] + "/" + progress[2] + ")";
            String title = importNames[index] + " " + count;
            name.setText(title);
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // If the import database did not open, nothing is replaced, but the task still returns
            // true.
            if (importDb.isOpen())
            {
                int n = importNames.length;

                // Every replace step writes in one transaction on the working database, committed
                // together at endTransaction. Each step reports its place in importNames.
                moneyDb.beginTransaction();
                updateProgress(0, 1, n);
                replaceAccounts();
                updateProgress(1, 2, n);
                replaceOperations();
                updateProgress(2, 3, n);
                replaceCategories();
                updateProgress(3, 4, n);
                replaceCurrencies();
                updateProgress(4, 5, n);
                replaceExchangeRates();
                updateProgress(5, 6, n);
                replaceExchangeRatesHistory();
                updateProgress(6, 7, n);
                replaceLimits();
                updateProgress(7, 8, n);
                replaceAutopays();
                updateProgress(8, 9, n);
                replacePreferences();
                // A run cancelled by Stop or a pause is rolled back.
                if (!isCancelled()) moneyDb.setTransactionSuccessful();
                moneyDb.endTransaction();
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);

            // doInBackground always returns true, so the done toast is shown whenever this method
            // runs.
            if (success)
            {
                String text = getResources().getString(R.string.toastImportDone);
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }

            importDb.close();

            // As in onClick, a target fragment must be set.
            Fragment target = getTargetFragment();
            target.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, new Intent());
            dismiss();
        }
    }

    public interface OnImportListener
    {
        void onImportFinished();
    }

    /**
     * Clears all accounts of the working database, then adds each account returned by the import
     * database's getAll(true) through importAccount, in list order.
     */
    public void replaceAccounts()
    {
        //Удаляем счета из существующей базы
        moneyDb.getAccountsTable().deleteAll();

        //Получаем данные из импортируемой базы
        ArrayList<Account> accounts = importDb.getAccountsTable().getAll(true);

        //Добавляем полученную информацию в существующую базу
        for (int i = 0; i < accounts.size(); i++)
        {
            Account account = accounts.get(i);
            moneyDb.getAccountsTable().importAccount(account);
        }
    }

    public void replaceOperations()
    {
        // Clears every operation, then reads all operations from the import database and recreates
        // each one with create. The read is passed a default-constructed Account and the import
        // database's category list.
        moneyDb.getReportTable().deleteAllOperations();

        Account fakeAccount = new Account();
        ArrayList<Category> importCategories = importDb.getCategoryTable().getAll(false);
        ArrayList<Operation> operations = importDb.getReportTable().getAll(fakeAccount, importCategories);

        for (int i = 0; i < operations.size(); i++)
        {
            Operation operation = operations.get(i);
            moneyDb.getReportTable().create(operation);
        }
    }

    public void replaceCategories()
    {
        // Every category row of the working database is deleted first.
        moneyDb.getCategoryTable().deleteAll();

        ArrayList<Category> categories = importDb.getCategoryTable().getAll(false);
        for (Category category : categories)
        {
            // A category the info database already contains is not inserted, so only categories
            // unknown to the info database are copied.
            if (!infoDb.categoryTable().contain(category))
                moneyDb.getCategoryTable().insert(category);
        }
    }

    public void replaceCurrencies()
    {
        // Currencies are reset rather than deleted, and each imported currency is then written
        // back with updateCurrency instead of being inserted.
        moneyDb.getCurrencyTable().resetAllCurrencies();
        ArrayList<Currency> currencies = importDb.getCurrencyTable().getAllCurrency();
        for (int i = 0; i < currencies.size(); i++)
        {
            Currency currency = currencies.get(i);
            moneyDb.getCurrencyTable().updateCurrency(currency);
        }
    }

    public void replaceExchangeRates()
    {
        moneyDb.getExchangeRateTable().deleteAllExchangeRates();
        ArrayList<ExchangeRate> exchangeRates = importDb.getExchangeRateTable().getAllExchangeRates();

        //Не импортируем первые три курса
        for (int i = 3; i < exchangeRates.size(); i++)
        {
            ExchangeRate rate = exchangeRates.get(i);
            moneyDb.getExchangeRateTable().importExchangeRate(rate);
        }
    }

    public void replaceExchangeRatesHistory()
    {
        // All historic rates are deleted, then each imported one is added through importRate.
        moneyDb.getExchangeRateHistoryTable().deleteAllExchangeRates();
        ArrayList<HistoricExchangeRate> exchangeRates = importDb.getExchangeRateHistoryTable().getAllExchangeRates();
        for (int i = 0; i < exchangeRates.size(); i++)
        {
            HistoricExchangeRate rate = exchangeRates.get(i);
            moneyDb.getExchangeRateHistoryTable().importRate(rate);
        }
    }

    public void replaceLimits()
    {
        // All limits are deleted, then each imported one is added through importLimit.
        moneyDb.getLimitTable().deleteAllLimits();
        ArrayList<Limit> limits = importDb.getLimitTable().getAllLimits();
        for (int i = 0; i < limits.size(); i++)
        {
            Limit limit = limits.get(i);
            moneyDb.getLimitTable().importLimit(limit);
        }
    }

    public void replaceAutopays()
    {
        // All autopays are deleted, then each line from the import database is added through
        // importAutopay.
        moneyDb.getAutopayTable().deleteAll();
        ArrayList<Autopay> autopays = importDb.getAutopayTable().getAllLines();
        for (Autopay autopay : autopays)
        {
            moneyDb.getAutopayTable().importAutopay(autopay);
        }
    }

    public void replacePreferences()
    {
        // If the import database has no stored value, the default 5 is used and written. A stored
        // 0 skips the write, so the working database keeps its current main currency.
        int id = importDb.getPreferenceTable().getInt("main.currency.id", 5);

        if (id != 0)
            moneyDb.getPreferenceTable().putInt("main.currency.id", id);
    }

    public void joinAccounts(ArrayList<Account> importAccounts, ArrayList<Account> moneyAccounts)
    {
        //Сначала получаем списки категорий - в обоих базах
        ArrayList<Category> importCategories = importDb.getCategoryTable().getAll(false);
        ArrayList<Category> moneyCategories = moneyDb.getCategoryTable().getAll(false);

        //Проходим по импортируемым счетам
        for (Account importAccount : importAccounts)
        {
            if (importAccount.getId() == 1 || importAccount.getId() == 2)
            {
                //Получаем список сохраненных операций в старом (импортируемом) счете.
                ArrayList<Operation> importOperations = importDb.getReportTable().getAll(importAccount, importCategories);
                ArrayList<Operation> moneyOperations = moneyDb.getReportTable().getAll(importAccount, moneyCategories);
            }
        }
    }

    public void removeDuplicates(ArrayList<Operation> moneyOperations, ArrayList<Operation> importOperations)
    {
        //Проходим все импортируемые операции и проверяем есть ли такая в сохраненных
        for (int i = 0; i < importOperations.size(); i++)
        {
            Operation importOperation = importOperations.get(i);

            for (int r = 0; r < moneyOperations.size(); r++)
            {
                Operation moneyOperation = moneyOperations.get(r);
            }
        }
    }
}
