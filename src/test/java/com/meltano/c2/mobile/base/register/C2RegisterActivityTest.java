/*
 * Checks the React container end to end through C2TestContainer. It covers which native modules JS
 * can reach and whether the named bundle runs with the host's initial properties. It also covers
 * how lifecycle and back presses map onto React, whether permission answers and activity results
 * reach the module that asked, and whether JS can finish the screen. Each test builds a fresh
 * container.
 */
package com.meltano.c2.mobile.base.register;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import com.meltano.c2.mobile.C2MainPackage;
import com.meltano.c2.mobile.C2TestContainer;
import com.meltano.c2.mobile.module.camera.activity.C2CameraActivity;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyCatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class C2RegisterActivityTest {

    /** An app's own package, handed in through C2RegisterManager. */
    private static final ReactPackage EXTENSION = new ReactPackage() {
        @Override
        public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
            // One module and no view managers; JS finds the module by the name getName returns.
            return Collections.<NativeModule>singletonList(new ReactContextBaseJavaModule(reactContext) {
                @Override
                public String getName() {
                    return "Extension";
                }
            });
        }

        @Override
        public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
            return Collections.emptyList();
        }
    };

    @Test
    public void mainPackageGivesElevenPackagesAndJsReachesEachModuleByName() {
        assertEquals(11, C2MainPackage.getMainPackage(RuntimeEnvironment.getApplication(), false).size());
        C2TestContainer container = new C2TestContainer(null, EXTENSION);
        // Seven built-in module names plus the extension's; each must resolve through the catalyst
        // instance.
        for (String name : new String[]{"C2Camera", "C2ImagePicker", "C2FileManager", "C2Toast", "C2Cookies",
                "C2ActionSheet", "C2Register", "Extension"}) {
            assertNotNull(name, container.js.getNativeModule(name));
        }
    }

    @Test
    public void containerRunsTheNamedBundleWithItsInitialProperties() throws Exception {
        Bundle properties = new Bundle();
        properties.putString("user", "ann");
        properties.putInt("count", 2);
        C2TestContainer container = new C2TestContainer(properties);

        assertTrue(container.activity.findViewById(android.R.id.content) != null);
        assertTrue(((android.view.ViewGroup) container.activity.findViewById(android.R.id.content)).getChildAt(0) instanceof ReactRootView);
        // The source URL is the assets scheme plus the asset name the container set.
        assertEquals("assets://index.android.bundle", container.js.getSourceURL());
        // The first recorded JS call is runApplication, with the module name and a params map
        // whose initialProps mirrors the Bundle, with the int 2 kept as a number.
        JavaOnlyCatalystInstance.JSCall run = container.js.getJSCalls().get(0);
        assertEquals("runApplication", run.method);
        assertEquals("C2App", run.args.get(0));
        assertEquals(JavaOnlyMap.of("user", "ann", "count", 2), ((JavaOnlyMap) run.args.get(1)).getMap("initialProps"));

        C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();
        // The callback gets two arguments: a code map, and the properties the container was given.
        container.js.callNativeMethod("C2Register", "getInitialProperties", callback);
        assertEquals(JavaOnlyMap.of("code", "107202"), callback.last()[0]);
        assertEquals(JavaOnlyMap.of("user", "ann", "count", 2), callback.last()[1]);
    }

    @Test
    public void lifecycleAndBackPressReachReact() {
        C2TestContainer container = new C2TestContainer();
        // Right after setup() the React context already points at this activity and is RESUMED.
        assertSame(container.activity, container.reactContext.getCurrentActivity());
        assertEquals(LifecycleState.RESUMED, container.reactContext.getLifecycleState());

        // A back press goes to JS as one hardwareBackPress event instead of closing the screen.
        container.activity.onBackPressed();
        assertEquals(1, container.events("hardwareBackPress").size());
        // JS had no handler: its fallback closes the screen and sends no second back press.
        container.activity.invokeDefaultOnBackPressed();
        assertEquals(1, container.events("hardwareBackPress").size());
        assertTrue(container.activity.isFinishing());

        // Pausing moves React to BEFORE_RESUME; stopping and destroying moves it to BEFORE_CREATE
        // and destroys the catalyst instance.
        container.controller.pause();
        assertEquals(LifecycleState.BEFORE_RESUME, container.reactContext.getLifecycleState());
        container.controller.stop().destroy();
        assertEquals(LifecycleState.BEFORE_CREATE, container.reactContext.getLifecycleState());
        assertTrue(container.js.isDestroyed());
    }

    @Test
    public void permissionAnswerAndActivityResultReachTheModule() throws Exception {
        C2TestContainer container = new C2TestContainer();
        C2TestContainer.JSCallback callback = new C2TestContainer.JSCallback();
        // Asking for the camera first requests the CAMERA permission rather than opening the
        // screen.
        container.js.callNativeMethod("C2Camera", "showCamera", JavaOnlyMap.of("PicMode", "C2MobileCameraPicHD"), callback);
        assertEquals(Manifest.permission.CAMERA, shadowOf(container.activity).getLastRequestedPermission().requestedPermissions[0]);

        // The grant is set in the shadow app before the answer is sent, so a later permission
        // check also passes; 103 is the request code the answer carries.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        container.activity.onRequestPermissionsResult(103, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent started = shadowOf(container.activity).getNextStartedActivityForResult().intent;
        assertEquals(C2CameraActivity.class.getName(), started.getComponent().getClassName());

        // The result code 103102 comes back to the module's callback as a string code.
        shadowOf(container.activity).receiveResult(started, 103102, null);
        assertEquals(JavaOnlyMap.of("code", "103102"), callback.last()[0]);
    }

    @Test
    public void jsEndsTheContainer() throws Exception {
        C2TestContainer container = new C2TestContainer();
        container.js.callNativeMethod("C2Register", "C2ContainerEnd");
        // The finish is checked only after the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(container.activity.isFinishing());
    }
}
