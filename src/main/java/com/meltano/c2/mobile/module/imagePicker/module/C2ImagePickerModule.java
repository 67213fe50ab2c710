/*
 * Opens the album picker for JS and answers through one stored callback. showImagePicker keeps the
 * callback and asks C2PermissionManager for read-storage access. On success it loads the options
 * into the shared C2ImagePickerManager, clears the earlier selection and starts
 * C2ImagePickerAlbumsActivity for a result. The activity event listener, registered in the
 * constructor, receives that result, answers with the selection or a cancel, and then drops the
 * callback so a later result cannot reach it.
 */
package com.meltano.c2.mobile.module.imagePicker.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.module.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.module.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImagePickerBean;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

/**
 * 相册选择模块
 */
public class C2ImagePickerModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2ImagePicker";//获取组件名

    //权限请求码
    public final int IMAGE_PICKER_PERMISSION_CODE = 105;
    //相册权限
    private final String IMAGE_PICKER_PERMISSION_NAME = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * The callback of the latest showImagePicker call; a new call replaces it, and a matching
     * albums result sets it to null.
     */
    private Callback mCallback;

    public C2ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Registered once per module; every activity result in this React context reaches the
        // listener, so it filters by request code.
        reactContext.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public String getName() {
        return REACT_CLASS;    //组件在 JS 中引用的名称
    }

    /**
     * The callback is kept for the albums screen's result. A refused permission answers 105103.
     */
    @ReactMethod
    public void showImagePicker(final ReadableMap options, final Callback mCallback) {
        this.mCallback = mCallback;
        // The current activity hosts the permission request; the answer comes later, which is why
        // options and mCallback are final for capture.
        C2PermissionManager.sharedManager().requestPermission(getCurrentActivity(), IMAGE_PICKER_PERMISSION_NAME, IMAGE_PICKER_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {

            @Override
            public void requestSuccess() {
                startAlbumsActivity(options);
            }

            @Override
            public void requestError() {
                WritableMap eventsMap = Arguments.createMap();
                eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                // Uses the parameter, not the field, so the refusal reaches this call's callback
                // even if a later call has replaced the field.
                mCallback.invoke(eventsMap);
            }
        });
    }

    /**
     * The screens read the options from the shared manager, and the selection starts empty.
     */
    private void startAlbumsActivity(ReadableMap options) {
        // The shared manager is given the application context, which outlives the current
        // activity.
        C2ImagePickerManager mC2ImagePickerManager = C2ImagePickerManager.sharedManager().setContext(getReactApplicationContext());
        mC2ImagePickerManager.setImagePickerBean(new C2ImagePickerBean(options));
        // Clears images picked in an earlier session so the result holds only this session's
        // choices.
        mC2ImagePickerManager.removeAllC2ImageItemBeanCabinet();
        Intent mIntent = new Intent(getReactApplicationContext(), C2ImagePickerAlbumsActivity.class);
        // The request code is the start constant parsed as an int; onActivityResult compares
        // against the same parsed value.
        getCurrentActivity().startActivityForResult(mIntent, Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerStart));
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // 105201 answers the code and the selected images, 105302 the code alone.
            if (requestCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerStart) && mCallback != null) {
                WritableMap eventsMap = Arguments.createMap();
                // A result code other than complete or cancel answers nothing, and the callback is
                // still dropped below.
                if (resultCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerComplete)) {
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerComplete);
                    // The shared manager's selection list is passed as the second argument.
                    mCallback.invoke(eventsMap, C2ImagePickerManager.sharedManager().getC2ImageItemBeanCabinet());
                } else if (resultCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerCancel)) {
                    eventsMap.putString("code", C2EventCode.C2MobileEventCodeImagePickerCancel);
                    mCallback.invoke(eventsMap);
                }
                // Dropped because a React Native callback may be invoked only once, so a later
                // result must not reuse it.
                mCallback = null;
            }
        }
    };
}
