package com.zenbefen.android.factory.interfaces;

/**
 * A module page that decides itself what the back key does.
 */
public interface ModuleBackEvent {
    void goBack();
}
