// Stand-in for the larger app's sign-in (its login pages are not part of this code): nobody is
// signed in here; the user is who Variable.SETTING_USER_ID / SETTING_USER_TOKEN say.
package com.zenbefen.android.factory.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.CustomToast;

/**
 * Sign-in for the pages: a signed-in user (a token in Variable) goes straight on; otherwise the
 * user is asked to sign in, and the request waits until a LoginEvent arrives with a user set.
 */
public class LoginUtil {
    /** The sign-in that waits for a user. */
    private static ILoginListener pendingListener;
    /**
     * These are static, so only one sign-in waits for the whole app. A later goLogin replaces it,
     * and the earlier listener is never called.
     */
    private static Context pendingContext;

    private final Context context;

    private LoginUtil(Context context) {
        this.context = context;
    }

    /**
     * Each call makes a new instance, but the waiting sign-in lives in static fields, so all
     * instances share it.
     */
    public static LoginUtil getInstance(Context context) {
        return new LoginUtil(context);
    }

    private static boolean isLogin() {
        return !TextUtils.isEmpty(Variable.SETTING_USER_TOKEN);
    }

    /** Pages listen for sign-in events through the event bus; nothing more to hold here. */
    public void register(Object page) {
    }

    public void unregister(Object page) {
    }

    public void goLogin(String sign, ILoginListener listener) {
        goLogin(sign, null, listener);
    }

    /** Runs listener now when a user is signed in; else asks to sign in and keeps it for later. */
    public void goLogin(String sign, String className, ILoginListener listener) {
        if (isLogin()) {
            if (listener != null) {
                listener.onLoginSuccess(context);
            }
            return;
        }
        pendingListener = listener;
        pendingContext = context;
        CustomToast.showToast(context, "请先登录");
    }

    /** Opens the comment writing page for a signed-in user; else asks to sign in. */
    public static void goLoginComment(Context context, String sign, Bundle bundle) {
        if (isLogin()) {
            Go2Util.goToComment(context, sign, true, bundle);
        } else {
            CustomToast.showToast(context, "请先登录");
        }
    }

    /** A sign-in ended: the waiting request goes on when a user is now signed in. */
    public void onEventMainThread(LoginEvent event) {
        // Without a user set, the request keeps waiting for a later LoginEvent.
        if (!isLogin() || pendingListener == null) {
            return;
        }
        // The fields are cleared before the call. A listener that asks to sign in again then waits
        // anew, and a repeated event does not run it twice.
        ILoginListener listener = pendingListener;
        Context target = pendingContext;
        pendingListener = null;
        pendingContext = null;
        listener.onLoginSuccess(target);
    }
}
