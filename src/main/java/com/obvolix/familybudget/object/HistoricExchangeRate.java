/*
 * Holds one exchange rate of a currency against the main currency on a given date, with plain
 * accessors and a rate that defaults to 1.0.
 */
package com.obvolix.familybudget.object;

import java.io.Serializable;
import java.sql.Date;

public class HistoricExchangeRate implements Serializable {
    private int id = 0;                 // Id
    private int mainCurrencyId = 0;     // Основная валюта
    private int currencyId = 0;         // Курсовая валюта
    private Date date;                  // Дата
    private float value = 1.00F;        // Курс

    public HistoricExchangeRate() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMainCurrencyId() {
        return mainCurrencyId;
    }

    public void setMainCurrencyId(int mainCurrencyId) {
        this.mainCurrencyId = mainCurrencyId;
    }

    public int getCurrencyId() {
        return currencyId;
    }

    public void setCurrencyId(int currencyId) {
        this.currencyId = currencyId;
    }

    public Date getDate() {
        return date;
    }

    /**
     * Date.valueOf needs the yyyy-mm-dd form and throws IllegalArgumentException for any other
     * text.
     */
    public void setDate(String date) {
        this.date = Date.valueOf(date);
    }

    /**
     * Keeps the epoch milliseconds as given, including any time of day.
     */
    public void setDate(long milliseconds) {
        this.date = new Date(milliseconds);
    }

    public void setValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return this.value;
    }
}
