/*
 * Draws a ring-shaped pie indicator. It paints a faint full disc in the outer color, then a solid
 * wedge from start sweeping angle degrees, then an inner-color disc on top that hollows out the
 * middle, then four fixed stroke arcs around both edges. Radii, colors, start and angle are read
 * once from the MathPieView XML attributes at construction, and the paints and rectangles are
 * built from them at that time. Only start and angle can change later, through the setters, which
 * trigger a redraw.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.caldazo.walkr.R;

public class MathPieView extends View {

    /**
     * Offset of the outer stroke circle from the view's top-left corner, in pixels.
     */
    private final static int PADING_WIDTH = 5;
    private final static int LINER_WIDTH = 4;
    /**
     * Gap in pixels between each stroke ring and the filled disc beside it.
     */
    private final static int DIVID_WIDTH = 4;

    private int outerColor;
    private int innerColor;
    private int outerRadius;
    private int innerRadius;
    private int start;
    private int angle;
    private Paint bgPaint;
    private Paint outerPaint;
    private Paint innerPaint;
    private Paint linerPaint;
    private RectF outerRect;
    private RectF innerRect;
    private RectF dividOuterRect;
    private RectF dividInnerRect;

    public MathPieView(Context context) {
        this(context, null);
    }

    public MathPieView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MathPieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initStyle(context, attrs);
        initPaint();
        initRect();
    }

    private void initStyle(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MathPieView);
        outerRadius = array.getDimensionPixelSize(R.styleable.MathPieView_outer_radius, 0);
        innerRadius = array.getDimensionPixelSize(R.styleable.MathPieView_inner_radius, 0);
        outerColor = array.getColor(R.styleable.MathPieView_outer_color, 0);
        innerColor = array.getColor(R.styleable.MathPieView_inner_color, 0);
        angle = array.getInteger(R.styleable.MathPieView_angle, 0);
        start = array.getInteger(R.styleable.MathPieView_start, 0);
        array.recycle();
    }

    private void initPaint() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(outerColor);
        // Must follow setColor, because setColor replaces the alpha with the color's own; 50 of
        // 255 leaves the full-circle track faint.
        bgPaint.setAlpha(50);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(outerColor);

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(innerColor);

        linerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linerPaint.setColor(outerColor);
        linerPaint.setStrokeWidth(LINER_WIDTH);
        linerPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Example with outerRadius 50 and innerRadius 30: outerRect is (5,5,105,105), innerRect starts
     * at 5+50-30=25 giving (25,25,85,85), dividOuterRect shrinks by 4 to (9,9,101,101) and
     * dividInnerRect grows by 4 to (21,21,89,89), so all four squares share the center 55,55.
     */
    private void initRect() {
        int dleft = PADING_WIDTH;
        int dtop = dleft;
        int dright = dleft + outerRadius * 2;
        int dbottom = dright;
        outerRect = new RectF(dleft, dtop, dright, dbottom);

        int ileft = dleft + outerRadius - innerRadius;
        int itop = ileft;
        int iright = ileft + innerRadius * 2;
        int ibottom = iright;
        innerRect = new RectF(ileft, itop, iright, ibottom);

        dleft += DIVID_WIDTH;
        dtop = dleft;
        dright -= DIVID_WIDTH;
        dbottom = dright;
        dividOuterRect = new RectF(dleft, dtop, dright, dbottom);

        ileft -= DIVID_WIDTH;
        itop = ileft;
        iright += DIVID_WIDTH;
        ibottom = iright;
        dividInnerRect = new RectF(ileft, itop, iright, ibottom);
    }

    public void setAngle(int angle) {
        this.angle = angle;
        invalidate();
    }

    public void setStart(int start) {
        this.start = start;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(dividOuterRect, 0, 360, true, bgPaint);
        // Angles are in degrees, measured clockwise from the 3 o'clock direction; useCenter true
        // closes the arc into a wedge.
        canvas.drawArc(dividOuterRect, start, angle, true, outerPaint);

        // Drawn after the wedge so it covers the wedge's middle and leaves only a band between the
        // two filled circles.
        canvas.drawArc(dividInnerRect, 0, 360, true, innerPaint);

        // These stroke arcs use fixed angles and do not follow start or angle.
        canvas.drawArc(outerRect, 45, 135, false, linerPaint);
        canvas.drawArc(outerRect, 225, 120, false, linerPaint);
        canvas.drawArc(innerRect, 10, 80, false, linerPaint);
        canvas.drawArc(innerRect, 120, 180, false, linerPaint);
    }
}
