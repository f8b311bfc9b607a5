/*
 * Models a spending limit for one account and category over a period, holding the planned sum and
 * an accumulated actual sum. setDateRange turns a moment and the period type into start and end
 * dates through a ReportFilter. getBalance and isPositive compare plan with fact by magnitude.
 * setAccount and setCategory link the resolved account and category objects.
 */
package com.obvolix.familybudget.object;

import android.view.View;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;

public class Limit {

    private int id = 0;                 // Id
    private int parentId = 0;           // Id родительского лимита
    /**
     * Only values 0 to 4 are handled by setDateRange.
     */
    private int periodType = 0;         // Тип периода: 0 - месяц, 1-4 - диапазон недель
    private Date periodStartDate;       // Дата начала периода в формате Date (yyyy-mm-dd)
    private Date periodEndDate;         // Дата окончания периода
    private int accountId = 0;          // Id счёта
    private int categoryId = 0;         // Id статьи
    private float planSum = 0.00F;      // Плановая сумма
    private float factSum = 0.00F;      // Фактическая сумма
    /**
     * The same filter is reused by every setDateRange call, so its last computed range persists
     * between calls.
     */
    private ReportFilter filter = new ReportFilter(); //Объект для хранения диапазонов дат
    private Account account = new Account();
    private Category category = new Category();
    private boolean collected = false;  //Признак того, что лимит собран
    private View itemView = null;
    private String categoryDb = "";

    public Limit() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public int getPeriodType() {
        return periodType;
    }

    public void setPeriodType(int periodType) {
        this.periodType = periodType;
    }

    public Date getPeriodStartDate() {
        return periodStartDate;
    }

    public void setPeriodStartDate(String periodStartDate) {
        this.periodStartDate = Date.valueOf(periodStartDate);
    }

    public Date getPeriodEndDate() {
        return periodEndDate;
    }

    public void setPeriodEndDate(String periodEndDate) {
        this.periodEndDate = Date.valueOf(periodEndDate);
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public float getPlanSum() {
        return this.planSum;
    }

    public void setPlanSum(float sum) {
        this.planSum = sum;
    }

    public float getFactSum() {
        return factSum;
    }

    public void setFactSum(float factSum) {
        this.factSum = factSum;
    }

    /**
     * Adds delta to the running actual sum; a negative delta lowers it.
     */
    public void addFactSum(float delta) {
        this.factSum += delta;
    }

    //Компоновка диапазона дат
    public void setDateRange(long ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        // Type 0 takes the calendar month of ms; types 1 to 4 take 4, 3, 2 or 1 weeks starting on
        // the Monday of the week that holds ms. For example, type 2 for a Wednesday gives that
        // week's Monday through the Sunday 20 days later. Any other type leaves the filter's
        // previous range, which is zero on a new limit.
        if (getPeriodType() == 0) {        //Месяц
            this.filter.setMonthRange(ms);
        } else if (getPeriodType() == 1) { //4 недели
            this.filter.setWeekRange(ms, 4, true);
        } else if (getPeriodType() == 2) { //3 недели
            this.filter.setWeekRange(ms, 3, true);
        } else if (getPeriodType() == 3) { //2 недели
            this.filter.setWeekRange(ms, 2, true);
        } else if (getPeriodType() == 4) { //1 неделя
            this.filter.setWeekRange(ms, 1, true);
        }
        Date startDate = new Date(this.filter.getStartTime());
        Date endDate = new Date(this.filter.getEndTime());
        // Passing through the yyyy-mm-dd text drops the time of day, so the stored bounds are
        // whole dates in the default time zone.
        this.setPeriodStartDate(startDate.toString());
        this.setPeriodEndDate(endDate.toString());
    }

    // Остаток лимита: план минус факт
    public float getBalance() {
        // Signs are ignored: plan -500 and fact 620 give 500 - 620 = -120.
        return (Math.abs(this.getPlanSum()) - Math.abs(this.getFactSum()));
    }

    //Действительно ли превышен лимит, или нет
    public boolean isPositive() {
        boolean result = true;
        // Uses the same comparison as getBalance, so a fact exactly equal to the plan still counts
        // as within the limit.
        if ((Math.abs(this.getPlanSum()) - Math.abs(this.getFactSum())) < 0.0F) {
            result = false;
        }
        return result;
    }

    public Account getAccount() {
        return this.account;
    }

    public void setAccount(ArrayList<Account> accounts) {
        // Linear search by accountId that takes the first match; without a match the current
        // account is kept, which is initially a blank Account.
        for (int i = 0; i < accounts.size(); i++) {
            Account account = accounts.get(i);
            if (account.getId() == this.accountId) {
                this.account = account;
                break;
            }
        }
    }

    public Category getCategory() {
        return this.category;
    }

    /**
     * Also copies the category's id and db string, keeping categoryId and categoryDb in step with
     * the object.
     */
    public void setCategory(Category category) {
        this.category = category;
        this.categoryId = category.getItemId();
        this.categoryDb = category.getItemDb();
    }

    public void setCollected(boolean collected) {
        this.collected = collected;
    }

    public boolean isCollected() {
        return this.collected;
    }

    public void setItemView(View view) {
        this.itemView = view;
    }

    public View getItemView() {
        return this.itemView;
    }

    public String getCategoryDb() {
        return categoryDb;
    }

    public void setCategoryDb(String categoryDb) {
        this.categoryDb = categoryDb;
    }

    /**
     * Concatenates the id's decimal text and the db string with no separator, so id 12 gives "12"
     * followed directly by the db string.
     */
    public String getFullCategoryId() {
        return Integer.toString(getCategoryId()) + getCategoryDb();
    }
}
