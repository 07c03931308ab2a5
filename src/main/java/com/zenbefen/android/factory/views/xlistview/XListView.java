package com.zenbefen.android.factory.views.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A ListView with a pull-to-refresh header (always the first header row) and a "load more"
 * footer (hidden until setPullLoadEnable(true)). Pulling the header past its height and
 * releasing it, or startRefresh(), calls the listener's onRefresh; tapping the footer,
 * scrolling it into view, or startLoadMore() calls onLoadMore. init(top, bottom) adds a second
 * header row of the given height (and a footer spacer), so after init the adapter rows start at
 * position 2.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_RELEASE = "释放立即刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";
    private static final String TEXT_LOAD_MORE = "加载更多";
    private static final String TEXT_LOADING_MORE = "正在加载…";
    private static final String TEXT_UPDATED = "最后更新：";
    /** The header moves at 1/1.8 of the finger. */
    private static final float PULL_RATIO = 1.8f;

    private IXListViewListener listener;
    private OnScrollListener userScrollListener;
    private int scrollState = SCROLL_STATE_IDLE;

    private LinearLayout headerView;
    private LinearLayout headerContent;
    private ProgressBar headerProgress;
    private TextView headerHint;
    private TextView headerTime;
    private int headerContentHeight;
    private int headerHeight;

    private LinearLayout footerContent;
    private ProgressBar footerProgress;
    private TextView footerHint;

    private View topSpace;
    private View bottomSpace;

    private boolean pullRefreshEnable = true;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loadingMore;
    private float lastY = -1;

    public XListView(Context context) {
        super(context);
        initViews(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 60 dp at density 2.75 is 165.5, giving 165.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initViews(Context context) {
        // The super call is needed: this class's setOnScrollListener only stores the user's
        // listener, which onScroll then calls.
        super.setOnScrollListener(this);
        headerContentHeight = dp(60);

        // Header: a container whose height is the visible part, the content pinned to its bottom.
        headerView = new LinearLayout(context);
        headerView.setOrientation(LinearLayout.VERTICAL);
        // The content sits at the bottom, so it slides down into view as the header grows.
        headerView.setGravity(Gravity.BOTTOM);
        // Height 0 hides the header; setHeaderHeight opens and closes it.
        headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.HORIZONTAL);
        headerContent.setGravity(Gravity.CENTER);
        headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerProgress.setVisibility(View.GONE);
        LinearLayout.LayoutParams progressParams = new LinearLayout.LayoutParams(dp(20), dp(20));
        progressParams.rightMargin = dp(10);
        headerContent.addView(headerProgress, progressParams);
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        headerHint = newText(context, TEXT_PULL, 14);
        headerTime = newText(context, "", 12);
        headerTime.setVisibility(View.GONE);
        texts.addView(headerHint);
        texts.addView(headerTime);
        headerContent.addView(texts);
        headerContent.setVisibility(View.GONE);
        headerView.addView(headerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerContentHeight));
        // Not selectable, and added first, so it is always list position 0.
        addHeaderView(headerView, null, false);

        // Footer: hint and spinner; its content is GONE while load more is off (the default).
        LinearLayout footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footerContent = new LinearLayout(context);
        footerContent.setOrientation(LinearLayout.HORIZONTAL);
        footerContent.setGravity(Gravity.CENTER);
        footerContent.setPadding(0, dp(12), 0, dp(12));
        footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        footerProgress.setVisibility(View.GONE);
        // A copy, so the header and footer spinners do not share one params object.
        footerContent.addView(footerProgress, new LinearLayout.LayoutParams(progressParams));
        footerHint = newText(context, TEXT_LOAD_MORE, 14);
        footerContent.addView(footerHint);
        footerContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footerContent.setVisibility(View.GONE);
        footerView.addView(footerContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The footer row is always in the list; only its content is hidden.
        addFooterView(footerView, null, false);
    }

    private TextView newText(Context context, String text, int sizeSp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextSize(sizeSp);
        tv.setTextColor(Color.GRAY);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    /**
     * Adds a header row of topHeight px under the refresh header and a footer row of bottomHeight
     * px; a later call only changes the heights.
     */
    public void init(int topHeight, int bottomHeight) {
        // Only the first call adds the rows, so the adapter rows start at 2 and no more rows pile
        // up.
        if (topSpace == null) {
            topSpace = new View(getContext());
            bottomSpace = new View(getContext());
            addHeaderView(topSpace, null, false);
            addFooterView(bottomSpace, null, false);
        }
        // A negative height is taken as 0.
        topSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(0, topHeight)));
        bottomSpace.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(0, bottomHeight)));
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** Turns pulling the refresh header on or off; off also closes it. */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
        if (!enable) {
            // The listener is not told; a refresh under way is just dropped.
            refreshing = false;
            setHeaderHeight(0);
        }
    }

    /** Shows or hides the "load more" footer. */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (!enable) {
            loadingMore = false;
        }
        // Puts the footer back to its idle text in both cases.
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(TEXT_LOAD_MORE);
        footerContent.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public boolean isPullRefreshEnable() {
        return pullRefreshEnable;
    }

    public boolean isPullLoadEnable() {
        return pullLoadEnable;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    /** Opens the refresh header in its loading state and calls the listener's onRefresh. */
    public void startRefresh() {
        // A refresh already showing is not started again.
        if (refreshing) {
            return;
        }
        showRefreshProgress(headerContentHeight);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    /** Shows the refresh header open at height px in its loading state, without calling onRefresh. */
    public void showRefreshProgress(int height) {
        refreshing = true;
        headerHint.setText(TEXT_REFRESHING);
        headerProgress.setVisibility(View.VISIBLE);
        // A height of 0 or less opens the header at its full content height.
        setHeaderHeight(height > 0 ? height : headerContentHeight);
    }

    /** Ends a refresh and closes the header. */
    public void stopRefresh() {
        refreshing = false;
        headerProgress.setVisibility(View.GONE);
        headerHint.setText(TEXT_PULL);
        setHeaderHeight(0);
    }

    /** Shows the footer loading and calls the listener's onLoadMore, when load more is on and idle. */
    public void startLoadMore() {
        // One load at a time, and none while a refresh is open.
        if (!pullLoadEnable || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerHint.setText(TEXT_LOADING_MORE);
        footerProgress.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    /** Ends a load more; the footer shows "加载更多" again while load more is on. */
    public void stopLoadMore() {
        loadingMore = false;
        footerProgress.setVisibility(View.GONE);
        footerHint.setText(TEXT_LOAD_MORE);
    }

    /** Sets the header's "last updated" time from epoch milliseconds (or seconds) as text. */
    public void setRefreshTime(String time) {
        // Null or blank hides the time line.
        if (time == null || time.trim().length() == 0) {
            headerTime.setVisibility(View.GONE);
            return;
        }
        String shown = time;
        try {
            long value = Long.parseLong(time.trim());
            // A value below 10^11 is read as seconds: 1700000000 becomes 1700000000000 ms.
            if (value < 100000000000L) {
                value *= 1000;
            }
            // In the device's time zone and locale.
            shown = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(value));
        } catch (NumberFormatException e) {
            // Not a number: shown as given.
        }
        headerTime.setText(TEXT_UPDATED + shown);
        headerTime.setVisibility(View.VISIBLE);
    }

    private void setHeaderHeight(int height) {
        // Pulling up past closed stops at 0.
        headerHeight = Math.max(0, height);
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = headerHeight;
        headerView.setLayoutParams(params);
        // The content is hidden whenever the header is closed.
        headerContent.setVisibility(headerHeight > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // When the list takes over a gesture from a child, it may see a MOVE first; lastY
                // is -1 then, and the first step is 0.
                if (lastY < 0) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                // Only at the top and not while refreshing; an open header also shrinks as the
                // finger moves up.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
                        && (headerHeight > 0 || deltaY > 0)) {
                    // With PULL_RATIO 1.8 a 90 px drag opens the header by 50 px.
                    setHeaderHeight((int) (headerHeight + deltaY / PULL_RATIO));
                    // The hint turns to release once the header is at its full content height, the
                    // height that refreshes.
                    headerHint.setText(headerHeight >= headerContentHeight ? TEXT_RELEASE : TEXT_PULL);
                    // Keeps the list at its top while the header changes height.
                    setSelection(0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // An open refresh header is left alone until stopRefresh.
                if (!refreshing && headerHeight > 0) {
                    // Only a real release past full height refreshes; a shorter pull, or a cancel,
                    // closes the header.
                    if (pullRefreshEnable && headerHeight >= headerContentHeight
                            && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        stopRefresh();
                    }
                }
                break;
            default:
                break;
        }
        // The list still scrolls and clicks as usual.
        return super.onTouchEvent(ev);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // The user's listener is kept aside; this view stays the list's real listener and forwards
        // to it.
        userScrollListener = l;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        this.scrollState = scrollState;
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only a scroll by the user reaches the footer; a short list laid out in full does not.
        if (scrollState != SCROLL_STATE_IDLE
                && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // Only with data rows and the last row in view; startLoadMore skips when it is off or
            // busy.
            startLoadMore();
        }
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
