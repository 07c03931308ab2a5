/*
 * Builds and shows a small untitled dialog with a spinner beside a message in a white horizontal
 * row, and closes it again. showProgress returns the dialog it shows, and the caller keeps it to
 * pass to dismissProgress later.
 */
package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * A progress dialog: a spinner and a message while a request runs.
 */
public class MMProgress {

    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // The same padding value is used on all four sides of the row and again as the gap to the
        // left of the message.
        int padding = Util.toDip(16);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.parseColor("#333333"));
        // Only the left side is padded, which separates the text from the spinner without changing
        // the row's height.
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // One flag controls both the back key and a touch outside the dialog, so either both can
        // close it or neither can.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    public static void dismissProgress(Dialog dialog) {
        // A null dialog or one that is already closed is ignored, so calling this twice, or before
        // showProgress, is harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
