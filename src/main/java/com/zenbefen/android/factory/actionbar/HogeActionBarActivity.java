/*
 * Base activity that wraps each content view in a RelativeLayout under a custom action bar.
 * onCreate installs rootLayout as the real content and adds the action bar with a fixed id. It
 * then styles the bar from the app-wide config map and the module's data, and sets up system bar
 * tinting. The setContentView overloads insert the subclass's view at index 0 of rootLayout,
 * either below the action bar or, when laid out full height, below an optional notch spacer. A
 * click on the back item finishes the activity, and a long press on it clears the second-level and
 * module activities and posts an event.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.base.BaseFragmentActivity;
import com.zenbefen.android.factory.compbase.R;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ScreenUtil;
import com.zenbefen.android.factory.util.ui.NotchScreenUtil;
import com.zenbefen.android.factory.util.ui.SystemBarTintUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ResourceUtils;

/**
 * @description actionbar Activity基类
 */
public class HogeActionBarActivity extends BaseFragmentActivity implements HogeActionBar.OnMenuClickListener, HogeActionBar.OnBackLongClickListener {
    /**
     * Fixed id of the action bar, used by the BELOW rules of the content and the progress bar.
     */
    protected final int ACTIONBAR_ID = 0x01;
    protected HogeActionBar actionBar;
    protected SystemBarTintManager tintManager = null;
    protected RelativeLayout rootLayout = null;
    /**
     * Status bar height, used as the notch spacer's height whenever that spacer is shown.
     */
    protected int barHeight;

    /**
     * Id of the notch spacer; content not placed below the action bar is laid out below this
     * spacer when it exists.
     */
    private final int NOTCH_AUTO_ID = 0x02;
    private View notchAutoView = null;
    /**
     * Whether the spacer currently takes barHeight. It is set from notchAuto() or resetNotch and
     * read again on configuration changes.
     */
    private boolean showNotchSpace = false;
    /**
     * Chooses dark (true) or light (false) status bar mode, which is applied again on every
     * resume.
     */
    protected boolean moduleBatteryBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new RelativeLayout(this);
        // Calls super directly because the overridden setContentView methods add into rootLayout,
        // which has to be installed first.
        super.setContentView(rootLayout);
        actionBar = new HogeActionBar(mContext, null);
        actionBar.setMenuClickListener(this);
        actionBar.setOnBackLongClickListener(this);
        actionBar.setId(ACTIONBAR_ID);
        rootLayout.addView(actionBar);
        barHeight = ScreenUtil.getStatusBarHeight(mActivity);
        initActionBar();
        // Tinting runs last because it is given the action bar after the bar has been added to
        // rootLayout and styled.
        tintManager = SystemBarTintUtil.initBarFragmentForLollipop(mActivity, 0, rootLayout, module_data, actionBar);
    }

    protected void initActionBarProgressBar() {
        ProgressBar progressBar = actionBar.initActionBarProgressBar();
        // The cast assumes the progress bar already carries RelativeLayout params; when they are
        // null, the bar is not added to rootLayout at all.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            progressBar.setLayoutParams(layoutParams);
            rootLayout.addView(progressBar);
        }
    }

    protected void initActionBar() {
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.getBackground().setAlpha(Variable.ACTIONBAR_ALPHA);
        initActionBarColor();
        // A size of 0, which is also the default when the key is absent, keeps the action bar's
        // own title size.
        float navTitleSize = ConfigureUtils.getMultiFloatNum(ConfigureUtils.config_map, "attrs/naviTitleSize", 0);
        if (navTitleSize != 0) {
            actionBar.setTitleTextSize(navTitleSize);
        }
    }

    protected void initActionBarColor() {
        // Each attribute is read first from the app-wide config map and then from module_data, so
        // a module value overrides the app value, which in turn overrides the hard-coded default.
        // For example, with no navBarBackground in either map the bar color stays #ffffff.
        String bgImg = "";
        bgImg = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackgroundImage", bgImg);
        bgImg = ConfigureUtils.getMultiValue(module_data, "attrs/navBarBackgroundImage", bgImg);
        Drawable bgDw = null;
        bgDw = ThemeUtil.getDrawable(bgImg);
        String titleBg = "#ffffff";
        titleBg = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarBackground", titleBg);
        int bgCl = ConfigureUtils.getMultiColor(module_data, "attrs/navBarBackground", titleBg);
        actionBar.setConfigBackground(bgDw, bgCl);

        String titleColor = "#ffffff";
        titleColor = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navBarTitleColor", titleColor);
        int tColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", titleColor);
        actionBar.setTitleColor(tColor);

        String dividerColor = "#333333";
        dividerColor = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/navbarDividerColor", dividerColor);
        int dColor = ConfigureUtils.getMultiColor(module_data, "attrs/navbarDividerColor", dividerColor);
        actionBar.setDividerColor(dColor);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mActivity != null) {
            if (moduleBatteryBar) {
                SystemBarTintUtil.StatusBarDarkMode(mActivity);
            } else {
                SystemBarTintUtil.StatusBarLightMode(mActivity);
            }
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // By default, content is placed below the action bar.
        this.setContentView(layoutResID, true);
    }

    public void setContentView(int layoutResID, boolean belowActionBar) {
        // The layout is inflated with a null parent, so its root's own layout params are dropped
        // and replaced by contentParams.
        this.setContentView(mLayoutInflater.inflate(layoutResID, null), belowActionBar);
    }

    @Override
    public void setContentView(View view) {
        this.setContentView(view, true);
    }

    public void setContentView(View view, boolean belowActionBar) {
        // -1 is MATCH_PARENT for both width and height.
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(-1, -1);
        if (belowActionBar) {
            contentParams.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
        } else {
            // The spacer is created at height 0 and grows to barHeight only when notchAuto()
            // returns true. Without a notch, the content starts at the top of rootLayout, behind
            // the action bar.
            if (NotchScreenUtil.needShowNotch(mContext)) {
                notchAutoView = new View(mContext);
                notchAutoView.setId(NOTCH_AUTO_ID);
                RelativeLayout.LayoutParams notchParams = new RelativeLayout.LayoutParams(-1, 0);
                notchAutoView.setLayoutParams(notchParams);
                notchAutoView.setBackgroundColor(ResourceUtils.getColor(R.color.black));
                rootLayout.addView(notchAutoView);
                contentParams.addRule(RelativeLayout.BELOW, NOTCH_AUTO_ID);
            }
            // notchAuto() is a hook for subclasses; the base version returns false, so the spacer
            // keeps height 0.
            showNotchSpace = notchAuto();
            if (showNotchSpace && notchAutoView != null && notchAutoView.getLayoutParams() != null) {
                notchAutoView.getLayoutParams().height = barHeight;
            }
        }
        // Index 0 puts the content first in child order, so the action bar and spacer are drawn
        // over it.
        rootLayout.addView(view, 0, contentParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only acts once setContentView has created a spacer. In landscape the spacer is hidden
        // along with the bottom UI; in portrait it is shown again only if showNotchSpace or
        // Variable.showStatusBarInVideo is set.
        if (notchAutoView != null) {
            if (NotchScreenUtil.needShowNotch(mContext)) {
                if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ScreenUtil.hideBottomUIMenu(mContext);
                    notchAutoView.setVisibility(View.GONE);
                } else {
                    ScreenUtil.showBottomUIMenu(mContext);
                    if (showNotchSpace || Variable.showStatusBarInVideo) {
                        notchAutoView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Changes the spacer height at runtime to barHeight or 0, and requestLayout makes the new
     * height take effect. Does nothing when hasNotch is false or no spacer exists.
     */
    protected void resetNotch(boolean show) {
        if (NotchScreenUtil.hasNotch(mContext) && notchAutoView != null) {
            showNotchSpace = show;
            if (showNotchSpace) {
                notchAutoView.getLayoutParams().height = barHeight;
            } else {
                notchAutoView.getLayoutParams().height = 0;
            }
            notchAutoView.requestLayout();
        }
    }

    /**
     * Adds the view full size at index 0 with no BELOW rule, so it lays out from the top of
     * rootLayout, behind the action bar.
     */
    public void setContentViewOfBelowActionBar(View view) {
        RelativeLayout.LayoutParams contentViewLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        rootLayout.addView(view, 0, contentViewLayoutParams);
    }

    @Override
    public void onMenuClick(int menuId, View itemView) {
        // Only the back item is handled here; other menu ids are ignored unless a subclass
        // overrides this.
        switch (menuId) {
            case HogeActionBar.BACK_ID:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * @param enable true 显示actionbar,false 隐藏 actionbar
     */
    public void enabledActionBar(boolean enable) {
        if (!enable) {
            // Hiding also sets the action bar's hide flag. Enabling again only makes the bar
            // visible and leaves that flag as it is.
            actionBar.setHide_actionBar(true);
        }
        actionBar.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        actionBar.hideProgress();
    }

    @Override
    public void OnBackLongClickListener(int menuId, View view) {
        if (HogeActionBar.BACK_ID == menuId) {
            //直接退回到栏目的activity里面
            Go2Util.clearAllSecondActivity(mContext);
            Go2Util.clearAllModuleActivity(mContext);
            EventUtil.getInstance().post("back_long_click_sign", "back_long_click_action", "");
        }
    }

    /**
     * 是否自动根据刘海状态增加statusbar高度
     */
    protected boolean notchAuto() {
        return false;
    }

}
