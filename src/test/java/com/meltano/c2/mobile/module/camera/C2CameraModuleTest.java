/*
 * Runs the camera module against Robolectric's camera, using a shadow whose shutter returns a real
 * 8×6 JPEG. setUp declares a back camera 0 and a front camera 1, gives camera 0 four picture
 * sizes, grants CAMERA and builds the container. showCamera calls JS, builds C2CameraActivity from
 * the intent it started and creates its surface by hand. Tests tap controls with raw touches;
 * finish then hands the screen's result to the container and tears the screen down, so each answer
 * lands in the shared callback.
 */
package com.meltano.c2.mobile.module.camera;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.module.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.module.camera.manager.C2CameraManager;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = C2CameraModuleTest.JpegCamera.class)
public class C2CameraModuleTest {

    /** The device's camera: Robolectric's, with a shutter that gives a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Static, so it holds the camera opened last by any code; the surface test compares
         * instances with it.
         */
        static Camera opened;

        @Implementation
        protected static Camera open(int cameraId) {
            // Delegates to ShadowCamera's open and remembers the result.
            return opened = ShadowCamera.open(cameraId);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Ignores the shutter and raw callbacks and calls the JPEG callback at once, with a
            // null camera.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // A blank 8×6 image; its width of 8 lets a test tell the saved photo apart from
                // the reported picture size.
                ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "jpg", out);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    private C2TestContainer container;
    private final C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        Camera camera = Camera.open(0);
        // Later opens of camera 0 report these four sizes; the PicMode tests expect 4000, 2048 and
        // 640 from them.
        camera.getParameters().set("picture-size-values", "4000x3000,2048x1536,1024x768,640x480");
        camera.release();
        // The manager is shared across tests and the switch test leaves cameraId at 1, so it is
        // set back to 0.
        C2CameraManager.shareManager().cameraId = 0;
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        container = new C2TestContainer();
    }

    private ActivityController<C2CameraActivity> showCamera(String picMode) throws Exception {
        container.js.callNativeMethod("C2Camera", "showCamera", JavaOnlyMap.of("PicMode", picMode), callback);
        // peek leaves the started intent queued, so that finish can still take it through deliver.
        Intent intent = shadowOf(container.activity).peekNextStartedActivityForResult().intent;
        ActivityController<C2CameraActivity> controller = Robolectric.buildActivity(C2CameraActivity.class, intent).setup();
        SurfaceView surface = controller.get().findViewById(R.id.C2CameraSurfaceView);
        // The activity gets surfaceCreated directly rather than from a real surface.
        controller.get().surfaceCreated(surface.getHolder());
        return controller;
    }

    private static void tap(ActivityController<C2CameraActivity> camera, int id) {
        View view = camera.get().findViewById(id);
        // A down-then-up touch at the view's origin instead of performClick.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Hands the camera screen's result to the container, then closes the screen. */
    private void finish(ActivityController<C2CameraActivity> camera) {
        // The result is handed over before the screen is destroyed.
        C2TestContainer.deliver(camera.get(), container.activity);
        camera.pause().stop().destroy();
    }

    @Test
    public void shootAndConfirmAnswersThePhoto() throws Exception {
        ActivityController<C2CameraActivity> camera = showCamera("C2MobileCameraPicHD");
        tap(camera, R.id.C2CameraButton);
        // The photo file is already written when the shutter tap returns, because JpegCamera
        // answers synchronously.
        File photo = C2CameraManager.shareManager().getPhotoFile();
        assertEquals("imageTemp", photo.getParentFile().getName());
        assertEquals(8, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        tap(camera, R.id.C2CameraConfirmButton);
        finish(camera);

        assertEquals(JavaOnlyMap.of("code", "103201"), callback.last()[0]);
        // The second argument describes the photo: the saved file's name and file URI, its type,
        // its size, and the chosen picture size rather than the JPEG's 8×6.
        JavaOnlyMap image = (JavaOnlyMap) callback.last()[1];
        assertEquals(photo.getName(), image.getString("fileName"));
        assertEquals("file://" + photo.getAbsolutePath(), image.getString("uri"));
        assertEquals("image/jpg", image.getString("type"));
        assertTrue(image.getInt("fileSize") > 0);
        // HD takes the middle of the four sizes.
        assertEquals(2048, image.getInt("width"));
        assertEquals(1536, image.getInt("height"));
    }

    @Test
    public void picModeChoosesThePictureSize() throws Exception {
        String[] modes = {"C2MobileCameraPicSHD", "C2MobileCameraPicHD", "C2MobileCameraPicPre"};
        int[] widths = {4000, 2048, 640};
        // Each mode runs a full shoot, confirm and finish on the same container; last() reads that
        // round's answer.
        for (int i = 0; i < modes.length; i++) {
            ActivityController<C2CameraActivity> camera = showCamera(modes[i]);
            tap(camera, R.id.C2CameraButton);
            tap(camera, R.id.C2CameraConfirmButton);
            finish(camera);
            assertEquals(widths[i], ((JavaOnlyMap) callback.last()[1]).getInt("width"));
        }
    }

    @Test
    public void controlsRetakeFlashSwitchAndBack() throws Exception {
        ActivityController<C2CameraActivity> camera = showCamera("C2MobileCameraPicHD");
        tap(camera, R.id.C2CameraButton);
        // After a shot the confirm button shows; cancelling retakes, showing the shutter again and
        // hiding confirm.
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.C2CameraConfirmButton).getVisibility());
        tap(camera, R.id.C2CameraCancelButton);
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.C2CameraButton).getVisibility());
        assertEquals(View.INVISIBLE, camera.get().findViewById(R.id.C2CameraConfirmButton).getVisibility());

        tap(camera, R.id.C2CameraFlashlightButton);
        // Flash mode is read from camera 0's parameters; the button toggles it on, then off.
        assertEquals("on", Camera.open(0).getParameters().getFlashMode());
        tap(camera, R.id.C2CameraFlashlightButton);
        assertEquals("off", Camera.open(0).getParameters().getFlashMode());

        // Switching cameras records id 1 in the manager and opens camera 1.
        tap(camera, R.id.C2CameraExchangeButton);
        assertEquals(1, C2CameraManager.shareManager().cameraId);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        tap(camera, R.id.C2CameraBackButton);
        finish(camera);
        // Back answers exactly once, with code 103102, the same code the permission test feeds in.
        assertEquals(1, callback.calls.size());
        assertEquals(JavaOnlyMap.of("code", "103102"), callback.last()[0]);
    }

    @Test
    public void hiddenScreenLetsTheCameraGoAndOpensItAgain() throws Exception {
        ActivityController<C2CameraActivity> camera = showCamera("C2MobileCameraPicHD");
        Camera first = JpegCamera.opened;
        SurfaceHolder holder = ((SurfaceView) camera.get().findViewById(R.id.C2CameraSurfaceView)).getHolder();
        // Losing the surface releases the open camera; a new surface opens another camera and
        // starts its preview.
        camera.get().surfaceDestroyed(holder);
        assertTrue(shadowOf(first).isReleased());
        camera.get().surfaceCreated(holder);
        assertTrue(shadowOf(JpegCamera.opened).isPreviewing());
        camera.pause().stop().destroy();
    }

    @Test
    public void refusedPermissionOpensNothingAndAnswers103103() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        container.js.callNativeMethod("C2Camera", "showCamera", JavaOnlyMap.of("PicMode", "C2MobileCameraPicHD"), callback);
        container.activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Robolectric records the permission request as a started intent with
        // ACTION_REQUEST_PERMISSIONS; nothing was started after it, so no camera screen opened.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS,
                shadowOf(container.activity).getNextStartedActivityForResult().intent.getAction());
        assertNull(shadowOf(container.activity).getNextStartedActivityForResult());
        assertEquals(JavaOnlyMap.of("code", "103103"), callback.last()[0]);
    }
}
