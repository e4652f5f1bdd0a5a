/*
 * List fragment whose only row is a single CLEAN card, appended once its view exists.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.view.View;

import com.caldazo.alch.model.MmModel;

public class CleanFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter.appendData(new MmModel(MmModel.Type.CLEAN));
    }
}
