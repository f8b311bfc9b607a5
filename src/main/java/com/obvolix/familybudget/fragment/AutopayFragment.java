/*
 * Shows the list of planned payments and opens the editing activity to add or change one.
 * onCreateView gets the database first, because the color lookup and the account and category
 * loads all read it; then it builds the list and button and starts LoadAutopayTask. The task reads
 * the accounts and categories loaded on the main thread, attaches them to each autopay in the
 * background, and puts the result into the shared autopays list that the adapter displays. A
 * successful return from the editing activity starts a fresh load.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.activity.AutopayEditActivity;
import com.obvolix.familybudget.adapter.AutopayItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.view.AutopayListView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.util.ArrayList;

public class AutopayFragment extends Fragment implements AutopayListView.OnItemMenuClickListener {

    public static final String TAG = "autopay.fragment";
    public static final String BUNDLE_LIST_ITEM_INDEX = "list.item.index";
    /**
     * Request code for both adding and editing, so onActivityResult reloads the list the same way
     * after either.
     */
    public static final int REQUEST_AUTOPAY_EDIT_ACTIVITY = 10;

    private AutopayListView listView = null;
    private View rootView;
    private AutopayItemAdapter itemAdapter = null;
    private MoneyDatabase moneyDb;
    private int mainColor = 0;
    private LoadAutopayTask loadAutopayTask;

    /**
     * Filled on the main thread before the load task starts; the task only reads them, to attach
     * an account and a category to each autopay.
     */
    private ArrayList<Account> accounts = new ArrayList<>();
    private ArrayList<Category> categories = new ArrayList<>();
    /**
     * The adapter keeps this same list object, so results are copied into it rather than assigned
     * to the field.
     */
    private ArrayList<Autopay> autopays = new ArrayList<>();


    public static AutopayFragment newInstance() {
        AutopayFragment fragment = new AutopayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The order of these calls matters: setMainColor, loadAccounts and loadCategories need
        // moneyDb, and setListView and setAddButton use mainColor.
        rootView = inflater.inflate(R.layout.fragment_autopay, container, false);
        setDatabase();
        setMainColor();
        loadAccounts();
        loadCategories();
        setListView();
        setAddButton();

        // Started after loadAccounts and loadCategories, whose lists the task reads from its
        // background thread.
        loadAutopayTask = new LoadAutopayTask();
        loadAutopayTask.execute();

        blockClickDispatch(rootView);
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
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(resultCode != Activity.RESULT_OK) {
            return;
        }

        // A result of RESULT_OK with no intent is ignored, so no reload happens in that case.
        if(intent == null) {
            return;
        }

        if(requestCode == REQUEST_AUTOPAY_EDIT_ACTIVITY) {

            // после закрытия активити обновим список
            if(loadAutopayTask.getStatus() == AsyncTask.Status.RUNNING) {
                loadAutopayTask.cancel(false);
            }
            loadAutopayTask = new LoadAutopayTask();
            loadAutopayTask.execute();
            // Saving posts today's operation at once, so the launcher reloads its report pages.
            ((ReportFragment.OnAccountChangeListener) getActivity()).onOperationListChanged();
        }
    }


    private void setAddButton() {

        // The button is drawn in the preference color with an almost-white second color; 0.3f is
        // passed as given.
        ColoredImageButton addButton = (ColoredImageButton)rootView.findViewById(R.id.addAutopayButton);
        addButton.setButtonColors(mainColor, ContextCompat.getColor(getContext(), R.color.almost_white), 0.3f);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // запускаем активити добавления плана
                Intent intent = new Intent(getActivity(), AutopayEditActivity.class);
                // No extra is sent, unlike the edit path in onMenuClick, which adds "autopay.id".
                startActivityForResult(intent, REQUEST_AUTOPAY_EDIT_ACTIVITY);
            }
        });
    }


    private void setMainColor() {
        PreferenceTable preferenceTable = moneyDb.getPreferenceTable();
        // Falls back to the color string resource when the preference is not set; Color.parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        String color = preferenceTable.getString("main.color", getResources().getString(R.string.mainColor));
        mainColor = Color.parseColor(color);
    }


    private void setDatabase() {

        moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();
    }


    private View inflateHeaderView() {

        // Returns a one-pixel view in the transparent1 color as the list header.
        int dividerHeight = this.listView.getDividerHeight();
        float scale = getResources().getDisplayMetrics().density;
        View headerView = new View(getContext());
        int dividerColor = ContextCompat.getColor(getContext(), R.color.transparent1);
        headerView.setBackgroundColor(dividerColor);
        headerView.setMinimumHeight(1);
        headerView.setMinimumWidth(1);
        return headerView;
    }


    private View inflateFooterView() {

        // Converts 70 dp into pixels with the screen density; at density 2.0 the footer is 140 px
        // tall, leaving empty room under the last row.
        float scale = getResources().getDisplayMetrics().density;
        View footerView = new View(getContext());
        int dividerColor = ContextCompat.getColor(getContext(), R.color.transparent1);
        footerView.setBackgroundColor(dividerColor);
        int bottomOffset = (int)(70.0f * scale);
        footerView.setMinimumHeight(bottomOffset);
        footerView.setMinimumWidth(bottomOffset);
        return footerView;
    }


    private void setListHeaderFooter() {

        // Header and footer are added before setAdapter and as not selectable, so clicks on them
        // do not count as a selection. The header still takes position 0, so list positions are
        // shifted by one against indexes in autopays.
        this.listView.setHeaderDividersEnabled(false);
        View headerView = inflateHeaderView();
        this.listView.addHeaderView(headerView, new Autopay(), false);

        View footerView = inflateFooterView();
        this.listView.addFooterView(footerView, new Autopay(), false);
    }


    private void setListView() {

        listView = (AutopayListView)rootView.findViewById(R.id.autopayList);
        itemAdapter = new AutopayItemAdapter(getContext(), autopays, mainColor);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                int checkedPosition = listView.getCheckedItemPosition();
                int lastChecked = listView.getLastChecked();

                // если выбрали новый элемент
                if(checkedPosition != lastChecked && !listView.isBusy()) {

                    // Listeners are detached first and reattached to this fragment only after the
                    // new row is recorded and its menu shown.
                    listView.unsetMenuClickListeners();

                    // скрываем все меню кроме текущего
                    for(int i = 0; i < listView.getChildCount(); ++i) {
                        View v = listView.getChildAt(i);
                        View mv = v.findViewById(R.id.menu);
                        if(mv != null) {
                            if(mv.getVisibility() == View.VISIBLE) {
                                if(view != v) {
                                    listView.hideItemMenu(v, false);
                                }
                            }
                        }
                    }
                    listView.setLastChecked(checkedPosition);
                    listView.setLastCheckedView(view);
                    listView.showItemMenu();
                    listView.setMenuClickListeners(AutopayFragment.this);
                }
                // если выбрали один и тот же элемент
                else if(checkedPosition == lastChecked && !listView.isBusy()) {

                    // скрываем меню для этого элемента
                    listView.hideItemMenu(listView.getLastCheckedView(), true);
                }
            }
        });
        // Must come before setAdapter so the header and footer belong to the list when it is
        // bound.
        setListHeaderFooter();
        listView.setAdapter(itemAdapter);
    }


    private void loadAccounts() {

        // искусственный счет для главного баланса
        Account mainAccount = new Account();
        mainAccount.setName(getResources().getString(R.string.mainAccountName));
        int currencyId = moneyDb.getPreferenceTable().getInt("main.currency.id", 5);
        mainAccount.setCurrency(moneyDb.getCurrencyTable().getCurrency(currencyId));
        // Clearing first keeps the list from growing when this method is called more than once.
        accounts.clear();
        accounts.add(0, mainAccount);

        // выбираем обычные счета
        accounts.addAll(moneyDb.getAccountsTable().getAll(false));
    }


    private void loadCategories() {

        categories.clear();
        // The field now refers to the list returned by the category table, which selectCategory
        // searches.
        categories = moneyDb.getCategoryTable().getAll(true);
    }


    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onMenuClick(int id, int actionId) {

        // кнопка удаления
        if(actionId == R.id.delete) {


        }
        // кнопка редактирования плана
        else if(actionId == R.id.edit) {

            Intent intent = new Intent(getActivity(), AutopayEditActivity.class);
            // The chosen autopay's id goes under "autopay.id" so the activity opens it for
            // editing; the result comes back through onActivityResult.
            intent.putExtra("autopay.id", id);
            startActivityForResult(intent, REQUEST_AUTOPAY_EDIT_ACTIVITY);
        }
    }


    private void blockClickDispatch(View rootView) {

        // A clickable root takes touches on its empty areas, so they do not reach views lying
        // underneath this fragment.
        rootView.setClickable(true);
    }






    private class LoadAutopayTask extends AsyncTask <Void, Void, ArrayList<Autopay>> {


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }


        @Override
        protected void onProgressUpdate(Void ... values) {
            super.onProgressUpdate(values);

        }


        @Override
        protected ArrayList<Autopay> doInBackground(Void ... voids) {

            // The table result is copied into a new list, so the objects here are filled in
            // without the shared autopays list changing off the main thread.
            ArrayList<Autopay> items = new ArrayList<>(moneyDb.getAutopayTable().getAll());

            // заполним счета и категории для плановых платежей
            for(int i = 0; i < items.size(); ++i) {

                Autopay autopay = items.get(i);
                selectAccount(autopay);
                selectCategory(autopay);
            }
            return filterInvalid(items);
        }


        @Override
        protected void onPostExecute(ArrayList<Autopay> items) {
            super.onPostExecute(items);

            // результат работы
            autopays.clear();
            autopays.addAll(items);
            itemAdapter.notifyDataSetChanged();
        }


        private void selectAccount(Autopay autopay) {

            // Linear search by account id. The first match wins, and an autopay with no matching
            // account keeps whatever account it already had.
            for(int l = 0; l < accounts.size(); ++l) {
                Account account = accounts.get(l);
                if(account.getId() == autopay.getAccountId()) {
                    autopay.setAccount(account);
                    break;
                }
            }
        }


        private void selectCategory(Autopay autopay) {

            for(int l = 0; l < categories.size(); ++l) {
                Category category = categories.get(l);
                // Categories are matched on their full id string instead of a numeric id; the
                // first equal entry is attached.
                if(category.getFullItemId().equals(autopay.getFullCategoryId())) {
                    autopay.setCategory(category);
                    break;
                }
            }
        }


        private ArrayList<Autopay> filterInvalid(ArrayList<Autopay> items) {

            ArrayList<Autopay> filtered = new ArrayList<>();
            for(int i = 0; i < items.size(); ++ i) {
                Autopay autopay = items.get(i);
                // Only entries that report isValid are kept, so an autopay rejected by isValid is
                // never shown.
                if(autopay.isValid()) {
                    filtered.add(autopay);
                }
            }
            return filtered;
        }
    }
}
