/*
 * Alert dialog built on a caller-supplied layout with the walkr_dialog style. It finds a content
 * text view and up to three buttons by fixed ids, then shows or hides each button according to a
 * flag. Buttons absent from the layout are skipped throughout.
 */
package com.caldazo.walkr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldazo.walkr.R;

public class WalkrAlertDialog extends Dialog {

    private TextView textContent;
    private View buttonPositive;
    private View buttonNegative;
    private View buttonNever;

    public WalkrAlertDialog(Context context, int layoutId) {
        this(context, layoutId, true);
    }

    /**
     * Always shows the positive and negative buttons; only the never button follows the flag.
     */
    public WalkrAlertDialog(Context context, int layoutId, boolean never) {
        this(context, layoutId, true, true, never);
    }

    public WalkrAlertDialog(Context context, int layoutId, boolean pos, boolean neg, boolean never) {
        super(context, R.style.walkr_dialog);
        setContentView(layoutId);

        textContent = (TextView) findViewById(R.id.alert_content);
        buttonPositive = findViewById(R.id.alert_button_positive);
        buttonNegative = findViewById(R.id.alert_button_negative);
        buttonNever = findViewById(R.id.alert_button_never);
        if (buttonPositive != null) {
            buttonPositive.setVisibility(pos ? View.VISIBLE : View.GONE);
        }
        if (buttonNegative != null) {
            buttonNegative.setVisibility(neg ? View.VISIBLE : View.GONE);
        }
        if (buttonNever != null) buttonNever.setVisibility(never ? View.VISIBLE : View.GONE);
    }

    public void setTextContent(int resId) {
        // Requires the layout to contain alert_content.
        textContent.setText(resId);
    }

    /**
     * One listener serves all buttons, so it must tell them apart by the clicked view's id.
     */
    public void setListener(View.OnClickListener listener) {
        if (buttonPositive != null) buttonPositive.setOnClickListener(listener);
        if (buttonNegative != null) buttonNegative.setOnClickListener(listener);
        if (buttonNever != null) buttonNever.setOnClickListener(listener);
    }
}
