package com.meltano.c2.mobile.module.fileManager.manager;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.Callback;

import java.io.File;
import java.net.URLConnection;

/**
 * 用系统中能查看该文件的应用打开文件
 */
public class C2OpenSource {

    /**
     * Answers once: true when a viewer was started, false when the file is missing or no app
     * opens it. The MIME type comes from the file name.
     */
    public static void openFile(Context context, File file, Callback mCallback) {
        if (!file.exists()) {
            mCallback.invoke(false);
            return;
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        mIntent.setDataAndType(Uri.fromFile(file), URLConnection.guessContentTypeFromName(file.getName()));
        // Started from the application context, which has no task of its own.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.getApplicationContext().startActivity(mIntent);
            mCallback.invoke(true);
        } catch (ActivityNotFoundException e) {
            mCallback.invoke(false);
        }
    }
}
