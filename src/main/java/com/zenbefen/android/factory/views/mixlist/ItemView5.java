package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;

import com.zenbefen.android.factory.R;

/**
 * Style 5 (picture sets): the title over one wide picture.
 */
public class ItemView5 extends MixListItemView {

    /**
     * The picture is 16:9 at 0.92 of the screen width; on a 1080 px screen it is 993 by 558 px.
     */
    private ItemView5(Context context) {
        super(context, R.layout.mixlist_item_title_pic, 0.92f, 0.5625f);
    }

    public static ItemView5 getInstance(Context context) {
        return new ItemView5(context);
    }
}
