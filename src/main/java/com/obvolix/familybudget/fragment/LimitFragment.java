/*
 * Lists the user's parent spending limits with the amount already spent against each, and lets the
 * user add, view or delete them. onCreateView reads accounts and limits from MoneyDatabase on the
 * main thread, links each limit to the account list and its category, and binds the list to
 * LimitItemAdapter. It then starts LoadLimitTask, which totals each limit's expense operations in
 * the background and refreshes the list after each one. The limits list instance is shared with
 * the adapter, so reloads refill it in place. Results from CreateLimitFragment and ListMenuDF
 * return through onActivityResult, keyed by the two request codes.
 */
package com.obvolix.familybudget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obvolix.familybudget.FamilyBudget;
import com.obvolix.familybudget.R;
import com.obvolix.familybudget.adapter.LimitItemAdapter;
import com.obvolix.familybudget.database.user.MoneyDatabase;
import com.obvolix.familybudget.database.user.table.CategoryTable;
import com.obvolix.familybudget.dialog.ListMenuDF;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Limit;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.ColoredImageButton;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class LimitFragment extends Fragment implements LimitItemAdapter.OnItemInnerClickListener {
    public static final String TAG = "limitFragment";

    /**
     * Argument key that remembers which row opened the more menu, because the menu result arrives
     * later in onActivityResult with no row attached.
     */
    public static final String BUNDLE_LIST_ITEM_INDEX = "list.item.index";

    public static final int REQUEST_CREATE_LIMIT = 10;
    public static final int REQUEST_MORE_MENU = 20;

    /**
     * Row menu labels from the limitMoreMenu array; onActivityResult treats choice 0 as delete and
     * 1 as open for viewing, so the array order must match.
     */
    private ArrayList<String> moreMenu;

    private View v;
    private ListView listView = null;

    private FamilyBudget application;
    private LimitItemAdapter itemAdapter = null;
    private MoneyDatabase moneyDb;

    private int mainColor = 0;

    /**
     * The same instance is handed to the adapter in setListView, so it is only ever refilled in
     * place.
     */
    private ArrayList<Limit> limits = new ArrayList<>();
    /**
     * Index 0 is always the main account built in loadAccounts, followed by the stored accounts;
     * every limit receives this whole list in setLimitObjects.
     */
    private ArrayList<Account> accounts = new ArrayList<>();

    /**
     * The current background totalling task; a new one is created for each run, because an
     * AsyncTask can be executed only once.
     */
    private LoadLimitTask loadLimitTask;

    public static LimitFragment newInstance() {
        LimitFragment fragment = new LimitFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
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
        v = inflater.inflate(R.layout.fragment_limit, container, false);
        // The order matters: the database must be set before anything reads from it, mainColor
        // before the adapter and add button use it, accounts before setLimitObjects links them,
        // and the list view before setListColors reads its divider.
        setDatabase();
        setItemMenu();
        setMainColor();
        loadAccounts();
        loadCategories();
        loadLimits();
        setLimitObjects(limits, accounts);
        setListView();
        setListColors();
        setAddButton();
        //----------------Instantiate new task for loading remaining limits----------------------
        loadLimitTask = new LoadLimitTask();
        loadLimitTask.execute();

        blockClickDispatch(v);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A task cancelled in onPause is replaced by a new one for freshly loaded limits.
        if(loadLimitTask != null && loadLimitTask.isCancelled()) {
            loadLimits();
            setLimitObjects(limits, accounts);
            itemAdapter.notifyDataSetChanged();
            loadLimitTask = new LoadLimitTask();
            loadLimitTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(loadLimitTask != null) {
            if(loadLimitTask.getStatus() == AsyncTask.Status.RUNNING) {
                // cancel(false) does not interrupt the loop; doInBackground notices at its next
                // isCancelled check, and onResume uses the cancelled state to start over.
                loadLimitTask.cancel(false);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == Activity.RESULT_OK && data != null) {
            // After a create or edit, the list is reloaded, any running task is stopped and a
            // fresh one totals the new list. Colors are reapplied because the background depends
            // on whether any limits exist.
            if(requestCode == REQUEST_CREATE_LIMIT) {
                loadLimits();
                setLimitObjects(limits, accounts);
                itemAdapter.notifyDataSetChanged();
                if(loadLimitTask != null) {
                    if(loadLimitTask.getStatus() == AsyncTask.Status.RUNNING) {
                        loadLimitTask.cancel(false);
                    }
                }
                //----------------Instantiate new task for loading remaining limits--------------
                loadLimitTask = new LoadLimitTask();
                loadLimitTask.execute();
                setListColors();
            } else if(requestCode == REQUEST_MORE_MENU) {
                // The row index was stored by onInnerClick; -1 from either lookup means there is
                // nothing valid to act on.
                int index = getArguments().getInt(BUNDLE_LIST_ITEM_INDEX, -1);
                int item = data.getIntExtra("extra.selected.item", -1);
                //index of limit item and item of selected menu
                if(index>=0 && item>=0) {
                    // The stored index is checked against the current list size before it is used.
                    if(index < limits.size()){
                        if(item == 0) { //delete limit from database
                            Limit limit = limits.get(index);
                            // The limit is deleted from the database and then passed to the
                            // adapter's removeItem so the row leaves the list without a full
                            // reload.
                            moneyDb.getLimitTable().deleteLimit(limit);
                            itemAdapter.removeItem(limit);
                        } else if (item == 1) { //start editing fragment
                            // View mode is opened with the limit's id. This fragment is its target
                            // with REQUEST_CREATE_LIMIT, so a saved change comes back through the
                            // reload branch above.
                            CreateLimitFragment createLimitFragment = CreateLimitFragment.newInstance(CreateLimitFragment.FRAGMENT_MODE_VIEW, limits.get(index).getId());
                            FragmentTransaction transaction = getFragmentManager().beginTransaction();
                            createLimitFragment.setTargetFragment(this, REQUEST_CREATE_LIMIT);
                            transaction.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                            transaction.addToBackStack("createLimitFragment");
                            transaction.add(R.id.container, createLimitFragment, "createCategoryFragment");
                            transaction.commit();
                        }
                    }
                }
            }
        }
    }

    private void setAddButton() {
        ColoredImageButton addButton = (ColoredImageButton)v.findViewById(R.id.addLimitButton);
        addButton.setButtonColors(mainColor, ContextCompat.getColor(getContext(), R.color.almost_white), 0.3f);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create mode takes id 0 and reports back with REQUEST_CREATE_LIMIT; the new
                // fragment is added over this one rather than replacing it, and the back stack
                // entry lets back return here.
                CreateLimitFragment createLimitFragment = CreateLimitFragment.newInstance(CreateLimitFragment.FRAGMENT_MODE_CREATE, 0);
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                createLimitFragment.setTargetFragment(LimitFragment.this, REQUEST_CREATE_LIMIT);
                transaction.setCustomAnimations(R.anim.activity_in, R.anim.activity_out, R.anim.abc_popup_enter, R.anim.abc_popup_exit);
                transaction.addToBackStack("createLimitFragment");
                transaction.add(R.id.container, createLimitFragment, "createCategoryFragment");
                transaction.commit();
            }
        });
    }

    private void setMainColor() {
        String color = moneyDb.getPreferenceTable().getString("main.color", getResources().getString(R.string.mainColor));
        // Color.parseColor throws IllegalArgumentException if the stored main.color string is not
        // a valid color.
        mainColor = Color.parseColor(color);
    }

    private void setDatabase() {
        // The database comes from the FamilyBudget application object, so the hosting activity
        // must belong to that application.
        application = (FamilyBudget) getActivity().getApplication();
        moneyDb = application.getMoneyDb();
    }

    private View inflateHeaderView() {
        int dividerHeight = listView.getDividerHeight();
        float pixelDensity = getResources().getDisplayMetrics().density;
        View headerView = new View(getContext());
        headerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent1));
        // A 1-pixel transparent view, so the list starts with no visible gap.
        headerView.setMinimumHeight(1);
        headerView.setMinimumWidth(1);
        return headerView;
    }

    private View inflateFooterView() {
        float pixelDensity = getResources().getDisplayMetrics().density;
        View footerView = new View(getContext());
        footerView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.transparent1));
        // Leaves 70dp of empty space below the last row, converted to pixels; at density 3.0 that
        // is 210px.
        footerView.setMinimumHeight((int)(70 * pixelDensity));
        footerView.setMinimumWidth((int)(70 * pixelDensity));
        return footerView;
    }

    @Override
    public void onInnerClick(int position, int viewId) {
        // Stored in the arguments bundle so it outlives the dialog and can be read back in
        // onActivityResult.
        getArguments().putInt(BUNDLE_LIST_ITEM_INDEX, position);
        switch (viewId) {
            case R.id.moreButton :  //open menu list
                ListMenuDF listMenuDF = ListMenuDF.newInstance(moreMenu);
                listMenuDF.setTargetFragment(this, REQUEST_MORE_MENU);
                listMenuDF.show(getFragmentManager(), "list.menu.dialog.fragment");
                break;
            // Clicks on any other inner view are ignored.
            default:
                break;
        }
    }

    private void setItemMenu() {
        moreMenu = new ArrayList<>();
        String[] items = getResources().getStringArray(R.array.limitMoreMenu);
        Collections.addAll(moreMenu, items);
    }

    private void setListColors() {
        View background = v.findViewById(R.id.background);
        int dDivider = listView.getDividerHeight();
        // A non-empty list uses the almost_white_limit shade and an empty one almost_white; the
        // background, the list and the divider all share the chosen color.
        if(limits.size() > 0) {
            int color = ContextCompat.getColor(getContext(), R.color.almost_white_limit);
            background.setBackgroundColor(color);
            listView.setBackgroundColor(color);
            ColorDrawable border = new ColorDrawable(color);
            listView.setDivider(border);
            // setDivider resets the divider height to the drawable's intrinsic height, which a
            // ColorDrawable does not have, so the height read beforehand is set again.
            listView.setDividerHeight(dDivider);
        } else {
            int color = ContextCompat.getColor(getContext(), R.color.almost_white);
            background.setBackgroundColor(color);
            listView.setBackgroundColor(color);
            ColorDrawable border = new ColorDrawable(color);
            listView.setDivider(border);
            listView.setDividerHeight(dDivider);
        }
    }
    /**
     * Adds non-selectable header and footer views to the list.
     */
    private void setListHeaderFooter() {
        listView.setHeaderDividersEnabled(false);
        //----------------SET HEADER------------------
        View header = inflateHeaderView();
        // Header and footer carry a blank Limit as data and are not selectable, so taps on them do
        // nothing; both are added before setAdapter in setListView.
        listView.addHeaderView(header, new Limit(), false);
        //----------------SET FOOTER------------------
        View footer = inflateFooterView();
        listView.addFooterView(footer, new Limit(), false);
    }

    private void setListView() {
        listView = (ListView)v.findViewById(R.id.limitList);
        itemAdapter = new LimitItemAdapter(getContext(), limits, mainColor, listView);
        itemAdapter.setInnerClickListener(this);
        itemAdapter.setDatabase(moneyDb);
        setListHeaderFooter();
        listView.setAdapter(itemAdapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
    }

    private void loadLimits() {
        // clear and addAll keep the same list instance that the adapter reads; each task works on
        // its own copy.
        limits.clear();
        // The limits are replaced in place, then reversed from the order getParentLimits returns
        // them.
        limits.addAll(moneyDb.getLimitTable().getParentLimits());
        //-------------Set limits (filter) date range------------------------
        Calendar date = Calendar.getInstance();
        for(int i=0;i<limits.size();i++) {
            // The same current time is passed to every limit's setDateRange before the task reads
            // its period start and end dates.
            limits.get(i).setDateRange(date.getTimeInMillis());
        }
        //-------------------Reverse limit list--------------------
        Collections.reverse(limits);
    }

    private void loadAccounts() {
        Account mainMoney = new Account();
        String mainMoneyTitle = getResources().getString(R.string.mainAccountName);
        mainMoney.setName(mainMoneyTitle);
        // The main account's currency comes from the main.currency.id preference, falling back to
        // id 5 when it is unset.
        int mainCurId = moneyDb.getPreferenceTable().getInt("main.currency.id", 5);
        mainMoney.setCurrency(moneyDb.getCurrencyTable().getCurrency(mainCurId));
        accounts.clear();
        accounts.add(0, mainMoney);
        accounts.addAll(moneyDb.getAccountsTable().getAll(false));
    }

    private void loadCategories() {
        ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
        for (Category category : categories)  {
            if(category.isTop()) {
                moneyDb.getCategoryTable().getChildCount(category, CategoryTable.filterExpense);
            }
        }
    }

    private void setLimitObjects(ArrayList<Limit> limitList, ArrayList<Account> accountList) {
        for(int i=0;i<limitList.size();i++) {
            Limit limit = limitList.get(i);
            // Each limit receives the whole account list and its category, looked up by full
            // category id; the task later relies on getAccount and getCategory being set here.
            limit.setAccount(accountList);
            limit.setCategory(moneyDb.getCategoryTable().get(limit.getFullCategoryId()));
        }
    }
    /**
     * class to load all the amounts spent during the time period (to achieve limitations for selected parental category)
     */
    private class LoadLimitTask extends AsyncTask<Void, Void, ArrayList<Limit>> {

        /**
         * The copy is taken when the task is constructed, so a later clear/addAll on limits does
         * not change what this run iterates. The Limit objects themselves are shared with the
         * adapter, so totals written here show up in the list.
         */
        private final ArrayList<Limit> taskLimits = new ArrayList<>(limits);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            // Runs on the main thread after each limit is totalled, so rows update one at a time.
            itemAdapter.notifyDataSetChanged();
        }

        @Override
        protected ArrayList<Limit> doInBackground(Void... voids) {
            for (int i=0;i<taskLimits.size();i++) {
                // Checked before each limit, so a cancel takes effect between limits, never
                // partway through one.
                if(isCancelled()) {
                    break;
                }
                Limit limit = taskLimits.get(i);
                String start = limit.getPeriodStartDate().toString();
                String end = limit.getPeriodEndDate().toString();
                //--------------Load all the categories and later filter them----------
                ArrayList<Category> categories = moneyDb.getCategoryTable().getAll(false);
                ArrayList<Operation> operations = new ArrayList<>();
                // A limit without an account gets an empty operation list, so nothing is added to
                // its total.
                if(limit.getAccount() != null) {
                    operations = moneyDb.getReportTable().get(start, end, limit.getAccount(), categories);
                }
                //------Remove income operations----
                removeIncomeOperations(operations);

                // Filter limit category and add operation sum to limit fact sum
                collectLimitFactSum(limit, operations);
                // Marked collected after its sums are added, even when no operation matched.
                limit.setCollected(true);
                publishProgress();
            }
            return taskLimits;
        }

        @Override
        protected void onPostExecute(ArrayList<Limit> result) {
            super.onPostExecute(result);
            // Not called for a cancelled task; AsyncTask calls onCancelled instead.
            itemAdapter.notifyDataSetChanged();
        }

        private void removeIncomeOperations(ArrayList<Operation> operations) {
            for (int index=0;index<operations.size();index++) {
                Operation op = operations.get(index);
                if(!op.isExpense()) {
                    // Stepping the index back re-examines the slot that the next element shifted
                    // into. Example: for expense, income, income, expense, index 1 is removed and
                    // drops to 0; it then returns to 1 and finds the second income there.
                    operations.remove(op);
                    index--;
                }
            }
        }

        private void collectLimitFactSum(Limit limit, ArrayList<Operation> operations) {
            // Category id 0 counts every expense and a positive id counts by category; a negative
            // id adds nothing.
            if(limit.getCategoryId() == 0) { //in this case we should count all expense sums
                collectAllCategories(limit, operations);
            } else if(limit.getCategoryId() > 0) {
                Category category = limit.getCategory();
                // A null category with a positive id falls through to the exact-match branch.
                if(category != null && category.isTop()) {  //top category
                    collectTopCategory(limit, operations);
                } else {                                    //not a top level category
                    collectCategory(limit, operations);
                }
            }
        }

        /**
         * Collects all the sums of operations during the limit period + account.
         * @param limit - limit object instance
         * @param operations - all operations related to the period and account
         */
        private void collectAllCategories(Limit limit, ArrayList<Operation> operations) {
            Account account = limit.getAccount();
            for (int i=0;i<operations.size();i++){
                Operation op = operations.get(i);
                // Account id 0 adds getConvertSum and any other account adds getSum; the other two
                // collectors follow the same rule.
                if(account.getId() == 0) {
                    limit.addFactSum(op.getConvertSum());
                } else {
                    limit.addFactSum(op.getSum());
                }
            }
        }

        /**
         * Collects sum of all operations with the same parental categories.
         * @param limit - limit object instance
         * @param operations - all operations related to the period + account
         */
        private void collectTopCategory(Limit limit, ArrayList<Operation> operations) {
            Account account = limit.getAccount();
            for (int i=0;i<operations.size();i++){
                Operation op = operations.get(i);
                // theSameParent compares the operation's category with the limit's top category,
                // so operations in categories that share its parent are counted.
                if(op.getCategory().theSameParent(limit.getCategory())) {
                    if(account.getId() == 0) {
                        limit.addFactSum(op.getConvertSum());
                    } else {
                        limit.addFactSum(op.getSum());
                    }
                }
            }
        }

        /**
         * Collects all the operations performed during the limit period and with the same category as
         * limit.
         * @param limit - limit object instance
         * @param operations - all operations related to the period + account
         */
        private void collectCategory(Limit limit, ArrayList<Operation> operations) {
            Account account = limit.getAccount();
            for (int i=0;i<operations.size();i++){
                Operation op = operations.get(i);
                //---------------Check if operation and limit category are the same---------
                if(op.getCategory().theSame(limit.getCategory())) {
                    if(account.getId() == 0) {
                        limit.addFactSum(op.getConvertSum());
                    } else {
                        limit.addFactSum(op.getSum());
                    }
                }
            }
        }
    }

    private void blockClickDispatch(View view) {
        // A clickable root consumes touches, so taps on empty areas of this screen do not reach
        // views beneath it in the container.
        view.setClickable(true);
    }

}
