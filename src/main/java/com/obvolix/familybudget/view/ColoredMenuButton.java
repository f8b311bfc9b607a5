/*
 * A ColoredImageButton that also holds an integer index, which only setIndex and getIndex touch;
 * it starts at -1 until set.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.util.AttributeSet;

public class ColoredMenuButton extends ColoredImageButton {

    private int index = -1;

    public ColoredMenuButton(Context context) {
        super(context);
    }

    public ColoredMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColoredMenuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
