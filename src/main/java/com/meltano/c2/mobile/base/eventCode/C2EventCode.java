/*
 * Six-digit string codes that native modules report back to JavaScript. The first three digits
 * name the module: 102 file, 103 camera, 104 version, 105 image picker, 106 toast, 107 register,
 * 108 web view bridge, 109 cookies, 110 action sheet. In most codes the fourth digit marks the
 * outcome: 2 for success, 1 for error, 3 for a flow step or cancel. Only the whole string
 * identifies an event.
 */
package com.meltano.c2.mobile.base.eventCode;

/**
 * 事件编码类
 */

public class C2EventCode {
    // Module
    //103 C2Camera
    public final static String C2MobileEventCodeCameraSuccess = "103201";
    /**
     * Cancel and error share the prefix 1031 and differ only in the last two digits (02 versus
     * 03), so the fourth digit alone cannot tell a cancelled shot from a failed one.
     */
    public final static String C2MobileEventCodeCameraCancel = "103102";
    public final static String C2MobileEventCodeCameraError = "103103";

    //102 C2FileFolder
    public final static String C2MobileEventCodeFileDownloadComplete = "102202";
    /**
     * Upload success 102205 and upload error 102206 both carry 2 as the fourth digit; only the
     * last digits separate them.
     */
    public final static String C2MobileEventCodeFileUploadComplete = "102205";
    public final static String C2MobileEventCodeFileDownloadError = "102103";
    public final static String C2MobileEventCodeFileUploadError = "102206";


    //105 C2ImagePicker
    public final static String C2MobileEventCodeImagePickerComplete = "105201";
    /**
     * Image-picker cancel sits in the 3 band (105302), unlike the camera cancel 103102.
     */
    public final static String C2MobileEventCodeImagePickerCancel = "105302";
    public final static String C2MobileEventCodeImagePickerPermissionError = "105103";


    //106 C2Toast
    public final static String C2MobileEventCodeToastComplete = "106201";
    public final static String C2MobileEventCodeToastError = "106101";
    /**
     * Codes for cancelling a toast, 106202 and 106102, differ from the show codes only in the last
     * digit.
     */
    public final static String C2MobileEventCodeToastCancelSuccess = "106202";
    public final static String C2MobileEventCodeToastCancelError = "106102";

    //104 C2Version
    public final static String C2MobileEventCodeVersionSuccess = "104201";
    public final static String C2MobileEventCodeVersionError = "104102";


    /**
     * C2MobileEventCodeCookiesCleanError 浏览数据清除失败 错误
     * C2MobileEventCodeCookiesCleanSuccess 浏览数据清除成功 成功
     */
    public final static String C2MobileEventCodeCookiesCleanError = "109101";
    /**
     * Cookie-clearing codes use module prefix 109, which has no header comment of its own.
     */
    public final static String C2MobileEventCodeCookiesCleanSuccess = "109201";

    /**
     * C2MobileEventCodeActionSheetShowError ActionSheet 显示错误
     */
    public final static String C2MobileEventCodeActionSheetShowError = "110101";
    public final static String C2MobileEventCodeActionSheetShowSuccess = "110201";
    public final static String C2MobileEventCodeActionSheetCancel = "110301";
    /**
     * C2ActionSheetModule sends this code together with the tapped position.
     */
    public final static String C2MobileEventCodeActionSheetComplete = "110302";


    //Core
    /**
     * C2MobileEventCodeRegisterStart 容器 JS 跳转
     * C2MobileEventCodeRegisterGetInitialPropertiesSuccess 获取容器的 InitialProperties 成功
     */
    public final static String C2MobileEventCodeRegisterStart = "107301";
    /**
     * Core codes use prefix 107 for the register container and 108 for the web view bridge.
     */
    public final static String C2MobileEventCodeRegisterGetInitialPropertiesSuccess = "107202";
    /**
     * C2MobileEventCodeWebViewStartResponseJSBridge JS 调 Native
     */
    public final static String C2MobileEventCodeWebViewStartResponseJSBridge = "108201";



    /**
     * C2MobileEventCodeImagePickerStart 调用相册 签入
     * C2MobileEventCodeImagePickerOpenAlbums 打开相册 签出
     * C2MobileEventCodeImagePickerBack       返回   终点
     */
    public final static String C2MobileEventCodeImagePickerStart = "105304";
    /**
     * The picker flow steps continue the 105 prefix after the cancel code, numbered 304 to 306 in
     * flow order.
     */
    public final static String C2MobileEventCodeImagePickerOpenAlbums = "105305";
    public final static String C2MobileEventCodeImagePickerBack = "105306";

    /**
     * C2MobileEventCodeCameraStart 调用相机 签入
     */
    public final static String C2MobileEventCodeCameraStart = "103304";


}
