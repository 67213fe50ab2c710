package com.meltano.c2.mobile.module.imagePicker.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缩略图加载：在后台线程解码图片，再在 UI 线程设置到视图上
 */
public class C2ImageLoadManager {

    private static final ExecutorService mExecutor = Executors.newFixedThreadPool(2);

    /**
     * Decoded thumbnails shared by every loader, keyed by path and size, up to 8 MB.
     */
    private static final LruCache<String, Bitmap> mBitmapCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * The view is tagged with the path, so a bitmap that arrives after the view was bound to
     * another path is dropped.
     *
     * @param path       图片路径
     * @param imageView  显示图片的视图
     * @param size       缩略图长边的最小像素，解码时按 2 的倍数缩小到不小于它
     * @param original   true 时按原尺寸解码，不缩小
     * @param cache      true 时先查、后存内存缓存
     * @param centerCrop true 时居中裁剪填满视图
     */
    public void setAsyncBitmapFromSD(final String path, final ImageView imageView, final int size, final boolean original, final boolean cache, boolean centerCrop) {
        imageView.setTag(path);
        if (centerCrop) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        final int decodeSize = original ? 0 : size;
        final String key = path + "@" + decodeSize;
        Bitmap cachedBitmap = cache ? mBitmapCache.get(key) : null;
        if (cachedBitmap != null) {
            imageView.setImageBitmap(cachedBitmap);
            return;
        }
        imageView.setImageDrawable(null);
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeBitmap(path, decodeSize);
                if (bitmap != null && cache) {
                    mBitmapCache.put(key, bitmap);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * A size of 0 decodes the whole image. Otherwise the sample size doubles while the long side
     * stays at or above size.
     */
    private static Bitmap decodeBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (size > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int longSide = Math.max(options.outWidth, options.outHeight);
            options.inSampleSize = 1;
            while (longSide / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(path, options);
    }
}
