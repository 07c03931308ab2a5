package com.zenbefen.android.factory.interfaces;

/**
 * Told which row of a list was picked.
 */
public interface OnItemClickListener {
    /**
     * Called with the position of the picked row.
     */
    void setOnItemClickListener(int position);
}
