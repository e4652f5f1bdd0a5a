/*
 * Image tab of the home pager. It fills the list from the scanner's image models followed by an
 * END footer card. It adds two share buttons to the bottom toolbar that ContentFragment sets up.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.view.View;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.helper.AlchHelper;
import com.caldazo.alch.manager.MmData;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;

public class ImageFragment extends ContentFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // super.onViewCreated must run first, because it assigns bottomToolbar.
        bottomToolbar.findViewById(R.id.share_friend_container).setOnClickListener(clickListener);
        bottomToolbar.findViewById(R.id.share_timeline_container).setOnClickListener(clickListener);
    }

    @Override
    protected FileType getFileType() {
        return FileType.IMAGE;
    }

    @Override
    protected void loadData() {
        MmData mmData = AlchApp.getInstance().getFileScaner().getMmData();
        // setData replaces any earlier list, so a repeat DATA_READY does not duplicate rows, and
        // END is appended once after it.
        adapter.setData(mmData.getModel(FileType.IMAGE));
        adapter.appendData(new MmModel(MmModel.Type.END));
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.share_friend_container:
                    // Both share actions pass FileType.IMAGE to AlchHelper.
                    AlchHelper.shareFriend(view.getContext(), FileType.IMAGE);
                    break;
                case R.id.share_timeline_container:
                    AlchHelper.shareTimeLine(view.getContext(), FileType.IMAGE);
                    break;
            }
        }
    };


}
