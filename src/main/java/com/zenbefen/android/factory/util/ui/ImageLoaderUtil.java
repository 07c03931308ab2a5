package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows a placeholder in an ImageView, then loads the picture from its url and shows it.
 */
public class ImageLoaderUtil {
    /**
     * These are the keys of the option map that setImageLoadMap fills and the map-taking
     * loadingImg reads.
     */
    public static final String IMAGE_URL = "image_url";
    public static final String PLEASE_HOLDER = "please_holder";
    public static final String ORIGINAL_WIDTH_HEIGHT = "original_width_height";
    public static final String WIDTH_HEIGHT = "width_height";
    public static final String WITH_ANIM = "with_anim";
    /** The start of a local picture file's url. */
    public static final String FILE_SCHEME = "file://";

    /**
     * loading_50 is also the fallback when the map holds no Integer placeholder.
     */
    public static final int loading_50 = R.drawable.default_logo_50;
    public static final int loading_400 = R.drawable.default_logo_400;

    /** Told when a picture has been shown. */
    public interface LoadingImageListener {
        void onLoadingComplete(Bitmap bitmap);
    }

    /**
     * Two threads serve every load in the process, so further loads wait in the pool's queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    /**
     * Sizes are kept as "width,height" text: a width of 300 and a height of 200 give "300,200",
     * and 0 stands for a size not given.
     */
    public static HashMap<String, Object> setImageLoadMap(String url, int placeholder, int width, int height, int originalWidth, int originalHeight) {
        HashMap<String, Object> map = new HashMap<>();
        map.put(IMAGE_URL, url);
        map.put(PLEASE_HOLDER, placeholder);
        map.put(WIDTH_HEIGHT, width + "," + height);
        map.put(ORIGINAL_WIDTH_HEIGHT, originalWidth + "," + originalHeight);
        return map;
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder, LoadingImageListener listener,
                                  boolean withAnim, boolean cache, int width, int height) {
        loadingImg(context, view, setImageLoadMap(url, placeholder, width, height, 0, 0), listener);
    }

    public static void loadingImg(Context context, String url, ImageView view) {
        loadingImg(context, url, view, loading_50, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder) {
        loadingImg(context, url, view, placeholder, 0, 0);
    }

    public static void loadingImg(Context context, String url, ImageView view, int width, int height) {
        loadingImg(context, url, view, loading_50, width, height);
    }

    public static void loadingImg(Context context, String url, ImageView view, int placeholder, int width, int height) {
        loadingImg(context, view, setImageLoadMap(url, placeholder, width, height, 0, 0), null);
    }

    /** A picture object of the API, by its url and its own size. */
    public static void loadingImg(Context context, ImageData data, ImageView view, int width, int height) {
        loadingImg(context, data, view, loading_50, width, height);
    }

    public static void loadingImg(Context context, ImageData data, ImageView view, int placeholder, int width, int height) {
        // A null ImageData still shows the placeholder, and its null url makes the loader stop
        // there.
        loadingImg(context, view, data == null ? setImageLoadMap(null, placeholder, width, height, 0, 0)
                : setImageLoadMap(data.getUrl(), placeholder, width, height, data.getWidth(), data.getHeight()), null);
    }

    /** A picture file on this device. */
    public static void loadingImg(Context context, File file, ImageView view, int placeholder) {
        loadingImg(context, view, setImageLoadMap(file == null ? null : FILE_SCHEME + file.getAbsolutePath(), placeholder, 0, 0, 0, 0), null);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView view) {
        loadingImgWithOutAnim(context, url, view, 0, 0);
    }

    public static void loadingImgWithOutAnim(Context context, String url, ImageView view, int width, int height) {
        HashMap<String, Object> map = setImageLoadMap(url, loading_50, width, height, 0, 0);
        map.put(WITH_ANIM, false);
        loadingImg(context, view, map, null);
    }

    public static void loadingImg(Context context, final ImageView view, Map<String, Object> map, final LoadingImageListener listener) {
        // With no view, nothing is done, not even the placeholder.
        if (view == null) {
            return;
        }
        Object placeholder = map.get(PLEASE_HOLDER);
        view.setImageResource(placeholder instanceof Integer ? (Integer) placeholder : loading_50);
        final String url = (String) map.get(IMAGE_URL);
        // The tag is set before the empty-url check, so a reused view given no url drops its old
        // url and a pending load for it is not shown.
        view.setTag(R.id.image_url, url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap;
                    if (url.startsWith(FILE_SCHEME)) {
                        bitmap = BitmapFactory.decodeFile(url.substring(FILE_SCHEME.length()));
                    } else {
                        // If the fetch fails or gives no bytes, the exception lands in the catch
                        // below and the placeholder stays.
                        byte[] bytes = HGLNet.fetch(url, null, null);
                        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    }
                    // Undecodable data leaves the placeholder, and the listener is not called.
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be changed on the main thread, so the result is posted there.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A recycled view may show another url by now.
                            if (url.equals(view.getTag(R.id.image_url))) {
                                view.setImageBitmap(bitmap);
                                if (listener != null) {
                                    // The listener hears only of pictures actually shown, and it
                                    // is called on the main thread.
                                    listener.onLoadingComplete(bitmap);
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    // the placeholder stays
                }
            }
        });
    }
}
