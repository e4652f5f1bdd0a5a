/*
 * Base fragment that sets up a shared status-bar and toolbar layout. After the subclass view is
 * created, initializeToolbar sizes an optional status-bar spacer and finds the toolbar views.
 * createToolbarMenu can then add a custom menu view into the toolbar. Subclasses must call
 * super.onViewCreated before createToolbarMenu, or toolbar is still null.
 */
package com.caldazo.alch.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.walkr.util.ViewUtils;

public abstract class BaseFragment extends Fragment {

    protected Toolbar toolbar;

    protected ViewGroup toolbarContainer;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initializeToolbar(view);
    }

    protected final void initializeToolbar(View rootView) {
        View statusBarContainer = rootView.findViewById(R.id.status_bar_container);
        if (statusBarContainer != null) {
            // On KitKat and later, the spacer is set to the real status bar height and shown; on
            // older versions it keeps its layout state.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                ViewGroup.LayoutParams params = statusBarContainer.getLayoutParams();
                params.height = ViewUtils.getStatusBarHeight(getActivity());
                statusBarContainer.setLayoutParams(params);
                statusBarContainer.setVisibility(View.VISIBLE);
            }
        }

        toolbarContainer = (ViewGroup) rootView.findViewById(R.id.toolbar_container);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        if (toolbar != null) {
            toolbar.setTitleTextColor(getResources().getColor(R.color.text_color_white));
        }
    }

    /**
     * Returns null when the layout has no toolbar, so callers must handle a missing menu.
     */
    protected final ViewGroup createToolbarMenu(@LayoutRes int menu) {
        if (toolbar == null) {
            return null;
        }
        ViewGroup toolbarMenu = (ViewGroup) ViewUtils.inflate(getActivity(), menu);
        toolbar.addView(toolbarMenu);
        return toolbarMenu;
    }
}
