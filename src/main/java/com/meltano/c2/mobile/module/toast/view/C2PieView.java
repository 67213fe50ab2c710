/*
 * Draws a white pie progress indicator. setMax and setProgress store their values and invalidate,
 * and onDraw outlines a circle, then fills a wedge sized by getFraction. The paint, bounds and
 * stroke width are protected so that C2BarView draws with the same style; this view measures
 * itself as a fixed 40 dp square.
 */
package com.meltano.c2.mobile.module.toast.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * 饼状进度：圆形边框内按进度占最大值的比例填充扇形
 */
public class C2PieView extends View implements C2Determinate {

    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mBounds = new RectF();
    protected final float mStrokeWidth;
    private int mMax;
    private int mProgress;

    public C2PieView(Context context) {
        super(context);
        mPaint.setColor(Color.WHITE);
        mStrokeWidth = C2Helper.dpToPixel(2, context);
        mPaint.setStrokeWidth(mStrokeWidth);
    }

    @Override
    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    @Override
    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * The shown share of max, from 0 to 1; 0 while max is not above 0.
     */
    protected float getFraction() {
        // The float cast makes 50 of 200 give 0.25 rather than integer 0; 300 of 200 clamps to 1.
        return mMax > 0 ? Math.max(0f, Math.min(1f, (float) mProgress / mMax)) : 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = C2Helper.dpToPixel(40, getContext());
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mBounds.set(mStrokeWidth, mStrokeWidth, getWidth() - mStrokeWidth, getHeight() - mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        canvas.drawOval(mBounds, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        // Starting at -90 puts the wedge's edge at twelve o'clock, so 0.25 sweeps 90 degrees
        // clockwise to three o'clock.
        canvas.drawArc(mBounds, -90, 360 * getFraction(), true, mPaint);
    }
}
