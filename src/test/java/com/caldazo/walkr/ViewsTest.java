/*
 * Renders the walkr chart and button views into real bitmaps and checks pixel colours. Graphics
 * run in native mode so drawing produces pixels. attrs builds each view's attributes from id and
 * value pairs. draw measures, lays out and paints a view at a given size, and pixels are then
 * sampled at chosen points. The same sampling covers normal, pressed and disabled colours for the
 * two buttons.
 */
package com.caldazo.walkr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.caldazo.alch.TestStatics;
import com.caldazo.walkr.view.FloatCircleButton;
import com.caldazo.walkr.view.MathCurveView;
import com.caldazo.walkr.view.MathHistView;
import com.caldazo.walkr.view.MathPieView;
import com.caldazo.walkr.view.RoundRectButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsTest {
    /**
     * Opaque ARGB values, compared directly against getPixel results.
     */
    private static final int BLUE = 0xFF0000FF, RED = 0xFFFF0000, GREEN = 0xFF00FF00;

    @Before
    public void setUp() {
        TestStatics.reset();
    }

    @Test
    public void curvePlotsSetAndAddedPoints() {
        MathCurveView curve = new MathCurveView(RuntimeEnvironment.getApplication(), attrs(
                R.attr.curve_color, "#FF0000FF", R.attr.max_value, "200", R.attr.min_value, "100",
                R.attr.max_x, "11"));
        curve.setPoints(new ArrayList<>(Arrays.asList(150f, 150f, 150f)));
        Bitmap b = draw(curve, 200, 100);
        // Three points at 150 draw blue at (195, 75) but leave (198, 35) and (135, 75) empty;
        // adding 180 then puts colour at (198, 35).
        assertEquals(BLUE, rgb(b, 195, 75));
        assertEquals(0, b.getPixel(198, 35));
        assertEquals(0, b.getPixel(135, 75));
        curve.addPoint(180f);
        assertEquals(BLUE, rgb(draw(curve, 200, 100), 198, 35));
    }

    @Test
    public void histFillsUpToPercent() {
        MathHistView hist = new MathHistView(RuntimeEnvironment.getApplication(), attrs(
                R.attr.rect_width, "100px", R.attr.rect_height, "100px",
                R.attr.fill_color, "#FF0000FF", R.attr.percent, "30"));
        Bitmap b = draw(hist, 200, 200);
        // The fill grows from the bottom of the 100px bar: at 30 percent, y 135 is blue and y 115
        // is not, and at 80 percent y 75 is filled.
        assertEquals(BLUE, b.getPixel(100, 135));
        assertNotEquals(BLUE, b.getPixel(100, 115));
        hist.setPercent(80);
        assertEquals(BLUE, draw(hist, 200, 200).getPixel(100, 75));
    }

    @Test
    public void pieSweepsFromStartByAngle() {
        MathPieView pie = new MathPieView(RuntimeEnvironment.getApplication(), attrs(
                R.attr.outer_radius, "50px", R.attr.inner_radius, "20px",
                R.attr.outer_color, "#FFFF0000", R.attr.inner_color, "#FF0000FF", R.attr.angle, "90"));
        Bitmap b = draw(pie, 110, 110);
        // The centre is (55, 55), and (82, 82) lies about 38px from it, inside the ring between 20
        // and 50. A 90-degree sweep from the default start fills only the lower right quarter, and
        // the inner disc is blue.
        assertEquals(RED, b.getPixel(82, 82));
        assertNotEquals(RED, b.getPixel(28, 28));
        assertNotEquals(RED, b.getPixel(28, 82));
        assertEquals(BLUE, b.getPixel(55, 55));
        // Start 180 moves the quarter to the upper left, and an angle of 360 fills the whole ring.
        pie.setStart(180);
        b = draw(pie, 110, 110);
        assertEquals(RED, b.getPixel(28, 28));
        assertNotEquals(RED, b.getPixel(82, 82));
        pie.setAngle(360);
        assertEquals(RED, draw(pie, 110, 110).getPixel(82, 82));
    }

    @Test
    public void roundRectButtonShowsTextAndStates() {
        RoundRectButton button = new RoundRectButton(RuntimeEnvironment.getApplication(), attrs(
                android.R.attr.id, "@android:id/button1", R.attr.text, "Look", R.attr.bg_color_normal, "#FF00FF00",
                R.attr.bg_color_pressed, "#FFFF0000", R.attr.bg_color_disabled, "#FF0000FF"));
        assertEquals("Look", ((TextView) button.getChildAt(0)).getText().toString());
        // The text takes none of the button's own attributes, such as its id.
        assertEquals(View.NO_ID, button.getChildAt(0).getId());
        // Normal, pressed and disabled colours are sampled at (10, 20) on a 100 by 40 button.
        assertStates(button, 100, 40, 10, 20);
    }

    @Test
    public void floatCircleButtonSizeAndStates() {
        FloatCircleButton button = new FloatCircleButton(RuntimeEnvironment.getApplication(), attrs(
                R.attr.circle_radius, "20px", R.attr.shadow_radius, "4px",
                R.attr.shadow_x_offset, "1px", R.attr.shadow_y_offset, "-3px",
                R.attr.color_normal, "#FF00FF00", R.attr.color_pressed, "#FFFF0000",
                R.attr.color_disabled, "#FF0000FF"));
        button.measure(makeMeasureSpec(0, UNSPECIFIED), makeMeasureSpec(300, EXACTLY));
        // Width is 2 × (20 + 4 + 1) = 50 and height is 2 × (20 + 4 + 3) = 54; the height ignores
        // the exact 300 spec.
        assertEquals(50, button.getMeasuredWidth());
        assertEquals(54, button.getMeasuredHeight());
        assertStates(button, 50, 54, 25, 27);
    }

    private static void assertStates(View v, int w, int h, int x, int y) {
        assertEquals(GREEN, draw(v, w, h).getPixel(x, y));
        v.setPressed(true);
        assertEquals(RED, draw(v, w, h).getPixel(x, y));
        // Disabling happens while the view is still pressed, so the disabled colour must win over
        // the pressed one.
        v.setEnabled(false);
        assertEquals(BLUE, draw(v, w, h).getPixel(x, y));
    }

    /**
     * Takes alternating attribute ids and string values, so the array length must be even.
     */
    private static AttributeSet attrs(Object... pairs) {
        org.robolectric.android.AttributeSetBuilder b = Robolectric.buildAttributeSet();
        for (int i = 0; i < pairs.length; i += 2) {
            b.addAttribute((Integer) pairs[i], (String) pairs[i + 1]);
        }
        return b.build();
    }

    /**
     * Measures exactly to w by h, lays out at the origin, and draws into a new bitmap that starts
     * transparent.
     */
    private static Bitmap draw(View v, int w, int h) {
        v.measure(makeMeasureSpec(w, EXACTLY), makeMeasureSpec(h, EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static int rgb(Bitmap b, int x, int y) {
        // Forces alpha to opaque, so an anti-aliased edge pixel still matches by colour.
        return b.getPixel(x, y) | 0xFF000000;
    }
}
