/*
 * Base for one view's presenter: init stores the target view, the owning group and an AQuery over
 * that view for subclass bind and unBind.
 */
package com.caldazo.walkr.presenter;

import android.view.View;

import com.caldazo.walkr.util.AQuery;

public abstract class Presenter {

    protected View view;
    protected GroupPresenter group;
    protected AQuery aQuery;

    public void init(View view, GroupPresenter group) {
        this.view = view;
        this.group = group;
        this.aQuery = new AQuery(view);
    }

    protected abstract void bind(Object data);

    protected abstract void unBind();
}
