/*
 * A text view that, on each construction, loads GOST_0.ttf from the app's assets and applies it in
 * normal style; construction fails if that asset is missing.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GostTextView extends AppCompatTextView {

    public GostTextView(Context context) {
        super(context);
        init();
    }

    public GostTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GostTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        Typeface tf;
        tf = Typeface.createFromAsset(getContext().getAssets(), "GOST_0.ttf");
        setTypeface(tf, Typeface.NORMAL);
    }
}
