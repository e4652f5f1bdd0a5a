/*
 * Draws a vertical level gauge. A rounded outline with a faint fill surrounds a bar whose filled
 * height is percent of rectHeight, measured up from the bottom. Divider lines at tenths cross the
 * filled part. Both rectangles depend on the view size, so initRect runs lazily in onDraw, and
 * setPercent marks them stale and redraws.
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
import com.caldazo.walkr.util.ViewUtils;

public class MathHistView extends View {
    private static final int DIVID_WIDTH = 3;
    private static final int ROUND_RADIUS = 5;
    private static final int OUTLINE_WIDTH = 5;

    private Paint bgPaint;
    private Paint innerPaint;
    private Paint outerPaint;
    private Paint dividPaint;

    private RectF outerRect;
    private RectF innerRect;

    private int rectWidth;
    private int rectHeight;
    private int innerColor;
    private int dividColor;

    private int percent;

    private boolean initRect = false;

    public MathHistView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initStyle(context, attrs);
        initPaint();
    }

    public MathHistView(Context context) {
        this(context, null);
    }

    public MathHistView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initStyle(Context context, AttributeSet attrs) {
        TypedArray attr = context.obtainStyledAttributes(attrs, R.styleable.MathHistView);
        rectWidth = attr.getDimensionPixelSize(R.styleable.MathHistView_rect_width, ViewUtils.dip2px(50, context));
        rectHeight = attr.getDimensionPixelSize(R.styleable.MathHistView_rect_height, ViewUtils.dip2px(85, context));
        innerColor = attr.getColor(R.styleable.MathHistView_fill_color, 0xFF0F9D58);
        dividColor = attr.getColor(R.styleable.MathHistView_divid_color, 0xffffffff);
        percent = attr.getInteger(R.styleable.MathHistView_percent, 0);
        attr.recycle();
    }

    private void initPaint() {
        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setColor(innerColor);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setColor(innerColor);
        bgPaint.setAlpha(50);

        dividPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividPaint.setColor(dividColor);
        dividPaint.setStrokeWidth(DIVID_WIDTH);

        outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerPaint.setColor(innerColor);
        outerPaint.setStrokeWidth(OUTLINE_WIDTH);
        outerPaint.setStyle(Paint.Style.STROKE);
    }

    private void initRect() {
        // The outer box is centred and enlarged by the outline and two divider widths. View width
        // 300 and rectWidth 100 give a start of (300 - 100 - 6 - 5) / 2 = 94 and an end of 94 +
        // 111 = 205, around an inner bar from 100 to 200.
        int outStartX = (getWidth() - rectWidth - 2 * DIVID_WIDTH - OUTLINE_WIDTH) / 2;
        int outStartY = (getHeight() - rectHeight - 2 * DIVID_WIDTH - OUTLINE_WIDTH) / 2;
        outerRect = new RectF(
                outStartX,
                outStartY,
                outStartX + rectWidth + OUTLINE_WIDTH + 2 * DIVID_WIDTH,
                outStartY + rectHeight + OUTLINE_WIDTH + 2 * DIVID_WIDTH
        );
        int innerStartX = (getWidth() - rectWidth) / 2;
        int innerStartY = (getHeight() - rectHeight) / 2;
        // The top is pushed down by the unfilled share in integer math: rectHeight 170 at 40
        // percent gives 170 * 60 / 100 = 102, leaving a 68 px bar.
        innerRect = new RectF(
                innerStartX,
                innerStartY + rectHeight * (100 - percent) / 100,
                innerStartX + rectWidth,
                innerStartY + rectHeight
        );
        initRect = true;
    }

    public void setPercent(int percent) {
        this.percent = percent;
        initRect = false;
        invalidate();
    }

    /**
     * Recolours the fill, background and outline. The background alpha is set again because
     * setColor also replaces the alpha.
     */
    public void setInnerColor(int innerColor) {
        this.innerColor = innerColor;
        innerPaint.setColor(innerColor);
        bgPaint.setColor(innerColor);
        bgPaint.setAlpha(50);
        outerPaint.setColor(innerColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!initRect) {
            initRect();
        }

        // The same rounded box is painted twice: first the translucent fill, then the stroked
        // outline over it.
        canvas.drawRoundRect(outerRect, ROUND_RADIUS, ROUND_RADIUS, bgPaint);
        canvas.drawRoundRect(outerRect, ROUND_RADIUS, ROUND_RADIUS, outerPaint);
        canvas.drawRect(innerRect, innerPaint);

        // The bottom of the inner bar; dividers step upward from there by rectHeight / 10.
        int innerStartY = (getHeight() - rectHeight) / 2 + rectHeight;
        for (int i = 0; i <= 10; i ++) {
            float y = innerStartY - rectHeight / 10f * i;
            // Stops at the first line on or above the bar top, so only the filled part is divided.
            // In the 170 px, 40 percent case, lines fall at offsets 170, 153, 136 and 119, and the
            // loop breaks at 102.
            if ((int) y <= innerRect.top) {
                break;
            }
            canvas.drawLine(innerRect.left, y, innerRect.right, y, dividPaint);
        }
    }

}
