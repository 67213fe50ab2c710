/*
 * Draws C2PieView's progress as a bar at a fixed 100×12 dp: a rounded outline, then the same
 * bounds cut to getFraction of the inner width and filled.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 条状进度：圆角边框内从左按比例填充
 */
public class C2BarView extends C2PieView {

    public C2BarView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(C2Helper.dpToPixel(100, getContext()), C2Helper.dpToPixel(12, getContext()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getHeight() / 2f;
        mBounds.set(mStrokeWidth, mStrokeWidth, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(mBounds, radius, radius, mPaint);
        // At 200 px wide with a 4 px stroke, a fraction of 0.5 gives right = 4 + 192 × 0.5 = 100.
        mBounds.right = mBounds.left + (getWidth() - 2 * mStrokeWidth) * getFraction();
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mBounds, radius, radius, mPaint);
    }
}
