package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 1: the title and brief on the left, a small picture on the right.
 */
public class ItemView1 extends MixListItemView {

    /**
     * The picture is 0.3 of the screen width and 0.75 of that high; on a 1080 px wide screen it is
     * 324 by 243 px.
     */
    private ItemView1(Context context) {
        super(context, R.layout.mixlist_item_pic_right, 0.3f, 0.75f);
    }

    public static ItemView1 getInstance(Context context) {
        return new ItemView1(context);
    }
}
