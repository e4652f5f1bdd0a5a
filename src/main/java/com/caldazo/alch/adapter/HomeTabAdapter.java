/*
 * Builds and fades the tab views of a WalkrTabLayout for the home ViewPager. buildTabView inflates
 * one view per page, titled from the pager adapter's getPageTitle. selectTabView is then called
 * with the current position and scroll fraction, and it cross-fades the current tab and the next
 * one.
 */
package com.caldazo.alch.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldazo.alch.R;
import com.caldazo.walkr.util.ViewHelper;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.WalkrTabLayout;

public class HomeTabAdapter implements WalkrTabLayout.TabAdapter {

    private ViewPager viewPager;

    public HomeTabAdapter(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View buildTabView(int position, ViewGroup parent) {
        View tabView = ViewUtils.inflate(parent, R.layout.home_tab_view);
        // Every tab starts at 0.8 opacity; selectTabView later sets values between 0.7 and 1.
        ViewHelper.setAlpha(tabView, 0.8f);

        TextView tabTitle = (TextView) tabView.findViewById(R.id.tab_title);
        tabTitle.setText(viewPager.getAdapter().getPageTitle(position));

        ImageView tabIcon = (ImageView) tabView.findViewById(R.id.tab_icon);
        // Only IMAGE and VIDEO get an icon here; the CLEAN tab keeps whatever its layout defines.
        if (HomeAdapter.HomeTabs.values()[position] == HomeAdapter.HomeTabs.IMAGE) {
            tabIcon.setImageResource(R.drawable.icon_photo);
        } else if (HomeAdapter.HomeTabs.values()[position] == HomeAdapter.HomeTabs.VIDEO) {
            tabIcon.setImageResource(R.drawable.icon_video);
        }

        return tabView;
    }

    @Override
    public void selectTabView(int position, float selectFraction, ViewGroup parent) {
        if (position < HomeAdapter.HomeTabs.values().length) {
            // The current tab fades from 1 toward a floor of 0.7 as the fraction grows; for
            // example, a fraction of 0.2 gives 0.8, and 0.5 gives 1 minus 0.5, below 0.7, so it is
            // clamped to 0.7.
            float alpha = 1 - selectFraction > 0.7 ? 1 - selectFraction : 0.7f;
            ViewHelper.setAlpha(parent.getChildAt(position), alpha);
        }
        // The next tab mirrors this: a fraction of 0.9 gives 0.9, and 0.3 is clamped to 0.7; the
        // last tab has no successor, so it is skipped.
        if (position + 1 < HomeAdapter.HomeTabs.values().length) {
            float alpha = selectFraction > 0.7 ? selectFraction : 0.7f;
            ViewHelper.setAlpha(parent.getChildAt(position + 1), alpha);
        }
    }
}
