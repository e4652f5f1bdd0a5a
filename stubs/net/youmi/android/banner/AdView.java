/*
 * Stand-in for the Youmi ad SDK's banner view, which no package registry serves. It is an ad
 * service and is not rebuilt: this view shows no ad and fetches nothing, so YoumiAdPresenter runs.
 */
package net.youmi.android.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AdSize adSize) {
        super(context);
    }
}
