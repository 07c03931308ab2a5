package com.zenbefen.android.factory.interfaces;

import com.zenbefen.android.factory.adapter.DataListAdapter;

/**
 * A list layout that a DataLoadListener fills: it holds the adapter and shows the loading, data,
 * empty and failure states.
 */
public interface DataListView {

    /** The adapter set on the layout, or null before one is set. */
    DataListAdapter getAdapter();

    /**
     * Shows the rows, or the empty view when there are none. With isComplete true the load has
     * ended: the refresh header and the load-more footer stop. With false (cached rows shown
     * while the network request still runs) the refresh indicator keeps going.
     */
    void showData(boolean isComplete);

    /** Ends the load; when no rows are held the failure view (tap to retry) replaces the list. */
    void showFailure();

    /** Shows the refresh header open at the given height (px), as while refreshing. */
    void showRefreshProgress(int height);

    /** Turns the "load more" footer on or off. */
    void setPullLoadEnable(boolean enable);

    /** Sets the refresh header's time: epoch milliseconds (or seconds) as text, else shown as is. */
    void setRefreshTime(String time);

    /** Sets the refresh header's time to now. */
    void updateRefreshTime();

    /** True when the list shows only local (cached) data and makes no request. */
    boolean isLocal();

    /** The tab this list belongs to (a bean.TabData in the pager lists), or null. */
    <T> T getTab();
}
