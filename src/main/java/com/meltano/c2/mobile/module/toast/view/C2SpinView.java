/*
 * Spins an image with one runnable that adds 30 degrees and reposts itself. It starts when the
 * view is attached and is removed when the view is detached.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;
import android.widget.ImageView;

import com.meltano.c2.mobile.R;

/**
 * 加载图标：显示期间每次转 30 度，速度 1 时一秒转一圈
 */
public class C2SpinView extends ImageView implements C2Indeterminate {

    private static final int STEPS_PER_TURN = 12;

    private long mTurnMillis = 1000;

    private final Runnable mTurnStep = new Runnable() {
        @Override
        public void run() {
            setRotation((getRotation() + 360f / STEPS_PER_TURN) % 360);
            // The delay uses integer division: at the default 1000 ms each step waits 83 ms, so a
            // turn takes 996 ms. A new speed applies from the next step.
            postDelayed(this, mTurnMillis / STEPS_PER_TURN);
        }
    };

    public C2SpinView(Context context) {
        super(context);
        setImageResource(R.drawable.c2progresshud_spinner);
    }

    /**
     * @param scale turns per second
     */
    @Override
    public void setAnimationSpeed(float scale) {
        mTurnMillis = (long) (1000 / scale);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mTurnStep);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurnStep);
        super.onDetachedFromWindow();
    }
}
