/*
 * Builds the fixed list of React packages that expose the C2 native modules to JavaScript. On each
 * call it also saves the application context and the debug flag in static fields. The list holds
 * new package instances each time, in a set order: register first, action sheet last.
 */
package com.meltano.c2.mobile;

import android.content.Context;

import com.meltano.c2.mobile.base.register.C2RegisterPackage;
import com.meltano.c2.mobile.module.actionSheet.module.C2ActionSheetPackage;
import com.meltano.c2.mobile.module.camera.module.C2CameraPackage;
import com.meltano.c2.mobile.module.cookies.C2CookiesPackage;
import com.meltano.c2.mobile.module.fileManager.module.C2FileManagerPackage;
import com.meltano.c2.mobile.module.imagePicker.module.C2ImagePickerPackage;
import com.meltano.c2.mobile.module.toast.module.C2ToastPackage;
import com.meltano.c2.mobile.module.vectoricons.C2VectorIconsPackage;
import com.meltano.c2.mobile.module.version.C2VersionPackage;
import com.meltano.c2.mobile.module.video.C2VideoPackage;
import com.meltano.c2.mobile.module.webview.C2WebViewBridgePackage;
import com.facebook.react.ReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * 主要的C2Package
 */

public class C2MainPackage {

    /**
     * Holds the application context rather than the context passed in, so the static reference
     * does not keep a caller's Activity alive.
     */
    private static Context mContext;
    /**
     * Overwritten on every call to getMainPackage, so the last caller's flag wins.
     */
    private static boolean isDebug;

    public static List<ReactPackage> getMainPackage(Context reactContext, boolean isDebugMode){
        mContext = reactContext.getApplicationContext();
        isDebug = isDebugMode;

            // Arrays.asList returns a fixed-size list, so callers can read and iterate it, but add
            // or remove throws UnsupportedOperationException.
            return Arrays.asList(
                    new C2RegisterPackage(),
                    new C2ImagePickerPackage(),
                    new C2CameraPackage(),
                    new C2WebViewBridgePackage(),
                    new C2VideoPackage(),
                    new C2FileManagerPackage(),
                    new C2VersionPackage(),
                    new C2ToastPackage(),
                    new C2VectorIconsPackage(),
                    new C2CookiesPackage(),
                    new C2ActionSheetPackage()
                    );


    }

}
