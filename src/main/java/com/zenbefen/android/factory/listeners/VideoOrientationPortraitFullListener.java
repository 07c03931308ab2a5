package com.zenbefen.android.factory.listeners;

/**
 * Told when a vertical video goes full screen in portrait, or leaves it.
 */
public interface VideoOrientationPortraitFullListener {
    /**
     * isFull is true on entering portrait full screen and false on leaving it.
     */
    void verticalFull(boolean isFull);
}
