/*
 * Text input dialog built on a caller-supplied layout with a title, an edit field and optional
 * positive and negative buttons, all found by fixed ids. Showing it focuses the field and raises
 * the soft keyboard. Dismissing it hides the keyboard first, so the keyboard's lifetime follows
 * the dialog's.
 */
package com.caldazo.walkr.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.caldazo.walkr.R;

public class WalkrInputDialog extends Dialog {

    private TextView title;
    private EditText editText;
    private View buttonPositive;
    private View buttonNegative;

    public WalkrInputDialog(Context context, int layoutId) {
        this(context, layoutId, true, true);
    }

    public WalkrInputDialog(Context context, int layoutId, boolean pos, boolean neg) {
        super(context, R.style.walkr_dialog);
        setContentView(layoutId);

        title = (TextView) findViewById(R.id.input_title);
        editText = (EditText) findViewById(R.id.input_edit);
        buttonPositive = findViewById(R.id.input_button_positive);
        buttonNegative = findViewById(R.id.input_button_negative);
        if (buttonPositive != null) {
            buttonPositive.setVisibility(pos ? View.VISIBLE : View.GONE);
        }
        if (buttonNegative != null) {
            buttonNegative.setVisibility(neg ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void show() {
        // The dialog window must exist before the field can take focus and the keyboard can be
        // shown for it.
        super.show();
        editText.requestFocus();
        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        im.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    @Override
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Done before super.dismiss, while the field is still attached and its window token is
        // still valid.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        super.dismiss();
    }

    public void setInput(String text) {
        editText.setText(text);
    }

    public String getInput() {
        return editText.getText().toString();
    }

    @Override
    public void setTitle(int resId) {
        title.setText(resId);
    }

    public void setListener(View.OnClickListener listener) {
        // One listener serves both buttons, so the caller tells them apart by view id.
        if (buttonPositive != null) buttonPositive.setOnClickListener(listener);
        if (buttonNegative != null) buttonNegative.setOnClickListener(listener);
    }
}
