/*
 * Progress views whose animation speed can be scaled by a factor.
 */
package com.meltano.c2.mobile.module.toast.view;

public interface C2Indeterminate {

    void setAnimationSpeed(float scale);
}
