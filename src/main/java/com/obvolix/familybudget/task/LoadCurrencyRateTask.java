/*
 * Fetches one exchange rate off the UI thread, writes it into a Currency's ExchangeRate, and then
 * hands that Currency to a listener on the UI thread. doInBackground swaps its two currencies and
 * passes them to doCurrencyLayerRates. That method builds a request URL from ratesUrl and the two
 * currency codes, calls getCurrencyLayerRate to download and parse the JSON quotes, and stores the
 * result on the second currency. isCancelled is checked before the request, so a task cancelled
 * before then makes no network call. onPostExecute passes that same mutated Currency object to the
 * listener.
 */
package com.obvolix.familybudget.task;

import android.content.Context;
import android.os.AsyncTask;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Currency;
import com.obvolix.familybudget.object.ExchangeRate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class LoadCurrencyRateTask  extends AsyncTask<Currency, Integer, Currency> {

    /**
     * The type parameter named Currency is a type variable, not the Currency class; the task keeps
     * the listener as a raw type, so onRateTaskComplete receives whatever onPostExecute passes it.
     */
    public interface AsyncTaskListener<Currency> {
        void onRateTaskComplete(Currency currency);
    }

    /**
     * The context is read only here, to resolve the default server address, and is not kept by the
     * task; listener may be null, in which case onPostExecute drops the result.
     */
    public LoadCurrencyRateTask(Context context, AsyncTaskListener listener){
        super();
        this.listener = listener;
        // The rates server's address: the string resource, or the system property
        // familybudget.rates.url (README: the rates stand-in).
        this.ratesUrl = System.getProperty("familybudget.rates.url",
                context.getString(R.string.currencyRatesUrl));
    }

    /**
     * Read in onPostExecute, so it can still be replaced or cleared until the task finishes.
     */
    public AsyncTaskListener listener;

    /**
     * Base address only; doCurrencyLayerRates appends "/api/live" and the query string to it.
     */
    private String ratesUrl;


    /**
     * Needs at least two currencies: params[0] and params[1] throw ArrayIndexOutOfBoundsException
     * otherwise, and any extra ones are ignored.
     */
    @Override
    protected Currency doInBackground(Currency... params) {
        // The swap makes params[1] the "from" currency and params[0] the "to" currency, so
        // params[1] receives how many units of params[0] one unit of it buys.
        Currency currency1 = params[0];
        Currency currency2 = params[1];

        // the rate is stored in the second currency
        doCurrencyLayerRates(currency2,currency1);

        // Returns the same instance that was mutated, so the listener sees the new rate on the
        // object the caller passed in.
        return currency2;
    }


    /**
     * Runs on the UI thread after doInBackground; AsyncTask calls onCancelled instead of this when
     * the task was cancelled.
     */
    @Override
    protected void onPostExecute(Currency currency) {
        super.onPostExecute(currency);
        if (listener != null) {
            listener.onRateTaskComplete(currency);
        }
    }

    /**
     * Downloads the page, matches greedily from the first "<span class=bld>" to the last
     * "</span>", strips every character except digits and dots, and parses the rest; e.g. "<span
     * class=bld>0.9123 EUR</span>" yields 0.9123. Returns 1 when the URL is malformed, the request
     * fails, no span matches or the task is cancelled.
     */
    public float getRate(String sUrl){

        float rate = 1;
        try {
            URL url = new URL(sUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            String answer = convertStreamToString(urlConnection.getInputStream());
            urlConnection.disconnect();

            Pattern	pattern = Pattern.compile("<span class=bld>[\\S\\s]*</span>");
            Matcher matcher = pattern.matcher(answer);

            if(matcher.find() && !isCancelled()){
                String content = matcher.group(0);

                content = content.replaceAll("[^0-9\\.]","");
                rate = Float.parseFloat(content);
                System.out.format("'%s'\n",content);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rate;
    }

    /**
     * Reads the whole stream line by line with the platform default charset and appends "\n" after
     * each line, so "a\r\nb" becomes "a\nb\n". The stream is closed in finally; a read error is
     * printed and the text read so far is returned.
     */
    private String convertStreamToString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }


    private void doGoogleRate(Currency currency1, Currency currency2) {

        String toCur = currency2.getCode();
        String fromCur = currency1.getCode();

        StringBuilder url = new StringBuilder("https://finance.google.com/finance/converter?a=1&from=");
        url.append(fromCur).append("&to=").append(toCur);

        if(!isCancelled()) {
            float rate = getRate(url.toString());
            Currency to = currency1;
            ExchangeRate to1 = to.getExchangeRate();
            if (to1.getNetRate() == 1 && rate != 1) {
                to1.setDelta(0);
            }
            to1.setNetRate(rate);
        }
    }

    private void doXeRate(Currency currency1, Currency currency2) {

        String fromCur = currency1.getCode();
        String toCur = currency2.getCode();

        StringBuilder url = new StringBuilder("https://www.xe.com/currencyconverter/convert/?Amount=1&From=");
        url.append(fromCur).append("&To=").append(toCur);

        if(!isCancelled()) {
            float rate = getXeRate(url.toString());
            Currency to = currency1;
            ExchangeRate to1 = to.getExchangeRate();
            if (to1.getNetRate() == 1 && rate != 1) {
                to1.setDelta(0);
            }
            to1.setNetRate(rate);
        }
    }


    /**
     * Same download and span extraction as getRate; a malformed URL is caught here as the
     * IOException it extends.
     */
    public float getXeRate(String sUrl){

        float rate = 1;
        try {
            URL url = new URL(sUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            String answer = convertStreamToString(urlConnection.getInputStream());
            urlConnection.disconnect();

            Pattern	pattern = Pattern.compile("<span class=bld>[\\S\\s]*</span>");
            Matcher matcher = pattern.matcher(answer);

            if(matcher.find() && !isCancelled()){
                String content = matcher.group(0);

                content = content.replaceAll("[^0-9\\.]","");
                rate = Float.parseFloat(content);
                System.out.format("'%s'\n",content);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return rate;
    }

    private void doFreeCurrencyRates(Currency currency1, Currency currency2) {

        String fromCur = currency1.getCode();
        String toCur = currency2.getCode();

        StringBuilder urlString = new StringBuilder("https://freecurrencyrates.com/en/#");
        urlString.append(fromCur)
                .append(";")
                .append(toCur)
                .append(";1;;")
                .append("fcr");

        if(!isCancelled()) {
            float rate = getFreeRate(urlString.toString());
            Currency to = currency1;
            ExchangeRate to1 = to.getExchangeRate();
            if (to1.getNetRate() == 1 && rate != 1) {
                to1.setDelta(0);
            }
            to1.setNetRate(rate);
        }
    }


    /**
     * Loads the page with Jsoup and reads the defaultValue attribute of the
     * input#value_to.thin.cp-input element. Only a string of digits and dots is parsed; anything
     * else, a failed request or a parsed 0 gives 1.
     */
    public float getFreeRate(String sUrl){

        float rate = 1,value = 1;
        try {
            Document doc = Jsoup.connect(sUrl).get();
            Elements element = doc.select("input#value_to.thin.cp-input");
            String content = element.attr("defaultValue");
            String old = element.attr("value");
            String str = element.text();

            if(content.matches("[0-9.]+")){
                value = Float.valueOf(content);
            }else{
                value = 1;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        value = value!=0?value:rate;

        return value;
    }


    /**
     * Stores the result on currency1's ExchangeRate, with currency1 as the "from" code and
     * currency2 as the "to" code in the currencies query.
     */
    private void doCurrencyLayerRates(Currency currency1, Currency currency2) {

        String key = "YOUR_CURRENCYLAYER_ACCESS_KEY";
        String fromCur = currency1.getCode();
        String toCur = currency2.getCode();

        StringBuilder urlString = new StringBuilder(ratesUrl);
        urlString.append("/api/live?access_key=")
                .append(key)
                .append("&currencies=")
                .append(fromCur)
                .append(",")
                .append(toCur);

        // Cancellation is checked once, before the request; a cancel that arrives during the
        // request does not stop the net rate being written.
        if(!isCancelled()) {
            float rate = getCurrencyLayerRate(urlString.toString(), fromCur, toCur);
            Currency to = currency1;
            ExchangeRate to1 = to.getExchangeRate();
            // When the stored net rate is still exactly 1 and the new one differs, delta is reset
            // to 0 first; a fetch that returns 1 overwrites the net rate with 1 and leaves delta
            // alone.
            if (to1.getNetRate() == 1 && rate != 1) {
                to1.setDelta(0);
            }
            to1.setNetRate(rate);
        }

    }

    /**
     * Returns 1 when the request fails, or the body is malformed or not a JSON object.
     */
    public float getCurrencyLayerRate(String sUrl, String fromCur, String toCur){

        float value = 1;
        try {

            float fromValue = 1,toValue = 1;
            Gson gson = new Gson();
            URL url = new URL(sUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            String content = convertStreamToString(urlConnection.getInputStream());
            urlConnection.disconnect();


            JsonParser parser = new JsonParser();
            JsonObject json = (JsonObject) parser.parse(content);

            // quotes are given against USD, so the cross rate is to/from
            if(json.has("quotes")){
                JsonObject quotes = json.getAsJsonObject("quotes");

                // Both keys must be present, e.g. "USDEUR" and "USDJPY" for EUR and JPY; if either
                // is missing or either quote is not positive, the result stays 1.
                if(quotes.has("USD"+fromCur) && quotes.has("USD"+toCur)){

                    fromValue = quotes.get("USD" + fromCur).getAsFloat();
                    toValue = quotes.get("USD" + toCur).getAsFloat();

                    if(fromValue > 0 && toValue > 0){
                        // E.g. USDEUR 0.9 and USDJPY 150 with fromCur EUR and toCur JPY give 150 /
                        // 0.9 ≈ 166.67 JPY per EUR.
                        value = toValue/fromValue;
                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonParseException e) {
            e.printStackTrace();
        } catch (ClassCastException e) {
            e.printStackTrace();
        } catch (NumberFormatException | IllegalStateException | UnsupportedOperationException e) {
            // A quote that is not a number (a string, null, an object or an array)
            e.printStackTrace();
        }
        return value;
    }



}
