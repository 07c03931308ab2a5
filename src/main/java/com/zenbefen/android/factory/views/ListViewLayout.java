package com.zenbefen.android.factory.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.views.xlistview.XListView;

import java.util.Map;

/**
 * An XListView with a loading view, an empty view and a failure view (tap to retry) over it.
 * Pulling to refresh calls the DataLoadListener's onLoadMore(this, true), the "load more" footer
 * calls onLoadMore(this, false). The caller ends a load with showData(true) or showFailure().
 * At the start the loading view shows; it goes as soon as the adapter holds rows.
 */
public class ListViewLayout extends FrameLayout implements DataListView {

    private static final String TEXT_LOADING = "加载中…";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_FAILURE = "加载失败，点击重试";

    private XListView listView;
    private LinearLayout mRequestLayout;
    private LinearLayout mFailureLayout;
    private LinearLayout mEmptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;

    private DataListAdapter adapter;
    private DataLoadListener loadListener;
    private boolean local;
    private boolean ignoreEmpty;
    private boolean loaded;
    private int index;
    private Object tabData;

    /**
     * The loading, empty and failure views hide as soon as the adapter gets rows. An adapter that
     * becomes empty changes nothing here; the caller's showData or showEmpty decides what shows.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            if (hasData()) {
                showList();
            }
        }
    };

    /**
     * This is the inflation constructor, with no margins.
     */
    public ListViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    /**
     * @param topMargin    px kept free above the list (e.g. for a tab strip)
     * @param bottomMargin px kept free below the list (e.g. for a bottom menu)
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs);
        initViews(context, topMargin, bottomMargin);
    }

    /**
     * As the four-argument constructor; showLoading false starts without the loading view.
     * module_data is accepted for the callers' sake and not read here.
     */
    public ListViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin,
                          boolean showLoading, Map<String, String> module_data) {
        this(context, attrs, topMargin, bottomMargin);
        if (!showLoading) {
            mRequestLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to px, rounded. For example, 40dp at density 2 is 80px.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context, int topMargin, int bottomMargin) {
        // A layout that has no params yet gets match_parent both ways, and params given by the
        // parent replace these.
        if (getLayoutParams() == null) {
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The margins go into the padding, so all four views inside stay clear of the strip and
        // the menu.
        setPadding(getPaddingLeft(), getPaddingTop() + topMargin, getPaddingRight(), getPaddingBottom() + bottomMargin);

        listView = new XListView(context);
        listView.setCacheColorHint(Color.TRANSPARENT);
        // Both gestures go to the same callback, and the boolean tells a refresh (true) from a
        // next page (false).
        listView.setXListViewListener(new IXListViewListener() {
            @Override
            public void onRefresh() {
                if (loadListener != null) {
                    loadListener.onLoadMore(ListViewLayout.this, true);
                }
            }

            @Override
            public void onLoadMore() {
                if (loadListener != null) {
                    loadListener.onLoadMore(ListViewLayout.this, false);
                }
            }
        });
        // The list is added first, so the state views added after it lie over it.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mEmptyLayout = newStateLayout(context);
        emptyImage = new ImageView(context);
        emptyImage.setVisibility(View.GONE);
        mEmptyLayout.addView(emptyImage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        emptyText = newText(context, TEXT_EMPTY);
        mEmptyLayout.addView(emptyText);
        mEmptyLayout.setVisibility(View.GONE);
        addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mFailureLayout = newStateLayout(context);
        mFailureLayout.addView(newText(context, TEXT_FAILURE));
        mFailureLayout.setVisibility(View.GONE);
        addView(mFailureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        OnClickListener reload = new OnClickListener() {
            @Override
            public void onClick(View v) {
                reload();
            }
        };
        // Tapping the empty view reloads the first page too.
        mEmptyLayout.setOnClickListener(reload);
        mFailureLayout.setOnClickListener(reload);

        // Wrap-sized and centred, so the list under it still takes touches.
        mRequestLayout = newStateLayout(context);
        mRequestLayout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(40), dp(40)));
        mRequestLayout.addView(newText(context, TEXT_LOADING));
        // The loading view is added last, so it lies over all the other views.
        addView(mRequestLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private LinearLayout newStateLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(15);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(10), dp(10), dp(10), dp(10));
        return tv;
    }

    public XListView getListView() {
        return listView;
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.loadListener = listener;
    }

    public void setAdapter(DataListAdapter adapter) {
        // The previous adapter is unregistered so that its changes stop switching this view.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        // A null adapter empties the list but leaves the state views as they are.
        listView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
            // An adapter that already holds rows shows the list at once, without waiting for a
            // change.
            if (hasData()) {
                showList();
            }
        }
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    /** Adds a header row to the list (each call adds one more). */
    public void setHeaderView(View view) {
        // hasData does not count header rows. A list with only headers still shows the empty view
        // unless empty is ignored.
        listView.addHeaderView(view);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    /** color as "#rrggbb" or "#aarrggbb"; an unreadable value is ignored. */
    public void setEmptyTextColor(String color) {
        try {
            // Color.parseColor throws on a null or unknown string, and the catch then keeps the
            // current colour.
            emptyText.setTextColor(Color.parseColor(color));
        } catch (Exception e) {
            // keeps the current colour
        }
    }

    /** Image shown above the empty text. */
    public void setEmptyHeadImage(int resId) {
        try {
            emptyImage.setImageResource(resId);
            emptyImage.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            emptyImage.setVisibility(View.GONE);
        }
    }

    /** Same as setEmptyHeadImage: the image of the empty view. */
    public void setEmptyImage(int resId) {
        setEmptyHeadImage(resId);
    }

    /** With true, an empty adapter still shows the list (its header rows) instead of the empty view. */
    public void setIsIgnoreEmpty(boolean ignoreEmpty) {
        this.ignoreEmpty = ignoreEmpty;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    /**
     * local is only reported through isLocal and changes nothing in this view.
     */
    public void setLocal(boolean local) {
        this.local = local;
    }

    @Override
    public boolean isLocal() {
        return local;
    }

    public void setTabData(Object tabData) {
        this.tabData = tabData;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getTab() {
        // The cast is unchecked. A T that doesn't match what setTabData stored throws
        // ClassCastException where the result is used.
        return (T) tabData;
    }

    /** The loading view (shown at the start). */
    public View getmRequestLayout() {
        return mRequestLayout;
    }

    /** The failure view; its default click reloads the first page. */
    public View getmFailureLayout() {
        return mFailureLayout;
    }

    /**
     * Loads the first page (onLoadMore(this, true)) unless a load of this layout has already
     * ended with showData(true); the loading view shows while the adapter is empty.
     */
    public void firstLoad() {
        // loaded is set only by showData(true) and is never cleared, so later calls do nothing,
        // while reload still loads. Without a listener nothing changes.
        if (loaded || loadListener == null) {
            return;
        }
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Rows already there stay in view instead of the spinner.
        mRequestLayout.setVisibility(hasData() ? View.GONE : View.VISIBLE);
        loadListener.onLoadMore(this, true);
    }

    @Override
    public void showData(boolean isComplete) {
        // Only a complete load stops the pull and footer progress and marks the layout loaded. An
        // incomplete call only updates the views.
        if (isComplete) {
            loaded = true;
            listView.stopRefresh();
            listView.stopLoadMore();
        }
        mFailureLayout.setVisibility(View.GONE);
        // With no rows and an incomplete load, the empty view is not shown, and a loading view
        // already showing stays.
        if (hasData() || ignoreEmpty) {
            showList();
        } else if (isComplete) {
            showEmpty();
        }
    }

    /** Ends the load and shows the empty view (the list, when empty is ignored). */
    public void showEmpty() {
        listView.stopRefresh();
        listView.stopLoadMore();
        mRequestLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        if (ignoreEmpty) {
            showList();
        } else {
            mEmptyLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showFailure() {
        listView.stopRefresh();
        listView.stopLoadMore();
        mRequestLayout.setVisibility(View.GONE);
        // Rows already shown are kept on failure, so the failure view only replaces an empty list.
        if (hasData() || ignoreEmpty) {
            showList();
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mFailureLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showRefreshProgress(int height) {
        listView.showRefreshProgress(height);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        listView.setPullLoadEnable(enable);
    }

    @Override
    public void setRefreshTime(String time) {
        listView.setRefreshTime(time);
    }

    @Override
    public void updateRefreshTime() {
        // The time is passed as epoch milliseconds in text form.
        listView.setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    private boolean hasData() {
        // Only the adapter's rows are counted, not the list's headers or footer.
        return adapter != null && adapter.getCount() > 0;
    }

    private void showList() {
        mRequestLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    private void reload() {
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        // Unlike firstLoad, this ignores loaded and always shows the loading view.
        mRequestLayout.setVisibility(View.VISIBLE);
        if (loadListener != null) {
            loadListener.onLoadMore(this, true);
        }
    }
}
