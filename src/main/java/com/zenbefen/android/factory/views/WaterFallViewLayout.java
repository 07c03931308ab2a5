package com.zenbefen.android.factory.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

/**
 * A two-column waterfall of the adapter's rows: each row goes under the column that is shorter
 * so far, so rows of different heights fill both columns. Pulling down at the top (or
 * startRefresh) calls the DataLoadListener's onLoadMore(this, true); with loading more enabled, a
 * footer at the bottom (scrolled to, or tapped) calls onLoadMore(this, false). The caller ends a
 * load with showData(true) or showFailure().
 */
public class WaterFallViewLayout extends FrameLayout implements DataListView {
    private static final String TEXT_REFRESHING = "正在刷新…";
    private static final String TEXT_MORE = "加载更多";
    private static final String TEXT_LOADING_MORE = "正在加载…";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_FAILURE = "加载失败，点击重试";
    /** How far (dp) a pull at the top must go to refresh. */
    private static final int PULL_DP = 60;

    private final ScrollView scrollView;
    private final LinearLayout leftColumn;
    private final LinearLayout rightColumn;
    private final TextView header;
    private final TextView footer;
    private final TextView stateText;

    private DataListAdapter adapter;
    private DataLoadListener loadListener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private String refreshTime;
    private float downY = -1;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillColumns();
        }

        @Override
        public void onInvalidated() {
            fillColumns();
        }
    };

    /**
     * @param topMargin    px kept free above the waterfall
     * @param bottomMargin px kept free below it
     */
    public WaterFallViewLayout(Context context, AttributeSet attrs, int topMargin, int bottomMargin) {
        super(context, attrs);
        setPadding(0, topMargin, 0, bottomMargin);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        header = newText(context, TEXT_REFRESHING);
        header.setVisibility(View.GONE);
        content.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        leftColumn = newColumn(context);
        rightColumn = newColumn(context);
        columns.addView(leftColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        columns.addView(rightColumn, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        content.addView(columns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        footer = newText(context, TEXT_MORE);
        footer.setVisibility(View.GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        content.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        scrollView = new ScrollView(context) {
            @Override
            protected void onScrollChanged(int l, int t, int oldl, int oldt) {
                super.onScrollChanged(l, t, oldl, oldt);
                View child = getChildAt(0);
                if (child != null && t + getHeight() >= child.getHeight() - footer.getHeight()) {
                    loadMore();
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                onPull(ev);
                return super.onTouchEvent(ev);
            }
        };
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(content, new ScrollView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        stateText = newText(context, TEXT_EMPTY);
        stateText.setVisibility(View.GONE);
        stateText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startRefresh();
            }
        });
        addView(stateText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private LinearLayout newColumn(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    private TextView newText(Context context, String text) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(14);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * Variable.DESITY);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }

    public void setAdapter(DataListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        fillColumns();
    }

    public void setListLoadCall(DataLoadListener listener) {
        this.loadListener = listener;
    }

    /** Refreshes as a pull at the top does: the header shows and the first page is asked for. */
    public void startRefresh() {
        if (refreshing || loadListener == null) {
            return;
        }
        refreshing = true;
        header.setText(refreshTime == null ? TEXT_REFRESHING : TEXT_REFRESHING + " " + refreshTime);
        header.setVisibility(View.VISIBLE);
        stateText.setVisibility(View.GONE);
        loadListener.onLoadMore(this, true);
    }

    private void loadMore() {
        if (!pullLoadEnable || loadingMore || refreshing || loadListener == null) {
            return;
        }
        loadingMore = true;
        footer.setText(TEXT_LOADING_MORE);
        loadListener.onLoadMore(this, false);
    }

    private void onPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = scrollView.getScrollY() == 0 ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                if (downY >= 0 && ev.getY() - downY > PULL_DP * Variable.DESITY) {
                    startRefresh();
                }
                downY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
    }

    /** Lays the adapter's rows out again, each under the shorter column. */
    private void fillColumns() {
        leftColumn.removeAllViews();
        rightColumn.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        int width = getWidth() > 0 ? getWidth() : Variable.WIDTH;
        int columnWidth = Math.max(1, (width - getPaddingLeft() - getPaddingRight()) / 2);
        int leftHeight = 0;
        int rightHeight = 0;
        for (int i = 0; i < count; i++) {
            LinearLayout column = leftHeight <= rightHeight ? leftColumn : rightColumn;
            View row = adapter.getView(i, null, column);
            row.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            column.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (column == leftColumn) {
                leftHeight += row.getMeasuredHeight();
            } else {
                rightHeight += row.getMeasuredHeight();
            }
        }
        if (count > 0) {
            stateText.setVisibility(View.GONE);
        }
    }

    @Override
    public DataListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void showData(boolean isComplete) {
        if (isComplete) {
            refreshing = false;
            loadingMore = false;
            header.setVisibility(View.GONE);
            footer.setText(TEXT_MORE);
        }
        boolean empty = adapter == null || adapter.getCount() == 0;
        stateText.setText(TEXT_EMPTY);
        stateText.setVisibility(empty && isComplete ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showFailure() {
        refreshing = false;
        loadingMore = false;
        header.setVisibility(View.GONE);
        footer.setText(TEXT_MORE);
        if (adapter == null || adapter.getCount() == 0) {
            stateText.setText(TEXT_FAILURE);
            stateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showRefreshProgress(int height) {
        header.setMinHeight(height);
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setRefreshTime(String time) {
        long millis = DataConvertUtil.timestampToLong(time);
        refreshTime = millis > 0 ? DataConvertUtil.getRefrshTime(millis, "MM-dd HH:mm") : time;
    }

    @Override
    public void updateRefreshTime() {
        setRefreshTime(String.valueOf(System.currentTimeMillis()));
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public <T> T getTab() {
        return null;
    }
}
