/*
 * Grid adapter for the image picker: each cell shows a thumbnail and a tappable mask whose
 * icon-font glyph marks whether the image is selected. Selection state lives in the shared
 * C2ImagePickerManager, keyed by file URL, not in the adapter, and every getView re-reads it so
 * recycled cells match. A tap first asks the C2PickerEventCallback for permission. Only then does
 * it flip the cell's look and add or remove the item in the manager, so the callback sees the
 * count as it was before the change.
 */
package com.meltano.c2.mobile.module.imagePicker.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.module.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.module.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.meltano.c2.mobile.module.imagePicker.server.C2ImageLoadManager;
import com.facebook.react.views.text.ReactFontManager;

import java.util.List;

public class C2ImageAdapter extends BaseAdapter {

    private Context mContext;
    private List<C2ImageItemBean> imageItems;
    private LayoutInflater layoutInflater = null;
    private C2ImageLoadManager mC2ImageLoadManager;

    /**
     * Must be set through setEventCallback before any cell is tapped, since the click handler
     * calls it directly.
     */
    private C2PickerEventCallback mC2PickerEventCallback;
    public C2ImageAdapter(Context mContext, List objects) {
        this.mContext = mContext;
        mC2ImageLoadManager = new C2ImageLoadManager();
        // The list is used as given; positions index straight into it.
        imageItems = objects;
    }

    public void setEventCallback(C2PickerEventCallback callback){
        mC2PickerEventCallback = callback;
    }

    public int getCount() {
        return imageItems.size();
    }

    public Object getItem(int position){
        return imageItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.c2imagepickergriditem,null);
        }

        ImageView image = (ImageView) convertView.findViewById(R.id.C2ImagePickerItemImageView);

        final RelativeLayout maskView = (RelativeLayout) convertView.findViewById(R.id.C2ImagePickerItemMaskView);

        final TextView statusTextView = (TextView) convertView.findViewById(R.id.C2ImagePickerItemTextView);

        // Glyphs come from the C2VectorIcons font loaded through ReactFontManager from the app
        // assets; the typeface is looked up on each getView.
        String defaultFontIconName = "C2VectorIcons";
        Typeface mTypeface= ReactFontManager.getInstance().getTypeface(defaultFontIconName,Typeface.NORMAL,mContext.getAssets());
        statusTextView.setTypeface(mTypeface);
        statusTextView.setTextColor(Color.WHITE);

        // A non-null result means the manager already holds this file URL as selected.
        final C2ImageItemBean mC2ImageItemBean = C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(imageItems.get(position).getFileUrl());

        if (mC2ImageItemBean !=null){
            switchStatus(statusTextView,maskView,true);
        }else{
            switchStatus(statusTextView,maskView,false);
        }

        // A new listener is set on each getView so a recycled mask acts on its current position,
        // not the one it was first built for.
        maskView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                C2ImageItemBean mC2ImageItemBean = imageItems.get(position);


               // Checks the manager again at tap time, because the selection may have changed
               // since the cell was drawn.
               if (C2ImagePickerManager.sharedManager().checkC2ImageItemBeanCabinet(mC2ImageItemBean.getFileUrl())!=null){//提取成功则代表对象已存在,删除

                  // Removal happens only when the callback returns true, and the manager is
                  // updated after it, so the callback still counts this item.
                  if (mC2PickerEventCallback.imageItemDelete(mC2ImageItemBean)){
                      //更改状态
                      switchStatus(statusTextView,maskView,false);
                      //管理着中舍弃
                      C2ImagePickerManager.sharedManager().removeC2ImageItemBeanCabinet(mC2ImageItemBean.getFileUrl());
                  }

              }else {
                   // A false return, as when the selection limit is reached, leaves both the cell
                   // and the manager unchanged.
                   if (mC2PickerEventCallback.imageItemSelected(mC2ImageItemBean)){
                       //更改状态
                       switchStatus(statusTextView,maskView,true);
                       //管理着中存储
                       C2ImagePickerManager.sharedManager().addC2ImageItemBeanCabinet(mC2ImageItemBean.getFileUrl(),mC2ImageItemBean);

                   }
               }

            }
        });

        // Loads the thumbnail on every getView so recycled cells show their new image.
        mC2ImageLoadManager.setAsyncBitmapFromSD(imageItems.get(position).getFileUrl(),image,400,false,true,true);

        return convertView;
    }

    /**
     * Sets the glyph, its color and the mask background for the selected (true) or unselected
     * (false) state.
     */
    private void switchStatus(TextView mButton, RelativeLayout maskView, Boolean status){
        if (status){//已经选中
            mButton.setText("\ue834");
            mButton.setTextColor(Color.parseColor("#00FF00"));
            // A partly transparent black overlay dims a selected thumbnail.
            maskView.setBackgroundColor(Color.parseColor("#BD000000"));
        }else {//未选中
            mButton.setText("\ue835");
            mButton.setTextColor(Color.parseColor("#ffffff"));
            maskView.setBackgroundColor(Color.TRANSPARENT);
            // setBackgroundResource replaces the transparent color just set, so an unselected cell
            // ends with the gradient drawable.
            maskView.setBackgroundResource(R.drawable.c2imagepicker_gradientmask);
        }
    }
}
