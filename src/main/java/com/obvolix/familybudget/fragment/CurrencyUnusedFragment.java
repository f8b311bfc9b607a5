/*
 * Shows a list of currencies so the user can pick one and mark it as used. The mode argument picks
 * the list: MODE_UNUSED loads the unused currencies minus the main one, and MODE_MAIN loads all
 * currencies; newInstance sets MODE_UNUSED. The host activity must implement
 * DatePickerDF.OnButtonClickListener. When the confirm menu item is chosen, the checked currency
 * is flagged as used and saved, and its id is written into the arguments bundle. That bundle is
 * then sent to the listener along with this fragment's tag.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.CurrencyItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.dialog.DatePickerDF;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.view.CurrencyListView;

import java.util.ArrayList;

public class CurrencyUnusedFragment extends Fragment
{
    public static final String TAG = "currencyUnusedFragment";
    public static final int MODE_UNUSED = 0;
    public static final int MODE_MAIN = 1;

    public static final String BUNDLE_CURRENCY_ID = "CurrencyUnusedFragment.main.currency.id";
    public static final String BUNDLE_MODE = "CurrencyUnusedFragment.mode";

    private CurrencyListView currencyListView;
    private CurrencyItemAdapter currencyItemAdapter;
    /**
     * Shared by the adapter and onOptionsItemSelected; the list's checked position indexes this
     * list directly.
     */
    private ArrayList<Currency> unusedCurrensyList;

    private DatePickerDF.OnButtonClickListener listener;

    private MoneyDatabase moneyDb;
    private Currency mainCurrency;

    public static CurrencyUnusedFragment newInstance(int mainCurrencyId)
    {
        CurrencyUnusedFragment fragment = new CurrencyUnusedFragment();

        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_CURRENCY_ID, mainCurrencyId);
        arguments.putInt(BUNDLE_MODE, MODE_UNUSED);

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * Fails early with a ClassCastException if the activity cannot receive the confirm callback.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);

        try
        {
            listener = (DatePickerDF.OnButtonClickListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Needed so the options menu callbacks below are called for this fragment.
        setHasOptionsMenu(true);
        unusedCurrensyList = new ArrayList<Currency>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_currency_unused, container, false);

        FamilyBudget app = (FamilyBudget) getActivity().getApplication();
        moneyDb = app.getMoneyDb();

        int mainCurrencyId = getArguments().getInt(BUNDLE_CURRENCY_ID, 0);
        mainCurrency = moneyDb.getCurrencyTable().getCurrency(mainCurrencyId);

        // Cleared so that recreating the view does not append a second copy of the currencies.
        unusedCurrensyList.clear();

        if (getArguments().getInt(BUNDLE_MODE) == MODE_UNUSED)
        {
            unusedCurrensyList.addAll(moneyDb.getCurrencyTable().getUnusedCurrency());

            // Removes only the first currency whose id equals the main currency's; the break stops
            // the index loop right after the removal.
            for (int a = 0; a < unusedCurrensyList.size(); a++)
            {
                Currency currency = unusedCurrensyList.get(a);

                if (currency.getId() == mainCurrency.getId())
                {
                    unusedCurrensyList.remove(currency);
                    break;
                }
            }
        }
        else if (getArguments().getInt(BUNDLE_MODE) == MODE_MAIN)
        {
            unusedCurrensyList.addAll(moneyDb.getCurrencyTable().getAllCurrency());
        }


        currencyListView = (CurrencyListView) view.findViewById(R.id.currencyList);

        currencyItemAdapter = new CurrencyItemAdapter(getActivity(), unusedCurrensyList);

        String defaultColor = getResources().getString(R.string.mainColor);
        String mainColor = moneyDb.getPreferenceTable().getString("main.color", defaultColor);

        currencyItemAdapter.setMainColor(mainColor);
        currencyListView.setAdapter(currencyItemAdapter);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);

        // Clears the activity toolbar's own menu and inflates this fragment's menu into it,
        // instead of using the menu passed in.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        Menu toolBarMenu = toolbar.getMenu();
        toolBarMenu.clear();

        toolbar.inflateMenu(R.menu.menu_unused_currency);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.add_currency_confirm_m)
        {
            // A position below 0 means nothing is checked, and the item is then consumed without
            // doing anything.
            int checkedPosition = currencyListView.getCheckedItemPosition();

            if (checkedPosition >= 0)
            {
                Currency currency = unusedCurrensyList.get(checkedPosition);

                currency.setUsing(true);
                moneyDb.getCurrencyTable().updateCurrency(currency);

                // Overwrites the main currency id in the arguments, so the listener receives the
                // chosen currency's id.
                getArguments().putInt(BUNDLE_CURRENCY_ID, currency.getId());

                listener.onPositiveButtonClick(getTag(), getArguments());
            }

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
