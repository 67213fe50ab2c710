/*
 * Hosts a React Native screen inside an Activity. onCreate reads the asset name, JS module name,
 * component name, initial properties and extension packages from the C2RegisterManager singleton.
 * It then builds a ReactInstanceManager from MainReactPackage, the C2 packages and the extensions,
 * and starts the root view. Lifecycle, back, menu-key, activity-result and permission events go to
 * the instance manager or to the stored permission listener. The activity registers as the
 * manager's event callback, so C2ContainerEnd finishes it.
 */
package com.meltano.c2.mobile.base.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.Register.C2RegisterManager;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.facebook.react.shell.MainReactPackage;

import java.util.List;

public class C2RegisterActivity extends Activity implements DefaultHardwareBackBtnHandler, C2RegisterManager.C2RegisterEventCallBack, PermissionAwareActivity {
    private ReactRootView mReactRootView;
    private ReactInstanceManager mReactInstanceManager;
    private PermissionListener mPermissionListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        C2RegisterManager shareManage =  C2RegisterManager.defaultManager();
        // Registered before the React instance starts, so the manager can end this container.
        shareManage.setEventCallBack(this);


        // Passes false as the debug flag; the call also stores the application context statically
        // in C2MainPackage.
        List<ReactPackage> mList = C2MainPackage.getMainPackage(this, false);

        mReactRootView = new ReactRootView(this);
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setBundleAssetName(shareManage.getAssetName())
                .setJSMainModuleName(shareManage.getJsMainName());
        // MainReactPackage goes first, ahead of the C2 and extension packages.
        builder.addPackage(new MainReactPackage());   //必须添加MainReactPackage；
        for (int i = 0; i < mList.size(); i++) {
            builder.addPackage(mList.get(i));
        }

        // Extension packages supplied by the manager are added after the built-in ones.
        List<ReactPackage> extendList = shareManage.getExtensionLibrary();
        for (int i = 0; i < extendList.size(); i++) {
            builder.addPackage(extendList.get(i));
        }

        // Developer support is off, so the bundle loads from the asset named above; the instance
        // starts RESUMED, and onResume still calls onHostResume.
        mReactInstanceManager = builder
                .setUseDeveloperSupport(false)
                .setInitialLifecycleState(LifecycleState.RESUMED)
                .build();
        // Must run after build(); the component name and initial properties both come from the
        // manager.
        mReactRootView.startReactApplication(mReactInstanceManager, shareManage.getModuleName(), shareManage.getInitialProperties());
        setContentView(mReactRootView);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostResume(this, this);
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onHostDestroy(this);
            // This activity built the instance, so its JS side and bridge end with it.
            mReactInstanceManager.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (mReactInstanceManager != null) {
            // React handles back first; if JS does not consume it, React calls
            // invokeDefaultOnBackPressed, which calls super.onBackPressed directly so this
            // override is not entered again.
            mReactInstanceManager.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key opens React's developer options dialog whenever an instance exists.
        if (keyCode == KeyEvent.KEYCODE_MENU && mReactInstanceManager != null) {
            mReactInstanceManager.showDevOptionsDialog();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * The results of activities that modules start, such as the camera and the image picker,
     * reach their listeners through React.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mReactInstanceManager != null) {
            mReactInstanceManager.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    /**
     * C2PermissionManager asks through here. The listener gets the answer once.
     */
    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept, so a second request made before the first answer replaces it.
        mPermissionListener = listener;
        // Calls the two-argument Activity.requestPermissions, which exists from API 23.
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener is cleared only when it reports the result handled; C2PermissionManager
        // always returns true.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }

    @Override
    public void C2ContainerEnd() {
        // Finishing leads to onDestroy, which tears down the React instance.
        finish();
    }
}
