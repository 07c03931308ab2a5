package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.ui.views.SystemBarTintManager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.SpecialShareUtil;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

/**
 * Base of the special module's detail pages (topic, course, expert, expert list, teacher). The
 * page is opened with the special's "id" (specialId), and may be given its "title", "column_id" and
 * "platformType"; once its detail has loaded it holds the answer (slideBean) and the special
 * (mSpecialBean). The page's layout (pageLayout) holds the action bar, with a share button
 * (menu 3), and the content under it, or behind it when isBelowActionBar is false.
 */
public class SpecialDetailBaseFragment extends BaseSimpleFragment {
    /**
     * The id the content's BELOW rule points at. It only needs to be unique within pageLayout.
     */
    private static final int ACTIONBAR_ID = 0x01;
    /** The share button's menu id. */
    protected static final int MENU_SHARE = 3;

    protected String specialId;
    protected String column_id;
    protected String title;
    protected String platformType;
    /** The module's list row settings (attrs/_listStyleSet). */
    protected Map<String, String> list_data;
    protected SpecialSlideBean slideBean;
    protected SpecialBean mSpecialBean;
    /** Set when the share page was opened. */
    protected boolean goShare;
    protected SystemBarTintManager tintManager;
    /** The page's whole layout: the action bar and the content. */
    protected RelativeLayout pageLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any of these may be null. A null or empty title leaves the bar's title as initActionBar
        // set it.
        specialId = bundle.getString("id");
        column_id = bundle.getString("column_id");
        title = bundle.getString("title");
        platformType = bundle.getString("platformType");
        tintManager = new SystemBarTintManager(mActivity);
        // Runs after the bundle values are read, so an override may use them. It should call super
        // to keep list_data.
        getModuleData();
    }

    /** Reads the module's settings; pages read their own after this. */
    protected void getModuleData() {
        // An unset setting passes "" to toMap.
        list_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "attrs/_listStyleSet", ""));
    }

    /** Whether the content starts under the action bar (true) or fills the page behind it. */
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        pageLayout = new RelativeLayout(mContext);
        actionBar = new HogeActionBar(mContext, null);
        actionBar.setId(ACTIONBAR_ID);
        actionBar.setMenuClickListener(this);
        initActionBar();
        // The content is made after initActionBar, so it can rely on the bar being set up.
        View content = getContentView(inflater);
        // Null content leaves a page of the bar alone.
        if (content != null) {
            // -1 is MATCH_PARENT in both directions.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
            if (isBelowActionBar()) {
                params.addRule(RelativeLayout.BELOW, ACTIONBAR_ID);
            }
            pageLayout.addView(content, params);
        }
        // The bar is added last so it draws above the content. This matters when isBelowActionBar
        // is false and the content lies behind it.
        pageLayout.addView(actionBar, new RelativeLayout.LayoutParams(-1, actionBar.getActionBarHeight()));
        return pageLayout;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (!TextUtils.isEmpty(title)) {
            actionBar.setTitle(title);
        }
        TextView share = new TextView(mContext);
        share.setText(R.string.special_share);
        // Size in sp, with 10dp padding on each side; the false below keeps this padding instead
        // of addMenu's.
        share.setTextSize(15);
        share.setGravity(Gravity.CENTER);
        share.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/navBarTitleColor", "#333333"));
        share.setPadding(Util.dip2px(10), 0, Util.dip2px(10), 0);
        // Clicks on it reach this fragment's onMenuClick as MENU_SHARE.
        actionBar.addMenu(MENU_SHARE, share, false);
    }

    /** The address the special is shared with. */
    protected String getShareLink() {
        return SpecialShareUtil.getShareLink(slideBean, specialId);
    }

    /** The statistics bean of the special, shared with the link; its column is this page's. */
    protected CloudStatisticsShareBean getCloudStatistics(String shareLink) {
        CloudStatisticsShareBean bean = SpecialDataUtil.getCloudShareBean(mSpecialBean, shareLink);
        // The bean's column is replaced only when it lists several ids (has a comma) and the page
        // was given its own. For example, "12,15" with column_id "15" becomes "15".
        if (!TextUtils.isEmpty(column_id) && !TextUtils.isEmpty(bean.getColumn_id()) && bean.getColumn_id().contains(",")) {
            bean.setColumn_id(column_id);
        }
        return bean;
    }

    /** What the share page is given: the title, the text, the picture and the special's link. */
    protected Bundle getShareData(String shareTitle, String shareBrief, String shareImgUrl) {
        // The link is worked out once and used for both content_url and the statistics bean, so
        // the two always match.
        String link = getShareLink();
        // This local bundle hides the fragment's own bundle field inside this method.
        Bundle bundle = new Bundle();
        bundle.putString("title", shareTitle);
        bundle.putString("content", shareBrief);
        bundle.putString("module", sign);
        bundle.putString("content_url", link);
        bundle.putString("pic_url", shareImgUrl);
        bundle.putSerializable("CloudStatisticsbean", getCloudStatistics(link));
        return bundle;
    }
}
