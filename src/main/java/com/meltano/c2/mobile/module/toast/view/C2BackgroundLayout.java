/*
 * Gives a LinearLayout a rounded-rectangle background in a chosen color. Each setter stores its
 * value and rebuilds the whole drawable from both fields, so the two setters can be called in any
 * order and the last state always wins.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * HUD 背景：指定颜色的圆角矩形
 */
public class C2BackgroundLayout extends LinearLayout {

    /**
     * Stays 0, a fully transparent color, until setBaseColor is called.
     */
    private int mBaseColor;
    private float mCornerRadius;

    public C2BackgroundLayout(Context context) {
        super(context);
    }

    public C2BackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBaseColor(int color) {
        mBaseColor = color;
        updateBackground();
    }

    /**
     * @param radius the corner radius in dp
     */
    public void setCornerRadius(float radius) {
        // Converted once here, so mCornerRadius holds pixels, not dp, when updateBackground uses
        // it.
        mCornerRadius = C2Helper.dpToPixel(radius, getContext());
        updateBackground();
    }

    private void updateBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(mBaseColor);
        drawable.setCornerRadius(mCornerRadius);
        setBackground(drawable);
    }
}
