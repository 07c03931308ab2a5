package com.zenbefen.android.factory.views.smartrefresh.listener;

/**
 * Loads a page into a SmartRecyclerListener: isRefresh true means the first page (offset 0, the
 * rows are replaced), false the next page after the rows the adapter already holds.
 */
public interface SmartRecyclerDataLoadListener {

    /**
     * Each call should end through smartRecycleListener, with showData, showEmpty or showFailure.
     */
    void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh);
}
