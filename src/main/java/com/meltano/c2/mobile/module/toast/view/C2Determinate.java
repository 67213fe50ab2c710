/*
 * Progress views that take a maximum and a current value.
 */
package com.meltano.c2.mobile.module.toast.view;

public interface C2Determinate {

    void setMax(int max);

    void setProgress(int progress);


}
