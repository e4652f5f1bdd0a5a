/*
 * Checks the alert and input dialogs on a started activity. Each test passes one shared listener
 * that records the ids of clicked views, and clickBoth later compares that record against the two
 * button ids. The tests cover showing, the soft keyboard that comes with the input dialog, reading
 * and writing its text and title, and the constructor flags that hide either button.
 */
package com.caldazo.walkr;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldazo.alch.TestStatics;
import com.caldazo.walkr.view.WalkrAlertDialog;
import com.caldazo.walkr.view.WalkrInputDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    private Activity activity;
    /**
     * Ids of clicked views in click order; clickBoth compares the whole list, so a test may click
     * buttons only through it.
     */
    private final List<Integer> clicks = new ArrayList<>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clicks.add(v.getId());
        }
    };

    @Before
    public void setUp() {
        TestStatics.reset();
        // Dialogs are built on a started activity rather than the application context.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void alertShowsAndHandsBothButtonsToOneListener() {
        WalkrAlertDialog dialog = new WalkrAlertDialog(activity, R.layout.alert_dialog);
        dialog.setListener(listener);
        dialog.show();
        // assertShowing also requires this dialog to be the most recent one Robolectric saw shown.
        assertShowing(dialog);
        clickBoth(dialog, R.id.alert_button_positive, R.id.alert_button_negative);
    }

    @Test
    public void inputShowsTakesTextAndTitle() {
        WalkrInputDialog dialog = new WalkrInputDialog(activity, R.layout.input_dialog);
        dialog.setListener(listener);
        dialog.show();
        assertShowing(dialog);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Showing the input dialog raises the soft keyboard, and dismissing it below lowers it
        // again.
        assertTrue(shadowOf(imm).isSoftInputVisible());
        dialog.setInput("holiday");
        assertEquals("holiday", dialog.getInput());
        // setTitle takes a string resource and writes the resolved text into input_title.
        dialog.setTitle(R.string.ok);
        assertEquals(activity.getString(R.string.ok), text(dialog, R.id.input_title));
        clickBoth(dialog, R.id.input_button_positive, R.id.input_button_negative);
        dialog.dismiss();
        assertFalse(dialog.isShowing());
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void flagsHideButtons() {
        // The first flag controls the positive button and the second the negative; the third is
        // set both ways here without changing which buttons show.
        Dialog alert = new WalkrAlertDialog(activity, R.layout.alert_dialog, false, true, true);
        // These dialogs are never shown, so their views already exist after construction.
        assertEquals(View.GONE, alert.findViewById(R.id.alert_button_positive).getVisibility());
        assertEquals(View.VISIBLE, alert.findViewById(R.id.alert_button_negative).getVisibility());
        alert = new WalkrAlertDialog(activity, R.layout.alert_dialog, true, false, false);
        assertEquals(View.VISIBLE, alert.findViewById(R.id.alert_button_positive).getVisibility());
        assertEquals(View.GONE, alert.findViewById(R.id.alert_button_negative).getVisibility());
        Dialog input = new WalkrInputDialog(activity, R.layout.input_dialog, false, true);
        assertEquals(View.GONE, input.findViewById(R.id.input_button_positive).getVisibility());
        assertEquals(View.VISIBLE, input.findViewById(R.id.input_button_negative).getVisibility());
        input = new WalkrInputDialog(activity, R.layout.input_dialog, true, false);
        assertEquals(View.VISIBLE, input.findViewById(R.id.input_button_positive).getVisibility());
        assertEquals(View.GONE, input.findViewById(R.id.input_button_negative).getVisibility());
    }

    private static void assertShowing(Dialog dialog) {
        // assertSame, not equals: the latest dialog must be this very instance.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
    }

    private void clickBoth(Dialog dialog, int positive, int negative) {
        // performClick returns true only when a click listener is attached, so this also confirms
        // setListener reached both buttons.
        assertTrue(dialog.findViewById(positive).performClick());
        assertTrue(dialog.findViewById(negative).performClick());
        assertEquals(Arrays.asList(positive, negative), clicks);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
