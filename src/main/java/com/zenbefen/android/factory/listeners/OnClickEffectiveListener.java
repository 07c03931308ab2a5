package com.zenbefen.android.factory.listeners;

import android.view.View;

/**
 * A click listener that lets one click through per half second, so a double tap opens one page.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {
    private static final long INTERVAL = 500;
    private long lastClick;

    @Override
    public final void onClick(View v) {
        long now = android.os.SystemClock.uptimeMillis();
        // 0 means no click yet. Uptime never runs backwards, so a wall clock change can't block
        // clicks for long.
        if (lastClick == 0 || now - lastClick >= INTERVAL) {
            lastClick = now;
            onClickEffective(v);
        }
    }

    public abstract void onClickEffective(View v);
}
