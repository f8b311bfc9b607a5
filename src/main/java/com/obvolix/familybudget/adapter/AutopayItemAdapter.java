/*
 * Binds autopay operations to list rows whose child views are cached in a ViewHolder. For each
 * row, getView resets the recycled view and stores it on the operation. It then fills the
 * operation section (category icon and color, parent name, account, signed amount in expense or
 * income color) and the period section (weekly or monthly plus the selected days). Last, it shows
 * the menu only on the row at lastChecked. The menu background is blended once in the constructor,
 * and item ids are the autopay ids, reported as stable.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Autopay;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.view.BackgroundIconView;

import java.text.DateFormatSymbols;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Adapter for the autopay list item.
 */

public class AutopayItemAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList<Autopay> itemList;
    protected DecimalFormatSymbols decSymbol;
    protected DecimalFormat dec2;

    protected String plus = "";
    protected String minus = "";
    protected SimpleDateFormat dateFormat = null;
    protected String datePattern = "dd MMMM yyyy, EEE";
    /**
     * The date treated as today; setToday overwrites its time rather than replacing the instance.
     */
    protected Calendar today;

    protected int menuColor = 0;
    protected String shadowColorString = "#00000000"; // fully transparent color
    protected int shadowColor = 0;
    protected int lastChecked = -1; // for distinguish which row should display menu
    /**
     * Menu color blended with shadowColor once in the constructor; with the transparent shadow it
     * is menuColor's RGB made opaque, for example 0x80336699 becomes 0xFF336699.
     */
    protected int mixedMenuColor = 0;

    protected int colorExpense = 0;
    protected int colorIncome = 0;

    private ArrayList<String> weekNames = null;

    public AutopayItemAdapter(Context context, ArrayList<Autopay> itemList, int menuColor) {
        this.context = context;
        this.itemList = itemList;
        this.plus = context.getResources().getString(R.string.symbolPlus);
        this.minus = context.getResources().getString(R.string.symbolMinus);

        decSymbol = new DecimalFormatSymbols();
        // Forces '.' as the decimal separator regardless of locale; the pattern has no grouping,
        // so 1234.5 formats as "1234.50".
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        this.today = Calendar.getInstance();
        this.dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());

        this.menuColor = menuColor;
        shadowColor = Color.parseColor(shadowColorString);
        // Needs menuColor and shadowColor assigned above before blending.
        mixedMenuColor = mixMenuColor(this.menuColor, shadowColor);

        setColors();
    }

    /**
     * Lays the second color over the first by the second color's alpha and returns an opaque
     * color. Alpha is first cut to a whole percent by integer division: alpha 128 gives 12800 /
     * 255 = 50, so a1 = 0.5, and red 0 over red 200 yields 0 * 0.5 + 200 * 0.5 = 100. Alpha 0
     * leaves the first color's channels unchanged.
     */
    private int mixMenuColor(int backgroundColor, int textColor) {
        int a0 = Color.alpha(backgroundColor) * 100 / 255;
        int r0 = Color.red(backgroundColor);
        int g0 = Color.green(backgroundColor);
        int b0 = Color.blue(backgroundColor);
        float a1 = (float) (Color.alpha(textColor) * 100 / 255) / 100;
        int r1 = Color.red(textColor);
        int g1 = Color.green(textColor);
        int b1 = Color.blue(textColor);
        int r = (int) (r1 * a1 + r0 * (1 - a1));
        int g = (int) (g1 * a1 + g0 * (1 - a1));
        int b = (int) (b1 * a1 + b0 * (1 - a1));
        return Color.rgb(r, g, b);
    }

    private void setColors() {
        colorExpense = ContextCompat.getColor(context, R.color.expense);
        colorIncome = ContextCompat.getColor(context, R.color.income);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }


    /**
     * Removes by equality without notifying; the caller must call notifyDataSetChanged for the
     * list to redraw.
     */
    public void removeItem(Object o) {
        itemList.remove(o);
    }

    @Override
    public long getItemId(int position) {
        // Returns the autopay id, so ids stay tied to operations when positions shift, as
        // hasStableIds promises.
        return itemList.get(position).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Autopay item = itemList.get(position);
        ViewHolder holder;

        // First use of this row: inflate against parent for layout params without attaching, look
        // up each child view once and keep them in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.autopay_item, parent, false);
            holder = new ViewHolder();
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.itemLayout = convertView.findViewById(R.id.itemLayout);
            holder.headerLayout = convertView.findViewById(R.id.headerLayout);
            holder.menu = convertView.findViewById(R.id.menu);
            holder.editButton = holder.menu.findViewById(R.id.edit);
            holder.bgView = (BackgroundIconView) convertView.findViewById(R.id.backgroundIconView1);
            holder.categoryField = (TextView) convertView.findViewById(R.id.category);
            holder.menuBackground = convertView.findViewById(R.id.menuBackground);
            holder.dateField = (TextView) convertView.findViewById(R.id.date);
            holder.currencyField = (TextView) convertView.findViewById(R.id.currency);
            holder.sumField = (TextView) convertView.findViewById(R.id.sum);
            holder.parentField = (TextView) convertView.findViewById(R.id.parent);
            holder.dateHeader = (TextView) convertView.findViewById(R.id.dateHeader);
            holder.incomeSum = (TextView) convertView.findViewById(R.id.incomeSum);
            holder.incomeCurrency = (TextView) convertView.findViewById(R.id.incomeCurrency);
            holder.expenseSum = (TextView) convertView.findViewById(R.id.expenseSum);
            holder.expenseCurrency = (TextView) convertView.findViewById(R.id.expenseCurrency);
            holder.period = (TextView) convertView.findViewById(R.id.period);
            holder.days = (TextView) convertView.findViewById(R.id.days);
            convertView.setTag(holder);
            selectViewType(holder, 0);
        } else {
            // A recycled row may still carry a horizontal offset; it is reset to 0 before reuse.
            convertView.setTranslationX(0);
            holder = (ViewHolder) convertView.getTag();
            // Both branches select type 0, which shows the item layout and hides the menu until
            // setAutopayMenu decides.
            selectViewType(holder, 0);
        }
        // The operation keeps a reference to the row currently showing it, which changes as rows
        // are recycled.
        item.setConvertView(convertView);
        holder.id = item.getId();
        setOperationLayout(holder, item);
        setPeriodLayout(holder, item);
        // Runs last so the menu visibility set here overrides the INVISIBLE set by selectViewType.
        setAutopayMenu(holder, position);
        return convertView;
    }

    /**
     * Set the date used as today.
     */
    public void setToday(Calendar today) {
        // Copies only the time in milliseconds, so later changes to the caller's calendar do not
        // reach this adapter.
        this.today.setTimeInMillis(today.getTimeInMillis());
    }

    public Calendar getToday() {
        // Returns the internal instance; changing it changes the adapter's today.
        return today;
    }

    /**
     * Position whose row shows the menu; -1 matches no position, so all menus stay hidden.
     */
    public void setLastChecked(int i) {
        lastChecked = i;
    }

    /**
     * Select what widgets of item should be visible to represent.
     *
     * @param viewType 0 - the view for item list element,
     *                 1 - the header for item with only date
     */
    private void selectViewType(ViewHolder holder, int viewType) {
        if (viewType == 0) {
            // Records the chosen type as text in the row's type field.
            holder.type.setText(Integer.toString(viewType));
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.menu.setVisibility(View.INVISIBLE);
        } else if (viewType == 1) {
            holder.type.setText(Integer.toString(viewType));
            holder.itemLayout.setVisibility(View.GONE);
            holder.menu.setVisibility(View.GONE);
        }
    }

    /**
     * Set the layout for autopay operation.
     */
    private void setOperationLayout(ViewHolder holder, Autopay operation) {
        Category category = operation.getCategory();
        Account account = operation.getAccount();
        BackgroundIconView bgView = holder.bgView;
        holder.menuBackground.setBackgroundColor(mixedMenuColor);

        // Package and type names come from a known drawable, so the icon name resolves as a
        // drawable of this app; getIdentifier returns 0 for an unknown name, and ic_cat_other is
        // used instead.
        String packageString = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String typeString = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        int resId = context.getResources().getIdentifier(category.getIcon(), typeString, packageString);
        resId = resId != 0 ? resId : R.drawable.ic_cat_other;
        bgView.setImageResource(resId);
        // An empty color string falls back to grey; any other string must be parseable by
        // Color.parseColor or it throws IllegalArgumentException.
        if (!category.getColorString().equals("")) {
            bgView.setColor(Color.parseColor(category.getColorString()));
        } else {
            bgView.setColor(ContextCompat.getColor(context, R.color.grey8));
        }

        TextView categoryField = holder.categoryField;
        categoryField.setText(category.getName());

        TextView parentField = holder.parentField;
        // Both branches keep the field visible; top-level categories get empty text, so a recycled
        // row does not keep an earlier parent name.
        if (category.isTop()) {
            parentField.setVisibility(View.VISIBLE);
            parentField.setText("");
        } else {
            parentField.setVisibility(View.VISIBLE);
            parentField.setText(category.getParentName());
        }

        TextView dateField = holder.dateField;

        String accountString = context.getString(R.string.accountHint) + " " + account.getName();
        dateField.setText(accountString);

        dateField.setVisibility(View.VISIBLE);
        // Expense color is the default, so a zero sum also shows in the expense color; only a
        // positive sum uses the income color.
        int color = colorExpense;
        if(operation.getSum() < 0) {
            color = colorExpense;
        } else if(operation.getSum() > 0) {
            color = colorIncome;
        }
        TextView currencyField = holder.currencyField;
        currencyField.setText(account.getCurrencyCode());
        currencyField.setTextColor(color);
        TextView sumField = holder.sumField;
        sumField.setTextColor(color);
        if(operation.getSum() < 0) {
            // The sign comes from the plus or minus resource and the absolute value from dec2; a
            // trailing ".00" is stripped, so -12 shows as minus + "12" while -12.5 stays minus +
            // "12.50".
            sumField.setText((minus + dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$", ""));
        } else if(operation.getSum() > 0) {
            sumField.setText((plus + dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$",""));
        } else {
            sumField.setText(dec2.format(Math.abs(operation.getSum())).replaceAll(".00$", ""));
        }
    }

    /**
     * Set layout for autopay menu.
     */
    private void setAutopayMenu(ViewHolder holder, int position) {
        View menu = holder.menu;
        // Clears any horizontal offset on the menu before choosing its visibility.
        menu.setTranslationX(0);
        if (lastChecked == position) {
            menu.setVisibility(View.VISIBLE);
        } else {
            menu.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Set the layout with period and days.
     */
    private void setPeriodLayout(ViewHolder holder, Autopay operation) {
        String periodHint;
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        // Only weekly and monthly periods write text here; both pass the locale's short weekday
        // names to printDays, and the monthly form appends the day hint.
        if(operation.getPeriod() == Autopay.PERIOD_WEEK) {
            periodHint = context.getString(R.string.periodHint) + " " + context.getString(R.string.weekly);
            holder.period.setText(periodHint);
            holder.days.setText(operation.printDays(symbols.getShortWeekdays()));
        } else if(operation.getPeriod() == Autopay.PERIOD_MONTH) {
            periodHint = context.getString(R.string.periodHint) + " " + context.getString(R.string.monthly);
            holder.period.setText(periodHint);
            holder.days.setText(operation.printDays(symbols.getShortWeekdays()) + " " +
                    context.getString(R.string.dayHint));
        }

    }

    /*
     * To reduce the number of findViewById() calls.
     */
    private static class ViewHolder {
        int id = 0; // id of Autopay operation
        TextView type;
        View itemLayout;
        View headerLayout;
        View menu;
        View editButton;
        View menuBackground;
        BackgroundIconView bgView;
        TextView categoryField;
        TextView dateField;
        TextView currencyField;
        TextView sumField;
        TextView parentField;
        TextView dateHeader;
        TextView incomeSum;
        TextView incomeCurrency;
        TextView expenseSum;
        TextView expenseCurrency;
        TextView period;
        TextView days;
    }
}
