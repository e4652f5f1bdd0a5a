/*
 * Draws a round floating button entirely through its background. A LayerDrawable stacks an
 * optional drop shadow, a state-dependent filled circle and the icon, and updateBackground
 * rebuilds it whenever the icon changes. init sets the sizes from dip2px defaults, overridden by
 * styled attributes, before it calls updateBackground, since the layer insets and inner drawables
 * read those fields. The view also measures itself from them, leaving room for the shadow on every
 * side.
 */
package com.caldazo.walkr.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.Shape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.caldazo.walkr.R;
import com.caldazo.walkr.util.ViewUtils;

public class FloatCircleButton extends ImageButton {
    private int colorNormal;
    private int colorPressed;
    private int colorDisabled;
    private int colorShadow;

    private Drawable icon;

    private int circleRadius;
    private int shadowRadius;
    private int shadowXOffset;
    private int shadowYOffset;

    private int mIconSize;
    boolean showShadow = true;

    public FloatCircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private static final Xfermode PORTER_DUFF_CLEAR = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);

    public FloatCircleButton(Context context) {
        this(context, null);
    }

    public FloatCircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attributeSet) {
        circleRadius = ViewUtils.dip2px(25, getContext());
        shadowRadius = ViewUtils.dip2px(4, getContext());
        shadowXOffset = ViewUtils.dip2px(1, getContext());
        shadowYOffset = ViewUtils.dip2px(3, getContext());
        mIconSize = ViewUtils.dip2px(24, getContext());

        // Attribute values replace the defaults computed above only when set in XML; otherwise
        // getDimensionPixelSize falls back to the current field.
        TypedArray attr = context.obtainStyledAttributes(attributeSet, R.styleable.FloatCircleButton);
        colorNormal = attr.getColor(R.styleable.FloatCircleButton_color_normal, 0xFF0F9D58);
        colorPressed = attr.getColor(R.styleable.FloatCircleButton_color_pressed, 0xFF0D864B);
        colorDisabled = attr.getColor(R.styleable.FloatCircleButton_color_disabled, 0xFFAAAAAA);
        colorShadow = attr.getColor(R.styleable.FloatCircleButton_color_shadow, 0x66000000);
        circleRadius = attr.getDimensionPixelSize(R.styleable.FloatCircleButton_circle_radius, circleRadius);
        shadowRadius = attr.getDimensionPixelSize(R.styleable.FloatCircleButton_shadow_radius, shadowRadius);
        shadowXOffset = attr.getDimensionPixelSize(R.styleable.FloatCircleButton_shadow_x_offset, shadowXOffset);
        shadowYOffset = attr.getDimensionPixelSize(R.styleable.FloatCircleButton_shadow_y_offset, shadowYOffset);
        attr.recycle();

        updateBackground();
        setClickable(true);
    }

    @Override
    public void setImageResource(int resId) {
        final Drawable icon = getResources().getDrawable(resId);

        // The icon is kept for the background layers rather than passed to ImageButton. The
        // background is rebuilt only when a different drawable reference arrives.
        if (icon != this.icon) {
            this.icon = icon;
            updateBackground();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (icon != drawable) {
            this.icon = drawable;
            updateBackground();
        }
    }

    /**
     * The whole width is the diameter plus shadow room on both sides: radius 50, shadowRadius 8
     * and xOffset 2 give (50 + 10) * 2 = 120.
     */
    private int calculateMeasuredWidth() {
        return (circleRadius + getShadowX()) * 2;
    }

    private int calculateMeasuredHeight() {
        return (circleRadius + getShadowY()) * 2;
    }

    private int getShadowX() {
        return shadowRadius + Math.abs(shadowXOffset);
    }

    private int getShadowY() {
        return shadowRadius + Math.abs(shadowYOffset);
    }

    /**
     * The width is halved in integer math before widening, so an odd width of 121 gives a centre
     * of 60.0.
     */
    private float calculateCenterX() {
        return getMeasuredWidth() / 2;
    }

    private float calculateCenterY() {
        return getMeasuredHeight() / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measure specs are not consulted; the size always follows the radius and
        // shadow fields.
        setMeasuredDimension(calculateMeasuredWidth(), calculateMeasuredHeight());
    }

    private void updateBackground() {
        LayerDrawable layerDrawable;
        // Layers stack bottom to top. With the shadow the icon is layer 2, without it layer 1,
        // which the inset call below relies on.
        if (showShadow) {
            layerDrawable = new LayerDrawable(new Drawable[]{
                    new Shadow(),
                    createFillDrawable(),
                    getIconDrawable()
            });
        } else {
            layerDrawable = new LayerDrawable(new Drawable[]{
                    createFillDrawable(),
                    getIconDrawable()
            });
        }


        int iconSize = -1;
        // iconSize stays -1 without a real icon. The transparent placeholder also reports -1
        // intrinsic size, so mIconSize is used instead.
        if (getIconDrawable()  != null) {
            iconSize = Math.max(getIconDrawable().getIntrinsicWidth(), getIconDrawable().getIntrinsicHeight());
        }

        // Centres the icon in the circle: radius 50 and a 48 px icon give an inset of 26. With 10
        // px of shadow room, each side gets 36, leaving 120 - 72 = 48 px.
        int iconInset = (circleRadius - (iconSize > 0 ? iconSize : mIconSize) / 2);
        int circleInsetHorizontal = showShadow ? shadowRadius + Math.abs(shadowXOffset) : 0;
        int circleInsetVertical = showShadow ? shadowRadius + Math.abs(shadowYOffset) : 0;
        layerDrawable.setLayerInset(
                showShadow ? 2 : 1,
                circleInsetHorizontal + iconInset,
                circleInsetVertical + iconInset,
                circleInsetHorizontal + iconInset,
                circleInsetVertical + iconInset
        );
        setBackgroundDrawable(layerDrawable);
    }

    /**
     * A transparent placeholder keeps the number of layers fixed when no icon is set.
     */
    private Drawable getIconDrawable() {
        return icon != null ? icon : new ColorDrawable(Color.TRANSPARENT);
    }

    private Drawable createFillDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, so disabled wins over pressed. The
        // empty state set matches anything, so it must come last.
        drawable.addState(new int[]{-android.R.attr.state_enabled}, createCircleDrawable(colorDisabled));
        drawable.addState(new int[]{android.R.attr.state_pressed}, createCircleDrawable(colorPressed));
        drawable.addState(new int[]{}, createCircleDrawable(colorNormal));
        return drawable;
    }

    private Drawable createCircleDrawable(int color) {
        final ShapeDrawable shapeDrawable = new CircleDrawable(new OvalShape());
        shapeDrawable.getPaint().setColor(color);

        return shapeDrawable;
    }

    /**
     * An oval that ignores the bounds LayerDrawable gives it and, at every draw, places itself
     * inside the shadow margin of the computed size.
     */
    private class CircleDrawable extends ShapeDrawable {
        private int circleInsetHorizontal;
        private int circleInsetVertical;

        private CircleDrawable(Shape shape) {
            super(shape);
            // The insets are captured at construction, so each drawable keeps the showShadow state
            // of the updateBackground call that built it.
            circleInsetHorizontal = showShadow ? shadowRadius + Math.abs(shadowXOffset) : 0;
            circleInsetVertical = showShadow ? shadowRadius + Math.abs(shadowYOffset) : 0;
        }

        @Override
        public void draw(Canvas canvas) {
            setBounds(
                    circleInsetHorizontal,
                    circleInsetVertical,
                    calculateMeasuredWidth() - circleInsetHorizontal,
                    calculateMeasuredHeight() - circleInsetVertical);
            super.draw(canvas);
        }
    }

    /**
     * Paints only the shadow: it draws a circle with a shadow layer, then clears the same circle,
     * leaving just the blur outside the fill.
     */
    private class Shadow extends Drawable {
        private Paint mPaint;
        private Paint mErase;

        private Shadow() {
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mErase = new Paint(Paint.ANTI_ALIAS_FLAG);
            init();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private void init() {
            // setLayerType here is the enclosing button's method, so the whole view is drawn in a
            // software layer before the shadow paint is configured.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }

            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(colorNormal);
            mErase.setXfermode(PORTER_DUFF_CLEAR);

            if (!isInEditMode()) {
                mPaint.setShadowLayer(shadowRadius, shadowXOffset, shadowYOffset, colorShadow);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawCircle(calculateCenterX(), calculateCenterY(), circleRadius, mPaint);
            // Clearing erases the circle drawn just before, along with any shadow beneath it, so
            // only the halo outside the radius stays visible.
            canvas.drawCircle(calculateCenterX(), calculateCenterY(), circleRadius, mErase);
        }

        /**
         * Alpha and colour filters have no effect on the shadow, and getOpacity reports UNKNOWN.
         */
        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.UNKNOWN;
        }
    }
}
