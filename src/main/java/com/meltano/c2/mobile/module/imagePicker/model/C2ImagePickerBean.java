/*
 * Holds the options passed in from JavaScript for one picker session: navigation bar styling,
 * colour strings, the picture count limits and, once the user taps an album, that album's id and
 * name. The constructor copies fields from the ReadableMap, and the album screen later fills the
 * two album fields through the setters on the instance kept by the shared manager.
 */
package com.meltano.c2.mobile.module.imagePicker.model;

import com.meltano.c2.mobile.base.navigationBar.C2NavigationBarBean;
import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;

public class C2ImagePickerBean implements Serializable {

    private C2NavigationBarBean navigationBarBean;
    private String showMode;
    private String mainColor;
    private String tintColor;
    private String accentColor;
    private String backgroundColor;
    /**
     * Not taken from the options map; null until the album screen's onItemClick sets them.
     */
    private String albumsName;
    private String albumsId;
    private int picMax;
    private int picMin;

    /**
     * Colour values are stored as strings and parsed later with Color.parseColor, so they need a
     * form it accepts such as #RRGGBB or #AARRGGBB.
     */
    public C2ImagePickerBean(ReadableMap options) {
        navigationBarBean = new C2NavigationBarBean(options.getMap("navigationBar"));
        // Fixed regardless of the options passed in.
        showMode = "C2MobileImagePickerImageOnlyMode";
        mainColor = options.getString("mainColor");
        tintColor = options.getString("tintColor");
        accentColor = options.getString("accentColor");
        backgroundColor = options.getString("backgroundColor");
        // Both limits are copied as given, with no range check here.
        picMax = options.getInt("picMax");
        picMin = options.getInt("picMin");
    }

    public C2NavigationBarBean getNavigationBarBean() {
        return navigationBarBean;
    }

    public String getShowMode() {
        return showMode;
    }

    public String getMainColor() {
        return mainColor;
    }

    public String getTintColor() {
        return tintColor;
    }

    public String getAccentColor() {
        return accentColor;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getAlbumsName() {
        return albumsName;
    }

    public String getAlbumsId() {
        return albumsId;
    }

    public int getPicMax() {
        return picMax;
    }

    public int getPicMin() {
        return picMin;
    }

    public void setAlbumsName(String albumsName) {
        this.albumsName = albumsName;
    }

    public void setAlbumsId(String albumsId) {
        this.albumsId = albumsId;
    }
}
