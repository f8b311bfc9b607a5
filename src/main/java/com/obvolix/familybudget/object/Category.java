/*
 * Represents a budget category in a tree keyed by item and parent ids. Each id is paired with its
 * database name, so equal numbers from different databases stay apart. Besides stored data (name,
 * color, icon, expense and income flags, deletion state, document), it carries view state:
 * checked, collapsed, depth, sum, percent and chart angles. Three factories build fixed categories
 * whose parent equals the item, which makes them top-level under isTop. set, copy, isDuplicate,
 * theSame and equals each transfer or compare a different subset of fields.
 */
package com.obvolix.familybudget.object;

import android.graphics.Color;

import java.io.Serializable;
import java.util.Comparator;

public class Category implements Serializable {

    static public Comparator<Category> nameComparator = new Comparator<Category>() {
        @Override
        public int compare(Category one, Category two) {
            // Case-insensitive order, lowercased with the default locale.
            return one.getName().toLowerCase().compareTo(two.getName().toLowerCase());
        }
    };

    private int itemId = 0;
    private int parentId = 0;
    private String name = "";
    private boolean haveChildren = false;
    private boolean checked = false;
    private int unitDepth = 0;
    private boolean collapsed = true;
    private String color = "#777777";
    /**
     * Kept apart from the color string: the constructor fills it from "#777777", and
     * setColorString leaves it unchanged.
     */
    private int colorInt = 0;
    private String icon = "ic_cat_other";
    private float sum = 0;
    private float percent = 0;
    /**
     * Percent and both angles are values supplied from outside; apart from setPercent, nothing
     * here computes them.
     */
    private float startAngle = 0;
    private float endAngle = 0;
    private boolean isSelected = false;
    private int childCount = 0;
    private boolean expense = true;
    private boolean income = false;
    private boolean deleted = false;
    private String parentName = "";
    /**
     * Fixed ids of the three built-in categories; each factory sets both item and parent to its id
     * in "Info.db".
     */
    public static final int transferCategoryId = -1;
    public static final int otherCategoryId = 97;
    public static final int balanceChangeId = 105;
    private String itemDb = "";
    private String parentDb = "";
    private String document = "";
    private int action = 0;


    public Category(){
        // Parses the default color once, so colorInt matches the initial color string.
        this.colorInt = Color.parseColor("#777777");
    }

    /**
     * Here the caller chooses the color, unlike in the other factories; expense and income keep
     * their defaults of true and false.
     */
    public static Category createTransfer(String color){
        Category category = new Category();
        category.setItemId(transferCategoryId);
        category.setItemDb("Info.db");
        category.setParentId(transferCategoryId);
        category.setParentDb("Info.db");
        category.setColorString(color);
        category.setIcon("ic_cat_transfer");
        category.setName("Перевод");
        return category;
    }
    public static Category createOther(){
        Category category = new Category();
        category.setItemId(otherCategoryId);
        category.setItemDb("Info.db");
        category.setParentId(otherCategoryId);
        category.setParentDb("Info.db");
        category.setColorString("#868686");
        category.setIcon("ic_cat_other");
        category.setName("Другое");
        // Marked both expense and income, so the category fits either kind of entry.
        category.setExpense(true);
        category.setIncome(true);
        return category;
    }
    public static Category createBalanceChange(){
        Category category = new Category();
        category.setItemId(balanceChangeId);
        category.setItemDb("Info.db");
        category.setParentId(balanceChangeId);
        category.setParentDb("Info.db");
        category.setColorString("#222222");
        category.setIcon("ic_cat_other");
        category.setName("Изменение баланса");
        category.setExpense(true);
        category.setIncome(true);
        return category;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHaveChildren() {
        return haveChildren;
    }

    public void setHaveChildren(boolean haveChildren) {
        this.haveChildren = haveChildren;
    }

    public void setChecked() {
        this.checked = true;
    }

    public void setUnChecked() {
        this.checked = false;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getUnitDepth() {
        return unitDepth;
    }

    public void setUnitDepth(int unitDepth) {
        this.unitDepth = unitDepth;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public String getColorString() {
        return color;
    }

    public void setColorString(String color) {
        this.color = color;
    }

    public int getColorInt() {
        return colorInt;
    }

    public void setColorInt(int colorInt) {
        this.colorInt = colorInt;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public float getSum() {
        return sum;
    }

    public void setSum(float sum) {
        this.sum = sum;
    }

    public void addSum(float sum) { this.sum += sum; }

    public float getPercent() {
        return percent;
    }

    /**
     * Takes the total, not a percent. A sum of -50 with a total of 200 gives 25, because the sum's
     * sign is dropped. A total of zero or less gives 0.
     */
    public void setPercent(float totalSum) {
        if (totalSum > 0)
            this.percent = 100 * Math.abs(this.sum) / totalSum;
        else
            this.percent = 0;
    }

    public float getStartAngle() {
        return startAngle;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    public float getEndAngle() {
        return endAngle;
    }

    public void setEndAngle(float endAngle) {
        this.endAngle = endAngle;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getChildCount() {
        return childCount;
    }

    public void setChildCount(int childCount) {
        this.childCount = childCount;
    }

    public boolean isExpense() {
        return expense;
    }

    public void setExpense(boolean expense) {
        this.expense = expense;
    }

    public boolean isIncome() {
        return income;
    }

    public void setIncome(boolean income) {
        this.income = income;
    }

    public boolean isTop(){
        // True when the full parent id equals the full item id, e.g. both are "97Info.db" in
        // createOther. Equal numbers with different database names do not match.
        return (this.getFullParentId().equals(this.getFullItemId()));
    }

    public void setDeleted(boolean deleted) { this.deleted = deleted; }
    public boolean isDeleted(){ return this.deleted; }

    public String getParentName() { return parentName; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public String getItemDb(){ return this.itemDb; }
    public void setItemDb(String itemDb){ this.itemDb = itemDb; }
    public String getParentDb(){ return this.parentDb; }
    public void setParentDb(String parentDb){ this.parentDb = parentDb; }
    /**
     * Number followed by database name, such as "105Info.db", so equal numbers from different
     * databases stay distinct.
     */
    public String getFullItemId(){ return Integer.toString(this.getItemId()) + this.getItemDb(); }
    public String getFullParentId(){ return Integer.toString(this.getParentId()) + this.getParentDb(); }

    public boolean isDuplicate(Category category){
        // Compares ids, parent ids and name, ignoring color, icon and flags.
        return (this.getFullItemId().equals(category.getFullItemId())) &&
                (this.getFullParentId().equals(category.getFullParentId())) &&
                (this.getName().equals(category.getName()));
    }

    public boolean theSame(Category category){
        return this.getFullItemId().equals(category.getFullItemId());
    }

    public boolean theSame(String category){
        // Expects a string already in the full id form, number followed by database name.
        return this.getFullItemId().equals(category);
    }

    public boolean theSameParent(Category category){
        return this.getFullParentId().equals(category.getFullParentId());
    }

    public boolean fromDb(String database){
        return this.getItemDb().equals(database);
    }

    public Category copy(){
        Category category = new Category();
        // Goes through set, so the copy lacks sum, percent, angles, colorInt, view flags, parent
        // name and action.
        category.set(this);
        return category;
    }

    /**
     * Copies stored data only; the ids are copied together with their databases, so the full ids
     * stay consistent.
     */
    public void set(Category category){
        this.setName(category.getName());
        this.setItemId(category.getItemId());
        this.setItemDb(category.getItemDb());
        this.setParentId(category.getParentId());
        this.setParentDb(category.getParentDb());
        this.setColorString(category.getColorString());
        this.setIcon(category.getIcon());
        this.setExpense(category.isExpense());
        this.setIncome(category.isIncome());
        this.setDeleted(category.isDeleted());
        this.setDocument(category.getDocument());
    }

    /**
     * Takes a Category parameter, so it overloads equals(Object) instead of overriding it and is
     * chosen only when the argument's static type is Category.
     */
    public boolean equals(Category category){
        return this.getName().equals(category.getName()) &&
                this.theSame(category) &&
                this.theSameParent(category) &&
                this.getColorString().equals(category.getColorString()) &&
                this.getIcon().equals(category.getIcon()) &&
                this.isExpense() == category.isExpense() &&
                this.isIncome() == category.isIncome() &&
                this.isDeleted() == category.isDeleted()
                ;
    }

    public String getDocument() { return document; }
    public void setDocument(String document) { this.document = document; }
    public boolean isEmptyDocument(){ return document.isEmpty(); }
    public boolean isNotEmptyDocument(){ return !isEmptyDocument(); }
    /**
     * Checks only the item database, not the parent database.
     */
    public boolean isCreation(){ return this.itemDb.equals("Money.db"); }
    public int getAction() { return action; }
    public void setAction(int action) { this.action = action; }
}
