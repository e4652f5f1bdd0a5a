/*
 * Plots a scrolling line chart of float samples against a fixed value range, over a dotted square
 * grid with left and bottom axes. rawPoints holds the values and curvePoints their pixel y
 * positions. setPoints only marks the mapping stale, and onDraw rebuilds it once the height is
 * known; addPoint maps a single value at once. dx is refreshed on layout and setMaxX. The newest
 * sample sits at x = (maxX - 1) * dx, the right edge unless dx was clamped to 1.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.caldazo.walkr.R;

import java.util.ArrayList;
import java.util.List;

public class MathCurveView extends View {
    private static final int CURVE_WIDTH = 3;
    public static final int CURVE_POINTS = 100;

    private Paint linePaint;
    private Paint fillPaint;
    private Paint dottedPaint;

    private List<Float> curvePoints;
    private List<Float> rawPoints;
    private float dx;
    /**
     * The number of sample slots spread across the width; setPoints raises it to the sample count.
     */
    private int maxX;

    private long maxValue;
    private long minValue;
    private int curveColor;

    private boolean initPoints = false;

    public MathCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        curvePoints = new ArrayList<>();
        rawPoints = new ArrayList<>();

        initStyle(context, attrs);
        initPaint();
    }

    public MathCurveView(Context context) {
        this(context, null);
    }

    public MathCurveView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initStyle(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MathCurveView);
        curveColor = attr.getColor(R.styleable.MathCurveView_curve_color, 0xFF0F9D58);
        maxValue = attr.getInteger(R.styleable.MathCurveView_max_value, 100);
        minValue = attr.getInteger(R.styleable.MathCurveView_min_value, 0);
        maxX = attr.getInteger(R.styleable.MathCurveView_max_x, 100);
        attr.recycle();
    }

    private void initPaint() {
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(curveColor);
        linePaint.setStrokeWidth(CURVE_WIDTH);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(curveColor);
        fillPaint.setAlpha(200);

        DashPathEffect pathEffect = new DashPathEffect(new float[]{5,2}, 0);
        dottedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dottedPaint.setColor(curveColor);
        dottedPaint.setStrokeWidth(1);
        dottedPaint.setPathEffect(pathEffect);
    }

    private void initPoints() {
        initPoints = true;
        int h = getHeight();
        int w = getWidth();
        // The scale from value to pixels: height 200 with range 0..100 gives dy 2, so a value of
        // 30 lands at 200 - 30 * 2 = 140. Larger values sit higher.
        float dy = h / (float)(maxValue - minValue);
        // The spacing between slots, never under 1 px: width 990 over 100 slots gives 990 / 99 =
        // 10.
        dx = Math.max(w / (float)(maxX - 1), 1);

        curvePoints.clear();
        for (int i = 0; i < rawPoints.size(); i ++) {
            curvePoints.add(h - (rawPoints.get(i) - minValue) * dy);
        }
    }

    public void setPoints(List<Float> rawPoints) {
        // The caller's list itself is kept, so later addPoint calls append to it.
        this.rawPoints = rawPoints;
        initPoints = false;
        if (maxX < rawPoints.size()) {
            maxX = rawPoints.size();
        }
        invalidate();
    }

    public int getPointsSize() {
        return rawPoints.size();
    }

    public void addPoint(Float point) {
        rawPoints.add(point);
        // Uses the current height, which is 0 before layout. The first onDraw still remaps every
        // point, because the mapping flag is false until then.
        float dy = getHeight() / (float)(maxValue - minValue);
        curvePoints.add(getHeight() - (point - minValue) * dy);
        invalidate();
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
        if (getWidth() > 0) {
            dx = Math.max(getWidth() / (float)(maxX - 1), 1);
        }
    }

    public int getMaxX() {
        return maxX;
    }

    public long getMaxValue() {
        return maxValue;
    }

    public long getMinValue() {
        return minValue;
    }

    public void setMaxValue(long maxValue) {
        this.maxValue = maxValue;
    }

    public void setMinValue(long minValue) {
        this.minValue = minValue;
    }

    public void setCurveColor(int curveColor) {
        this.curveColor = curveColor;
        linePaint.setColor(curveColor);
        fillPaint.setColor(curveColor);
        fillPaint.setAlpha(200);
        dottedPaint.setColor(curveColor);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
        // The width is known only after layout, so dx is recomputed here rather than in the
        // constructor.
        if (getWidth() > 0) {
            dx = Math.max(getWidth() / (float)(maxX - 1), 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initPoints) {
            initPoints();
        }

        drawAlign(canvas);
        drawCurve(canvas);
        drawAxle(canvas);
    }

    private void drawCurve(Canvas canvas) {
        if (!curvePoints.isEmpty()) {
            Path fillPath = new Path();
            fillPath.moveTo(getWidth(), curvePoints.get(curvePoints.size() - 1));

            // Only the newest maxX samples are drawn: 150 samples with maxX 100 start at index 50.
            int startX = curvePoints.size() > maxX ? curvePoints.size() - maxX : 0;
            int xNum;
            for (int i = curvePoints.size() - 1; i > startX; i--) {
                // The slot of sample i, counted back from the last slot. With 150 samples, i = 149
                // maps to slot 99 and i = 51 to slot 1, whose segment ends at index 50 in slot 0.
                xNum = maxX - 1 - (curvePoints.size() - 1 - i);
                canvas.drawLine(
                        xNum * dx,
                        curvePoints.get(i),
                        (xNum - 1) * dx,
                        curvePoints.get(i - 1),
                        linePaint
                );
                fillPath.lineTo((xNum - 1) * dx, curvePoints.get(i - 1));
            }
            // The slot of the oldest drawn sample. 30 samples with maxX 100 give 70, so a short
            // series hangs from the right side.
            int startNum = maxX - (curvePoints.size() - startX);
            // Closes the fill down to the bottom, across to the bottom right, and back up to the
            // newest point.
            fillPath.lineTo(startNum * dx, getHeight());
            fillPath.lineTo(getWidth(), getHeight());
            fillPath.lineTo(getWidth(), curvePoints.get(curvePoints.size() - 1));
            canvas.drawPath(fillPath, fillPaint);
        }
    }

    private void drawAxle(Canvas canvas) {
        canvas.drawLine(0, 0, 0, getHeight(), linePaint);
        canvas.drawLine(getWidth(), getHeight(), 0, getHeight(), linePaint);
    }

    private void drawAlign(Canvas canvas) {
        int ynum = 10;
        // Grid cells are square: the height is split into 10 and the same step is used across.
        // Height 200 and width 990 give a 20 px step, 9 horizontal lines and 49 vertical lines.
        float duration = getHeight() / (float) ynum;
        int xnum = (int) (getWidth() / duration + 1f);

        for (int i = 1; i < ynum; i ++) {
            canvas.drawLine(0, duration * i, getWidth(), duration * i, dottedPaint);
        }

        for (int i = 1; i < xnum; i ++) {
            canvas.drawLine(duration * i, 0, duration * i, getHeight(), dottedPaint);
        }
    }
}
