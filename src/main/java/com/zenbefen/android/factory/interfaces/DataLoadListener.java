package com.zenbefen.android.factory.interfaces;

/**
 * Loads a page into a DataListView: isRefresh true means the first page (offset 0, the rows are
 * replaced), false means the next page after the rows the adapter already holds.
 */
public interface DataLoadListener {

    /**
     * For a next page the offset is the number of rows the adapter holds: with 20 rows held, the
     * request starts at 20.
     */
    void onLoadMore(DataListView listView, boolean isRefresh);
}
