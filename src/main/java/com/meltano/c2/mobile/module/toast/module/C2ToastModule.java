/*
 * Exposes the toast HUD to JavaScript as the native module C2Toast and passes each call to the
 * shared C2ToastManager. The constructor binds that manager to this module's React context.
 * getConstants gives JavaScript the numeric toast types, and show reads an options map with type,
 * title, icon, iconColor, color, duration and mask before handing them on. dismiss reports through
 * its callback whether a HUD was hidden.
 */
package com.meltano.c2.mobile.module.toast.module;

import com.meltano.c2.mobile.module.toast.manager.C2ToastManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * Toast类
 */
public class C2ToastModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2Toast";
    private C2ToastManager shareManager;

    public C2ToastModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // The manager is a singleton, so the context set here replaces any context set by an
        // earlier module instance.
        shareManager = C2ToastManager.shareManager();
        shareManager.setContext(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // Each type name maps to its enum ordinal (custom 0, progress 1, loading 2), and
        // JavaScript sends that number back as options.type.
        constants.put(C2ToastManager.C2MobileToastCustom, C2ToastManager.ToastType.C2MobileToastTypeCustom.ordinal());
        constants.put(C2ToastManager.C2MobileToastProgress, C2ToastManager.ToastType.C2MobileToastTypeProgress.ordinal());
        constants.put(C2ToastManager.C2MobileToastLoading, C2ToastManager.ToastType.C2MobileToastTypeLoading.ordinal());
        return constants;
    }

    /**
     * 创建Toast
     *
     * @param options  设置统一参数
     * @param mCallback 回调
     */
    @ReactMethod
    public void show(ReadableMap options, Callback mCallback) {
        // The type must be 0 to 2, or indexing values() throws ArrayIndexOutOfBoundsException.
        C2ToastManager.ToastType mToastType = C2ToastManager.ToastType.values()[options.getInt("type")];
        // All three branches make identical calls, so the type does not change the HUD shown.
        // Duration is in milliseconds, and a null icon gives a label-only HUD.
        switch (mToastType) {
            case C2MobileToastTypeProgress://百分比加载
                shareManager.setContentColor(options.getString("color"))
                        .setIconColor(options.getString("iconColor"));
                shareManager.showCustomView(options.getString("title"), options.getString("icon"), options.getInt("duration"), options.getBoolean("mask"), mCallback);
                break;
            case C2MobileToastTypeLoading://活动样式加载
                shareManager.setContentColor(options.getString("color"))
                        .setIconColor(options.getString("iconColor"));
                shareManager.showCustomView(options.getString("title"), options.getString("icon"), options.getInt("duration"), options.getBoolean("mask"), mCallback);
                break;
            default://自定义加载
                shareManager.setContentColor(options.getString("color"))
                        .setIconColor(options.getString("iconColor"));
                shareManager.showCustomView(options.getString("title"), options.getString("icon"), options.getInt("duration"), options.getBoolean("mask"), mCallback);
                break;
        }
    }

    /**
     * 销毁Toast
     *
     * @param mCallback 返回销毁状态
     */
    @ReactMethod
    public void dismiss(
            Callback mCallback) {
        // The callback gets a map whose code field tells whether a HUD was hidden.
        shareManager.dismiss(mCallback);
    }
}
