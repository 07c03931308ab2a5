package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * Small helpers shared by every module: sizes, texts, visibility, the handler, the local DB
 * and its url-keyed cache.
 */
public class Util {
    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept, not the Activity, so no Activity is held. Call init
        // before getContext, getFinalDb, getString(int) or isConnected; until then those fail.
        appContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return appContext;
    }

    public static FinalDb getFinalDb() {
        return FinalDb.create(appContext);
    }

    public static Handler getHandler(Context context) {
        // Each call gives a new handler on the main thread.
        return new Handler(Looper.getMainLooper());
    }

    /** dip to pixels on this screen. */
    public static int toDip(float dip) {
        // Adding 0.5 rounds positive values to the nearest pixel. Example: 3 dip at density 1.5 is
        // 4.5, which gives 5.
        return (int) (dip * Variable.DESITY + 0.5f);
    }

    public static int dip2px(float dip) {
        return toDip(dip);
    }

    /** A size given for a 320-wide design, scaled to this screen's width. */
    public static int parseSize320(int size) {
        // Integer math, multiplying before dividing to keep precision. Example: 10 on a 1080 width
        // gives 10800 / 320 = 33 (33.75 cut down).
        return size * Variable.WIDTH / 320;
    }

    public static String getString(int resId) {
        return appContext.getString(resId);
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static boolean isEmpty(String s) {
        // The text "null" in any case, with spaces around it, counts as empty too: " NULL " is
        // empty.
        return TextUtils.isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    public static boolean isNumeric(String s) {
        // An optional minus, digits and an optional decimal part: "1.", ".5", "+1" and "1e3" are
        // not numeric.
        return !TextUtils.isEmpty(s) && s.matches("-?\\d+(\\.\\d+)?");
    }

    public static void setVisibility(View view, int visibility) {
        // Sets the visibility only when it changes.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(isEmpty(text) ? "" : text);
        }
    }

    /** Shows the text, or hides the view when there is none. */
    public static void setTextView(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(isEmpty(text) ? "" : text);
        view.setVisibility(isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public static TextView getNewTextView(Context context) {
        return new TextView(context);
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /** The cached answer for a url, or null. The bean class has the fields url, data, save_time. */
    public static <T> T find(FinalDb fdb, Class<T> clazz, String url) {
        List<T> list = fdb.findAllByWhere(clazz, new String[]{"url"}, new String[]{url});
        // The first match when several rows share the url.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** Caches an answer under its url, replacing the one before. */
    public static void save(FinalDb fdb, Class<?> clazz, String data, String url) {
        try {
            // Deleted before saving, so a url keeps one row. The class needs a no-argument
            // constructor and setUrl, setData and setSave_time taking a String; a failure after
            // the delete leaves no row for the url.
            fdb.deleteByWhere(clazz, new String[]{"url"}, new String[]{url});
            Object bean = clazz.newInstance();
            clazz.getMethod("setUrl", String.class).invoke(bean, url);
            clazz.getMethod("setData", String.class).invoke(bean, data);
            // Milliseconds since the epoch, as text.
            clazz.getMethod("setSave_time", String.class).invoke(bean, String.valueOf(System.currentTimeMillis()));
            fdb.save(bean);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The picture's address asking for it at the given size; unchanged when it is empty or no size is given. */
    public static String getImageUrlByWidthHeight(String url, int width, int height) {
        if (isEmpty(url) || width <= 0 || height <= 0) {
            return url;
        }
        // Joined with '&' when the address already has a query. Example: "a.jpg?x=1" at 100 by 50
        // gives "a.jpg?x=1&width=100&height=50".
        return url + (url.contains("?") ? "&" : "?") + "width=" + width + "&height=" + height;
    }

    /** Shows an HTML text in the WebView. */
    public static void setWebViewData(WebView webView, String html) {
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    /** Shows the view, or hides it (GONE). */
    public static void setVisibility(View view, boolean visible) {
        setVisibility(view, visible ? View.VISIBLE : View.GONE);
    }
}
