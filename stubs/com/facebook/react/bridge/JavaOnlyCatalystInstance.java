/*
 * Stand-in for React Native's JS side: the JS engine and the C++ bridge (CatalystInstanceImpl),
 * Android-only native code that can't load on the JVM. There is no JS here. It holds the native
 * modules that the packages create, lets a caller playing JS call their @ReactMethods by name, and
 * records each call that native code makes into a JS module, such as an event emitted through
 * RCTDeviceEventEmitter or the start of the app through AppRegistry. Its queues are all the main
 * thread.
 */
package com.facebook.react.bridge;

import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.QueueThreadExceptionHandler;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.bridge.queue.ReactQueueConfigurationImpl;
import com.facebook.react.bridge.queue.ReactQueueConfigurationSpec;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class JavaOnlyCatalystInstance implements CatalystInstance {

    /** One call from native code into JS, such as RCTDeviceEventEmitter.emit(name, data). */
    public static class JSCall {
        public final String module;
        public final String method;
        public final List<Object> args;

        JSCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args == null ? new ArrayList<>() : Arrays.asList(args);
        }
    }

    private final String mSourceURL;
    private final Map<String, NativeModule> mModules = new LinkedHashMap<>();
    private final List<JSCall> mJSCalls = new CopyOnWriteArrayList<>();
    private final ReactQueueConfiguration mQueues;
    private boolean mDestroyed;

    public JavaOnlyCatalystInstance(String sourceURL, List<NativeModule> modules) {
        mSourceURL = sourceURL;
        for (NativeModule module : modules) {
            mModules.put(module.getName(), module);
        }
        MessageQueueThreadSpec main = MessageQueueThreadSpec.mainThreadSpec();
        mQueues = ReactQueueConfigurationImpl.create(
                ReactQueueConfigurationSpec.builder()
                        .setJSQueueThreadSpec(main)
                        .setNativeModulesQueueThreadSpec(main)
                        .build(),
                new QueueThreadExceptionHandler() {
                    @Override
                    public void handleException(Exception e) {
                        throw new RuntimeException(e);
                    }
                });
    }

    /** The calls that native code made into JS so far, oldest first. */
    public List<JSCall> getJSCalls() {
        return mJSCalls;
    }

    /** The module that JS knows by this name, or null. */
    public NativeModule getNativeModule(String name) {
        return mModules.get(name);
    }

    /** The @ReactMethod that JS calls under these names. */
    public Method getReactMethod(String moduleName, String methodName) {
        NativeModule module = mModules.get(moduleName);
        if (module == null) {
            throw new IllegalArgumentException("No native module " + moduleName);
        }
        for (Method method : module.getClass().getMethods()) {
            if (method.getName().equals(methodName) && method.isAnnotationPresent(ReactMethod.class)) {
                return method;
            }
        }
        throw new IllegalArgumentException("No method " + moduleName + "." + methodName);
    }

    /**
     * Calls a @ReactMethod as JS does, with arguments of its parameter types (ReadableMap,
     * ReadableArray, Callback, ...).
     */
    public void callNativeMethod(String moduleName, String methodName, Object... args) throws Exception {
        getReactMethod(moduleName, methodName).invoke(mModules.get(moduleName), args);
    }

    @Override
    public <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        return jsInterface.cast(Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        mJSCalls.add(new JSCall(jsInterface.getSimpleName(), method.getName(), args));
                        return null;
                    }
                }));
    }

    @Override
    public <T extends NativeModule> boolean hasNativeModule(Class<T> nativeModuleInterface) {
        return getNativeModule(nativeModuleInterface) != null;
    }

    @Override
    public <T extends NativeModule> T getNativeModule(Class<T> nativeModuleInterface) {
        for (NativeModule module : mModules.values()) {
            if (nativeModuleInterface.isInstance(module)) {
                return nativeModuleInterface.cast(module);
            }
        }
        return null;
    }

    @Override
    public Collection<NativeModule> getNativeModules() {
        return mModules.values();
    }

    /**
     * Leaves the modules as they are made: React Native's own would start Fresco here, whose
     * 1.3.0 needs classes that this Android version no longer has. The C2 modules need nothing.
     */
    @Override
    public void initialize() {
    }

    @Override
    public void destroy() {
        mDestroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return mDestroyed;
    }

    @Override
    public ReactQueueConfiguration getReactQueueConfiguration() {
        return mQueues;
    }

    /** No JS engine runs the bundle; its source is kept for getSourceURL. */
    @Override
    public void runJSBundle() {
    }

    @Override
    public boolean hasRunJSBundle() {
        return true;
    }

    @Override
    public String getSourceURL() {
        return mSourceURL;
    }

    @Override
    public void invokeCallback(int callbackID, NativeArray arguments) {
        throw new UnsupportedOperationException("JS callbacks are Callback objects here");
    }

    @Override
    public void callFunction(String module, String method, NativeArray arguments) {
        throw new UnsupportedOperationException("Native arrays are not available here");
    }

    @Override
    public void extendNativeModules(NativeModuleRegistry modules) {
        throw new UnsupportedOperationException("Modules come from the packages only");
    }

    @Override
    public void addBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void removeBridgeIdleDebugListener(NotThreadSafeBridgeIdleDebugListener listener) {
    }

    @Override
    public void setGlobalVariable(String propName, String jsonValue) {
    }

    @Override
    public long getJavaScriptContext() {
        return 0;
    }

    @Override
    public void handleMemoryPressure(MemoryPressure level) {
    }
}
