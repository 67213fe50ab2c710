/*
 * Drives the native modules the way a JS bundle would, inside a Robolectric test. run grants
 * permissions, registers a media-store provider, configures the register manager singleton and
 * builds C2RegisterActivity. It then reaches into the activity's ReactInstanceManager to get the
 * JavaOnlyCatalystInstance, which records calls made toward JS. Each entry of the JSON file named
 * by the "calls" system property is turned into arguments by fromJson and sent with
 * callNativeMethod, after which runFor pumps the main looper and prints new emits and started
 * activities. The shared printedJSCalls counter is set before the first call so that JS calls made
 * during startup are not printed.
 */
import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.meltano.c2.mobile.Register.C2RegisterManager;
import com.meltano.c2.mobile.base.register.C2RegisterActivity;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyCatalystInstance;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import device.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does a React Native host's part, then plays JS with the calls of a JSON file.
 *
 * <pre>mvn -q test -Dtest=C2Example -Dcalls=example/calls.json</pre>
 *
 * Each call is {"module", "method", "args", "wait"}: the args fill the @ReactMethod's parameters
 * other than its callbacks; each callback prints its arguments as one JSON line. For "wait" ms
 * (3000 if not given) the main looper and pending network answers run, and each event emitted to
 * JS and each activity started is printed as a JSON line.
 */
@RunWith(RobolectricTestRunner.class)
public class C2Example {

    /**
     * The catalyst instance of the running container; runFor reads back the calls toward JS that
     * it keeps in getJSCalls.
     */
    private JavaOnlyCatalystInstance js;
    /**
     * How many entries of js.getJSCalls() have already been examined; runFor moves it forward so
     * each emit is printed once, and run starts it past the calls made while the container
     * started.
     */
    private int printedJSCalls;

    @Test
    public void run() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The user allows what the modules ask for; the device's media store is the stand-in.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Queries the modules make under MediaStore.AUTHORITY are answered by MediaStoreProvider
        // inside the test.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);

        // The host's part: name the bundle, then start the container.
        C2RegisterManager.defaultManager().setAssetName("index.android.bundle").setJsMainName("index")
                .setModuleName("C2Example").setExtensionLibrary(Collections.<ReactPackage>emptyList());
        // setup() takes the activity through create, start and resume; the manager above is filled
        // first, as its own doc asks of the host.
        C2RegisterActivity container = Robolectric.buildActivity(C2RegisterActivity.class).setup().get();
        // Read by reflection from the field named mReactInstanceManager; renaming that field makes
        // this lookup fail.
        ReactInstanceManager manager = ReflectionHelpers.getField(container, "mReactInstanceManager");
        // The cast holds only when the React context runs on a JavaOnlyCatalystInstance, the type
        // whose recorded JS calls runFor reads.
        js = (JavaOnlyCatalystInstance) manager.getCurrentReactContext().getCatalystInstance();
        printedJSCalls = js.getJSCalls().size();

        // The JS side.
        JSONArray calls = new JSONArray(new String(Files.readAllBytes(new File(System.getProperty("calls")).toPath()),
                StandardCharsets.UTF_8));
        // Each entry, e.g. {"module":"C2Register","method":"getInitialProperties"}, runs to the
        // end of its wait before the next entry starts; that method takes only a Callback, so it
        // needs no "args".
        for (int i = 0; i < calls.length(); i++) {
            JSONObject call = calls.getJSONObject(i);
            // Label put on callback output lines so each answer can be matched to the call that
            // made it.
            final String name = call.getString("module") + "." + call.getString("method");
            Method method = js.getReactMethod(call.getString("module"), call.getString("method"));
            JSONArray args = call.optJSONArray("args");
            List<Object> values = new ArrayList<>();
            int next = 0;
            // Parameters are filled in declared order: a Callback gets a printing callback and
            // every other type takes the next JSON arg. For a method (ReadableMap, Callback) with
            // args [{}], the map is an empty JavaOnlyMap built from args[0] and the callback is
            // made here.
            for (Class<?> type : method.getParameterTypes()) {
                if (type == Callback.class) {
                    values.add(new Callback() {
                        @Override
                        public void invoke(Object... result) {
                            try {
                                // A null argument, as getInitialProperties passes when no
                                // properties were set, prints as JSON null through toJson.
                                print(new JSONObject().put("callback", name).put("args", toJson(result)));
                            } catch (JSONException e) {
                                // JSONException is checked and Callback.invoke declares none, so
                                // it is wrapped to get out of invoke.
                                throw new RuntimeException(e);
                            }
                        }
                    });
                } else {
                    // JSON args past the last non-callback parameter are never read.
                    values.add(fromJson(args.get(next++)));
                }
            }
            js.callNativeMethod(call.getString("module"), call.getString("method"), values.toArray());
            // The default wait of 3000 ms is 60 slices of 50 ms in runFor.
            runFor(call.optLong("wait", 3000));
        }
    }

    /** Runs the main looper at the pace of the clock, so network answers come in meanwhile. */
    private void runFor(long millis) throws Exception {
        // Works in 50 ms slices: a wait of 120 runs slices at 0, 50 and 100, so waits round up to
        // a multiple of 50, and a wait of 0 or less runs none and prints nothing.
        for (long waited = 0; waited < millis; waited += 50) {
            // idleFor advances the looper's clock and runs the messages that fall due; the real
            // sleep that follows gives background threads time to deliver network answers that
            // post back to the main looper.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            List<JavaOnlyCatalystInstance.JSCall> jsCalls = js.getJSCalls();
            // Resumes at printedJSCalls, so calls seen in earlier slices or during earlier entries
            // are not printed again.
            for (; printedJSCalls < jsCalls.size(); printedJSCalls++) {
                JavaOnlyCatalystInstance.JSCall jsCall = jsCalls.get(printedJSCalls);
                // Only emit calls are printed; args[0] is the event name and args[1] its payload.
                if (jsCall.method.equals("emit")) {
                    print(new JSONObject().put("event", jsCall.args.get(0)).put("data", toJson(jsCall.args.get(1))));
                }
            }
            Intent started;
            // getNextStartedActivity removes each intent it returns, so this loop drains the queue
            // and reports every started activity once.
            while ((started = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                print(new JSONObject().put("activity", started.getComponent().getClassName()));
            }
        }
    }

    /**
     * Synchronized so a callback run on another thread cannot interleave its line with one printed
     * by the test thread.
     */
    private static synchronized void print(JSONObject line) {
        System.out.println(line);
    }

    /**
     * Turns parsed JSON into bridge values: objects become JavaOnlyMap, arrays JavaOnlyArray,
     * JSONObject.NULL becomes null, and strings, numbers and booleans pass through. For
     * {"a":[1,null]} it builds the flat list ["a", JavaOnlyArray[1, null]] for JavaOnlyMap.of.
     */
    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            List<Object> keysAndValues = new ArrayList<>();
            JSONArray names = ((JSONObject) value).names();
            // names() is null for an empty object, which then gives an empty map.
            for (int i = 0; names != null && i < names.length(); i++) {
                keysAndValues.add(names.getString(i));
                keysAndValues.add(fromJson(((JSONObject) value).get(names.getString(i))));
            }
            return JavaOnlyMap.of(keysAndValues.toArray());
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJson(((JSONArray) value).get(i)));
            }
            return JavaOnlyArray.from(list);
        }
        return value == JSONObject.NULL ? null : value;
    }

    /**
     * The reverse of fromJson for values sent back to the test. Null becomes JSONObject.NULL
     * because JSONObject.put with a null value removes the key instead of keeping it.
     */
    private static Object toJson(Object value) throws JSONException {
        if (value instanceof JavaOnlyMap) {
            JSONObject object = new JSONObject();
            ReadableMapKeySetIterator keys = ((JavaOnlyMap) value).keySetIterator();
            // Values are taken from toHashMap, looked up by the keys the iterator yields, and each
            // goes through toJson.
            Map<String, Object> values = ((JavaOnlyMap) value).toHashMap();
            while (keys.hasNextKey()) {
                String key = keys.nextKey();
                object.put(key, toJson(values.get(key)));
            }
            return object;
        }
        if (value instanceof JavaOnlyArray) {
            // A bridge array is turned into an Object[] and handled by the array branch below.
            return toJson(((JavaOnlyArray) value).toArrayList().toArray());
        }
        if (value instanceof Object[]) {
            JSONArray array = new JSONArray();
            for (Object item : (Object[]) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
