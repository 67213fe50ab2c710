/*
 * Shows the device's image albums as a list styled from the shared picker settings, and hands the
 * chosen album on to the image grid screen. onCreate reads the C2ImagePickerBean held by
 * C2ImagePickerManager, so that bean, and the manager's context used for the album query, must be
 * set before this screen starts. A tap writes the album's bucket id and name into that same bean,
 * then opens C2ImagePickerActivity for a result. That screen's cancel or complete code is passed
 * back to this screen's caller, and this screen then finishes too.
 */
package com.meltano.c2.mobile.module.imagePicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.module.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImagePickerBean;

import java.util.List;

public class C2ImagePickerAlbumsActivity extends Activity implements AdapterView.OnItemClickListener {

    private ListView albumsListView;
    private Button cancelButton;

    private C2ImagePickerBean mC2ImagePickerBean;
    private C2AlbumsAdapter mAlbumsAdapter;

    /**
     * Filled as a side effect of getAllAlbums and is the same list the adapter shows, so a list
     * position indexes it directly.
     */
    private List<C2ImageItemBean> albumsItems;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.c2imagepickeralbums);
        mC2ImagePickerBean = C2ImagePickerManager.sharedManager().getImagePickerBean();
        // Only the status bar colour is guarded: a tint string that Color.parseColor rejects is
        // logged and the bar keeps its default colour, while the later parseColor calls sit
        // outside this try.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.parseColor(mC2ImagePickerBean.getTintColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout C2ImagePickerAlbumsNavigationBar = (RelativeLayout) findViewById(R.id.C2ImagePickerAlbumsNavigationBar);
        C2ImagePickerAlbumsNavigationBar.setBackgroundColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getBarTintColor()));

        TextView titleTextview = (TextView) findViewById(R.id.C2ImagePickerAlbumsTitleTextView);
        titleTextview.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));

        cancelButton = (Button) findViewById(R.id.C2ImagePickerAlbumsCancelButton);
        cancelButton.setTextColor(Color.parseColor(mC2ImagePickerBean.getNavigationBarBean().getItemTintColor()));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        albumsListView = (ListView) findViewById(R.id.C2ImagePickerAlbumsListView);
        // getAllAlbums must run here, before any click can arrive, because it also stores the list
        // that onItemClick reads by position.
        mAlbumsAdapter = new C2AlbumsAdapter(this, R.layout.c2imagepickeralbumscell, getAllAlbums());
        albumsListView.setAdapter(mAlbumsAdapter);
        albumsListView.setOnItemClickListener(this);

        albumsListView.setBackgroundColor(Color.parseColor(mC2ImagePickerBean.getBackgroundColor()));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The choice travels through the shared bean rather than the intent, which carries no
        // extras, so the album id and name reach the next screen only this way.
        mC2ImagePickerBean.setAlbumsId(albumsItems.get(position).getBucketId());
        mC2ImagePickerBean.setAlbumsName(albumsItems.get(position).getBucketName());
        Intent mIntent = new Intent(getApplicationContext(), C2ImagePickerActivity.class);
        // request code for the image list screen
        startActivityForResult(mIntent, Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerOpenAlbums));
    }

    private List<C2ImageItemBean> getAllAlbums() {
        List<C2ImageItemBean> mList = C2ImagePickerManager.sharedManager().getAllAlbums();
        albumsItems = mList;
        return mList;
    }

    public void cancel() {
        // Reports cancel to the caller with no data; overridePendingTransition after finish swaps
        // the default exit animation for the modal slide-out.
        setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
        finish();
        overridePendingTransition(R.anim.modalstay, R.anim.modalout);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than cancel or complete leave this screen open on the album list so
        // another album can be picked.
        if (requestCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerOpenAlbums)) {
            // pass the image list's cancel / success result on to the caller
            if (resultCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerCancel)) {
                setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerCancel), null);
                finish();
            } else if (resultCode == Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerComplete)) {
                setResult(Integer.valueOf(C2EventCode.C2MobileEventCodeImagePickerComplete), null);
                finish();
            }
        }
    }
}
