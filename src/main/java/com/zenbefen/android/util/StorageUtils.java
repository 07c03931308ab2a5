package com.zenbefen.android.util;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps the files it makes (pictures taken, recordings).
 */
public class StorageUtils {

    /** The app's file folder on external storage (its internal one when there is none), ending in "/". */
    public static String getPath(Context context) {
        // null when external storage is not there; the internal folder is used then.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
