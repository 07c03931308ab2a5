/*
 * Stacks a pull header over a RecyclerView and lays centred loading, empty and failure views over
 * both, showing one state at a time. Touch interception turns a downward drag at the list's top
 * into header height, and a release past refreshContentHeight runs startRefresh; reaching or
 * tapping the footer row runs startLoadMore. The loader answers through showData, showEmpty,
 * showFailure or finishLoadMoreWithNoMoreData, each running stopLoading first. The flags
 * refreshing, loadingMore and noMoreData are shared by both paths: a refresh blocks load more, and
 * the no-more mark blocks it until the next refresh.
 */
package com.zenbefen.android.factory.views.smartrefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;

/**
 * A RecyclerView with a pull-to-refresh header over it and a "load more" footer row after its
 * rows, and a loading view, an empty view and a failure view (tap to retry) in its place (in the
 * style of views.ListViewLayout). Pulling the list down from its top past the header's height and
 * releasing it, or startRefresh(), calls the listener's onLoadMore(this, true); tapping the footer
 * or scrolling it into view calls onLoadMore(this, false). The loader ends a load with showData,
 * showEmpty, showFailure or finishLoadMoreWithNoMoreData. The header and the second header
 * (setHeaderView, setSecondHeaderView) make one row at position 0, which spans a grid's columns.
 */
public class SmartRecyclerViewLayout extends FrameLayout implements SmartRecyclerListener {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";
    private static final String TEXT_LOAD_MORE = "加载更多";
    private static final String TEXT_LOADING_MORE = "正在加载…";
    private static final String TEXT_NO_MORE = "没有更多了";
    private static final String TEXT_LOADING = "加载中…";
    private static final String TEXT_EMPTY = "暂无数据";
    private static final String TEXT_FAILURE = "加载失败，点击重试";
    /** The header moves at 1/1.8 of the finger. */
    private static final float PULL_RATIO = 1.8f;

    private RecyclerView recyclerView;
    private LinearLayout refreshHeader;
    private ProgressBar refreshProgress;
    private TextView refreshHint;
    /**
     * Current pull header height in px, 0 when closed. refreshContentHeight (60dp) is both the
     * height a pull must reach for release to refresh and the height held while refreshing.
     */
    private int refreshHeaderHeight;
    private int refreshContentHeight;

    /**
     * Holds headerView at index 0 and secondHeaderView after it; the adapter gets this container
     * as its one header row only while it has a child.
     */
    private LinearLayout headerContainer;
    private View headerView;
    private View secondHeaderView;

    /**
     * The adapter receives this row as its footer only while pullLoadEnable is on.
     */
    private LinearLayout footerView;
    private ProgressBar footerProgress;
    private TextView footerHint;

    private LinearLayout mRequestLayout;
    private LinearLayout mEmptyLayout;
    private LinearLayout mFailureLayout;

    private BaseSimpleSmartRecyclerAdapter adapter;
    private SmartRecyclerDataLoadListener loadListener;
    private SmartRecycleMoveListener moveListener;

    /**
     * Pulling to refresh works from the start; the footer stays off until setPullLoadEnable(true).
     */
    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean footerFollowWhenNoMore;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMoreData;
    private int touchSlop;
    /**
     * Raw y of the gesture's ACTION_DOWN, -1 when no gesture is tracked; lastY is the previous
     * point of a pull.
     */
    private float downY = -1;
    private float lastY = -1;
    private boolean pulling;

    /**
     * Only onChanged is handled: a notifyDataSetChanged that leaves rows hides any state view, so
     * rows appended while the failure view shows bring the list back.
     */
    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            if (hasRows()) {
                showList();
            }
        }
    };

    public SmartRecyclerViewLayout(Context context) {
        this(context, null);
    }

    public SmartRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Rounds dp to px: at density 2.625, dp(20) = 52.5 + 0.5, which truncates to 53.
     */
    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshContentHeight = dp(60);

        // The header starts hidden at height 0; as it grows, the list, weighted to take the
        // remaining height, is pushed down.
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        refreshHeader = new LinearLayout(context);
        refreshHeader.setOrientation(LinearLayout.HORIZONTAL);
        refreshHeader.setGravity(Gravity.CENTER);
        refreshProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        refreshProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        refreshHeader.addView(refreshProgress, progressParams);
        refreshHint = newText(context, TEXT_PULL, 14);
        refreshHeader.addView(refreshHint);
        refreshHeader.setVisibility(View.GONE);
        content.addView(refreshHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Only a scroll by the user reaches the footer; rows laid out in full do not.
                if (dy > 0 && adapter != null && view.getLayoutManager() instanceof LinearLayoutManager) {
                    // GridLayoutManager extends LinearLayoutManager, so grids pass too; load more
                    // starts once any part of the footer is on screen, and startLoadMore ignores
                    // repeats.
                    int last = ((LinearLayoutManager) view.getLayoutManager()).findLastVisibleItemPosition();
                    if (last >= 0 && adapter.isFooter(last)) {
                        startLoadMore();
                    }
                }
            }
        });
        content.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Later addView calls draw on top: the content, then the empty view, the failure view and
        // the centred loading view.
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        headerContainer = new LinearLayout(context);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.HORIZONTAL);
        footerView.setGravity(Gravity.CENTER);
        footerView.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        footerView.addView(footerProgress, new LinearLayout.LayoutParams(progressParams));
        footerHint = newText(context, TEXT_LOAD_MORE, 14);
        footerView.addView(footerHint);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });

        mEmptyLayout = newStateLayout(context);
        mEmptyLayout.addView(newText(context, TEXT_EMPTY, 15));
        mEmptyLayout.setVisibility(View.GONE);
        addView(mEmptyLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mFailureLayout = newStateLayout(context);
        mFailureLayout.addView(newText(context, TEXT_FAILURE, 15));
        mFailureLayout.setVisibility(View.GONE);
        addView(mFailureLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        OnClickListener reload = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list again and reloads the first page; with no rows startRefresh also
                // brings up the centred loading view.
                showList();
                startRefresh();
            }
        };
        mEmptyLayout.setOnClickListener(reload);
        mFailureLayout.setOnClickListener(reload);
        // Wrap-sized and centred, so the list under it still takes touches.
        mRequestLayout = newStateLayout(context);
        mRequestLayout.addView(new ProgressBar(context), new LinearLayout.LayoutParams(dp(40), dp(40)));
        mRequestLayout.addView(newText(context, TEXT_LOADING, 15));
        mRequestLayout.setVisibility(View.GONE);
        addView(mRequestLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private LinearLayout newStateLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        return layout;
    }

    private TextView newText(Context context, String text, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(dp(6), dp(6), dp(6), dp(6));
        return tv;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /** A grid's header and footer rows span all its columns. */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        // Header and footer rows take every column, the others one: with 3 columns the header at
        // position 0 spans 3. The lookup reads this.adapter at layout time, so it follows a later
        // setAdapter.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return adapter != null && (adapter.isHeader(position) || adapter.isFooter(position)) ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(BaseSimpleSmartRecyclerAdapter adapter) {
        // The old adapter stops notifying this layout. Headers and footer set before the adapter
        // carry over: the container only when it has a child, the footer only while load more is
        // on.
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
            adapter.setCustomHeaderView(headerContainer.getChildCount() > 0 ? headerContainer : null);
            adapter.setCustomLoadMoreView(pullLoadEnable ? footerView : null);
        }
        recyclerView.setAdapter(adapter);
    }

    public BaseSimpleSmartRecyclerAdapter getAdapter() {
        return adapter;
    }

    public void setSmartRecycleDataLoadListener(SmartRecyclerDataLoadListener listener) {
        this.loadListener = listener;
    }

    public void setSmartRecycleMoveListener(SmartRecycleMoveListener listener) {
        this.moveListener = listener;
    }

    /** Turns pulling to refresh on or off; off also closes the header. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // stopRefresh also clears refreshing, so a running refresh no longer blocks
            // startRefresh.
            stopRefresh();
        }
    }

    /** Turns the "load more" footer row on or off. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            // Clearing loadingMore keeps startLoadMore from being blocked after a later enable;
            // off also removes the footer row from the adapter.
            loadingMore = false;
        }
        updateFooter();
        if (adapter != null) {
            adapter.setCustomLoadMoreView(enable ? footerView : null);
        }
    }

    /** With true the footer stays after the rows saying there is no more; else it hides then. */
    public void setEnableFooterFollowWhenLoadFinished(boolean follow) {
        footerFollowWhenNoMore = follow;
        updateFooter();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public boolean isNoMoreData() {
        return noMoreData;
    }

    // ---- header rows ----

    public void setHeaderView(View view) {
        // Removing the current header first keeps at most one; index 0 keeps it above a second
        // header set earlier.
        removeHeaderView();
        headerView = view;
        headerContainer.addView(view, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateHeaderRow();
    }

    public View getHeaderView() {
        return headerView;
    }

    public void removeHeaderView() {
        if (headerView != null) {
            headerContainer.removeView(headerView);
            headerView = null;
            updateHeaderRow();
        }
    }

    /** A second header under the first, in the same row. */
    public void setSecondHeaderView(View view) {
        removeSecondHeaderView();
        secondHeaderView = view;
        headerContainer.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        updateHeaderRow();
    }

    public View getSecondHeaderView() {
        return secondHeaderView;
    }

    public void removeSecondHeaderView() {
        if (secondHeaderView != null) {
            headerContainer.removeView(secondHeaderView);
            secondHeaderView = null;
            updateHeaderRow();
        }
    }

    private void updateHeaderRow() {
        if (adapter != null) {
            View row = headerContainer.getChildCount() > 0 ? headerContainer : null;
            // The adapter is told only when the row appears or goes: the first child turns it from
            // null to the container, a second child changes only the content, and removing the
            // last child turns it back to null.
            if (adapter.getCustomHeaderView() != row) {
                adapter.setCustomHeaderView(row);
            }
        }
    }

    // ---- loading ----

    /** Opens the refresh header in its loading state and calls onLoadMore(this, true). */
    public void startRefresh() {
        // A second call while refreshing does nothing; a pull can't start one either, as canPull
        // is false then.
        if (refreshing) {
            return;
        }
        refreshing = true;
        // A refresh reloads from the first page, so load-more state and the no-more mark are
        // cleared and the footer returns to TEXT_LOAD_MORE.
        loadingMore = false;
        noMoreData = false;
        updateFooter();
        refreshHint.setText(TEXT_REFRESHING);
        refreshProgress.setVisibility(View.VISIBLE);
        setRefreshHeaderHeight(refreshContentHeight);
        // With no rows the centred loading view shows too; with rows the open header alone shows
        // the load.
        if (!hasRows()) {
            mRequestLayout.setVisibility(View.VISIBLE);
        }
        if (loadListener != null) {
            loadListener.onLoadMore(this, true);
        }
    }

    /** Shows the footer loading and calls onLoadMore(this, false), when load more is on and idle. */
    public void startLoadMore() {
        // Runs only when on, idle, not refreshing and before finishLoadMoreWithNoMoreData;
        // noMoreData clears at the next startRefresh.
        if (!pullLoadEnable || loadingMore || refreshing || noMoreData) {
            return;
        }
        loadingMore = true;
        updateFooter();
        if (loadListener != null) {
            loadListener.onLoadMore(this, false);
        }
    }

    @Override
    public void stopRefresh() {
        refreshing = false;
        refreshProgress.setVisibility(View.GONE);
        refreshHint.setText(TEXT_PULL);
        setRefreshHeaderHeight(0);
    }

    private void stopLoading() {
        // Ends whichever load ran, so each result method serves both paths.
        stopRefresh();
        loadingMore = false;
        updateFooter();
        mRequestLayout.setVisibility(View.GONE);
    }

    @Override
    public void showData(boolean isComplete) {
        stopLoading();
        // hasRows counts whatever adapter.getItemCount() reports; with none the views stay as
        // stopLoading left them.
        if (hasRows()) {
            // The rows are drawn again, so what the page changed in them since shows.
            adapter.notifyDataSetChanged();
            showList();
        }
    }

    @Override
    public void showEmpty() {
        // The empty view replaces the list whatever rows it holds.
        stopLoading();
        mFailureLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void showFailure() {
        stopLoading();
        // A failed page over existing rows keeps them on screen with no message.
        if (hasRows()) {
            showList();
        } else {
            mEmptyLayout.setVisibility(View.GONE);
            mFailureLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void finishLoadMoreWithNoMoreData() {
        // Set before stopLoading so its updateFooter shows TEXT_NO_MORE and makes the footer
        // unclickable, or hides it unless footerFollowWhenNoMore.
        noMoreData = true;
        stopLoading();
    }

    private void updateFooter() {
        footerProgress.setVisibility(loadingMore ? View.VISIBLE : View.GONE);
        // loadingMore decides the hint first. With noMoreData true, follow off hides the footer;
        // follow on keeps it visible with TEXT_NO_MORE, unclickable.
        footerHint.setText(loadingMore ? TEXT_LOADING_MORE : noMoreData ? TEXT_NO_MORE : TEXT_LOAD_MORE);
        footerView.setVisibility(noMoreData && !footerFollowWhenNoMore ? View.GONE : View.VISIBLE);
        footerView.setClickable(!noMoreData);
    }

    private boolean hasRows() {
        return adapter != null && adapter.getItemCount() > 0;
    }

    private void showList() {
        mRequestLayout.setVisibility(View.GONE);
        mEmptyLayout.setVisibility(View.GONE);
        mFailureLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    // ---- pulling ----

    private void setRefreshHeaderHeight(int height) {
        // Clamps at 0, so a pull dragged back above its start closes and hides the header;
        // moveListener receives every height, 0 included.
        refreshHeaderHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = refreshHeader.getLayoutParams();
        params.height = refreshHeaderHeight;
        refreshHeader.setLayoutParams(params);
        refreshHeader.setVisibility(refreshHeaderHeight > 0 ? View.VISIBLE : View.GONE);
        if (moveListener != null) {
            moveListener.onMoving(refreshHeaderHeight);
        }
    }

    private boolean canPull() {
        // A pull needs pulling enabled, no refresh running, the list shown rather than a state
        // view, and the list at its top, where canScrollVertically(-1) is false.
        return pullRefreshEnable && !refreshing && recyclerView.getVisibility() == View.VISIBLE
                && !recyclerView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the header moving the list doesn't change the
                // measured distance.
                downY = ev.getRawY();
                lastY = downY;
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // With touchSlop 24 px, down at raw y 500 and a move to 530 give 30 > 24, so the
                // gesture is taken; the rest goes to onTouchEvent and the list receives
                // ACTION_CANCEL.
                if (downY >= 0 && ev.getRawY() - downY > touchSlop && canPull()) {
                    pulling = true;
                    // Deltas start here, keeping the slop distance out of the header's height.
                    lastY = ev.getRawY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!pulling) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // The header grows by the finger's move over PULL_RATIO: 108 px adds 60 px, so
                // with refreshContentHeight at 165 px the finger travels about 297 px before
                // release refreshes.
                setRefreshHeaderHeight((int) (refreshHeaderHeight + deltaY / PULL_RATIO));
                refreshHint.setText(refreshHeaderHeight >= refreshContentHeight ? TEXT_RELEASE : TEXT_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                downY = -1;
                // Only a lift at full height refreshes; a short pull or a cancel closes the
                // header. downY at -1 stops a stray move from intercepting before the next down.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && refreshHeaderHeight >= refreshContentHeight) {
                    startRefresh();
                } else {
                    stopRefresh();
                }
                return true;
            default:
                return true;
        }
    }
}
