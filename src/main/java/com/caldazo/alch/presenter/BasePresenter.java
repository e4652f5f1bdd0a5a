/*
 * Narrows the generic Presenter bind to MmModel by casting, so any other model throws
 * ClassCastException; unBind defaults to doing nothing.
 */
package com.caldazo.alch.presenter;

import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.presenter.Presenter;

public abstract class BasePresenter extends Presenter {
    abstract protected void bind(MmModel model);

    @Override
    protected void unBind() {
    }

    @Override
    protected void bind(Object model) {
        bind((MmModel) model);
    }
}
