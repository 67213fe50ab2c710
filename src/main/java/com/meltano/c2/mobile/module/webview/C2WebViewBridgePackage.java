package com.meltano.c2.mobile.module.webview;

import com.meltano.c2.mobile.base.reactPackage.C2BasePackage;

/**
 * Registered by C2MainPackage; it adds no module or view.
 */
public class C2WebViewBridgePackage extends C2BasePackage {
}
