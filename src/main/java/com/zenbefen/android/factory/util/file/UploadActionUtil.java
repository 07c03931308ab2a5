package com.zenbefen.android.factory.util.file;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.util.StorageUtils;

import java.io.File;

/**
 * Gets pictures and videos for a post from the device: builds the device's camera or gallery
 * request for the page to start (OnUploadActionListener), then reads what came back
 * (onUploadResult) and hands over the file's path with a small picture of it.
 */
public class UploadActionUtil {
    /** A picture taken with the device's camera. */
    public static final int REQUEST_CAMERA = 0x1101;
    /** A video picked from the device's gallery. */
    public static final int REQUEST_VIDEO = 0x1102;

    /** Starts the request: the page calls startActivityForResult(intent, requestCode). */
    public interface OnUploadActionListener {
        /**
         * @param tempPath where the camera writes the picture (null for a pick)
         * @param save     whether the picture is to be kept in the gallery too
         */
        void onUploadAction(String tempPath, Intent intent, int requestCode, Boolean save);
    }

    /** Chosen to take a video with the app's own camera page. */
    public interface VideoUploadListener {
        void videoUpload();
    }

    /** What came back from the device. */
    public interface OnSaveResultListener {
        /** A picture: isFromSelect true when the gallery picker gave it (it fills Bimp.picturePaths itself). */
        void onSaveImageResult(String imgPath, Bitmap thumbnail, Boolean isFromSelect);

        /** A video: its file and first frame; isVideo tells it from a recording. */
        void onSaveVideoResult(String videoPath, Bitmap thumbnail, Boolean isVideo);

        /** A sound recording (from the recorder pages of the larger app). */
        void onSaveRecordResult(String audioPath, Bitmap bitmap);
    }

    private final Context context;
    /**
     * Set by onUploadImageAction and read back by onUploadResult, so the same instance must get
     * the result; a new instance holds null and drops the picture.
     */
    private String tempPath;

    public UploadActionUtil(Context context) {
        this.context = context;
    }

    /** The device's camera, writing its picture to a new file in the app's folder. */
    public void onUploadImageAction(OnUploadActionListener listener, boolean save) {
        // The time in milliseconds gives each shot its own file name.
        tempPath = StorageUtils.getPath(context) + "IMG_" + System.currentTimeMillis() + ".jpg";
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(tempPath)));
        listener.onUploadAction(tempPath, intent, REQUEST_CAMERA, save);
    }

    /** Asks where the video comes from: the app's camera page (videoListener) or the device's gallery. */
    public void onUploadVideoAction(final OnUploadActionListener listener, final VideoUploadListener videoListener) {
        String[] items = {context.getString(R.string.contribute_video_take), context.getString(R.string.contribute_video_pick)};
        MMAlert.showAlert(context, null, items, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int which) {
                // 0 is the first item, "take"; any other choice opens the device's gallery.
                if (which == 0) {
                    videoListener.videoUpload();
                } else {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("video/*");
                    listener.onUploadAction(null, intent, REQUEST_VIDEO, false);
                }
            }
        });
    }

    /** Reads a result of the requests above; other request codes are not this class's. */
    public void onUploadResult(int requestCode, int resultCode, Intent data, OnSaveResultListener listener) {
        // resultCode is not read: the picture is handed over only when its file exists.
        if (requestCode == REQUEST_CAMERA) {
            if (tempPath != null && new File(tempPath).isFile()) {
                // false: this picture came from the camera, not the gallery picker.
                listener.onSaveImageResult(tempPath, thumbnail(tempPath), false);
            }
        } else if (requestCode == REQUEST_VIDEO) {
            String path = data == null ? null : getPath(data.getData());
            if (path != null && new File(path).isFile()) {
                // A frame that cannot be read gives a null thumbnail; the video is still handed
                // over.
                Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
                listener.onSaveVideoResult(path, frame, true);
            }
        }
    }

    /** A picture file at about 200 px. */
    private static Bitmap thumbnail(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the picture's size, without pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The longest side divided by 200. For example, 4000 x 3000 gives 20, which the decoder
        // rounds down to 16, about 250 x 188. Pictures under 400 px give 1, that is full size. An
        // unreadable file reports -1 and also gives 1.
        options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 200);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The file of a picked item: a file address, or the media store's record of it. */
    private String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file address already holds the path.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Other addresses are looked up in the media store's DATA column; no row gives null.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally, so the cursor is released even when reading throws.
            cursor.close();
        }
    }
}
