/*
 * Stand-in for React Native's ReactInstanceManager, which builds its React context around the JS
 * engine and the C++ bridge, Android-only native code that can't load on the JVM. This one builds
 * the React context at once around JavaOnlyCatalystInstance, the JS side's stand-in, with the
 * native modules of every package, and hands it the host's lifecycle, back presses and activity
 * results. It has the members that C2RegisterActivity and ReactRootView call.
 */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyCatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.appregistry.AppRegistry;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.facebook.react.modules.core.ReactChoreographer;
import com.facebook.react.modules.deviceinfo.DeviceInfoModule;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Context mApplicationContext;
    private final String mJSBundleAssetUrl;
    private final List<ReactPackage> mPackages;
    private LifecycleState mLifecycleState;
    private ReactContext mCurrentReactContext;
    private Activity mCurrentActivity;
    private DefaultHardwareBackBtnHandler mDefaultBackButtonImpl;

    public static ReactInstanceManagerBuilder builder() {
        return new ReactInstanceManagerBuilder();
    }

    ReactInstanceManager(Context applicationContext, String jsBundleAssetUrl, List<ReactPackage> packages,
            LifecycleState initialLifecycleState) {
        mApplicationContext = applicationContext;
        mJSBundleAssetUrl = jsBundleAssetUrl;
        mPackages = packages;
        mLifecycleState = initialLifecycleState;
        // As React Native's own does: a module of MainReactPackage takes it when it is made.
        ReactChoreographer.initialize();
    }

    public boolean hasStartedCreatingInitialContext() {
        return mCurrentReactContext != null;
    }

    /** Builds the context at once, on the calling (UI) thread. */
    public void createReactContextInBackground() {
        ReactApplicationContext reactContext = new ReactApplicationContext(mApplicationContext);
        List<NativeModule> modules = new ArrayList<>();
        // Of React Native's core modules, the one that ReactRootView tells of window changes; the
        // others render views through native layout code.
        modules.add(new DeviceInfoModule(reactContext));
        for (ReactPackage reactPackage : mPackages) {
            modules.addAll(reactPackage.createNativeModules(reactContext));
        }
        JavaOnlyCatalystInstance catalystInstance = new JavaOnlyCatalystInstance(mJSBundleAssetUrl, modules);
        reactContext.initializeWithInstance(catalystInstance);
        catalystInstance.runJSBundle();
        catalystInstance.initialize();
        mCurrentReactContext = reactContext;
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            reactContext.onHostResume(mCurrentActivity);
        }
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Starts the root view's app in JS, with its initial properties. */
    public void attachRootView(ReactRootView rootView) {
        WritableMap appParams = Arguments.createMap();
        appParams.putDouble("rootTag", rootView.getRootViewTag());
        Bundle appProperties = rootView.getAppProperties();
        if (appProperties != null) {
            appParams.putMap("initialProps", Arguments.fromBundle(appProperties));
        }
        mCurrentReactContext.getJSModule(AppRegistry.class).runApplication(rootView.getJSModuleName(), appParams);
    }

    public void detachRootView(ReactRootView rootView) {
        mCurrentReactContext.getJSModule(AppRegistry.class).unmountApplicationComponentAtRootTag(rootView.getRootViewTag());
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        mCurrentActivity = activity;
        mDefaultBackButtonImpl = defaultBackButtonImpl;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }

    public void onHostPause(Activity activity) {
        mDefaultBackButtonImpl = null;
        mLifecycleState = LifecycleState.BEFORE_RESUME;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }

    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            mCurrentActivity = null;
            mLifecycleState = LifecycleState.BEFORE_CREATE;
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
        }
    }

    /**
     * JS gets the back press as the hardwareBackPress event; with no React context the host's
     * default runs at once.
     */
    public void onBackPressed() {
        if (mCurrentReactContext == null) {
            if (mDefaultBackButtonImpl != null) {
                mDefaultBackButtonImpl.invokeDefaultOnBackPressed();
            }
        } else {
            mCurrentReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("hardwareBackPress", null);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /** Ends the React context and its JS side; the instance is not used again. */
    public void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }

    /** The stand-in has no developer support, so there are no dev options to show. */
    public void showDevOptionsDialog() {
    }
}
