/*
 * Draws categories as a ring chart: each category is a wedge whose angle is its share of the
 * total, a white disc covers the centre, and the hole shows either the selected category's name,
 * sum and percent or, with nothing selected, the total. setCategories puts the given categories
 * into a new list and precomputes the total, each category's percent and its start and end angles,
 * which onDraw and onTouch then read. onMeasure makes the view square and derives the pixel ovals
 * and touch radii that both of those use, so touches only map correctly after a layout pass.
 * Tapping the ring toggles the wedge under the finger and clears the rest, while tapping anywhere
 * else clears them all. The mode picks the expense or income text colour, and setCurrency must be
 * called before any categories are drawn.
 */
package com.obvolix.familybudget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.obvolix.familybudget.R;
import com.obvolix.familybudget.object.Category;
import com.obvolix.familybudget.object.Currency;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

public class CircleDiagramView extends AppCompatTextView
        implements View.OnTouchListener {

    private Paint categoryPaint;
    private Paint categoryStrokePaint;
    private Paint backgroundStrokePaint;
    private Paint backgroundFillPaint;
    private TextPaint categoryNamePaint;
    private TextPaint expensePaint;
    private TextPaint incomePaint;
    /**
     * Always uses '.' as the decimal separator with exactly two decimals, whatever the locale:
     * 1234.5 prints as 1234.50.
     */
    private DecimalFormat dec2;

    private int width;
    private int height;

    /**
     * Holds the same Category objects the caller passed; selection flags and angles are written
     * onto those objects.
     */
    private ArrayList<Category> categories;

    /**
     * Signed sum of all category sums, recomputed on each setCategories call.
     */
    private float totalSum = 0;
    private int background = 0;
    private RectF diagramOval;
    private RectF viewOval;
    private RectF circleOval;
    private RectF categoryStrokeOval;
    private Currency currency;

    /**
     * Touch ring bounds in pixels, set in onMeasure; a touch counts only when its distance from
     * the centre lies strictly between them.
     */
    private float maxRadius = 0;
    private float minRadius = 0;

    private float density = 1;

    /**
     * Only chooses the text paint and colour in onDraw; both modes draw the same wedges.
     */
    private int mode = MODE_EXPENSE;
    public static final int MODE_EXPENSE = 0;
    public static final int MODE_INCOME = 1;

    public CircleDiagramView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CircleDiagramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleDiagramView(Context context) {
        super(context);
        init();
    }

    private void init() {

        // Text sizes and stroke widths scale by density, while the ovals and radii set in
        // onMeasure use raw pixels.
        density = getResources().getDisplayMetrics().density;

        setOnTouchListener(this);

        categoryPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        categoryPaint.setColor(ContextCompat.getColor(getContext(), R.color.account_main));

        categoryStrokePaint = new Paint();
        categoryStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.account_main));
        categoryStrokePaint.setStrokeWidth(2 * density);
        categoryStrokePaint.setStyle(Paint.Style.STROKE);
        categoryStrokePaint.setAntiAlias(true);

        backgroundStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundStrokePaint.setColor(ContextCompat.getColor(getContext(), R.color.almost_white));
        backgroundStrokePaint.setStrokeWidth(3 * density);
        backgroundStrokePaint.setStyle(Paint.Style.STROKE);
        backgroundStrokePaint.setAntiAlias(true);

        backgroundFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundFillPaint.setColor(ContextCompat.getColor(getContext(), R.color.almost_white));
        backgroundFillPaint.setStyle(Paint.Style.FILL);
        backgroundFillPaint.setAntiAlias(true);

        diagramOval = new RectF();
        viewOval = new RectF();
        circleOval = new RectF();
        categoryStrokeOval = new RectF();

        categories = new ArrayList<>();

        categoryNamePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        categoryNamePaint.setTextSize(20 * density);
        categoryNamePaint.setColor(ContextCompat.getColor(getContext(), R.color.violet_divider));
        categoryNamePaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        expensePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        expensePaint.setTextSize(18 * density);
        expensePaint.setColor(ContextCompat.getColor(getContext(), R.color.expense));
        expensePaint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));

        incomePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        incomePaint.setTextSize(18 * density);
        incomePaint.setColor(ContextCompat.getColor(getContext(), R.color.income));

        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('.');
        dec2 = new DecimalFormat("0.00", otherSymbols);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The view is always square, sized by the available width
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        width = wSize;
        height = wSize;

        setMeasuredDimension(width, height);

        // Insets are raw pixels: the pie sits 30 px inside the edge, the white hole 80 px, the
        // selection outline 15 px, and viewOval covers the full bounds for the white separators. A
        // width of 600 gives a pie radius of 270, a hole radius of 220 and an outline radius of
        // 285.
        diagramOval.set(30, 30, width - 30, height - 30);
        circleOval.set(80, 80, width - 80, height - 80);
        viewOval.set(0, 0, width, height);
        categoryStrokeOval.set(15, 15, width - 30 + 15, height - 30 + 15);

        // The integer division happens before the result is stored as a float. A width of 600
        // gives a touch ring from 170 to 300 px, which reaches 50 px into the hole as well as
        // covering the pie.
        maxRadius = width / 2;
        minRadius = width / 2 - 80 - 50;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Wedges are drawn in list order, so each later wedge and each white stroke paints over
        // the edges drawn before it.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);

            float startAngle = category.getStartAngle();
            float endAngle = category.getEndAngle();
            float angle = endAngle - startAngle;

            int color = Color.parseColor(category.getColorString());

            categoryPaint.setColor(color);
            categoryStrokePaint.setColor(color);

            // useCenter true fills a full pie slice from the centre; the white disc later covers
            // the middle.
            canvas.drawArc(
                    diagramOval,
                    startAngle,
                    angle,
                    true,
                    categoryPaint
            );

            // A selected wedge gets an outer arc 15 px from the view edge, drawn in the wedge's
            // own colour.
            if (category.isSelected()) {

                canvas.drawArc(
                        categoryStrokeOval,
                        startAngle,
                        angle,
                        false,
                        categoryStrokePaint
                );

            }

            // Stroking the slice on the full-bounds oval with useCenter draws white radial lines
            // from the centre plus an outer arc, which separate neighbouring wedges.
            canvas.drawArc(
                    viewOval,
                    startAngle,
                    angle,
                    true,
                    backgroundStrokePaint
            );

        }

        // Drawn after every wedge so it turns the pie into a ring and gives the text a plain
        // background.
        canvas.drawOval(circleOval, backgroundFillPaint);

        boolean selected = false;
        StaticLayout catLayout;
        StaticLayout sumLayout;
        for (int i = 0; i < categories.size(); i++) {

            Category category = categories.get(i);
            int color = Color.parseColor(category.getColorString());

            // The two selected branches differ only in the paint used for the sum line.
            if (category.isSelected() && mode == MODE_EXPENSE) {

                selected = true;
                String catText = category.getName();

                // The name wraps within the hole width minus 40 px and the sum line within the
                // hole width minus 80 px, both centred.
                catLayout = new StaticLayout(catText, categoryNamePaint, (int) circleOval.width() - 40, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                // Reset to 18 because the total branch below sets this same paint to 22 on draws
                // where nothing is selected.
                expensePaint.setTextSize(18 * density);
                String outSum = dec2.format(category.getSum()) + " "
                        + currency.getCode() + " (" + dec2.format(category.getPercent()) + "%)";
                sumLayout = new StaticLayout(outSum, expensePaint, (int) circleOval.width() - 80, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                // The two layouts are stacked and centred as a pair: with heights 30 and 25, the
                // name starts 27 px above the centre and the sum starts right below it.
                int totalHeight = catLayout.getHeight() + sumLayout.getHeight();

                canvas.save();

                float x = circleOval.centerX() - catLayout.getWidth() / 2;
                float y = circleOval.centerY() - totalHeight / 2;

                canvas.translate(x, y);
                catLayout.draw(canvas);
                canvas.restore();

                x = circleOval.centerX() - sumLayout.getWidth() / 2;
                y = y + catLayout.getHeight();

                canvas.save();
                canvas.translate(x, y);
                sumLayout.draw(canvas);
                canvas.restore();

            } else if (category.isSelected() && mode == MODE_INCOME) {

                selected = true;

                String catText = category.getName();
                catLayout = new StaticLayout(catText, categoryNamePaint, (int) circleOval.width() - 40, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                incomePaint.setTextSize(18 * density);
                String outSum = dec2.format(category.getSum()) + " "
                        + currency.getCode() + " (" + dec2.format(category.getPercent()) + "%)";

                sumLayout = new StaticLayout(outSum, incomePaint, (int) circleOval.width() - 80, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

                int totalHeight = catLayout.getHeight() + sumLayout.getHeight();

                canvas.save();

                float x = circleOval.centerX() - catLayout.getWidth() / 2;
                float y = circleOval.centerY() - totalHeight / 2;

                canvas.translate(x, y);
                catLayout.draw(canvas);
                canvas.restore();

                x = circleOval.centerX() - sumLayout.getWidth() / 2;
                y = y + catLayout.getHeight();

                canvas.save();
                canvas.translate(x, y);
                sumLayout.draw(canvas);
                canvas.restore();

            }

        }

        // The total appears only when nothing is selected and the list is non-empty; an empty list
        // leaves the hole blank and never touches currency.
        if (!selected && categories.size() > 0 && mode == MODE_EXPENSE) {

            // currency must be set by this point, or getCode throws NullPointerException.
            String totalSumString = dec2.format(totalSum) + " " + currency.getCode();
            expensePaint.setTextSize(22 * density);
            catLayout = new StaticLayout(totalSumString, expensePaint, (int) circleOval.width() - 20, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

            canvas.save();
            float intY = circleOval.centerY() - catLayout.getHeight() / 2;
            canvas.translate(circleOval.centerX() - catLayout.getWidth() / 2, intY);
            catLayout.draw(canvas);
            canvas.restore();

        } else if (!selected && categories.size() > 0 && mode == MODE_INCOME) {

            String totalSumString = dec2.format(totalSum) + " " + currency.getCode();
            incomePaint.setTextSize(22 * density);
            catLayout = new StaticLayout(totalSumString, incomePaint, (int) circleOval.width() - 20, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, true);

            canvas.save();
            float intY = circleOval.centerY() - catLayout.getHeight() / 2;
            canvas.translate(circleOval.centerX() - catLayout.getWidth() / 2, intY);
            catLayout.draw(canvas);
            canvas.restore();

        }

    }

    /**
     * A new list is filled with the given references, so later additions or removals on the
     * caller's list do not reach the chart. Total, percent and angles are then computed in that
     * order, each step using the previous one's result.
     */
    public void setCategories(ArrayList<Category> categories) {

        this.categories = new ArrayList<>();
        this.categories.addAll(categories);

        setTotalSum(this.categories);
        setCategoryPercent(this.categories);
        setCategoryAngle(this.categories);

    }

    private void setTotalSum(ArrayList<Category> categories) {

        totalSum = 0;
        for (int i = 0; i < categories.size(); i++) {

            Category category = categories.get(i);
            totalSum += category.getSum();

        }

    }

    private void setCategoryPercent(ArrayList<Category> categories) {

        for (int i = 0; i < categories.size(); i++) {

            Category category = categories.get(i);
            // Passes the absolute total into each category; setCategoryAngle reads the resulting
            // share back through getPercent.
            category.setPercent(Math.abs(totalSum));

        }

    }

    /**
     * Lays the wedges end to end from 0 degrees, which drawArc treats as 3 o'clock with angles
     * growing clockwise: percents 25 and 75 give 0–90 and 90–360.
     */
    private void setCategoryAngle(ArrayList<Category> categories) {

        float startAngle = 0;
        for (int i = 0; i < categories.size(); i++) {

            Category category = categories.get(i);
            category.setStartAngle(startAngle);
            float angle = category.getPercent() * 360 / 100;
            startAngle = startAngle + angle;
            category.setEndAngle(startAngle);

        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Consuming DOWN is what lets the view receive the matching UP.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {

            int centerX = width / 2;
            int centerY = height / 2;

            float x = event.getX();
            float y = event.getY();

            // y is negated so a positive value means above the centre, as on ordinary maths axes.
            float touchRadius = (float) Math.sqrt(Math.pow(x - centerX, 2) + Math.pow(-(y - centerY), 2));

            // Only touches on the ring select a category
            if (touchRadius < maxRadius && touchRadius > minRadius) {

                // A touch exactly on a horizontal or vertical axis matches no branch and keeps the
                // angle at 0.
                float angle = 0;
                float xAbs = x - centerX;
                float yAbs = -(y - centerY);

                // Convert the touch point to the clockwise angle used by drawArc
                if (xAbs > 0 && yAbs > 0) {

                    // Upper right: a point 30° above the horizontal maps to 330.
                    angle = 360 - (float) Math.toDegrees(Math.asin(yAbs / touchRadius));

                } else if (xAbs < 0 && yAbs > 0) {

                    // Upper left: 30° above the negative x axis gives asin 30, and adding 180
                    // gives 210.
                    angle = (float) Math.toDegrees(Math.asin(yAbs / touchRadius)) + 180;

                } else if (xAbs < 0 && yAbs < 0) {

                    // Lower left: asin is negative here, so 30° below the negative x axis gives
                    // −30 + 180 = 150.
                    angle = (float) Math.toDegrees(Math.asin(yAbs / touchRadius)) + 180;

                } else if (xAbs > 0 && yAbs < 0) {

                    // Lower right: yAbs is negative, so a point 30° below the horizontal maps to
                    // 30.
                    angle = -(float) Math.toDegrees(Math.asin(yAbs / touchRadius));

                }

                for (int i = 0; i < categories.size(); i++) {

                    Category category = categories.get(i);

                    float cStartAngle = category.getStartAngle();
                    float cEndAngle = category.getEndAngle();

                    // Acts as a toggle: the wedge under the finger becomes selected only if it was
                    // not already, so a second tap on it clears it, and every other wedge is
                    // cleared.
                    if (angle >= cStartAngle && angle <= cEndAngle && !category.isSelected()) {
                        category.setSelected(true);

                    } else {

                        category.setSelected(false);

                    }

                }

                invalidate();

                Log.w("angle", Integer.toString((int) angle));

            } else {

                // A touch off the ring clears every selection.
                for (int i = 0; i < categories.size(); i++) {

                    Category category = categories.get(i);
                    category.setSelected(false);

                }

                invalidate();

                Log.w("angle", "invalidate");

            }

        }

        // UP is reported as unhandled even though the selection change has already been made.
        return false;
    }

    public Currency getCurrency() {
        return currency;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public ArrayList<Category> getCategories() {
        return categories;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

}
