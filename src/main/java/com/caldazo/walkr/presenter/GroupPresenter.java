/*
 * Groups Presenter objects by container view id and drives them together. set initialises each
 * presenter with its target view and this group, then files it under that id. bind and unbind fan
 * out to every Presenters list in the SparseArray. Id 0 stands for the root view given to the
 * constructor, and any other id is resolved through helper.id(idres).getView().
 */
package com.caldazo.walkr.presenter;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.walkr.util.AQuery;

public class GroupPresenter {
    private AQuery helper;
    private View view;
    private SparseArray<Presenters> presenters;

    public GroupPresenter(ViewGroup view) {
        this.view = view;
        helper = new AQuery(view);
        presenters = new SparseArray<>();
    }

    public void bind(Object model) {
        Presenters presenter;
        for (int i = 0; i < presenters.size(); i ++) {
            presenter = presenters.valueAt(i);
            presenter.bind(model);
        }
    }

    public void unbind() {
        Presenters presenter;
        for (int i = 0; i < presenters.size(); i ++) {
            presenter = presenters.valueAt(i);
            presenter.unbind();
        }
    }

    public View view() {
        return view;
    }

    /**
     * 在根view容器上添加view
     */
    public GroupPresenter add(Presenter presenter) {
        return add(0, presenter);
    }

    /**
     * 向指定位置的view容器添加view
     */
    public GroupPresenter add(int idres, Presenter presenter) {
        return set(idres, presenter, false);
    }

    public GroupPresenter set(int idres, Presenter presenter, boolean replace) {
        if (presenter != null) {
            if (idres == 0) {
                presenter.init(helper.getRoot(), this);
            } else {
                presenter.init(helper.id(idres).getView(), this);
            }

            Presenters p = presenters.get(idres);
            // With replace true, a fresh list takes the place of whatever was stored under idres.
            // Otherwise the presenter joins the existing list, so adding twice to id 5 gives one
            // list of two.
            if (replace || p == null) {
                presenters.put(idres, new Presenters(presenter));
            } else {
                p.addPresenter(presenter);
            }
        }
        return this;
    }
}
