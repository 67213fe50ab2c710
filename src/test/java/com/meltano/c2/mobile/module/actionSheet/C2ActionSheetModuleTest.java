/*
 * Tests the action sheet both through JS and through its builder. Each test shows a sheet, takes
 * the newest Robolectric dialog and finds views by their text with a depth-first search. It then
 * taps or cancels and checks the callback, the dialog state or the cancel listener. The container
 * and callback are fresh for each test.
 */
package com.meltano.c2.mobile.module.actionSheet;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.module.actionSheet.view.C2ActionSheet;
import com.meltano.c2.mobile.module.actionSheet.view.C2ActionSheetFragment;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2ActionSheetModuleTest {

    private final C2TestContainer container = new C2TestContainer();
    private final C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();

    /**
     * Showing is queued on the main looper, so the looper is idled before the newest dialog is
     * taken and checked.
     */
    private static Dialog shownSheet() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The text view that shows this text, anywhere under view. */
    private static TextView find(View view, String text) {
        // Pre-order search: the first matching view in child order wins, and null means no match;
        // views that are not groups skip the loop.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void tappingAnOptionAnswersItsPositionAndCloses() throws Exception {
        container.js.callNativeMethod("C2ActionSheet", "show",
                JavaOnlyMap.of("title", "Share", "options", JavaOnlyArray.of("Mail", "Message")), callback);
        Dialog sheet = shownSheet();
        View content = sheet.getWindow().getDecorView();
        assertNotNull(find(content, "Share"));
        assertNotNull(find(content, "Mail"));

        // Message is the second option, so after the code map the answer carries index 1, counted
        // from zero, and the sheet closes.
        find(content, "Message").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JavaOnlyMap.of("code", "110302"), callback.last()[0]);
        assertEquals(1, callback.last()[1]);
        assertFalse(sheet.isShowing());
    }

    @Test
    public void opensWithoutTitleOrOptions() throws Exception {
        container.js.callNativeMethod("C2ActionSheet", "show", new JavaOnlyMap(), callback);
        // With an empty map the sheet still opens and shows a view whose text reads title.
        assertNotNull(find(shownSheet().getWindow().getDecorView(), "title"));
    }

    @Test
    public void gridShowsItsCellsAndCancelReachesItsListener() {
        final boolean[] cancelled = {false};
        // Built directly on the activity's fragment manager, skipping JS; GRID with one image per
        // item.
        C2ActionSheet.build(container.activity.getFragmentManager()).setChoice(C2ActionSheet.CHOICE.GRID)
                .setTitle("Send").setItems(new String[]{"Mail", "Message"})
                .setImages(new int[]{R.drawable.c2progresshud_spinner, R.drawable.c2imagepicker_gradientmask})
                .setOnCancelListener(new C2ActionSheetFragment.OnCancelListener() {
                    @Override
                    public void onCancel() {
                        cancelled[0] = true;
                    }
                }).show();
        Dialog sheet = shownSheet();
        // Index 1 of getCompoundDrawables is the top drawable, so each grid cell draws its image
        // above its text.
        assertNotNull(find(sheet.getWindow().getDecorView(), "Message").getCompoundDrawables()[1]);

        // Cancelling the dialog rather than tapping; idling delivers the cancel to the listener.
        sheet.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cancelled[0]);
    }
}
