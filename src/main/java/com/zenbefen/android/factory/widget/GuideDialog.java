package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

/**
 * A module's first-use guide: a full-screen picture shown once per module, closed by a tap.
 */
public class GuideDialog {

    /**
     * Shows the guide picture (the drawable named guideName) over the screen the first time the
     * module (sign) is opened; nothing when the app has no such picture or it was shown before.
     */
    public static void checkNeedGuide(String sign, Map<String, String> module_data, Context context, String guideName) {
        // This is 0 when the app has no drawable of that name; then nothing is shown and nothing
        // is recorded.
        int resId = context.getResources().getIdentifier(guideName, "drawable", context.getPackageName());
        SharedPreferenceService prefs = SharedPreferenceService.getInstance(context);
        // The key holds both the module and the picture name, so a different guide picture for the
        // same module is still shown once.
        String key = "guide_shown_" + sign + "_" + guideName;
        if (resId == 0 || prefs.get(key, false)) {
            return;
        }
        // Recorded before showing, so the guide counts as seen even if it is closed by the back
        // key instead of a tap.
        prefs.put(key, true);
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ImageView image = new ImageView(context);
        image.setImageResource(resId);
        // FIT_XY stretches the picture over the whole window, ignoring its aspect ratio.
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(image);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
