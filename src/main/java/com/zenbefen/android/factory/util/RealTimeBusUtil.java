package com.zenbefen.android.factory.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

/**
 * Handing a walk of a transfer plan to a map app on the device: whether Baidu Map or Amap
 * (Gaode) is installed, the point in Amap's coordinates, and Amap's navigation.
 */
public class RealTimeBusUtil {
    private static final String BAIDU_MAP = "com.baidu.BaiduMap";
    private static final String GAODE_MAP = "com.autonavi.minimap";

    public static boolean isInstallBaiduMap() {
        return isInstalled(BAIDU_MAP);
    }

    public static boolean isInstallGaoDeMap() {
        return isInstalled(GAODE_MAP);
    }

    /**
     * Needs Util.init to have run; getPackageInfo throws NameNotFoundException for a package that
     * isn't installed.
     */
    private static boolean isInstalled(String packageName) {
        try {
            Util.getContext().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** A point on the Baidu map (BD-09) in the coordinates of Amap (GCJ-02). */
    public static LatLng bd2gcj(LatLng bd) {
        double xPi = Math.PI * 3000.0 / 180.0;
        double x = bd.longitude - 0.0065;
        double y = bd.latitude - 0.006;
        double radius = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        // LatLng takes latitude first, so the sine gives the latitude and the cosine the
        // longitude.
        return new LatLng(radius * Math.sin(theta), radius * Math.cos(theta));
    }

    /**
     * Opens Amap's navigation to the point (GCJ-02): sourceApplication names this app, dev says
     * whether the point needs shifting ("0": no) and style is Amap's route preference.
     */
    public static void goToNaviActivity(Context context, String sourceApplication, String poiname, String lat,
            String lon, String dev, String style) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("androidamap://navi?sourceApplication="
                + sourceApplication + "&poiname=" + poiname + "&lat=" + lat + "&lon=" + lon + "&dev=" + dev
                + "&style=" + style));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // Restricted to Amap: when it isn't installed, startActivity throws
        // ActivityNotFoundException, so check isInstallGaoDeMap first.
        intent.setPackage(GAODE_MAP);
        context.startActivity(intent);
    }
}
