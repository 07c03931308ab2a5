package com.zenbefen.android.factory.util;

import android.content.Context;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;

/**
 * Pictures of the apps module.
 */
public class MXUAppUtils {
    /** The placeholder alone when there is no picture. */
    public static void loadImage(Context context, ImageData data, ImageView view, int width, int height, int placeholder) {
        if (data == null) {
            view.setImageResource(placeholder);
            return;
        }
        // Otherwise the loader gets the url with the placeholder and the size.
        ImageLoaderUtil.loadingImg(context, view, ImageLoaderUtil.setImageLoadMap(data.url, placeholder, width, height, 0, 0), null);
    }
}
