/*
 * Builds a screen for creating or editing an account, using the app's database reached through the
 * application object. onCreateView reads the account id and mode from the arguments and fills the
 * name, start balance, currency code and color sample. A dialog picks the currency and a color
 * grid fragment picks the color; each reports back through onActivityResult under its request
 * code. On the toolbar confirm item it inserts or updates the account, records any balance
 * difference as a correction operation, sends RESULT_OK to its own target fragment and removes
 * itself. Texts, currency and color survive recreation through onSaveInstanceState.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.CurrencyListDF;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.ColorSampleView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

public class CreateAccountFragment extends Fragment implements DialogInterface.OnClickListener {

    public static final String TAG = "createAccountDF";
    public static final String BUNDLE_ACCOUNT_ID = "account.id";
    public static final String BUNDLE_EDIT_MODE = "account.update.mode";
    private EditText    etName = null;
    private EditText    etStartBalance = null;
    private TextView    tvCurrencyCode = null;

    private Currency    currency;
    /**
     * Placeholder only: onCreateView always replaces it with the preference color in create mode
     * or the account's color in edit mode.
     */
    private String      color = "#777777";
    private MoneyDatabase moneyDb;
    DatePickerDF.OnButtonClickListener listener;
    private String oldTitle = "";
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;


    /**
     * Request codes let onActivityResult tell a color result from a currency result, since both
     * child screens call back into the same method.
     */
    public static final int REQUEST_COLOR = 10;
    public static final int REQUEST_CURRENCY = 20;
    /**
     * Values stored under BUNDLE_EDIT_MODE; onCreateView and onOptionsItemSelected branch on them,
     * and any other value leaves the title empty and does neither insert nor update.
     */
    public static final int MODE_CREATE = 0;
    public static final int MODE_EDIT = 1;

    /**
     * Both factories store the account id and MODE_CREATE; this one takes the id from the given
     * account, which must not be null.
     */
    public static CreateAccountFragment newInstance(Account aCurrentAccount) {
        CreateAccountFragment fragment = new CreateAccountFragment();

        Bundle args = new Bundle();
        args.putInt(CreateAccountFragment.BUNDLE_ACCOUNT_ID, aCurrentAccount.getId());
        args.putInt(CreateAccountFragment.BUNDLE_EDIT_MODE, MODE_CREATE);
        fragment.setArguments(args);
        return fragment;
    }

    public static CreateAccountFragment newInstance(int aCurrentAccountId) {
        CreateAccountFragment fragment = new CreateAccountFragment();

        Bundle args = new Bundle();
        args.putInt(CreateAccountFragment.BUNDLE_ACCOUNT_ID, aCurrentAccountId);
        args.putInt(CreateAccountFragment.BUNDLE_EDIT_MODE, MODE_CREATE);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The listener is only taken from an AppCompatActivity host; other contexts leave it null
        // instead of throwing.
        if (context instanceof AppCompatActivity) {
            try {
                listener = (DatePickerDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                //The activity doesn't implement the interface, throw exception
                throw new ClassCastException(context.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Fixing the decimal separator to '.' makes formatting independent of the device locale,
        // so the text shown at 600 uses the same separator that Float.parseFloat accepts when the
        // form is saved.
        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00",decSymbol);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setDatabase();

        // Defaults to id 0 when absent; the loaded account is only used in edit mode.
        int currentAccountID = this.getArguments().getInt(BUNDLE_ACCOUNT_ID, 0);
        Account targetAccount = moneyDb.getAccountsTable().getAccount( currentAccountID );

        String title = "";
        String name = "";
        String amount = "";

        // Set the title
        oldTitle = getActivity().getTitle().toString();
        if (this.getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_CREATE) {
            title = this.getResources().getString(R.string.TitleCreateAccountCreate);

            PreferenceTable pt = moneyDb.getPreferenceTable();
            // Reads the main currency id from preferences, falling back to 5 when the key is
            // missing.
            int currencyId = pt.getInt("main.currency.id",5);
            currency = moneyDb.getCurrencyTable().getCurrency(currencyId);

            color = pt.getString("main.color",this.getString(R.string.mainColor));
        }
        else if (this.getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_EDIT) {
            title = this.getResources().getString(R.string.TitleCreateAccountEdit);
            name = targetAccount.getName();
            currency = targetAccount.getCurrency();
            // Shows whole amounts without decimals: 1500 formats as "1500.00" and the trailing
            // ".00" is stripped to "1500", while 12.5 stays "12.50".
            amount = dec2.format(targetAccount.getAmount()).replaceAll(".00$","");
            color = targetAccount.getColor();
        }
        getActivity().setTitle(title);


        // Inflate the layout
        View v = inflater.inflate(R.layout.fragment_create_account,container,false);


        // Поля для редактирования счета
        etName = (EditText)v.findViewById(R.id.AccountName);
        etName.setText(name);
        etStartBalance = (EditText)v.findViewById(R.id.StartBalance);
        etStartBalance.setText(amount);
        tvCurrencyCode = (TextView)v.findViewById(R.id.AccountCurrencyCode);
        // Needs a non-null currency here, so the create-mode preference lookup or the edit-mode
        // account must yield one.
        tvCurrencyCode.setText(currency.getCode());

        // In edit mode the currency code and its hint are hidden, though the currency layout stays
        // clickable.
        if (this.getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_EDIT) {
            TextView tv4 = (TextView) v.findViewById(R.id.AccountCurrencyHint);
            tvCurrencyCode.setVisibility(View.GONE);
            tv4.setVisibility(View.GONE);
        }

        LinearLayout layoutCurrency = (LinearLayout)v.findViewById(R.id.CurrencyLayout);
        layoutCurrency.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the currency list dialog
                CurrencyListDF currencyDF = CurrencyListDF.newInstance();
                // Setting this fragment as target with REQUEST_CURRENCY is what routes the
                // dialog's chosen currency back to onActivityResult.
                currencyDF.setTargetFragment(CreateAccountFragment.this, REQUEST_CURRENCY);
                currencyDF.show(getFragmentManager(),"currencyListDF");
            }
        });

        // The texts shown on screen and the selected currency and color are restored.
        if(savedInstanceState != null){
            Currency savedCurrency = (Currency) savedInstanceState.getSerializable("currency");
            if (savedCurrency != null) {
                currency = savedCurrency;
            }
            // Saved values override the ones just loaded from the database, so edits made before
            // recreation are kept; a missing color key keeps the loaded color.
            color = savedInstanceState.getString("color", color);
            etName.setText(savedInstanceState.getString("etName", ""));
            etStartBalance.setText(savedInstanceState.getString("etStartBalance", ""));
            tvCurrencyCode.setText(savedInstanceState.getString("CurrencyCode", "USD"));
        }
        // Пример установки цвета
        ColorSampleView colorSample = (ColorSampleView)v.findViewById(R.id.colorSample);
        // Color.parseColor throws IllegalArgumentException if the stored color string is not a
        // valid color such as "#777777".
        colorSample.setColor(Color.parseColor(color));
        colorSample.setBackgroundMargin(4);
        colorSample.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create and show the color grid fragment.
                CreateAccountFragment colorGridFragment = CreateAccountFragment.this;

                // The grid is added on top of this fragment in R.id.container and put on the back
                // stack, so this fragment and its views stay alive to receive the result.
                ColorGridFragment newFragment = ColorGridFragment.newInstance();
                newFragment.setTargetFragment(colorGridFragment, REQUEST_COLOR);
                FragmentManager manager = ((AppCompatActivity)getActivity()).getSupportFragmentManager();
                manager.beginTransaction()
                        .setCustomAnimations(R.anim.activity_in, R.anim.activity_out,
                                R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                        .add(R.id.container,newFragment,ColorGridFragment.TAG)
                        .addToBackStack(ColorGridFragment.TAG)
                        .commit();
            }
        });

        return v;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Any result other than RESULT_OK is ignored; for RESULT_OK the Intent is expected to be
        // non-null.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_COLOR) {
            String newColor = data.getStringExtra(ColorGridFragment.EXTRA_COLOR);
            // An empty color string leaves the current color unchanged; a missing extra would make
            // newColor null and fail here.
            if (! newColor.equals("")) {
                color = newColor;
                ColorSampleView colorSample = (ColorSampleView)getView().findViewById(R.id.colorSample);
                colorSample.setColor(Color.parseColor(color));
            }
        }
        else if (requestCode == REQUEST_CURRENCY) {
            // The currency dialog must put a Currency under the "currency" key; its code then
            // replaces the shown code.
            currency = (Currency)data.getSerializableExtra("currency");
            tvCurrencyCode.setText(currency.getCode());
        }
        return;
    }

    @Override
    public void onDestroy() {
        // Restores the activity title captured in onCreateView before the fragment is torn down.
        getActivity().setTitle(oldTitle);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys here must match the ones read back in onCreateView when savedInstanceState is not
        // null.
        outState.putString("etName",etName.getText().toString());
        outState.putString("etStartBalance", etStartBalance.getText().toString());
        outState.putString("CurrencyCode", tvCurrencyCode.getText().toString());
        outState.putSerializable("currency", currency);
        outState.putString("color", color);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Clears and refills the shared activity toolbar rather than using the passed menu, so the
        // toolbar shows only this screen's items.
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.accounts_create_menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.account_create_confirm_m) {
            if (this.getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_CREATE) {
                createAccount();
            }
            else if (this.getArguments().getInt(BUNDLE_EDIT_MODE) == MODE_EDIT) {
                editAccount();
            }

            // Create intent to deliver some kind of result data
            Intent data = new Intent();
            // Requires the caller to have set a target fragment; it receives an empty Intent and
            // RESULT_OK whichever mode ran.
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data );

            // Close this fragment
            getFragmentManager().beginTransaction().remove(this).commit();
            // Removes this fragment and also pops the back stack entry that showed it.
            getFragmentManager().popBackStack();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Inserts a new account built from the name field, the typed start balance, the selected
     * currency and the selected color.
     */
    private void createAccount() {
        Account newAccount = new Account();

        newAccount.setName( etName.getText().toString() );
        float startAmount = 0;
        String str = etStartBalance.getText().toString();
        if (str.length() > 0) {
            // Empty text counts as 0; text Float.parseFloat cannot read, such as "-" or "1,5",
            // throws NumberFormatException.
            startAmount = Float.parseFloat(str);
        }
        newAccount.setCurrency( currency );
        newAccount.setCurrencyId(currency.getId());
        newAccount.setColor(color);

        // add account details
        newAccount.setId((int) moneyDb.getAccountsTable().insert(newAccount));
        // The start balance is recorded as a correction operation, as a changed balance is in
        // editAccount, so that the account's operations add up to it.
        if (startAmount != 0) {
            // Only a nonzero start balance creates a correction operation; 0 inserts the account
            // alone.
            insertBalanceChange(newAccount, startAmount);
        }
    }
    /**
     * Reloads the account by the argument id, overwrites name, currency and color, then records
     * the balance change as a correction instead of changing the amount directly.
     */
    private void editAccount() {
        int currentAccountID = this.getArguments().getInt(BUNDLE_ACCOUNT_ID, 0);
        Account currentAccount = moneyDb.getAccountsTable().getAccount( currentAccountID );

        // set account details
        currentAccount.setName( etName.getText().toString() );
        float startAmount = 0;
        String str = etStartBalance.getText().toString();
        if (str.length() > 0) {
            startAmount = Float.parseFloat(str);
        }
        // The old amount is read before the update so the difference reflects the stored balance:
        // stored 100 and typed 150 gives a correction of +50, while clearing the field gives 0 -
        // 100 = -100.
        float oldAmount = currentAccount.getAmount();

        currentAccount.setCurrency( currency );
        currentAccount.setCurrencyId( currency.getId() );
        currentAccount.setColor(color);
        currentAccount.setAction(1);
        moneyDb.getAccountsTable().update(currentAccount);
        moneyDb.getAccountsTable().updateAction(currentAccount);

        // Если начальный остаток изменился необходимо создать операцию коррекции остатка
        if (startAmount - oldAmount != 0) {
            insertBalanceChange(currentAccount, startAmount - oldAmount);
        }
    }

    /** Inserts a balance correction operation (category 105) of sum on account, dated now. */
    private void insertBalanceChange(Account account, float sum) {
        Operation op = new Operation();

        op.setAccount(account);

        // The category key is the balance change id with a fixed suffix appended, as the category
        // table expects.
        String catId = Integer.toString(Category.balanceChangeId) + "Info.db";   // Код категории
        op.setCategory(moneyDb.getCategoryTable().get(catId));

        Calendar c = Calendar.getInstance();
        long dt = c.getTimeInMillis();
        // java.sql.Date.toString yields a yyyy-mm-dd string; date and time come from the same
        // instant.
        Date today = new Date(dt);
        op.setDate(today.toString());
        op.setTime(dt);
        op.setSum(sum);
        op.setComment(account.getName());

        int mainCurrencyId = moneyDb.getPreferenceTable().getInt("main.currency.id",5);
        // The operation is stored through the report table together with the main currency id from
        // preferences, default 5.
        moneyDb.getReportTable().insert(op,mainCurrencyId);
    }

    /**
     * Must run before any moneyDb access; onCreateView calls it first, and createAccount,
     * editAccount and insertBalanceChange depend on onCreateView having run.
     */
    private void setDatabase(){
        //получаем ссылку на БД через приложение
        moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
