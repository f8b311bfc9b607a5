/*
 * Lets the user move money from one account to another: it picks a source and a destination
 * account, shows their amounts and the exchange rate between their currencies, and stores the
 * transfer as two operations. onCreateView loads the database and accounts with their rates, then
 * in create mode chooses both accounts and fills the account, rate and amount lines; in edit mode
 * it only sets up the confirm button. Amount dialogs and the account picker report back through
 * onActivityResult, which updates fromAmount, toAmount, the accounts and transferExchangeRate,
 * then redraws the lines. Every UI helper reads the shared fields fromAccount, toAccount,
 * fromAmount, toAmount and transferExchangeRate, so both accounts must be set before the rate and
 * amounts are drawn. The confirm button saves the transfer and finishes the host activity with
 * RESULT_OK.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.BalanceDF;
import com.obvolix.familybudget.dialog.CurrencyRateDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.ColorSampleView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Фрагмент перемещения по счетам
 */
public class TransferFragment extends Fragment {

    /**
     * Set in setDatabase from the application object; every table read and write goes through it,
     * so it must be set before loadRealAccounts runs.
     */
    private MoneyDatabase            moneyDb;                                   // БД
    private View                     rootView;
    /**
     * Pressed colour of the confirm button, taken from the arguments; 0 when the argument is
     * absent.
     */
    private int                      interfaceColor = 0;                        // Цвет интерфейса - пользователь
    /**
     * Null until onCreateView runs; afterwards an entry of the accounts list, or an empty Account
     * with id 0 when none was found, which isAccountsValid rejects.
     */
    private Account                  fromAccount;
    private Account                  toAccount;
    /**
     * Amount taken from the source account; saveTransfer stores it negated. A value of 0 means not
     * entered yet, and the confirm button refuses to save.
     */
    private float                    fromAmount = 0;
    /**
     * Amount credited to the destination account, either entered directly or derived as fromAmount
     * times the transfer rate.
     */
    private float                    toAmount = 0;
    public static final int          FRAGMENT_MODE_CREATE = 0;                  // создание перевода
    public static final int          FRAGMENT_MODE_EDIT = 1;                    // редактирование перевода
    public static final String       BUNDLE_FRAGMENT_MODE = "update.mode";      // режим работы фрагмента
    public static final String       BUNDLE_INTERFACE_COLOR = "interface.color";// Цвет интерфейса
    /**
     * A missing or 0 value makes initAccounts take the first two accounts of the list instead.
     */
    public static final String       BUNDLE_FROM_ACCOUNT_ID = "from.account.id";// принудительно указанный счет З
    public static final String       BUNDLE_TO_ACCOUNT_ID = "to.account.id";    // принудительно указанный счет В
    public static final String       BUNDLE_FROM_OPERATION_ID = "from.operation.id";// ИД операции З
    public static final String       BUNDLE_TO_OPERATION_ID = "to.operation.id";    // ИД операции В
    public static final String TAG = "transferFragment";
    /**
     * Formats amounts with exactly two decimals and always a dot separator, whatever the device
     * locale.
     */
    private DecimalFormat            dec2;
    // лист кодов запросов
    public final static int          REQUEST_CURRENCY_RATE = 10;                // курс валюты
    private static final int         REQUEST_FROM_AMOUNT = 20;
    private static final int         REQUEST_TO_AMOUNT = 30;
    private static final int         REQUEST_TO_ACCOUNT = 40;

    /**
     * Rate from the source currency to the destination currency; calculateAmounts multiplies
     * fromAmount by it. Replaced on every setExchangeRate call.
     */
    private ExchangeRate             transferExchangeRate;          // курс между валютами В и З
    private int fragmentMode = 0;                                   // Режим работы фрагмента
    /**
     * Refilled by loadRealAccounts, which clears it first so repeated loads do not duplicate
     * entries.
     */
    private ArrayList<Account>       accounts = new ArrayList<>();


    /**
     * The separator is forced here so a value such as 12.5 always formats as "12.50", which
     * setAmounts relies on when trimming ".00".
     */
    public TransferFragment() {
        // правила десятичного формата
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", dfs);
    }

    // Задать аргументы
    public static TransferFragment newInstance() {
        // onCreateView reads getArguments without a null check, so instances must carry an
        // argument Bundle; callers add their extras to this empty one.
        TransferFragment fragment = new TransferFragment();
        fragment.setArguments(new Bundle());
        return fragment;

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){  }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
                LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The steps below depend on their order: the database before the account load, the
        // accounts before the account choice, and both accounts before the rate and amounts are
        // drawn.
        rootView = inflater.inflate(R.layout.fragment_transfer, container, false);

        setDatabase();
        setInterfaceColor(getArguments());
        loadRealAccounts();         // Загрузить существующие счета

        fragmentMode = getFragmentMode();
        // A fresh rate keeps the field non-null even when no valid account pair is found and
        // setExchangeRate never runs.
        transferExchangeRate = new ExchangeRate();

        if (fragmentMode == FRAGMENT_MODE_CREATE) {
            // режим созданиия перевода
            initAccounts();

            if (isAccountsValid(fromAccount, toAccount)) {
                setFromAccountLine();
                setToAccountLine();
                setExchangeRate();
                setAmounts();
            }
            else {
                // Если не удалось определить счета, выдать сообщние и заблокировать работу
                View layout = rootView.findViewById(R.id.problemLayout);
                // Shows the problem notice; the rate and amount lines are then left unfilled and
                // without click handlers.
                layout.setVisibility(View.VISIBLE);
            }
        }

        setButtons();

        // A clickable root consumes taps on empty areas instead of passing them to views beneath
        // it.
        rootView.setClickable(true);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dialogs that were cancelled or returned no data leave all state unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }
        if (requestCode == REQUEST_CURRENCY_RATE) {
            return;
        }
        if (requestCode == REQUEST_FROM_AMOUNT) {
            // счета З ввод баланса
            fromAmount = data.getFloatExtra("BalanceDF.balance", 0);
            // Entering a source amount keeps the current rate and derives the destination amount,
            // e.g. 100 at rate 0.5 gives 50.
            calculateAmounts();

            setAmounts();
            return;
        }

        if (requestCode == REQUEST_TO_AMOUNT) {
            // счета В ввод баланса
            toAmount = data.getFloatExtra("BalanceDF.balance", 0);
            // Both amounts must be non-zero, which also avoids dividing by zero; otherwise only
            // the amounts are redrawn and the rate is kept.
            if (fromAmount != 0 && toAmount != 0){
                // пересчитать курс
                transferExchangeRate.setUserRate (toAmount / fromAmount);
                transferExchangeRate.setDelta(transferExchangeRate.getUserRate() - transferExchangeRate.getNetRate());

                Calendar calendar = Calendar.getInstance();
                java.sql.Date sqlDate = new java.sql.Date(calendar.getTimeInMillis());

                // java.sql.Date.toString yields a yyyy-mm-dd string for today.
                transferExchangeRate.setUserRateDate(sqlDate.toString());
                moneyDb.getExchangeRateTable().insertExchangeRate(transferExchangeRate);
                // Rereads the rate from the table after the insert and redraws the rate label.
                setExchangeRate();
            }
            setAmounts();
            return;
        }

        if (requestCode == REQUEST_TO_ACCOUNT) {

            // Falls back to id 1 when the picker returns no account id.
            int toAccountId = data.getIntExtra("extra.account.id", 1);

            // The list is reloaded and the source account looked up again by id, so both accounts
            // come from the same fresh list; this needs fromAccount to be set already.
            loadRealAccounts();         // Загрузить существующие счета
            fromAccount = getAccount(true, fromAccount.getId(), accounts);
            toAccount = getAccount(true, toAccountId, accounts);
            if (isAccountsValid(fromAccount, toAccount)) {
                setFromAccountLine();
                setToAccountLine();
                setExchangeRate();
                // Runs after setExchangeRate so the destination amount uses the rate of the new
                // account pair.
                calculateAmounts();
                setAmounts();
            }
            else {
                // Если не удалось определить счета, выдать сообщние и заблокировать работу
                View layout = rootView.findViewById(R.id.problemLayout);
                layout.setVisibility(View.VISIBLE);
            }

        }
    }

    private void setDatabase() {
        // Needs the fragment to be attached, since getActivity is dereferenced directly.
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
    }


    // Получить цвет интерфейса из аргументов
    private void setInterfaceColor(Bundle bundle) {
        this.interfaceColor = bundle.getInt(BUNDLE_INTERFACE_COLOR, 0);
    }

    /**
     *  Загрузить из базы счета
     */
    private void loadRealAccounts() {
        // The main currency comes from the preference table, with a fallback id when the
        // preference is missing.
        accounts.clear();
        Account mainAccount = new Account();
        mainAccount.setName(getString(R.string.mainAccountName));
        PreferenceTable preferenceTable = moneyDb.getPreferenceTable();
        int mainCurrencyId = preferenceTable.getInt("main.currency.id", 5);
        Currency mainCurrency = moneyDb.getCurrencyTable().getCurrency(mainCurrencyId);
        mainAccount.setCurrency(mainCurrency);
        mainAccount.setColor(preferenceTable.getString("main.color", getString(R.string.mainColor)));
        for (int i = 0; i < accounts.size(); i++) {
            // Подсчитать основной счет - сумма остатков
            Account account = accounts.get(i);
            mainAccount.addAmount(account.getRateAmount());

        }
        // Accounts are fetched with getAll(false) and appended after the clear, so the list holds
        // only stored accounts.
        accounts.addAll(moneyDb.getAccountsTable().getAll(false));

        // теперь для отобранных счетов получить курсы
        for (int j = 0; j < accounts.size(); j++) {
            Account account = accounts.get(j);
            // получить курс валюты счета к валюте главного счета
            ExchangeRate accountRate = moneyDb.getExchangeRateTable().getExchangeRate(mainCurrency, account.getCurrency());
            account.setRate(accountRate);
        }

    }


    // Задать счет З и счет В
    private void setDefaultAccounts(ArrayList<Account> accounts) {
        // With fewer than two accounts both fields stay as the empty accounts created in
        // initAccounts, so the pair fails validation and the problem notice is shown.
        if (accounts.size() >= 2) {
            Account account0 = accounts.get(0);
            Account account1 = accounts.get(1);
            fromAccount = account0;
            toAccount = account1;
        }
    }


    // Проинициализировать принудительные и умолчательные счета З и В
    private void initAccounts() {
        // счет З из аргументов или умолчательный

        int userFromAccountId = getArguments().getInt(BUNDLE_FROM_ACCOUNT_ID, 0);
        // Start from empty accounts with id 0, so the validity check fails when nothing is found.
        fromAccount = new Account();
        toAccount = new Account();

        if (userFromAccountId == 0) {
            setDefaultAccounts(accounts);
        }
        else {
            // A forced source id picks that account, and the destination becomes the account after
            // it in the list or the first other one; an id not in the list leaves the source empty
            // and the pair invalid.
            fromAccount = getAccount(true, userFromAccountId, accounts);
            toAccount = getAccount(false, userFromAccountId, accounts);
        }
    }

    /**
     * Проверка, что счета не нулевые
     * @param from
     * @param to
     */
    private boolean isAccountsValid (Account from, Account to) {
        // Id 0 marks the empty Account that getAccount returns when nothing matches.
        if (from == null || to == null) return false;
        if (from.getId() != 0 && to.getId() != 0) return true;
        return false;
    }

    /**
     * Получить счет из списка по его ИД
     * @param byId   Если флаг равен true, то возвращается счет с переданным ИД,
     *               иначе - следующий за ним счет (или первый другой счет списка)
     * @param id ИД счета
     * @param fromAccounts список счетов
     * @return найденный счет или пустой счет с ИД 0
     */
    private Account getAccount(boolean byId, int id, ArrayList<Account> fromAccounts) {
        // Relies on a new Account reporting id 0, which both the fallback check below and
        // isAccountsValid test for.
        Account account = new Account();

        if (byId) {
            for (int i = 0; i < fromAccounts.size(); i++) {
                Account currAccount = fromAccounts.get(i);
                if (id == currAccount.getId()) {
                    account = currAccount;
                    break;
                }
            }
        }
        else {
            // Example with ids [3, 7, 9]: id 3 gives 7; id 9 is last, so this loop finds nothing
            // and the fallback returns 3; an id that is absent never sets start, so the fallback
            // returns 3 as well.
            boolean start = false;
            for (int j = 0; j < fromAccounts.size(); j++) {
                Account currAccount = fromAccounts.get(j);
                if (id == currAccount.getId()) {
                    start = true;
                    continue;
                }
                if (!start) continue;

                account = currAccount;
                break;
            }
            if (account.getId() == 0) {
                // The fallback returns the first account whose id differs from the given one, so
                // the result never equals the source unless the list holds only that account.
                for (int i = 0; i < fromAccounts.size(); i++) {
                    Account currAccount = fromAccounts.get(i);
                    if (id == currAccount.getId()) {
                        continue;
                    }
                    else {
                        account = currAccount;
                        break;
                    }
                }
            }
        }
        return account;
    }



    /**
     * Получить код режима работы фрагмента
     */
    private int getFragmentMode() {
        // Create mode is the default when the argument is missing.
        return getArguments().getInt(BUNDLE_FRAGMENT_MODE, FRAGMENT_MODE_CREATE);
    }


    /**
     *  Задать курс перевода
     */
    public void setExchangeRate() {

        Currency fromCurrency = fromAccount.getCurrency();
        Currency toCurrency = toAccount.getCurrency();
        // получить курс "З" к "В"
        transferExchangeRate = moneyDb.getExchangeRateTable().getExchangeRate(toCurrency, fromCurrency);
        // A stored rate of exactly 1.0 triggers a rate computed from the two accounts' rates to
        // the main currency, e.g. 90 and 1.5 give 60, stamped with the current time.
        if (transferExchangeRate.getRate() == 1.0f) {
            // рассчитать курс по курсам валют счетов
            float fromNetRate = fromAccount.getRate().getRate();
            float toNetRate = toAccount.getRate().getRate();
            float rate = fromNetRate * 1.0f / toNetRate;
            transferExchangeRate.setNetRate(rate);
            Calendar calendar = Calendar.getInstance();
            transferExchangeRate.setNetRateDate(calendar.getTimeInMillis());
        }
        // Mutates the Currency object held by fromAccount so it carries the transfer rate.
        fromCurrency.setExchangeRate(transferExchangeRate);

        View rateLine = rootView.findViewById(R.id.transferRateLine);
        // With one currency on both sides the rate line is hidden but keeps its layout space.
        if (fromCurrency.getId() == toCurrency.getId()) {
            // в одной валюте кнопку не отображать
            rateLine.setVisibility(View.INVISIBLE);
        }
        else {
            // в разных валютах
            rateLine.setVisibility(View.VISIBLE);
            TextView rate = (TextView) rateLine.findViewById(R.id.transferRate);
            // Label shaped like "1 USD = 0.92 EUR", with the source currency on the left.
            String rateString = "1 " + fromAccount.getCurrencyCode() + " = " + transferExchangeRate.getRateString() + " " + toAccount.getCurrencyCode();
            rate.setText(rateString);
            rateLine.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Currency fromCurrency = fromAccount.getCurrency();
                    Currency toCurrency = toAccount.getCurrency();

                    FragmentManager fragmentManager = getFragmentManager();
                    // The dialog is shown without a target fragment, so its result does not pass
                    // through onActivityResult here.
                    CurrencyRateDF.newInstance(toCurrency, fromCurrency)
                            .show(fragmentManager, "CurrencyRateDF");
                }
            });
        }
    }



    /**
     * Задать строки остатков счетов З и В
     * Обработчик - запуск окна ввода баланса
     */
    public void setAmounts() {
        // наполнить строку счета З
        String fromAccAmountS = dec2.format(fromAmount);
        if (fromAccAmountS.endsWith(".00"))
            fromAccAmountS = fromAccAmountS.replace(".00", "");

        View fromAmountLine = rootView.findViewById(R.id.fromAmountLine);
        // Listeners are set again on every call; each reads the current field value when tapped,
        // not the value at set time.
        fromAmountLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // запустить ввод баланса с клавиатуры
                BalanceDF balanceDialog = BalanceDF
                        .newInstance(getResources().getString(R.string.titleBalanceDF));
                // The dialog opens with the current amount as its starting value.
                balanceDialog.getArguments().putFloat("BalanceDF.balance", fromAmount);
                // The target fragment and request code route the dialog result back to
                // onActivityResult.
                balanceDialog.setTargetFragment(TransferFragment.this, REQUEST_FROM_AMOUNT);
                balanceDialog.show(getFragmentManager(), "balanceDF");

            }
        });

        TextView fromAccAmountText = (TextView) rootView.findViewById(R.id.fromAccountAmount);
        fromAccAmountText.setText(fromAccAmountS);

        // наполнить строку счета В
        String toAccAmountS =  dec2.format(toAmount);
        if (toAccAmountS.endsWith(".00"))
            toAccAmountS = toAccAmountS.replace(".00", "");

        View toAmountLine = rootView.findViewById(R.id.toAmountLine);

        Currency fromCurrency = fromAccount.getCurrency();
        Currency toCurrency = toAccount.getCurrency();
        // With one currency on both sides the destination amount cannot be typed and comes only
        // from calculateAmounts.
        if (fromCurrency.getId() == toCurrency.getId()) {
            // в одной валюте не допускается ввод остатка счета В, расчет по курсу
            toAmountLine.setOnClickListener(null);
        }
        else {
            toAmountLine.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // запустить ввод баланса
                    BalanceDF balanceDialog = BalanceDF
                            .newInstance(getResources().getString(R.string.titleBalanceDF));
                    balanceDialog.getArguments().putFloat("BalanceDF.balance", toAmount);
                    balanceDialog.setTargetFragment(TransferFragment.this, REQUEST_TO_AMOUNT);
                    balanceDialog.show(getFragmentManager(), "balanceDF");
                }
            });
        }

        TextView toAccAmountText = (TextView) rootView.findViewById(R.id.toAccountAmount);

        toAccAmountText.setText(toAccAmountS);
    }



    /**
     * Пересчитать остатки счетов З и В согласно сумме перевода и курса.
     */
    public void calculateAmounts() {
        // Only the destination amount is recomputed; the source amount is always kept as entered.
        float rate = transferExchangeRate.getRate();
        toAmount = fromAmount * rate;
    }


    /**
     * Установить цвета кнопки подтверждения
     * Установить ее обработчик
     */
    private void setButtons() {


        int buttonPressedColor = this.interfaceColor;
        int buttonUnPressedColor = ContextCompat.getColor(getContext(), R.color.divider_grey);
        int imageColor = ContextCompat.getColor(getContext(), R.color.white);

        ColoredImageButton confirmButton = (ColoredImageButton) rootView.findViewById(R.id.confirmButton);
        // Pressed colour is the interface colour and unpressed is grey.
        confirmButton.setButtonColors(buttonPressedColor, buttonUnPressedColor, 0.5f);
        confirmButton.setImageColor(imageColor);
        confirmButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // Blocks saving when either amount equals zero.
                if (fromAmount == 0 || toAmount == 0){
                    Toast.makeText(getContext(), "Обе суммы должны быть больше 0.", Toast.LENGTH_LONG).show();
                    return;
                }

                saveTransfer();
                Intent intent = new Intent();
                // The host activity ends with RESULT_OK and an empty intent right after both
                // operations are written.
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
    }

    /**
     * Создает все необходимые операции и сдвигает средства со счета
     * на счет
     */
    private void saveTransfer() {

        Calendar calendar = Calendar.getInstance();
        // Both operations share this date string and time, so they are stamped at the same moment.
        java.sql.Date sqlDate = new java.sql.Date(calendar.getTimeInMillis());
        Category category = new Category();
        category.setItemId(-1);      // перемещения

        // счет З переместить на счет В

        Operation operFrom = new Operation();
        operFrom.setAccount(fromAccount);
        operFrom.setDate(sqlDate.toString());
        operFrom.setCategory(category);     // перемещения
        // The source side is stored negative and the destination positive, e.g. 100 sent at rate
        // 0.5 writes -100 and +50.
        operFrom.setSum(-fromAmount);
        operFrom.setTime(calendar.getTimeInMillis());
        // Each comment names the opposite account so the pair can be read from either side.
        operFrom.setComment(getString(R.string.transferCommentTo) + " " + toAccount.getName());
        moneyDb.getReportTable().insertTransfer(operFrom, getContext());

        Operation operTo = new Operation();
        operTo.setAccount(toAccount);
        operTo.setDate(sqlDate.toString());
        operTo.setCategory(category);     // перемещения
        operTo.setSum(toAmount);
        operTo.setTime(calendar.getTimeInMillis());
        operTo.setComment(getString(R.string.transferCommentFrom) + " " + fromAccount.getName());
        moneyDb.getReportTable().insertTransfer(operTo, getContext());

    }




    /**
     * Заполнить строку со счетом, с которого переводится
     */
    public void setFromAccountLine() {
        // Only the destination line gets a click handler; the source account cannot be changed on
        // this screen.
        View fromAccountLayout = rootView.findViewById(R.id.fromAccountLine);
        ColorSampleView fromColorSample = (ColorSampleView) fromAccountLayout.findViewById(R.id.fromColorSample);
        fromColorSample.setColor(fromAccount.getColorInt());
        TextView fromAccountName = (TextView) fromAccountLayout.findViewById(R.id.fromAccountName);
        fromAccountName.setText(fromAccount.getName());
        TextView fromCurrencyCode = (TextView) fromAccountLayout.findViewById(R.id.fromCurrencyCode);
        fromCurrencyCode.setText(fromAccount.getCurrencyCode());

    }


    /**
     * Заполнить строку со счетом, на который переводится
     */
    public void setToAccountLine() {
        View toAccountLayout = rootView.findViewById(R.id.toAccountLine);
        ColorSampleView toColorSample = (ColorSampleView) toAccountLayout.findViewById(R.id.toColorSample);
        toColorSample.setColor(toAccount.getColorInt());
        TextView toAccountName = (TextView) toAccountLayout.findViewById(R.id.toAccountName);
        toAccountName.setText(toAccount.getName());
        TextView toCurrencyCode = (TextView) toAccountLayout.findViewById(R.id.toCurrencyCode);
        toCurrencyCode.setText(toAccount.getCurrencyCode());

        toAccountLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                AccountsFragment accountFragment = AccountsFragment.newInstance();
                accountFragment.setTargetFragment(TransferFragment.this, REQUEST_TO_ACCOUNT);
                Bundle args = accountFragment.getArguments();
                // The picker receives the current destination id and a list holding the source id
                // under the exclude key.
                args.putInt("account.id", toAccount.getId());
                // исключить счет-источник
                ArrayList<Integer> accIds = new ArrayList<>();
                accIds.add(fromAccount.getId());
                args.putIntegerArrayList("exclude.accounts", accIds);

                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                // The picker is added over this fragment and put on the back stack, so Back
                // returns here; its choice comes back as REQUEST_TO_ACCOUNT.
                fragmentTransaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                fragmentTransaction.addToBackStack("accountsFragments");
                fragmentTransaction.add(R.id.container, accountFragment, "accountsFragments");
                fragmentTransaction.commit();

            }
        });
    }


}
