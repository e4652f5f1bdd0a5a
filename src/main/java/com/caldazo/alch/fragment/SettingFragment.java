/*
 * A settings fragment that only inflates its layout.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.R;
import com.caldazo.walkr.util.ViewUtils;

public class SettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container for its layout params but not attached, because the
        // fragment manager attaches the view this returns.
        return ViewUtils.inflate(container, R.layout.setting_fragment);
    }
}
