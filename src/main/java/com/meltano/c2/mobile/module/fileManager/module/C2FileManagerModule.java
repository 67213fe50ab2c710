/*
 * React Native bridge module, registered as C2FileManager, that exposes file download, upload and
 * open calls to JavaScript. Download and upload both go to one C2Download instance created on
 * first need and kept for the module's life, while opening a file goes straight to the static
 * C2OpenSource.openFile. getConstants hands JavaScript the two directory identifiers from
 * C2Directory.
 */
package com.meltano.c2.mobile.module.fileManager.module;

import com.meltano.c2.mobile.module.fileManager.manager.C2Directory;
import com.meltano.c2.mobile.module.fileManager.manager.C2Download;
import com.meltano.c2.mobile.module.fileManager.manager.C2OpenSource;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class C2FileManagerModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2FileManager";

    private ReactApplicationContext mContext;

    /**
     * Created lazily by initC2DownloadIfNeed and shared by DownloadFile and UploadFile.
     */
    private C2Download mC2Download;

    private C2OpenSource mC2OpenSource;



    public C2FileManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * Exposed as static constants on the JavaScript side of the module.
     */
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        constants.put("C2MobileDirDocument",C2Directory.C2DIRECTORY_DOCUMENT);
        constants.put("C2MobileDirCache",C2Directory.C2DIRECTORY_CACHE);
        return constants;
    }


    /**
     * Each entry point that uses mC2Download calls this first, so it is non-null there.
     */
    private void initC2DownloadIfNeed(){
        //文件管理对象
        if (mC2Download==null){
            mC2Download = new C2Download(mContext);
        }
    }


    //只初始化文件管理对象，传入的通信头不使用
    @ReactMethod
    public void initHttpHeader(ReadableMap header){

        initC2DownloadIfNeed();
    }

//----------------------------文件操作------------------------------------

    //下载文件
    @ReactMethod
    public void DownloadFile(ReadableMap object,final Callback mCallback){


        initC2DownloadIfNeed();

        mC2Download.downloadFile(object,mCallback);
    }


    //上传文件
    @ReactMethod
    public void  UploadFile(ReadableMap object,final Callback mCallback){

        initC2DownloadIfNeed();

        mC2Download.uploadFile(object,mCallback);
    }



    //打开文件
    @ReactMethod
    public void OpenSource(ReadableMap source,final Callback mCallback){
        //获取本地文件地址
        String filePath =  source.getString("uri").replace("file://", "/");
        File mFile = new File(filePath);
        C2OpenSource.openFile(mContext,mFile,mCallback);
    }






}
