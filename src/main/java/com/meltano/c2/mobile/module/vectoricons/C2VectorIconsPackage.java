package com.meltano.c2.mobile.module.vectoricons;

import com.meltano.c2.mobile.base.reactPackage.C2BasePackage;

/**
 * Registered by C2MainPackage; it adds no module or view.
 */
public class C2VectorIconsPackage extends C2BasePackage {
}
