package com.obvolix.familybudget.object;

import java.io.Serializable;

/**
 * A currency of the Currency table; its exchange rate to the main currency travels with it.
 */
public class Currency implements Serializable {

    private int id = 0;
    private String name = "";
    private String code = "";
    private boolean using = false;

    private ExchangeRate exchangeRate = new ExchangeRate();

    public int getId() { return this.id; }
    public void setId(int id) { this.id = id; }

    public String getName() { return this.name; }
    public void setName(String name) { this.name = name; }

    public String getCode() { return this.code; }
    public void setCode(String code) { this.code = code; }

    public boolean isUsing() { return this.using; }
    public void setUsing(boolean using) { this.using = using; }

    public ExchangeRate getExchangeRate() { return this.exchangeRate; }
    public void setExchangeRate(ExchangeRate exchangeRate) { this.exchangeRate = exchangeRate; }
}
