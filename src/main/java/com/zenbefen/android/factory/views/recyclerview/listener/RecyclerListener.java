package com.zenbefen.android.factory.views.recyclerview.listener;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;

/**
 * A recycler list that a RecyclerDataLoadListener fills: it holds the adapter and shows the
 * loading, data and failure states.
 */
public interface RecyclerListener {

    /** The adapter set on the list, or null before one is set. */
    BaseSimpleRecycleAdapter getAdapter();

    /** Ends the loading view and shows the rows; isComplete false: cached rows, the request still runs. */
    void showData(boolean isComplete);

    /** Ends the load; when there are no rows and no header the failure view (tap to retry) shows. */
    void showFailure();

    /** Turns loading the next page at the list's end on or off. */
    void setPullLoadEnable(boolean enable);
}
