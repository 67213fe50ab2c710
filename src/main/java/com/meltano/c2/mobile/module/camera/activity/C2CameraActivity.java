/*
 * Runs a full-screen camera screen on top of the shared C2CameraManager. The surface callbacks
 * start and release the camera, and releases of touches on icon-font buttons take a photo, toggle
 * flash, switch cameras, retake or confirm. After a shot the screen flips into a confirm state
 * that shows only cancel and confirm; cancel flips it back and restarts the preview. Confirm
 * copies the photo's path, name, size and picture dimensions into the manager's image bean and
 * finishes with the success event code. Back finishes with the cancel event code.
 */
package com.meltano.c2.mobile.module.camera.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.module.camera.manager.C2CameraManager;
import com.meltano.c2.mobile.module.fileManager.manager.C2Directory;
import com.facebook.react.views.text.ReactFontManager;

import java.io.File;
import java.io.IOException;

public class C2CameraActivity extends Activity implements SurfaceHolder.Callback,View.OnTouchListener{
    private Button backButton;
    private Button flashlightButton;
    private Button exchangeCameraButton;
    private Button cameraButton;
    private Button cancelButton;
    private Button confirmButton;
    private TextView defaultCameraButton;



    /**
     * Set in onCreate from the singleton, so the surface callbacks and button actions all drive
     * one camera, and its cameraId and image bean outlive this activity.
     */
    C2CameraManager mC2CamertManager;

    // 获取系统可用camera数量
    private int cameraNum = Camera.getNumberOfCameras();
    private Boolean postfixCameraStatus = true;
    /**
     * Starts false, matching the off flash mode the manager sets when it configures a camera that
     * supports it; switchFlash flips it on each tap.
     */
    private Boolean flashStatus = false;
    /**
     * True while cancel and confirm are showing after a shot; switchConfirmUI flips it on every
     * call.
     */
    private Boolean confirmStatus = false;

    SurfaceView mSurfaceView;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // Hides the status bar so the preview can fill the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.c2camera);

        mSurfaceView = (SurfaceView) findViewById(R.id.C2CameraSurfaceView);
        // With this callback the camera is opened in surfaceCreated rather than here, since the
        // preview needs a surface that exists.
        mSurfaceView.getHolder().addCallback(this);

        String defaultFontIconName = "C2VectorIcons";
        // The labels below are glyphs of this icon font, so each control needs this typeface for
        // its text to render as an icon.
        Typeface typeface = ReactFontManager.getInstance().getTypeface(defaultFontIconName, Typeface.NORMAL, getApplicationContext().getAssets());


        backButton = (Button) findViewById(R.id.C2CameraBackButton);
        backButton.setTextSize(40);
        backButton.setTypeface(typeface);
        backButton.setText("\uf36e");
        backButton.setOnTouchListener(this);

        flashlightButton = (Button) findViewById(R.id.C2CameraFlashlightButton);
        flashlightButton.setTextSize(40);
        flashlightButton.setTypeface(typeface);
        flashlightButton.setText("\ue3e6");
        flashlightButton.setOnTouchListener(this);

        exchangeCameraButton = (Button) findViewById(R.id.C2CameraExchangeButton);
        exchangeCameraButton.setTextSize(40);
        exchangeCameraButton.setTypeface(typeface);
        // On a device with one camera a different glyph is shown, and switchCameras ignores taps.
        exchangeCameraButton.setText(cameraNum > 1 ?
                "\ue7fa" :
                "\ue628");
        exchangeCameraButton.setOnTouchListener(this);

        // No touch listener is attached here, so onTouch never receives this view; it is only
        // shown and hidden with the capture controls.
        defaultCameraButton = (TextView) findViewById(R.id.C2CameraDefaultCameraButton);
        defaultCameraButton.setTextSize(80);
        defaultCameraButton.setTypeface(typeface);
        defaultCameraButton.setText("\ue836");

        cameraButton = (Button) findViewById(R.id.C2CameraButton);
        cameraButton.setTextSize(60);
        cameraButton.setTypeface(typeface);
        cameraButton.setText("\ue3a6");
        cameraButton.setOnTouchListener(this);

        cancelButton = (Button) findViewById(R.id.C2CameraCancelButton);
        cancelButton.setTextSize(80);
        cancelButton.setTypeface(typeface);
        cancelButton.setText("\ue5c9");
        cancelButton.setOnTouchListener(this);
        // Cancel and confirm start hidden; switchConfirmUI reveals them after a shot.
        cancelButton.setVisibility(View.INVISIBLE);

        confirmButton = (Button) findViewById(R.id.C2CameraConfirmButton);
        confirmButton.setTextSize(80);
        confirmButton.setTypeface(typeface);
        confirmButton.setText("\ue86c");
        confirmButton.setOnTouchListener(this);
        confirmButton.setVisibility(View.INVISIBLE);


        mC2CamertManager = C2CameraManager.shareManager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the camera if surfaceDestroyed has not already done so; releaseCamera does
        // nothing when no camera is open.
        mC2CamertManager.releaseCamera();
    }

    /** surface 相关 **/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mC2CamertManager.startPreview(holder);
    }

    /**
     * The manager fixes orientation and picture size itself, so surface size changes need no
     * handling.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        C2Log.v("C2Camera","surface销毁");
        // The screen is hidden, so other apps may take the camera; surfaceCreated opens it again.
        mC2CamertManager.releaseCamera();
    }



    /**
     * Acts only on ACTION_UP, so each tap fires once, on release. Returning true consumes every
     * event, so the views' own touch handling never runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 点击拍照
        if (v.getId() == cameraButton.getId() && event.getAction() == MotionEvent.ACTION_UP ){
            takePhoto();
        }

        // 点击事件
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // 开关闪光灯
            if (v.getId() == flashlightButton.getId()) { switchFlash(); }
            // 返回
            if (v.getId() == backButton.getId()) { endCamera(); }
            // 撤销
            if (v.getId() == cancelButton.getId()) {  cancelConfirm();}
           // 切换摄像头 exchangeCameraButton
            if (v.getId() == exchangeCameraButton.getId()) {  switchCameras(); }
            // 确定
            if (v.getId() == confirmButton.getId()) { confirmCamera(); }
        }
        return true;
    }


    /**
     * Flips to the confirm screen and starts the animation before asking for the picture. The
     * manager's callback saves the file later, so it may not exist yet when this returns.
     */
    private void takePhoto(){
        switchConfirmUI();
        this.swtichAnimation();
       // mPicture 存储在mCamertManager mediaFile
        mC2CamertManager.takePhoto();
    }

    /**
     * Shows one of two button sets, chosen by confirmStatus. For example, with confirmStatus false
     * a shot shows cancel and confirm and sets it true; a cancel tap then calls again, restores
     * the capture controls and sets it back to false.
     */
    private void switchConfirmUI()  {
        // 切换按钮 UI
        if (!confirmStatus) {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.confirmButton.setVisibility(View.VISIBLE);

            this.backButton.setVisibility(View.INVISIBLE);
            this.flashlightButton.setVisibility(View.INVISIBLE);
            this.exchangeCameraButton.setVisibility(View.INVISIBLE);
            this.cameraButton.setVisibility(View.INVISIBLE);
            this.defaultCameraButton.setVisibility(View.INVISIBLE);
        } else {
            this.cancelButton.setVisibility(View.INVISIBLE);
            this.confirmButton.setVisibility(View.INVISIBLE);

            this.backButton.setVisibility(View.VISIBLE);
            this.flashlightButton.setVisibility(View.VISIBLE);
            this.exchangeCameraButton.setVisibility(View.VISIBLE);
            this.cameraButton.setVisibility(View.VISIBLE);
            this.defaultCameraButton.setVisibility(View.VISIBLE);
        }
        // 并且改变状态
        confirmStatus = confirmStatus ? false : true;
    }

    // 开关闪关灯
    private  void switchFlash(){
        // The glyph and the flash mode change together, so the label matches the camera's state.
        if(flashStatus == false){
            flashlightButton.setText("\ue3e7");
            mC2CamertManager.openFlash();
        }else{
            flashlightButton.setText("\ue3e6");
            mC2CamertManager.closeFlash();
        }
        flashStatus = flashStatus ? false : true;
    }

    // 切换摄像头 exchangeCameraButton
    private void switchCameras(){
        // With a single camera nothing happens, and the icon color stays as it is.
        if(cameraNum > 1 ){
            mC2CamertManager.switchCameras();

            // The manager treats cameraId 0 as the rear camera, so the icon is gray after
            // switching back to it and white while another camera is in use.
            if(mC2CamertManager.cameraId == 0){
                exchangeCameraButton.setTextColor(Color.GRAY);
            }else{
                exchangeCameraButton.setTextColor(Color.WHITE);
            }
        }
    }



    // 返回 backButton
    private  void  endCamera(){
        // The result intent is null, so the caller receives only the cancel event code.
        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeCameraCancel),null);
        finish();
    }

    // 撤销 cancelButton
    private  void cancelConfirm(){
       // Restores the capture controls, then restarts the preview, because the camera stops its
       // preview when it takes a picture.
       switchConfirmUI();
        mC2CamertManager.resumedPreview();
    }


    // confirmButton
    private void confirmCamera(){

        // Stays 0 if reading the size throws, and that 0 is then stored in the bean.
        long fileSize = 0;
        try {
            File mFile = mC2CamertManager.getPhotoFile();
            fileSize = C2Directory.getFileSize(mFile);
        } catch (IOException e) {
            e.printStackTrace();
        }


        // These overwrite the fields onPictureTaken already set and add the width and height
        // chosen when the camera was configured. The result intent is null, so this data exists
        // only in the shared bean.
        mC2CamertManager.mC2CameraImageBean.setMimeType("image/jpg");
        mC2CamertManager.mC2CameraImageBean.setFileUrl(mC2CamertManager.getPhotoFile().getAbsolutePath());
        mC2CamertManager.mC2CameraImageBean.setFileName(mC2CamertManager.getPhotoFile().getName() );
        // Narrowed to int: a size above Integer.MAX_VALUE bytes would wrap.
        mC2CamertManager.mC2CameraImageBean.setFileSize((int)fileSize);
        mC2CamertManager.mC2CameraImageBean.setWidth(mC2CamertManager.picWidth);
        mC2CamertManager.mC2CameraImageBean.setHeight(mC2CamertManager.picHeight);

        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeCameraSuccess), null);
        finish();
    }

    /**
     * Over 500 ms, cancel slides in from 300 px to the right and confirm from 300 px to the left,
     * while both fade in from fully transparent.
     */
    private void swtichAnimation(){
        int animOffset = 300;

        // 透明度改变动画
        AlphaAnimation alpAnim = new AlphaAnimation(0, 1.0f);

        //左浮动
        AnimationSet leftAnim = new AnimationSet(true);

        TranslateAnimation leftTrans = new TranslateAnimation(animOffset, 0.0F, 0.0F, 0.0F);
        // A duration set on an AnimationSet is pushed down to its children, so the shared alpha
        // animation, which has no duration of its own, runs for 500 ms too.
        leftAnim.setDuration(500);
        leftAnim.addAnimation(leftTrans);
        leftAnim.addAnimation(alpAnim);


        AnimationSet rightAnim = new AnimationSet(true);

        TranslateAnimation rightTrans = new TranslateAnimation(-animOffset, 0.0F, 0.0F, 0.0F);
        rightAnim.setDuration(500);
        rightAnim.addAnimation(rightTrans);
        rightAnim.addAnimation(alpAnim);
        confirmButton.startAnimation(rightAnim);

        cancelButton.startAnimation(leftAnim);
    }
}
