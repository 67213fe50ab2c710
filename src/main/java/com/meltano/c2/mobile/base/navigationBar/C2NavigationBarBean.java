/*
 * Copies the barTintColor and itemTintColor strings out of a React style map once, at
 * construction, and exposes them only through getters.
 */
package com.meltano.c2.mobile.base.navigationBar;

import com.facebook.react.bridge.ReadableMap;

/**
 * 导航栏的bean类
 */

public class C2NavigationBarBean {
    private String barTintColor;
    private String itemTintColor;

    /**
     * The map must not be null; the fields never change after this constructor.
     */
    public C2NavigationBarBean(ReadableMap navigationItemStyle){
        barTintColor = navigationItemStyle.getString("barTintColor");
        itemTintColor = navigationItemStyle.getString("itemTintColor");
    }

    public String getBarTintColor() {
        return barTintColor;
    }

    public String getItemTintColor() {
        return itemTintColor;
    }

}
