/*
 * Shows the stored exchange rate between two currencies, refreshes it from the network when it is
 * stale, and saves a rate the user types in. onCreateDialog reads both currencies from the
 * arguments and loads their ExchangeRate from the application's MoneyDatabase. When the network
 * rate is too old, it starts LoadCurrencyRateTask, which reports back through onRateTaskComplete;
 * that callback stores the new rate, records a preference timestamp and appends a history row.
 * onClick cancels any running refresh, saves a usable typed rate the same way, then calls the host
 * activity's listener. The exchangeRate and dialogView fields are shared by these callbacks, so
 * onCreateDialog must run before either of them.
 */
package com.obvolix.familybudget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.task.LoadCurrencyRateTask;

import java.util.Calendar;

/**
 * Implementing the task listener lets LoadCurrencyRateTask hand its result straight to this
 * fragment, and implementing the dialog click listener routes both AlertDialog buttons to onClick.
 */
public class CurrencyRateDF extends DialogFragment implements LoadCurrencyRateTask.AsyncTaskListener, DialogInterface.OnClickListener{
    public static final String TAG = "CurrencyRateDF";
    /**
     * newInstance stores the two Currency objects under these keys, and onCreateDialog reads them
     * back with the same keys.
     */
    public static final String BUNDLE_MAIN_CURRENCY = TAG + ".mainCurrency";
    public static final String BUNDLE_SECONDARY_CURRENCY = TAG + ".secondaryCurrency";
    private View dialogView;
    private ExchangeRate exchangeRate;
    /**
     * Host activity callback, set in onAttach, which onClick invokes after a button press.
     */
    private DatePickerDF.OnButtonClickListener listener;
    /**
     * Only assigned when a refresh is started, so onClick and onPause must null-check it before
     * cancelling.
     */
    private LoadCurrencyRateTask loadTask;

    /**
     * The currencies travel as Serializable arguments, so a re-created fragment still knows which
     * pair it shows.
     */
    public static CurrencyRateDF newInstance(Currency mainCurrency, Currency secondaryCurrency) {
        CurrencyRateDF dialog = new CurrencyRateDF();
        Bundle args = new Bundle();
        args.putSerializable(BUNDLE_MAIN_CURRENCY, mainCurrency);
        args.putSerializable(BUNDLE_SECONDARY_CURRENCY, secondaryCurrency);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only an AppCompatActivity host is checked; any other context leaves listener unset.
        if(context instanceof AppCompatActivity){
            try{
                // A host that does not implement the interface fails here at attach time, with a
                // message naming the host.
                listener = (DatePickerDF.OnButtonClickListener) context;
            }catch (ClassCastException e){
                throw new ClassCastException(context.toString()+" must implement OnButtonClickListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        Currency mainCurrency=(Currency)bundle.getSerializable(BUNDLE_MAIN_CURRENCY);
        Currency secondaryCurrency=(Currency) bundle.getSerializable(BUNDLE_SECONDARY_CURRENCY);
        // The database comes from the Application subclass, so the fragment must be attached to an
        // activity at this point.
        MoneyDatabase moneyDb =((FamilyBudget)getActivity().getApplication()).getMoneyDb();
        // This working copy of the rate is what onRateTaskComplete and onClick later modify and
        // save.
        exchangeRate=moneyDb.getExchangeRateTable().getExchangeRate(mainCurrency,secondaryCurrency);
        Calendar currentDate=Calendar.getInstance();
        Calendar netRateDate=exchangeRate.getNetRateCalendar();
        Calendar userRateDate=exchangeRate.getUserRateCalendar();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getResources().getString(R.string.TitleCurrencyRateDF))
                .setPositiveButton(getResources().getString(R.string.Save),this)
                .setNegativeButton(getResources().getString(R.string.Cancel),this);

        dialogView =
                getActivity().getLayoutInflater().inflate(R.layout.currency_rate_dialog, null);
        builder.setView(dialogView);
        // reload the rate from the network once the stored one is older than 20 hours
        if((currentDate.getTimeInMillis()-netRateDate.getTimeInMillis())>72000000){
            loadTask=new LoadCurrencyRateTask(getActivity(),this);
            // The task gets both currencies and later calls onRateTaskComplete with a Currency
            // carrying the fetched rate.
            loadTask.execute(mainCurrency,secondaryCurrency);
        }

        TextView currency_text=dialogView.findViewById(R.id.secondaryCurrencyCode);

        // The two labels frame the input as one unit of the secondary currency equals the typed
        // amount of the main currency.
        String text="1 "+secondaryCurrency.getCode()+" = ";
        currency_text.setText(text);
        currency_text=dialogView.findViewById(R.id.mainCurrencyCode);
        currency_text.setText(mainCurrency.getCode());

        EditText rate = dialogView.findViewById(R.id.secondaryCurrencyRate);
        String rateString=exchangeRate.getRateString();
        // A stored rate of exactly "1" leaves the hint empty instead of suggesting a one-to-one
        // rate; any other value is shown as the hint.
        if(!rateString.equals("1"))
            rate.setHint(rateString);
        else
            rate.setHint("");

        return builder.create();
    }

    @Override
    public void onRateTaskComplete(Object obj) {
        // The task result is untyped; it is cast to a Currency, and its exchange rate replaces the
        // working copy.
        Currency currency=(Currency) obj;
        exchangeRate=currency.getExchangeRate();
        // A net rate of exactly 1.0 counts as no usable result, so nothing is timestamped or
        // saved.
        if(exchangeRate.getNetRate()!=1.0f){
            Calendar calendar=Calendar.getInstance();
            java.sql.Date currentDate=new java.sql.Date(calendar.getTimeInMillis());
            SharedPreferences shPref= PreferenceManager.getDefaultSharedPreferences(getActivity());
            SharedPreferences.Editor editor = shPref.edit();
            // Records when the last refresh happened, and the rate's net-rate date is set to the
            // same instant.
            editor.putLong("CurrencyUsedFragment.last.update", calendar.getTimeInMillis());
            editor.apply();
            exchangeRate.setNetRateDate(calendar.getTimeInMillis());
            // The hint switches to the full network rate only when getRate and getUserRate differ.
            if(exchangeRate.getRate()!=exchangeRate.getUserRate()){
                EditText rate = dialogView.findViewById(R.id.secondaryCurrencyRate);
                rate.setHint(exchangeRate.getFullNetRateString());
            }
            //save rate
            MoneyDatabase moneyDb =((FamilyBudget)getActivity().getApplication()).getMoneyDb();
            // selectRate runs after the insert and before the history row reads getRate, so the
            // history value is whatever selectRate leaves selected.
            moneyDb.getExchangeRateTable().insertExchangeRate(exchangeRate);
            exchangeRate.selectRate();
            // Each refresh appends one history row stamped with the same time as the preference
            // and the net-rate date.
            HistoricExchangeRate rate=new HistoricExchangeRate();
            rate.setDate(calendar.getTimeInMillis());
            rate.setMainCurrencyId(exchangeRate.getMainCurrencyId());
            rate.setCurrencyId(exchangeRate.getCurrencyId());
            rate.setValue(exchangeRate.getRate());
            moneyDb.getExchangeRateHistoryTable().insertRate(rate);


        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // cancel(false) lets the background work finish, but AsyncTask then calls onCancelled
        // instead of onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) loadTask.cancel(false);
        if(which==DialogInterface.BUTTON_POSITIVE){
            EditText rate = dialogView.findViewById(R.id.secondaryCurrencyRate);
            String rateString=rate.getText().toString();
            // Empty input, "1" and "0" leave the stored rate untouched; for example, typing "0"
            // saves nothing.
            if(rateString.length()>0&&!rateString.equals("1")&&!rateString.equals("0")){
                rateString.startsWith(".");
                // a leading zero keeps input like ".5" parseable
                rateString="0"+rateString;
                // Example: "1.25" becomes "01.25" and parses as 1.25, and ".5" becomes "0.5".
                exchangeRate.setUserRate(Float.parseFloat(rateString));
                // The delta is the user rate minus the network rate; for example, a user rate of
                // 1.25 against a net rate of 1.20 gives about 0.05 after float rounding.
                exchangeRate.setDelta(exchangeRate.getUserRate()-exchangeRate.getNetRate());
                Calendar calendar=Calendar.getInstance();
                java.sql.Date currentDate=new java.sql.Date(calendar.getTimeInMillis());
                // The user-rate date is stored as java.sql.Date text in yyyy-mm-dd form, whereas
                // the history row below uses milliseconds.
                exchangeRate.setUserRateDate(currentDate.toString());
                MoneyDatabase moneyDb =((FamilyBudget)getActivity().getApplication()).getMoneyDb();
                moneyDb.getExchangeRateTable().insertExchangeRate(exchangeRate);
                exchangeRate.selectRate();
                // This follows the same save order as onRateTaskComplete: store the rate, let
                // selectRate choose, then log the selected value.
                HistoricExchangeRate historicRate=new HistoricExchangeRate();
                historicRate.setDate(calendar.getTimeInMillis());
                historicRate.setMainCurrencyId(exchangeRate.getMainCurrencyId());
                historicRate.setCurrencyId(exchangeRate.getCurrencyId());
                historicRate.setValue(exchangeRate.getRate());
                moneyDb.getExchangeRateHistoryTable().insertRate(historicRate);
            }
            // The host receives this fragment's tag and its original arguments, which tells it
            // which dialog and currency pair closed.
            listener.onPositiveButtonClick(getTag(),getArguments());
        }else{
            listener.onPositiveButtonClick(getTag(),getArguments());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A refresh is also cancelled when the fragment pauses, so it does not run on behind a
        // hidden dialog.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) loadTask.cancel(false);
    }
}
