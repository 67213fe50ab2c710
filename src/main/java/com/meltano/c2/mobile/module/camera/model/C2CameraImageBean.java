/*
 * Carries the result of a camera capture back to JS: it holds the file fields inherited from
 * C2FileModelBase plus pixel width, height and a picture-mode string, and converts them into the
 * map that the camera module passes to the JS callback.
 */
package com.meltano.c2.mobile.module.camera.model;

import com.meltano.c2.mobile.module.fileManager.model.C2FileModelBase;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;

/**
 * PIC_MODE 拍照类型
 * C2MobileCameraPicSHD 高清照片
 * C2MobileCameraPicHD 照片
 * C2MobileCameraPicPre 预览
 */
public class C2CameraImageBean extends C2FileModelBase{

	/**
	 * Set from the "PicMode" option before the camera activity starts; getWritableMap does not
	 * include it in the map sent back.
	 */
	private String PIC_MODE ;
	
    @Override
    public WritableMap getWritableMap(){
        WritableMap imageMap = Arguments.createMap();
        imageMap.putString("fileName", getFileName());
        imageMap.putString("uri", "file://"+getFileUrl());
        imageMap.putString("type", getMimeType());
        imageMap.putInt("fileSize", getFileSize());
        imageMap.putInt("width", width);
        imageMap.putInt("height", height);
        return imageMap;
    }
	
	private int width;
	private int height;
	
	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getPIC_MODE() {
		return PIC_MODE;
	}

	public void setPIC_MODE(String pIC_MODE) {
		PIC_MODE = pIC_MODE;
	}

}
