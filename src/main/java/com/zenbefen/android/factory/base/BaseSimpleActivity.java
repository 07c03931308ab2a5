package com.zenbefen.android.factory.base;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.zenbefen.android.factory.actionbar.HogeActionBarActivity;
import com.zenbefen.android.factory.compbase.R;

/**
 * A detail screen under the action bar, with the loading and loading-failure views of its
 * layout (ids request_layout and loading_failure_layout).
 */
public class BaseSimpleActivity extends HogeActionBarActivity {
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    /**
     * Searches the whole window, so it must run after the content view is set.
     */
    protected void initBaseViews() {
        initBaseViews(getWindow().getDecorView());
    }

    /**
     * A layout without one of these ids leaves that field null, and setStates then skips it.
     */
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

    /**
     * Null views are skipped, so a missing loading view, failure view or content view only leaves
     * the others to change.
     */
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

    /** Closes the screen, sliding it out to the right. */
    public void goBackFI_SR() {
        finish();
        // 0 gives the screen below no entering animation; only this one slides out to the right.
        overridePendingTransition(0, R.anim.slide_out_right);
    }

    /** A 300 ms turn of a view about its centre, from one angle to another, kept at its end. */
    protected RotateAnimation getRotateAnim(float fromDegrees, float toDegrees) {
        RotateAnimation anim = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setDuration(300);
        anim.setFillAfter(true);
        return anim;
    }
}
