/*
 * Checks ToastView's window handling through the shadow window manager, which lists the views
 * currently added. The show helper posts a toast and idles so it is on screen before returning,
 * and assertShown requires that exactly one view is in the window list. The tests check that a new
 * toast replaces the one on screen and leaves after its own duration. They also check that the
 * replaced toast's pending timer does not take the newer toast down.
 */
package com.caldazo.walkr;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.caldazo.alch.TestApp;
import com.caldazo.alch.TestStatics;
import com.caldazo.walkr.view.ToastView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ToastViewTest {
    private Context context;
    private ShadowWindowManagerImpl windows;

    @Before
    public void setUp() {
        TestStatics.reset();
        context = RuntimeEnvironment.getApplication();
        // The window manager's shadow lists the views currently added as windows.
        windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
    }

    @Test
    public void newToastReplacesOlderAndLeavesAfterItsDuration() {
        View first = show(ToastView.DURATION_SHORT);
        assertShown(first);
        // A second toast takes the first one's place straight away.
        View second = show(ToastView.DURATION_SHORT);
        assertShown(second);
        assertFalse(first.isAttachedToWindow());
        // The second toast is still shown at DURATION_SHORT - 100 and gone 100 ms after its
        // duration ends.
        TestApp.idle(ToastView.DURATION_SHORT - 100);
        assertShown(second);
        TestApp.idle(200);
        assertTrue(windows.getViews().isEmpty());
        assertFalse(second.isAttachedToWindow());
    }

    @Test
    public void olderTimerLeavesNewerToast() {
        // The short toast's timer is still pending when the long one arrives and must not remove
        // the long toast.
        show(ToastView.DURATION_SHORT);
        TestApp.idle(2000);
        View second = show(ToastView.DURATION_LONG);
        TestApp.idle(2000);
        assertShown(second);
        // 2000 + 3100 ms after it appeared, the long toast is gone.
        TestApp.idle(3100);
        assertFalse(second.isAttachedToWindow());
    }

    private View show(long duration) {
        TextView view = new TextView(context);
        ToastView.showToast(context, view, duration);
        // Idling for zero runs the posted work, so the toast is in a window when show returns.
        TestApp.idle(0);
        return view;
    }

    private void assertShown(View view) {
        assertEquals(Collections.singletonList(view), windows.getViews());
        assertTrue(view.isAttachedToWindow());
    }
}
