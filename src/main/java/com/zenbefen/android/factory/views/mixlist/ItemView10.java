package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 10: one wide picture with the title and brief under it.
 */
public class ItemView10 extends MixListItemView {

    /**
     * A 16:9 picture (0.5625 = 9/16) at 0.92 of the screen width; on a 1080 px screen it is 993 by
     * 558 px.
     */
    private ItemView10(Context context) {
        super(context, R.layout.mixlist_item_pic_big, 0.92f, 0.5625f);
    }

    public static ItemView10 getInstance(Context context) {
        return new ItemView10(context);
    }
}
