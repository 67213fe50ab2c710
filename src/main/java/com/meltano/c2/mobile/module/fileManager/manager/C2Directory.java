package com.meltano.c2.mobile.module.fileManager.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取主目录
 */
public class C2Directory {
	//文档目录
	public static final String C2DIRECTORY_DOCUMENT = "C2MobileDirDocument";
	//缓存目录
	public static final String C2DIRECTORY_CACHE =  "C2MobileDirCache";
	/**
	 * 文本目录
	 * @param context
	 */
//	Context.getFilesDir()
//	路径：/data/data/<包名>/files/
//	上下文的 getFilesDir 方法用于将创建的内部文件存放到该目录下，该目录适用于存储随应用程序生命 周期始终存在且不能被删除的文件，有点类似于 iOS 中的 Documents 目录。
	public static File getSandboxBaseDocumentDir(Context context) {
		return new File(context.getFilesDir(), "");
	}

	/**
	 * 缓存目录
	 * @param context
	 */
	public static File getSandboxBaseCacheDir(Context context) {
		// The external cache, or the internal one when shared storage is unavailable.
		return getBaseCacheDir(context, "");
	}

	/**
	 * 获取拓展名目录
	 * @param context
	 * @return
	 */
	public static File getBaseFileDir(Context context, String environmentDir) {
//		Context.getExternalFilesDir(String type)
//		路径：/sdcard/Android/data/<package-name>/files/
//		上下文的 getExternalFilesDir 方法用于将创建的外部文件存放到该方法指定的目录下，
//		当应用程序被卸载的时候该目录下的文件也会被全部删除。
		return new File(context.getExternalFilesDir(environmentDir), "");
	}
	
	
//	Context.getExternalCacheDir()
//	路径：/sdcard/Android/data/<package-name>/cache/
//	上下文的 getExternalCacheDir 方法用于将创建的缓存文件存放到该目录下，
//	当应用程序被卸载的时候该目录下的文件也会被全部删除。
	public static File getBaseCacheDir(Context context,String appendPath) {
		// getExternalCacheDir returns null when shared storage is unavailable; the internal cache
		// serves then. appendPath is joined under it, so "imageTemp" gives .../cache/imageTemp.
		File cacheDir = context.getExternalCacheDir();
		return new File((cacheDir != null ? cacheDir : context.getCacheDir()).getPath(), appendPath);
	}

	/**
	 * 下载目录（位于缓存目录下）
	 * @param context
	 * @return
	 */
	public static File getDownloadDir(Context context){
		File mFile = C2Directory.getBaseCacheDir(context, "download/");
		if(!mFile.exists())
		{
			// mkdir creates only the last level, and its result is not checked.
			mFile.mkdir();
		}
		return mFile;
	}

	/**
	* Get document folder directory
	* @param context
	* @param name The name of the file you want to create when creating
	*/
	public static File getDocumentDirWithFile(Context context, String name){
		if (name == null){
			throw new NullPointerException("name == null");
		}
		return resolveInDir(getBaseFileDir(context,Environment.DIRECTORY_DOCUMENTS), name);
	}

	/**
	 * Rejects any name whose canonical path leaves dir. With dir /x/docs, "../a" resolves to /x/a
	 * and throws. The appended separator stops /x/docs2/a from passing, and an empty name, which
	 * resolves to dir itself, is rejected too. Canonicalisation failures become the same
	 * IllegalArgumentException.
	 */
	private static File resolveInDir(File dir, String name) {
		File file = new File(dir, name);
		try {
			String base = dir.getCanonicalPath();
			String target = file.getCanonicalPath();
			if (!target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
				throw new IllegalArgumentException("Invalid file name: " + name);
			}
		} catch (IOException e) {
			throw new IllegalArgumentException("Invalid file name: " + name, e);
		}
		return file;
	}

	/**
	 *
	 * @param context
	 * @param name
	 * @return
	 */
	public static File getDownloadDirWithFile(Context context, String name){
		if (name == null) {
			throw new NullPointerException("name == null");
		}
		File mFile = C2Directory.getDownloadDir(context);
		return resolveInDir(mFile, name);
	}




    //获取临时缓存目录
    public static File getImageTempDirWithFile(Context context, String name){
        File mFile = C2Directory.getBaseCacheDir(context, "imageTemp");
        if(!mFile.exists())
        {
            mFile.mkdir();
        }
        return resolveInDir(mFile, name);
    }


	/**
	 * 获取一个文件输出流(下载)
	 * 
	 * @return
	 * @throws FileNotFoundException
	 */
	public static FileOutputStream getDownloadOutputStream(Context context, String fileName)
			throws FileNotFoundException {
		// The file goes into the download directory, as getDownloadDirWithFile gives it.
		return new FileOutputStream(getDownloadDirWithFile(context, fileName));
	}

	/**
	 * The size comes from available(), which for a local file stream is the remaining byte count.
	 * A missing file is created empty and 0 is returned.
	 */
	public static long getFileSize(File file) throws IOException {
		long size = 0;
		if (file.exists()) {
			FileInputStream fis = new FileInputStream(file);
			try {
				size = fis.available();
			} finally {
				fis.close();
			}
		} else {
			file.createNewFile();
			Log.e("获取文件大小", "文件不存在!");
		}
		return size;
	}
}
