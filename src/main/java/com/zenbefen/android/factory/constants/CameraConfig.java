package com.zenbefen.android.factory.constants;

import java.util.ArrayList;
import java.util.List;

/**
 * What the camera pages hand to the page that opened them (a publish page reads it on start
 * and on a new intent, then empties it), and the keys of the picture picker's bundle.
 */
public class CameraConfig {
    /** The bundle key: the picker was opened by a publish page (its picks go to Bimp.picturePaths). */
    public static final String camera_is_from_groupbuy = "camera_is_from_groupbuy";
    /** The bundle key: how many pictures may be picked. */
    public static final String camera_image_max_num = "camera_image_max_num";

    /**
     * Static and shared between pages: a reader empties it with cleanContainer after use, or the
     * next page that reads it gets the same media again.
     */
    public static String video_url = "";
    public static String audio_url = "";
    public static List<String> allPictures = new ArrayList<>();

    /** Empties what the camera handed over. */
    public static void cleanContainer() {
        video_url = "";
        audio_url = "";
        // A new list, not clear(), so a list that a reader still holds keeps its items.
        allPictures = new ArrayList<>();
    }
}
