/*
 * Image row: after SelectPresenter's setup, each used slot shows a cached thumbnail keyed by the
 * file path, or a placeholder when none is cached yet. A later THUMBNAIL_READY event with a
 * matching path fills in that slot. unBind frees the thumbnail of each item, pairing with the
 * requests made in bind. A tap outside select mode opens GalleryActivity at the tapped file's
 * position in the full list of its type.
 */
package com.caldazo.alch.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.activity.GalleryActivity;
import com.caldazo.alch.fragment.GalleryFragment;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.util.AQuery;

import java.util.List;

public class ShowImagePresenter extends SelectPresenter {

    @Override
    protected void bind(MmModel model) {
        // Runs first, so slots are tagged and shown and the presenter registered before thumbnails
        // are set.
        super.bind(model);
        for (int i = 0; i < 3; i++) {
            AQuery aQuery = this.aQuery.find(getId(i));
            if (i < model.contents.size()) {
                Bitmap thumb = AlchApp.getInstance().getFileScaner().getThumbnails().getThumbnail(model.contents.get(i).path);
                showImageView(aQuery, thumb);
            }
        }
    }

    @Override
    protected void unBind() {
        super.unBind();
        for (int i = 0; i < model.contents.size(); i++) {
            AlchApp.getInstance().getFileScaner().getThumbnails().freeThumbnails(model.contents.get(i).path);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusHelper.Event event) {
        // Hands the checkbox events to SelectPresenter, since this override is the method the bus
        // calls.
        super.onEventMainThread(event);
        switch (event.type) {
            case THUMBNAIL_READY:
                EventBusHelper.Thumbnail thumbnail = (EventBusHelper.Thumbnail) event.obj;
                for (int i = 0; i < model.contents.size(); i++) {
                    // Stops at the first item whose path matches; the row's other slots are left
                    // as they are.
                    if (model.contents.get(i).path.equals(thumbnail.path)) {
                        AQuery aQuery = this.aQuery.find(getId(i));
                        showImageView(aQuery, thumbnail.bitmap);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showImageView(AQuery aQuery, Bitmap bitmap) {
        if (bitmap != null) {
            aQuery.find(R.id.image_view).image(bitmap);
            aQuery.find(R.id.image_view).visibility(View.VISIBLE);
            aQuery.find(R.id.image_null).visibility(View.GONE);
        } else {
            aQuery.find(R.id.image_view).visibility(View.GONE);
            aQuery.find(R.id.image_null).visibility(View.VISIBLE);
        }
    }

    @Override
    protected void clicked(View v) {
        if (!AlchApp.getInstance().isSelectMode(FileType.IMAGE)) {
            FileInfo fileInfo = model.contents.get(getIndex(v));
            String path = fileInfo.path;
            int defaultPosition = 0;
            // Position stays 0 when the path is absent; a match at list index 7 sends 7.
            List<FileInfo> imageList = AlchApp.getInstance().getFileScaner().getMmData().getFileList(fileInfo.type);
            for (int i = 0; i < imageList.size(); i++) {
                String p = imageList.get(i).path;
                if (p.equals(path)) {
                    defaultPosition = i;
                    break;
                }
            }
            Intent intent = new Intent(view.getContext(), GalleryActivity.class);
            // NEW_TASK lets the start succeed even when the view's context is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(GalleryFragment.EXTRA_DEFAULT_POSITION, defaultPosition);
            view.getContext().startActivity(intent);
        }
    }
}
