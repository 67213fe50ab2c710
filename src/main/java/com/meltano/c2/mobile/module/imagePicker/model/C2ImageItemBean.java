/*
 * Describes one MediaStore image or album row, adding album membership, pixel size and a selection
 * flag to the file fields inherited from C2FileModelBase, and converts itself into the map sent
 * over the React Native bridge.
 */
package com.meltano.c2.mobile.module.imagePicker.model;

import com.meltano.c2.mobile.module.fileManager.model.C2FileModelBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

public class C2ImageItemBean extends C2FileModelBase {

    /**
     * Kept on the item only; getWritableMap leaves it out.
     */
    private Boolean selected = false;
    private String bucketId;
    /**
     * Starts as the four-letter text "null", not a null reference, until a query sets it.
     */
    private String bucketName="null";
    private int width;
    private int height;

    @Override
    public WritableMap getWritableMap() {
        WritableMap imageItemMap = Arguments.createMap();
        imageItemMap.putString("fileName", getFileName());
        imageItemMap.putString("uri","file://"+getFileUrl());
        imageItemMap.putString("type",getMimeType());
        imageItemMap.putInt("fileSize",getFileSize());
        imageItemMap.putInt("width",width);
        imageItemMap.putInt("height",height);
        return imageItemMap;
    }

    public String getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
