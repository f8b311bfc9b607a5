/*
 * Shows the main currency, looked up by the id passed in the arguments, and a list of the other
 * currencies in use, each with its exchange rate against the main one read from the database. When
 * a stored rate is more than 20 hours old, updateCurrencyList starts a LoadCurrencyRateTask. A
 * shared-preferences timestamp limits these requests to one every 5 minutes. onRateTaskComplete
 * saves the fetched rate and a history record, then rebuilds the list. Row clicks show and hide a
 * per-row menu through CurrencyListView's lastChecked state, and the add button and main-currency
 * panel open CurrencyUnusedFragment. onCreateView must run before updateCurrencyList, because it
 * sets mainCurrency and the adapter.
 */
package com.obvolix.familybudget.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.CurrencyItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.PreferenceTable;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.obvolix.familybudget.object.HistoricExchangeRate;
import com.obvolix.familybudget.task.LoadCurrencyRateTask;
import com.obvolix.familybudget.view.ColoredImageButton;
import com.obvolix.familybudget.view.CurrencyListView;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Фрагмент с основной валютой и списком используемых валют.
 */


public class CurrencyUsedFragment extends Fragment implements LoadCurrencyRateTask.AsyncTaskListener {


    public static final String TAG = "currencyUsedFragment";

    /**
     * Argument key for the id of the currency shown as main; newInstance stores its mode parameter
     * under it.
     */
    public static final String BUNDLE_MAIN_CURRENCY_ID = "CurrencyUsedFragment.main.currency.id";

    /**
     * Key in the default shared preferences holding the time in millis of the last rate request; a
     * missing value reads as 0, so the first check always passes.
     */
    public static final String PREFS_LAST_UPDATE = "CurrencyUsedFragment.last.update";


    private MoneyDatabase moneyDb;

    /**
     * Holds only the most recently started task, because each request replaces it, so onDestroy
     * can cancel no more than that one.
     */
    private LoadCurrencyRateTask rateTask;

    private DatePickerDF.OnButtonClickListener listener;

    private Currency mainCurrency;// основная валюта

    private CurrencyListView currencyListView;// вьюшка списка используемых валют
    /**
     * Created once in onCreate and refilled in onCreateView; the adapter gets this same instance,
     * so edits made in updateCurrencyList change what the list shows.
     */
    private ArrayList<Currency> usedCurrencyList; // список валют, используемых в приложении
    private CurrencyItemAdapter currencyItemAdapter;

    /**
     * Both stay 0 until setColors runs in onCreateView.
     */
    private int mainColor = 0;
    private int backgroundColor = 0;



    /**
     * The int is stored as the main currency id and read back in onCreateView to look up
     * mainCurrency.
     */
    public static CurrencyUsedFragment newInstance(int mode) {
        CurrencyUsedFragment fragment = new CurrencyUsedFragment();
        Bundle arg = new Bundle();
        arg.putInt(BUNDLE_MAIN_CURRENCY_ID, mode);
        fragment.setArguments(arg);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is only tried for AppCompatActivity hosts, so other hosts leave listener null;
        // a failed cast is rethrown with a message naming the host.
        if (context instanceof AppCompatActivity) {
            try {
                listener = (DatePickerDF.OnButtonClickListener) context;
            } catch (ClassCastException e) {
                throw new ClassCastException(context.toString() + " must implement DatePickerDF.OnButtonClickListener");
            }

        }
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Created here rather than in onCreateView so the same list outlives view recreation;
        // onCreateView clears it before refilling.
        usedCurrencyList = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_currency_used, container, false);

        // moneyDb must be set before setColors, which reads the preference table through it.
        moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();

        setColors();

        // Defaults to 0 when the argument is missing; the add button treats id 0 as no main
        // currency chosen.
        int mode = getArguments().getInt(BUNDLE_MAIN_CURRENCY_ID, 0);

        // основная валюта
        mainCurrency = moneyDb.getCurrencyTable().getCurrency(mode);

        ((TextView)view.findViewById(R.id.mainCurrencyName)).setText(mainCurrency.getName());
        ((TextView)view.findViewById(R.id.mainCurrencyCode)).setText(mainCurrency.getCode());

        // список выбранных пользователем валют
        usedCurrencyList.clear();
        // The main currency may be in this list too; updateCurrencyList removes it.
        usedCurrencyList.addAll(moneyDb.getCurrencyTable().getUsedCurrency());

        // список для вывода используемых в приложении валют
        currencyListView = view.findViewById(R.id.secondaryCurrencyList);
        currencyListView.setMainCurrencyId(mainCurrency.getId());
        currencyItemAdapter = new CurrencyItemAdapter(getActivity(), usedCurrencyList);



        // The resource color is only a fallback, replaced by a stored "main.color" value when
        // there is one.
        String colorStr = getResources().getString(R.string.mainColor);

        //Получить параметры приложения
        PreferenceTable prefTable = moneyDb.getPreferenceTable();
        colorStr = prefTable.getString("main.color", colorStr);
        currencyItemAdapter.setMainColor(colorStr);

        // Обновить список
        updateCurrencyList();

        // Добавить пустой вью в конец списка
        View v = new View(getActivity());
        // The footer gives the list 100 px of empty space at its end; the false flag makes it
        // unselectable.
        v.setMinimumHeight(100);
        v.setMinimumWidth(100);
        currencyListView.addFooterView(v, new Currency(), false);

        // Установить адаптер
        currencyListView.setAdapter(currencyItemAdapter);

        // Обработчик выбора пользователем записи в списке
        currencyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gdList, View view, int itemPosition, long l) {

                // Three cases follow, and all of them do nothing while the list is busy: no row is
                // fixed yet, the fixed row is clicked again, or another row is clicked while one
                // is fixed.
                int checkedPosition = currencyListView.getCheckedItemPosition();

                // Найти показанное меню, если оно есть
                int lastChecked = currencyListView.getLastChecked();

                view.findViewById(R.id.menu);

                // lastChecked below 0 means no row is fixed, so this row becomes the fixed one and
                // its menu is shown.
                if (checkedPosition != lastChecked
                        && lastChecked < 0
                        && !currencyListView.isBusy()) {

                    // Фиксировать запись и показать меню
                    currencyListView.setLastChecked(checkedPosition);
                    currencyListView.setLastCheckedView(view);
                    currencyListView.showItemMenu();
                    currencyListView.setMenuClickListeners(((AppCompatActivity)getActivity()));


                } else if (checkedPosition == lastChecked
                        && !currencyListView.isBusy()) {

                    // Отпустить фиксированную запись
                    currencyListView.setLastChecked(-1);
                    // lastChecked was just reset to -1, and the row is unchecked so the next click
                    // on it starts again from the first case.
                    currencyListView.setItemChecked(checkedPosition, false);
                    currencyListView.hideItemMenu();

                } else if (checkedPosition != lastChecked
                        && lastChecked >= 0
                        && !currencyListView.isBusy()) {

                    // Перефиксировать запись, скрыть меню запись с фиксированного итема и показать для нового
                    currencyListView.hideItemMenu();

                    // The old row's menu has already been hidden, and only then is the new row
                    // recorded and its menu shown.
                    currencyListView.setLastChecked(checkedPosition);
                    currencyListView.setLastCheckedView(view);
                    currencyListView.showItemMenu();
                    currencyListView.setMenuClickListeners(((AppCompatActivity)getActivity()));

                }
            }
        });



        // кнопка добавления валюты
        setButtons(view);

        // Opens the main-currency picker only while the "first.run" preference, which defaults to
        // true, is still set; otherwise it shows a toast.
        View mainCurrencyLayout = view.findViewById(R.id.mainCurrencyLayout);

        // основную валюту можно выбрать только при первом запуске
        mainCurrencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                //Получить параметры приложения
                PreferenceTable prefTable = moneyDb.getPreferenceTable();
                prefTable.getInt("main.currency.id", 0);
                boolean isFirstRun = prefTable.getBoolean("first.run", true);

                if (isFirstRun) { // изначально основная валюта не выбрана

                    CurrencyUnusedFragment currencyUnusedFragment = CurrencyUnusedFragment.newInstance(mainCurrency.getId());
                    // The mode is added to the bundle that newInstance already created, so the
                    // picker opens in MODE_MAIN.
                    currencyUnusedFragment.getArguments().putInt("CurrencyUnusedFragment.mode", CurrencyUnusedFragment.MODE_MAIN);
                    getFragmentManager().beginTransaction()
                            .add(R.id.container, currencyUnusedFragment, "currencyUnusedFragment")
                            .addToBackStack("currencyUnusedFragment")
                            .commit();

                } else { // если основная валюта указана
                    // сообщение, что нельзя переназначить основную
                    Toast.makeText(getContext(), "Основная валюта выбирается один раз за весь срок использования приложения.", Toast.LENGTH_LONG).show();
                }
                }
        });

        View mainCurrencyLayoutBackground = view.findViewById(R.id.mainCurrencyBackground);
        // mainColor was parsed by setColors earlier in this method.
        mainCurrencyLayoutBackground.setBackgroundColor(mainColor);


        return view;
    }





    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        // Clears the toolbar menu so that no items from the previous screen stay visible here.
        toolbar.getMenu().clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }





    // Обновить список для вывода данных
    public void updateCurrencyList() {

        // Fetched again instead of using the field, which works just as well when called from
        // onRateTaskComplete.
        MoneyDatabase moneyDb = ((FamilyBudget)getActivity().getApplication()).getMoneyDb();

        // The list is edited in place and its size is checked again on each pass, so removal
        // during the loop is allowed.
        for ( int i = 0; usedCurrencyList!= null && i<usedCurrencyList.size();i++) {
            // если валюта основная, ее не нужно показывать в списке
            Currency c = usedCurrencyList.get(i);

            // After removing, i is stepped back so the element that moved into slot i is not
            // skipped; for example, with [USD, EUR, RUB] and main EUR at i=1, i goes back to 0,
            // then to 1, and RUB is checked.
            if (c.getId() == mainCurrency.getId()) {
                usedCurrencyList.remove(c);
                i--;
            } else {
                // получить курс валюты из базы
                c.setExchangeRate(moneyDb.getExchangeRateTable().getExchangeRate(mainCurrency, c));
                // если требуется обновленный курс - запрашиваем новые данные
                ExchangeRate rate = c.getExchangeRate();
                Calendar currentDate = Calendar.getInstance();
                Calendar netRateDate = rate.getNetRateCalendar();
                // курс старше 20 часов
                if(currentDate.getTimeInMillis()-netRateDate.getTimeInMillis()>60*60*20*1000) {
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                    long lastUpdateMillis = sharedPref.getLong(PREFS_LAST_UPDATE, 0);
                    Calendar lastUpdateDate = Calendar.getInstance();
                    lastUpdateDate.setTimeInMillis(lastUpdateMillis);
                    // 300000 ms is 5 minutes since the last request from any call.
                    if(currentDate.getTimeInMillis() - lastUpdateDate.getTimeInMillis()>300000){ // не чаще раза в 5 минут
                        rateTask = new LoadCurrencyRateTask(getActivity(), this);
                        if (rateTask.getStatus() == AsyncTask.Status.RUNNING) {
                            rateTask.cancel(false);
                        }
                        // The task gets the main currency and this currency as the pair to fetch.
                        rateTask.execute(mainCurrency, c);

                        // запомнить время запроса, чтобы не запрашивать курс слишком часто
                        SharedPreferences.Editor editor = sharedPref.edit();
                        // apply updates the in-memory preferences at once, so later stale
                        // currencies in this same loop read the new time and start no further
                        // request.
                        editor.putLong(PREFS_LAST_UPDATE, currentDate.getTimeInMillis());
                        editor.apply();
                    }
                }
            }
        }

            // The adapter holds usedCurrencyList itself, so a notify is enough to show the
            // removals and new rates.
            if (currencyItemAdapter != null) {
                currencyItemAdapter.notifyDataSetChanged();
            }
    }




    @Override // обработка обновленного курса
    public void onRateTaskComplete(Object o) {

        // A null result means nothing to store.
        if(o != null) {
            Currency cNew = (Currency) o;
            // Only a rate that differs from 1 is stored; a rate of exactly 1 is dropped.
            ExchangeRate rate = cNew.getExchangeRate();
            // курс, не равный стандартному значению
            if (rate.getNetRate() != 1F) {

                // The rate is stamped with the current time, so the next updateCurrencyList finds
                // it fresh and does not request it again within 20 hours.
                Calendar newRateDate = Calendar.getInstance();
                rate.setNetRateDate(rate.formatDateTime(newRateDate.getTimeInMillis()));

                MoneyDatabase moneyDb = ((FamilyBudget) getActivity().getApplication()).getMoneyDb();
                // The rate is inserted before the refresh, so updateCurrencyList reads it back
                // from the database.
                moneyDb.getExchangeRateTable().insertExchangeRate(rate);
                // если список не занят - обновить его
                if (!currencyListView.isBusy()) {
                    updateCurrencyList();
                }
                rate.selectRate();
                // вставить запись в историю
                HistoricExchangeRate historicRate = new HistoricExchangeRate();
                // The history entry uses the same time as the stored rate.
                historicRate.setDate(newRateDate.getTimeInMillis());
                historicRate.setMainCurrencyId(rate.getMainCurrencyId());
                historicRate.setCurrencyId(rate.getCurrencyId());
                historicRate.setValue(rate.getRate());
                moneyDb.getExchangeRateHistoryTable().insertRate(historicRate);
            }
        }
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(false) lets work that has already started finish without interruption.
        if (rateTask != null && rateTask.getStatus() == AsyncTask.Status.RUNNING) {
            rateTask.cancel(false);
        }
    }


    // → ключевые цвета темы
    private void setColors() {
        PreferenceTable prefTable = moneyDb.getPreferenceTable();
        String colorStr = prefTable.getString("main.color", getResources().getString(R.string.mainColor));
        // Color.parseColor throws IllegalArgumentException if the stored string is not a valid
        // color.
        mainColor = Color.parseColor(colorStr);
        backgroundColor = ContextCompat.getColor(getContext(), R.color.transparent1);
    }


    // → цвета кнопок
    private void setButtons(View recordView) {

        int mainColor = this.mainColor;
        int normalColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        int pressedColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        float background = 0.3F;

        ColoredImageButton addButton = recordView.findViewById(R.id.addButton);
        addButton.setButtonColors(mainColor, normalColor, background);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An id of 0 means no main currency is set, so the picker for more currencies is
                // not opened.
                if (mainCurrency.getId() != 0) {

                    CurrencyUnusedFragment fragment = CurrencyUnusedFragment.newInstance(mainCurrency.getId());
                    getFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, "currencyUnusedFragment")
                    .addToBackStack("currencyUnusedFragment")
                    .commit();
            } else {
                    Toast.makeText(getContext(), "Не выбрана основная валюта.", Toast.LENGTH_LONG).show();
                }


            }
        });

    }
}
