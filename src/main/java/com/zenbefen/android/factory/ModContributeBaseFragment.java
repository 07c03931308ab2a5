package com.zenbefen.android.factory;

import android.view.View;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * A contribution feed by theme: loadTab reads the themes (contribute_sort) into one tab each
 * and shows them (setTabs, then show); each tab's list is filled by onLoadMore from
 * contribute_show, filtered by the tab's theme, its cached first page drawn before the network
 * answers. While the themes load the page's request layout shows; when they can't be had (and
 * none are cached) its failure layout does.
 */
public class ModContributeBaseFragment extends BaseSimpleFragment implements DataLoadListener {
    /** True once the tabs are shown. */
    protected boolean dataIsInView;
    /** The themes the tabs stand for, in tab order. */
    protected ArrayList<ContributeTagBean> tagList;
    /** The theme id of the tab shown. */
    protected int sortId;
    protected ArrayList<TabData> tabs;

    /** Reads the themes and shows one tab for each; a cached answer stands in when the network fails. */
    protected void loadTab() {
        // The url is both the request and the cache key. A saved answer is found again only under
        // this exact url.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An answer that fails validation is neither saved nor replaced by the cache. It
                // goes straight to the failure layout.
                if (!ValidateHelper.isValidData(mActivity, response, false)) {
                    showTabs(null);
                    return;
                }
                Util.save(fdb, DBListBean.class, response, url);
                showTabs(response);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Reached only on a network error; the last valid themes answer stands in.
                DBListBean cached = Util.find(fdb, DBListBean.class, url);
                showTabs(cached == null ? null : cached.getData());
            }
        });
    }

    /** The themes' answer as tabs (shown), or the failure layout when there is none. */
    private void showTabs(String response) {
        // Null means neither the network nor the cache gave an answer.
        if (response == null) {
            Util.setVisibility(mRequestLayout, View.GONE);
            Util.setVisibility(mLoadingFailureLayout, View.VISIBLE);
            return;
        }
        tagList = ContributeJsonUtil.getSubmitTag(response);
        ArrayList<TabData> tabs = new ArrayList<>();
        for (ContributeTagBean tag : tagList) {
            tabs.add(new TabData(tag.getName(), tag));
        }
        // No themes still gives one tab. Its tag is the String "NO", not a ContributeTagBean, so
        // onLoadMore asks without sort_id, and sortId keeps its earlier value.
        if (tabs.isEmpty()) {
            tabs.add(new TabData("NO", "NO"));
        } else {
            // The first theme's tab shows first. An id that isn't a number gives 0.
            sortId = toId(tagList.get(0).getDataId());
        }
        setTabs(tabs);
        // false: the lists still go to the network after drawing their cache.
        show(false);
    }

    private static int toId(String id) {
        try {
            return Integer.parseInt(id);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    /** The tabs are in view: the request and failure layouts go. isLocal: the lists show cached pages only. */
    public void show(boolean isLocal) {
        dataIsInView = true;
        Util.setVisibility(mRequestLayout, View.GONE);
        Util.setVisibility(mLoadingFailureLayout, View.GONE);
    }

    @Override
    public void onLoadMore(final DataListView listView, final boolean isRefresh) {
        // Without a list or an adapter, nothing loads.
        final DataListAdapter adapter = listView == null ? null : listView.getAdapter();
        if (adapter == null) {
            return;
        }
        TabData tab = listView.getTab();
        Object theme = tab == null ? null : tab.getTag();
        // Only a tab tagged with a ContributeTagBean filters, adding for example "&sort_id=5".
        String sort = theme instanceof ContributeTagBean ? "&sort_id=" + ((ContributeTagBean) theme).getDataId() : "";
        // offset is the number of rows already held; a refresh asks from 0. With 20 rows shown,
        // the next page uses "&offset=20". A refresh url always has offset=0, so it matches the
        // key saved below.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&offset=" + (isRefresh ? 0 : adapter.getCount()) + sort;
        // The cache is drawn only into an empty list on a refresh, so it never doubles rows
        // already shown.
        if (isRefresh && adapter.isEmpty()) {
            DBListBean cached = Util.find(fdb, DBListBean.class, url);
            if (cached != null) {
                adapter.appendData(ContributeJsonUtil.getSubmitList(cached.getData()));
                listView.setRefreshTime(cached.getSave_time());
                listView.showData(false);
            }
        }
        // A local list stops at its cache and sends no request.
        if (listView.isLocal()) {
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An answer that fails validation counts as an empty page.
                ArrayList<ContributeBean> items = ValidateHelper.isValidData(mActivity, response)
                        ? ContributeJsonUtil.getSubmitList(response) : new ArrayList<ContributeBean>();
                if (isRefresh) {
                    Util.save(fdb, DBListBean.class, response, url);
                    // Clearing here drops the cached rows drawn earlier, so the network page
                    // replaces them instead of adding to them.
                    adapter.clearData();
                    listView.updateRefreshTime();
                } else if (items.isEmpty()) {
                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                }
                adapter.appendData(items);
                // A page of 10 or more may have a next one.
                listView.setPullLoadEnable(items.size() >= 10);
                listView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Rows already shown, cached or earlier pages, stay in the list.
                listView.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
