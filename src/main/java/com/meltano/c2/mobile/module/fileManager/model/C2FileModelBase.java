/*
 * Holds the fields common to a file handed to JS: name, local path, MIME type and size, through
 * plain getters and setters. Each subclass implements getWritableMap and so decides which of these
 * fields reach JS and under what keys. The setters do no checking, so any field may be null or
 * zero until a subclass or caller fills it.
 */
package com.meltano.c2.mobile.module.fileManager.model;

import com.facebook.react.bridge.WritableMap;

/**
 * 文件模型基类：文件名、本地路径、类型与大小
 */
public abstract class C2FileModelBase {

    private String fileName;
    private String fileUrl;
    private String mimeType;
    private int fileSize;

    /**
     * The map handed back to JS for this file.
     */
    public abstract WritableMap getWritableMap();

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
