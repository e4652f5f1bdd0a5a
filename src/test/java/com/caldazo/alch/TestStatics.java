package com.caldazo.alch;

import com.caldazo.alch.config.Config;
import com.caldazo.alch.manager.MmUtil;
import com.caldazo.walkr.view.ToastView;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.reflect.Field;

import de.greenrobot.event.EventBus;

/**
 * Robolectric keeps statics between tests and drops queued main-looper messages: EventBus's and
 * nineoldandroids' "already scheduled" flags, and the app's own cached paths, preferences and toast
 * would otherwise leak into later tests. Call reset() in @Before.
 */
public final class TestStatics {
    private TestStatics() {}

    public static void reset() {
        ValueAnimator.clearAllAnimations();
        set(EventBus.class, "defaultInstance", null);
        EventBus.clearCaches();
        set(MmUtil.class, "rootPath", null);
        set(MmUtil.class, "cachePath", null);
        set(Config.class, "sSharedPreferences", null);
        set(ToastView.class, "windowManager", null);
        set(ToastView.class, "currentToast", null);
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
