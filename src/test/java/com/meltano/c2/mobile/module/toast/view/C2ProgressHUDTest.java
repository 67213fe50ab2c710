/*
 * Checks C2ProgressHUD built directly on a plain activity: which progress view each style puts
 * first in the container, the label and details text, the size in dp, and automatic closing when
 * determinate progress reaches its maximum. Each HUD is read back through the latest dialog
 * Robolectric records.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltano.c2.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class C2ProgressHUDTest {

    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static View progressView(Dialog dialog) {
        // The style's progress view is the container's first child.
        return ((ViewGroup) dialog.findViewById(R.id.C2ToastContainer)).getChildAt(0);
    }

    @Test
    public void showsEachStyleWithLabelDetailsAndSize() {
        C2ProgressHUD.Style[] styles = C2ProgressHUD.Style.values();
        // Matched by index to Style.values(), so this array's order must follow the enum's
        // declaration order.
        Class<?>[] views = {C2SpinView.class, C2PieView.class, C2AnnularView.class, C2BarView.class};
        for (int i = 0; i < styles.length; i++) {
            C2ProgressHUD hud = C2ProgressHUD.create(activity, styles[i]).setLabel("Uploading")
                    .setDetailsLabel("2 of 3").setSize(120, 80).show();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(hud.isShowing());
            assertEquals(views[i], progressView(dialog).getClass());
            assertEquals("Uploading", ((TextView) dialog.findViewById(R.id.C2ToastLabel)).getText().toString());
            assertEquals("2 of 3", ((TextView) dialog.findViewById(R.id.C2ToastDetails_label)).getText().toString());
            // setSize takes dp, so the background's width is 120 dp turned into pixels for the
            // activity's display.
            assertEquals(C2Helper.dpToPixel(120, activity), dialog.findViewById(R.id.C2ToastBackground).getLayoutParams().width);
            hud.dismiss();
            assertFalse(hud.isShowing());
        }
    }

    @Test
    public void determinateHudClosesAtMaxUnlessAutoDismissIsOff() {
        C2ProgressHUD hud = C2ProgressHUD.create(activity, C2ProgressHUD.Style.PIE_DETERMINATE).setMaxProgress(100).show();
        hud.setProgress(99);
        assertTrue(hud.isShowing());
        // Reaching setMaxProgress's 100 closes the HUD on its own; 99 does not.
        hud.setProgress(100);
        assertFalse(hud.isShowing());

        hud = C2ProgressHUD.create(activity, C2ProgressHUD.Style.BAR_DETERMINATE).setMaxProgress(100)
                .setAutoDismiss(false).show();
        hud.setProgress(100);
        // With auto-dismiss off, the HUD stays up at the maximum until it is dismissed.
        assertTrue(hud.isShowing());
    }
}
