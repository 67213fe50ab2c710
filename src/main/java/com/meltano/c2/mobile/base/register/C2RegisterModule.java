package com.meltano.c2.mobile.base.register;

import android.os.Bundle;

import com.meltano.c2.mobile.Register.C2RegisterManager;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;

/**
 * 容器模块：JS 结束容器、读取容器的 InitialProperties
 */
public class C2RegisterModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2Register";//获取组件名

    public C2RegisterModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return REACT_CLASS;    //组件在 JS 中引用的名称
    }

    /**
     * Ends the container through the callback that C2RegisterActivity registered, on the UI
     * thread, since it finishes the activity.
     */
    @ReactMethod
    public void C2ContainerEnd() {
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                C2RegisterManager.C2RegisterEventCallBack callBack = C2RegisterManager.defaultManager().getEventCallBack();
                if (callBack != null) {
                    callBack.C2ContainerEnd();
                }
            }
        });
    }

    /**
     * Answers 107202 with the initial properties the container was started with, as a map, or
     * null when none were set.
     */
    @ReactMethod
    public void getInitialProperties(Callback mCallback) {
        WritableMap eventsMap = Arguments.createMap();
        eventsMap.putString("code", C2EventCode.C2MobileEventCodeRegisterGetInitialPropertiesSuccess);
        Bundle initialProperties = C2RegisterManager.defaultManager().getInitialProperties();
        mCallback.invoke(eventsMap, initialProperties == null ? null : Arguments.fromBundle(initialProperties));
    }
}
