/*
 * Describes a recurring payment. A parent entry holds the account, category, signed sum and a
 * weekly or monthly period, and each child carries one day of that period. sortDays orders the
 * children, and printDays then renders them. isRecordable checks a parent, while isRecordableChild
 * checks a single dated child. setCategory keeps the category id and its database name in step,
 * and getFullCategoryId joins them into one key.
 */
package com.obvolix.familybudget.object;

import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

public class Autopay {

    public static final int PERIOD_WEEK = 1;
    public static final int PERIOD_MONTH = 2;
    private int id = 0;
    private int parentId = 0;
    private int accountId = 0;
    private int categoryId = 0;
    /**
     * Signed amount; zero or less counts as an expense in isExpense.
     */
    private float sum = 0;
    private int period = 0;
    private long lastTime = 0;
    private Account account = null;
    private Category category = Category.createOther();

    private View convertView = null;
    /**
     * For weekly entries this is compared with Calendar day-of-week values (1 to 7); for monthly
     * entries printDays prints it as a plain number.
     */
    private int day = 0;

    /**
     * Default matches the database that Category.createOther sets, and that is the initial
     * category.
     */
    private String catDatabase = "Info.db";


    private ArrayList<Autopay> children = new ArrayList<>();

    public int getId(){ return this.id; }
    public void setId(int id){ this.id = id; }
    public int getParentId(){ return this.parentId; }
    public void setParentId(int id){ this.parentId = id;}
    public int getAccountId(){ return this.accountId; }
    public void setAccountId(int accountId){ this.accountId = accountId; }
    public int getCategoryId(){ return this.categoryId; }
    public void setCategoryId(int categoryId){ this.categoryId = categoryId;}
    public float getSum(){ return this.sum; }
    public void setSum(float sum){ this.sum = sum; }
    public int getPeriod(){ return this.period; }
    public void setPeriod(int period){ this.period = period; }
    public ArrayList<Autopay> getChildren(){ return this.children; }
    /**
     * Copies into the existing list instead of keeping the caller's list, so later changes to the
     * argument do not affect this entry.
     */
    public void setChildren(ArrayList<Autopay> children){
        this.children.clear();
        this.children.addAll(children);
    }

    public void addChild(Autopay child){ this.children.add(child); }
    /**
     * Sorts children ascending by day; weekly lists are then rotated so the list starts at the
     * locale's first day of the week.
     */
    public void sortDays(){
        if (getPeriod() == PERIOD_WEEK) {
            int startDay = Calendar.getInstance().getFirstDayOfWeek();
            Collections.sort(getChildren(), dayComparator);
            // days before the locale's first weekday move to the end of the week
            int size = getChildren().size();
            // Checks the head once per element. With first day 2 and days [1, 3, 5], day 1 moves
            // to the end, giving [3, 5, 1], and after that the head is never below 2.
            for (int i = 0; i < size; i++){
                Autopay child = getChildren().get(0);
                if (child.getDay() < startDay){
                    getChildren().remove(0);
                    getChildren().add(child);
                }
            }
        } else
            if (getPeriod() == PERIOD_MONTH){
                Collections.sort(getChildren(), dayComparator);
            }
    }

    static public Comparator<Autopay> dayComparator = new Comparator<Autopay>() {
        @Override
        public int compare(Autopay one, Autopay two) {
            return (one.getDay() - two.getDay());
        }
    };

    public long getLastTime(){ return this.lastTime; }
    public void setLastTime(long lastTime){ this.lastTime = lastTime; }

    public Account getAccount(){ return account; }
    public void setAccount(Account account){ this.account = account; }
    public Category getCategory() { return category; }
    public void setCategory(Category category){
        this.category = category;
        this.categoryId = category.getItemId();
        this.catDatabase = category.getItemDb();
    }

    /**
     * Checks the linked objects, unlike isRecordable, which checks the stored ids.
     */
    public boolean isValid(){
        return (account != null) && (category != null) &&
                (getChildren().size() > 0) && (getPeriod() != 0) && (getSum() != 0);
    }

    /**
     * For weekly entries the day value indexes the array directly, so Calendar days need entries
     * up to index 7; days outside the array are skipped.
     */
    public String printDays(String[] days){
        String printDays = "";
        if (period == PERIOD_WEEK){
            for (int i=0; i<children.size(); i++){
                int childDay = children.get(i).getDay();
                if (childDay < days.length) {
                    printDays += days[childDay];
                    if (i < children.size() - 1)
                        printDays += ", ";
                }
            }
        } else if (period == PERIOD_MONTH){
            for (int i=0; i<children.size(); i++){
                printDays += Integer.toString(children.get(i).getDay());
                if (i<children.size()-1)
                    printDays +=", ";
            }
        }
        return printDays;
    }

    public boolean isExpense(){
        return (getSum() <= 0);
    }

    public boolean isWeekEveryday(){
        // Starts from 1 to 7 and strikes out each matched day once. Duplicate or out-of-range days
        // remove nothing, so only children covering all seven days return true.
        ArrayList<Integer> daysNum = new ArrayList<>();
        for (int i=1; i<8; i++)
            daysNum.add(i);
        for (int i=0; i<children.size(); i++){
            int item = children.get(i).getDay();
            for (int j=0; j<daysNum.size(); j++){
                if (item == daysNum.get(j)){
                    daysNum.remove(j);
                    break;
                }
            }
        }
        return (daysNum.size() == 0);
    }

    public boolean isRecordable(){
        return getCategoryId()>0 && getAccountId()>0 && getSum()!=0 && getChildren().size()>0 &&
                getPeriod()>0;
    }

    public boolean isRecordableChild(){
        // Requires a day, so it fits a single child entry rather than a parent holding a children
        // list.
        return getCategoryId()>0 && getAccountId()>0 && getSum()!=0 &&
                getPeriod()>0 && getDay()>0;
    }

    /**
     * Copies the payment fields but not the id, day, lastTime, children, linked account, category
     * object or category database.
     */
    public void copy(Autopay autopay){
        this.setParentId(autopay.getParentId());
        this.setAccountId(autopay.getAccountId());
        this.setCategoryId(autopay.getCategoryId());
        this.setSum(autopay.getSum());
        this.setPeriod(autopay.getPeriod());
    }

    public void generateNextTime(){
        if (this.period == Autopay.PERIOD_WEEK)
            generateWeekNextTime();
    }

    public void generateWeekNextTime(){
        if (!getChildren().isEmpty()){
            Calendar calendar = Calendar.getInstance();
            Calendar now = Calendar.getInstance();

            while (calendar.get(Calendar.DAY_OF_WEEK) != getChildren().get(0).getDay()){
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }
        }
    }

    public View getConvertView() {
        return convertView;
    }

    public void setConvertView(View convertView) {
        this.convertView = convertView;
    }

    public int getDay(){ return this.day; }
    public void setDay(int weekDay){ this.day = weekDay; }

    public String getCategoryDb(){ return this.catDatabase; }
    public void setCategoryDb(String database){ this.catDatabase = database; }
    /**
     * Id followed by the database name, e.g. 97 and "Info.db" give "97Info.db", in the same form
     * as Category.getFullItemId.
     */
    public String getFullCategoryId(){ return Integer.toString(this.getCategoryId()) +
            this.getCategoryDb(); }
}
