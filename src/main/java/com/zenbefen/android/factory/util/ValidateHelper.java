package com.zenbefen.android.factory.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.util.CustomToast;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Checks an API answer before it is parsed. An answer is valid when it has content and is not
 * the API's error object {"ErrorCode":..,"ErrorText":..}; an error's text can be shown as a toast.
 */
public class ValidateHelper {
    public static final String ERROR_CODE = "ErrorCode";
    public static final String ERROR_TEXT = "ErrorText";

    /** A JSON answer (object or array) that is not an error; an error's text is shown. */
    public static boolean isValidData(Context context, String data) {
        return isValidData(context, data, true);
    }

    /** A JSON answer (object or array) that is not an error; showError says whether an error's text is shown. */
    public static boolean isValidData(Context context, String data, boolean showError) {
        // Empty and error answers are turned away, and an error's text toasted, before any JSON is
        // parsed.
        if (!isHogeValidData(context, data, showError)) {
            return false;
        }
        // Trimmed so that whitespace before "[" still sends the answer to the array parser.
        String text = data.trim();
        try {
            if (text.startsWith("[")) {
                new JSONArray(text);
            } else {
                new JSONObject(text);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** An answer with content that is not an error object; an error's text is shown. */
    public static boolean isHogeValidData(Context context, String data) {
        return isHogeValidData(context, data, true);
    }

    /** An answer with content that is not an error object; showError says whether an error's text is shown. */
    public static boolean isHogeValidData(Context context, String data, boolean showError) {
        if (Util.isEmpty(data)) {
            return false;
        }
        String error = getErrorText(data);
        // null means "not an error object". "" means an error without text, which fails without a
        // toast.
        if (error == null) {
            return true;
        }
        if (showError && !TextUtils.isEmpty(error)) {
            CustomToast.showToast(context, error, CustomToast.FAILURE);
        }
        return false;
    }

    /**
     * Tells of a failed request: the error object's text when the failure carries one, else that
     * the network is off when it is.
     */
    public static void showFailureError(Activity activity, String error) {
        if (activity == null) {
            return;
        }
        // An answer that is not an error object also gives null, so only the connection check is
        // left.
        String text = Util.isEmpty(error) ? null : getErrorText(error);
        if (!TextUtils.isEmpty(text)) {
            CustomToast.showToast(activity, text, CustomToast.FAILURE);
        } else if (!Util.isConnected()) {
            CustomToast.showToast(activity, "网络连接失败，请检查网络", CustomToast.FAILURE);
        }
    }

    /**
     * null when the answer is not an error object; else its ErrorText, or its ErrorCode when the
     * text is empty or "null" ("" when neither has a value). An array's first element counts.
     */
    private static String getErrorText(String data) {
        // A cheap text test: an answer that names neither key is never parsed here.
        if (!data.contains(ERROR_CODE) && !data.contains(ERROR_TEXT)) {
            return null;
        }
        try {
            String text = data.trim();
            JSONObject answer = text.startsWith("[") ? new JSONArray(text).optJSONObject(0) : new JSONObject(text);
            // The key names may turn up only inside some field's text, so the parsed object itself
            // must hold one of them.
            if (answer == null || (!answer.has(ERROR_CODE) && !answer.has(ERROR_TEXT))) {
                return null;
            }
            String message = answer.optString(ERROR_TEXT);
            if (Util.isEmpty(message)) {
                message = answer.optString(ERROR_CODE);
            }
            return Util.isEmpty(message) ? "" : message;
        } catch (Exception e) {
            return null;
        }
    }
}
