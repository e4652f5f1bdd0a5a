/*
 * Wraps a root view and a current view for chained setters. id walks down from the current view
 * into a new instance that keeps the same root. Each setter first checks for null or for the
 * widget class it needs. So a missing or mismatched view turns the call into a no-op, and the
 * chain goes on.
 */
package com.caldazo.walkr.util;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Chainable calls over one view, found under a root. A call on a view that isn't there does
 * nothing.
 */
public class AQuery {

    private final View root;
    private final View view;

    /**
     * Starts with the root itself as the current view.
     */
    public AQuery(View root) {
        this(root, root);
    }

    private AQuery(View root, View view) {
        this.root = root;
        this.view = view;
    }

    public View getRoot() {
        return root;
    }

    public View getView() {
        return view;
    }

    /**
     * A new query over the view with that id inside the current one.
     */
    public AQuery id(int id) {
        // A null current view gives a query over null, so later calls in the chain do nothing
        // instead of throwing.
        return new AQuery(root, view == null ? null : view.findViewById(id));
    }

    /**
     * Same as id.
     */
    public AQuery find(int id) {
        return id(id);
    }

    /**
     * View.setTag with a key needs that key to be an app resource id; Android throws
     * IllegalArgumentException otherwise.
     */
    public AQuery tag(int key, Object value) {
        if (view != null) view.setTag(key, value);
        return this;
    }

    public AQuery visibility(int visibility) {
        if (view != null) view.setVisibility(visibility);
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) view.setOnClickListener(listener);
        return this;
    }

    public AQuery longClicked(View.OnLongClickListener listener) {
        if (view != null) view.setOnLongClickListener(listener);
        return this;
    }

    public AQuery checked(boolean checked) {
        // Ignored for views that aren't CompoundButtons.
        if (view instanceof CompoundButton) ((CompoundButton) view).setChecked(checked);
        return this;
    }

    public AQuery text(CharSequence text) {
        // Only a TextView or a subclass, such as a Button, takes the text.
        if (view instanceof TextView) ((TextView) view).setText(text);
        return this;
    }

    public AQuery enabled(boolean enabled) {
        if (view != null) view.setEnabled(enabled);
        return this;
    }

    public AQuery image(Bitmap bitmap) {
        if (view instanceof ImageView) ((ImageView) view).setImageBitmap(bitmap);
        return this;
    }
}
