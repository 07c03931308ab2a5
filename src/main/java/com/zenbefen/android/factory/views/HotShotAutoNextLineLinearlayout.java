/*
 * Lays out children in rows that wrap: onMeasure and onLayout walk the visible children with the
 * same rule, starting a new row when the next child would pass the inner width, so the measured
 * height matches where children are later placed.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of views that goes on to a new line when the next one doesn't fit (e.g. the names of a
 * scene's praisers). Children are placed left to right in the order added, each line as high as
 * its highest child.
 */
public class HotShotAutoNextLineLinearlayout extends LinearLayout {

    public HotShotAutoNextLineLinearlayout(Context context) {
        this(context, null);
    }

    public HotShotAutoNextLineLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit every child fits on one row; MAX_VALUE stands for unbounded.
        int maxWidth = mode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int lineWidth = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a child wider than the line on a row of its own instead of
            // leaving an empty row above it.
            if (x > 0 && x + w > lineWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += w;
            // widest tracks the longest row so a wrap_content width shrinks to the content.
            // Example: inner width 300, children 120, 120, 120: the first row reaches 240, the
            // third wraps, widest stays 240.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added here, since the loop adds a row's height only when it
        // wraps.
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped by
        // the limit.
        int width = mode == MeasureSpec.EXACTLY ? maxWidth
                : Math.min(widest + getPaddingLeft() + getPaddingRight(), maxWidth);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Must wrap by the same test as onMeasure; changing one without the other places children
        // off the measured height.
        int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > lineWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            // Children are left aligned and top aligned in their row; a shorter child is not
            // stretched to the row height.
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
