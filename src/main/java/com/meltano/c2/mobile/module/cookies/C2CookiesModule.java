/*
 * Exposes a "C2Cookies" module to JS with one method, which clears the app's stored cookies
 * through React Native's ForwardingCookieHandler and reports back to the JS callback through that
 * handler.
 */
package com.meltano.c2.mobile.module.cookies;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.network.ForwardingCookieHandler;

/**
 * 系统Cookie模块
 */
public class C2CookiesModule extends ReactContextBaseJavaModule {

    public static final String REACT_CLASS = "C2Cookies";//获取组件名

    private ReactApplicationContext mContext;
    /**
     * 管理 Cookie 持久性
     */
    private final ForwardingCookieHandler mCookieHandler;

    public C2CookiesModule(ReactApplicationContext reactApplicationContext) {
        //通过该构造方法 获取js调用原生方法中的上下文环境，可以调用getCurrentActivity()
        super(reactApplicationContext);
        this.mContext = reactApplicationContext;
        // One handler is created per module instance, tied to the application context it was
        // given.
        this.mCookieHandler = new ForwardingCookieHandler(reactApplicationContext);

    }

    @Override
    public String getName() {
        return REACT_CLASS;    //组件在 JS 中引用的名称
    }

    @ReactMethod
    public void removeAllCookies(final Callback callback) {
        // The JS callback is handed to the handler, which invokes it once clearing finishes.
        mCookieHandler.clearCookies(callback);
    }
}
