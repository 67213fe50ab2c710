/*
 * Holds, in one process-wide instance, what the container runs: bundle asset name, JS main name,
 * module name, initial properties, extra packages and an end callback. The host fills it through
 * chained setters before starting C2RegisterActivity, and C2RegisterModule reads it back, through
 * getEventCallBack to end the container and getInitialProperties to answer JS.
 */
package com.meltano.c2.mobile.Register;

import android.os.Bundle;

import com.facebook.react.ReactPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * 容器注册管理类：宿主在启动 C2RegisterActivity 之前填入要运行的 bundle
 */
public class C2RegisterManager {

    /**
     * Implemented by whoever ends the container; C2RegisterModule calls C2ContainerEnd on the UI
     * thread.
     */
    public interface C2RegisterEventCallBack {
        void C2ContainerEnd();
    }

    /**
     * Created on first use by defaultManager; this class never resets it or its values.
     */
    private static C2RegisterManager mC2RegisterManager;

    private String assetName;
    private String jsMainName;
    private String moduleName;
    private Bundle initialProperties;
    /**
     * Starts as an empty list, so a host that never calls setExtensionLibrary still gets a list
     * back.
     */
    private List<ReactPackage> extensionLibrary = new ArrayList<>();
    private C2RegisterEventCallBack eventCallBack;

    /**
     * Every call after the first returns the same instance.
     */
    public static C2RegisterManager defaultManager() {
        if (mC2RegisterManager == null) {
            mC2RegisterManager = new C2RegisterManager();
        }
        return mC2RegisterManager;
    }

    public String getAssetName() {
        return assetName;
    }

    /**
     * Setters return this so the host can chain them, as in setAssetName(...).setJsMainName(...).
     */
    public C2RegisterManager setAssetName(String assetName) {
        this.assetName = assetName;
        return this;
    }

    public String getJsMainName() {
        return jsMainName;
    }

    public C2RegisterManager setJsMainName(String jsMainName) {
        this.jsMainName = jsMainName;
        return this;
    }

    public String getModuleName() {
        return moduleName;
    }

    public C2RegisterManager setModuleName(String moduleName) {
        this.moduleName = moduleName;
        return this;
    }

    public Bundle getInitialProperties() {
        return initialProperties;
    }

    public C2RegisterManager setInitialProperties(Bundle initialProperties) {
        this.initialProperties = initialProperties;
        return this;
    }

    public List<ReactPackage> getExtensionLibrary() {
        return extensionLibrary;
    }

    public C2RegisterManager setExtensionLibrary(List<ReactPackage> extensionLibrary) {
        this.extensionLibrary = extensionLibrary;
        return this;
    }

    public C2RegisterEventCallBack getEventCallBack() {
        return eventCallBack;
    }

    /**
     * Returns nothing, unlike the other setters, so it cannot sit inside a chain.
     */
    public void setEventCallBack(C2RegisterEventCallBack eventCallBack) {
        this.eventCallBack = eventCallBack;
    }
}
