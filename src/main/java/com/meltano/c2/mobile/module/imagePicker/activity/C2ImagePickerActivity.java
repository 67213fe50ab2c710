/*
 * Full-screen grid where the user picks images from one album, styled and filtered by the
 * C2ImagePickerBean held in the shared C2ImagePickerManager. onCreate applies the bean's colors
 * and loads the album's images through the manager. It hands them to a C2ImageAdapter, which
 * reports taps back to this activity as its C2PickerEventCallback. The activity enforces the
 * maximum count and keeps the selected/max counter current, while the selection itself stays in
 * the manager. Back, cancel and confirm each finish with a different result code and no data
 * Intent.
 */
package com.meltano.c2.mobile.module.imagePicker.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.module.imagePicker.callback.C2PickerEventCallback;
import com.meltano.c2.mobile.module.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImagePickerBean;

import java.util.ArrayList;
import java.util.List;

public class C2ImagePickerActivity extends Activity implements C2PickerEventCallback {

    private GridView mGridView;
    /**
     * Replaced in onCreate by the manager's query result before the adapter is built.
     */
    private List<C2ImageItemBean> imageItemsList = new ArrayList<C2ImageItemBean>();

    private C2ImagePickerBean mC2ImagePickerBean;

    private C2ImageAdapter mImageAdapter;

    /**
     * Upper limit on selections, read from the bean's picMax; imageItemSelected refuses taps once
     * the manager holds this many.
     */
    private int MaxPicNum = 1;
    private int MinPicNum = 1;

    private TextView preCountTextView;

    private Button confirmButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.c2imagepickergrid);

        // The bean must already be set in the manager when this activity starts; every color and
        // the album id below come from it.
        mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();

        MaxPicNum = mC2ImagePickerBean.getPicMax();

        MinPicNum = mC2ImagePickerBean.getPicMax();


        // Only the status-bar color is guarded: a bad tint string here is logged and skipped,
        // while the other Color.parseColor calls below throw IllegalArgumentException out of
        // onCreate.
        try{
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.setStatusBarColor(Color.parseColor(mC2ImagePickerBean.getTintColor()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //初始化导航栏
        RelativeLayout C2ImagePickerGridNavigationBar = (RelativeLayout) findViewById(R.id.C2ImagePickerGridNavigationBar);
        C2ImagePickerGridNavigationBar.setBackgroundColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor()));

        Button backButton = (Button)findViewById(R.id.C2ImagePickerGridBackButton);
        backButton.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        TextView titleTextView = (TextView)findViewById(R.id.C2ImagePickerGridTitleTextView);
        titleTextView.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));
        titleTextView.setText(mC2ImagePickerBean.getAlbumsName());

        Button cancelButton = (Button)findViewById(R.id.C2ImagePickerGridCancelButton);
        cancelButton.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        //初始化列表-查询条件从bean对象中获取
        imageItemsList =   C2ImagePickerManager.sharedManager().queryAllImageByAlbumId(mC2ImagePickerBean.getAlbumsId());


        // The adapter gets the list the manager returned and this activity as its callback, so
        // grid taps call imageItemSelected and imageItemDelete here.
        mGridView = (GridView) findViewById(R.id.C2ImagePickerGridGridView);
        mImageAdapter = new C2ImageAdapter(this,imageItemsList);
        mImageAdapter.setEventCallback(this);
        mGridView.setAdapter(mImageAdapter);
        mGridView.setBackgroundColor(Color.parseColor(mC2ImagePickerBean.getBackgroundColor()));
        //初始化工具栏
        RelativeLayout C2ImagePickerGridToolBar = (RelativeLayout)findViewById(R.id.C2ImagePickerGridToolBar);
        C2ImagePickerGridToolBar.setBackgroundColor(Color.parseColor(mC2ImagePickerBean.getTintColor()));

        Button preViewTextview = (Button)findViewById(R.id.C2ImagePickerGridPreButton);
        preViewTextview.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));

        // The counter starts from the manager's current count, which need not be zero when the
        // activity opens.
        int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
        preCountTextView = (TextView)findViewById(R.id.C2ImagePickerGridPreCountTextView);
        preCountTextView.setText(selectedSize + "/"+MaxPicNum);
        preCountTextView.setTextColor(Color.parseColor(mC2ImagePickerBean.getMainColor()));

        confirmButton = (Button)findViewById(R.id.C2ImagePickerGridCommitButton);
        confirmButton.setTextColor(Color.parseColor(mC2ImagePickerBean.getMainColor()));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });



    }

    private void back(){
        // Each exit parses a C2EventCode string with Integer.valueOf to use as the result code, so
        // those codes must be numeric strings.
        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerBack), null);
        finish();
    }

    private void cancel(){
        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
        finish();
    }


    private void  confirm(){

        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
        finish();
    }

    /**
     * Refuses the tap once the manager already holds MaxPicNum items. Otherwise the counter shows
     * the count after the add the adapter makes next: with MaxPicNum 3 and 2 selected it shows
     * "3/3" and returns true; another tap then finds 3 and returns false, leaving the counter as
     * it is.
     */
    @Override
    public Boolean imageItemSelected(C2ImageItemBean image) {

        Boolean result;
        int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
        if (selectedSize>=MaxPicNum){
            result = false;
        }else {
            result = true;
            preCountTextView.setText((selectedSize+1) + "/"+MaxPicNum);
        }

        return result;
    }

    /**
     * Always allows removal. The adapter removes the item from the manager only after this
     * returns, so the count read here still includes it: 2 selected with MaxPicNum 3 shows "1/3".
     */
    @Override
    public Boolean imageItemDelete(C2ImageItemBean image) {
        int selectedSize = C2ImagePickerManager.sharedManager().getSelectedSize();
        preCountTextView.setText((selectedSize-1) + "/"+MaxPicNum);

        return true;
    }
}
