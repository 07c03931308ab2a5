package com.zenbefen.android.util.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Pictures as bitmaps.
 */
public class ImageUtils {
    /** The drawable resource as a bitmap; null when it is not a picture. */
    public static Bitmap getBitMapFromResource(Context context, int resId) {
        // A vector or shape drawable is not decoded and gives null.
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
