/*
 * Base for a row of up to three item slots, item_1 to item_3, that support multi-selection. bind
 * tags each used slot with its index in model.contents, shows checkboxes when the app is in select
 * mode for the row's file type, and mirrors each FileInfo.checked onto its checkbox. A long press
 * enters select mode and checks the item; in select mode taps toggle items, otherwise they go to
 * the clicked hook that subclasses override. Data-change and select-mode events re-sync the
 * checkboxes.
 */
package com.caldazo.alch.presenter;

import android.view.View;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.util.AQuery;

import de.greenrobot.event.EventBus;

public class SelectPresenter extends BasePresenter {
    /**
     * A resource id used as the view-tag key, as View.setTag(int, Object) requires; getIndex reads
     * it back.
     */
    private static final int TAG_MODEL_SUB_INDEX = R.id.model_sub_index;
    protected MmModel model;
    protected FileType fileType;

    @Override
    protected void bind(MmModel model) {
        this.model = model;
        fileType = MmUtil.getFileType(model.type);
        boolean selecting = AlchApp.getInstance().isSelectMode(fileType);
        // Slots past the end of contents are INVISIBLE, not GONE, so they keep their space and the
        // used slots stay in place; with two items, only item_3 is hidden.
        for (int i = 0; i < 3; i++) {
            AQuery aQuery = this.aQuery.find(getId(i));
            if (i < model.contents.size()) {
                aQuery.tag(TAG_MODEL_SUB_INDEX, i);
                aQuery.visibility(View.VISIBLE);
                aQuery.clicked(clickListener);
                aQuery.longClicked(longClickListener);
                aQuery.find(R.id.check_container).visibility(selecting ? View.VISIBLE : View.GONE);
                aQuery.find(R.id.check_box).checked(model.contents.get(i).checked);
                aQuery.find(R.id.check_box).clicked(checkListener);
            } else {
                aQuery.find(R.id.check_container).visibility(View.GONE);
                aQuery.visibility(View.INVISIBLE);
            }
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void unBind() {
        super.unBind();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusHelper.Event event) {
        switch (event.type) {
            case IMAGE_DATA_CHANGE:
            case VIDEO_DATA_CHANGE:
                // Loops over contents rather than three slots; getId sends any index above 1 to
                // item_3.
                for (int i = 0; i < model.contents.size(); i++) {
                    aQuery.find(getId(i)).find(R.id.check_box).checked(model.contents.get(i).checked);
                }
                break;
            case IMAGE_SELECT_MODE:
            case VIDEO_SELECT_MODE:
                boolean selecting = AlchApp.getInstance().isSelectMode(MmUtil.getFileType(model.type));
                for (int i = 0; i < model.contents.size(); i++) {
                    AQuery aQuery = this.aQuery.find(getId(i));
                    aQuery.find(R.id.check_container).visibility(selecting ? View.VISIBLE : View.GONE);
                    aQuery.find(R.id.check_box).checked(model.contents.get(i).checked);
                    view.requestLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 0 maps to item_1, 1 to item_2, and every other index, negative or past 2, to item_3.
     */
    protected int getId(int index) {
        int id;
        switch (index) {
            case 0:
                id = R.id.item_1;
                break;
            case 1:
                id = R.id.item_2;
                break;
            default:
                id = R.id.item_3;
                break;
        }
        return id;
    }

    /**
     * In select mode a tap flips the item and redraws its checkbox; otherwise it goes to clicked,
     * which does nothing here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = getIndex(v);
            if (AlchApp.getInstance().isSelectMode(fileType)) {
                checked(model.contents.get(index));
                updateCheckView(index);
            } else {
                clicked(v);
            }
        }
    };

    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The index tag sits on the slot view two levels above the checkbox. The checkbox has
            // already toggled itself, so only the model flag is flipped.
            View parent = (View) v.getParent().getParent();
            int index = getIndex(parent);
            checked(model.contents.get(index));
        }
    };

    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            boolean isLongClick = false;
            if (!AlchApp.getInstance().isSelectMode(fileType)) {
                int index = getIndex(v);
                AlchApp.getInstance().setSelectMode(fileType, true);
                model.contents.get(index).checked = true;
                updateCheckView(index);
                isLongClick = true;
            }
            return isLongClick;
        }
    };

    protected int getIndex(View view) {
        // Unboxes the Integer tag set in bind; an untagged view throws NullPointerException.
        return (int) view.getTag(TAG_MODEL_SUB_INDEX);
    }

    private void updateCheckView(int index) {
        aQuery.find(getId(index)).find(R.id.check_box).checked(model.contents.get(index).checked);
    }

    private void checked(FileInfo fileInfo) {
        fileInfo.checked = !fileInfo.checked;
    }

    protected void clicked(View v) {

    }
}
