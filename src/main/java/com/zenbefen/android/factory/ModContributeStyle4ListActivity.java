/*
 * Shows a list filtered by the id from the launch bundle, paging with an offset taken from the
 * adapter's current item count. On a refresh while the list is empty, it first fills the list from
 * a response cached in fdb under the request URL. Unless the list layout reports isLocal, it then
 * requests the same URL and saves refresh responses back to that cache. Pull-to-load starts
 * disabled and is re-enabled only when a page brings at least 10 items.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModContributeStyle4ListActivity extends BaseSimpleActivity implements DataLoadListener {
    private ListViewLayout mContributeList;
    private ContributeStyle4Adapter adapter;
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContributeList = new ListViewLayout(mContext, null, 0, 0);
        mContributeList.setListLoadCall(this);

        adapter = new ContributeStyle4Adapter(mContext, module_data.get("uniqueid"));
        mContributeList.setAdapter(adapter);
        mContributeList.setEmptyText("无发布数据");
        mContributeList.setEmptyTextColor("#999999");
        mContributeList.setEmptyHeadImage(R.drawable.default_null_icon);
        // Kept off until a response shows that another page may exist.
        mContributeList.getListView().setPullLoadEnable(false);
        mContributeList.getListView().setDividerHeight(0);
        setContentView(mContributeList);

        // The id becomes sort_id in every request URL.
        id = bundle.getString("id");
        actionBar.setTitle(bundle.getString("title"));

        // Starts the first load as a refresh, so the cache step below can run.
        onLoadMore(mContributeList, true);
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh always asks from offset 0; with 20 items already shown, loading more sends
        // offset=20.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }
        // The full URL, offset included, is also the cache key for Util.find and Util.save.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&offset=" + offset + "&sort_id=" + id;
        // Cached data is shown only when a refresh starts on an empty list, so an already filled
        // list is never overwritten from the cache.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<ContributeBean> beans = ContributeJsonUtil.getSubmitList(dbListBean.getData());
                if (beans != null && beans.size() != 0) {
                    adapter.clearData();
                    xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    adapter.appendData(beans);
                    xListLayout.showData(false);
                }
            }
        }
        // When the layout reports isLocal, loading stops after the cache step and no request is
        // sent.
        if (xListLayout.isLocal()) {
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String responseInfo) {
                try {
                    if (ValidateHelper.isValidData(mActivity, responseInfo)) {
                        if (isRefresh) {
                            // Only refresh responses are stored, so the cache holds the offset=0
                            // page.
                            Util.save(fdb, DBListBean.class, responseInfo, url);
                        }
                        ArrayList<ContributeBean> beans = ContributeJsonUtil.getSubmitList(responseInfo);
                        // An empty page clears the list on refresh; on load-more it keeps the list
                        // and shows a "no more data" toast.
                        if (beans.size() == 0) {
                            if (isRefresh) {
                                adapter.clearData();
                            }
                            if (!isRefresh) {
                                CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.clearData();
                                xListLayout.updateRefreshTime();
                            }
                            adapter.appendData(beans);
                        }
                        // Example: a page of 10 items keeps pull-to-load on, and a page of 7 turns
                        // it off.
                        xListLayout.setPullLoadEnable(beans.size() >= 10);
                    } else {
                        // Invalid data on load-more shows the same toast and also turns
                        // pull-to-load off.
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                            xListLayout.setPullLoadEnable(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, invalid data or an exception, so the list always leaves
                    // its loading state.
                    xListLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorInfo) {
                // On a network error the adapter is left as it was, keeping any cached rows.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, errorInfo);
            }
        });
    }
}
