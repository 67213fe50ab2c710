/*
 * Holds the picker's shared state in one lazily created instance and reads albums and images from
 * the device's MediaStore. Screens reach it through sharedManager; setContext must be called
 * before either query, since both take the content resolver from that context, and
 * setImagePickerBean must run before the album screen reads the settings. Selected images live in
 * a keyed map that callers add to and remove from, and getC2ImageItemBeanCabinet turns that map
 * into a React Native array for the JavaScript side.
 */
package com.meltano.c2.mobile.module.imagePicker.manager;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.meltano.c2.mobile.module.imagePicker.model.C2ImageItemBean;
import com.meltano.c2.mobile.module.imagePicker.model.C2ImagePickerBean;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.annotation.Nullable;

public class C2ImagePickerManager {

    @Nullable
    private static C2ImagePickerManager mC2ImagePickerManager;
    private C2ImagePickerBean mC2ImagePickerBean;
    private Context mContext;
    /**
     * Current selection keyed by a caller-chosen string; putting an existing key again replaces
     * the earlier item, so the count stays one per key.
     */
    private HashMap<String, C2ImageItemBean> C2ImageItemBeanCabinet = new HashMap<>();

    /**
     * The provider wraps the selection in parentheses, so this text closes that bracket early and
     * the clause becomes (1==1) GROUP BY (bucket_id), giving one row per album instead of one per
     * image.
     */
    final String WHERE_BUCKET = "1==1"+")"+" GROUP BY"+" (bucket_id";
    /**
     * Newest first by capture time; both queries use it.
     */
    final String ORDER_BUCKET = MediaStore.Images.Media.DATE_TAKEN + " desc";
    /**
     * Column order matters: getAllAlbums reads these by index 0 to 2.
     */
    final String[] STORE_BUCKET = new String[] {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
    /**
     * Read by index 0 to 7 in queryAllImageByAlbumId, so adding a column means keeping those
     * indexes in step with this order.
     */
    final String[] STORE_IMAGE = new String[] {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT
    };

    public C2ImagePickerManager() {

    }

    /**
     * Creates the instance on the first call and returns that same one afterwards, so context,
     * settings and selection persist between screens.
     */
    public static C2ImagePickerManager sharedManager() {
        if (mC2ImagePickerManager == null) {
            mC2ImagePickerManager = new C2ImagePickerManager();
        }
        return mC2ImagePickerManager;
    }

    /**
     * Returns this so calls can chain, for example sharedManager().setContext(ctx).getAllAlbums().
     */
    public C2ImagePickerManager setContext(Context mContext) {
        this.mContext = mContext;
        return this;
    }

    public C2ImagePickerBean getImagePickerBean() {
        return mC2ImagePickerBean;
    }

    public void setImagePickerBean(C2ImagePickerBean c2ImagePickerBean) {
        mC2ImagePickerBean = c2ImagePickerBean;
    }

    public void addC2ImageItemBeanCabinet(String key, C2ImageItemBean c2ImageItemBean) {
        C2ImageItemBeanCabinet.put(key, c2ImageItemBean);
    }

    public C2ImageItemBean checkC2ImageItemBeanCabinet(String key) {
        return C2ImageItemBeanCabinet.get(key);
    }

    public void removeC2ImageItemBeanCabinet(String key) {
        C2ImageItemBeanCabinet.remove(key);
    }

    public void removeAllC2ImageItemBeanCabinet() {
        // Swaps in a new empty map rather than clearing the old one; getSelectedSize returns 0
        // afterwards.
        C2ImageItemBeanCabinet = new HashMap<>();
    }

    public int getSelectedSize() {
        return C2ImageItemBeanCabinet.size();
    }

    /**
     * Order follows HashMap key iteration, not the order in which images were picked; an empty
     * selection yields an empty array.
     */
    public WritableArray getC2ImageItemBeanCabinet() {
        WritableArray resultArray = Arguments.createArray();
        Iterator<String> C2ImageItemBeanCabinetKeys = C2ImageItemBeanCabinet.keySet().iterator();
        while (C2ImageItemBeanCabinetKeys.hasNext()) {
            String C2ImageItemBeanCabinetKey = C2ImageItemBeanCabinetKeys.next();
            resultArray.pushMap(C2ImageItemBeanCabinet.get(C2ImageItemBeanCabinetKey).getWritableMap());
        }
        return resultArray;
    }

    public List<C2ImageItemBean> getAllAlbums() {
        List<C2ImageItemBean> mList = new ArrayList<>();
        C2ImageItemBean mC2AlbumsItem;
        Cursor cursor = MediaStore.Images.Media.query(
                mContext.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_BUCKET,
                WHERE_BUCKET,
                ORDER_BUCKET
        );
        // Each grouped row becomes one album item; fileUrl holds an image path from that bucket,
        // while width, height and size stay unset.
        while (cursor.moveToNext()) {
            mC2AlbumsItem = new C2ImageItemBean();
            mC2AlbumsItem.setBucketId(cursor.getString(0));
            mC2AlbumsItem.setBucketName(cursor.getString(1));
            mC2AlbumsItem.setFileUrl(cursor.getString(2));
            mList.add(mC2AlbumsItem);
        }
        cursor.close();
        return mList;
    }

    /**
     * The id is bound to the ? placeholder as a value; String.valueOf turns a null id into the
     * text "null", which is then compared as that literal string.
     */
    public List<C2ImageItemBean> queryAllImageByAlbumId(String albumId) {
        List<C2ImageItemBean> mList = new ArrayList<>();
        C2ImageItemBean mC2ImageItemBean;
        //遍历数据库
        Cursor cursor = MediaStore.Images.Media.query(
                mContext.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                STORE_IMAGE,
                MediaStore.Images.Media.BUCKET_ID + "=?",
                new String[] { String.valueOf(albumId) },
                ORDER_BUCKET
        );
        while (cursor.moveToNext()) {
            mC2ImageItemBean = new C2ImageItemBean();
            mC2ImageItemBean.setBucketId(cursor.getString(0));
            mC2ImageItemBean.setBucketName(cursor.getString(1));
            mC2ImageItemBean.setFileName(cursor.getString(2));
            mC2ImageItemBean.setFileUrl(cursor.getString(3));
            mC2ImageItemBean.setMimeType(cursor.getString(4));
            // Size, width and height come back as ints from the SIZE, WIDTH and HEIGHT columns.
            mC2ImageItemBean.setFileSize(cursor.getInt(5));
            mC2ImageItemBean.setWidth(cursor.getInt(6));
            mC2ImageItemBean.setHeight(cursor.getInt(7));
            mList.add(mC2ImageItemBean);
        }
        cursor.close();
        return mList;
    }

}
