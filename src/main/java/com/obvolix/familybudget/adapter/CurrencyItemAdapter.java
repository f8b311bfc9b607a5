/*
 * Shows currencies in a list, one row per currency with its name, code and exchange rate. The row
 * background is painted in a color set through setMainColor. The adapter works on the caller's
 * list itself, not a copy, so removeItem changes that list too. Rows are inflated once and then
 * reused.
 */
package com.obvolix.familybudget.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class CurrencyItemAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Currency> itemList;
    private DecimalFormatSymbols decSymbol;
    private DecimalFormat dec2;
    private SparseBooleanArray checkedPositions;
    private SparseBooleanArray chechedPositionsOld;
    private String mainColor="#000000";



    public CurrencyItemAdapter(Context context, ArrayList<Currency> itemList)
    {
        this.context = context;
        // Keeps a reference to the caller's list; no copy is made.
        this.itemList = itemList;
        decSymbol=new DecimalFormatSymbols();
        decSymbol.setDecimalSeparator('.');
        dec2=new DecimalFormat("0.00", decSymbol);
        checkedPositions=new SparseBooleanArray();
        chechedPositionsOld=new SparseBooleanArray();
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
     * Removes by equality and does not notify, so the caller must refresh the list view.
     */
    public void removeItem(Object a) {
        itemList.remove(a);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.currency_list_item, null);
        }
        else v.setVisibility(View.VISIBLE);

        Currency item = itemList.get(position);
        ((TextView) v.findViewById(R.id.CurrencyName)).setText(item.getName());
        ((TextView) v.findViewById(R.id.CurrencyCode)).setText(item.getCode());
        ExchangeRate exchangeRate=item.getExchangeRate();
        TextView tv= (TextView) v.findViewById(R.id.rateValue);
        String rateString=exchangeRate.getRateString();
        // Only a rate string of exactly "1" is shown as "---"; a string such as "1.00" would not
        // match and is shown as it is.
        if(!rateString.equals("1")) {
            tv.setText(rateString);
        } else {
            tv.setText("---");
        }

        // Parsed on every bind; "#000000" is used until setMainColor is called, and an unreadable
        // string throws here.
        v.findViewById(R.id.menuBackground).setBackgroundColor(Color.parseColor(mainColor));
        return v;
    }


    /**
     * The previous array is moved to the old field before the new one replaces it.
     */
    public void setChecked(SparseBooleanArray checkedPositions) {
        this.chechedPositionsOld=this.checkedPositions;
        this.checkedPositions=checkedPositions;
    }


    /**
     * Takes effect on the next bind, because nothing is notified here; the string must be one that
     * Color.parseColor accepts, such as "#RRGGBB".
     */
    public void setMainColor(String color) {
        mainColor=color;
    }
}
