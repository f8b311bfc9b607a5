/*
 * Binds a list of accounts to rows showing name, currency code and a color swatch parsed from each
 * account's color string. One color set through setColor paints every row's menu background, and
 * the delete icon is hidden for the accounts with ids 1 and 2. The adapter keeps the list it is
 * given, so changes to it appear after the owner notifies the adapter.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Account;
import com.obvolix.familybudget.view.ColorSampleView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Adapter for the account list item.
 */

public class AccountItemAdapter extends BaseAdapter {

    public static final int LIST_MODE_SELECT = 0;
    public static final int LIST_MODE_CREATE = 1;


    private Context context;
    private ArrayList<Account> expenseItemList;
    // store boolean values associated with a certain item
    private SparseBooleanArray checkedItemPositions;
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;

    private String plus = "";
    private String minus = "";

    private int listMode = 0;
    /**
     * Menu background color; the default 0 is fully transparent.
     */
    private int color = 0;

    public AccountItemAdapter(Context context, ArrayList<Account> itemList) {
        this.context = context;
        this.expenseItemList = itemList;
        this.plus = context.getResources().getString(R.string.symbolPlus);
        this.minus = context.getResources().getString(R.string.symbolMinus);

        decSymbol = new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", decSymbol);

        checkedItemPositions = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        return expenseItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Only inflated when no view is offered for reuse; the fields below are set on every
            // call, so a recycled row is fully rebound.
            convertView = inflater.inflate(R.layout.account_item1, null);
        }
        Account expItem = expenseItemList.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(expItem.getName());

        TextView code = (TextView) convertView.findViewById(R.id.currencyCode);
        code.setText(expItem.getCurrencyCode());


        // Color.parseColor throws IllegalArgumentException when the account's color string is not
        // a valid color such as "#RRGGBB".
        int exp1Color = Color.parseColor(expItem.getColor());
        ColorSampleView colorSample = (ColorSampleView) convertView.findViewById(R.id.colorSample);
        colorSample.setBackgroundMargin(8);
        colorSample.setColor(exp1Color);

        View menuBackground = convertView.findViewById(R.id.menuBackground);
        menuBackground.setBackgroundColor(color);

        ImageView deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
        // Accounts 1 and 2 get no delete icon; every other account shows it.
        if (expItem.getId() == 1 || expItem.getId() == 2) {
            deleteIcon.setVisibility(View.GONE);
        } else {
            // recycled views may have the icon hidden
            deleteIcon.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public int getListMode() {
        return listMode;
    }

    public void setListMode(int listMode) {
        this.listMode = listMode;
    }

    /**
     * Affects rows bound after the change; visible rows update only when the list is refreshed.
     */
    public void setColor(int color) {
        this.color = color;
    }

}
