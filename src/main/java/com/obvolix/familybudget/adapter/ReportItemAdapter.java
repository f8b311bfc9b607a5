/*
 * Turns a list of operations into report rows. Each row shows the category icon and name, a date
 * labelled Today, Yesterday or formatted, the account's currency code and a signed amount coloured
 * as expense or income. The row background is menuColor blended with a shadow colour. The number
 * and date formatters, the sign strings and the reference day are prepared once in the constructor
 * and shared by every getView call, and rows are reused through convertView.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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

public class ReportItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Operation> itemList;

    private String plus = "";
    private String minus = "";
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;
    private Calendar today;
    private SimpleDateFormat dateFormat = null;
    private String datePattern = "dd.MM.yyyy, EEE";
    private int menuColor = 0;
    private String shadowColorString = "#00000000";
    private int shadowColor = 0;

    public ReportItemAdapter(Context context, ArrayList<Operation> itemList, int menuColor) {
        super();
        this.context = context;
        this.itemList = itemList;
        plus = context.getResources().getString(R.string.symbolPlus);
        minus = context.getResources().getString(R.string.symbolMinus);
        decSymbol = new DecimalFormatSymbols();
        // Forcing '.' as the separator makes "0.00" give output such as "12.50" in any locale.
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);
        // This is taken once, so Today and Yesterday are judged against the day the adapter was
        // created.
        today = Calendar.getInstance();
        datePattern = "dd.MM.yyyy, EEE";
        dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
        this.menuColor = menuColor;
        // The shadow string parses to a colour with alpha 0, so the blend in getView leaves
        // menuColor's RGB unchanged.
        this.shadowColor = Color.parseColor(this.shadowColorString);
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Removes the item from the list shared with the caller without notifying, so the rows change
     * only after notifyDataSetChanged.
     */
    public void removeItem(Object o) {
        itemList.remove(o);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView;

        Operation operation = itemList.get(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            itemView = inflater.inflate(R.layout.report_item, parent,
                    false);
        } else {
            // A recycled row is set visible again, so a row hidden earlier shows when it is
            // reused.
            itemView = convertView;
            itemView.setVisibility(View.VISIBLE);
        }

        // Чистовая прорисовка

        // Вываливаем иконку и название категории
        BackgroundIconView categoryIcon = ((BackgroundIconView) itemView.findViewById(R.id.backgroundIconView1));
        TextView categoryName = ((TextView) itemView.findViewById(R.id.category));

        Category category = operation.getCategory();
        Account account = operation.getAccount();

        // красим меню в цвета, полученные из вьюхи-источника
        View menuBackground = itemView.findViewById(R.id.menuBackground);

        int alpha1 = Color.alpha(this.menuColor) * 100 / 255;
        int red1 = Color.red(this.menuColor);
        int green1 = Color.green(this.menuColor);
        int blue1 = Color.blue(this.menuColor);

        int alpha2 = Color.alpha(this.shadowColor) * 100 / 255;
        int red2 = Color.red(this.shadowColor);
        int green2 = Color.green(this.shadowColor);
        int blue2 = Color.blue(this.shadowColor);

        // The blend is weighted by the shadow alpha as a fraction. With shadow alpha 0, k2 = 0 and
        // n1 = 1, so a menu red of 200 stays 200. menuColor's own alpha is ignored, and Color.rgb
        // yields an opaque colour.
        float k2 = (float) alpha2 / 100;
        float n1 = 1 - k2;
        int red = (int) (red1 * n1 + red2 * k2);
        int green = (int) (green1 * n1 + green2 * k2);
        int blue = (int) (blue1 * n1 + blue2 * k2);
        menuBackground.setBackgroundColor(Color.rgb(red, green, blue));

        String pack = context.getResources().getResourcePackageName(R.drawable.ic_cat_mini_cooper);
        String type = context.getResources().getResourceTypeName(R.drawable.ic_cat_mini_cooper);
        // getIdentifier resolves the category's icon name in the package and type of a known
        // drawable. An unknown name returns 0, and the generic ic_cat_other icon is used instead.
        int resId = context.getResources().getIdentifier(category.getIcon(), type, pack);
        categoryIcon.setImageResource(resId == 0 ? R.drawable.ic_cat_other : resId);
        // An empty colour string falls back to grey. Any other string must be a colour
        // Color.parseColor accepts, or it throws IllegalArgumentException.
        if (!category.getColorString().equals("")){
            categoryIcon.setColor(Color.parseColor(category.getColorString()));
        } else {
            categoryIcon.setColor(Color.parseColor("#888888"));
        }
        categoryName.setText(category.getName());

        // Выводим дату
        TextView dateView = ((TextView) itemView.findViewById(R.id.date));

        Calendar tmpDate = Calendar.getInstance();
        // The date is read through java.sql.Date.valueOf and compared with today by year and day
        // of year.
        tmpDate.setTimeInMillis(Date.valueOf(operation.getDate()).getTime());
        int year1 = tmpDate.get(Calendar.YEAR);
        int year2 = today.get(Calendar.YEAR);
        int day1 = tmpDate.get(Calendar.DAY_OF_YEAR);
        int day2 = today.get(Calendar.DAY_OF_YEAR);

        // Subtracting a day from a clone leaves today intact. On the first day of a year,
        // yesterday falls in the previous year, which is why the year is compared too.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        if (year1 == year2 && day1 == day2) {
            // если сегодня
            dateView.setText(context.getResources().getText(R.string.Today));
        } else if (year1 == yesterday.get(Calendar.YEAR) && day1 == yesterday.get(Calendar.DAY_OF_YEAR)) {
            // если вчера
            dateView.setText(context.getResources().getText(R.string.Yesterday));
        } else {
            dateView.setText(dateFormat.format(tmpDate.getTime()));
        }

        // Выводим код валюты счёта операции
        TextView currency = ((TextView) itemView.findViewById(R.id.currency));

        // The currency code is coloured like the sum: the expense colour for expenses, the income
        // colour otherwise.
        currency.setText(account.getCurrencyCode());
        // если расход - красный
        if (operation.isExpense()){
            currency.setTextColor(context.getResources().getColor(R.color.expense));
        } else {
            if (!operation.isExpense()){
                currency.setTextColor(context.getResources().getColor(R.color.income));
            }
        }

        // Выводим сумму
        TextView sum = ((TextView) itemView.findViewById(R.id.sum));
        if (operation.isExpense()){
            // The absolute sum gets two decimals, the sign symbol comes from resources, and a
            // trailing ".00" is stripped. An expense of -20 shows as the minus symbol and "20",
            // while -12.5 keeps "12.50".
            sum.setText((this.minus+dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$", ""));
            sum.setTextColor(context.getResources().getColor(R.color.expense));
        } else {
            if (!operation.isExpense()){
                // если доход - зеленый
                sum.setText((this.plus+dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$", ""));
                sum.setTextColor(context.getResources().getColor(R.color.income));
            }
        }

        return itemView;
    }
}
