/*
 * Draws a white ring and a red-and-white needle turned by a stored angle; updateDirection stores
 * the angle and invalidates, and onDraw rebuilds the needle from the view's current size on each
 * pass.
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A small compass: a ring with a needle pointing at the given direction (degrees clockwise from
 * the top), e.g. the direction a road picture was taken in.
 */
public class CompassView extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint southPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path needle = new Path();
    /**
     * Degrees passed to Canvas.rotate: positive turns clockwise and 0 leaves the red tip up; no
     * range is enforced, so 450 draws like 90.
     */
    private float direction;

    public CompassView(Context context) {
        this(context, null);
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3);
        ringPaint.setColor(Color.WHITE);
        northPaint.setColor(Color.parseColor("#f30400"));
        southPaint.setColor(Color.WHITE);
    }

    /** Points the needle at the direction (degrees) and redraws. */
    public void updateDirection(float direction) {
        this.direction = direction;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Leaves 2px inside the smaller half-side so the 3px stroke stays in bounds; e.g. a 100x60
        // view gives cx 50, cy 30, r 28.
        float r = Math.min(cx, cy) - 2;
        if (r <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, r, ringPaint);
        // save and restore limit the rotation to the needle, so later drawing on this canvas is
        // unrotated.
        canvas.save();
        canvas.rotate(direction, cx, cy);
        needle.reset();
        // Red half: tip 0.8r above the centre, base 0.4r wide through the centre; the white half
        // below mirrors it, reusing the same reset Path.
        needle.moveTo(cx, cy - r * 0.8f);
        needle.lineTo(cx - r * 0.2f, cy);
        needle.lineTo(cx + r * 0.2f, cy);
        needle.close();
        canvas.drawPath(needle, northPaint);
        needle.reset();
        needle.moveTo(cx, cy + r * 0.8f);
        needle.lineTo(cx - r * 0.2f, cy);
        needle.lineTo(cx + r * 0.2f, cy);
        needle.close();
        canvas.drawPath(needle, southPaint);
        canvas.restore();
    }
}
