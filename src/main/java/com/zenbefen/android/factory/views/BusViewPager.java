package com.zenbefen.android.factory.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the bus favourites (lines, stations, transfers), placed in its layout; its
 * pages turn by a swipe or by the radio buttons over it.
 */
public class BusViewPager extends ViewPager {

    public BusViewPager(Context context) {
        super(context);
    }

    /**
     * This constructor is needed to inflate the pager from a layout.
     */
    public BusViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
