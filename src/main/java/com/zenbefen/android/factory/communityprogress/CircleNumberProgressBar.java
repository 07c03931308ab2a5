/*
 * The setter stores a clamped progress value and calls invalidate to trigger a redraw. The draw
 * pass uses that value to paint a faint full ring, a white arc over it and the percentage text.
 */
package com.zenbefen.android.factory.communityprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills as an upload goes on, with the percentage in its middle.
 */
public class CircleNumberProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private int progress;

    public CircleNumberProgressBar(Context context) {
        this(context, null);
    }

    public CircleNumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The percentage done, 0 to 100. */
    public void setProgress(int progress) {
        // The value is clamped to 0..100 so the arc never overruns: 150 is stored as 100 and -5 as
        // 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke scales with the view, so a 120 px wide view gets a 10 px ring, inset by that
        // much to stay inside the bounds.
        float stroke = getWidth() / 12f;
        ring.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        // The single Paint is reused, so its style and colour are reset on each pass; the faint
        // track is drawn first so the white arc lands on top.
        paint.setColor(Color.parseColor("#55ffffff"));
        canvas.drawArc(ring, 0, 360, false, paint);
        paint.setColor(Color.WHITE);
        // The arc starts at -90 degrees (twelve o'clock) and sweeps clockwise; 100f keeps the
        // division in floats, so 25 gives 90 degrees.
        canvas.drawArc(ring, -90, 360 * progress / 100f, false, paint);
        // The style switches to FILL so the text is filled rather than outlined with the ring's
        // stroke.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getHeight() / 4f);
        paint.setTextAlign(Paint.Align.CENTER);
        // Dropping the baseline by a third of the text size roughly centres the digits vertically.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
