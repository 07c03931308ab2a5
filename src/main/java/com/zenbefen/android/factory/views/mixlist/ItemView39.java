package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 39 (videos): a wide cover with a play mark, the title under it.
 */
public class ItemView39 extends MixListItemView {

    /**
     * The cover is 16:9 at 0.92 of the screen width, the same size as the wide picture rows.
     */
    private ItemView39(Context context) {
        super(context, R.layout.mixlist_item_video, 0.92f, 0.5625f);
    }

    public static ItemView39 getInstance(Context context) {
        return new ItemView39(context);
    }
}
