package com.zenbefen.android.util.rom;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.SparseArray;

/**
 * Run-time permissions: the sets a feature needs, and asking for them. A set already granted
 * calls back at once; otherwise the system is asked, and the screen's
 * onRequestPermissionsResult hands the answer to onRequestPermissionsResult here.
 */
public class PermissionUtil {

    /** Told whether every permission asked for was granted. */
    public interface IPermissionCallBack {
        void permissionsGranted();

        void permissionsDenied();
    }

    /**
     * Callbacks by request code. A second request with the same code replaces the first callback,
     * which is then never told.
     */
    private static final SparseArray<IPermissionCallBack> PENDING = new SparseArray<>();

    public static String[] getCameraPermission() {
        return new String[]{Manifest.permission.CAMERA};
    }

    public static String[] getAudioPermission() {
        return new String[]{Manifest.permission.RECORD_AUDIO};
    }

    public static String[] getCameraAudioPermission() {
        return new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    }

    /**
     * An empty list counts as granted.
     */
    public static boolean isGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode, String[] permissions, IPermissionCallBack callBack) {
        if (isGranted(activity, permissions)) {
            // Called before this method returns, when nothing needs asking.
            callBack.permissionsGranted();
            return;
        }
        PENDING.put(requestCode, callBack);
        activity.requestPermissions(permissions, requestCode);
    }

    /** The system's answer to a request made by requestPermission. */
    public static void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        IPermissionCallBack callBack = PENDING.get(requestCode);
        if (callBack == null) {
            return;
        }
        // Removed before calling back, so each request is answered at most once.
        PENDING.remove(requestCode);
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callBack.permissionsDenied();
                return;
            }
        }
        // An empty result means the request was cut short; it counts as denied.
        if (grantResults.length > 0) {
            callBack.permissionsGranted();
        } else {
            callBack.permissionsDenied();
        }
    }
}
