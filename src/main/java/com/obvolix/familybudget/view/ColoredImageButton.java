/*
 * Draws a round icon button in layers. onDraw paints an optional fading halo, then a filled circle
 * in the button colour, then the drawable's bitmap centred and tinted through a colour filter,
 * then an optional ring. init builds the four paints once from the constructors, and the setters
 * only change colours or flags on those paints, so none of them redraws by itself. onTouchEvent
 * switches the circle between the default colour and a pressed colour that setButtonColors derives
 * by blending.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;

public class ColoredImageButton extends AppCompatImageView {

    /**
     * Inset of the button circle from the view edge. init copies the left padding here once, so
     * later padding changes do not move the circle.
     */
    private int backgroundMargin = 0;

    /**
     * The constructors set this before init, so the circle paint starts with it; it is restored on
     * release or cancel.
     */
    private int buttonColor = 0;
    /**
     * Starts at 0, which is fully transparent, and under SRC_ATOP a transparent filter colour
     * leaves the bitmap's own pixels as they are.
     */
    private int imageColor = 0;
    /**
     * init blends buttonColor toward this field's starting 0 with ratio 1.0, which yields opaque
     * black until setButtonColors replaces it.
     */
    private int pressedColor = 0;
    private int paddingColor = 0;

    private Paint buttonPaint;
    private Paint imagePaint;
    private Paint paddingPaint;
    private Paint circleBorderPaint;

    private boolean drawPadding = false;
    private boolean shaderAlreadySet = false;
    private boolean drawCircleBorder = false;

    private BitmapShader circleShader;

    /**
     * Scales the ring's stroke width: on a density-2 screen, 1.4 * 2.0 gives 2.8 px.
     */
    private float density = 1.0f;

    public ColoredImageButton(Context context) {
        super(context);
        buttonColor = Color.parseColor("#3F51B5");
        init();
    }

    public ColoredImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        buttonColor = Color.parseColor("#3F51B5");
        init();
    }

    public ColoredImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        buttonColor = Color.parseColor("#3F51B5");
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void init() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        density = displayMetrics.density;

        // createPaddingPaintShader reads this field, not paddingPaint's colour, to build the halo.
        paddingColor = ContextCompat.getColor(getContext(), R.color.almost_white);
        buttonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        buttonPaint.setColor(buttonColor);
        buttonPaint.setStyle(Paint.Style.FILL);

        pressedColor = mixColor(buttonColor, pressedColor, 1.0f);

        imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        imagePaint.setColorFilter(new PorterDuffColorFilter(imageColor, PorterDuff.Mode.SRC_ATOP));

        paddingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paddingPaint.setColor(ContextCompat.getColor(getContext(), R.color.divider_grey));
        paddingPaint.setStyle(Paint.Style.FILL);

        backgroundMargin = getPaddingLeft();

        circleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBorderPaint.setColor(Color.WHITE);
        circleBorderPaint.setStyle(Paint.Style.STROKE);
        float strokeWidth = 1.4f * density;
        circleBorderPaint.setStrokeWidth(strokeWidth);

    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        //круг-подложка
        Bitmap original;
        int circleWidth;
        int circleHeight;

        // The gradient is built at the first draw and again after setPaddingColor. A size change
        // alone keeps the old gradient.
        if (!shaderAlreadySet) {
            // Both gradient centre coordinates come from the width, so the halo matches the circle
            // drawn at getHeight() / 2 only when the view is square.
            int vWidth = getWidth() - 0;
            paddingPaint.setShader(createPaddingPaintShader(vWidth));
            shaderAlreadySet = true;
        }

        // The halo spans the full width, with the button circle drawn over it. For width 100 and
        // margin 10, the halo radius is 50 and the button radius is 40. The visible ring from 40
        // to 50 is the part of the gradient that fades out after 25.
        if (isDrawPadding()) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2, paddingPaint);
        }

        //кнопка
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - backgroundMargin, buttonPaint);

        // The drawable must be a non-null BitmapDrawable, or this cast and call fail.
        original = ((BitmapDrawable) getDrawable()).getBitmap();
        circleWidth = original.getWidth();
        circleHeight = original.getHeight();

        Matrix matrix = new Matrix();

        // Centres the bitmap at its pixel size without scaling: a 100 px view and a 48 px bitmap
        // give an offset of 50 - 24 = 26.
        int pxToLeft = getWidth() / 2 - circleWidth / 2;
        int pxToTop = getHeight() / 2 - circleHeight / 2;

        matrix.postTranslate(pxToLeft, pxToTop);

        canvas.drawBitmap(original, matrix, imagePaint);

        // The ring is sized from the bitmap, not the view, and pulled in by half the stroke so the
        // whole stroke stays within the bitmap's half-width: a 48 px bitmap with a 2.8 px stroke
        // gives radius 22.6.
        if (drawCircleBorder) {
            float strokeWidth = circleBorderPaint.getStrokeWidth();
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, circleWidth / 2 - strokeWidth / 2, circleBorderPaint);
        }
    }

    /**
     * Clearing the flag makes the next onDraw rebuild the gradient from the new colour; the caller
     * must cause that redraw.
     */
    public void setPaddingColor(int color) {
        paddingColor = color;
        shaderAlreadySet = false;
        paddingPaint.setColor(color);

    }

    /**
     * With SRC_ATOP, an opaque colour recolours every visible icon pixel and keeps each pixel's
     * alpha.
     */
    public void setImageColor(int imageColor) {
        this.imageColor = imageColor;
        imagePaint.setColorFilter(new PorterDuffColorFilter(this.imageColor, PorterDuff.Mode.SRC_ATOP));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the circle colour changes here. Every event still reaches the superclass, so clicks
        // keep working, and other actions such as moves leave the colour alone.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            buttonPaint.setColor(pressedColor);
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            buttonPaint.setColor(buttonColor);
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
            buttonPaint.setColor(buttonColor);
            invalidate();
        }

        return super.onTouchEvent(event);
    }

    private void setPressedButtonColor(int color) {
        pressedColor = color;
    }

    private void setDefaultButtonColor(int color) {
        buttonColor = color;
        buttonPaint.setColor(buttonColor);
    }

    /**
     * Sets the default colour on the paint at once and stores the blend as the pressed colour.
     * Default (0,0,200), white and ratio 0.5 give (127,127,227).
     */
    public void setButtonColors(int defaultColor, int hlColor, float colorToBlend) {
        setDefaultButtonColor(defaultColor);
        setPressedButtonColor(mixColor(defaultColor, hlColor, colorToBlend));
    }

    /**
     * Blends each channel linearly and truncates the result with the int cast: ratio 0 returns
     * color's RGB and ratio 1 returns colorToBlend's. Color.rgb drops both alphas, so the result
     * is always opaque.
     */
    private int mixColor(int color, int colorToBlend, float blendRatio) {
        int alpha = Color.alpha(color) * 100 / 255;
        float inverseRatio = 1 - blendRatio;
        int r = (int) (Color.red(color) * inverseRatio + Color.red(colorToBlend) * blendRatio);
        int g = (int) (Color.green(color) * inverseRatio + Color.green(colorToBlend) * blendRatio);
        int b = (int) (Color.blue(color) * inverseRatio + Color.blue(colorToBlend) * blendRatio);

        return Color.rgb(r, g, b);
    }

    /**
     * Opaque paddingColor (almost_white by default) out to half the radius, then fading to fully transparent at the edge.
     * For w = 100: centre (50,50), radius 50, fade from 25 px to 50 px.
     */
    private Shader createPaddingPaintShader(int w) {

        int almostWhite = paddingColor;
        int[] colors = {
                almostWhite,
                almostWhite,
                Color.argb(0,
                        Color.red(almostWhite),
                        Color.green(almostWhite),
                        Color.blue(almostWhite))};

        float[] positions = {0, .5f, 1};

        // RadialGradient rejects a radius of 0, so a width of 0 becomes a 1 px gradient, which
        // stays cached until setPaddingColor.
        if (w == 0) {
            w = 1;
        }

        // Integer division happens before the float conversion, so w = 101 gives a centre and
        // radius of 50.0.
        float x = w / 2;
        float y = w / 2;

        return new RadialGradient(x, y, x, colors, positions, Shader.TileMode.CLAMP);
    }

    public boolean isDrawPadding() {
        return drawPadding;
    }

    public void drawPadding(boolean drawPadding) {
        this.drawPadding = drawPadding;
    }

    /**
     * A pure helper that touches no view state. alpha is a 0 to 1 fraction: 0.5 gives (int) 127.5
     * = 127.
     */
    public int setColorAlpha(int color, float alpha) {
        int alphaInt = (int) (255 * alpha);
        int resultColor = Color.argb(alphaInt,
                Color.red(color),
                Color.green(color),
                Color.blue(color));

        return resultColor;
    }

    /**
     * Read at the next onDraw; the ring is white unless setCircleColor has changed
     * circleBorderPaint.
     */
    public void setDrawCircleBorder(boolean drawCircleBorder) {
        this.drawCircleBorder = drawCircleBorder;
    }

    public void setCircleColor(int color) {
        circleBorderPaint.setColor(color);
    }
}
