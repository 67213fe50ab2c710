/*
 * Keeps one process-wide camera. On the first preview it opens the camera at cameraId and sets
 * orientation, JPEG format, flash and focus, choosing the picture size from the image bean's
 * PIC_MODE. A capture goes from takePicture to the mPicture callback, which writes the JPEG to a
 * timestamped temp file, sets its EXIF orientation, and records the file in mediaFile and
 * mC2CameraImageBean. setContext must be called before startPreview, because the hardware check
 * and the output path both use the context. releaseCamera clears the camera so the next
 * startPreview reopens and reconfigures it.
 */
package com.meltano.c2.mobile.module.camera.manager;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Build;
import android.view.SurfaceHolder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.module.camera.model.C2CameraImageBean;
import com.meltano.c2.mobile.module.fileManager.manager.C2Directory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class C2CameraManager {
    public static final String REACT_CLASS = "C2Camera";
    /**
     * Select the file prefix and extension in getOutputMediaFile.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    // 模式
    public static final String C2MobileCamera_PicPre = "C2MobileCameraPicPre";
    /**
     * Compared with the bean's PIC_MODE during configuration. Any other value,
     * C2MobileCamera_PicPre included, takes the last reported size.
     */
    public static final String C2MobileCamera_PicSHD = "C2MobileCameraPicSHD";
    public static final String C2MobileCamera_PicHD = "C2MobileCameraPicHD";

    /**
     * Created on the first shareManager call and returned to every later caller.
     */
    private static C2CameraManager mC2CameraManager;
    // 相机对象
    private Camera mCamera;
    /**
     * Kept so that switchCameras can restart the preview on the same surface after reopening the
     * camera.
     */
    private SurfaceHolder mHolder;
    // 临时保存
    public File mediaFile;

    private Context context;

    /**
     * Picture size chosen at the last configuration; stays 0 until a camera has been opened.
     */
    public int picWidth = 0;
    public int picHeight = 0;

    /**
     * Index passed to Camera.open; switchCameras treats 0 as the rear camera.
     */
    public int cameraId = 0;

    public static C2CameraManager shareManager() {
        if (mC2CameraManager == null) {
            mC2CameraManager = new C2CameraManager();
        }
        return mC2CameraManager;
    }

    public C2CameraManager setContext(Context context) {
        this.context = context;
        return this;
    }

    public File getPhotoFile() {
        return mediaFile;
    }

    /**
     * Returns at once while a camera is open, so orientation, picture size and modes are applied
     * only when a camera opens. A new PIC_MODE therefore takes effect only after releaseCamera.
     */
    private void initCameraIfNeed() {
        if (mCamera != null) {
            return;
        }
        if (this.checkCameraHardware(this.context)) {
            mCamera = getCameraInstance();
            if (mCamera != null) {
                Camera.Parameters parameters = mCamera.getParameters();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Rotates the preview 90 degrees for portrait; on releases older than FROYO,
                    // rotation is set on the captured picture instead.
                    mCamera.setDisplayOrientation(90);
                } else {
                    parameters.setRotation(90);
                }
                // 设置分辨率
                // 手动设置

                List<Camera.Size> sizeList = parameters.getSupportedPictureSizes();
                Camera.Size picSize;
                // getPIC_MODE() must not be null. SHD takes the first reported size and the
                // default takes the last. HD takes the middle size, index (size - 1) / 2: 7 sizes
                // gives index 3, 4 sizes gives index 1.
                if (mC2CameraImageBean.getPIC_MODE().equals(C2MobileCamera_PicSHD)) {
                    // 超清
                    picSize = sizeList.get(0);
                } else if (mC2CameraImageBean.getPIC_MODE().equals(C2MobileCamera_PicHD)) {
                    // 高清
                    picSize = sizeList.get((sizeList.size() - 1) / 2);

                } else {
                    // 流畅标清
                    picSize = sizeList.get(sizeList.size() - 1);
                }
                // Stored so the activity can report the picture's dimensions on confirm.
                parameters.setPictureSize(picSize.width, picSize.height);
                picWidth = picSize.width;
                picHeight = picSize.height;
                parameters.setPictureFormat(ImageFormat.JPEG);
                // Flash and focus modes are set only where the camera has them, since one
                // unsupported value makes setParameters reject the whole set.
                List<String> flashModes = parameters.getSupportedFlashModes();
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                }
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                }
                // A rejected parameter set is only logged, and the camera keeps running with its
                // current settings.
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    C2Log.e("C2Camera", e.toString());
                }

                this.mCamera.cancelAutoFocus();
            }
        }
    }

    // 按当前cameraId打开摄像头
    private Camera getCameraInstance() {
        // Returns null when opening fails, for example while another app holds the camera; every
        // caller checks for null.
        Camera mCamera = null;
        try {
            mCamera = Camera.open(cameraId);
        } catch (Exception e) {
            C2Log.e("C2Camera", "初始化摄像头失败");
        }

        return mCamera;
    }

    private boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;
        } else {
            C2Log.e("C2Camera", "检测不到该设备有摄像头硬件");
            return false;
        }
    }

    /**
     * Opens the camera if needed, then attaches it to the holder. The holder is stored even when
     * opening fails.
     */
    public void startPreview(SurfaceHolder holder) {
        this.initCameraIfNeed();
        this.mHolder = holder;
        if (this.mCamera != null) {
            try {
                this.mCamera.setPreviewDisplay(holder);
                this.mCamera.startPreview();
            } catch (IOException e) {

                C2Log.e("启动摄像头失败:", e.toString());
            }
        }

    }

    public void stopPreview() {
        if (this.mCamera != null) {
            this.mCamera.stopPreview();
        }

    }

    /**
     * Restarts the preview on the surface already attached; used after a shot, since taking a
     * picture stops the preview.
     */
    public void resumedPreview() {
        if (this.mCamera != null) {
            this.mCamera.startPreview();
        }

    }

    /**
     * Looks for the first camera facing the other way, then releases, reopens and restarts the
     * preview on the saved holder. From id 0 it takes the first front-facing index, such as 1 on a
     * two-camera phone. From any other id it sets 0 as soon as any rear-facing camera is found,
     * whatever that camera's index.
     */
    public void switchCameras() {
        // Does nothing until a camera is open, which also means startPreview has already stored
        // mHolder.
        if (this.mCamera != null) {
            int cameraCount = Camera.getNumberOfCameras();
            for (int i = 0; i < cameraCount; i++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraId == 0) {
                    //现在是后置摄像机，找到前置索引
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        // 由后置切换到前置
                        releaseCamera();
                        cameraId = i;
                        initCameraIfNeed();
                        startPreview(mHolder);
                        return;
                    }
                } else {
                    //现在是前置摄像机，找到后置索引
                    if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        // 由前置切换到后置
                        releaseCamera();
                        cameraId = 0;
                        initCameraIfNeed();
                        startPreview(mHolder);
                        return;
                    }
                }
            }
        }

    }

    public void takePhoto() {
        if (this.mCamera != null) {
            // Only the JPEG callback is given, so the saved image arrives later, in mPicture.
            this.mCamera.takePicture(null, null, this.mPicture);
        }

    }

    private Camera.PictureCallback mPicture = new Camera.PictureCallback() {

        public void onPictureTaken(byte[] data, Camera camera) {
            //拍摄得到的照片
            File pictureFile = getOutputMediaFile(MEDIA_TYPE_IMAGE);
            // Replaced before writing, so getPhotoFile returns the new file even when the write
            // that follows fails.
            mediaFile = pictureFile;

            if (pictureFile != null) {
                // The stream is closed before the EXIF rewrite, so ExifInterface reads a complete
                // file.
                try (FileOutputStream fos = new FileOutputStream(pictureFile)) {
                    fos.write(data);
                    fos.close();
                    // 写入图片的exif方向信息
                    setPictureDegreeZero(pictureFile.getPath());
                    // The size is read after the EXIF rewrite, which saves the file again and can
                    // change its length.
                    mC2CameraImageBean.setMimeType("image/jpg");
                    mC2CameraImageBean.setFileName(mediaFile.getName());
                    mC2CameraImageBean.setFileUrl(mediaFile.getAbsolutePath());
                    mC2CameraImageBean.setFileSize((int) C2Directory.getFileSize(mediaFile));

                } catch (FileNotFoundException e) {
                    C2Log.d("C2Camera", "File not found: " + e.getMessage());
                } catch (IOException e) {
                    C2Log.d("C2Camera", "Error accessing file: " + e.getMessage());
                }
            }
        }
    };

    public void openFlash() {
        if (this.mCamera != null) {
            // Reads the current parameters and changes only the flash mode, so the other settings
            // are kept.
            Camera.Parameters parameters = this.mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            this.mCamera.setParameters(parameters);
        }

    }

    public void closeFlash() {
        if (this.mCamera != null) {
            Camera.Parameters parameters = this.mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            this.mCamera.setParameters(parameters);
        }

    }

    /**
     * Stops the preview before releasing. Clearing mCamera makes initCameraIfNeed open and
     * reconfigure a camera next time, and a second call does nothing.
     */
    public void releaseCamera() {
        if (this.mCamera != null) {
            stopPreview();
            this.mCamera.release();
            this.mCamera = null;
        }

    }


    /**
     * Shared result holder: its PIC_MODE drives the size choice, and it is filled after a shot and
     * again on confirm. As an instance field initializer it exists before any method runs.
     */
    public C2CameraImageBean mC2CameraImageBean = new C2CameraImageBean();

    // C2CamertManger中使用
    private File getOutputMediaFile(int type) {
        // The timestamp has one-second resolution, so two shots in the same second get the same
        // file name.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        if (type == MEDIA_TYPE_IMAGE) {
            return C2Directory.getImageTempDirWithFile(context, "IMG_" + timeStamp + ".jpg");
        } else {
            // Any type other than MEDIA_TYPE_IMAGE or MEDIA_TYPE_VIDEO yields null, and
            // onPictureTaken then writes nothing.
            return type == MEDIA_TYPE_VIDEO ? C2Directory.getImageTempDirWithFile(context, "VID_" + timeStamp + ".mp4") : null;
        }
    }

    /**
     * Writes ORIENTATION_ROTATE_90 into the orientation tag and saves it back to the same file; if
     * that fails, the trace is printed and the file keeps its old tag.
     */
    private void setPictureDegreeZero(String path) {
        try {
            ExifInterface mExifInterface = new ExifInterface(path);
            // 将图片的exif方向标记为旋转90度
            mExifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));

            mExifInterface.saveAttributes();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
