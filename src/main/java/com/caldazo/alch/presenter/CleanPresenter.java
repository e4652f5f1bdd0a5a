/*
 * Drives the trash-cleaning card: the scan button starts a scan through the app's TrashScanner,
 * and once the scan is done a second press cleans. Checkbox and container clicks push per-category
 * choices into the same scanner. Progress and results arrive as EventBus events on the main
 * thread; each one re-reads the five category sizes from the scanner and updates the labels, pie
 * and button. bind must run before any event, since it looks up the views and registers; unBind
 * unregisters.
 */
package com.caldazo.alch.presenter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.manager.TrashScanner;
import com.caldazo.alch.model.MmModel;
import com.caldazo.alch.util.FileUtil;
import com.caldazo.walkr.view.MathPieView;
import com.caldazo.walkr.view.RoundRectButton;

import de.greenrobot.event.EventBus;

public class CleanPresenter extends BasePresenter {

    private TextView cleanSize;
    private TextView mmCacheView;
    private TextView favCacheView;
    private TextView friendCacheView;
    private TextView avatorCacheView;
    private TextView mediaCacheView;
    private MathPieView scanProgress;
    private RoundRectButton scanButton;
    protected MmModel model;

    private long totalSize;
    /**
     * True only between a SCAN_COMPLETE event and the next button press; decides whether the
     * button scans or cleans.
     */
    private boolean complete = false;

    /**
     * Before a scan completes a press starts scan(); after SCAN_COMPLETE it cleans, shows the
     * cleaning text and disables the button until CLEAN_COMPLETE enables it again. complete is
     * reset either way, so a press after cleaning scans again.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (complete) {
                scanButton.setText(R.string.trash_cleaning);
                AlchApp.getInstance().getTrashScanner().clean();
                scanButton.setEnabled(false);
            } else {
                AlchApp.getInstance().getTrashScanner().scan();
            }
            complete = false;
        }
    };

    /**
     * Two paths set the same five flags. A CheckBox has already toggled itself when its click
     * arrives, so its new state is passed straight on; a container is not a CheckBox, so its
     * checkbox is found in the card view, flipped by hand, and the result passed on.
     */
    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TrashScanner scanner = AlchApp.getInstance().getTrashScanner();
            if (v.getId() == R.id.mm_cache_check_box) {
                scanner.setMmCache(((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.fav_cache_check_box) {
                scanner.setFavCache(((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.friend_cache_check_box) {
                scanner.setFriendCache(((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.avator_cache_check_box) {
                scanner.setAvatorCache(((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.media_cache_check_box) {
                scanner.setMediaCache(((CheckBox) v).isChecked());
            } else if (v.getId() == R.id.mm_container) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.mm_cache_check_box);
                checkBox.setChecked(!checkBox.isChecked());
                scanner.setMmCache(checkBox.isChecked());
            } else if (v.getId() == R.id.friend_container) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.friend_cache_check_box);
                checkBox.setChecked(!checkBox.isChecked());
                scanner.setFriendCache(checkBox.isChecked());
            } else if (v.getId() == R.id.avator_container) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.avator_cache_check_box);
                checkBox.setChecked(!checkBox.isChecked());
                scanner.setAvatorCache(checkBox.isChecked());
            } else if (v.getId() == R.id.media_container) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.media_cache_check_box);
                checkBox.setChecked(!checkBox.isChecked());
                scanner.setMediaCache(checkBox.isChecked());
            } else if (v.getId() == R.id.fav_container) {
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.fav_cache_check_box);
                checkBox.setChecked(!checkBox.isChecked());
                scanner.setFavCache(checkBox.isChecked());
            }
        }
    };

    /**
     * Caches the card's views and wires both listeners; the model is kept but not read here.
     * Registering last means no event arrives before every cached view is set.
     */
    @Override
    protected void bind(MmModel model) {
        this.model = model;
        cleanSize = (TextView) view.findViewById(R.id.clean_size);
        mmCacheView = (TextView) view.findViewById(R.id.mm_cache_size);
        friendCacheView = (TextView) view.findViewById(R.id.friend_cache_size);
        favCacheView = (TextView) view.findViewById(R.id.fav_cache_size);
        avatorCacheView = (TextView) view.findViewById(R.id.avator_cache_size);
        mediaCacheView = (TextView) view.findViewById(R.id.media_cache_size);
        scanProgress = (MathPieView) view.findViewById(R.id.scan_progress);
        scanButton = (RoundRectButton) view.findViewById(R.id.button_scan);

        view.findViewById(R.id.mm_cache_check_box).setOnClickListener(checkListener);
        view.findViewById(R.id.friend_cache_check_box).setOnClickListener(checkListener);
        view.findViewById(R.id.fav_cache_check_box).setOnClickListener(checkListener);
        view.findViewById(R.id.avator_cache_check_box).setOnClickListener(checkListener);
        view.findViewById(R.id.media_cache_check_box).setOnClickListener(checkListener);
        view.findViewById(R.id.mm_container).setOnClickListener(checkListener);
        view.findViewById(R.id.friend_container).setOnClickListener(checkListener);
        view.findViewById(R.id.fav_container).setOnClickListener(checkListener);
        view.findViewById(R.id.avator_container).setOnClickListener(checkListener);
        view.findViewById(R.id.media_container).setOnClickListener(checkListener);
        view.findViewById(R.id.button_scan).setOnClickListener(clickListener);

        EventBus.getDefault().register(this);
    }

    /**
     * Unregisters so the bus stops delivering events to this presenter; a later bind registers it
     * again.
     */
    @Override
    protected void unBind() {
        super.unBind();
        EventBus.getDefault().unregister(this);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(EventBusHelper.Event event) {
        TrashScanner scanner = AlchApp.getInstance().getTrashScanner();
        if (event.type == EventBusHelper.Type.SCAN_COMPLETE) {
            // Sum of the five category sizes: 10, 0, 5, 0 and 20 give 35, and only a sum of
            // exactly 0 shows the trash_clear text.
            totalSize = scanner.getMmSize() + scanner.getFriendSize() + scanner.getFavSize() +
                    scanner.getAvatorSize() + scanner.getMediaSize();
            updateSize();
            scanProgress.setAngle(360);
            if (totalSize == 0) {
                cleanSize.setText(R.string.trash_clear);
            } else {
                cleanSize.setText(FileUtil.FormetFileSize(totalSize));
            }
            scanButton.setText(R.string.trash_clean);
            complete = true;
        } else if (event.type == EventBusHelper.Type.SCAN_PROGRESS) {
            totalSize = scanner.getMmSize() + scanner.getFriendSize() + scanner.getFavSize() +
                    scanner.getAvatorSize() + scanner.getMediaSize();
            updateSize();
            // Percent to degrees: a progress of 25 gives 25 * 360 / 100 = 90.
            scanProgress.setAngle(scanner.getProgress() * 360 / 100);
            cleanSize.setText(FileUtil.FormetFileSize(totalSize));
        } else if (event.type == EventBusHelper.Type.CLEAN_COMPLETE) {
            scanButton.setText(R.string.trash_complete);
            // event.obj must hold a Long: the cast to long unboxes it, so another type throws
            // ClassCastException and null throws NullPointerException.
            cleanSize.setText(String.format(view.getContext().getString(R.string.trash_result), FileUtil.FormetFileSize((long) event.obj)));
            updateSize();
            scanButton.setEnabled(true);
        }
    }

    /**
     * Refreshes the five per-category labels from the scanner's current sizes; both scan events
     * and CLEAN_COMPLETE use it.
     */
    private void updateSize() {
        TrashScanner scanner = AlchApp.getInstance().getTrashScanner();
        mmCacheView.setText(FileUtil.FormetFileSize(scanner.getMmSize()));
        friendCacheView.setText(FileUtil.FormetFileSize(scanner.getFriendSize()));
        favCacheView.setText(FileUtil.FormetFileSize(scanner.getFavSize()));
        avatorCacheView.setText(FileUtil.FormetFileSize(scanner.getAvatorSize()));
        mediaCacheView.setText(FileUtil.FormetFileSize(scanner.getMediaSize()));
    }
}
