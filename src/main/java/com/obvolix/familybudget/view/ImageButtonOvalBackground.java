/*
 * Draws a filled circle behind an unscaled bitmap and uses a different fill while pressed. Init
 * derives the pressed colour by blending the base colour with the transparent_white resource,
 * weighted by that resource's alpha. setColor reruns Init and redraws. onTouchEvent switches the
 * paint between the two colours and fires the click itself on release.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;

public class ImageButtonOvalBackground extends ImageView {

    /**
     * Inset of the circle from the view edge; it stays 0 unless setBackgroundMargin sets it, and
     * that setter does not redraw.
     */
    private int backgroundMargin = 0;

    private int color = 0;
    private int pressedColor = 0;

    private Paint backgroundPaint;

    public ImageButtonOvalBackground(Context context) {
        super(context);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    public ImageButtonOvalBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    public ImageButtonOvalBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        color = Color.parseColor("#3F51B5");
        Init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void Init() {
        pressedColor = ContextCompat.getColor(getContext(), R.color.transparent_white);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(color);
        backgroundPaint.setStyle(Paint.Style.FILL);

        int alpha = Color.alpha(color) * 100 / 255;
        // The blend weight is the resource alpha as a whole percent: alpha 128 gives 128*100/255 =
        // 50, so f = 0.5. Alpha 255 gives 1.0, which keeps the resource's RGB alone.
        float f = Color.alpha(pressedColor) * 100 / 255 / 100.0f;
        int r = Color.red(pressedColor);
        int g = Color.green(pressedColor);
        int b = Color.blue(pressedColor);

        float t = 1 - f;

        // For example, with f = 0.5 and a white resource, a red channel of 63 becomes (int)(31.5 +
        // 127.5) = 159; Color.rgb then makes the result opaque.
        r = (int) (Color.red(color) * t + r * f);
        g = (int) (Color.green(color) * t + g * f);
        b = (int) (Color.blue(color) * t + b * f);

        pressedColor = Color.rgb(r, g, b);

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        //круг-подложка

        canvas.drawCircle(getWidth()/ 2, getHeight() /2, getWidth() / 2 - backgroundMargin, backgroundPaint);

        Bitmap original = ((BitmapDrawable) getDrawable()).getBitmap();

        // Drawn at the top-left corner at its own pixel size, with no paint, so it is neither
        // tinted nor centred; the drawable must be a BitmapDrawable.
        canvas.drawBitmap(original, 0, 0, null);
    }

    public void setBackgroundMargin(int backgroundMargin) {
        this.backgroundMargin = backgroundMargin;
    }

    /**
     * Init rebuilds the paint and recomputes the pressed colour from the new base colour.
     */
    public void setColor(int color) {
        this.color = color;
        Init();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes down, up and cancel here, so the superclass never receives them;
        // the release performs the click itself.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            backgroundPaint.setColor(pressedColor);
            invalidate();
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            backgroundPaint.setColor(color);
            invalidate();
            // The click fires on every release, wherever the finger lifted.
            performClick();
            return true;

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            backgroundPaint.setColor(color);
            invalidate();
            return true;
        }

        return super.onTouchEvent(event);
    }

}
