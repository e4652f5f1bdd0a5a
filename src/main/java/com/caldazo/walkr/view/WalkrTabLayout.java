/*
 * Builds one equal-width tab per pager page through the TabAdapter and wires each tab's click to
 * its page. It forwards every scroll position and fraction back to the adapter so the adapter can
 * draw the selection. setTabAdapter has to come before setViewPager, and the pager needs its
 * adapter set before that call.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A horizontal strip with one tab view per page of a ViewPager. The adapter builds the tabs and
 * follows the pager's scroll; a tap on a tab selects its page.
 */
public class WalkrTabLayout extends LinearLayout {

    public interface TabAdapter {
        /**
         * Called once per page when setViewPager rebuilds the strip; the layout adds the returned
         * view itself.
         */
        View buildTabView(int position, ViewGroup parent);

        /**
         * position is the page the pager reports in onPageScrolled, and selectFraction is its
         * offset toward the next page, 0 when settled.
         */
        void selectTabView(int position, float selectFraction, ViewGroup parent);
    }

    private TabAdapter tabAdapter;

    public WalkrTabLayout(Context context) {
        this(context, null);
    }

    public WalkrTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTabAdapter(TabAdapter tabAdapter) {
        this.tabAdapter = tabAdapter;
    }

    public void setViewPager(final ViewPager viewPager) {
        // Clears tabs from an earlier call so the strip matches the pager's current page count.
        removeAllViews();
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            final int position = i;
            View tab = tabAdapter.buildTabView(position, this);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            // Width 0 with weight 1 splits the strip equally, so three pages give each tab a
            // third.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                tabAdapter.selectTabView(position, positionOffset, WalkrTabLayout.this);
            }
        });
        // Marks the current page right away instead of waiting for the first scroll callback.
        tabAdapter.selectTabView(viewPager.getCurrentItem(), 0, this);
    }
}
