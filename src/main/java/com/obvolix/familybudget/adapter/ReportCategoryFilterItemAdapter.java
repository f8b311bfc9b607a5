/*
 * Binds report rows for an operation list in which header operations mark the start of each day,
 * reusing the parent adapter's sign strings, number format, colors, today and lastChecked state.
 * makeHeaders must run on the list before it is shown: it inserts a header before the first
 * operation of each run of equal dates. getView then inflates report_item_composite2 and lays out
 * each position as either an operation row or a day header. Unlike the parent, operation rows show
 * the operation's own date where the parent category name would go, and header rows show only the
 * day label, with no income or expense totals.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Operation;
import com.obvolix.familybudget.view.BackgroundIconView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

// adapter for report list items filtered by category, grouped under date headers
public class ReportCategoryFilterItemAdapter extends ReportFilterItemAdapter {

    /**
     * Hides the parent field of the same name; subclass field initializers run only after super()
     * returns, so the parent constructor first builds its format from its own pattern with the
     * weekday, and this constructor then replaces it.
     */
    private String datePattern = "dd MMMM yyyy";

    /**
     * The parent constructor stores the list, sign strings, number format, colors and today; only
     * the date format is swapped afterwards, to day, full month name and year in the default
     * locale.
     */
    public ReportCategoryFilterItemAdapter(Context context, ArrayList<Operation> list, int color) {
        super(context, list, color);
        this.dateFormat = new SimpleDateFormat(datePattern, Locale.getDefault());
    }

    @Override
    public int getCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Header rows carry the negated id of the operation they precede, so operation 42 gets
        // header -42 and, for positive ids, the two report different stable ids.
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

    @Override
    public void removeItem(Object object) {
        // Removes by equals(); with no match the list stays unchanged. The list is the caller's
        // own, so the removal shows there too, and no data-change notification is sent here.
        itemList.remove(object);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;

        Operation operation = (Operation) getItem(position);

        // A new view gets a holder caching its child views in its tag, so later binds of the same
        // recycled view skip the lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.report_item_composite2, parent, false);
            holder = new ViewHolder();

            holder.type = view.findViewById(R.id.type);
            holder.itemLayout = view.findViewById(R.id.itemLayout);
            holder.headerLayout = view.findViewById(R.id.headerLayout);
            holder.menu = view.findViewById(R.id.menu);
            // The edit button is searched only inside the menu view.
            holder.editButton = holder.menu.findViewById(R.id.edit);
            holder.bgView = view.findViewById(R.id.backgroundIconView1);
            holder.categoryField = view.findViewById(R.id.category);
            holder.menuBackground = view.findViewById(R.id.menuBackground);
            holder.dateField = view.findViewById(R.id.date);
            holder.currencyField = view.findViewById(R.id.currency);
            holder.sumField = view.findViewById(R.id.sum);
            holder.parentField = view.findViewById(R.id.parent);

            view.setTag(holder);
            selectViewType(holder, operation.getViewType());
        } else {
            view = convertView;
            // reset swipe offset of a recycled view
            view.setTranslationX(0);

            holder = (ViewHolder) view.getTag();

            // Runs on every bind because a recycled view may last have shown the other row type.
            selectViewType(holder, operation.getViewType());
        }
        // Kept in step with the operation now shown, since the holder outlives any single binding.
        holder.id=operation.getId();
        // Stores the view now showing this operation; views are recycled, so an operation bound
        // earlier may still hold this same view.
        operation.setOperationView(view);

        view.setBackgroundColor((ContextCompat.getColor(context, R.color.almost_white)));

        if (operation.getViewType() == Operation.VIEW_TYPE_OPERATION) {
            setOperationMenu(holder, position);
            setMenuButtons(holder, operation);
            setOperationLayout(holder, operation);

        } else if (operation.getViewType() == Operation.VIEW_TYPE_HEADER) { // header
            setDateLayout(view, operation);
        }


        return view;

    }

    @Override
    public void setToday(Calendar calendar) {
        // Copies the time instead of keeping the caller's Calendar, so later changes to the
        // argument do not move the adapter's today; the new value only shows once rows are
        // rebound.
        today.setTimeInMillis(calendar.getTimeInMillis());
    }

    @Override
    public Calendar getToday() {
        // Returns the adapter's own instance, so changing it changes the Today and Yesterday
        // labels on the next bind.
        return today;
    }

    @Override
    public void setLastChecked(int lastChecked) {
        // Position whose menu is shown on the next bind; a value matching no position, such as the
        // parent's initial -1, hides every menu.
        this.lastChecked = lastChecked;
    }

    // show specific layout for headers and for item of listView
    private void selectViewType(@NonNull ViewHolder holder, int viewType1) {
        // Only the two known view types change visibility; any other value leaves the recycled
        // view as it was. The type label gets the view type as a number.
        if (viewType1 == Operation.VIEW_TYPE_OPERATION) {

            holder.type.setText(Integer.toString(viewType1));
            holder.itemLayout.setVisibility(View.VISIBLE);
            holder.headerLayout.setVisibility(View.GONE);
            // The menu starts INVISIBLE on operation rows, keeping its space, and setOperationMenu
            // may reveal it; header rows drop it with GONE.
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
        // app's drawables for the category's icon name; it returns 0 when there is none, which
        // selects ic_cat_other.
        int resID = context
                .getResources().getIdentifier(category.getIcon(),
                        resourceTypeName, resourcePackageName);

        imageView.setImageResource((resID == 0) ? R.drawable.ic_cat_other : resID);
        // use the category color if it has one
        if (!(category.getColorString().equals(""))) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, such
            // as a name without a leading '#' that is not a known color name.
            imageView.setColor(Color.parseColor(category.getColorString()));
        } else {
            // otherwise use grey
            imageView.setColor(ContextCompat.getColor(context, R.color.grey8));
        }

        // set category name
        holder.categoryField.setText(category.getName());

        // show operation date
        TextView parentField = holder.parentField;
        // Both branches do the same thing: whether or not the category is top-level, the field
        // shows the operation's time formatted with dateFormat, in grey.
        if (category.isTop()) {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(operation.getTime());

            parentField.setVisibility(View.VISIBLE);
            parentField.setText(dateFormat.format(cal.getTime()));
            parentField.setTextColor(ContextCompat.getColor(context, R.color.grey5));


        } else {
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(operation.getTime());

            parentField.setVisibility(View.VISIBLE);
            parentField.setText(dateFormat.format(cal.getTime()));
            parentField.setTextColor(ContextCompat.getColor(context, R.color.grey5));
        }

        // set comment
        TextView dateField = holder.dateField;
        String commentStr = operation.getComment();
        // Both branches show the comment, so an empty comment leaves a visible but blank field;
        // getComment must not return null, or equals throws.
        if(commentStr.equals("")) {
            dateField.setVisibility(View.VISIBLE);
            dateField.setText(operation.getComment());
        } else {
            dateField.setVisibility(View.VISIBLE);
            dateField.setText(operation.getComment());
        }

        // Transfers are grey whatever their direction; other operations take the expense color
        // when isExpense is true and the income color otherwise.
        int mColor = colorExpense;

        if (operation.isTransferCategory()) {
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

        if (operation.isExpense()) {
            // The absolute sum is formatted with two decimals and a '.' separator, prefixed with
            // the sign string, and a trailing ".00" is cut: with a minus string of "-", a sum of
            // -12.0 shows "-12" and 12.5 shows "-12.50".
            sumField.setText((minus + dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$", ""));
        } else if (!operation.isExpense()) {
            sumField.setText((plus + dec2.format(Math.abs(operation.getSum()))).replaceAll(".00$", ""));
        }
    }

    private void setOperationMenu(@NonNull ViewHolder holder, int position) {
        View menu = holder.menu;

        // Clears any swipe offset left on a recycled menu; only the row at lastChecked shows its
        // menu.
        menu.setTranslationX(0);
        if (lastChecked == position) {
            menu.setVisibility(View.VISIBLE);
        } else {
            menu.setVisibility((View.INVISIBLE));
        }
    }

    private void setMenuButtons(@NonNull ViewHolder holder, Operation operation) {

        View menu = holder.menu;
        View editButton = holder.editButton;

        // Transfers keep an invisible edit button so the menu layout keeps its space.
        if (operation.isTransferCategory()) {
            editButton.setVisibility(View.INVISIBLE);
        } else {
            editButton.setVisibility(View.VISIBLE);
        }
    }


    private void setDateLayout(@NonNull View headerView, Operation operation) {
        // The header text view is found again on every call, since this adapter's holder does not
        // cache it.
        TextView header = headerView.findViewById(R.id.dateHeader);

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

        // Cloning keeps today unchanged, and add() rolls the year back when needed: on January 1
        // of a non-leap year's successor, yesterday is day 365 of the previous year.
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);

        // Both year and day of year must match, since the same day number recurs every year.
        if (iYear == tYear && iDay == tDay) {
            header.setText(context.getResources().getText(R.string.Today));
        } else if ((iYear == yesterday.get(Calendar.YEAR)) && (iDay == yesterday.get(Calendar.DAY_OF_YEAR))) {
            header.setText(context.getResources().getText(R.string.Yesterday));
        } else {
            header.setText(dateFormat.format(currentDate.getTime()));
        }
    }


    /**
     * Runs on the list in place; each inserted header takes the date and account of the operation
     * it precedes. Example: [A on D1, B on D1, C on D2] becomes [header -A, A, B, header -C, C].
     * An empty list gets no headers.
     */
    public void makeHeaders(ArrayList<Operation> list) {
        Operation operation;
        Operation header;

        String lastDate = "";
        for (int index = 0; index < list.size(); index++) {
            operation = list.get(index);
            if (index == 0) {
                // set header for first day in list
                header = new Operation();
                // Header id is the negated id of the day's first operation.
                header.setId(-operation.getId());
                header.setViewType(Operation.VIEW_TYPE_HEADER);
                header.setDate(operation.getDate());
                header.setAccount(operation.getAccount());

                lastDate = operation.getDate();

                // add header to list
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
                    header.setAccount(operation.getAccount());

                    // add header to list
                    list.add(index, header);
                }
            }
        }
    }

    /**
     * Private, so it hides the parent's holder and caches only the views this layout's binding
     * uses.
     */
    private static class ViewHolder {
        public int id = 0;

        protected TextView type;
        protected View itemLayout;
        protected View headerLayout;
        protected View menu;
        protected View editButton;
        protected BackgroundIconView bgView;
        protected TextView categoryField;
        protected View menuBackground;
        protected TextView dateField;
        protected TextView currencyField;
        protected TextView sumField;
        protected TextView parentField;
    }
}
