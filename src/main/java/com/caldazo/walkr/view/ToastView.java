/*
 * Shows a custom view as a top-aligned toast window added directly to the WindowManager, and
 * removes it after the given delay. Only one toast is tracked at a time, in static fields. Showing
 * a new toast removes the current one first, and an incrementing id lets each delayed removal tell
 * whether its own toast is still the one on screen.
 */
package com.caldazo.walkr.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class ToastView {

    public static final long DURATION_SHORT = 3000L;
    public static final long DURATION_LONG = 5000L;

    /**
     * Incremented on each show. Example: toast 1 is shown for 3000 ms and toast 2 is shown 1000 ms
     * later; at 3000 ms the first StopRunnable sees 1 != 2 and leaves toast 2 alone.
     */
    private static int currentId = 0;
    private static WindowManager windowManager;
    private static View currentToast;

    public static void showToast(Context context, View toast, long duration) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.format = PixelFormat.TRANSLUCENT;
        // The window never takes focus and lets touches outside it pass to the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (windowManager != null && currentToast != null) {
            windowManager.removeView(currentToast);
            windowManager = null;
            currentToast = null;
        }

        currentId++;
        currentToast = toast;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(currentToast, params);
        currentToast.postDelayed(new StopRunnable(currentId), duration);
    }

    // Removes the toast only if no newer toast has replaced it meanwhile.
    private static class StopRunnable implements Runnable {

        private int id;

        public StopRunnable(int id) {
            this.id = id;
        }

        @Override
        public void run() {
            if (windowManager != null && id == currentId) {
                windowManager.removeView(currentToast);
                currentToast = null;
                windowManager = null;
            }
        }
    }
}
