/*
 * Builds explicit intents aimed at two WeChat activities: one sends a single image to a chat, the
 * other sends several images to the timeline. Both public methods use buildIntent for the
 * component, MIME type, title and new-task flag. Each then adds its own streams and starts the
 * activity.
 */
package com.caldazo.alch.manager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Hands images to WeChat's share screens with plain Android intents.
 */
public class WxShareUtil {

    private static final String WX_PACKAGE = "com.tencent.mm";
    private static final String WX_SHARE_FRIEND = "com.tencent.mm.ui.tools.ShareImgUI";
    private static final String WX_SHARE_TIMELINE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    /**
     * Extra that carries the title as text for the timeline share.
     */
    private static final String EXTRA_TIMELINE_TEXT = "Kdescription";

    public static void sharetoFriend(Context context, String title, String path) {
        Intent intent = buildIntent(Intent.ACTION_SEND, WX_SHARE_FRIEND, title);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        // If no installed activity matches the component, startActivity throws
        // ActivityNotFoundException to the caller.
        context.startActivity(intent);
    }

    public static void sharePhotoes(Context context, String title, List<String> paths) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        Intent intent = buildIntent(Intent.ACTION_SEND_MULTIPLE, WX_SHARE_TIMELINE, title);
        intent.putExtra(EXTRA_TIMELINE_TEXT, title);
        // Several images go out as a parcelable list of file URIs under EXTRA_STREAM, which is the
        // form ACTION_SEND_MULTIPLE expects.
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        context.startActivity(intent);
    }

    private static Intent buildIntent(String action, String activity, String title) {
        Intent intent = new Intent(action);
        intent.setComponent(new ComponentName(WX_PACKAGE, activity));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // NEW_TASK lets a Context that isn't an Activity start the share screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
