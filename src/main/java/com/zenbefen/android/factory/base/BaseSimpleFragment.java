package com.zenbefen.android.factory.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.util.ConvertUtils;

/**
 * A module's main page: its own action bar over the content. The bar's colours follow the
 * module's attrs; its back button shows when the page is not the app's first screen.
 */
public class BaseSimpleFragment extends BaseFragment implements HogeActionBar.OnMenuClickListener {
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
        index = ConvertUtils.toInt(bundle.get("index"), 0);
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        actionBar = new HogeActionBar(mContext, null);
        actionBar.setMenuClickListener(this);
        root.addView(actionBar, new LinearLayout.LayoutParams(-1, actionBar.getActionBarHeight()));
        initActionBar();
        View content = getContentView(inflater);
        if (content != null) {
            root.addView(content, new LinearLayout.LayoutParams(-1, 0, 1));
        }
        return root;
    }

    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        String title = ConfigureUtils.getMultiValue(module_data, "name", "");
        actionBar.setTitle(title);
        String bg = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", "#ffffff");
        actionBar.setConfigBackground(null, ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", bg));
        String color = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#333333");
        actionBar.setTitleColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", color));
    }

    protected void initBaseViews(View view) {
        mRequestLayout = view.findViewById(R.id.request_layout);
        mLoadingFailureLayout = view.findViewById(R.id.loading_failure_layout);
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        if (menuId == HogeActionBar.BACK_ID) {
            goBack();
        }
    }

    public void goBack() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void left2Right() {
        goBack();
    }

    /** A right-to-left swipe over the page; nothing by default. */
    public void right2Left() {
    }

    /** Whether the page's content sits below its action bar (as this base lays it out). */
    protected boolean isBelowActionBar() {
        return true;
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
