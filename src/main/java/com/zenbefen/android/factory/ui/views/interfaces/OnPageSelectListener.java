package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Told which page (0-based) was chosen, by a tap on a column bar tab or a swipe of a pager.
 */
public interface OnPageSelectListener {

    void onPageSelect(int position);
}
