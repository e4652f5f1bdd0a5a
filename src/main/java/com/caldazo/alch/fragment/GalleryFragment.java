/*
 * Full-screen gallery that pages through items with a GalleryViewPager. The start page comes from
 * the EXTRA_DEFAULT_POSITION argument read in onCreate. The view is built in onCreateView, and
 * indicator then follows the selected page.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.alch.gallery.GalleryPagerAdapter;
import com.caldazo.alch.gallery.GalleryViewPager;

public class GalleryFragment extends BaseFragment {

    public static final String EXTRA_DEFAULT_POSITION = "default_position";

    /**
     * Keeps 3 pages on each side of the current one alive.
     */
    private static final int OFF_SCREEN_PAGE_LIMIT = 3;

    /**
     * The page to show: set from the arguments, then updated on each page change.
     */
    private int indicator;

    private GalleryViewPager viewPager;
    private GalleryPagerAdapter viewerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleArguments();
    }

    private void handleArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // If the key is absent, getInt returns 0, so the first page is shown.
            indicator = args.getInt(EXTRA_DEFAULT_POSITION);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.gallery_fragment, container, false);

        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        viewPager = (GalleryViewPager) rootView.findViewById(R.id.image_view_pager);
        viewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE_LIMIT);

        viewerAdapter = new GalleryPagerAdapter(getActivity());
        viewPager.setAdapter(viewerAdapter);
        // Set after setAdapter, so the pager has pages to move to.
        viewPager.setCurrentItem(indicator);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                indicator = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
