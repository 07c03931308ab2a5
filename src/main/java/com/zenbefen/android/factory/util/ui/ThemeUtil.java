/*
 * Builds and looks up drawables for themed views: resources by id or by name through Util's
 * context, rounded solid or outlined GradientDrawables, and pressed/normal StateListDrawables for
 * buttons.
 */
package com.zenbefen.android.factory.util.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.zenbefen.android.factory.util.Util;

/**
 * Drawables for the theme: by resource id or by name, solid and stroked shapes, button states.
 */
public class ThemeUtil {
    public static Drawable getDrawable(int resId) {
        // A null theme loads the drawable without resolving theme attributes.
        return Util.getContext().getResources().getDrawable(resId, null);
    }

    /** A drawable named in the config, or null when the name is empty or unknown. */
    public static Drawable getDrawable(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        Context context = Util.getContext();
        // getIdentifier returns 0 for a name with no drawable resource, which the next line turns
        // into null instead of a failed lookup.
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? null : getDrawable(id);
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    /**
     * The context is not read; this delegates to the two-argument form, which skips a null view.
     */
    public static void setImageResource(Context context, ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static GradientDrawable getDrawableOfSolide(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    public static void setSolideBg(View view, int color, float radius) {
        view.setBackground(getDrawableOfSolide(color, radius));
    }

    /** A clear shape with a stroke of the colour. */
    public static void setStrokeBg(View view, int strokeColor, float radius) {
        // Colour 0 is fully transparent, so only the stroke shows, 1 dp converted by Util.toDip.
        GradientDrawable drawable = getDrawableOfSolide(0, radius);
        drawable.setStroke(Util.toDip(1), strokeColor);
        view.setBackground(drawable);
    }

    public static StateListDrawable getButtonSelector(Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        // A StateListDrawable uses the first entry whose states match, and the empty set matches
        // everything, so the pressed entry must be added first.
        selector.addState(new int[]{android.R.attr.state_pressed}, pressed);
        selector.addState(new int[]{}, normal);
        return selector;
    }
}
