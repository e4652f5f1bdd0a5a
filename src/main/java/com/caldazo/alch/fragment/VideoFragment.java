/*
 * Shows the video entries from the scanned media data in the content list and hides both sharing
 * buttons of the bottom toolbar set up by the base screen.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.view.View;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.manager.MmData;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;

public class VideoFragment extends ContentFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Hides both share targets here, after the base class has found bottomToolbar.
        bottomToolbar.findViewById(R.id.share_friend_container).setVisibility(View.GONE);
        bottomToolbar.findViewById(R.id.share_timeline_container).setVisibility(View.GONE);
    }

    @Override
    protected void loadData() {
        MmData mmData = AlchApp.getInstance().getFileScaner().getMmData();
        adapter.setData(mmData.getModel(FileType.VIDEO));
        // Appends an END-typed model after the videos, so the list always closes with that marker
        // item, even when it has no videos.
        adapter.appendData(new MmModel(MmModel.Type.END));
    }

    @Override
    protected FileType getFileType() {
        return FileType.VIDEO;
    }
}
