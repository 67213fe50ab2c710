/*
 * Base for the C2 packages: both factory methods return empty lists. A subclass overrides
 * createNativeModules to register its module and keeps the empty view manager list.
 */
package com.meltano.c2.mobile.base.reactPackage;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * C2 模块包的基类：不提供视图管理器；不覆盖 createNativeModules 的包也不提供模块
 */
public abstract class C2BasePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
