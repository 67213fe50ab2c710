/*
 * Drives the image picker end to end under Robolectric. A recording media-store provider holds
 * four images in two albums, and the JS side calls showImagePicker on the module. Each test
 * follows the started intents from the host activity to the albums list and on to one album's
 * image grid. Results travel back grid to albums to host through C2TestContainer.deliver, and the
 * callback's last arguments are checked for the answer code and the picked images. setUp runs
 * before each test: it clears the recorded cursors, registers the provider, adds the images and
 * grants storage reading.
 */
package com.meltano.c2.mobile.module.imagePicker;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.module.imagePicker.activity.C2ImagePickerActivity;
import com.meltano.c2.mobile.module.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import device.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2ImagePickerModuleTest {

    /**
     * Options passed to showImagePicker. picMax 2 is the cap that picMaxLimitsTheSelection runs
     * into; picMin 1 is met by the single image that picksImagesFromAnAlbum commits.
     */
    private static final JavaOnlyMap OPTIONS = JavaOnlyMap.of(
            "navigationBar", JavaOnlyMap.of("barTintColor", "#2196F3", "itemTintColor", "#FFFFFF"),
            "mainColor", "#4CAF50", "tintColor", "#1976D2", "accentColor", "#FF9800",
            "backgroundColor", "#FFFFFF", "picMax", 2, "picMin", 1);

    /** The media store, keeping each cursor that it answers with. */
    public static class RecordingMediaStore extends MediaStoreProvider {
        /**
         * Static so that the provider instance Robolectric creates and the test methods share one
         * list; without the clear in setUp it would still hold cursors from earlier tests.
         */
        static final List<Cursor> cursors = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
            // Recorded before it is handed out, so a test can check afterwards that whoever
            // queried closed it.
            cursors.add(cursor);
            return cursor;
        }
    }

    private C2TestContainer container;
    private final C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();
    private File dir;

    @Before
    public void setUp() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // Cleared before the provider is registered, so the list holds only this test's queries.
        RecordingMediaStore.cursors.clear();
        // Sends the content resolver's calls for the media authority to the recording provider, so
        // the inserts in addImage and the picker's queries use the same store.
        Robolectric.setupContentProvider(RecordingMediaStore.class, MediaStore.AUTHORITY);
        dir = application.getExternalFilesDir(null);
        // Album "Camera" (newest first: c, b, a) and album "Screens".
        addImage("1", "Camera", "a.jpg", 1);
        addImage("1", "Camera", "b.jpg", 2);
        addImage("1", "Camera", "c.jpg", 3);
        addImage("2", "Screens", "d.png", 4);
        // Granted before the picker opens, so showImagePicker goes straight to the albums;
        // refusedPermissionAnswers105103 denies it again.
        shadowOf(application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        container = new C2TestContainer();
    }

    /**
     * Every derived column comes from taken. For c.jpg (taken 3) the file holds 30 bytes and the
     * row says width 43 and height 33, which are the values picksImagesFromAnAlbum expects back.
     */
    private void addImage(String bucketId, String bucketName, String name, long taken) throws Exception {
        File file = new File(dir, name);
        // The file is written before the row is built, so SIZE records its real length.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[(int) taken * 10]);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        values.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucketName);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.MIME_TYPE, name.endsWith("png") ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.WIDTH, 40 + taken);
        values.put(MediaStore.Images.Media.HEIGHT, 30 + taken);
        // DATE_TAKEN sets the grid order, newest first: c (3), b (2), a (1).
        values.put(MediaStore.Images.Media.DATE_TAKEN, taken);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private ActivityController<C2ImagePickerAlbumsActivity> openAlbums() throws Exception {
        container.js.callNativeMethod("C2ImagePicker", "showImagePicker", OPTIONS, callback);
        // Robolectric records the started activity instead of launching it, so the test reads its
        // intent and builds the albums activity from it.
        Intent intent = shadowOf(container.activity).peekNextStartedActivityForResult().intent;
        // setup runs create, start and resume, so the list is filled before the caller reads it.
        return Robolectric.buildActivity(C2ImagePickerAlbumsActivity.class, intent).setup();
    }

    private static ActivityController<C2ImagePickerActivity> openGrid(ActivityController<C2ImagePickerAlbumsActivity> albums, String album) {
        ListView list = albums.get().findViewById(R.id.C2ImagePickerAlbumsListView);
        // Searches by bucket name because the tests do not rely on the album order; the loop stops
        // only at a matching row.
        int position = 0;
        while (!((C2ImageItemBean) list.getAdapter().getItem(position)).getBucketName().equals(album)) {
            position++;
        }
        shadowOf(list).performItemClick(position);
        // The intent the albums activity started for the clicked album is what the grid activity
        // is built from.
        Intent intent = shadowOf(albums.get()).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(C2ImagePickerActivity.class, intent).setup();
    }

    private static void tapImage(ActivityController<C2ImagePickerActivity> grid, int position) {
        GridView gridView = grid.get().findViewById(R.id.C2ImagePickerGridGridView);
        // A fresh row view is built for the position and its mask view is clicked, so the tap goes
        // through the click handling the adapter attaches to that view.
        gridView.getAdapter().getView(position, null, gridView).findViewById(R.id.C2ImagePickerItemMaskView).performClick();
    }

    private static String count(ActivityController<C2ImagePickerActivity> grid) {
        // Reads the selection counter, shown as picked/picMax, for example "2/2".
        return ((TextView) grid.get().findViewById(R.id.C2ImagePickerGridPreCountTextView)).getText().toString();
    }

    @Test
    public void picksImagesFromAnAlbum() throws Exception {
        ActivityController<C2ImagePickerAlbumsActivity> albums = openAlbums();
        ListView list = albums.get().findViewById(R.id.C2ImagePickerAlbumsListView);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((C2ImageItemBean) list.getAdapter().getItem(i)).getBucketName());
        }
        // Compared as sets, so only which albums appear counts, not their order.
        assertEquals(new HashSet<>(java.util.Arrays.asList("Camera", "Screens")), names);

        ActivityController<C2ImagePickerActivity> grid = openGrid(albums, "Camera");
        GridView gridView = grid.get().findViewById(R.id.C2ImagePickerGridGridView);
        // Three of the four images are in Camera, and the newest, c.jpg (taken 3), comes first.
        assertEquals(3, gridView.getAdapter().getCount());
        assertEquals("c.jpg", ((C2ImageItemBean) gridView.getAdapter().getItem(0)).getFileName());
        // Listing the albums and the album's images leaves no cursor open.
        assertEquals(2, RecordingMediaStore.cursors.size());
        for (Cursor cursor : RecordingMediaStore.cursors) {
            assertTrue(cursor.isClosed());
        }

        tapImage(grid, 0);
        grid.get().findViewById(R.id.C2ImagePickerGridCommitButton).performClick();
        // The grid's result is handed to the albums activity, which must finish and pass it on to
        // the host.
        C2TestContainer.deliver(grid.get(), albums.get());
        assertTrue(albums.get().isFinishing());
        C2TestContainer.deliver(albums.get(), container.activity);

        // The callback's first argument carries the answer code, and its second is the array of
        // picked images.
        assertEquals(JavaOnlyMap.of("code", "105201"), callback.last()[0]);
        JavaOnlyArray images = (JavaOnlyArray) callback.last()[1];
        assertEquals(1, images.size());
        assertEquals(JavaOnlyMap.of("fileName", "c.jpg", "uri", "file://" + new File(dir, "c.jpg").getPath(),
                "type", "image/jpeg", "fileSize", 30, "width", 43, "height", 33), images.getMap(0));
    }

    @Test
    public void picMaxLimitsTheSelection() throws Exception {
        // The opened albums controller is not kept, because this test never returns to it.
        ActivityController<C2ImagePickerActivity> grid = openGrid(openAlbums(), "Camera");
        tapImage(grid, 0);
        tapImage(grid, 1);
        assertEquals("2/2", count(grid));
        tapImage(grid, 2);
        // A third tap at the cap is refused, so the count stays at 2/2.
        assertEquals("2/2", count(grid));
        tapImage(grid, 1);
        // Tapping a picked image again unpicks it, which frees a place.
        assertEquals("1/2", count(grid));
        tapImage(grid, 2);
        // With a place free, the image that was refused before can now be picked.
        assertEquals("2/2", count(grid));
    }

    @Test
    public void backReturnsToTheAlbumsAndCancelAnswers105302() throws Exception {
        ActivityController<C2ImagePickerAlbumsActivity> albums = openAlbums();
        ActivityController<C2ImagePickerActivity> grid = openGrid(albums, "Camera");
        // Back only closes the grid.
        grid.get().findViewById(R.id.C2ImagePickerGridBackButton).performClick();
        C2TestContainer.deliver(grid.get(), albums.get());
        // The albums activity stays open, so another album can be chosen.
        assertFalse(albums.get().isFinishing());

        grid = openGrid(albums, "Camera");
        // Cancel closes both screens: the result goes grid to albums to host, and the host answers
        // 105302.
        grid.get().findViewById(R.id.C2ImagePickerGridCancelButton).performClick();
        C2TestContainer.deliver(grid.get(), albums.get());
        C2TestContainer.deliver(albums.get(), container.activity);
        assertEquals(JavaOnlyMap.of("code", "105302"), callback.last()[0]);
    }

    @Test
    public void refusedPermissionAnswers105103() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        container.js.callNativeMethod("C2ImagePicker", "showImagePicker", OPTIONS, callback);
        // Stands in for the system's reply to the permission request, with 105 as the request code
        // and the permission denied.
        container.activity.onRequestPermissionsResult(105, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(JavaOnlyMap.of("code", "105103"), callback.last()[0]);
    }
}
