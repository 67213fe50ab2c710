/*
 * Builds a Robolectric host for the React container. It fills the shared C2RegisterManager, sets
 * up a C2RegisterActivity, then reads the activity's private React instance manager to reach the
 * current context and its recording catalyst instance. Tests call modules through js, read emitted
 * events with events, collect answers with JSCallback and pass a screen's result back with
 * deliver.
 */
package com.meltano.c2.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.meltano.c2.mobile.Register.C2RegisterManager;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyCatalystInstance;
import com.facebook.react.bridge.ReactContext;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Fills C2RegisterManager and starts C2RegisterActivity as a host app does; js is the JS side of
 * the container's React context.
 */
public class C2TestContainer {

    public final ActivityController<C2RegisterActivity> controller;
    public final C2RegisterActivity activity;
    public final ReactContext reactContext;
    public final JavaOnlyCatalystInstance js;

    public C2TestContainer(Bundle initialProperties, ReactPackage... extensions) {
        // The manager is filled before the activity is built, so setup() sees these values; with
        // no extensions the list is empty.
        C2RegisterManager.defaultManager().setAssetName("index.android.bundle").setJsMainName("index.android")
                .setModuleName("C2App").setInitialProperties(initialProperties)
                .setExtensionLibrary(Arrays.asList(extensions));
        controller = Robolectric.buildActivity(C2RegisterActivity.class).setup();
        activity = controller.get();
        // The name must match the activity's private field, and the React context must exist once
        // setup() returns, or reactContext is null.
        ReactInstanceManager manager = ReflectionHelpers.getField(activity, "mReactInstanceManager");
        reactContext = manager.getCurrentReactContext();
        js = (JavaOnlyCatalystInstance) reactContext.getCatalystInstance();
    }

    public C2TestContainer() {
        // Passes a null Bundle and an empty extension array.
        this(null);
    }

    /** A JS callback: keeps the arguments of each call. */
    public static class JSCallback implements Callback {
        public final List<Object[]> calls = new ArrayList<>();

        @Override
        public void invoke(Object... args) {
            calls.add(args);
        }

        public Object[] last() {
            // Throws IndexOutOfBoundsException when no call has arrived yet.
            return calls.get(calls.size() - 1);
        }
    }

    /** Hands the result that from set to the activity that started it. */
    public static void deliver(Activity from, Activity to) {
        // getNext consumes the queued start, so each deliver needs its own started activity; the
        // result data sent is null, so only the code travels.
        Intent intent = shadowOf(to).getNextStartedActivityForResult().intent;
        shadowOf(to).receiveResult(intent, shadowOf(from).getResultCode(), null);
    }

    /** The data of each event emitted to JS under this name. */
    public List<Object> events(String name) {
        List<Object> events = new ArrayList<>();
        for (JavaOnlyCatalystInstance.JSCall call : js.getJSCalls()) {
            // Matches JS calls named emit whose first argument is the event name; the second
            // argument is the payload, kept in call order.
            if (call.method.equals("emit") && call.args.get(0).equals(name)) {
                events.add(call.args.get(1));
            }
        }
        return events;
    }
}
