package com.zenbefen.android.factory.images;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures chosen for the post being written, as file paths in order (the picture picker
 * adds its picks, the camera its shots); the publish page empties it when it closes.
 */
public class Bimp {
    /**
     * One static list for the whole app, shared by the picker, the camera and the publish page.
     */
    public static List<String> picturePaths = new ArrayList<>();

    public static void clearContainer() {
        // Empties the same list in place, so every holder of this reference sees it empty.
        picturePaths.clear();
    }
}
