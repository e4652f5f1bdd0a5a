/*
 * Base for the image and video list fragments. It loads data when the FileScanner is ready and
 * listens on EventBus for readiness, select-mode and completion events. A bottom toolbar for
 * delete and export slides in and out as this fragment's FileType enters and leaves select mode.
 * The back key and finished deletes or exports leave select mode, which clears the flag in AlchApp
 * and then the selection in MmData. Subclasses supply the FileType and how the list is filled.
 */
package com.caldazo.alch.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.helper.EventBusHelper;
import com.caldazo.alch.model.FileType;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.WalkrAlertDialog;
import com.nineoldandroids.animation.ObjectAnimator;

import de.greenrobot.event.EventBus;

public abstract class ContentFragment extends ListFragment {

    protected View bottomToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content layout must contain bottom_toolbar_container with delete and export
        // children, which onViewCreated looks up without null checks.
        return ViewUtils.inflate(container, R.layout.content_fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomToolbar = view.findViewById(R.id.bottom_toolbar_container);
        bottomToolbar.findViewById(R.id.delete_container).setOnClickListener(clickListener);
        bottomToolbar.findViewById(R.id.export_container).setOnClickListener(clickListener);

        // If scanning already finished, the data is loaded now; otherwise the DATA_READY event
        // triggers loadData later.
        if (AlchApp.getInstance().getFileScaner().isDataReady()) {
            loadData();
        }

        handleBackPressed(view);
        // Registration stays active until onDestroy, not onDestroyView, so events can arrive while
        // the view is torn down.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    protected abstract FileType getFileType();

    protected abstract void loadData();

    /**
     * Runs on the main thread for each posted Event; shared handling comes first, then the
     * overridable onEvent hook sees the same event.
     */
    public void onEventMainThread(EventBusHelper.Event event) {
        switch (event.type) {
            case DATA_READY:
                loadData();
                break;
            case IMAGE_SELECT_MODE:
            case VIDEO_SELECT_MODE:
                // Both image and video select-mode events reach every content fragment; each
                // checks its own type's flag, so the fragment whose flag did not change replays
                // the animation for its current state.
                if (AlchApp.getInstance().isSelectMode(getFileType())) {
                    playInAnim();
                } else {
                    playOutAnim();
                }
                break;
            case DELETE_COMPLETE:
            case EXPORT_COMPLETE:
                // A finished delete or export ends select mode, which hides the toolbar through
                // the resulting select-mode event.
                cancelSelectMode();
                break;
        }

        onEvent(event);
    }

    protected void onEvent(EventBusHelper.Event event) {

    }

    private void handleBackPressed(View view) {
        // The root view must be focusable and focused to receive key events through its
        // OnKeyListener.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Back is consumed only while in select mode; otherwise false lets the activity
                // handle it normally.
                if (keyCode == KeyEvent.KEYCODE_BACK && AlchApp.getInstance().isSelectMode(getFileType())) {
                    cancelSelectMode();
                    handled = true;
                }
                return handled;
            }
        });
    }

    protected void cancelSelectMode() {
        if (AlchApp.getInstance().isSelectMode(getFileType())) {
            // Clearing the flag first posts the select-mode event that slides the toolbar out; the
            // selection is cleared afterwards.
            AlchApp.getInstance().setSelectMode(getFileType(), false);
            AlchApp.getInstance().getFileScaner().getMmData().cancelSelect(getFileType());
        }
    }

    protected void playInAnim() {
        bottomToolbar.setVisibility(View.VISIBLE);
        // Slides from one toolbar height below its place up to 0; if the view has not been laid
        // out, the height is 0 and no movement shows.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", bottomToolbar.getHeight(), 0);
        yAnim.setDuration(500);
        yAnim.start();
    }

    protected void playOutAnim() {
        // The toolbar is only moved down by its height and stays VISIBLE.
        ObjectAnimator yAnim = ObjectAnimator.ofFloat(bottomToolbar, "translationY", 0, bottomToolbar.getHeight());
        yAnim.setDuration(500);
        yAnim.start();
    }

    /**
     * Each dialog is created on its first click and reused, so its listener and title are set
     * once.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        private WalkrAlertDialog deleteDialog = null;
        private WalkrAlertDialog exportDialog = null;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.delete_container:
                    if (deleteDialog == null) {
                        deleteDialog = new WalkrAlertDialog(view.getContext(), R.layout.alert_dialog);
                        ((TextView) deleteDialog.findViewById(R.id.dialog_title)).setText(R.string.confirm_delete);
                        deleteDialog.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.alert_button_negative:
                                        if (deleteDialog != null) {
                                            deleteDialog.dismiss();
                                        }
                                        break;
                                    case R.id.alert_button_positive:
                                        // The dialog is dismissed right after the request;
                                        // completion arrives later as DELETE_COMPLETE, which ends
                                        // select mode.
                                        AlchApp.getInstance().getFileScaner().deleteFile(getFileType());
                                        if (deleteDialog != null) {
                                            deleteDialog.dismiss();
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    deleteDialog.show();
                    break;
                case R.id.export_container:
                    if (exportDialog == null) {
                        exportDialog = new WalkrAlertDialog(view.getContext(), R.layout.alert_dialog);
                        ((TextView) exportDialog.findViewById(R.id.dialog_title)).setText(R.string.confirm_export);
                        exportDialog.setListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                switch (view.getId()) {
                                    case R.id.alert_button_negative:
                                        if (exportDialog != null) {
                                            exportDialog.dismiss();
                                        }
                                        break;
                                    case R.id.alert_button_positive:
                                        // As with delete, EXPORT_COMPLETE later ends select mode.
                                        AlchApp.getInstance().getFileScaner().exportFile(getFileType());
                                        if (exportDialog != null) {
                                            exportDialog.dismiss();
                                        }
                                        break;
                                }
                            }
                        });
                    }
                    exportDialog.show();
                    break;
            }
        }
    };

}
