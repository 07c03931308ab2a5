package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 23: a small picture on the left, the title and brief on the right.
 */
public class ItemView23 extends MixListItemView {

    /**
     * The same picture size as style 1, on the other side: 0.3 of the screen width, 0.75 of that
     * high.
     */
    private ItemView23(Context context) {
        super(context, R.layout.mixlist_item_pic_left, 0.3f, 0.75f);
    }

    public static ItemView23 getInstance(Context context) {
        return new ItemView23(context);
    }
}
