package com.zenbefen.android.factory.views.recyclerview.listener;

/**
 * Loads a page into a recycler list: isRefresh true means the first page (the rows are
 * replaced), false the next page after the rows the adapter holds.
 */
public interface RecyclerDataLoadListener {

    /**
     * The list calls this itself. The loader answers through recyclerLayout: showData when rows
     * came, showFailure when the load failed.
     */
    void onLoadMore(RecyclerListener recyclerLayout, boolean isRefresh);
}
