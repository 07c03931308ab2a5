package com.zenbefen.android.core.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A dialog that shows a spinner while a request runs; a touch outside it closes it only when
 * the constructor allows.
 */
public class MyProgressDialog extends Dialog {

    public MyProgressDialog(Context context, int theme, boolean canceledOnTouchOutside) {
        super(context, theme);
        // Must run before setContentView, because adding content fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(new ProgressBar(context));
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }
}
