/*
 * Exposes a native module named "C2ActionSheet" to JavaScript. Its show method builds an
 * item-choice C2ActionSheet on the current Activity's fragment manager, fills in an optional title
 * and options from the JS map, and shows it. A tap on an item invokes the JS callback with a map
 * holding code 110302 and the tapped position.
 */
package com.meltano.c2.mobile.module.actionSheet.module;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.module.actionSheet.view.C2ActionSheet;
import com.meltano.c2.mobile.module.actionSheet.view.C2ActionSheetFragment;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

public class C2ActionSheetModule extends ReactContextBaseJavaModule {

    private ReactApplicationContext mContext;

    /**
     * Module prefix 110, matching the action-sheet codes in C2EventCode.
     */
    public static final String Tag = "110";

    /**
     * Name under which JavaScript finds this module.
     */
    public static final String REACT_CLASS = "C2ActionSheet";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    public C2ActionSheetModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    /**
     * Requires a current Activity, because its fragment manager hosts the sheet.
     */
    @ReactMethod
    public void show(ReadableMap params, final Callback callback) {
        // 使用 ITEM 样式，点击选项时回调选中位置
        C2ActionSheet actionSheet = C2ActionSheet.build(getCurrentActivity().getFragmentManager())
                .setChoice(C2ActionSheet.CHOICE.ITEM)
                .setTag("MainActivity")
                .setOnItemClickListener(new C2ActionSheetFragment.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        WritableMap eventsMap = Arguments.createMap();
                        eventsMap.putString("code", C2EventCode.C2MobileEventCodeActionSheetComplete);
                        // The callback gets two arguments: the event map and the item position.
                        callback.invoke(eventsMap,position);
                    }
                });
        // A missing title or options key leaves the builder unchanged.
        if (params.hasKey("title")){
            actionSheet = actionSheet.setTitle(params.getString("title"));
        }
        if (params.hasKey("options")){
            ReadableArray options = params.getArray("options");
            ArrayList<String> list = new ArrayList<String>();
            // Copies the options in order into a String[] for setItems.
            for (int i = 0; i < options.size(); i++) {
                list.add(options.getString(i));
            }
            String[] arrString = list.toArray(new String[0]);
            actionSheet = actionSheet.setItems(arrString);
        }
        // Only item taps reach the JS callback from this method; no cancel listener is set here.
        actionSheet.show();

    }
}
