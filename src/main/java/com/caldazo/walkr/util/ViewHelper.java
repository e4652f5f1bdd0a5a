package com.caldazo.walkr.util;

import android.view.View;

/**
 * View properties that work below API 11 too, through nineoldandroids.
 */
public class ViewHelper {

    public static void setAlpha(View view, float alpha) {
        com.nineoldandroids.view.ViewHelper.setAlpha(view, alpha);
    }

    public static void setTranslationY(View view, float translationY) {
        com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
    }
}
