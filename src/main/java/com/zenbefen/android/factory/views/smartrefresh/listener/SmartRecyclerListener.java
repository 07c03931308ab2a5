package com.zenbefen.android.factory.views.smartrefresh.listener;

/**
 * A recycler list that a SmartRecyclerDataLoadListener fills (views.smartrefresh
 * SmartRecyclerViewLayout): the loader ends each load through it.
 */
public interface SmartRecyclerListener {

    /**
     * Ends the refresh and the load more and shows the rows (a header counts as one), drawn
     * again; with no rows the view shown stays (the empty view after showEmpty, else the blank
     * list).
     */
    void showData(boolean isComplete);

    /** Ends the load and shows the empty view in place of the list. */
    void showEmpty();

    /** Ends the load; when no rows are held the failure view (tap to retry) replaces the list. */
    void showFailure();

    /** Closes the refresh header. */
    void stopRefresh();

    /** Ends the load more and says there is no more: loading more stays off until a refresh. */
    void finishLoadMoreWithNoMoreData();
}
