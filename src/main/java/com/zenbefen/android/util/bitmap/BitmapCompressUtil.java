package com.zenbefen.android.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * Pictures from the camera made fit for upload: decoded at a reduced size and turned upright.
 */
public class BitmapCompressUtil {
    /** The longest side a decoded picture keeps at most (it is halved until it fits). */
    public static final int MAX_SIDE = 1280;

    /** The picture in the bytes, sampled down so that its longest side is at most MAX_SIDE; null when unreadable. */
    public static Bitmap decodeSampledBitmapFromByte(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Only the size is read: no pixels are decoded, and this call returns null.
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        // Powers of two, since the decoder rounds inSampleSize down to one. For a 4000 px side:
        // 4000, 2000, 1000, so 4. Unreadable data leaves the size at -1, so sample stays 1 and the
        // decode below gives null.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    /** The picture turned clockwise by the degrees; the same picture when there is nothing to turn. */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        // A multiple of 360, 0 included, returns the very same object. Negative degrees turn
        // counterclockwise.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // Filtering smooths the turned pixels; the input bitmap is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
