/*
 * Uploads and downloads files over HTTP with the OkHttp client that React Native provides. It
 * reports progress to JS as device events and the outcome through a callback. uploadFile builds a
 * multipart POST whose file part streams from disk via createRequestBody, emitting an
 * upload-progress event per chunk. downloadFile sends a GET, resolves the target file in the
 * documents or download directory through C2Directory, and copies the body in 2 KB chunks with
 * download-progress events. Both turn an optional header map into request headers via
 * getHashMapFromReadableMap, and every event and result carries the caller's tag so JS can match
 * it to a transfer.
 */
package com.meltano.c2.mobile.module.fileManager.manager;

import android.support.annotation.Nullable;
import android.util.Log;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.network.OkHttpClientProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文件上传与下载
 */
public class C2Download  {

    /**
     * The full event name is "com.meltano.c2.mobile.filemanager.uploadprogress", and JS must
     * subscribe with this exact string.
     */
    public static final String C2MobileFileManagerUpProgress = "com.meltano.c2.mobile" +
            ".filemanager" +
            ".uploadprogress";
    /**
     * Event name for download progress; JS must subscribe with this exact string.
     */
    public static final String C2MobileFileManagerDownloadProgress = "com.meltano.c2.mobile" +
            ".filemanager.downloadprogress";
    /**
     * Static, so every instance shares the one client fetched by getHttpClient.
     */
    private static OkHttpClient okHttpClient;
    private final ReactApplicationContext mReactApplicationContext;

    public C2Download(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    /**
     * 获取共享的 OkHttpClient
     *
     * @return
     */
    private OkHttpClient getHttpClient() {
        // Fetched from React Native's provider on first use, then reused for all later calls.
        if (okHttpClient == null) {
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        }
        return okHttpClient;
    }


    /**
     * Copies a JS map into a HashMap, keeping null, boolean and string values under their keys.
     */
    private HashMap<String, Object> getHashMapFromReadableMap(ReadableMap readableMap) {
        final ReadableMapKeySetIterator iterator = readableMap.keySetIterator();
        HashMap<String, Object> hashmap = new HashMap<>();
        while (iterator.hasNextKey()) {
            String key = iterator.nextKey();
            ReadableType type = readableMap.getType(key);
            // Null, boolean and string values continue the loop; every other type ends in the exception below
            switch (type) {
                case Null:
                    hashmap.put(key, null);
                    continue;
                case Boolean:
                    hashmap.put(key, readableMap.getBoolean(key));
                    continue;
                case String:
                    hashmap.put(key, readableMap.getString(key));
                    continue;
                case Map:
                    hashmap.put(key, getHashMapFromReadableMap(readableMap.getMap(key)));
                    break;
                default:
                    break;
            }
            throw new IllegalArgumentException("Could not convert object with key: " + key +
                    ".");
        }
        return hashmap;
    }
    /**
     * Builds a GET that adds one header per entry. Each value is cast to String, so a boolean
     * header value makes the cast throw ClassCastException.
     */
    private Request requestWithGet(String urlString,ReadableMap mHeader){
        Request.Builder builder = new Request.Builder().url(urlString);
        if (mHeader != null) {
            HashMap<String, Object> headerMap = getHashMapFromReadableMap(mHeader);
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                String val = (String) entry.getValue();
                builder.addHeader(key, val);
            }
        }
        return builder.build();
    }

    /**
     * Same header handling as requestWithGet, but sends requestBody as a POST.
     */
    private Request requestWithPost(String urlString, ReadableMap mHeader, RequestBody requestBody){
        Request.Builder builder = new Request.Builder().url(urlString).post(requestBody);
        if (mHeader != null) {
            HashMap<String, Object> headerMap = getHashMapFromReadableMap(mHeader);
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                String key = entry.getKey();
                String val = (String) entry.getValue();
                builder.addHeader(key, val);
            }
        }
        return builder.build();
    }

    /**
     * 上传文件
     *
     * @param object
     * @param mCallback
     */
    public void uploadFile(ReadableMap object, final Callback mCallback) {


        ReadableMap source = object.getMap("source");
        final MediaType mediaType = MediaType.parse(source.getString("type"));
        final String localPath = source.getString("uri").replace("file:///", "/");
        final String fileName = source.getString("fileName");
        String serverUrl = object.getString("url");
        final String tag = object.getString("tag");
        // The file part is named by the optional "name" field, falling back to the file name. With
        // no "name" and fileName "a.jpg", the part is named a.jpg with filename a.jpg.
        MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder().setType
                (MultipartBody.FORM)
                .addFormDataPart(object.hasKey("name") ? object.getString("name") : fileName,
                        fileName, createRequestBody(mediaType, new File(localPath), tag));

        // Each formData entry becomes a plain text field; every value is read as a string.
        ReadableMap formData = object.hasKey("formData") ? object.getMap("formData") : null;
        if (formData != null) {
            final ReadableMapKeySetIterator iterator = formData.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                String value = formData.getString(key);
                multipartBodybuilder.addFormDataPart(key, value);
            }
        }


        RequestBody requestBody = multipartBodybuilder.build();

        ReadableMap header = object.hasKey("header") ? object.getMap("header") : null;
        Request request = requestWithPost(serverUrl, header, requestBody);
        // enqueue returns at once, and one of the two methods below later runs on an OkHttp thread
        // to answer JS.
        getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failures and non-2xx responses both end here with only an error code.
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileUploadError);
                mCallback.invoke(eventsMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (!response.isSuccessful()) {
                    // A refused upload answers as a failed one, and the body is released.
                    response.body().close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }
                WritableMap eventsMap = Arguments.createMap();
                WritableMap resonseMap = Arguments.createMap();

                try
                {
                    // A successful body is parsed as a JSON object, and each top-level value is
                    // stored as a string; getString turns a nested object into its JSON text.
                    JSONObject jsonObject = new JSONObject(response.body()
                            .string());
                    Iterator<String> it = jsonObject.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = jsonObject.getString(key);
                        resonseMap.putString(key, value);
                    }
                }
                catch (JSONException e)
                {
                    // A body that is not JSON is still reported as complete. The response map then
                    // holds only the keys read before the error, plus the tag.
                    Log.e("格式有问题", "数据格式有问题");
                }
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileUploadComplete);
                // Written after parsing, so it replaces any "tag" key sent by the server.
                resonseMap.putString("tag", tag);
                mCallback.invoke(eventsMap, resonseMap);
            }


        });

    }

    private RequestBody createRequestBody(final MediaType contentType, final File
            file, final String tag) {
        // Streams the file from disk when OkHttp writes the request, instead of loading it into
        // memory.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long readCount = 0;
                    long sumLength = 0;
                    // Each pass reads up to 2048 bytes, writes exactly those and emits one event.
                    // For example, reads of 2048, 2048 and 904 bytes from a 5000-byte file report
                    // completedUnitCount 2048, 4096 and 5000 against a total of 5000.
                    while ((readCount = source.read(buf, 2048)) != -1) {
                        sink.write(buf, readCount);
                        WritableMap params = Arguments.createMap();
                        params.putString("tag", tag);
                        // The total is re-read from the file's length on every chunk, and both
                        // counts are sent as strings.
                        params.putString("totalUnitCount", String.valueOf(file.length()));
                        sumLength += readCount;
                        params.putString("completedUnitCount", String.valueOf(sumLength));
                        sendEvent(C2MobileFileManagerUpProgress, params);
                    }
                } catch (Exception e) {
                    // A read or write error fails the call, so the upload answers 102206.
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The file source is closed whether the copy finished or failed.
                    if (source != null) {
                        try {
                            source.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    /**
     * 下载文件
     *
     * @param object
     * @param mCallback
     */
    public void downloadFile(ReadableMap object, final Callback mCallback) {
        ReadableMap source = object.getMap("source");
        final String url = source.getString("uri");
        final String fileName = source.getString("fileName");
        // Selects the target directory below; only the document value is treated specially.
        final String dirMode = object.getString("dirMode");
        final String tag = object.getString("tag");

        OkHttpClient client = getHttpClient();

        ReadableMap header = object.hasKey("header") ? object.getMap("header") : null;
        Request request = requestWithGet(url, header);

        // As with uploads, the callback is invoked later on an OkHttp thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                mCallback.invoke(eventsMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is reported like a network failure, with its body closed first.
                if (!response.isSuccessful()) {
                    response.body().close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                WritableMap eventsMap = Arguments.createMap();

                File mFile;
                try {
                    // The document mode resolves the name under the external Documents folder; any
                    // other mode resolves it under the download directory in the cache.
                    if (dirMode.equals(C2Directory.C2DIRECTORY_DOCUMENT)) {

                        mFile = C2Directory.getDocumentDirWithFile(mReactApplicationContext, fileName);
                    } else {
                        mFile = C2Directory.getDownloadDirWithFile(mReactApplicationContext,
                                fileName);
                    }
                } catch (IllegalArgumentException e) {
                    // The directory helpers reject a name that resolves outside their folder, such
                    // as "../x". In that case the body is closed and an error is reported before
                    // any file is created.
                    response.body().close();
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                    mCallback.invoke(eventsMap);
                    Log.e("FileManager", "下载出错" + e.toString());
                    return;
                }
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, so totalUnitCount is
                    // then "-1".
                    long total = response.body().contentLength();
                    long sum = 0;
                    fos = new FileOutputStream(mFile);
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        WritableMap params = Arguments.createMap();
                        params.putString("tag", tag);
                        params.putString("totalUnitCount", String.valueOf(total));
                        params.putString("completedUnitCount", String.valueOf(sum));
                        sendEvent(C2MobileFileManagerDownloadProgress, params);
                    }
                    fos.flush();
                    // The complete code is set only after the loop ends, so any exception during
                    // the copy leaves the error code in place.
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadComplete);

                } catch (Exception e) {
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                    Log.e("FileManager", "下载出错" + e.toString());

                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            // A failed close overwrites the code with an error, even after a full
                            // copy.
                            eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                            Log.e("FileManager", "下载出错" + e.toString());
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                            eventsMap.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                            Log.e("FileManager", "下载出错" + e.toString());
                        }
                    }
                }
                // The code chosen above decides between a two-argument success answer and a
                // one-argument error answer.
                if (eventsMap.getString("code").equals(C2EventCode.C2MobileEventCodeFileDownloadComplete)) {
                    WritableMap resonseMap = Arguments.createMap();
                    resonseMap.putString("tag", tag);
                    resonseMap.putString("fileName", fileName);
                    resonseMap.putString("uri", "file://" + mFile.getAbsolutePath());
                    // fileSize is the server's Content-Length, not the number of bytes written,
                    // and it is "-1" when the length is unknown.
                    resonseMap.putString("fileSize", Long.toString(response.body()
                            .contentLength()));
                    // type is the response's Content-Type as text, or null when the server sent
                    // none.
                    resonseMap.putString("type", response.body().contentType() == null ? null
                            : response.body().contentType().toString());
                    mCallback.invoke(eventsMap, resonseMap);
                } else {
                    // A failed copy or close answers once, with 102103.
                    mCallback.invoke(eventsMap);
                }
            }
        });
    }

    /**
     * Events go through RCTDeviceEventEmitter, so JS listeners receive them by event name.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        mReactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }
}
