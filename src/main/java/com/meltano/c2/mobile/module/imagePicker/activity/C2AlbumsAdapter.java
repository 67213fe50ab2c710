/*
 * List adapter that shows one row per album, with a thumbnail loaded from the album item's file
 * URL and the album's bucket name. Rows are recycled through a ViewHolder kept in the view's tag,
 * so inflation and view lookups happen only when a row is first created.
 */
package com.meltano.c2.mobile.module.imagePicker.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.meltano.c2.mobile.module.imagePicker.server.C2ImageLoadManager;

import java.util.List;

public class C2AlbumsAdapter extends ArrayAdapter{
    private LayoutInflater layoutInflater = null;
    private List<C2ImageItemBean> albumsItems;
    /**
     * One loader per adapter; every row's thumbnail request goes through it.
     */
    private C2ImageLoadManager mC2ImageLoadManager = new C2ImageLoadManager();

    public C2AlbumsAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        layoutInflater = LayoutInflater.from(context);
        // Keeps a reference to the caller's list, and getCount and getItem read from it directly.
        albumsItems = objects;
    }

    public int getCount() {
        return albumsItems.size();
    }

    public Object getItem(int position){
        return albumsItems.get(position);
    }

    /**
     * Row ids are positions, so they are not stable when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled convertView already carries its holder in its tag.
        if (convertView == null) {

            convertView = layoutInflater.inflate(R.layout.c2imagepickeralbumscell, null);

            holder = new ViewHolder();

            /* 取得相片列表项目图像Layout控件及文字 */
            holder.thumbnailImageView = (ImageView) convertView.findViewById(R.id.albumsImageView);
            holder.titleTextView = (TextView) convertView.findViewById(R.id.albumsTitleTextView);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }  //if-else


        // The thumbnail is set on every call, recycled or not, so a reused row shows the image for
        // its new position.
        mC2ImageLoadManager.setAsyncBitmapFromSD(albumsItems.get(position).getFileUrl(),holder.thumbnailImageView,300,false,true,true);

        /* 显示相册名称 */

        holder.titleTextView.setText(albumsItems.get(position).getBucketName());


        return convertView;
    }

    /**
     * Holds a row's two child views between recycles.
     */
    private static class ViewHolder {
        private ImageView thumbnailImageView;
        private TextView titleTextView;
    }
}
