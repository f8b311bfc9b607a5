/*
 * Draws a filled circle in one colour centred in the view, with a radius of half the width less a
 * margin. setColor swaps the colour and redraws.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ColorSampleView extends ImageView {

    private Paint backgroundPaint;
    private int backgroundMargin = 0;

    private int color = 0;

    public ColorSampleView(Context context) {
        super(context);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    public ColorSampleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    public ColorSampleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Builds a new fill paint from the current color field, so it must run again after that field
     * changes.
     */
    private void Init() {

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The radius follows the width only, so a view wider than it is tall clips the circle at
        // the top and bottom.
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - backgroundMargin, backgroundPaint);

    }

    /**
     * Does not invalidate; the new margin shows on the next draw.
     */
    public void setBackgroundMargin(int margin) {
        this.backgroundMargin = margin;
    }

    public void setColor(int color) {

        this.color = color;
        Init();
        invalidate();
    }

}
