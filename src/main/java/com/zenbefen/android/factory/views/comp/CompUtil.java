package com.zenbefen.android.factory.views.comp;

import android.content.Context;

import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;

import java.util.Map;

/**
 * Creates the shared components (comp) that modules put on their screens.
 */
public class CompUtil {

    /** The image slider header of a module, set up from the module's attrs/CompSlider. */
    public static SliderImageViewBase getSliderImage(Context context, Map<String, String> module_data) {
        return new SliderImageViewBase(context, module_data);
    }

    /** The column bar (tabs) of a module, set up from the module's attrs/CompColumnBar. */
    public static CompColumnBarBase getColumnBar(Context context, Map<String, String> module_data) {
        return new CompColumnBarBase(context, module_data);
    }
}
