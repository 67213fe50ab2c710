package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;

public class C2Helper {

    /**
     * Rounds dp at the screen's density to whole pixels.
     */
    public static int dpToPixel(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
