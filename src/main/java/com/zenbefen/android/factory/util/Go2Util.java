package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.ModuleActivity;
import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.util.CustomToast;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens pages. A link is "sign/ClassName?key=value&..." (join): an empty class name opens the
 * module named by sign through the launcher; a class name opens the Activity
 * com.zenbefen.android.factory.{ClassName}Activity. The link's map and the bundle go along as
 * extras. A page that this app doesn't hold gives a toast.
 */
public class Go2Util {
    public static final String PACKAGE = "com.zenbefen.android.factory.";

    public static String join(String sign, String className, Map<String, String> map) {
        StringBuilder link = new StringBuilder(sign == null ? "" : sign).append('/').append(className == null ? "" : className);
        if (map != null && !map.isEmpty()) {
            char sep = '?';
            for (Map.Entry<String, String> e : map.entrySet()) {
                link.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
                sep = '&';
            }
        }
        return link.toString();
    }

    /**
     * Opens the outlink when there is one (a web address, or a module link), else the link;
     * goClass, when given, opens that page in place of the link's class name.
     */
    public static void goTo(Context context, String link, String outlink, String goClass, Bundle bundle) {
        if (!TextUtils.isEmpty(outlink)) {
            if (outlink.contains("://")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(outlink)));
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(context, context.getString(R.string.go_no_page));
                }
                return;
            }
            link = outlink;
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        String query = link.contains("?") ? link.substring(link.indexOf('?') + 1) : "";
        String path = link.contains("?") ? link.substring(0, link.indexOf('?')) : link;
        String sign = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String className = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
        if (!TextUtils.isEmpty(goClass)) {
            className = goClass;
        }
        HashMap<String, String> map = new HashMap<>();
        for (String pair : query.split("&")) {
            if (pair.contains("=")) {
                map.put(decode(pair.substring(0, pair.indexOf('='))), decode(pair.substring(pair.indexOf('=') + 1)));
            }
        }
        startDetailActivity(context, sign, className, map, bundle);
    }

    public static void startDetailActivity(Context context, String sign, String className, Map<String, String> extraMap, Bundle bundle) {
        Intent intent = getIntent(context, sign, className, extraMap, bundle);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void startDetailActivityForResult(Context context, String sign, String className, Map<String, String> extraMap, Bundle bundle, int requestCode) {
        Intent intent = getIntent(context, sign, className, extraMap, bundle);
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /** The intent for a page, or null (after a toast) when this app doesn't hold it. */
    private static Intent getIntent(Context context, String sign, String className, Map<String, String> extraMap, Bundle bundle) {
        Class<?> target = ModuleActivity.class;
        if (!TextUtils.isEmpty(className)) {
            try {
                target = Class.forName(PACKAGE + className + "Activity");
            } catch (ClassNotFoundException e) {
                CustomToast.showToast(context, context.getString(R.string.go_no_page));
                return null;
            }
        } else if (ConfigureUtils.getModuleData(sign) == null) {
            CustomToast.showToast(context, context.getString(R.string.go_no_page));
            return null;
        }
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (extraMap != null) {
            for (Map.Entry<String, String> e : extraMap.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.putExtra("sign", sign);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Closes the detail pages above the module screens. */
    public static void clearAllSecondActivity(Context context) {
        for (Activity activity : new ArrayList<>(BaseFragmentActivity.OPEN_ACTIVITIES)) {
            if (!(activity instanceof ModuleActivity)) {
                activity.finish();
            }
        }
    }

    /** Closes the module screens but the first. */
    public static void clearAllModuleActivity(Context context) {
        boolean first = true;
        for (Activity activity : new ArrayList<>(BaseFragmentActivity.OPEN_ACTIVITIES)) {
            if (activity instanceof ModuleActivity) {
                if (!first) {
                    activity.finish();
                }
                first = false;
            }
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
