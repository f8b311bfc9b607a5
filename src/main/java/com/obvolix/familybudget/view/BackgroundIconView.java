/*
 * Draws its bitmap as a disc over a colored circular backdrop, with an optional white ring, in
 * place of the normal image drawing. onDraw rebuilds a BitmapShader from the current drawable on
 * every draw and draws the circles in bitmap pixel coordinates, so their size comes from the
 * bitmap rather than from the view bounds. setColor changes the backdrop, dark gray by default,
 * and redraws at once.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class BackgroundIconView extends AppCompatImageView {


    /**
     * Pixels per dp; each constructor sets 1 and init then replaces it with the display density,
     * which scales the border to 1 dp (e.g. 3 px at density 3).
     */
    private float density;
    private Paint backgroundPaint;

    private Paint circleShaderPaint;
    private BitmapShader circleShader;
    private Paint circleBorderPaint;
    private boolean drawCircleBorder = false;

    public BackgroundIconView(Context context) {
        super(context);

        density = 1f;

        init();
    }

    public BackgroundIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        density = 1f;

        init();
    }

    public BackgroundIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        density = 1f;

        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * A drawable set when the view is constructed must be a BitmapDrawable, otherwise the cast
     * throws. Without a drawable the shader is first built in onDraw, which needs a BitmapDrawable
     * by then.
     */
    private void init(){

        density = getResources().getDisplayMetrics().density;

        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        if (drawable != null) {
            Bitmap bitmap = drawable.getBitmap();
            circleShader = new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
        }

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.DKGRAY);
        backgroundPaint.setStyle(Paint.Style.FILL);

        circleShaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleShaderPaint.setShader(circleShader);

        circleBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circleBorderPaint.setColor(Color.WHITE);
        circleBorderPaint.setStyle(Paint.Style.STROKE);
        circleBorderPaint.setStrokeWidth(1f*density);

    }


    @Override
    protected void onDraw(Canvas canvas) {

        // Needs a non-null BitmapDrawable: a null drawable throws NullPointerException and any
        // other drawable type throws ClassCastException.
        BitmapDrawable drawable = (BitmapDrawable) getDrawable();
        Bitmap bitmap = drawable.getBitmap();
        circleShader = new BitmapShader(bitmap,Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);

        circleShaderPaint.setShader(circleShader);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int padding = getPaddingLeft();

        // Centers and radii use integer halves of the bitmap size: a 96×96 bitmap with left
        // padding 8 gives a backdrop of radius 40 and an image disc of radius 48, both centred at
        // (48, 48). The image is drawn second, so the backdrop shows only through transparent
        // pixels.
        canvas.drawCircle(width / 2, height / 2, width / 2 - padding, backgroundPaint);

        canvas.drawCircle(width / 2, height / 2, width / 2, circleShaderPaint);

        // The ring sits inside the padding, half a stroke in from the backdrop edge: at density 2
        // the stroke is 2, so the radius is 48 - 1 - 8 = 39.
        if (drawCircleBorder)
            canvas.drawCircle(width / 2, height / 2, width / 2 - circleBorderPaint.getStrokeWidth() / 2 - padding, circleBorderPaint);
    }

    public void setColor(int color){

        backgroundPaint.setColor(color);

        invalidate();
    }


    /**
     * Does not invalidate, so the change shows only at the next redraw.
     */
    public void setDrawCircleBorder(boolean drawCircleBorder) {
        this.drawCircleBorder = drawCircleBorder;
    }
}
