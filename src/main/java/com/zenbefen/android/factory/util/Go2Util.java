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
    /**
     * Prefix that getIntent puts before a class name; it ends with a dot so "Share" becomes
     * com.zenbefen.android.factory.ShareActivity.
     */
    public static final String PACKAGE = "com.zenbefen.android.factory.";

    /**
     * Keys and values are URL-encoded in UTF-8, so an '&', '=' or '?' inside them can't split the
     * link when goTo reads it back. Pairs follow the map's iteration order. Example: sign "news",
     * class "Detail", {id: "a&b"} gives "news/Detail?id=a%26b".
     */
    public static String join(String sign, String className, Map<String, String> map) {
        // A null sign or class name leaves that side empty, so a module link is "sign/".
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
            // Only an outlink with "://" goes to the system viewer; any other outlink is read as a
            // link in place of link.
            if (outlink.contains("://")) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(outlink)));
                } catch (ActivityNotFoundException e) {
                    CustomToast.showToast(context, context.getString(R.string.go_no_page));
                }
                // Return even after the toast, so a web address never reaches the class lookup.
                return;
            }
            link = outlink;
        }
        if (TextUtils.isEmpty(link)) {
            return;
        }
        // Split at the first '?' only; a '?' inside a value was encoded by join and can't appear
        // raw.
        String query = link.contains("?") ? link.substring(link.indexOf('?') + 1) : "";
        String path = link.contains("?") ? link.substring(0, link.indexOf('?')) : link;
        // Without a '/', the whole path is the sign and the class name stays empty, which opens
        // the module. Example: "news/Detail?id=7" gives sign "news", class "Detail", {id: "7"}.
        String sign = path.contains("/") ? path.substring(0, path.indexOf('/')) : path;
        String className = path.contains("/") ? path.substring(path.indexOf('/') + 1) : "";
        if (!TextUtils.isEmpty(goClass)) {
            className = goClass;
        }
        HashMap<String, String> map = new HashMap<>();
        // An empty query splits into one empty piece, which has no '=' and is skipped, as is any
        // pair without '='. A repeated key keeps its last value.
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

    /**
     * The context must be an Activity; any other context fails at the cast.
     */
    public static void startDetailActivityForResult(Context context, String sign, String className, Map<String, String> extraMap, Bundle bundle, int requestCode) {
        Intent intent = getIntent(context, sign, className, extraMap, bundle);
        if (intent != null) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /** The intent for a page, or null (after a toast) when this app doesn't hold it. */
    private static Intent getIntent(Context context, String sign, String className, Map<String, String> extraMap, Bundle bundle) {
        // Used only for an empty class name, and only when ConfigureUtils knows the module of the
        // sign.
        Class<?> target = ModuleActivity.class;
        if (!TextUtils.isEmpty(className)) {
            try {
                // The class name is given without its "Activity" suffix and without the package.
                target = Class.forName(PACKAGE + className + "Activity");
            } catch (ClassNotFoundException e) {
                CustomToast.showToast(context, context.getString(R.string.go_no_page));
                return null;
            }
        } else if (ConfigureUtils.getModuleData(sign) == null) {
            CustomToast.showToast(context, context.getString(R.string.go_no_page));
            return null;
        }
        // Extras are added in this order: the bundle first, then the map (overriding the same
        // keys), then "sign" last, which wins over any "sign" in either.
        Intent intent = new Intent(context, target);
        if (bundle != null) {
            intent.putExtras(bundle);
            // Pages that read their bundle whole find it, with the sign, under "extra".
            Bundle extra = new Bundle(bundle);
            extra.putString("sign", sign);
            intent.putExtra("extra", extra);
        }
        if (extraMap != null) {
            for (Map.Entry<String, String> e : extraMap.entrySet()) {
                intent.putExtra(e.getKey(), e.getValue());
            }
        }
        intent.putExtra("sign", sign);
        // An application or service context can't start an Activity without a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Closes the detail pages above the module screens. */
    public static void clearAllSecondActivity(Context context) {
        // Loops over a copy, so the loop doesn't rely on OPEN_ACTIVITIES staying unchanged while
        // activities finish.
        for (Activity activity : new ArrayList<>(BaseFragmentActivity.OPEN_ACTIVITIES)) {
            if (!(activity instanceof ModuleActivity)) {
                activity.finish();
            }
        }
    }

    /** Closes the module screens but the first. */
    public static void clearAllModuleActivity(Context context) {
        // The first ModuleActivity in OPEN_ACTIVITIES order stays open; other activity types are
        // left alone.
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

    /**
     * The comment pages of the larger app: write (a new comment, or a reply when the bundle has
     * "fid") or the list of a content's comments.
     */
    public static void goToComment(Context context, String sign, boolean write, Bundle bundle) {
        startDetailActivity(context, sign, write ? "CommentWrite" : "CommentList", null, bundle);
    }

    /** The share page for the content the bundle describes; callBack is told how sharing went. */
    public static void goShareActivity(Context context, String sign, Bundle bundle, ShareCallBack callBack) {
        startDetailActivity(context, sign, "Share", null, bundle);
    }

    /**
     * The camera page: what it may take (pictures up to maxPictures, a video up to videoMaxTime
     * seconds, a recording up to audioMaxTime seconds), the tab it opens on (position), and the
     * page (className) that gets the result.
     */
    public static void goCamera(Context context, String sign, int maxPictures, int videoMaxTime, int audioMaxTime,
                                boolean picture, boolean video, boolean audio, int position, boolean square,
                                String className, boolean openResult, boolean closeAfter) {
        goCamera(context, sign, maxPictures, videoMaxTime, audioMaxTime, picture, video, audio, position, square,
                className, openResult, closeAfter, false);
    }

    /** The same; returnToPage says the result page is open already and gets the result back. */
    public static void goCamera(Context context, String sign, int maxPictures, int videoMaxTime, int audioMaxTime,
                                boolean picture, boolean video, boolean audio, int position, boolean square,
                                String className, boolean openResult, boolean closeAfter, boolean returnToPage) {
        Bundle bundle = new Bundle();
        bundle.putInt("max_pictures", maxPictures);
        bundle.putInt("video_max_time", videoMaxTime);
        bundle.putInt("audio_max_time", audioMaxTime);
        bundle.putBoolean("picture", picture);
        bundle.putBoolean("video", video);
        bundle.putBoolean("audio", audio);
        bundle.putInt("position", position);
        bundle.putBoolean("square", square);
        bundle.putString("result_class", className);
        bundle.putBoolean("open_result", openResult);
        bundle.putBoolean("close_after", closeAfter);
        bundle.putBoolean("return_to_page", returnToPage);
        startDetailActivity(context, sign, "Camera", null, bundle);
    }

    /** The picture picker of the larger app; the bundle says how many may be picked. */
    public static void go2ImagesSelection(Context context, Bundle bundle) {
        // No sign: the picker isn't tied to a module.
        startDetailActivity(context, "", "ImagesSelection", null, bundle);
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
            // A malformed '%' sequence throws, and the raw text is kept. A '+' decodes to a space.
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }
}
