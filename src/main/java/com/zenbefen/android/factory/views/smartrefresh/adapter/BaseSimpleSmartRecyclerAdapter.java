package com.zenbefen.android.factory.views.smartrefresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import java.util.ArrayList;

/**
 * Base adapter of a SmartRecyclerViewLayout's list. The rows are kept in items; pages are added
 * with appendData and a refresh starts with clearData. Besides the data rows the list can show
 * the layout's header (one row at position 0, holding the header and the second header) and its
 * load-more footer (one row after the data rows). Subclasses create and bind the data rows through
 * the three-argument onCreateViewHolder/onBindViewHolder, whose position counts the data rows
 * only; getViewHolder makes the holder of the header and footer rows.
 */
public abstract class BaseSimpleSmartRecyclerAdapter<T, VH extends RVBaseViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * Negative so they never equal 0, the view type given to every data row.
     */
    public static final int TYPE_HEADER = -101;
    public static final int TYPE_FOOTER = -102;

    protected Context mContext;
    protected ArrayList<T> items = new ArrayList<>();
    private View headerView;
    private View footerView;

    public BaseSimpleSmartRecyclerAdapter(Context context) {
        this.mContext = context;
    }

    /** A holder for a row view (the header and footer rows use it too). */
    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem);

    /** Binds the data row at position (0 is the first data row); the base binds nothing. */
    public void onBindViewHolder(VH holder, int position, boolean isItem) {
    }

    /** The number of data rows shown (all items unless a subclass shows fewer). */
    public int getAdapterItemCount() {
        return items.size();
    }

    public ArrayList<T> getItems() {
        return items;
    }

    /** Adds the rows of a page (null adds nothing) and redraws the list. */
    public void appendData(ArrayList<T> list) {
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Removes every data row and redraws the list. */
    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /** The header row's view; null takes the header row away. */
    public void setCustomHeaderView(View view) {
        headerView = view;
        notifyDataSetChanged();
    }

    public View getCustomHeaderView() {
        return headerView;
    }

    /** The footer row's view (shown after the data rows while there are any); null: none. */
    public void setCustomLoadMoreView(View view) {
        footerView = view;
        notifyDataSetChanged();
    }

    private int headerCount() {
        return headerView != null ? 1 : 0;
    }

    private boolean hasFooter() {
        // An empty list shows no footer row, so the load-more row never shows alone.
        return footerView != null && getAdapterItemCount() > 0;
    }

    public boolean isHeader(int position) {
        return headerView != null && position == 0;
    }

    public boolean isFooter(int position) {
        // With a header and 3 data rows the rows are 0 (header), 1 to 3 (data) and 4 (footer).
        return hasFooter() && position == headerCount() + getAdapterItemCount();
    }

    @Override
    public int getItemCount() {
        // For example, header + 3 data rows + footer gives 5; with no data rows it is the header
        // alone, or 0.
        return headerCount() + getAdapterItemCount() + (hasFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeader(position)) {
            return TYPE_HEADER;
        }
        if (isFooter(position)) {
            return TYPE_FOOTER;
        }
        return 0;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER || viewType == TYPE_FOOTER) {
            View view = viewType == TYPE_HEADER ? headerView : footerView;
            // One view serves the row; a holder made again takes it from where it was.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            VH holder = getViewHolder(view);
            // The header and footer each have one view, so their holders stay out of the recycled
            // pool where another row could take them.
            holder.setIsRecyclable(false);
            return holder;
        }
        // Data rows only; isItem is always true here.
        return onCreateViewHolder(parent, viewType, true);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeader(position) || isFooter(position)) {
            // The header and footer views are set up by their owners, so nothing is bound to them.
            return;
        }
        // Shifts past the header: with a header, list position 1 binds data row 0.
        onBindViewHolder(holder, position - headerCount(), true);
    }
}
