/*
 * Shows one toast-style HUD at a time over the current React activity, and hides it after a timed
 * delay or on request. A shared instance is first given the React context. Each show call does
 * four things in order: it dismisses any HUD already up and cancels its timer, builds a new
 * C2ProgressHUD with an icon glyph view and a label, posts a dismiss timer, then shows the HUD.
 * The HUD and the pending timer live in fields shared by the show, dismiss and timer paths, so
 * clearing the HUD goes together with clearing its timer.
 */
package com.meltano.c2.mobile.module.toast.manager;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.widget.TextView;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.module.toast.view.C2ProgressHUD;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.views.text.ReactFontManager;

/**
 * Toast样式管理类
 */
public class C2ToastManager {

    public static final String C2MobileToastCustom = "C2MobileToastTypeCustom"; //自定义加载
    public static final String C2MobileToastProgress = "C2MobileToastTypeProgress"; //百分比加载
    public static final String C2MobileToastLoading = "C2MobileToastTypeLoading"; //活动样式加载

    /**
     * Declaration order matters: C2ToastModule exposes these ordinals to JavaScript and maps the
     * number back with values(), so reordering changes the meaning of each type sent from
     * JavaScript.
     */
    public enum ToastType {
        C2MobileToastTypeCustom, //自定义加载
        C2MobileToastTypeProgress, //百分比加载
        C2MobileToastTypeLoading, //活动样式加载
    }

    /**
     * Parsed with Color.parseColor for the icon glyph, so it must hold a colour string that
     * parseColor accepts before showCustomView is called with an icon.
     */
    private String iconColor; //图标颜色
    private String contentColor;//默认颜色
    private ReactApplicationContext context;
    /**
     * The HUD currently held, or null once a dismiss call or the timer has hidden it.
     */
    private C2ProgressHUD c2Hud;

    /**
     * Must be called before any show, since this context supplies the activity, assets and text
     * views for the HUD.
     */
    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    private static C2ToastManager mC2ToastManager = null;

    /**
     * Lazily creates the shared instance; each caller, including every C2ToastModule, gets the
     * same object and therefore the same HUD state.
     */
    public static C2ToastManager shareManager() {
        if (null == mC2ToastManager) {
            mC2ToastManager = new C2ToastManager();
        }
        return mC2ToastManager;
    }

    /**
     * Hides any HUD still held and cancels its timer before creating a fresh one for the current
     * activity, so a new show replaces the old toast instead of stacking on it.
     */
    private C2ProgressHUD getC2Hud(){
        if (null!=c2Hud){
            c2Hud.dismiss();
            c2Hud=null;
            removeDelayTimer();
        }
        c2Hud= C2ProgressHUD.create(context.getCurrentActivity());
        return c2Hud;
    }

    /**
     * 设置加载器样式下的颜色
     *
     * @param color 颜色值
     */
    public C2ToastManager setContentColor(String color) {
        contentColor = color;
        return this;
    }

    /**
     * 设置加载器图标颜色
     *
     * @param iconColor 颜色值
     */
    public C2ToastManager setIconColor(String iconColor) {
        this.iconColor = iconColor;
        return this;
    }

    public void showCustomView(String message, String icon,int duration, boolean maskOnTouch, Callback mCallback) {
        String defaultFontIconName="C2VectorIcons";
        // The glyph font is loaded by name through React Native's font manager from the app
        // assets; the icon string is drawn as characters in that font.
        Typeface mTypeface= ReactFontManager.getInstance().getTypeface(defaultFontIconName,Typeface.NORMAL,context.getAssets());
        C2ProgressHUD hud=getC2Hud();
        if (icon!=null){
            TextView mTextView=new TextView(context);
            mTextView.setText(icon);
            mTextView.setTextSize(30);
            mTextView.setTypeface(mTypeface);
            mTextView.setTextColor(Color.parseColor(iconColor));
            // setStyle first installs a spinner view, but setCustomView then replaces it, so only
            // the glyph appears.
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(mTextView);
        }else {
            // With no icon, a zero-size text view still replaces the default spinner, leaving just
            // the label; passing null would make setCustomView throw.
            TextView mTextView=new TextView(context);
            mTextView.setTextSize(0);
            hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setCustomView(mTextView);
        }
        // With maskOnTouch false, FLAG_NOT_TOUCH_MODAL lets touches outside the HUD reach the
        // views behind it. Cancellable lets the back key close the dialog, and in that case c2Hud
        // stays set until the timer or dismiss clears it.
        hud.setLabel(message).setMaskTouchAble(maskOnTouch).setCancellable(true);
        // The timer is posted just before show. For example, a duration of 2000 hides the HUD
        // about two seconds later, and 0 hides it on the next pass of the message loop.
        delayDismiss(duration);
        hud.show();
    }

    private void showInfoWithTitle(String message,int duration,boolean maskOnTouch, Callback mCallback) {
        String defaultFontIconName="C2VectorIcons";
        Typeface mTypeface= ReactFontManager.getInstance().getTypeface(defaultFontIconName,Typeface.NORMAL,context.getAssets());
        TextView mTextView=new TextView(context);
        mTextView.setText("\ue88f");
        mTextView.setTextSize(30);
        mTextView.setTypeface(mTypeface);
        mTextView.setTextColor(Color.parseColor("#ffffff"));
        C2ProgressHUD hud=getC2Hud();
        hud.setStyle(C2ProgressHUD.Style.SPIN_INDETERMINATE).setLabel(message).setCustomView(mTextView).setMaskTouchAble(maskOnTouch).setCancellable(true);
        delayDismiss(duration);
        hud.show();
    }

    /**
     * If no HUD is held (never shown, or already hidden by its timer), the callback gets a map
     * whose code is the cancel-error code. Otherwise the HUD is hidden, its timer cancelled and
     * the success code sent.
     */
    public void dismiss(Callback mCallback) {
        WritableMap events= Arguments.createMap();
        if (c2Hud==null){
            events.putString("code",C2EventCode.C2MobileEventCodeToastCancelError);
            mCallback.invoke(events);
        }else {
            c2Hud.dismiss();
            c2Hud = null;
            removeDelayTimer();
            events.putString("code",C2EventCode.C2MobileEventCodeToastCancelSuccess);
            mCallback.invoke(events);
        }
    }

    /**
     * Hold the single pending auto-dismiss timer so that a later show or dismiss can cancel it.
     */
    private Handler timerHandler;
    private Runnable timerRunable ;

    private void delayDismiss(int duration){
        // A no-argument Handler posts to the calling thread's looper, so the dismissal runs on the
        // thread that called show.
        timerHandler = new Handler();
        timerRunable=new Runnable() {
            @Override
            public void run() {
                // Every new HUD cancels the previous timer first, so c2Hud here is the HUD this
                // timer was posted for.
                if (null!=c2Hud) {
                    c2Hud.dismiss();
                    c2Hud=null;
                    timerHandler=null;
                    timerRunable=null;
                }
            }
        };
        timerHandler.postDelayed(timerRunable,duration);
    }
    private void removeDelayTimer(){
        // Null when no timer is pending, for example on the first show or after the timer has
        // fired.
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunable);
        }
        timerHandler=null;
        timerRunable=null;
    }
}
