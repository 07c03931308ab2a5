package com.zenbefen.android.factory.views.recyclerview.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The view holder of BaseSimpleRecycleAdapter: finds the row's views by id, once each.
 */
public class RVBaseViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> views = new SparseArray<>();

    public RVBaseViewHolder(View itemView) {
        super(itemView);
    }

    /** The view with this id in the row (null when the row has none). */
    public View retrieveView(int viewId) {
        // A missing id is stored as null and read back as a miss, so it is looked up again on each
        // call.
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    /** Shows the text in the row's TextView with this id. */
    public void setTextView(int viewId, String text) {
        // An id that names a view other than a TextView throws ClassCastException here.
        TextView view = (TextView) retrieveView(viewId);
        if (view != null) {
            view.setText(text);
        }
    }
}
