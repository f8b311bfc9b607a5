/*
 * Holds an exchange rate between a currency and the main currency: a net rate plus a delta, and a
 * user rate, each with its own timestamp. selectRate picks the effective rate from the user rate's
 * timestamp. Setting either date through its setter reruns it, but setNetRate, setUserRate and
 * setDelta do not update rate until selectRate or getRateString runs. Dates use one pattern with
 * milliseconds, and numbers print with a dot separator at two, four or six decimals depending on
 * size.
 */
package com.obvolix.familybudget.object;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ExchangeRate implements Serializable {

    private int id = 0;
    private int mainCurrencyId = 0;
    private int currencyId = 0;

    /**
     * Default timestamps; the constructor parses both into calendars, and the getters format those
     * calendars.
     */
    private String netRateDate = "2015-09-27 22:00:23.444";
    private float netRate = 1;

    private float userRate = 1;
    private String userRateDate = "2015-09-25 12:12:12.111";
    private float delta = 0;
    /**
     * Effective rate set by selectRate; it starts at 1, like the net and user rates.
     */
    private float rate = 1;

    private String datePattern = "yyyy-MM-dd HH:mm:ss.SSS";
    /**
     * Forces '.' as the decimal separator, so formatted rates look the same in every locale.
     */
    private DecimalFormatSymbols decSymbol = new DecimalFormatSymbols();
    private DecimalFormat dec6;
    private DecimalFormat dec4;
    private DecimalFormat dec2;
    private java.util.Calendar now;
    private Calendar netRateCalendar;
    private SimpleDateFormat formatDateTime;
    private Calendar userRateCalendar;

    public ExchangeRate(){
        decSymbol.setDecimalSeparator('.');
        dec6 = new DecimalFormat("0.000000", decSymbol);
        dec4 = new DecimalFormat("0.0000", decSymbol);
        dec2 = new DecimalFormat("0.00", decSymbol);
        // Captured once here; selectRate compares against the time it is called, not this moment.
        now = Calendar.getInstance();

        netRateCalendar = Calendar.getInstance();
        formatDateTime = new SimpleDateFormat(datePattern);
        Date parsedDate = new Date();
        // On a parse failure the stack trace is printed, and the current time from new Date() is
        // used.
        try {
            parsedDate = formatDateTime.parse(this.netRateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        netRateCalendar.setTimeInMillis(parsedDate.getTime());
        userRateCalendar = Calendar.getInstance();
        try {
            parsedDate = formatDateTime.parse(this.userRateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userRateCalendar.setTimeInMillis(parsedDate.getTime());

    }

    public int getId(){ return this.id; }
    public void setId(int id){ this.id = id; }
    public int getMainCurrencyId(){ return this.mainCurrencyId; }
    public void setMainCurrencyId(int mainCurrencyId){ this.mainCurrencyId = mainCurrencyId; }
    public int getCurrencyId(){ return this.currencyId; }
    public void setCurrencyId(int currencyId){ this.currencyId = currencyId; }

    public String getNetRateDate(){
        return formatDateTime.format(this.netRateCalendar.getTime());
    }
    public void setNetRateDate(String netRateDate){
        this.netRateDate = netRateDate;
        Date parsedDate = new Date();
        try {
            parsedDate = formatDateTime.parse(this.netRateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        netRateCalendar.setTimeInMillis(parsedDate.getTime());
        selectRate();
    }
    public void setNetRateDate(long dateTime){
        java.sql.Date date = new java.sql.Date(dateTime);
        // java.sql.Date extends java.util.Date, so the string and the calendar describe the same
        // instant.
        netRateDate = formatDateTime.format(date);
        netRateCalendar.setTimeInMillis(dateTime);
        selectRate();
    }
    public float getNetRate(){ return this.netRate; }
    public void setNetRate(float netRate){ this.netRate = netRate; }
    public String getNetRateString(){
        String rate = "1";
        // Chooses precision from getRate() but formats getNetRate(); a selected rate of exactly 1
        // returns "1".
        if (getRate() > 1)
            rate = dec2.format(getNetRate());
        else if (getRate() < 1){
            rate = dec6.format(getNetRate());
            // Trims up to four trailing zeros from six decimals, keeping at least two: 0.012300
            // becomes 0.0123, and 0.500000 becomes 0.50.
            for (int i=0; i<4; i++)
                if (rate.endsWith("0"))
                    rate = rate.substring(0, rate.length() - 1);
        }
        return rate;
    }


    public String getUserRateDate(){
        return formatDateTime.format(this.userRateCalendar.getTime() );
    }
    public void setUserRateDate(String userRateDate){
        // A string whose length differs from the 23-character pattern is ignored, and the
        // previously stored string is parsed again.
        if (userRateDate.length() == datePattern.length())
            this.userRateDate = userRateDate;
        Date parsedDate = new Date();
        try {
            parsedDate = formatDateTime.parse(this.userRateDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        userRateCalendar.setTimeInMillis(parsedDate.getTime());
        selectRate();
    }
    public float getUserRate(){ return this.userRate; }
    public void setUserRate(float userRate){ this.userRate = userRate; }
    public float getDelta(){ return this.delta; }
    public void setDelta(float delta){ this.delta = delta; }
    public float getRate(){ return this.rate; }
    // a user rate set within the last hour overrides the net rate
    public void selectRate(){
        // Net rate plus delta, e.g. 2.5 + 0.1 = 2.6, unless the current time is earlier than
        // an hour after the user rate date.
        this.rate = this.netRate + this.delta;
        Calendar userRateDate1 = Calendar.getInstance();
        // Works on a copy, so adding the hour leaves userRateCalendar unchanged.
        userRateDate1.setTimeInMillis(userRateCalendar.getTimeInMillis());
        userRateDate1.add(Calendar.HOUR, 1);
        if (Calendar.getInstance().before(userRateDate1))
            this.rate = this.userRate;
    }

    public String getRateString(){
        String rate = "1";
        // Recomputes first, so the result reflects the current time and any values stored since
        // the last selection.
        selectRate();
        if (getRate() > 1)
            rate = dec2.format(getRate());
        else if (getRate() < 1 && getRate() >= 0.1F){
            rate = dec4.format(getRate());
        } else if (getRate() < 0.1F) {
            rate = dec6.format(getRate());
            for (int i=0; i<4; i++)
                if (rate.endsWith("0"))
                    rate = rate.substring(0, rate.length() - 1);
        }
        return rate;
    }

    public String getFullNetRateString(){
        String rate = "1";
        // Ignores the user rate and shows net plus delta, e.g. 2.5 + 0.1 gives "2.60".
        if (getNetRate() + getDelta() > 1)
            rate = dec2.format(getNetRate() + getDelta());
        else if (getNetRate() + getDelta() < 1){
            rate = dec6.format(getNetRate() + getDelta());
            for (int i=0; i<4; i++)
                if (rate.endsWith("0"))
                    rate = rate.substring(0, rate.length() - 1);
        }
        return rate;
    }

    public java.util.Calendar getNetRateCalendar(){ return this.netRateCalendar; }
    public java.util.Calendar getUserRateCalendar(){ return this.userRateCalendar; }

    public boolean isMainCurrencyRate(){
        return getMainCurrencyId() == getCurrencyId();
    }

    public String formatDateTime(long dateTime){
        java.util.Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(dateTime);
        return formatDateTime.format(calendar.getTime());
    }

    public float getRateDifferencePercent(float account, float mainCurrency){
        // Percent gap between the two values, e.g. 95 against 100 gives 5; a mainCurrency of 0
        // yields Infinity or NaN from float division.
        return Math.abs(100 - (100 * account/mainCurrency));
    }

}
