/*
 * Runs a background task on every resume. When a Firebase user is signed in and the working
 * database has a nonzero main.currency.id, the task queries Firestore's accounts collection for
 * documents whose roles entry for the user's email is "owner". The query is asynchronous, so
 * doInBackground returns and onPostExecute shows its toast without waiting for the query. The
 * query's success and failure listeners run later, on the main thread. The button cancels a
 * running task, and the AlertDialog closes itself after the click.
 */
package com.obvolix.familybudget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Account;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import java.util.ArrayList;

public class SyncDF extends DialogFragment implements DialogInterface.OnClickListener
{
    public static final String TAG = "sync.dialog.fragment";

    private MoneyDatabase syncDb;
    private MoneyDatabase moneyDb;
    private String locale = "ru";
    private TextView name;
    private String[] importNames;
    private ImportTask task;
    /**
     * The Firestore collection that loadCloudAccounts queries.
     */
    String accountsCollection = "accounts";

    public static SyncDF newInstance()
    {
        SyncDF fragment = new SyncDF();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public SyncDF()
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
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.titleImportDF))
                .setPositiveButton(getResources().getString(R.string.stop), this);

        View view = getActivity().getLayoutInflater().inflate(R.layout.import_dialog, null);
        builder.setView(view);

        // A second setPositiveButton replaces the first, so the button shows this label but keeps
        // the same listener.
        builder.setPositiveButton("Закрыть", this);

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

        // An AsyncTask can run only once, so each resume creates a fresh task.
        task = new ImportTask();
        task.execute();
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // cancel(false) does not interrupt doInBackground; it only makes onCancelled run in place
        // of onPostExecute.
        if (task != null && task.getStatus() == AsyncTask.Status.RUNNING)
            task.cancel(false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            // Cancelling the task does not stop a Firestore query that has already started.
            if (task.getStatus() == AsyncTask.Status.RUNNING)
                task.cancel(false);
        }
    }

    private class ImportTask extends AsyncTask<Void, Integer, Boolean>
    {
        /**
         * Captured on the main thread at construction, while the fragment is attached, and used
         * later by the worker thread and the query listeners.
         */
        private Context context;

        ImportTask()
        {
            context = getContext();
        }

        public void updateProgress(Integer... progress)
        {
            publishProgress(progress);
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            super.onProgressUpdate(progress);

            int index = progress[0];
            int first = progress[1];
            int second = progress[2];
            String count = "(" + Integer.toString(first) + "/" + Integer.toString(second) + ")";
            String title = importNames[index] + " " + count;
            name.setText(title);
        }

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            FirebaseAuth fbAuth;
            fbAuth = FirebaseAuth.getInstance();
            // getCurrentUser returns null when no user is signed in, and in that case no query is
            // made.
            FirebaseUser user = fbAuth.getCurrentUser();

            //Если пользователь не авторизован - синхронизация невозможна
            if (user != null)
            {
                FirebaseFirestore firestore = FirebaseFirestore.getInstance();

                //Если список счетов загружен - на нем можно вычислить делал или нет бэкап данных пользователь
                loadCloudAccounts(user, firestore);
            }

            return true;
        }

        public void loadCloudAccounts(FirebaseUser user, FirebaseFirestore firestore)
        {
            //Готовим строки для поиска счетов текущего пользователя
            String emailPath = "roles." + user.getEmail();

            //Проверка: создал уже бэкап пользователь, или еще нет. Если не было вычитки валюты - еще не делал...
            MoneyDatabase database = MoneyDatabase.getWorkInstance(context);
            database.open();
            int mainCurrencyId = database.getPreferenceTable().getInt("main.currency.id", 0);
            database.close();

            if (mainCurrencyId != 0)
            {
                // get() returns a Task. Listeners added without an executor run on the main
                // thread, after doInBackground has already returned.
                firestore.collection(accountsCollection).whereEqualTo(emailPath, "owner").get()
                        .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>()
                        {
                            @Override
                            public void onSuccess(QuerySnapshot snapshot)
                            {
                                // Empty means that no account document lists this user as owner.
                                if (snapshot.isEmpty())
                                {
                                    //Если пользователь уже делал резервную копию, то такой пустой список быть не может.
                                    MoneyDatabase database = MoneyDatabase.getWorkInstance(context);
                                    database.open();
                                    ArrayList<Account> models = database.getAccountsTable().getAll(true);
                                    database.close();

                                    for (Account model : models)
                                    {

                                    }
                                } else
                                {
                                    //Если список не пустой - счет уже имеется. Получаем коллекцию ссылок на документы
                                    for (QueryDocumentSnapshot document : snapshot)
                                    {
                                    }
                                }
                        }
                    }).

                addOnFailureListener(new OnFailureListener()
                    {
                        @Override
                        public void onFailure(@NonNull Exception e)
                        {

                        }
                    });
            }
        }

        @Override
        protected void onPostExecute(Boolean success)
        {
            super.onPostExecute(success);

            // doInBackground always returns true, so this toast always appears once the task
            // finishes without being cancelled.
            if (success)
            {
                String text = getResources().getString(R.string.toastImportDone);
                Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
            }
        }
    }
}
