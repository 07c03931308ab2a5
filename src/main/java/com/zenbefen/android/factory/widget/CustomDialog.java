package com.zenbefen.android.factory.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * A dialog built in code: a title, a message and a row of buttons that each close it; or a
 * given view shown as a sheet at the bottom of the screen.
 */
public class CustomDialog {
    /**
     * Only the first constructor builds the title, message and button views. With the view
     * constructor they stay null, so setTitle, setMessage and addButton are for the first kind
     * only.
     */
    private final Dialog dialog;
    private TextView titleView;
    private TextView messageView;
    private LinearLayout buttonLayout;

    /** A title, message and buttons dialog. */
    public CustomDialog(Context context) {
        dialog = new Dialog(context);
        // Window features must be requested before setContentView, or the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Util.toDip(16);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(padding, padding, padding, 0);
        // Hidden until setTitle, so a dialog without a title has no empty padded row. The message
        // view works the same way.
        titleView.setVisibility(View.GONE);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        root.addView(titleView, new LinearLayout.LayoutParams(-1, -2));
        messageView = new TextView(context);
        messageView.setTextColor(Color.parseColor("#666666"));
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setVisibility(View.GONE);
        root.addView(messageView, new LinearLayout.LayoutParams(-1, -2));
        buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(buttonLayout, new LinearLayout.LayoutParams(-1, Util.toDip(45)));
        // The dialog is 280 dp wide and as tall as its content.
        dialog.setContentView(root, new ViewGroup.LayoutParams(Util.toDip(280), -2));
    }

    /** A dialog of the given view in the given theme, shown by showOfNaviView. */
    public CustomDialog(Context context, View view, int theme) {
        dialog = new Dialog(context, theme);
        dialog.setContentView(view);
    }

    public void setTitle(String title, int textSize) {
        titleView.setText(title);
        titleView.setTextSize(textSize);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message, int textSize) {
        messageView.setText(message);
        messageView.setTextSize(textSize);
        messageView.setVisibility(View.VISIBLE);
    }

    /** A button that runs its listener (may be null), then closes the dialog. */
    public void addButton(String text, final View.OnClickListener listener) {
        TextView button = new TextView(dialog.getContext());
        button.setText(text);
        button.setTextSize(15);
        button.setTextColor(Color.parseColor("#333333"));
        button.setGravity(Gravity.CENTER);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so it closes even when the listener
                // is null or throws.
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // Width 0 with weight 1 gives every button an equal share of the row.
        buttonLayout.addView(button, new LinearLayout.LayoutParams(0, -1, 1));
    }

    public void show() {
        dialog.show();
    }

    /** Shows the given view across the bottom of the screen. */
    public void showOfNaviView() {
        // For the view constructor: a bottom-anchored window whose transparent background lets the
        // view's own background show.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // Full width and content height, set on the window once it is shown.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
