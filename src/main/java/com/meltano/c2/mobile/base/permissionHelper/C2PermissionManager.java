/*
 * A process-wide singleton that checks runtime permissions and asks for the missing ones through a
 * host Activity that implements React's PermissionAwareActivity, passing itself as the listener.
 * Each request call stores its callback and request code in the shared instance, so a newer
 * request replaces a pending one. onRequestPermissionsResult matches the stored code and turns the
 * grant array into requestSuccess or requestError. Below API 23 every permission counts as
 * granted.
 */
package com.meltano.c2.mobile.base.permissionHelper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限方法
 */

public class C2PermissionManager implements PermissionListener {

    private static C2PermissionManager mC2PermissionManager;

    public interface C2PermissionCallback{
        void requestSuccess();
        void requestError();
    }

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static C2PermissionManager sharedManager(){
        if (mC2PermissionManager == null){
            mC2PermissionManager = new C2PermissionManager();
        }
        return mC2PermissionManager;
    }

    /**
     * Only one pending callback exists; each request call sets it, and the result handler reads
     * it.
     */
    private C2PermissionCallback mCallback;

    /**
     * Code of the latest request; results with any other code do not reach mCallback.
     */
    private int requestCode;

    public final String[] CameraGroup = new String[]{};

    /**
     * 请求多个权限方法
     * @param mActivity 上下文对象
     * @param mPermission 要请求的权限数组
     * @param requestCode 权限请求的唯一标识码
     * @param mCallback 权限请求结果的回调接口
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestMultiPermission(Activity mActivity, final String[] mPermission, final int requestCode, final C2PermissionCallback mCallback){
        this.mCallback = mCallback;
        this.requestCode = requestCode;

        // Keeps only permissions not yet granted; for example, with camera granted and storage
        // not, only storage is requested.
        List<String> needGrantPermission = new ArrayList<String>();
        for (int i = 0; i<mPermission.length; i++){
            if (!checkPermissionIsAllowed(mActivity, mPermission[i])) needGrantPermission.add(mPermission[i]);
        }
        // When nothing is missing, success is reported at once with no dialog; an empty permission
        // array also ends here.
        if (needGrantPermission.size() > 0){

            // Throws IllegalStateException if the activity is null or is not
            // PermissionAwareActivity.
            PermissionAwareActivity permissionActivity = getPermissionAwareActivity(mActivity);
            permissionActivity.requestPermissions(needGrantPermission.toArray(new String[needGrantPermission.size()]), requestCode, this);
        } else {
            mCallback.requestSuccess();
        }
    }

    /**
     * 请求单个权限方法
     * @param mActivity 上下文对象
     * @param mPermission 要请求的权限
     * @param requestCode 权限请求的唯一标识码
     * @param mCallback 权限请求结果的回调接口
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermission(Activity mActivity, final String mPermission, final int requestCode, final C2PermissionCallback mCallback){
        this.mCallback = mCallback;
        this.requestCode = requestCode;
        // An already granted permission reports success synchronously.
        if (checkPermissionIsAllowed(mActivity, mPermission)){
            mCallback.requestSuccess();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                PermissionAwareActivity permissionActivity = getPermissionAwareActivity(mActivity);
                permissionActivity.requestPermissions(new String[] {mPermission}, requestCode, this);
            }
        }
    }

    /**
     * 内部方法，检查权限是否允许获取
     * @param mActivity 上下文对象
     * @param mPermission 要检查的权限
     * @return 是否允许获取
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionIsAllowed(Activity mActivity, String mPermission){
        boolean result = true;
        // Before API 23 permissions are granted at install, so the check defaults to true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            result = mActivity.checkSelfPermission(mPermission) == PackageManager.PERMISSION_GRANTED;
        }
        return result;
    }

    /**
     * 权限请求的回调，对允许的权限进行回调
     * @param requestCode 权限请求的唯一标识码
     * @param permissions 要请求的权限数组
     * @param grantResults 允许的权限数组
     * @return 是否处理了申请结果
     */
    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == this.requestCode){
            // One denied entry is enough to report requestError. An empty result array, from an
            // interrupted request, counts as denied.
            boolean allowAll = grantResults.length > 0;
            // The loop runs over permissions but indexes grantResults, so both arrays must be the
            // same length; for example, [GRANTED, DENIED] sets allowAll to false and calls
            // requestError.
            for (int i=0;i<permissions.length;i++){
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    allowAll = false;
                    break;
                }
            }
            if (allowAll){
                mCallback.requestSuccess();
            } else {
                mCallback.requestError();
            }
            return true;
        }
        // Also returns true for a code it does not match, so C2RegisterActivity drops its listener
        // in either case.
        return true;
    }

    private PermissionAwareActivity getPermissionAwareActivity(Activity activity) {
        if (activity == null) {
            throw new IllegalStateException("Tried to use permissions API while not attached to an " + "Activity.");
        } else if (!(activity instanceof PermissionAwareActivity)) {
            throw new IllegalStateException("Tried to use permissions API but the host Activity " + "doesn't" +
                    " implement PermissionAwareActivity.");
        }
        return (PermissionAwareActivity) activity;
    }
}
