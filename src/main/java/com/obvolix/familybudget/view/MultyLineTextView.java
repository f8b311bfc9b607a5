/*
 * Draws a text view normally and then paints one extra fixed string on top with its own light
 * sans-serif paint. That paint is built once per instance in init, which runs from every
 * constructor, so it exists before the first measure or draw. Each measure pass also records the
 * view's width, measured height and current text.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;

public class MultyLineTextView extends AppCompatTextView {

    private int width = 0;
    private int height = 0;
    private String category = "";
    private String parent = "";
    private String comment = "";
    private float density;
    private Paint categoryPaint;

    public MultyLineTextView(Context context) {
        super(context);
        init();
    }

    public MultyLineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MultyLineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Reads the screen density and builds categoryPaint from a colour resource and a dimension
     * resource.
     */
    private void init()
    {
        Resources r = getResources();
        density = r.getDisplayMetrics().density;
        categoryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        categoryPaint.setColor(ContextCompat.getColor(getContext(), R.color.violet_divider));
        // getDimension returns pixels, so the text size already includes the screen density
        // scaling.
        categoryPaint.setTextSize(r.getDimension(R.dimen.category_text));
        categoryPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
    }

    @Override
    protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){

        // The superclass measures first; the width is then replaced by the spec size whatever the
        // spec mode, and the measured height is kept.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = getMeasuredHeight();

        // category is refreshed on every measure pass, so it holds the text as of the latest
        // layout.
        category = getText().toString();

        categoryPaint.measureText(category);
        setMeasuredDimension(width,height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw so it lands on top of the normal text. The baseline point is
        // 50,50 in raw pixels, not scaled by density.
        canvas.drawText("Очень длинное название для категории", 50, 50, categoryPaint);
    }
}
