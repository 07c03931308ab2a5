/*
 * Wraps a RecyclerView in a FrameLayout with a centred progress bar and a tap-to-retry text,
 * switching between them as a RecyclerDataLoadListener answers through showData and showFailure.
 * The rows come from a ConcatAdapter that puts a private HeaderAdapter (zero or one row) before
 * the BaseSimpleRecycleAdapter. Scrolling to the end asks for the next page, and the loading flag
 * stops repeat requests until that page ends.
 */
package com.zenbefen.android.factory.views.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;

/**
 * A vertical RecyclerView with an optional header view above the adapter's rows, a loading
 * view (until the first showData or showFailure) and a failure view (tap to retry). When the
 * list is scrolled to its end and loading more is on, the RecyclerDataLoadListener is asked
 * for the next page.
 */
public class RecyclerViewLayout extends FrameLayout implements RecyclerListener {
    private final RecyclerView recyclerView;
    private final ProgressBar loadingView;
    private final TextView failureView;
    private final HeaderAdapter headerAdapter = new HeaderAdapter();
    private BaseSimpleRecycleAdapter adapter;
    private RecyclerDataLoadListener loadListener;
    private boolean pullLoadEnable;
    /**
     * Set by a next-page request made by scrolling and cleared by showData(true) or showFailure;
     * while it is set, scrolling to the end asks for nothing.
     */
    private boolean loading;

    public RecyclerViewLayout(Context context) {
        this(context, null);
    }

    public RecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // canScrollVertically(1) false means the last row's bottom is on screen; dy > 0
                // means a downward scroll, so the onScrolled call with dy 0 that follows a layout
                // pass can't ask for a page.
                if (pullLoadEnable && !loading && loadListener != null && adapter != null
                        && !view.canScrollVertically(1) && dy > 0) {
                    loading = true;
                    loadListener.onLoadMore(RecyclerViewLayout.this, false);
                }
            }
        });
        // Later addView calls draw on top: the list at the bottom, then the failure view, then the
        // progress bar, which starts visible until the first showData or showFailure.
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        failureView = new TextView(context);
        failureView.setText("加载失败，点击重试");
        failureView.setTextColor(Color.GRAY);
        failureView.setGravity(Gravity.CENTER);
        failureView.setVisibility(View.GONE);
        failureView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                failureView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The retry asks for the first page (isRefresh true). The listener reads
                // loadingView only on a tap, after the constructor has assigned it.
                loadingView.setVisibility(View.VISIBLE);
                if (loadListener != null) {
                    loadListener.onLoadMore(RecyclerViewLayout.this, true);
                }
            }
        });
        addView(failureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        loadingView = new ProgressBar(context);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public RecyclerView getRecyclerview() {
        return recyclerView;
    }

    public void setListLoadCall(RecyclerDataLoadListener listener) {
        this.loadListener = listener;
    }

    /** The rows come after the header view, when there is one. */
    public void setAdapter(BaseSimpleRecycleAdapter adapter) {
        this.adapter = adapter;
        // ConcatAdapter shows the header adapter's rows first and, by default, keeps each
        // adapter's view types apart, so the header's type can't clash with a row type.
        recyclerView.setAdapter(new ConcatAdapter(headerAdapter, adapter));
    }

    @Override
    public BaseSimpleRecycleAdapter getAdapter() {
        return adapter;
    }

    /** The view shown above the rows (one; a second call replaces it). */
    public void setHeaderView(View header) {
        // setHeader notifies the header adapter, so this works before or after setAdapter; a null
        // view removes the row.
        headerAdapter.setHeader(header);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
    }

    @Override
    public void showData(boolean isComplete) {
        // showData(false) leaves loading set, so cached rows shown early can't trigger another
        // page request while the request still runs.
        if (isComplete) {
            loading = false;
        }
        loadingView.setVisibility(View.GONE);
        failureView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showFailure() {
        loading = false;
        loadingView.setVisibility(View.GONE);
        boolean empty = adapter == null || adapter.isEmpty();
        // The failure view replaces the list only when nothing would show; with rows or a header
        // the list stays and no message appears. Clearing loading lets the next scroll to the end
        // try again.
        if (empty && headerAdapter.header == null) {
            recyclerView.setVisibility(View.GONE);
            failureView.setVisibility(View.VISIBLE);
        }
    }

    /** Shows the one header view. */
    private static class HeaderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private View header;

        void setHeader(View view) {
            header = view;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return header == null ? 0 : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The header view's hash code is its view type, so a new header view gets a new type
            // and a fresh holder instead of rebinding the holder of the old view.
            return header.hashCode();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // A view can have only one parent, so the header leaves any earlier parent first.
            if (header.getParent() instanceof ViewGroup) {
                ((ViewGroup) header.getParent()).removeView(header);
            }
            if (header.getLayoutParams() == null || !(header.getLayoutParams() instanceof RecyclerView.LayoutParams)) {
                // RecyclerView children need RecyclerView.LayoutParams: the header gets full width
                // and keeps its height, WRAP_CONTENT when it had none; FrameLayout params of
                // height 200 px become RecyclerView.LayoutParams(MATCH_PARENT, 200).
                int height = header.getLayoutParams() == null ? ViewGroup.LayoutParams.WRAP_CONTENT : header.getLayoutParams().height;
                header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }
            return new RecyclerView.ViewHolder(header) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }
    }
}
