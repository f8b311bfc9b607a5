/*
 * Holds one account's name, balance, display color, linked document and action code, plus a
 * Currency whose exchange rate converts the balance. The set method copies only some fields, and
 * equals compares only some fields, so the id and amount are handled separately.
 */
package com.obvolix.familybudget.object;

import android.graphics.Color;

import java.io.Serializable;

public class Account implements Serializable {

    private int id = 0;
    private String name = "";
    /**
     * Balance in the account's own currency. addAmount adds to it, and a negative argument lowers
     * it.
     */
    private float amount = 0;

    private String color = "#777777";
    private String document = "";
    private int action = 0;

    private Currency currency = new Currency();

    public int getId(){
        return this.id;
    }
    public void setId(int id){
        this.id = id;
    }

    public String getName(){
        return this.name;
    }
    public void setName(String name){ this.name = name; }

    public float getAmount(){
        return this.amount;
    }
    public void setAmount(float amount) { this.amount = amount; }
    public void addAmount(float amount) { this.amount += amount; }

    public void setCurrencyName(String name){ this.currency.setName(name); }

    public int getCurrencyId(){ return this.currency.getId(); }
    public void setCurrencyId(int id){ this.currency.setId(id); }
    public ExchangeRate getRate(){ return this.currency.getExchangeRate(); }
    public void setRate(ExchangeRate rate){ this.currency.setExchangeRate(rate); }
    /**
     * Converts the balance with the currency's selected rate, e.g. amount 100 at rate 2.6 gives
     * 260.
     */
    public float getRateAmount(){ return getAmount() * this.currency.getExchangeRate().getRate(); }
    public void setCurrency(Currency currency){ this.currency = currency; }
    public Currency getCurrency(){ return this.currency; }
    public String getCurrencyCode(){ return this.currency.getCode(); }

    public String getColor(){ return this.color; }
    public void setColor(String color){ this.color = color; }
    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as an
     * empty one.
     */
    public int getColorInt(){ return Color.parseColor(this.getColor()); }

    /**
     * Only the currency id decides validity; any name or amount passes.
     */
    public boolean isValid(){
        boolean validity = true;
        if (this.currency.getId() <= 0)
            validity = false;
        return validity;
    }

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }
    public boolean isEmptyDocument(){ return document.isEmpty(); }
    public boolean isNotEmptyDocument(){ return !document.isEmpty(); }

    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
    // action 2 marks a deleted account
    public boolean isDeleted(){ return (action == 2); }

    /**
     * Copies name, currency id, color and action only; id, amount, document and the rest of the
     * currency stay as they were.
     */
    public void set(Account account){
        this.setName(account.getName());
        this.setCurrencyId(account.getCurrencyId());
        this.setColor(account.getColor());
        this.setAction(account.getAction());
    }

    @Override
    public boolean equals(Object acc) {
        Account account = (Account)acc;
        // Only color, name and action are compared, so accounts with different ids or amounts can
        // be equal.
        return ((this.getColor().equals(account.getColor())) &&
                (this.getName().equals(account.getName())) &&
                (this.getAction() == account.getAction())
        );
    }

}
