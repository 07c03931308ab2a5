package com.zenbefen.android.factory.login;

import android.content.Context;

/**
 * Told how a sign-in asked for through LoginUtil ended.
 */
public interface ILoginListener {
    /**
     * Called with the context of the page whose LoginUtil asked to sign in.
     */
    void onLoginSuccess(Context context);

    /** The user left the sign-in without signing in. */
    default void onLoginCancel(Context context) {
    }
}
