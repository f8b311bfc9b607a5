/*
 * Holds the text of a number as it is typed, starting from "0". Flags record whether input has
 * begun, whether an operation is pending and whether a percent applies. getFloatItem turns the
 * text into a float.
 */
package com.obvolix.familybudget.object;

public class Expression {

    private String item = "0";
    private boolean operation = false;
    private boolean inputStarted = false;
    private boolean percent = false;

    public String getItem(){
        return this.item;
    }

    public void setItem(String item){
        this.item = item;
    }

    public void addSymbol(String symbol){
        this.item += symbol;
    }

    // returns true when the last remaining symbol was replaced by "0"
    public boolean removeLastSymbol(){
        // "12" becomes "1"; "1" or "0" becomes "0", returns true and clears inputStarted; an empty
        // string is left alone and returns false.
        boolean isEmptyItem = false;
        if (this.item.length()>1)
            this.item = this.item.substring(0, this.item.length()-1);
        else if (this.item.length()==1) {
            this.item = "0";
            isEmptyItem = true;
        }
        if (this.item.equals("0"))
            this.inputStarted = false;
        return isEmptyItem;
    }

    public void setOperation(boolean operation){
        this.operation = operation;
    }

    public boolean isOperation(){
        return this.operation;
    }

    public void setInputStarted(boolean inputStarted){
        this.inputStarted = inputStarted;
    }

    public boolean isInputStarted(){
        return this.inputStarted;
    }

    public boolean isHaveSymbol(String s){
        return this.item.contains(s);
    }

    public float getFloatItem(){
        // Only the empty string is special-cased; text such as "5+" makes Float.parseFloat throw
        // NumberFormatException.
        if (!this.item.equals(""))
            return Float.parseFloat(this.item);
        else return 0;
    }

    public void setPercent(boolean percent) { this.percent = percent; }
    public boolean isPercent(){ return this.percent; }

}
