// Stand-in for the floating action menu library, written for this project from its caller.
package com.library;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A menu item: a frame holding one content view, centred. */
public class SubActionButton2 extends FrameLayout {

    public SubActionButton2(Context context, View contentView) {
        super(context);
        if (contentView != null) {
            if (contentView.getParent() instanceof ViewGroup) {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
        }
    }

    /** Reusable: each build() makes a new button around the content view set last. */
    public static class Builder {
        private final Context context;
        private View contentView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public SubActionButton2 build() {
            return new SubActionButton2(context, contentView);
        }
    }
}
