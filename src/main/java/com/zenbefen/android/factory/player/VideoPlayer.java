// Stand-in: the real player SDK can't run here; the player made is the plain VideoPlayerBase view.
package com.zenbefen.android.factory.player;

import android.content.Context;

/**
 * Makes the app's video player view.
 */
public class VideoPlayer {

    /**
     * Makes a new view on each call; the caller adds it to a layout.
     */
    public static VideoPlayerBase createVideoPlayer(Context context) {
        return new VideoPlayerBase(context);
    }
}
