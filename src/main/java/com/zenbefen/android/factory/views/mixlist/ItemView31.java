package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 31 (special topics): a wide topic picture with the title and brief.
 */
public class ItemView31 extends MixListItemView {

    /**
     * The same 16:9 size as style 10; on a 1080 px screen the picture is 993 by 558 px.
     */
    private ItemView31(Context context) {
        super(context, R.layout.mixlist_item_pic_big, 0.92f, 0.5625f);
    }

    public static ItemView31 getInstance(Context context) {
        return new ItemView31(context);
    }
}
