package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Base RecyclerView adapter of the recycler lists: the rows are kept in items, pages are added
 * with appendData and a refresh starts with clearData. Subclasses create and bind the rows
 * through the three-argument onCreateViewHolder/onBindViewHolder (isItem: the row is a data
 * row, which every row of this adapter is); getAdapterItemCount is the row count.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class BaseSimpleRecycleAdapter<VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    // The list is raw; subclasses cast the rows to their own type.
    protected ArrayList items = new ArrayList();

    public BaseSimpleRecycleAdapter(Context context) {
        this.mContext = context;
    }

    /** A holder for a row view. */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds the row at position; the base binds nothing. */
    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row here is a data row, so isItem is always true.
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        onBindViewHolder(holder, position, true);
    }

    @Override
    public int getItemCount() {
        // Subclasses change the row count through getAdapterItemCount, and getItemCount follows
        // it.
        return getAdapterItemCount();
    }

    /** The number of rows shown (all items unless a subclass shows fewer). */
    public int getAdapterItemCount() {
        return items.size();
    }

    public boolean isEmpty() {
        // This uses the shown count, so RecyclerViewLayout.showFailure treats an adapter that
        // shows no rows as empty.
        return getAdapterItemCount() == 0;
    }

    /** Adds the rows of a page (null adds nothing) and redraws the list. */
    public void appendData(ArrayList list) {
        if (list != null) {
            items.addAll(list);
        }
        // The whole list is redrawn, even for a null page, not just the appended range.
        notifyDataSetChanged();
    }

    /** Removes every row and redraws the list. */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }
}
