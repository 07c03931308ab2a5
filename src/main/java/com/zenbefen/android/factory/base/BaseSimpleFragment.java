package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

/**
 * A module's main page: its own action bar over the content. The bar's colours follow the
 * module's attrs; its back button shows when the page is not the app's first screen.
 */
public class BaseSimpleFragment extends BaseFragment implements HogeActionBar.OnMenuClickListener {
    /** The bar's id, which the content's BELOW rule names. */
    protected static final int ACTIONBAR_ID = 1;
    protected HogeActionBar actionBar;
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;
    /** The tab a page with tabs opens on: the arguments' "index", else 0. */
    protected int index;

    public BaseSimpleFragment() {
    }

    public BaseSimpleFragment(java.util.Map<String, String> module_data) {
        super(module_data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // bundle was set in onCreate, which runs before this; index is 0 when the arguments have
        // no "index".
        index = ConvertUtils.toInt(bundle.get("index"), 0);
        RelativeLayout root = new RelativeLayout(mContext);
        actionBar = new HogeActionBar(mContext, null);
        actionBar.setId(ACTIONBAR_ID);
        actionBar.setMenuClickListener(this);
        // -1 is MATCH_PARENT: the bar takes the full width at its own height.
        root.addView(actionBar, new RelativeLayout.LayoutParams(-1, actionBar.getActionBarHeight()));
        // A page shown inside another page's tabs ("HIDE_ACTIONBAR" "1") goes without its own bar.
        if ("1".equals(bundle.getString("HIDE_ACTIONBAR"))) {
            actionBar.setVisibility(View.GONE);
        }
        // The bar is set up before getContentView, so a subclass's content can rely on the title
        // and colours already being in place.
        initActionBar();
        View content = getContentView(inflater);
        if (content != null) {
            // Below the bar, or filling the page with the bar lying over its top.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            if (isBelowActionBar()) {
                params.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            }
            // Index 0 draws the content first, so the bar stays on top when the content fills the
            // page.
            root.addView(content, 0, params);
        }
        return root;
    }

    /** Whether the content sits below the action bar (the default), else under it, filling the page. */
    protected boolean isBelowActionBar() {
        return true;
    }

    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        String title = ConfigureUtils.getMultiValue(module_data, "name", "");
        actionBar.setTitle(title);
        // The module's attrs win; the app-wide value is next, then white, or #333333 for the
        // title.
        String bg = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff");
        actionBar.setConfigBackground(null, ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", bg));
        String color = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#333333");
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", color));
    }

    /**
     * Unlike BaseFragment's initBaseViews, this searches any view given; a missing id leaves its
     * field null.
     */
    protected void initBaseViews(View view) {
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        // Only the back button is handled here; subclasses handle other menu ids.
        if (menuId == HogeActionBar.BACK_ID) {
            goBack();
        }
    }

    /**
     * Closes the whole hosting screen, not only this page; before onCreate there is no screen, and
     * nothing happens.
     */
    public void goBack() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    /**
     * A left-to-right swipe goes back by default.
     */
    public void left2Right() {
        goBack();
    }

    /** A right-to-left swipe over the page; nothing by default. */
    public void right2Left() {
    }

    /** Moves a tabbed page to the tab that should show once its tab bar is set; nothing by default. */
    protected void dynamicChangeTab() {
    }

    /** Loaded: the loading and failure views hide and the content shows. */
    protected void showContentView(boolean anim, View contentView) {
        setStates(View.GONE, View.GONE, contentView, View.VISIBLE);
    }

    /** Failed: the failure view shows in place of the loading view and the content. */
    protected void showLoadingFailureContainer(boolean anim, View contentView) {
        setStates(View.GONE, View.VISIBLE, contentView, View.GONE);
    }

    /** A content view that holds the loading and failure views stays shown, so that they can be seen. */
    private void setStates(int request, int failure, View contentView, int content) {
        if (mRequestLayout != null) {
            mRequestLayout.setVisibility(request);
        }
        if (mLoadingFailureLayout != null) {
            mLoadingFailureLayout.setVisibility(failure);
        }
        // A null failure view never counts as held, so the content view's visibility then always
        // changes.
        if (contentView != null && !holds(contentView, mLoadingFailureLayout)) {
            contentView.setVisibility(content);
        }
    }

    /**
     * True when view is parent itself or lies somewhere inside it, walking up through its parents;
     * false for a null view.
     */
    private static boolean holds(View parent, View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == parent) {
                return true;
            }
        }
        return false;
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
