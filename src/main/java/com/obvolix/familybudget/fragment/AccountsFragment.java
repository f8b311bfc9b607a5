package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.app.AlertDialog;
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
import android.widget.AdapterView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.AccountItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.view.AccountListView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Фрагмент для работы с представлением списка счетов.
 */
public class AccountsFragment extends Fragment implements View.OnClickListener, AccountListView.OnMenuClickListener {

    public static final String TAG = "accountsFragments";

    public static final String BUNDLE_MENU_MODE = "menu.mode";
    public static final String BUNDLE_ACCOUNT_ID = "account.id";
    public static final String BUNDLE_EXCLUDE_ACCOUNTS = "exclude.accounts";
    public static final String BUNDLE_OLD_ACTIVITY_TITLE = "old.activity.title";

    public static final String EXTRA_ACCOUNT_ID = "extra.account.id";

    public static final int MENU_MODE_SELECT = 0;
    public static final int MENU_MODE_CREATE = 1;
    public static final int REQUEST_CREATE_ACCOUNT = 10;

    private AccountListView accountListView = null;
    private ArrayList<Account> items = null;
    private AccountItemAdapter accountItemAdapter;

    private MoneyDatabase moneyDb;
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;

    private String oldTitle = ""; // заголовок старого фрагмента


    /**
     * Создает новый фрагмент в режиме выбора счета.
     *
     * @return объект фрагмента.
     */
    public static AccountsFragment newInstance() {
        Bundle bundle = new Bundle();
        AccountsFragment accountsFragment = new AccountsFragment();
        bundle.putInt(BUNDLE_MENU_MODE, MENU_MODE_SELECT);
        accountsFragment.setArguments(bundle);
        return accountsFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.accounts_fragment, null);

        // The title is read before it is replaced, so closing the fragment can put the previous
        // screen's title back.
        oldTitle = getActivity().getTitle().toString();
        String newTitle = getResources().getString(R.string.TitleAccounts);
        getActivity().setTitle(newTitle);

        // After recreation the activity already shows this fragment's title, so the title read
        // above would be wrong; the saved value replaces it.
        if(savedInstanceState != null) {
            oldTitle = savedInstanceState.getString(BUNDLE_OLD_ACTIVITY_TITLE, "");
        }

        // первоначальное формирование списка счетов
        items = new ArrayList<>();
        moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
        PreferenceTable prefTable = moneyDb.getPreferenceTable();
        items.addAll(moneyDb.getAccountsTable().getAll(false));
        // Exclusion happens once here on the freshly loaded list; loadData refills the list from
        // the table without calling this again.
        excludeAccounts();
        accountListView = (AccountListView)rootView.findViewById(R.id.accountsList);
        accountItemAdapter = new AccountItemAdapter(getActivity(), items);

        // выбираем цвет основной темы для списка счетов
        String color = prefTable.getString("main.color", getResources().getString(R.string.mainColor));
        int mainColor = Color.parseColor(color);
        accountItemAdapter.setColor(mainColor);

        // установка режима меню для списка счетов
        accountItemAdapter.setListMode(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_SELECT));
        View footerView = new View(getActivity());
        footerView.setMinimumHeight(100);
        footerView.setMinimumWidth(100);
        // Spacer at the end of the list, at least 100 px high. It carries an empty Account and is
        // not selectable, so clicks on it never reach the listener below.
        accountListView.addFooterView(footerView, new Account(), false);
        accountListView.setAdapter(accountItemAdapter);
        // When no account matches, position 0 stays, so the first account is checked in select
        // mode. When several match, the last one wins. The argument defaults to id 0.
        int accountId = getArguments().getInt(BUNDLE_ACCOUNT_ID, 0);
        int selectedPosition = 0;
        for(int i = 0; i < items.size(); ++i) {
            if(items.get(i).getId() == accountId) {
                selectedPosition = i;
            }
        }
        // в режиме выбора отметим переданный счет
        if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_CREATE) == MENU_MODE_SELECT ) {
            accountListView.setItemChecked(selectedPosition, true);
        }
        accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Three cases: nothing selected before, the same row clicked again, or a different
                // row clicked. Every branch requires the list not to be busy, so clicks during a
                // busy state are dropped. lastChecked below 0 means no current selection.
                int checkedPosition = accountListView.getCheckedItemPosition();
                int lastChecked = accountListView.getLastChecked();
                View menuView = view.findViewById(R.id.menu);

                // если просто выбрали новый элемент, а прошлый не был выбран
                if(checkedPosition != lastChecked && lastChecked < 0 && !accountListView.isBusy()) {
                    // The row menu is shown only in create mode. Menu listeners are attached in
                    // both modes whenever a row becomes the current selection.
                    accountListView.setLastChecked(checkedPosition);
                    accountListView.setLastCheckedView(view);
                    if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_CREATE) == MENU_MODE_CREATE) {
                        accountListView.showItemMenu();
                    }
                    accountListView.setMenuClickListeners((AppCompatActivity)getActivity());
                }
                // если выбрали один и тот же элемент
                else if(checkedPosition == lastChecked && !accountListView.isBusy()) {
                    // Resetting to -1 and unchecking makes a second click on the same row a
                    // toggle. The next click then takes the "nothing selected" branch.
                    accountListView.setLastChecked(-1);
                    accountListView.setItemChecked(checkedPosition, false);
                    if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_CREATE) == MENU_MODE_CREATE) {
                        accountListView.hideItemMenu();
                    }
                }
                // если выбрали другой, то убериет меню выбранного и переключим на него
                else if(checkedPosition != lastChecked && lastChecked >= 0 && !accountListView.isBusy()) {
                    // The old row's menu is hidden before the last-checked view is switched.
                    // Otherwise hideItemMenu would act on the new row.
                    if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_CREATE) == MENU_MODE_CREATE) {
                        accountListView.hideItemMenu();
                    }
                    accountListView.setLastChecked(checkedPosition);
                    accountListView.setLastCheckedView(view);
                    if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_CREATE) == MENU_MODE_CREATE) {
                        accountListView.showItemMenu();
                    }
                    accountListView.setMenuClickListeners((AppCompatActivity)getActivity());
                }
            }
        });
        accountListView.setMenuClickListener(this);

        decSymbol = new DecimalFormatSymbols();
        // Fixed separators make the output independent of the device locale; 2.5 formats as
        // "2.50".
        decSymbol.setDecimalSeparator('.');
        decSymbol.setGroupingSeparator(' ');
        dec2 = new DecimalFormat("0.00", decSymbol);
        dec2.setGroupingUsed(true);

        // The root view is made clickable so touches on empty areas are consumed here. They do not
        // pass to views under this fragment, which is added on top of the container.
        blockClickDispatch(rootView);
        return rootView;
    }


    @Override
    public void onClick(View view) {

        switch(view.getId()) {

            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the title captured in onCreateView or restored from saved state.
        getActivity().setTitle(oldTitle);
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }


    /**
     * Метод фрагмента. Заполняет меню панели инструментов в зависимости от режима работы.
     *
     * @param menu родительское меню для добавления пунктов.
     * @param inflater обхъект для пенобразования меню.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Works on the activity's toolbar directly. Clearing first drops items left by the
        // previous screen, then the item that does not apply to the current mode is removed. An
        // unknown mode keeps both items.
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.accounts_menu);

        if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_SELECT) == MENU_MODE_SELECT) {
            toolbar.getMenu().removeItem(R.id.account_add_m);
        }
        else if(getArguments().getInt(BUNDLE_MENU_MODE, MENU_MODE_SELECT) == MENU_MODE_CREATE) {
            toolbar.getMenu().removeItem(R.id.account_confirm_m);
        }
    }


    /**
     * Метод фрагмента. Вызывается при выборе пункта меню.
     *
     * @param item выбранный пункт меню.
     * @return истина, если обработка принята, иначе ложь.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch(item.getItemId()) {

            // добавляем новый счет к списку
            case R.id.account_add_m: {
                Account account = new Account();
                CreateAccountFragment createAccountFragment = CreateAccountFragment.newInstance(account);
                // The target fragment and request code route the child's result to
                // onActivityResult, which reloads the list.
                createAccountFragment.setTargetFragment(this, REQUEST_CREATE_ACCOUNT);
                ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                        .add(R.id.container, createAccountFragment, "createAccountDF").addToBackStack("createAccountDF").commit();
                return true;
            }

            // завершаем работу меню, если выбрали счет
            case R.id.account_confirm_m: {

                // получим выбранный счет
                int position = accountListView.getCheckedItemPosition();
                if(position < 0 || position >= items.size()) return true;
                Account account = items.get(position);
                Intent data = new Intent();
                data.putExtra(EXTRA_ACCOUNT_ID, account.getId());
                // The result goes straight to the target fragment, so the caller must have set one
                // with setTargetFragment before showing this fragment.
                getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);

                // завершаем работу диалога
                getFragmentManager().beginTransaction().remove(AccountsFragment.this).commit();
                getFragmentManager().popBackStack();
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }


    /**
     * Метод фрагмента для сохранения состояния. Здесь сохраняется заголовок предыдущего фрагмент, чтобы его выбирать,
     * когда текущий будет закрыт.
     *
     * @param bundle объект Bundle
     */
    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Keeps the previous screen's title across recreation; it is read back in onCreateView.
        bundle.putString(BUNDLE_OLD_ACTIVITY_TITLE, oldTitle);
    }


    /**
     * Выполняет загрузку данных из БД в список.
     */
    public void loadData() {
        // грузим данные в список
        items.clear();
        items.addAll(moneyDb.getAccountsTable().getAll(false));
        accountItemAdapter.notifyDataSetChanged();
    }


    /**
     * Метод фрагмента. Вызывается при получении информации из дочернего фраагмента.
     * В данном случае, когда добавляется или изменяется счет. Здесь реализован общий алгоритм
     * распознавания добавленного значения, внутренние операции с самим значением
     * происходят в дочернем фрагменте.
     *
     * @param requestCode кодза проса для диалога, в данном случае задается REQUEST_CREATE_ACCOUNT
     * @param resultCode код ответа RESULT_OK в случае успешного завершения дочернего диалога.
     * @param data данные в виде Intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the list untouched.
        if (resultCode != Activity.RESULT_OK) return;
        if(requestCode == REQUEST_CREATE_ACCOUNT) {

            // подгружаем счета из БД после создания нового
            loadData();
        }
    }


    /**
     * Реализация интерфейса события для нажатия кнопки меню коррекции счета.
     * Здесь открывается фрагмент редактирования счета, заполненный
     * информацией о счете, находящемся в изменяемом элементе.
     *
     * @param position положение в списке изменяемого счета.
     */
    @Override
    public void onMenuEditClicked(int position) {

        Account account = items.get(position);
        CreateAccountFragment adf = CreateAccountFragment.newInstance(account);
        adf.setTargetFragment(this, REQUEST_CREATE_ACCOUNT);
        // Marks the child as editing an existing account. This relies on newInstance having set an
        // arguments bundle.
        adf.getArguments().putInt("account.update.mode", CreateAccountFragment.MODE_EDIT);
        ((AppCompatActivity)getActivity()).getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit)
                .add(R.id.container, adf, "createAccountDF").addToBackStack("createAccountDF").commit();
    }


    /**
     * Реализация интерфейса события для нажатия кнопки меню удаления счета.
     * Здесь вызывается метод удаления счета из БД и из списка.
     *
     * @param position положение в списке удаляемого счета.
     */
    @Override
    public void onMenuDeleteClicked(int position) {

        // Final so the dialog callbacks can reach the chosen account after this method returns.
        final Account account = items.get(position);
        String title = getContext().getString(R.string.titleDeleteAccount);
        String message = getContext().getString(R.string.alertDeleteAccount);
        String buttonYes = getContext().getString(R.string.alertButtonYes);
        String buttonNo = getContext().getString(R.string.alertButtonNo);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonYes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Both answers reset the selection so the next click is handled as a fresh
                        // one.
                        accountListView.setLastChecked(-1);
                        moneyDb.getAccountsTable().delete(account);
                        loadData();
                    }
                })
                .setNegativeButton(buttonNo, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        accountListView.setLastChecked(-1);
                        loadData();
                    }
                });
        final AlertDialog alert = builder.create();
        alert.show();
        // The dialog does not block, so this reload runs right after show, before the user
        // answers.
        loadData();
    }




    private void blockClickDispatch(View rootView) {

        rootView.setClickable(true);
    }


    // убрать из списка выбора счетов те, которые указаны в аргументах фрагмента
    private void excludeAccounts() {

        // A missing list means nothing is excluded.
        ArrayList<Integer> accountsIds = getArguments().getIntegerArrayList(BUNDLE_EXCLUDE_ACCOUNTS);
        if(accountsIds == null) {
            return;
        }

        for(int i = 0; i < accountsIds.size(); ++i) {
            int id = accountsIds.get(i);
            for(int j = 0; j < items.size(); ++j) {
                Account account = items.get(j);
                // Only the first account with a given id is removed. The break also stops the
                // inner loop right after the list has shrunk.
                if(account.getId() == id) {
                    items.remove(account);
                    break;
                }
            }
        }
    }
}
