/*
 * Represents one money operation, or a date header row in a list, with its account, category, sum
 * and date. The category is held both as an object and as an id plus db string. setCategory keeps
 * the two in step, while selectCategory rebuilds the object from the stored id and db against a
 * category list. The document field also carries a lock marker, and the header sums accumulate
 * expense and income totals for a date row.
 */
package com.obvolix.familybudget.object;

import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

public class Operation implements Serializable {

    public static final int VIEW_TYPE_OPERATION = 0;            //Тип отображения элемента - обычный
    public static final int VIEW_TYPE_HEADER = 1;               //Тип отображения элемента - заголовок даты
    private int id = 0;            // Id
    private boolean isExpense = true; //Операция или расход, или доход, или перевод на другой счёт
    private float sum = 0.00f;        //Сумма операции
    /**
     * Kept as text; setDate stores it without parsing or checking.
     */
    private String date = "2015-08-15";         //Дата операции
    private Account account = new Account();            //Счёт
    /**
     * categoryId is set independently of this object and only follows it after setCategory or
     * selectCategory.
     */
    private Category category = Category.createOther();        //Статья
    private int categoryId = 0;
    private String categoryDb = "";
    private String comment = "";         //Комментарий
    /**
     * Holds either VIEW_TYPE_OPERATION or VIEW_TYPE_HEADER.
     */
    private int viewType = 0;  // 0 - операция, 1 - заголовок даты
    private long time = 0;  //время операции для сортировки
    private float convertSum = 0.00F; //Сумма операции, пересчитанная из валюты счёта в основную валюту
    private View operationView = null;

    private float expenseSum = 0.00F; //Сумма заголовка по расходам
    private float incomeSum = 0.00F; //Сумма заголовка по доходам
    private String document = "";
    private int action = 0;

    /**
     * A document equal to exactly this one-character text marks the operation as locked.
     */
    private final static String lockSymbol = ".";

    public Operation() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Read through the account object, so the result changes whenever setAccount swaps the
     * account.
     */
    public int getAccountId() {
        return this.account.getId();
    }

    public int getCategoryId() {
        return this.categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryDb() {
        return this.categoryDb;
    }

    public void setCategoryDb(String db) {
        this.categoryDb = db;
    }

    public boolean isExpense() {
        return isExpense;
    }

    public void setExpense(boolean isExpense) {
        this.isExpense = isExpense;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
        setCategoryId(category.getItemId());
        setCategoryDb(category.getItemDb());
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    //Установка времени операции
    public void setTime(long time) {
        this.time = time;
    }

    //Загрузка времени операции
    public long getTime() {
        return this.time;
    }

    public void setConvertSum(float sum) {
        this.convertSum = sum;
    }

    public float getConvertSum() {
        return this.convertSum;
    }

    /**
     * Decided from the stored id alone, not from the category object.
     */
    public boolean isTransferCategory() {
        boolean result = false;
        if (getCategoryId() == Category.transferCategoryId) {
            result = true;
        }
        return result;
    }

    public boolean isBalanceChangeCategory() {
        boolean result = false;
        if (getCategoryId() == Category.balanceChangeId) {
            result = true;
        }
        return result;
    }

    public View getOperationView() {
        return operationView;
    }

    public void setOperationView(View view) {
        this.operationView = view;
    }

    public float getExpenseSum() {
        return expenseSum;
    }

    public void setExpenseSum(float sum) {
        this.expenseSum = sum;
    }

    /**
     * Adds delta to the header's expense total; addIncomeSum does the same for income.
     */
    public void addExpenseSum(float delta) {
        this.expenseSum += delta;
    }

    public float getIncomeSum() {
        return incomeSum;
    }

    public void setIncomeSum(float sum) {
        this.incomeSum = sum;
    }

    public void addIncomeSum(float delta) {
        this.incomeSum += delta;
    }

    //Доход, если сумма неотрицательная
    public boolean isIncome() {
        // Only the sign of sum is checked, independent of the isExpense flag; zero counts as
        // income.
        boolean isIncome = false;
        if (this.sum >= 0.00F) {
            isIncome = true;
        }
        return isIncome;
    }

    public String getDocument() {
        return document;
    }

    public void setDocument(String document) {
        this.document = document;
    }

    public void setDocumentEmpty() {
        this.document = "";
    }

    //Блокировка документа
    public void setDocumentLocked() {
        this.document = lockSymbol;
    }

    /**
     * A document is in one of three states: empty, locked, or any other text. A locked document is
     * never empty.
     */
    public boolean isEmptyDocument() {
        return this.document.isEmpty();
    }

    public boolean isLockedDocument() {
        if (this.document.equals(lockSymbol)) {
            return true;
        } else {
            return false;
        }
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    //Находим категорию по id в документе и устанавливаем
    public void selectCategory(ArrayList<Category> categories) {
        // Transfers get a fresh category coloured like the operation's account instead of being
        // looked up in the list.
        if (categoryId == Category.transferCategoryId) {
            setCategory(Category.createTransfer(getAccount().getColor()));
        } else {
            // A probe holding only id and db is compared with each list item via theSame. The
            // first match becomes the category and, through setCategory, rewrites categoryId and
            // categoryDb from it. With no match the current category is left unchanged.
            Category category = new Category();
            category.setItemId(categoryId);
            category.setItemDb(categoryDb);
            for (Category categoryItem : categories) {
                if (categoryItem.theSame(category)) {
                    setCategory(categoryItem);
                    break;
                }
            }
        }
    }


}
