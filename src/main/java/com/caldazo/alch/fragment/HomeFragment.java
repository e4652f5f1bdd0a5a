/*
 * Home screen: a toolbar with a settings button, a tab strip and a ViewPager over the image, video
 * and clean pages. The pager gets a HomeAdapter built on the child fragment manager, and the tab
 * layout is tied to it. A HomeScrollAnimHelper links paging to the header, and an onboarding
 * presenter is bound to the root view. The fragment shows toasts for delete and export completion
 * and opens settings over itself.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.alch.adapter.HomeAdapter;
import com.caldazo.alch.adapter.HomeTabAdapter;
import com.caldazo.alch.helper.AlchHelper;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.helper.HomeScrollAnimHelper;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.alch.presenter.OnboardPresenter;
import com.caldazo.walkr.presenter.GroupPresenter;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.WalkrTabLayout;

import de.greenrobot.event.EventBus;

public class HomeFragment extends BaseFragment {

    private HomeScrollAnimHelper scrollAnimHelper;

    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ViewUtils.inflate(container, R.layout.home_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must follow super.onViewCreated, which finds the toolbar; the menu layout provides the
        // setting view found below.
        createToolbarMenu(R.layout.menu_home);

        WalkrTabLayout tabLayout = (WalkrTabLayout) view.findViewById(R.id.mm_tab);
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);

        viewPager.setAdapter(new HomeAdapter(getChildFragmentManager()));
        // The limit equals the tab count, so every page stays alive once created and keeps its
        // list and listeners.
        viewPager.setOffscreenPageLimit(HomeAdapter.HomeTabs.values().length);

        // The tab adapter reads page titles from the pager adapter, so the pager adapter must be
        // set first.
        tabLayout.setTabAdapter(new HomeTabAdapter(viewPager));
        tabLayout.setViewPager(viewPager);

        view.findViewById(R.id.setting).setOnClickListener(clickListener);

        scrollAnimHelper = new HomeScrollAnimHelper(viewPager, view.findViewById(R.id.head_container));
        EventBus.getDefault().register(this);

        // The onboarding presenter is bound with no model and works only from the root view.
        new GroupPresenter((ViewGroup) view).add(new OnboardPresenter()).bind(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-applies the header state for the current page each time the fragment resumes.
        scrollAnimHelper.selectPage();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Toasts are shown here, once, while each ContentFragment ends its own select mode on the same
     * events.
     */
    public void onEventMainThread(EventBusHelper.Event event) {
        switch (event.type) {
            case DELETE_COMPLETE:
                AlchHelper.showToast(getString(R.string.delete_complete));
                break;
            case EXPORT_COMPLETE:
                // The message is followed by the export folder path from MmUtil.getRootPath().
                AlchHelper.showToast(getString(R.string.export_complete) + MmUtil.getRootPath());
                break;
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.setting:
                    // add keeps the home fragment underneath, and the back-stack entry lets Back
                    // close the settings.
                    getActivity().getSupportFragmentManager()
                            .beginTransaction()
                            .add(android.R.id.content, new SettingFragment())
                            .addToBackStack("SettingFragment")
                            .commit();
                    break;
            }
        }
    };
}
