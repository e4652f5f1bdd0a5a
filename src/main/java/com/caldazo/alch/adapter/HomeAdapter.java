/*
 * Supplies the three home pages, image, video and clean, to a ViewPager. The nested enum fixes the
 * tab order and each tab's title. getCount, getItem and getPageTitle all index into
 * HomeTabs.values(), so page positions map one to one onto enum ordinals. Each fragment is created
 * once per adapter and then reused.
 */
package com.caldazo.alch.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.fragment.CleanFragment;
import com.caldazo.alch.fragment.ImageFragment;
import com.caldazo.alch.fragment.VideoFragment;

public class HomeAdapter extends FragmentPagerAdapter {

    public enum HomeTabs {
        /**
         * The titles are read from resources when the enum class is first initialized, so
         * AlchApp.getInstance() must already be set by then, and the strings keep that first
         * locale for the rest of the process.
         */
        IMAGE(AlchApp.getInstance().getResources().getString(R.string.tab_image)),
        VIDEO(AlchApp.getInstance().getResources().getString(R.string.tab_video)),
        CLEAN(AlchApp.getInstance().getResources().getString(R.string.tab_clean));

        private String name;
        HomeTabs(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private CleanFragment cleanFragment;
    private ImageFragment imageFragment;
    private VideoFragment videoFragment;

    public HomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return HomeTabs.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        // The position must lie within 0 to getCount() minus 1, otherwise values()[position]
        // throws; a tab with no case would return null.
        switch (HomeTabs.values()[position]){
            case IMAGE:
                if (null == imageFragment) {
                    imageFragment = new ImageFragment();
                }
                fragment = imageFragment;
                break;
            case VIDEO:
                if (null == videoFragment) {
                    videoFragment = new VideoFragment();
                }
                fragment = videoFragment;
                break;
            case CLEAN:
                if (null == cleanFragment) {
                    cleanFragment = new CleanFragment();
                }
                fragment = cleanFragment;
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is the cached enum name, so it matches the tab order used by getItem.
        return HomeTabs.values()[position].getName();
    }
}
