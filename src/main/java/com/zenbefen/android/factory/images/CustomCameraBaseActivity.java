// Stand-in for the in-app camera base (no camera device here): a plain screen whose "camera"
// hands over the picture file named by the camera.picture system property (a plain grey picture
// when none is given); what the screens do with it (saving, upload) is real.
package com.zenbefen.android.factory.images;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/**
 * Base of the screens that take pictures with their own preview (mCameraPreview): flash and
 * front/back switching, taking a picture (onPictureTaken gets its bytes) and saving one for
 * upload (onUploadResult). The camera device itself is never opened here, so mCamera stays null.
 */
public class CustomCameraBaseActivity extends BaseSimpleActivity implements Camera.PictureCallback {
    /** The system property naming the picture file that the stand-in camera takes. */
    public static final String PICTURE_PROPERTY = "camera.picture";

    protected SquareCameraPreview mCameraPreview;
    protected Camera mCamera;
    protected boolean hasStartPreview;
    /** The display's turn and the layout's turn (degrees) that a taken picture is corrected by. */
    protected int mDisplayOrientation;
    protected int mLayoutOrientation;
    protected CameraOrientationListener mOrientationListener = new CameraOrientationListener();
    protected boolean flashOn;
    protected boolean frontCamera;

    /** Told where a picture was saved; an empty path when it could not be. */
    public interface OnSaveResultListener {
        void onSaveImageResult(String saved_picture_path);
    }

    /** The device's orientation when the picture was taken: always upright here. */
    public static class CameraOrientationListener {
        public int getRememberedNormalOrientation() {
            return 0;
        }
    }

    /** Starts the preview in mCameraPreview. */
    protected void initCameraView() {
        hasStartPreview = true;
    }

    protected void stopCameraPreview() {
        hasStartPreview = false;
    }

    /** Flash on or off, in turn. */
    protected void mClickCameraFlash() {
        flashOn = !flashOn;
    }

    /** The front camera has no flash: its button hides then. */
    protected void hideFlashView(View flashView) {
        // INVISIBLE, not GONE, so the button keeps its space and the bar around it does not shift.
        flashView.setVisibility(frontCamera ? View.INVISIBLE : View.VISIBLE);
    }

    /** Front or back camera, in turn. */
    protected void mClickCameraChange() {
        frontCamera = !frontCamera;
    }

    /** Takes a picture: onPictureTaken gets its bytes soon after, on the main thread. */
    protected void mClickTakePicture() {
        // The bytes are read on the calling thread; the callback is posted even from the main
        // thread, so onPictureTaken never runs inside this method.
        final byte[] data = takePicture();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // mCamera is null here, so onPictureTaken must not rely on its camera argument.
                onPictureTaken(data, mCamera);
            }
        });
    }

    private static byte[] takePicture() {
        // When the property is unset, names no file or cannot be read, a 64x64 grey JPEG is taken
        // instead.
        String path = System.getProperty(PICTURE_PROPERTY);
        try {
            if (path != null && new File(path).isFile()) {
                return Files.readAllBytes(new File(path).toPath());
            }
        } catch (Exception e) {
            // a grey picture instead
        }
        // 64x64 at ARGB_8888 holds 16384 bytes in memory; the JPEG at quality 90 is far smaller.
        Bitmap grey = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        grey.eraseColor(Color.GRAY);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        grey.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Subclasses override this to use the bytes; here they are dropped.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
    }

    /** Saves the picture as a JPEG file of the app's folder, then tells the listener its path. */
    protected void onUploadResult(Bitmap bitmap, OnSaveResultListener listener) {
        // Starts empty, so a null bitmap and a failed write both reach the listener as an empty
        // path.
        String path = "";
        if (bitmap != null) {
            // The folder path is joined without a separator, so getPath must end with one; the
            // millisecond time gives each save its own name, as camera_<millis>.jpg.
            File file = new File(StorageUtils.getPath(mContext) + "camera_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                path = file.getAbsolutePath();
            } catch (Exception e) {
                path = "";
            }
        }
        // Called on every path, a null bitmap included, so the listener must not be null.
        listener.onSaveImageResult(path);
    }
}
