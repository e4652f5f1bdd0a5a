/*
 * Video row: like the image row, but thumbnails are fetched, matched and freed by each FileInfo's
 * thumb field instead of its path, and image_container is shown or hidden rather than image_view.
 * A tap outside select mode opens MediaActivity at the tapped video's position in the full video
 * list. SelectPresenter supplies slot setup, selection and event registration.
 */
package com.caldazo.alch.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.activity.MediaActivity;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.alch.model.MmModel;
import com.caldazo.walkr.util.AQuery;

import java.util.List;

public class ShowVideoPresenter extends SelectPresenter {

    @Override
    protected void bind(MmModel model) {
        super.bind(model);
        for (int i = 0; i < 3; i++) {
            AQuery aQuery = this.aQuery.find(getId(i));
            if (i < model.contents.size()) {
                Bitmap thumb = AlchApp.getInstance().getFileScaner().getThumbnails().getThumbnail(model.contents.get(i).thumb);
                showVideoView(aQuery, thumb);
            }
        }
    }

    @Override
    protected void unBind() {
        super.unBind();
        for (int i = 0; i < model.contents.size(); i++) {
            AlchApp.getInstance().getFileScaner().getThumbnails().freeThumbnails(model.contents.get(i).thumb);
        }
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusHelper.Event event) {
        super.onEventMainThread(event);
        switch (event.type) {
            case THUMBNAIL_READY:
                EventBusHelper.Thumbnail thumbnail = (EventBusHelper.Thumbnail) event.obj;
                for (int i = 0; i < model.contents.size(); i++) {
                    // Compares thumb, the key requested in bind, with the event's path.
                    if (model.contents.get(i).thumb.equals(thumbnail.path)) {
                        AQuery aQuery = this.aQuery.find(getId(i));
                        showVideoView(aQuery, thumbnail.bitmap);
                        break;
                    }
                }
                break;
            default:
                break;
        }
    }

    private void showVideoView(AQuery aQuery, Bitmap bitmap) {
        if (bitmap != null) {
            aQuery.find(R.id.image_view).image(bitmap);
            aQuery.find(R.id.image_container).visibility(View.VISIBLE);
            aQuery.find(R.id.image_null).visibility(View.GONE);
        } else {
            aQuery.find(R.id.image_container).visibility(View.GONE);
            aQuery.find(R.id.image_null).visibility(View.VISIBLE);
        }
    }

    @Override
    public void clicked(View v) {
        if (!AlchApp.getInstance().isSelectMode(FileType.VIDEO)) {
            FileInfo fileInfo = model.contents.get(getIndex(v));
            String path = fileInfo.path;
            int defaultPosition = 0;
            // Searches the VIDEO list regardless of fileInfo.type. With no break, the last
            // matching index wins; no match leaves 0.
            List<FileInfo> videoList = AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.VIDEO);
            for (int i = 0; i < videoList.size(); i++) {
                String p = videoList.get(i).path;
                if (p.equals(path))
                    defaultPosition = i;
            }
            Intent intent = new Intent(view.getContext(), MediaActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Passed under the literal key default_position rather than a shared constant.
            intent.putExtra("default_position", defaultPosition);
            view.getContext().startActivity(intent);
        }
    }
}
