package com.caldazo.alch;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.caldazo.alch.activity.MainActivity;
import com.caldazo.alch.adapter.HomeAdapter;
import com.caldazo.walkr.view.ToastView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helpers: WeChat-like folders in Robolectric's external storage, waiting for the app's
 * worker threads, and screenshots.
 */
public final class TestApp {
    public static final String USER = "0123456789abcdef0123456789abcdef";
    public static final long DAY = 86400000L;

    private TestApp() {}

    public static File user() {
        return new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg/" + USER);
    }

    /** A file of the given size under the user folder, last modified at time. */
    public static File file(String path, int size, long time) throws IOException {
        File file = new File(user(), path);
        file.getParentFile().mkdirs();
        OutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
        file.setLastModified(time);
        return file;
    }

    /** A real PNG image under the user folder (needs native graphics to hold real pixels). */
    public static File image(String path, int width, int height, long time) throws IOException {
        File file = new File(user(), path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        file.setLastModified(time);
        return file;
    }

    /** Runs the main looper, letting the worker threads go on, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitForData() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AlchApp.getInstance().getFileScaner().isDataReady();
            }
        });
    }

    /** Lets animations and posted work on the main looper run for the given time. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs frames for the given time, drawing the screen each frame as a display would, which
     * drives scrollers such as ViewPager's smooth scroll.
     */
    public static void frames(Activity activity, long millis) {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 16) {
            idle(16);
            root.draw(new Canvas(bitmap));
        }
    }

    /** Starts the app, waits for the scan and slides the onboarding overlay away. */
    public static MainActivity startHome() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForData();
        activity.findViewById(R.id.button_look).performClick();
        idle(1100);
        return activity;
    }

    /** The list of a home tab. */
    public static RecyclerView list(MainActivity activity, HomeAdapter.HomeTabs tab) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
        View page = ((HomeAdapter) pager.getAdapter()).getItem(tab.ordinal()).getView();
        return (RecyclerView) page.findViewById(R.id.recycler_view);
    }

    /** The view of a list's row at that adapter position. */
    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the toast that ToastView shows now, or null. */
    public static String toastText() throws ReflectiveOperationException {
        Field field = ToastView.class.getDeclaredField("currentToast");
        field.setAccessible(true);
        View toast = (View) field.get(null);
        return toast == null ? null : ((TextView) toast.findViewById(R.id.toast_content)).getText().toString();
    }

    /** Draws what the activity shows into target/NAME.png. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", name + ".png");
        OutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
