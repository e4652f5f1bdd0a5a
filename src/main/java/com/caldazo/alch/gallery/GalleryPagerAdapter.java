/*
 * Pages through the image files from the scanned media data. It creates one zoomable
 * TouchImageView per page on demand and frees that view's bitmap when the pager drops the page.
 * The file list is read once in the constructor, and the page count follows that list. Every
 * page's clicks go through one shared inner listener, which forwards to whatever outer listener is
 * currently set, so that listener can be swapped or cleared without revisiting existing pages.
 * setPrimaryItem records the shown page on the GalleryViewPager, whose touch handling depends on
 * it.
 */
package com.caldazo.alch.gallery;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;

import java.util.List;

public class GalleryPagerAdapter extends PagerAdapter {

    protected final Context context;

    /**
     * Null means page clicks are ignored.
     */
    private View.OnClickListener clickListener = null;

    protected final View.OnClickListener innerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (clickListener != null) clickListener.onClick(v);
        }
    };

    private List<FileInfo> fileInfos;

    public GalleryPagerAdapter(Context context) {
        this.context = context;
        // Keeps the list reference fetched here, so getCount and instantiateItem index the same
        // list.
        fileInfos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(FileType.IMAGE);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Releases the image's bitmap before the view leaves the container, so pages scrolled away
        // do not keep their decoded images.
        if (view instanceof TouchImageView) {
            ((TouchImageView) view).freeBitmap();
        }
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return fileInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so equality between view and
        // key is enough.
        return view.equals(object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Saves no pager state, and restoreState ignores whatever it is given.
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Requires the container to be a GalleryViewPager and the page to be a TouchImageView, or
        // the casts throw ClassCastException.
        super.setPrimaryItem(container, position, object);
        ((GalleryViewPager) container).mCurrentView = (TouchImageView) object;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        String path = fileInfos.get(position).path;
        TouchImageView imageView = new TouchImageView(context);
        imageView.setOnClickListener(innerClickListener);
        imageView.setLocalPath(path);
        imageView.setTag(path);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Inserts the view at index 0 of the container.
        collection.addView(imageView, 0);
        return imageView;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
