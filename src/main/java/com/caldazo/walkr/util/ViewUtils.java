/*
 * Static view helpers: layout inflation with or without a parent, the system status bar height,
 * and dp-to-pixel conversion.
 */
package com.caldazo.walkr.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

    /**
     * Inflated against the parent for its layout params, but not attached to it.
     */
    public static View inflate(ViewGroup parent, @LayoutRes int layout) {
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    public static View inflate(Context context, @LayoutRes int layout) {
        // With no parent, the layout's root layout_ attributes are not turned into layout params.
        return LayoutInflater.from(context).inflate(layout, null);
    }

    public static int getStatusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks the framework dimen up by name, and gives 0 when the platform lacks it.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(float dp, Context context) {
        // Adding 0.5 before the cast rounds to nearest. At density 1.5, 3dp gives 4.5 + 0.5 = 5
        // and 10dp gives 15.5 cast to 15.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
