package com.zenbefen.android.factory.smartrefresh.listener;

/**
 * Told how far a smart recycler list's refresh header is pulled open, so that a view floating
 * over the rows (a video playing in place) can move down with them.
 */
public interface SmartRecycleMoveListener {

    /** The refresh header is open offset px (0: closed). */
    void onMoving(int offset);
}
