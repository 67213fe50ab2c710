/*
 * Exposes the "C2Camera" native module to JS. It requests the camera permission, then launches
 * C2CameraActivity for a result and answers through the JS callback. showCamera stores the options
 * and callback in fields. When permission is granted, startCameraActivity registers the activity
 * listener, writes the requested picture mode into the shared C2CameraManager image bean, and
 * starts the activity with the camera-start request code. The listener matches that request code
 * and builds the success payload from the same shared bean rather than from the returned Intent.
 */
package com.meltano.c2.mobile.module.camera.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.module.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.module.camera.manager.C2CameraManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

public class C2CameraModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this, and it is the name JS uses to look the module up.
     */
    public static final String REACT_CLASS = "C2Camera";//获取组件名

    //权限请求码
    public final int CAMERA_PERMISSION_CODE = 103;
    //相机权限
    private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;
    /**
     * Options from the latest showCamera call; startCameraActivity reads "PicMode" from here, so
     * showCamera must run first.
     */
    private ReadableMap cameraOtpions;
    /**
     * Callback from the latest showCamera call. A second call before the activity returns replaces
     * it, so only the newest caller is answered from onActivityResult.
     */
    private Callback mCallback;

    C2CameraModule(ReactApplicationContext reactContext) {
        //通过该构造方法 获取js调用原生方法中的上下文环境，可以调用getCurrentActivity()
        super(reactContext);
        // Kept so startCameraActivity can register the activity listener on this context.
        this.reactContext = reactContext;
    }
    
    ReactApplicationContext reactContext;

	@Override
	public String getName() {
		return REACT_CLASS;    //组件在 JS 中引用的名称
	}

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put("C2MobileCameraPicSHD", C2CameraManager.C2MobileCamera_PicSHD);
        constants.put("C2MobileCameraPicHD", C2CameraManager.C2MobileCamera_PicHD);
        constants.put("C2MobileCameraPicPre", C2CameraManager.C2MobileCamera_PicPre);
        return constants;
    }

    /**
     * Options and callback are kept in fields because the answer arrives later in
     * onActivityResult. When permission is refused, a warning is logged and the callback gets
     * code 103103.
     */
    @ReactMethod
    public void showCamera(ReadableMap options, final Callback mCallback) {
    	cameraOtpions = options;
    	this.mCallback = mCallback;
    	// The outcome of the prompt arrives asynchronously through one of the two callbacks below.
    	C2PermissionManager.sharedManager().requestPermission(getCurrentActivity(),CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
			
			@Override
			public void requestSuccess() {
				// The result later reaches JS through the mCallback field set above, since the
				// listener reads the field rather than this argument.
				startCameraActivity(mCallback);
			}
			
			@Override
			public void requestError() {
				
				C2Log.w(REACT_CLASS, "授权失败了");
				WritableMap eventsMap = Arguments.createMap();
				eventsMap.putString("code", C2EventCode.C2MobileEventCodeCameraError);
				mCallback.invoke(eventsMap);
			}
		});
    }

    public void startCameraActivity(final Callback mCallback){
    	// The listener must be registered before the activity starts, or its result would not be
    	// seen.
    	reactContext.addActivityEventListener(mActivityEventListener);
    	Activity mCurrentActivity = getCurrentActivity();
    	Intent mIntent = new Intent(getReactApplicationContext(), C2CameraActivity.class);
    	// setContext returns the manager, so the picture mode is written into its shared bean in
    	// the same chain; the camera activity and the result listener both work with that bean.
    	C2CameraManager.shareManager().setContext(getReactApplicationContext()).mC2CameraImageBean.setPIC_MODE(cameraOtpions.getString("PicMode"));
    	// The camera-start event code, parsed to an int, serves as the request code that
    	// onActivityResult filters on.
    	mCurrentActivity.startActivityForResult(mIntent, Integer.valueOf(C2EventCode.C2MobileEventCodeCameraStart));
    }
    
    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener(){
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultData, Intent data) {
        	
            // The listener receives every activity result on this React context, so results for
            // other requests are ignored.
            if (requestCode == Integer.valueOf(C2EventCode.C2MobileEventCodeCameraStart)) {
                // Result codes are compared against event codes parsed to ints, so the camera
                // activity has to return those exact values.
                if (resultData == Integer.valueOf(C2EventCode.C2MobileEventCodeCameraSuccess)) {
    		        WritableMap eventsMap = Arguments.createMap();
	            	eventsMap.putString("code", C2EventCode.C2MobileEventCodeCameraSuccess);
	            	// The payload comes from the shared bean that the camera activity filled, not
	            	// from the Intent data.
	            	WritableMap resultMap = C2CameraManager.shareManager().mC2CameraImageBean.getWritableMap();
	            	mCallback.invoke(eventsMap,resultMap);
                }
                
                if (resultData == Integer.valueOf(C2EventCode.C2MobileEventCodeCameraCancel)) {
    		        WritableMap eventsMap = Arguments.createMap();
	            	eventsMap.putString("code", C2EventCode.C2MobileEventCodeCameraCancel);
	            	mCallback.invoke(eventsMap);
                }
                // Cleared after any result for this request. A result code that matches neither
                // success nor cancel clears the callback without invoking it.
                mCallback = null;
            }
        }
    };

}
