/*
 * Keeps the presenters that share one container id in an ordered list and forwards bind and unbind
 * to each in insertion order. The constructor seeds the first entry.
 */
package com.caldazo.walkr.presenter;

import java.util.ArrayList;
import java.util.List;

public class Presenters {
    private List<Presenter> presenters = new ArrayList<>();

    public Presenters(Presenter presenter) {
        presenters.add(presenter);
    }

    public void addPresenter(Presenter presenter) {
        presenters.add(presenter);
    }

    protected void bind(Object model) {
        for (Presenter p: presenters) {
            p.bind(model);
        }
    }

    public void unbind() {
        for (Presenter p: presenters) {
            p.unBind();
        }
    }
}
