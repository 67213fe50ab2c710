package com.meltano.c2.mobile.module.toast.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;

/**
 * C2ProgressHUD is a class which helps you progress the process of your work in your APP..
 * There are four different <code>Style</code>s provided , select the right style to suit your demands.
 * You can also specify your own progress view by custom a view which should inherit from
 * <code>C2Determinate</code> or <code>C2Indeterminate</code>.
 * It is very simple to use a C2ProgressHUD. Here is an example:
 * <pre><code>
 *   C2ProgressHUD hud =  C2ProgressHUD.create(context)
 *                                    .setStyle(C2ProgressHUD.Style.PIE_DETERMINATE)
 *                                    .setLabel("Loading")
 *                                    .setMaxProgress(100)
 *                                    .setCancellable(true)
 *                                    .setDimAmount(0.2f)
 *                                    .show();
 * </code></pre>
 */
public class C2ProgressHUD {
    private Context mContext;
    private ProgressDialog mProgressDialog;

    /**
     * mDimAmount, mWindowColor, mCornerRadius and mAnimateSpeed are read only when the dialog is
     * built on its first show. Later changes do not reach a visible dialog.
     */
    private float mDimAmount;
    private int mWindowColor;
    private int mAnimateSpeed;
    private int mMaxProgress;
    private float mCornerRadius;
    private boolean mIsAutoDismiss;

    /**
     * The defaults are no dimming, a black window with alpha 0xb1 (177 of 255, about 69%), corner
     * radius 10 and auto dismiss on. The spinner is set as the initial view.
     */
    public C2ProgressHUD(Context context) {
        mContext = context;
        mProgressDialog = new ProgressDialog(context);
        mDimAmount = 0;
        mWindowColor = Color.parseColor("#b1000000");
        mAnimateSpeed = 1;
        mCornerRadius = 10;
        mIsAutoDismiss = true;
        setStyle(Style.SPIN_INDETERMINATE);
    }

    /**
     * Create a progressdialog
     *
     * @param context the <code>Context</code> used by the dialog
     * @return the newly created progressdialog
     */
    public static C2ProgressHUD create(Context context) {
        return new C2ProgressHUD(context);
    }

    /**
     * Create a progressdialog with special style
     *
     * @param context the <code>Context</code> used by the dialog
     * @param style   the style of the progressdialog
     * @return the newly created progressdialog
     */
    public static C2ProgressHUD create(Context context, Style style) {
        return new C2ProgressHUD(context)
                .setStyle(style);
    }

    /**
     * Specify the style of the progressdialog
     *
     * @param style the new style
     */
    public C2ProgressHUD setStyle(Style style) {
        // The default branch leaves view null, which ProgressDialog.setView ignores, so the
        // previous view is kept.
        View view = null;
        switch (style) {
            case SPIN_INDETERMINATE:
                view = new C2SpinView(mContext);
                break;
            case PIE_DETERMINATE:
                view = new C2PieView(mContext);
                break;
            case ANNULAR_DETERMINATE:
                view = new C2AnnularView(mContext);
                break;
            case BAR_DETERMINATE:
                view = new C2BarView(mContext);
                break;
            default:
                break;
        }

        mProgressDialog.setView(view);
        return this;
    }

    /**
     * Provide a dim value which is for the ProgressDialog.The default value is 0.0 which means there is no dim effect.
     *
     * @param dimAmount the dim value
     */
    public C2ProgressHUD setDimAmount(float dimAmount) {
        // Values outside 0 to 1 are ignored and the previous amount is kept.
        if (dimAmount >= 0 && dimAmount <= 1) {
            mDimAmount = dimAmount;
        }
        return this;
    }

    /**
     * Set the background layout if you want make it what you like.
     *
     * @param width the background width
     * @param height the background height
     */
    public C2ProgressHUD setSize(int width, int height) {
        mProgressDialog.setSize(width, height);
        return this;
    }

    /**
     * Set the window color for the ProgressDialog,the default color is black.
     *
     * @param color the color's value
     */
    public C2ProgressHUD setWindowColor(int color) {
        mWindowColor = color;
        return this;
    }

    /**
     * Set the corner radius of the background.
     *
     * @param radius the corner radius
     */
    public C2ProgressHUD setCornerRadius(float radius) {
        mCornerRadius = radius;
        return this;
    }

    /**
     * Control the animation speed if the progress view's animation is rotation.
     *
     * @param scale the animate speed
     */
    public C2ProgressHUD setAnimationSpeed(int scale) {
        mAnimateSpeed = scale;
        return this;
    }

    /**
     * Set the label for the progressdialog
     *
     * @param label
     */
    public C2ProgressHUD setLabel(String label) {
        mProgressDialog.setLabel(label);
        return this;
    }

    /**
     * Set the details label for the progressdialog
     *
     * @param detailsLabel
     */
    public C2ProgressHUD setDetailsLabel(String detailsLabel) {
        mProgressDialog.setDetailsLabel(detailsLabel);
        return this;
    }

    /**
     * Set the maximum value for the progressdialog
     *
     * @param maxProgress
     */
    public C2ProgressHUD setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        return this;
    }

    /**
     * Set the progress value for the progressdialog
     *
     * @param progress
     */
    public void setProgress(int progress) {
        mProgressDialog.setProgress(progress);
    }

    /**
     * Set your custom view if you want to display your own progress view.The custom view should inherit
     * from <code>C2Determinate</code> or <code>C2Indeterminate</code>
     *
     * @param view
     */
    public C2ProgressHUD setCustomView(View view) {
        // Unlike setStyle, a null view here throws instead of being ignored.
        if (view == null) {
            throw new RuntimeException("Custom view must not be null!");
        }
        mProgressDialog.setView(view);
        return this;
    }

    /**
     * Set whether the dialog is cancellable or not.  Default is true.
     */
    public C2ProgressHUD setCancellable(boolean isCancellable) {
        mProgressDialog.setCancelable(isCancellable);
        return this;
    }

    /**
     * Set whether the dialog will auto dismiss or not if the progress value reach the maximum value.
     */
    public C2ProgressHUD setAutoDismiss(boolean isAutoDismiss) {
        mIsAutoDismiss = isAutoDismiss;
        return this;
    }

    /**
     * Set whether the dialog's window is operable if the user touches outside the window's area and bounds.
     */
    public C2ProgressHUD setMaskTouchAble(boolean isTouchAble) {
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it. The
        // flag is only ever added, so passing true later does not clear it.
        if (!isTouchAble) {
            mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        }
        return this;
    }

    /**
     * Display the progressdialog
     */
    public C2ProgressHUD show() {
        if (!isShowing()) {
            mProgressDialog.show();
        }
        return this;
    }

    /**
     * Return whether the progressdialog is currently showing.
     */
    public boolean isShowing() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }

    /**
     * Dismiss the progressdialog
     */
    public void dismiss() {
        if (mProgressDialog != null &&mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public enum Style {
        SPIN_INDETERMINATE,
        PIE_DETERMINATE,
        ANNULAR_DETERMINATE,
        BAR_DETERMINATE
    }

    /**
     * Its views are created in onCreate, so the setters store values and apply them immediately
     * only once those views exist.
     */
    private class ProgressDialog extends Dialog {
        private TextView mLabelText;
        private TextView mDetailsText;
        private C2BackgroundLayout mBackgroundLayout;
        private FrameLayout mCustomViewContainer;

        private View mView;
        private C2Determinate mDeterminateView;
        private C2Indeterminate mIndeterminateView;

        private String mLabel;
        private String mDetailsLabel;
        private int mWidth;
        private int mHeight;

        public ProgressDialog(Context context) {
            super(context);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // The title feature must be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.c2progresshud_hud);

            Window window = this.getWindow();
            // The transparent window background leaves only the rounded background layout visible.
            // With mDimAmount at its default of 0, the dim flag darkens nothing.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = mDimAmount;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
            // Outside touches never cancel the dialog. Only the back key can, and only when it is
            // cancellable.
            setCanceledOnTouchOutside(false);
            initViews();
        }

        private void initViews() {
            // background
            mBackgroundLayout = (C2BackgroundLayout) findViewById(R.id.C2ToastBackground);
            mBackgroundLayout.setBaseColor(mWindowColor);
            mBackgroundLayout.setCornerRadius(mCornerRadius);
            // A zero width means setSize was never called, so the layout keeps its own size.
            if (mWidth != 0) {
                updateBackgroundSize();
            }
            // progressdialog view
            mCustomViewContainer = (FrameLayout) findViewById(R.id.C2ToastContainer);
            // This attaches the view chosen before the first show. Later changes go through
            // setView.
            addViewToFrame(mView);
            // progress view maximum value
            if (mDeterminateView != null) {
                mDeterminateView.setMax(mMaxProgress);
            }
            // animate speed
            if (mIndeterminateView != null) {
                mIndeterminateView.setAnimationSpeed(mAnimateSpeed);
            }
            // label
            mLabelText = (TextView) findViewById(R.id.C2ToastLabel);
            // A null label hides the text view instead of showing empty text.
            if (mLabel != null) {
                mLabelText.setText(mLabel);
                mLabelText.setVisibility(View.VISIBLE);
            } else {
                mLabelText.setVisibility(View.GONE);
            }
            // details label
            mDetailsText = (TextView) findViewById(R.id.C2ToastDetails_label);
            if (mDetailsLabel != null) {
                mDetailsText.setText(mDetailsLabel);
                mDetailsText.setVisibility(View.VISIBLE);
            } else {
                mDetailsText.setVisibility(View.GONE);
            }
        }

        private void addViewToFrame(View view) {
            if (view == null) {
                return;
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mCustomViewContainer.addView(view, lp);
        }

        private void updateBackgroundSize() {
            ViewGroup.LayoutParams bgParams = mBackgroundLayout.getLayoutParams();
            // The sizes pass through C2Helper.dpToPixel before they become layout params.
            bgParams.width = C2Helper.dpToPixel(mWidth, getContext());
            bgParams.height = C2Helper.dpToPixel(mHeight, getContext());
            mBackgroundLayout.setLayoutParams(bgParams);
        }

        /**
         * Delegate method for controlling auto dismiss logic
         *
         * @param value
         */
        public void setProgress(int value) {
            // Only determinate views take progress. mMaxProgress stays 0 unless setMaxProgress was
            // called, so with auto dismiss any value of 0 or more closes the dialog.
            if (mDeterminateView != null) {
                mDeterminateView.setProgress(value);
                if (mIsAutoDismiss && value >= mMaxProgress) {
                    dismiss();
                }
            }
        }

        /**
         * Null is ignored. Before the first show the view is only stored for initViews; while
         * showing, it is swapped into the container at once.
         */
        public void setView(View view) {
            if (view != null) {
                // The view that this one replaces takes no more progress or speed.
                mDeterminateView = null;
                mIndeterminateView = null;
                if (view instanceof C2Determinate) {
                    mDeterminateView = (C2Determinate) view;
                }
                if (view instanceof C2Indeterminate) {
                    mIndeterminateView = (C2Indeterminate) view;
                }
                mView = view;

                // mCustomViewContainer exists only after onCreate, and a showing dialog has
                // already run onCreate.
                if (isShowing()) {
                    mCustomViewContainer.removeAllViews();
                    addViewToFrame(view);
                }
            }
        }

        /**
         * The label is stored for initViews and applied immediately once the text view exists.
         */
        public void setLabel(String label) {
            mLabel = label;
            if (mLabelText != null) {
                if (label != null) {
                    mLabelText.setText(label);
                    mLabelText.setVisibility(View.VISIBLE);
                } else {
                    mLabelText.setVisibility(View.GONE);
                }
            }
        }

        public void setDetailsLabel(String detailsLabel) {
            mDetailsLabel = detailsLabel;
            if (mDetailsText != null) {
                if (detailsLabel != null) {
                    mDetailsText.setText(detailsLabel);
                    mDetailsText.setVisibility(View.VISIBLE);
                } else {
                    mDetailsText.setVisibility(View.GONE);
                }
            }
        }

        /**
         * The size is stored for initViews and applied immediately once the background layout
         * exists.
         */
        public void setSize(int width, int height) {
            mWidth = width;
            mHeight = height;
            if (mBackgroundLayout != null) {
                updateBackgroundSize();
            }
        }
    }
}
