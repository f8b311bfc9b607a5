/*
 * Lists report operations in which synthetic header operations mark each day and carry that day's
 * income and expense totals. The constructor prepares the formatting state that getView and its
 * helpers read on every bind: sign strings, a '.'-separated two-decimal format, a date format,
 * income and expense colors, and the menu color blended with a shadow color. makeHeaders must run
 * on the list before display: it inserts a header before each day's first operation and then adds
 * the following operations' sums into it. getView picks the header or operation layout from each
 * item's view type; today decides the Today and Yesterday labels, and lastChecked decides which
 * row shows its menu, together with an icon animation start state.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;

import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// adapter for report list of operations grouped under date headers with daily sums
public class ReportFilterItemAdapter extends BaseAdapter {
    protected Context context;
    /**
     * The caller's list itself is kept, so insertions by makeHeaders and removals by removeItem
     * show in both places.
     */
    protected ArrayList<Operation> itemList; // array of operations for listView

    protected String plus = ""; // string symbol "+" for transfers and income
    protected String minus = ""; // string symbol "-" for expenses
    /**
     * The decimal separator is fixed to '.', so the output does not follow the device locale.
     */
    protected DecimalFormatSymbols decSymbol; // symbols for dec2
    /**
     * Pattern "0.00" has no grouping: 1234.5 formats as "1234.50".
     */
    protected DecimalFormat dec2; // two symbols after point
    protected SimpleDateFormat dateFormat = null;
    /**
     * Day, full month name, year and short weekday, in the default locale.
     */
    protected String datePattern = "dd MMMM yyyy, EEE";
    protected int menuColor = 0x0; // menu color for item layout menu
    /**
     * Fully transparent, so with this value the blend yields the menu color's RGB unchanged.
     */
    protected String shadowColorString = "#00000000"; // to mix overlay shadow color over menu color
    protected int shadowColor = 0; // to mix overlay shadow color over menu color
    /**
     * Reference day for the Today and Yesterday labels; it starts as the time the adapter was
     * built.
     */
    protected Calendar today;

    /**
     * Positions start at 0, so -1 matches no row and every menu stays hidden.
     */
    protected int lastChecked = -1; // position of the item whose menu is shown

    /**
     * Computed once in the constructor from menuColor and shadowColor.
     */
    protected int mixedMenuColor = 0;

    protected int colorExpense = 0; // expense color
    protected int colorIncome = 0; // income color

    public ReportFilterItemAdapter( Context context, ArrayList<Operation> list, int color) {
        this.context = context;
        this.itemList = list;
        this.plus = context.getResources().getString(R.string.symbolPlus);
        this.minus = context.getResources().getString(R.string.symbolMinus);
        this.decSymbol = new DecimalFormatSymbols();
        // Set before dec2 is built so the format picks up the '.' separator.
        decSymbol.setDecimalSeparator('.');
        this.dec2 = new DecimalFormat("0.00", decSymbol);
        this.today = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        this.menuColor = color;
        shadowColor = Color.parseColor(shadowColorString);
        mixedMenuColor = mixMenuColor(menuColor, shadowColor);

        setColors();
    }

    // this function makes mixed color for shadow over header menu color
    private int mixMenuColor(int menuColor, int shadowColor) {
        float r,g,b;
        // The shadow is blended over the menu color by its alpha, first cut to a whole percent:
        // alpha 128 gives 100*128/255 = 50, so a weight of 0.5, and menu red 200 under shadow red
        // 0 gives 100. With the default transparent shadow alpha3 is 0 and each channel keeps the
        // menu value.
        int alpha1 = 100*Color.alpha(menuColor)/255;
        int red1 = Color.red(menuColor);
        int green1 = Color.green(menuColor);
        int blue1 = Color.blue(menuColor);

        int alpha2 = (100*Color.alpha(shadowColor))/255;
        float alpha3 = alpha2/(float)100;
        int red2 = Color.red(shadowColor);
        int green2 = Color.green(shadowColor);
        int blue2 = Color.blue(shadowColor);

        r = red2*alpha3 + red1*(1-alpha3);
        g = green2*alpha3 + green1*(1-alpha3);
        b = blue2*alpha3 + blue1*(1-alpha3);

        // The float channels are truncated, and Color.rgb makes the result opaque whatever the
        // input alphas were.
        return Color.rgb((int)r,(int)g,(int)b);

    }

    private void setColors() {
        // set colors from resources for values and currency if sum less or more then zero
        this.colorExpense = ContextCompat.getColor(context, R.color.expense);
        this.colorIncome = ContextCompat.getColor(context, R.color.income);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Header rows carry the negated id of the operation they precede, so for positive ids
        // headers and operations report different stable ids.
        return itemList.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    /**
     * Removes by equals(); with no match nothing changes. No data-change notification is sent
     * here.
     */
    public void removeItem(Object object) { itemList.remove(object); }

    /**
     * Removes only the first operation with a matching id and stops; with no match the list is
     * unchanged. A positive id never matches a header, since headers carry negated ids.
     */
    public void removeItem(int itemID) {
        Operation operation;
        for(int index=0; index<itemList.size(); index++) {
            operation = itemList.get(index);
            if( operation.getId()==itemID) {
                itemList.remove(index);
                break;
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        Operation operation = (Operation) getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.report_item_composite3, parent, false);
            holder = new ViewHolder();

            holder.type = view.findViewById(R.id.type);
            holder.itemLayout = view.findViewById(R.id.itemLayout);
            holder.headerLayout = view.findViewById(R.id.headerLayout);
            holder.menu = view.findViewById(R.id.menu);
            holder.editButton = holder.menu.findViewById(R.id.edit);
            holder.bgView = view.findViewById(R.id.backgroundIconView1);
            holder.categoryField = view.findViewById(R.id.category);
            holder.menuBackground = view.findViewById(R.id.menuBackground);
            holder.dateField = view.findViewById(R.id.date);
            holder.currencyField = view.findViewById(R.id.currency);
            holder.sumField = view.findViewById(R.id.sum);
            holder.parentField = view.findViewById(R.id.parent);
            // Header-only views (date label, totals and their currencies) and the menu's category
            // button are cached here as well, so both row types can use the same holder.
            holder.dateHeader = view.findViewById(R.id.dateHeader);
            holder.incomeSum = view.findViewById(R.id.incomeSum);
            holder.incomeCurrency = view.findViewById(R.id.incomeCurrency);
            holder.expenseSum = view.findViewById(R.id.expenseSum);
            holder.expenseCurrency = view.findViewById(R.id.expenseCurrency);
            holder.categoryButton = view.findViewById(R.id.category_m);
            holder.textLayout = view.findViewById(R.id.textLayout);

            view.setTag(holder);
            selectViewType(holder, operation.getViewType());
        } else {
            view = convertView;
            // reset swipe offset of a recycled view
            view.setTranslationX(0);

            holder = (ViewHolder) view.getTag();
            // reset animation state of a recycled view
            holder.bgView.setScaleX(1);
            holder.bgView.setScaleY(1);
            holder.bgView.setAlpha(1);
            holder.sumField.setAlpha(1);
            holder.textLayout.setTranslationX(0);
            holder.currencyField.setAlpha(1);

            selectViewType(holder, operation.getViewType());
        }
        // Kept in step with the operation now shown, since the holder outlives any single binding.
        holder.id=operation.getId();
        // Stores the view now showing this operation; views are recycled, so an operation bound
        // earlier may still hold this same view.
        operation.setOperationView(view);

        if (operation.getViewType() == Operation.VIEW_TYPE_OPERATION) {
            setOperationMenu(holder, position);
            setMenuButtons(holder, operation);
            setOperationLayout(holder, operation);

        } else if (operation.getViewType() == Operation.VIEW_TYPE_HEADER) { // header
            setHeaderLayout(holder, operation);
        }

        return view;
    }

    public void setToday(Calendar calendar) {
        today.setTimeInMillis(calendar.getTimeInMillis());
    }

    public Calendar getToday() {
        return today;
    }

    /**
     * Takes effect only when rows are rebound; the matching operation row then shows its menu in
     * the animation start state.
     */
    public void setLastChecked(int lastChecked) {
        this.lastChecked = lastChecked;
    }

    // show specific layout for headers and for item of listView
    private void selectViewType(@NonNull ViewHolder holder, int viewType1) {
        // Only the two known view types change visibility; any other value leaves the recycled
        // view as it was. The menu is INVISIBLE on operation rows, keeping its space, and GONE on
        // headers.
        if (viewType1 == Operation.VIEW_TYPE_OPERATION) {

            holder.type.setText(Integer.toString(viewType1));
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.headerLayout.setVisibility(View.GONE);
            holder.menu.setVisibility(View.INVISIBLE);

        } else if (viewType1 == Operation.VIEW_TYPE_HEADER) {

            holder.type.setText(Integer.toString(viewType1));
            holder.itemLayout.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.VISIBLE);
            holder.menu.setVisibility(View.GONE);

        }
    }


    private void setOperationLayout(@NonNull ViewHolder holder, Operation operation) {

        Category category = operation.getCategory();
        Account account = operation.getAccount();

        BackgroundIconView imageView = holder.bgView;
        holder.menuBackground.setBackgroundColor(mixedMenuColor);

        // set category icon
        String resourcePackageName = context
                .getResources()
                .getResourcePackageName(R.drawable.ic_cat_mini_cooper);

        String resourceTypeName = context
                .getResources()
                .getResourceTypeName(R.drawable.ic_cat_mini_cooper);

        // Package and type names are taken from a known drawable, so getIdentifier searches the
        // app's drawables for the category's icon name; 0 means none was found and ic_cat_other is
        // used.
        int resID = context
                .getResources().getIdentifier(category.getIcon(),
                        resourceTypeName, resourcePackageName);

        imageView.setImageResource((resID == 0) ? R.drawable.ic_cat_other : resID);
        // use the category color if it has one
        if(!(category.getColorString().equals(""))) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read.
            imageView.setColor(Color.parseColor(category.getColorString()));
        } else {
            // otherwise use grey
            imageView.setColor(ContextCompat.getColor(context, R.color.grey8));
        }

        // set category name
        holder.categoryField.setText(category.getName());

        // set parent category name
        TextView parentField = holder.parentField;
        // Top-level categories get an empty text, and subcategories show their parent's name; the
        // field stays visible in both cases.
        if(category.isTop()) {
            parentField.setVisibility(View.VISIBLE);
            parentField.setText("");
        } else {
            parentField.setVisibility(View.VISIBLE);
            parentField.setText(operation.getCategory().getParentName());
        }

        // set comment
        TextView dateField = holder.dateField;
        String commentStr = operation.getComment();
        // Both branches show the comment, so an empty comment leaves a blank visible field;
        // getComment must not return null, or equals throws.
        if(commentStr.equals("")) {
            dateField.setText(operation.getComment());
            dateField.setVisibility(View.VISIBLE);
        } else {
            dateField.setVisibility(View.VISIBLE);
            dateField.setText(operation.getComment());
        }

        // Transfers are grey whatever their direction; other operations take the expense color
        // when isExpense is true and the income color otherwise.
        int mColor = colorExpense;

        if(operation.isTransferCategory()) {
            mColor = ContextCompat.getColor(context, R.color.grey8);
        } else {
            if (operation.isExpense()) {
                mColor = colorExpense;
            } else if (!operation.isExpense()) {
                mColor = colorIncome;
            }
        }

        // set currency
        TextView currencyField = holder.currencyField;
        currencyField.setText(account.getCurrencyCode());
        currencyField.setTextColor(mColor);

        // set sum
        TextView sumField = holder.sumField;
        sumField.setTextColor(mColor);

        if(operation.isExpense()) {
            // The absolute sum is formatted, prefixed with the sign string, and a trailing ".00"
            // is cut: with a minus string of "-", a sum of -12.0 shows "-12" and -12.5 shows
            // "-12.50".
            sumField.setText((minus + dec2.format(Math.abs(operation.getSum()))).
                    replaceAll(".00$", ""));
        } else if (!operation.isExpense()) {
            sumField.setText((plus + dec2.format(Math.abs(operation.getSum()))).
                    replaceAll(".00$", ""));
        }
    }


    // show the item menu only for the checked position
    private void setOperationMenu(@NonNull ViewHolder holder, int position) {
        View menu = holder.menu;

        // Clears any swipe offset a recycled menu may still carry.
        menu.setTranslationX(0);
        if (lastChecked == position) {
            menu.setVisibility(View.VISIBLE);
            // set animation parameters
            holder.bgView.setScaleX(0);
            holder.bgView.setScaleY(0);
            holder.bgView.setAlpha(0);
            holder.sumField.setAlpha(0);
            holder.currencyField.setAlpha(0);

            int offset = holder.bgView.getWidth();
            holder.textLayout.setTranslationX(-offset);
        } else {
            menu.setVisibility((View.INVISIBLE));
        }
    }

    private void setMenuButtons(@NonNull ViewHolder holder, Operation operation) {

        View menu = holder.menu;
        View editButton = holder.editButton;
        View categoryButton = holder.categoryButton;

        // For transfers the edit button turns invisible and keeps its space, while the category
        // button is removed entirely.
        if (operation.isTransferCategory()) {
            editButton.setVisibility(View.INVISIBLE);
            categoryButton.setVisibility(View.GONE);
        } else {
            editButton.setVisibility(View.VISIBLE);
            categoryButton.setVisibility(View.VISIBLE);
            Category category = operation.getCategory();
            BackgroundIconView imageView = (BackgroundIconView) categoryButton;
            // set category icon
            String resourcePackageName = context
                    .getResources()
                    .getResourcePackageName(R.drawable.ic_cat_mini_cooper);

            String resourceTypeName = context
                    .getResources()
                    .getResourceTypeName(R.drawable.ic_cat_mini_cooper);

            // Same icon lookup as the row icon: the category's icon name is searched among the
            // drawables, and ic_cat_other is used when it is not found.
            int resID = context
                    .getResources().getIdentifier(category.getIcon(),
                            resourceTypeName, resourcePackageName);

            imageView.setImageResource((resID == 0) ? R.drawable.ic_cat_other : resID);
            // Unlike the row icon, this one uses the zero color and a drawn circle border rather
            // than the category's own color.
            imageView.setColor(ContextCompat.getColor(context, R.color.zero));
            imageView.setDrawCircleBorder(true);
        }
    }


    private void setHeaderLayout(@NonNull ViewHolder holder, Operation operation) {

        TextView header = holder.dateHeader;
        Calendar currentDate = Calendar.getInstance();
        // java.sql.Date.valueOf needs a "yyyy-[m]m-[d]d" string and throws
        // IllegalArgumentException otherwise; the result is local midnight of that day.
        currentDate.setTimeInMillis(Date.valueOf(operation.getDate()).getTime());

        // compare year
        int iYear = currentDate.get(Calendar.YEAR);
        int tYear = today.get(Calendar.YEAR);

        // compare days of the year
        int iDay = currentDate.get(Calendar.DAY_OF_YEAR);
        int tDay = today.get(Calendar.DAY_OF_YEAR);

        // Cloning keeps today unchanged, and add() rolls the year back when needed, so January 1
        // gives the last day of the previous year.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // Both the year and the day of the year must match, since the same day number recurs every
        // year.
        if (iYear == tYear && iDay == tDay) {
            header.setText(context.getResources().getText(R.string.Today));
        } else if ((iYear == yesterday.get(Calendar.YEAR))
                && (iDay == yesterday.get(Calendar.DAY_OF_YEAR))) {
            header.setText(context.getResources().getText(R.string.Yesterday));
        } else {
            header.setText(dateFormat.format(currentDate.getTime()));
        }

        // A total of exactly 0 hides both the amount and its currency; this covers days that hold
        // only income or only transfers.
        if (operation.getExpenseSum() != 0) {

            // set expense sum
            TextView expenseTxt = holder.expenseSum;
            expenseTxt.setVisibility(View.VISIBLE);
            // Shown as the minus sign plus the absolute total, so the sign of the sum stored on
            // the header does not affect the display; a trailing ".00" is cut.
            expenseTxt.setText(( minus + dec2.format(Math.abs(operation.getExpenseSum()))).
                    replaceAll(".00$", ""));
            // The totals take the date label's own default text color instead of the expense or
            // income colors used on operation rows.
            expenseTxt.setTextColor(header.getTextColors().getDefaultColor());

            // set expense currency
            expenseTxt = holder.expenseCurrency;
            expenseTxt.setVisibility(View.VISIBLE);
            // The header's account is the one passed to makeHeaders, so every day's totals show
            // that account's currency.
            expenseTxt.setText(operation.getAccount().getCurrencyCode());
            expenseTxt.setTextColor(header.getTextColors().getDefaultColor());
        } else {
            holder.expenseSum.setVisibility(View.GONE);
            holder.expenseCurrency.setVisibility(View.GONE);
        }

        if (operation.getIncomeSum() != 0) {
            // set income sum
            TextView incomeTxt = holder.incomeSum;
            incomeTxt.setVisibility(View.VISIBLE);
            incomeTxt.setText(( plus + dec2.format(Math.abs(operation.getIncomeSum()))).
                    replaceAll(".00$", ""));
            incomeTxt.setTextColor(header.getTextColors().getDefaultColor());

            // set income currency
            incomeTxt = holder.incomeCurrency;
            incomeTxt.setVisibility(View.VISIBLE);
            incomeTxt.setText(operation.getAccount().getCurrencyCode());
            incomeTxt.setTextColor(header.getTextColors().getDefaultColor());
        } else {
            holder.incomeSum.setVisibility(View.GONE);
            holder.incomeCurrency.setVisibility(View.GONE);
        }
    }


    /**
     * Runs on the list in place, in two passes: it first inserts a header before each run of equal
     * dates, then adds each operation's sum to the nearest header above it. Example: [A expense 10
     * on D1, B income 5 on D1, C expense 3 on D2] becomes [header -A, A, B, header -C, C], where
     * header -A holds expense 10 and income 5. An empty list is left empty.
     */
    public void makeHeaders(ArrayList<Operation> list, Account operationAccount) {
        Operation operation;
        Operation header;

        String lastDate = "";
        for (int index = 0; index < list.size(); index++) {
            operation = list.get(index);
            if (index == 0) {
                // set header for first day in list
                lastDate = operation.getDate();

                // create and add header to list
                header = new Operation();
                // Header id is the negated id of the day's first operation, and the header takes
                // operationAccount rather than the operation's own account.
                header.setId(-operation.getId());
                header.setViewType(Operation.VIEW_TYPE_HEADER);
                header.setDate(operation.getDate());
                header.setAccount(operationAccount);
                list.add(index, header);

            } else {
                // Inserting at index moves the current operation to index + 1, so the next pass
                // sees it again; its date then equals lastDate and no second header is added.
                if(!lastDate.equals(operation.getDate())) {
                    lastDate = operation.getDate();

                    // create and add header to list
                    header = new Operation();
                    header.setId(-operation.getId());
                    header.setViewType(Operation.VIEW_TYPE_HEADER);
                    header.setDate(operation.getDate());
                    header.setAccount(operationAccount);

                    // add header to list
                    list.add(index, header);
                }
            }
        }

        // add sums of the following operations to each header
        Operation headerOperation = null;

        // The first pass always puts a header at index 0 of a non-empty list, so every operation
        // falls under some header and the null check only guards against a list that starts with
        // an operation.
        for (int index = 0; index < list.size(); index++) {
            Operation item = list.get(index) ;

            if (item.getViewType() == Operation.VIEW_TYPE_HEADER) {
                // if operation is header
                headerOperation = item;
            } else if (item.getViewType() == Operation.VIEW_TYPE_OPERATION &&
                    headerOperation != null) {
                // if operation is item - we must add it sum to header
                if (item.isExpense() && !item.isTransferCategory()) {
                    // When the passed account's id is 0, the converted sum is added; otherwise the
                    // raw sum is used.
                    if (operationAccount.getId() == 0) {
                        headerOperation.addExpenseSum(item.getConvertSum());
                    } else {
                        headerOperation.addExpenseSum(item.getSum());
                    }
                } else {
                    // income, transfers are skipped
                    if (!item.isTransferCategory()) {
                        if (operationAccount.getId() == 0) {
                            headerOperation.addIncomeSum(item.getConvertSum());
                        } else {
                            headerOperation.addIncomeSum(item.getSum());
                        }
                    }
                }
            }
        }
    }

    /**
     * Cached child views of one row, stored as the row's tag; id follows the operation last bound
     * to the row.
     */
    public static class ViewHolder {
        public int id = 0;

        TextView type;
        View itemLayout;
        View headerLayout;
        View menu;
        View editButton;
        BackgroundIconView bgView;
        TextView categoryField;
        View menuBackground;
        TextView dateField;
        TextView currencyField;
        TextView sumField;
        TextView parentField;
        TextView dateHeader;
        TextView expenseSum;
        TextView incomeSum;
        TextView expenseCurrency;
        TextView incomeCurrency;
        BackgroundIconView categoryButton;
        View textLayout;


    }
}
