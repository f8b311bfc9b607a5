/*
 * Builds a form for creating or viewing a spending limit, with lines for the amount, account,
 * category and period, plus reset and confirm buttons. onCreateView gets the database, colors and
 * limit, then draws each line from the shared limit object. In create mode each line opens a
 * dialog or a child fragment with this fragment as target. The picked value comes back through
 * onActivityResult, which writes it into the limit and redraws that line. Confirm saves the limit
 * only when its plan sum is positive, then reports back to the target fragment and pops the back
 * stack.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.dialog.BalanceDF;
import com.obvolix.familybudget.dialog.ListMenuDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Limit;
import com.obvolix.familybudget.view.BackgroundIconView;
import com.obvolix.familybudget.view.ColorSampleView;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;

public class CreateLimitFragment extends Fragment
{

    /**
     * Argument keys and values: the mode decides whether lines are clickable and buttons shown,
     * and the id selects a stored limit to load.
     */
    public static final String TAG = "createLimitFragment";
    public static final int FRAGMENT_MODE_CREATE = 0;
    public static final String BUNDLE_FRAGMENT_MODE = "fragment.mode";
    public static final int FRAGMENT_MODE_VIEW = 1;
    public static final String BUNDLE_LIMIT_ID = "limit.id";

    /**
     * Request codes tell results apart in onActivityResult; the period and reset dialogs share the
     * same dialog class and tag, so only the code separates them.
     */
    private static final int REQUEST_BALANCE = 10; //balance dialog
    private static final int REQUEST_ACCOUNT = 20; //accountFragment
    private static final int REQUEST_CATEGORY = 30; //categoryGridFragment
    private static final int REQUEST_PERIOD = 40; //list.menu.dialog.fragment
    private static final int REQUEST_RESET = 50; //list.menu.dialog.fragment

    private MoneyDatabase moneyDb;

    /**
     * Starts as a blank Limit and is replaced by the stored one in loadLimit when the id argument
     * is non-zero; every line reads from it and every result writes into it.
     */
    private Limit limit;
    /**
     * Index 0 holds the main account built in loadAccounts, followed by the accounts from the
     * database.
     */
    private ArrayList<Account> accounts;
    /**
     * Indexed by period type: position 0 is month, 4 is week.
     */
    private ArrayList<String> periods;
    private ArrayList<String> resets;
    /**
     * Maps a position in periodsVisible to a period type, e.g. position 1 maps to 4, and
     * periods.get(4) is the week label.
     */
    private ArrayList<Integer> periodIndexes;
    private ArrayList<String> periodsVisible;

    private int mainColor = 0;
    private int backgroundColor = 0;

    private View rootView;

    private float amount = 0;
    /**
     * Always formats two decimals with '.' as the separator, whatever the device locale, e.g. 12.5
     * shows as "12.50".
     */
    private DecimalFormat dec2;

    public CreateLimitFragment()
    {
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", dfs);

        limit = new Limit();
        accounts = new ArrayList<>();

        periods = new ArrayList<String>();
        periodIndexes = new ArrayList<>();
        resets = new ArrayList<>();
    }

    /**
     * A limit id of 0 leaves the blank Limit from the constructor in place, which is how a new
     * limit is started.
     */
    public static CreateLimitFragment newInstance(int fragmentMode, int limitId)
    {
        Bundle arguments = new Bundle();
        arguments.putInt(BUNDLE_FRAGMENT_MODE, fragmentMode);
        arguments.putInt(BUNDLE_LIMIT_ID, limitId);

        CreateLimitFragment fragment = new CreateLimitFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * setDatabase must run before setColors and loadLimit because both use moneyDb; loadLimit must
     * run before the line setters because they all read the limit.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_create_limit, container, false);
        // Kept so onActivityResult can redraw lines after the view has been returned.
        rootView = view;

        setDatabase();
        setColors();

        loadLimit();

        setAmountLine(view);
        setAccountLine(view);
        setCategoryLine(view);
        setPeriodLine(view);
        setButtons(view);

        // Makes the root consume touches, so clicks do not fall through to views beneath it in the
        // shared container.
        blockClickDispatch(view);

        return view;
    }

    /**
     * Called again after a balance result or a reset, which refreshes the text and replaces the
     * click listener.
     */
    public void setAmountLine(View view)
    {
        int fragmentMode = getArguments().getInt(CreateLimitFragment.BUNDLE_FRAGMENT_MODE);

        View amountLine = view.findViewById(R.id.amountLine);

        TextView amountValue = (TextView) amountLine.findViewById(R.id.amountValue);
        TextView amountHeader = (TextView) amountLine.findViewById(R.id.amountHeader);

        float amount = limit.getPlanSum();

        amountValue.setText(dec2.format(amount));

        if (fragmentMode == CreateLimitFragment.FRAGMENT_MODE_CREATE)
        {
            amountLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    String sumName = getResources().getString(R.string.AmountHeaderLimit);
                    BalanceDF balanceDF = BalanceDF.newInstance(sumName);
                    // Writes the current plan sum into the bundle that newInstance created, so the
                    // dialog opens with that value and returns its result under the same key.
                    Bundle args = balanceDF.getArguments();
                    args.putFloat("BalanceDF.balance", limit.getPlanSum());

                    balanceDF.setTargetFragment(CreateLimitFragment.this, REQUEST_BALANCE);
                    balanceDF.show(getFragmentManager(), "balanceDF");
                }
            });
        }
        else
        {
            // In view mode the line stays visible but ignores clicks.
            amountLine.setEnabled(false);
        }
    }

    /**
     * Reloads the account list on every call, then shows the name, currency and color of the
     * account whose id equals the limit's account id.
     */
    public void setAccountLine(View view)
    {
        loadAccounts();

        View accountLine = view.findViewById(R.id.accountLine);
        int fragmentMode = getArguments().getInt(BUNDLE_FRAGMENT_MODE);

        if (fragmentMode == CreateLimitFragment.FRAGMENT_MODE_CREATE)
        {
            accountLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    AccountsFragment accountsFragment = AccountsFragment.newInstance();
                    accountsFragment.setTargetFragment(CreateLimitFragment.this, REQUEST_ACCOUNT);
                    // Passes the current account id so the account list can start from the
                    // existing choice.
                    accountsFragment.getArguments().putInt("account.id", limit.getAccountId());

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                    transaction.addToBackStack("accountsFragments");
                    transaction.add(R.id.container, accountsFragment, "accountsFragments");
                    transaction.commit();
                }
            });
        }
        else
        {
            accountLine.setEnabled(false);
        }

        ColorSampleView colorSample = (ColorSampleView) view.findViewById(R.id.colorSample);
        colorSample.setBackgroundMargin(8);

        TextView accountHeader = (TextView) accountLine.findViewById(R.id.accountHeader);
        TextView accountCurrency = (TextView) accountLine.findViewById(R.id.accountCurrency);

        // If no account matches, the header, currency and color keep whatever they showed before.
        for(int a = 0; a < accounts.size(); a++)
        {
            Account account = accounts.get(a);

            if(limit.getAccountId() == account.getId())
            {
                accountHeader.setText(account.getName());
                accountCurrency.setText(account.getCurrencyCode());

                colorSample.setColor(Color.parseColor(account.getColor()));

                // An account id of 0 hides the color sample.
                if(limit.getAccountId() == 0)
                {
                    colorSample.setVisibility(View.GONE);
                }
                else
                {
                    colorSample.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * A category id of 0 means no category: placeholder text is shown, the icon is hidden and the
     * count is set INVISIBLE, so it keeps its layout space.
     */
    public void setCategoryLine(View view)
    {
        View categoryLine = view.findViewById(R.id.categoryLine);
        int fragmentMode = getArguments().getInt(CreateLimitFragment.BUNDLE_FRAGMENT_MODE);

        if (fragmentMode == CreateLimitFragment.FRAGMENT_MODE_CREATE)
        {
            categoryLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    CategoryGridFragment categoryGridFragment = CategoryGridFragment.newInstance();
                    categoryGridFragment.setTargetFragment(CreateLimitFragment.this, REQUEST_CATEGORY);
                    ReportFragment.putToolbarTitles(getActivity(), categoryGridFragment.getArguments());

                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    transaction.setCustomAnimations(R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                    transaction.addToBackStack("categoryGridFragment");
                    transaction.add(R.id.container, categoryGridFragment, "categoryGridFragment");
                    transaction.commit();
                }
            });
        }
        else
        {
            categoryLine.setEnabled(false);
        }

        TextView categoryName = (TextView) categoryLine.findViewById(R.id.categoryName);
        TextView categoryCount = (TextView) categoryLine.findViewById(R.id.categoryCount);

        BackgroundIconView categoryIcon = (BackgroundIconView) categoryLine.findViewById(R.id.categoryIcon);

        if (limit.getCategoryId() == 0)
        {
            categoryName.setText(getResources().getString(R.string.CategoryHeaderLimit));
            categoryIcon.setVisibility(View.GONE);
            categoryCount.setVisibility(View.INVISIBLE);
        }
        else
        {
            Category selectedCategory;

            // Looks up the chosen category by its full id, then its parent by the full parent id;
            // the icon and color come from that parent.
            selectedCategory = moneyDb.getCategoryTable().get(limit.getFullCategoryId());

            // Its return value is discarded; it runs before selectedCategory.getChildCount() is
            // read below, so keep that order.
            moneyDb.getCategoryTable().getChildCount(selectedCategory, CategoryTable.filterExpense);

            Category topParent;

            topParent = moneyDb.getCategoryTable().get(selectedCategory.getFullParentId());

            // Uses the package and type of a known drawable so the parent's icon name can be
            // resolved to a drawable id through getIdentifier.
            String resPackage = getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
            String resType = getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);

            categoryIcon.setImageResource(getResources().getIdentifier(topParent.getIcon(), resType, resPackage));
            categoryName.setText(selectedCategory.getName());

            // An empty color string falls back to the grey #777777.
            if (!topParent.getColorString().equals(""))
            {
                categoryIcon.setColor(Color.parseColor(topParent.getColorString()));
            }
            else
            {
                categoryIcon.setColor(Color.parseColor("#777777"));
            }

            categoryIcon.setVisibility(View.VISIBLE);

            if (selectedCategory.getChildCount() > 0)
            {
                categoryCount.setVisibility(View.VISIBLE);
                // For example, 3 children show as "(3)".
                categoryCount.setText("(" + Integer.toString(selectedCategory.getChildCount()) + ")");
            }
            else
            {
                categoryCount.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds the period lists on every call, then shows the label indexed by the limit's period
     * type, which must be in 0 to 4 or periods.get throws.
     */
    public void setPeriodLine(View view)
    {
        setPeriodList();

        View periodLine = view.findViewById(R.id.periodLine);
        int fragmentMode = getArguments().getInt(CreateLimitFragment.BUNDLE_FRAGMENT_MODE);

        if (fragmentMode == CreateLimitFragment.FRAGMENT_MODE_CREATE)
        {
            periodLine.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The dialog lists only periodsVisible (month and week); the position it
                    // returns is mapped through periodIndexes in onActivityResult.
                    ListMenuDF listMenuDF = ListMenuDF.newInstance(periodsVisible);
                    listMenuDF.setTargetFragment(CreateLimitFragment.this, REQUEST_PERIOD);
                    listMenuDF.show(getFragmentManager(), "list.menu.dialog.fragment");
                }
            });
        }
        else
        {
            periodLine.setEnabled(false);
        }

        int selectedIndex = limit.getPeriodType();

        TextView periodValue = (TextView) periodLine.findViewById(R.id.periodValue);

        periodValue.setText(periods.get(selectedIndex));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A result is applied only when it is RESULT_OK and has data; other results are ignored.
        int accountId = 0;

        if (resultCode == Activity.RESULT_OK && data != null)
        {
            if (requestCode == REQUEST_BALANCE)
            {
                float amount = data.getFloatExtra("BalanceDF.balance", 0);
                limit.setPlanSum(amount);

                setAmountLine(rootView);
            }
            else if (requestCode == REQUEST_ACCOUNT)
            {
                // Defaults to 1 when the extra is missing.
                accountId = data.getIntExtra("extra.account.id", 1);
                limit.setAccountId(accountId);

                setAccountLine(rootView);
            }
            else if (requestCode == REQUEST_CATEGORY)
            {
                String fullCategoryId = data.getStringExtra("extra.full.category.id");
                Category newCategory = moneyDb.getCategoryTable().get(fullCategoryId);

                limit.setCategory(newCategory);
                setCategoryLine(rootView);
            }
            else if (requestCode == REQUEST_PERIOD)
            {
                // Position to period type, e.g. position 1 becomes type 4 (week), which
                // setPeriodLine then shows as periods.get(4).
                int selectedPeriod = data.getIntExtra("extra.selected.item", 0);

                int selectedIndex = periodIndexes.get(selectedPeriod);

                limit.setPeriodType(selectedIndex);

                setPeriodLine(rootView);

            }
            else if (requestCode == REQUEST_RESET)
            {
                // The reset list position picks what to clear: 0 clears all fields, 1 the amount,
                // 2 the account, 3 the category id and category db string, and 4 sets the period
                // back to type 0.
                int selectedPeriod = data.getIntExtra("extra.selected.item", 0);

                if(selectedPeriod == 0)
                {
                    limit.setPlanSum(0);
                    limit.setAccountId(0);
                    limit.setCategoryId(0);
                    limit.setCategoryDb("");
                    limit.setPeriodType(0);
                }
                else if(selectedPeriod == 1)
                {
                    limit.setPlanSum(0);
                }
                else if(selectedPeriod == 2)
                {
                    limit.setAccountId(0);
                }
                else if(selectedPeriod == 3)
                {
                    limit.setCategoryId(0);
                    limit.setCategoryDb("");
                }
                else if(selectedPeriod == 4)
                {
                    limit.setPeriodType(0);
                }

                // All four lines are redrawn whichever field was reset.
                setAmountLine(rootView);
                setAccountLine(rootView);
                setCategoryLine(rootView);
                setPeriodLine(rootView);
            }
        }
    }

    /**
     * Gets the MoneyDatabase from the FamilyBudget application object.
     */
    private void setDatabase()
    {
        FamilyBudget app = (FamilyBudget) getActivity().getApplication();
        moneyDb = app.getMoneyDb();
    }

    private void loadAccounts()
    {
        // Cleared first because setAccountLine calls this again after each account result, and
        // entries would otherwise be duplicated.
        accounts.clear();

        Account mainAccount = new Account();

        String mainAccountTitle = getResources().getString(R.string.mainAccountName);
        mainAccount.setName(mainAccountTitle);

        // The main account's currency comes from the "main.currency.id" preference, with 5 as the
        // fallback id.
        int mainCurrencyId = moneyDb.getPreferenceTable().getInt("main.currency.id", 5);
        mainAccount.setCurrency(moneyDb.getCurrencyTable().getCurrency(mainCurrencyId));

        accounts.add(0, mainAccount);

        ArrayList<Account> dbAccounts = moneyDb.getAccountsTable().getAll(false);
        accounts.addAll(dbAccounts);
    }

    public void setPeriodList()
    {
        // The order of periods must match period types 0 to 4, because setPeriodLine indexes it
        // with getPeriodType().
        periods = new ArrayList<>();
        String item = "";

        item = getString(R.string.month);
        periods.add(item);

        item = getString(R.string.weeks4);
        periods.add(item);

        item = getString(R.string.weeks3);
        periods.add(item);

        item = getString(R.string.weeks2);
        periods.add(item);

        item = getString(R.string.week);
        periods.add(item);


        periodIndexes = new ArrayList<>();
        periodIndexes.add(0);
        periodIndexes.add(4);
        periodIndexes.add(1);
        periodIndexes.add(2);
        periodIndexes.add(3);


        periodsVisible = new ArrayList<>();

        item = getString(R.string.month);
        periodsVisible.add(item);
        item = getString(R.string.week);
        periodsVisible.add(item);
    }

    /*
    Set Buttons
     */
    private void setButtons(View view)
    {
        setResetList();

        ColoredImageButton resetButton = (ColoredImageButton) view.findViewById(R.id.resetButton);
        // The reset button gets a light background, and the confirm button is filled with the main
        // color from setColors, so setColors must run first.
        resetButton.setButtonColors(backgroundColor, ContextCompat.getColor(getContext(), R.color.divider_grey), .5f);
        resetButton.setImageColor(mainColor);
        resetButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ListMenuDF listMenuDF = ListMenuDF.newInstance(resets);
                listMenuDF.setTargetFragment(CreateLimitFragment.this, REQUEST_RESET);
                listMenuDF.show(getFragmentManager(), "list.menu.dialog.fragment");
            }
        });

        ColoredImageButton confirmButton = (ColoredImageButton) view.findViewById(R.id.confirmButton);
        confirmButton.setButtonColors(mainColor, ContextCompat.getColor(getContext(), R.color.almost_white), .3f);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A plan sum of zero or less is refused with a toast, and nothing is saved.
                if (limit.getPlanSum() > 0)
                {
                    Calendar calendar = Calendar.getInstance();

                    // Stamps the limit's date range with the current time before inserting it as a
                    // parent limit.
                    limit.setDateRange(calendar.getTimeInMillis());

                    moneyDb.getLimitTable().insertParentLimit(limit);

                    Intent intent = new Intent();
                    // Calls the target fragment's onActivityResult directly with this fragment's
                    // request code and an empty intent, so the caller must have set a target
                    // fragment.
                    getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                    getFragmentManager().popBackStack();
                }
                else
                {
                    String toastText = getString(R.string.toastLimitPlanSum);
                    Toast.makeText(getContext(), toastText, Toast.LENGTH_LONG).show();
                }
            }
        });

        // In view mode both buttons are made INVISIBLE, which keeps their layout space; their
        // listeners are still attached.
        if(getArguments().getInt(BUNDLE_FRAGMENT_MODE) == FRAGMENT_MODE_VIEW)
        {
            resetButton.setVisibility(View.INVISIBLE);
            confirmButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            resetButton.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The main color comes from the "main.color" preference, falling back to the resource string,
     * and is parsed into a color int.
     */
    private void setColors()
    {
        String defaultColor = getResources().getString(R.string.mainColor);
        String color = moneyDb.getPreferenceTable().getString("main.color", defaultColor);
        mainColor = Color.parseColor(color);

        backgroundColor = ContextCompat.getColor(getContext(), R.color.transparent1);
    }

    /**
     * Copies the limitReset string array into resets; its order fixes the positions handled in the
     * REQUEST_RESET branch.
     */
    private void setResetList()
    {
        String month;
        resets = new ArrayList<>();
        String[] resetNames = getResources().getStringArray(R.array.limitReset);

        for(int a = 0; a < resetNames.length; a++)
        {
            month = resetNames[a];
            resets.add(month);
        }

    }

    private void loadLimit()
    {
        int limitId = getArguments().getInt(BUNDLE_LIMIT_ID, 0);

        if(limitId != 0)
        {
            limit = moneyDb.getLimitTable().getLimit(limitId);
        }

    }

    private void blockClickDispatch(View view)
    {
        view.setClickable(true);
    }
}
