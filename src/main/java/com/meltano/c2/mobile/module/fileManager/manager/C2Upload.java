/*
 * Uploads one local file as a multipart form POST through React Native's OkHttp client and reports
 * back to JavaScript in two ways. uploadFile reads the request description from a ReadableMap and
 * builds the file part with the streaming body from createRequestBody. It then adds optional text
 * fields, attaches headers through requestWithPost and enqueues the call. While OkHttp writes the
 * body, each chunk read from disk emits a progress event through sendEvent. When the call ends,
 * the Callback is invoked with either an error code, or a completion code plus the parsed response
 * fields.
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
import java.io.IOException;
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

public class C2Upload {



    /**
     * Event name the progress events are emitted under; JavaScript listeners on the device event
     * emitter must subscribe to this exact string.
     */
    public static final String C2MobileFileManagerUpProgress = "com.meltano.c2.mobile.filemanager.uploadprogress";



    /**
     * Used only to reach the JS event emitter in sendEvent.
     */
    private final ReactApplicationContext mReactApplicationContext;

    public C2Upload( ReactApplicationContext reactContext) {

        mReactApplicationContext = reactContext;
    }



    //-------------------------------------------------------上传文件---------------------------------------------------------
    private static OkHttpClient okHttpClient = null;
    /**
     * Fetches the client from OkHttpClientProvider on first use and keeps it in the static field,
     * so every C2Upload instance shares the same client.
     */
    private OkHttpClient getHttpClient() {
        if (okHttpClient == null)
            okHttpClient = OkHttpClientProvider.getOkHttpClient();
        return okHttpClient;
    }


    /**
     * Copies a bridge map into a HashMap by walking its keys and switching on each value's type.
     * Only Null, Boolean and String values are kept. Number, Array and Map values all end in the
     * default branch and throw IllegalArgumentException naming the key, so one such entry aborts
     * the whole conversion.
     */
    private HashMap<String, Object> getHashMapFromReadableMap( ReadableMap map){
        ReadableMapKeySetIterator iterator = map.keySetIterator();
        HashMap<String, Object> mHashmap = new HashMap<>();
        while(iterator.hasNextKey()){
            String key = iterator.nextKey();
            ReadableType type = map.getType(key);
            switch(type){
                case Null:
                    mHashmap.put(key,null);
                    break;
                case Boolean:
                    mHashmap.put(key,map.getBoolean(key));
                    break;
                case String:
                    mHashmap.put(key,map.getString(key));
                    break;
                case Map:
                    mHashmap.put(key,getHashMapFromReadableMap(map.getMap(key)));
                    // falls through: a nested map is stored but the key is still rejected
                default:
                    throw new IllegalArgumentException("Could not convert object with key: " + key + ".");
            }
        }
        return mHashmap;
    }




    /**
     * Builds a GET request for url and adds each converted header entry; values are cast to
     * String, so the header map is expected to hold string values.
     */
    private Request requestWithGet(String url,ReadableMap header){
        Request.Builder mBuilder = new Request.Builder().url(url);
        if (header!=null){
            HashMap<String, Object> headerMap = getHashMapFromReadableMap(header);
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                mBuilder.addHeader(entry.getKey(),(String)entry.getValue());

            }
        }
        return mBuilder.build();
    }

    /**
     * Same header handling as requestWithGet, with requestBody attached as the POST body; a null
     * header map sends the request with no extra headers.
     */
    private  Request requestWithPost(String url,ReadableMap header,RequestBody requestBody){
        Request.Builder mBuilder = new Request.Builder().url(url).post(requestBody);
        if (header!=null){
            HashMap<String, Object> headerMap = getHashMapFromReadableMap(header);
            Iterator<Map.Entry<String, Object>> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = iter.next();
                mBuilder.addHeader(entry.getKey(),(String)entry.getValue());

            }
        }
        return mBuilder.build();
    }

    public  void uploadFile(ReadableMap object, final Callback mCallback)  {
        //获取source
        ReadableMap source = object.getMap("source");
        //获取文件类型
        MediaType mediaType = MediaType.parse(source.getString("type"));
        //获取本地文件地址
        final String localPath = source.getString("uri").replace("file:///", "/");//移除前缀
        //获取文件名称
        final String fileName = source.getString("fileName");
        //服务端接口地址
        String serverUrl = object.getString("url");
        //文件标志
        final  String tag = object.getString("tag");

        //上传的名字
        final String name = object.hasKey("name")?object.getString("name"):fileName;
        //创建 RequestBody
        MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(name, fileName, createRequestBody(mediaType, new File(localPath),tag));

        // Each formData value is read with getString, so every extra field must be a string; each
        // becomes its own text part after the file part.
        ReadableMap formData = object.hasKey("formData")?object.getMap("formData"):null;//附加参数
        if(formData != null){
            ReadableMapKeySetIterator iterator = formData.keySetIterator();
            while(iterator.hasNextKey()){
                String key = iterator.nextKey();
                String value = formData.getString(key);
                multipartBodybuilder.addFormDataPart(key, value);
            }
        }

        RequestBody requestBody = multipartBodybuilder.build();

        ReadableMap header = object.hasKey("header")?object.getMap("header"):null;//请求头
        //创建请求
        Request request = requestWithPost(serverUrl,header,requestBody);

        // enqueue runs the call on OkHttp's threads, so both callbacks below run off the JS
        // thread; a React Native Callback may be invoked only once, and each path below invokes it
        // a single time.
        getHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network errors, non-2xx answers and read errors in writeTo all arrive here and
                // report only the upload error code, without the tag.
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileUploadError);
                mCallback.invoke(eventsMap);
            }
            @Override
            public void onResponse( Call call,  Response response) throws IOException {
                if (!response.isSuccessful())
                {
                    // A refused upload answers as a failed one, and the body is released.
                    response.body().close();
                    onFailure(call, new IOException("Unexpected code " + response));
                    return;
                }

                // Copies each top-level key of the JSON response into a flat map; getString turns
                // numbers, booleans and nested objects into their string forms, so {"id":5} gives
                // id = "5".
                WritableMap resonseMap = Arguments.createMap();
                try {
                    JSONObject jsonObject=new JSONObject( response.body().string());
                    Iterator<String> it= jsonObject.keys();
                    while (it.hasNext()) {
                        String key=it.next();
                        String value= jsonObject.getString(key);
                        resonseMap.putString(key,value);
                    }
                }catch (JSONException ex){

                    // A body that is not a JSON object is only logged; the upload is still
                    // reported complete, with any keys copied before the error plus the tag.
                    Log.e("格式有问题","数据格式有问题");
                }
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code",C2EventCode.C2MobileEventCodeFileUploadComplete);
                resonseMap.putString("tag",tag);
                // The Callback gets two arguments, the code map first, then the response map whose
                // tag lets JavaScript match the result to its upload.
                mCallback.invoke(eventsMap,resonseMap);
            }
        });
    }



    /**
     * Returns a body that streams file from disk chunk by chunk instead of loading it whole,
     * tagging each progress event with tag.
     */
    private RequestBody createRequestBody( final MediaType contentType,final File file,final String tag) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public void writeTo( BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long sumLength = 0;
                    // Reads up to 2048 bytes per pass until read returns -1 at end of file;
                    // sink.write drains buf, so the same buffer is reused. For a 5000-byte file
                    // read in full chunks, events report completedUnitCount 2048, 4096 and 5000
                    // against totalUnitCount 5000, both sent as strings.
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        WritableMap params= Arguments.createMap();
                        params.putString("tag",tag);
                        params.putString("totalUnitCount", String.valueOf(file.length()));
                        sumLength += readCount;
                        params.putString("completedUnitCount", String.valueOf(sumLength));
                        sendEvent(C2MobileFileManagerUpProgress,params);
                    }
                }catch(Exception e) {
                    // A read or write error fails the call, which then answers 102206.
                    e.printStackTrace();
                    throw e;
                } finally {
                    // The file source is closed on every path, including when the rethrown error
                    // fails the call.
                    if (source != null) {
                        source.close();
                    }
                }
            }
        };
    }

//----------------------------------消息转发-------------------------------------------------

    private void sendEvent(String eventName, @Nullable WritableMap params) {
        // Emits through RCTDeviceEventEmitter, so JavaScript receives params under eventName;
        // params may be null.
        mReactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }

}
