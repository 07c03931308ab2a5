package com.zenbefen.android.factory.ui.views.interfaces;

/**
 * Callbacks of an XListView: onRefresh when the pull-to-refresh header is released (or a refresh
 * is started from code), onLoadMore when the "load more" footer is reached or tapped.
 */
public interface IXListViewListener {

    void onRefresh();

    void onLoadMore();
}
