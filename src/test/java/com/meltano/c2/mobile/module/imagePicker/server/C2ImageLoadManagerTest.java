/*
 * Checks how C2ImageLoadManager scales images it loads from storage and which bitmap ends up in a
 * view when loads overlap. Each test writes real PNG files with ImageIO, starts loads, then pumps
 * the main looper until the view shows a drawable.
 */
package com.meltano.c2.mobile.module.imagePicker.server;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2ImageLoadManagerTest {

    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());

    /**
     * Writes a blank PNG of the given size into the app's files dir and returns its path.
     */
    private static String image(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    /** The width of the bitmap that the view shows once the loads have come back. */
    private int shownWidth() throws Exception {
        // Polls for up to about 3 seconds (300 rounds of 10 ms), idling the main looper each time
        // so posted results reach the view.
        for (int i = 0; i < 300 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A further wait and idle lets any later load replace the drawable before the width is
        // read.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void thumbnailIsHalvedWhileItsLongSideStaysAtTheSize() throws Exception {
        new C2ImageLoadManager().setAsyncBitmapFromSD(image("big.png", 1300, 900), view, 300, false, false, true);
        // The width is halved from 1300 to 650 to 325 and then stops, because one more halving
        // (162) would bring the long side below 300.
        assertEquals(325, shownWidth());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
    }

    @Test
    public void aViewReboundMeanwhileKeepsItsNewImage() throws Exception {
        C2ImageLoadManager loader = new C2ImageLoadManager();
        String second = image("second.png", 120, 100);
        loader.setAsyncBitmapFromSD(second, view, 400, false, true, false);
        // 120 is below 400, so the image is shown unscaled; this load also puts it in the cache
        // used below.
        assertEquals(120, shownWidth());

        // The second image comes from the cache at once; the first one's late bitmap is dropped.
        ImageView rebound = new ImageView(RuntimeEnvironment.getApplication());
        loader.setAsyncBitmapFromSD(image("first.png", 200, 100), rebound, 400, false, false, false);
        // The same view is rebound at once to the cached image.
        loader.setAsyncBitmapFromSD(second, rebound, 400, false, true, false);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // After the first file's slower load has had time to return, the view still shows the
        // 120-wide image, not the 200-wide one.
        assertEquals(120, ((BitmapDrawable) rebound.getDrawable()).getBitmap().getWidth());
    }
}
