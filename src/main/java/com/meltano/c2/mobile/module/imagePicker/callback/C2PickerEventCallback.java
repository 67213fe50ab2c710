/*
 * Callback pair through which an image item's selection or deletion is reported, each answering
 * with a Boolean.
 */
package com.meltano.c2.mobile.module.imagePicker.callback;

import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;

public interface C2PickerEventCallback {
    /**
     * 选中
     */
    public Boolean imageItemSelected(C2ImageItemBean item);

    /**
     * 删除
     */
    public Boolean imageItemDelete(C2ImageItemBean item);
}
