package com.zenbefen.android.factory.list;

/**
 * Told when a video playing in place in a list has been closed.
 */
public interface OnDestoryListener {
    /**
     * Called after the player has been stopped and taken out of its container.
     */
    void destory();
}
