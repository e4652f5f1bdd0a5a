/*
 * Builds a clickable rounded-rectangle button as a RelativeLayout holding an optional centered
 * icon and an optional centered label. Its background changes color for the disabled and pressed
 * states. All styling is read once in init from the RoundRectButton XML attributes. The icon and
 * text views exist only if their attribute was supplied there, so the public setters affect only
 * children created at that point.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldazo.walkr.R;
import com.caldazo.walkr.util.ViewUtils;

public class RoundRectButton extends RelativeLayout {

    /**
     * Field initializers run after the RelativeLayout constructor, so getContext is already usable
     * here; the values are converted from dip to pixels.
     */
    private int cornerRadius = ViewUtils.dip2px(3, getContext());
    private int paddingX = ViewUtils.dip2px(8, getContext());
    private int paddingY = ViewUtils.dip2px(5, getContext());
    /**
     * Null unless the icon_id attribute was nonzero at construction.
     */
    private ImageView iconView;
    private TextView textView;

    public RoundRectButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public RoundRectButton(Context context) {
        this(context, null);
    }

    public RoundRectButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Does nothing when no text attribute was given, since the label view is then never created.
     */
    public void setText(String string) {
        if (textView != null) {
            textView.setText(string);
        }
    }

    public void setText(int resId) {
        if (textView != null) {
            textView.setText(resId);
        }
    }

    public void setIcon(int resId) {
        if (iconView != null) {
            iconView.setImageResource(resId);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundRectButton);
        int normalColor = array.getColor(R.styleable.RoundRectButton_bg_color_normal, 0xFF0F9D58);
        int pressedColor = array.getColor(R.styleable.RoundRectButton_bg_color_pressed, 0xFF0D864B);
        int disabledColor = array.getColor(R.styleable.RoundRectButton_bg_color_disabled, 0xFFAAAAAA);
        int textColor = array.getColor(R.styleable.RoundRectButton_text_color, 0xFFFFFFFF);
        int iconId = array.getResourceId(R.styleable.RoundRectButton_icon_id, 0);
        // Read as whole pixels and later applied with COMPLEX_UNIT_PX, so the size is not scaled a
        // second time.
        int textSize = array.getDimensionPixelOffset(R.styleable.RoundRectButton_text_size,
                getResources().getDimensionPixelOffset(R.dimen.text_size_normal));
        String text = array.getString(R.styleable.RoundRectButton_text);
        array.recycle();

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Icon and label share these centered params, so when both exist they sit on the same
        // center point.
        params.addRule(RelativeLayout.CENTER_IN_PARENT);

        if (iconId != 0) {
            iconView = new ImageView(context);
            iconView.setImageResource(iconId);
            addView(iconView, params);
        }

        if (!TextUtils.isEmpty(text)) {
            textView = new TextView(context);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setText(text);
            addView(textView, params);
        }

        // A StateListDrawable uses the first entry whose states match. Disabled is listed before
        // pressed so it wins when both hold, and the empty state set catches every remaining case
        // with the normal color.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{-android.R.attr.state_enabled}, createRoundRectDrawable(disabledColor));
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, createRoundRectDrawable(pressedColor));
        stateDrawable.addState(new int[]{}, createRoundRectDrawable(normalColor));

        setBackgroundDrawable(stateDrawable);
        // Without this the layout would not receive clicks or enter the pressed state, so the
        // pressed color would never show.
        setClickable(true);
    }

    private Drawable createRoundRectDrawable(int color) {
        // Eight values: one x and one y radius for each of the four corners.
        float[] radii = {cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, cornerRadius, cornerRadius, cornerRadius};
        RectF inset = new RectF(0, 0, getWidth(), getHeight());

        ShapeDrawable drawable = new ShapeDrawable(new RoundRectShape(radii, inset, radii));
        drawable.getPaint().setColor(color);
        return drawable;
    }
}
