/*
 * Exercises the C2Toast module's show and dismiss calls from the JS side, checking the HUD dialog
 * Robolectric reports. Timed closing is driven by moving the fake clock forward and idling the
 * main looper, so delayed runnables due by then run. The HUD manager outlives a test, so setUp
 * dismisses whatever is still showing before each test.
 */
package com.meltano.c2.mobile.module.toast;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.R;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2ToastModuleTest {

    private C2TestContainer container;
    private final C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();

    @Before
    public void setUp() throws Exception {
        container = new C2TestContainer();
        // The HUD manager is shared: close what an earlier test left showing.
        container.js.callNativeMethod("C2Toast", "dismiss", new C2TestContainer.JSCallback());
    }

    private Dialog show(int type, String title, int duration) throws Exception {
        container.js.callNativeMethod("C2Toast", "show", JavaOnlyMap.of("type", type, "title", title,
                "icon", "\ue86c", "color", "#FFFFFF", "iconColor", "#FF0000", "duration", duration, "mask", false), callback);
        // Runs the work that show posts to the main thread, so the dialog exists before the latest
        // one is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    private static void advance(long millis) {
        // Moves the clock forward and idles the looper, so any delayed close that is due runs now.
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheHudWithLabelAndIconUntilTheDuration() throws Exception {
        // Each type gets its own HUD, which closes by its own timer before the next one is shown.
        for (int type = 0; type < 3; type++) {
            Dialog hud = show(type, "Saved " + type, 1500);
            assertTrue(hud.isShowing());
            assertEquals("Saved " + type, ((TextView) hud.findViewById(R.id.C2ToastLabel)).getText().toString());
            TextView icon = (TextView) ((ViewGroup) hud.findViewById(R.id.C2ToastContainer)).getChildAt(0);
            assertEquals("\ue86c", icon.getText().toString());
            // iconColor #FF0000 is what colors the icon, which is the first child of the
            // container.
            assertEquals(Color.RED, icon.getCurrentTextColor());

            // At 1000 ms the 1500 ms duration has not run out.
            advance(1000);
            assertTrue(hud.isShowing());
            // By 2000 ms it has, so the HUD is gone.
            advance(1000);
            assertFalse(hud.isShowing());
        }
    }

    @Test
    public void aSecondShowReplacesTheFirst() throws Exception {
        Dialog first = show(2, "First", 1000);
        Dialog second = show(2, "Second", 3000);
        assertNotSame(first, second);
        // Showing a second HUD closes the first one at once.
        assertFalse(first.isShowing());
        // The first one's timer is gone with it: the second stays for its own duration.
        advance(2000);
        assertTrue(second.isShowing());
    }

    @Test
    public void dismissAnswers106202AfterClosingAnd106102WhenNoneShows() throws Exception {
        Dialog hud = show(1, "Loading", 5000);
        container.js.callNativeMethod("C2Toast", "dismiss", callback);
        assertFalse(hud.isShowing());
        // 106202 answers a dismiss that closed a showing HUD.
        assertEquals(JavaOnlyMap.of("code", "106202"), callback.last()[0]);

        container.js.callNativeMethod("C2Toast", "dismiss", callback);
        // With nothing showing, dismiss answers 106102.
        assertEquals(JavaOnlyMap.of("code", "106102"), callback.last()[0]);
        show(1, "Loading", 100);
        // A HUD that has closed by its own 100 ms duration counts as none showing, so the next
        // dismiss also answers 106102.
        advance(100);
        container.js.callNativeMethod("C2Toast", "dismiss", callback);
        assertEquals(JavaOnlyMap.of("code", "106102"), callback.last()[0]);
    }
}
