/*
 * Registers the image picker module: each createNativeModules call returns a one-element list with
 * a new C2ImagePickerModule for that context, and no view managers.
 */
package com.meltano.c2.mobile.module.imagePicker.module;

import com.meltano.c2.mobile.base.reactPackage.C2BasePackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Collections;
import java.util.List;

public class C2ImagePickerPackage extends C2BasePackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.<NativeModule>singletonList(new C2ImagePickerModule(reactContext));
    }
}
