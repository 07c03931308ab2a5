/*
 * Style 9 row: inflates the text-only layout and passes 0 for both picture shares, so setImageSize
 * computes a 0 by 0 picture.
 */
package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 9: the title and brief, no picture.
 */
public class ItemView9 extends MixListItemView {

    private ItemView9(Context context) {
        super(context, R.layout.mixlist_item_text, 0f, 0f);
    }

    public static ItemView9 getInstance(Context context) {
        return new ItemView9(context);
    }
}
