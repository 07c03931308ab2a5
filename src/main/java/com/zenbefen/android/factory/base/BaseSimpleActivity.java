package com.zenbefen.android.factory.base;

import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;
import com.zenbefen.android.factory.compbase.R;

/**
 * A detail screen under the action bar, with the loading and loading-failure views of its
 * layout (ids request_layout and loading_failure_layout).
 */
public class BaseSimpleActivity extends HogeActionBarActivity {
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    protected void initBaseViews() {
        initBaseViews(getWindow().getDecorView());
    }

    protected void initBaseViews(View view) {
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
    }

    /** Loading: the spinner shows, the content and the failure view hide. */
    protected void showProgressView(boolean anim, View contentView) {
        setStates(View.VISIBLE, View.GONE, contentView, View.GONE);
    }

    protected void showContentView(boolean anim, View contentView) {
        setStates(View.GONE, View.GONE, contentView, View.VISIBLE);
    }

    protected void showLoadingFailureContainer(boolean anim, View contentView) {
        setStates(View.GONE, View.VISIBLE, contentView, View.GONE);
    }

    private void setStates(int request, int failure, View contentView, int content) {
        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(request);
        }
        if (mLoadingFailureLayout != null) {
            mLoadingFailureLayout.setVisibility(failure);
        }
        if (contentView != null) {
            contentView.setVisibility(content);
        }
    }
}
