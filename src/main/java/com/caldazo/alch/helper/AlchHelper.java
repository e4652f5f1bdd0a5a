/*
 * Provides static helpers that show a custom toast layout with a message and share checked media
 * files through WxShareUtil. Both share methods walk the scanned file list of the given type and
 * use only entries marked checked. shareFriend sends just the first checked path, while
 * shareTimeLine gathers up to nine paths and warns the user when more are checked.
 */
package com.caldazo.alch.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.caldazo.alch.AlchApp;
import com.caldazo.alch.R;
import com.caldazo.alch.manager.WxShareUtil;
import com.caldazo.alch.model.FileInfo;
import com.caldazo.alch.model.FileType;
import com.caldazo.walkr.util.ViewUtils;
import com.caldazo.walkr.view.ToastView;

import java.util.ArrayList;
import java.util.List;

public class AlchHelper {

    public static void showToast(String content) {
        // Uses the application context, so the toast can be shown from anywhere that has no
        // activity.
        Context context = AlchApp.getInstance().getApplicationContext();
        View toastView = ViewUtils.inflate(context, R.layout.toast_tip);
        TextView textView = (TextView) toastView.findViewById(R.id.toast_content);
        textView.setText(content);
        ToastView.showToast(context, toastView, ToastView.DURATION_LONG);
    }

    public static void shareFriend(Context context, FileType fileType) {
        String path = null;
        List<FileInfo> fileInfos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(fileType);
        for (FileInfo fileInfo : fileInfos) {
            if (fileInfo.checked) {
                path = fileInfo.path;
                break;
            }
        }
        // Shares nothing when no file is checked or the first checked path is empty.
        if (!TextUtils.isEmpty(path))
            WxShareUtil.sharetoFriend(context, context.getResources().getString(R.string.share_title), path);
    }

    public static void shareTimeLine(Context context, FileType fileType) {
        List<String> paths = new ArrayList<>();
        List<FileInfo> fileInfos = AlchApp.getInstance().getFileScaner().getMmData().getFileList(fileType);
        for (FileInfo fileInfo : fileInfos) {
            if (!fileInfo.checked) {
                continue;
            }
            // Caps the share at nine paths. With 12 checked files, the first nine are added, the
            // warning appears on the tenth, and the loop stops.
            if (paths.size() >= 9) {
                Toast.makeText(context, context.getString(R.string.share_timeline_limit), Toast.LENGTH_LONG).show();
                break;
            }
            paths.add(fileInfo.path);
        }
        // Is called even when no file is checked, in which case it passes an empty list.
        WxShareUtil.sharePhotoes(context, context.getResources().getString(R.string.share_title), paths);
    }

}
