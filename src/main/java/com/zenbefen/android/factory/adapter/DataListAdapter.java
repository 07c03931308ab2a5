package com.zenbefen.android.factory.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Base adapter of the pull-to-refresh lists: the rows are kept in items, pages are added with
 * appendData and a refresh starts with clearData. Subclasses write getView.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class DataListAdapter extends BaseAdapter {

    // A raw list, so pages of any bean type fit. Subclasses cast the rows in getView.
    protected ArrayList items = new ArrayList();

    /** Adds the rows of a page (null adds nothing) and redraws the list. */
    public void appendData(ArrayList list) {
        if (list != null) {
            items.addAll(list);
        }
        // The list is redrawn even when the page is null.
        notifyDataSetChanged();
    }

    /** Removes every row and redraws the list. */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public ArrayList getItems() {
        return items;
    }

    /** The number of data items, which may differ from getCount when a row shows several. */
    public int getSize() {
        return items.size();
    }

    @Override
    public int getCount() {
        // One row per item here. A subclass that groups items into rows overrides this, while
        // getSize stays the item count.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids are not stable when rows are inserted or removed.
        return position;
    }
}
