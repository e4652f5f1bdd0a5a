/*
 * Puts a new Youmi banner AdView, sized FIT_SCREEN and built from the row view's context, into the
 * row's adLayout frame; the model is not read.
 */
package com.caldazo.alch.presenter;

import android.widget.FrameLayout;

import com.caldazo.alch.R;
import com.caldazo.alch.model.MmModel;

import net.youmi.android.banner.AdSize;
import net.youmi.android.banner.AdView;

public class YoumiAdPresenter extends BasePresenter {
    @Override
    protected void bind(MmModel model) {
        AdView adView = new AdView(view.getContext(), AdSize.FIT_SCREEN);
        FrameLayout adLayout = (FrameLayout) view.findViewById(R.id.adLayout);
        // Each bind replaces adLayout's banner with a newly created FIT_SCREEN one.
        adLayout.removeAllViews();
        adLayout.addView(adView);
    }
}
