/*
 * Draws progress as a ring: a gray full circle, then a white arc from twelve o'clock running
 * clockwise over 360 times the fraction from C2PieView, so 0.25 covers a quarter turn.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * 环状进度：灰色圆环上按比例画白色圆弧
 */
public class C2AnnularView extends C2PieView {

    public C2AnnularView(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Inset by the stroke width on each side so the stroked ring is not clipped at the view's
        // edges.
        mBounds.set(mStrokeWidth, mStrokeWidth, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
        mPaint.setColor(Color.GRAY);
        canvas.drawOval(mBounds, mPaint);
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(mBounds, -90, 360 * getFraction(), false, mPaint);
    }
}
