/*
 * Exercises the file manager module against a local MockWebServer. It covers downloads to the
 * cache or documents folder, upload as a multipart form, the error answers of each, and opening a
 * file in a viewer. Network answers arrive on another thread, so answer() polls the shared
 * callback. The helpers build the request maps JS would send, and unreachableUrl gives a loopback
 * address with nothing listening.
 */
package com.meltano.c2.mobile.module.fileManager;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.module.fileManager.manager.C2Download;
import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2FileManagerModuleTest {

    private final Application application = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so each test gets its own container, callback and
     * server.
     */
    private final C2TestContainer container = new C2TestContainer();
    private final C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();
    private final MockWebServer server = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Waits for the answer, which comes on a network thread. */
    private Object[] answer() throws Exception {
        // Polls every 10 ms up to 500 times, about 5 s; if nothing came, last() throws instead of
        // returning.
        for (int i = 0; i < 500 && callback.calls.isEmpty(); i++) {
            Thread.sleep(10);
        }
        return callback.last();
    }

    private void download(String url, String fileName, String dirMode) throws Exception {
        // The tag is always d1; source holds the URL and the file name, and dirMode picks the
        // folder.
        container.js.callNativeMethod("C2FileManager", "DownloadFile", JavaOnlyMap.of(
                "source", JavaOnlyMap.of("uri", url, "fileName", fileName), "dirMode", dirMode, "tag", "d1"), callback);
    }

    /** The address of a loopback server that has stopped. */
    private static String unreachableUrl() throws Exception {
        MockWebServer gone = new MockWebServer();
        // Starting gives the server a real port for url(); shutting it down leaves that address
        // with nothing listening.
        gone.start();
        String url = gone.url("/gone").toString();
        gone.shutdown();
        return url;
    }

    @Test
    public void downloadWritesTheBodyAndSendsProgress() throws Exception {
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/plain").setBody("hello world"));
        download(server.url("/files/a.txt").toString(), "a.txt", "C2MobileDirCache");

        assertEquals(JavaOnlyMap.of("code", "102202"), answer()[0]);
        // Cache mode writes under a download folder in the external cache dir.
        File file = new File(application.getExternalCacheDir(), "download/a.txt");
        // Every value is a string; a fileSize of 11 is the byte length of hello world, and the
        // type comes from the Content-Type header.
        assertEquals(JavaOnlyMap.of("tag", "d1", "fileName", "a.txt", "uri", "file://" + file.getAbsolutePath(),
                "fileSize", "11", "type", "text/plain"), callback.last()[1]);
        assertEquals("hello world", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        List<Object> progress = container.events(C2Download.C2MobileFileManagerDownloadProgress);
        // The last progress event has both counts at 11, the full body.
        assertEquals(JavaOnlyMap.of("tag", "d1", "totalUnitCount", "11", "completedUnitCount", "11"),
                progress.get(progress.size() - 1));
    }

    @Test
    public void documentModeWritesIntoTheDocumentsFolder() throws Exception {
        // A body with no Content-Type still completes, with no type.
        server.enqueue(new MockResponse().setBody("doc"));
        download(server.url("/b.txt").toString(), "b.txt", "C2MobileDirDocument");
        assertEquals(JavaOnlyMap.of("code", "102202"), answer()[0]);
        // Without Content-Type the type reads as null.
        assertEquals(null, ((JavaOnlyMap) callback.last()[1]).getString("type"));
        // Document mode writes straight into the app's external Documents folder, with no download
        // subfolder.
        assertTrue(new File(application.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "b.txt").exists());
    }

    @Test
    public void downloadErrorsAnswer102103() throws Exception {
        server.enqueue(new MockResponse().setBody("escape"));
        // The name ../x would leave the download folder; the module answers with an error code and
        // writes nothing to the cache dir's x.
        download(server.url("/x").toString(), "../x", "C2MobileDirCache");
        assertEquals(JavaOnlyMap.of("code", "102103"), answer()[0]);
        assertFalse(new File(application.getExternalCacheDir(), "x").exists());

        callback.calls.clear();
        // A refused connection and then a 404 both answer the same code.
        download(unreachableUrl(), "c.txt", "C2MobileDirCache");
        assertEquals(JavaOnlyMap.of("code", "102103"), answer()[0]);

        callback.calls.clear();
        server.enqueue(new MockResponse().setResponseCode(404));
        download(server.url("/missing").toString(), "m.txt", "C2MobileDirCache");
        assertEquals(JavaOnlyMap.of("code", "102103"), answer()[0]);
    }

    @Test
    public void uploadPostsTheFileAsAMultipartForm() throws Exception {
        File file = new File(application.getFilesDir(), "u.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("upload me".getBytes(StandardCharsets.UTF_8));
        }
        server.enqueue(new MockResponse().setBody("{\"id\":7,\"ok\":true}"));
        container.js.callNativeMethod("C2FileManager", "UploadFile", JavaOnlyMap.of(
                "source", JavaOnlyMap.of("type", "text/plain", "uri", "file://" + file.getAbsolutePath(), "fileName", "u.txt"),
                "url", server.url("/upload").toString(), "tag", "u1", "name", "file",
                "formData", JavaOnlyMap.of("album", "trip"), "header", JavaOnlyMap.of("X-Token", "abc")), callback);

        assertEquals(JavaOnlyMap.of("code", "102205"), answer()[0]);
        // Response JSON values come back as strings, 7 and true, with the tag added.
        assertEquals(JavaOnlyMap.of("id", "7", "ok", "true", "tag", "u1"), callback.last()[1]);
        // The recorded request shows the custom header, the file part named by name and fileName,
        // its content, and the formData field.
        RecordedRequest request = server.takeRequest();
        assertEquals("abc", request.getHeader("X-Token"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"file\"; filename=\"u.txt\""));
        assertTrue(body.contains("upload me"));
        assertTrue(body.contains("name=\"album\""));
        assertTrue(body.contains("trip"));
        // The first upload progress event already counts all 9 bytes of upload me.
        assertEquals(JavaOnlyMap.of("tag", "u1", "totalUnitCount", "9", "completedUnitCount", "9"),
                container.events(C2Download.C2MobileFileManagerUpProgress).get(0));
    }

    private void upload(File file, String url) throws Exception {
        // Clears earlier answers so that answer() waits for this upload's answer; no name,
        // formData or header are sent.
        callback.calls.clear();
        container.js.callNativeMethod("C2FileManager", "UploadFile", JavaOnlyMap.of(
                "source", JavaOnlyMap.of("type", "text/plain", "uri", "file://" + file.getAbsolutePath(), "fileName", file.getName()),
                "url", url, "tag", "u2"), callback);
    }

    @Test
    public void uploadFailuresAnswer102206() throws Exception {
        File file = new File(application.getFilesDir(), "v.txt");
        // An empty but existing file, so that only the network fails here.
        file.createNewFile();
        upload(file, unreachableUrl());
        assertEquals(JavaOnlyMap.of("code", "102206"), answer()[0]);

        server.enqueue(new MockResponse().setResponseCode(500));
        upload(file, server.url("/upload").toString());
        assertEquals(JavaOnlyMap.of("code", "102206"), answer()[0]);

        // A file that can't be read fails the upload instead of sending an empty part.
        server.enqueue(new MockResponse().setBody("{}"));
        // gone.txt is never created.
        upload(new File(application.getFilesDir(), "gone.txt"), server.url("/upload").toString());
        assertEquals(JavaOnlyMap.of("code", "102206"), answer()[0]);
    }

    @Test
    public void openSourceStartsAViewerForTheFile() throws Exception {
        File file = new File(application.getFilesDir(), "report.pdf");
        file.createNewFile();
        container.js.callNativeMethod("C2FileManager", "OpenSource", JavaOnlyMap.of("uri", "file://" + file.getAbsolutePath()), callback);
        // true answers that a viewer was started; the intent is recorded on the application.
        assertEquals(true, callback.last()[0]);
        Intent viewer = shadowOf(application).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(Uri.fromFile(file), viewer.getData());
        // The MIME type comes from the .pdf extension.
        assertEquals("application/pdf", viewer.getType());
    }

    @Test
    public void openSourceAnswersFalseForAMissingFileOrNoViewer() throws Exception {
        // A file that does not exist answers false.
        container.js.callNativeMethod("C2FileManager", "OpenSource", JavaOnlyMap.of("uri", "file:///nothing/here.pdf"), callback);
        assertEquals(false, callback.last()[0]);

        File file = new File(application.getFilesDir(), "notes.txt");
        file.createNewFile();
        // With checkActivities on, Robolectric refuses starts that no activity resolves, so a .txt
        // with no viewer answers false.
        shadowOf(application).checkActivities(true);
        container.js.callNativeMethod("C2FileManager", "OpenSource", JavaOnlyMap.of("uri", "file://" + file.getAbsolutePath()), callback);
        assertEquals(false, callback.last()[0]);
    }
}
