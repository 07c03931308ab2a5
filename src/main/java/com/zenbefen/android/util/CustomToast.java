/*
 * Every overload ends in the text form. The type-taking forms ignore SUCCESS and FAILURE, so both
 * show the same plain short toast.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts, by text or string resource.
 */
public class CustomToast {
    public static final int SUCCESS = 101;
    public static final int FAILURE = 102;

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, int resId) {
        // The context must not be null here. The string is read from it before the null check in
        // the text form runs.
        showToast(context, context.getString(resId));
    }

    public static void showToast(Context context, String text, int type) {
        showToast(context, text);
    }

    public static void showToast(Context context, int resId, int type) {
        showToast(context, resId);
    }
}
