package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that doesn't scroll itself: it is as tall as all its rows, to sit inside another
 * list (a header of a scrolling list).
 */
public class NoScrollerRecyclerView extends RecyclerView {

    public NoScrollerRecyclerView(Context context) {
        this(context, null);
    }

    public NoScrollerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Nested scrolling is off, so this list doesn't take part in its parent's nested
        // scrolling.
        setNestedScrollingEnabled(false);
    }

    /**
     * Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, since the top two bits
     * carry the mode. AT_MOST with it lets the rows decide the height.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Asks for all the height the rows need.
        super.onMeasure(widthSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
    }
}
