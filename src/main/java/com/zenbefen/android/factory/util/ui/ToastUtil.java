/*
 * Shows a string-resource toast through CustomToast, doing nothing when the context is null.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;

import com.zenbefen.android.util.CustomToast;

/**
 * Short toasts by string resource.
 */
public class ToastUtil {

    public static void showToast(Context context, int resId) {
        if (context != null) {
            CustomToast.showToast(context, resId);
        }
    }
}
