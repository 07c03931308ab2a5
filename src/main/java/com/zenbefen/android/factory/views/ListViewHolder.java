package com.zenbefen.android.factory.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The parts of one list row (a BaseItemView), kept as the row's tag: the item view's initView
 * fills the ones its layout has, and BaseItemView.setData shows the bean in them.
 */
public class ListViewHolder {
    /**
     * The other fields stay null when the row's layout has no such view, so users check them
     * first.
     */
    public final View itemView;
    public TextView title;
    public TextView brief;
    public ImageView index_pic;

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }
}
