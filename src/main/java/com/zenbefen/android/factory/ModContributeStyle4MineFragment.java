/*
 * Shows the signed-in user's own contributions as a list, or a login prompt when no user token is
 * set. getContentView builds the views and registers the fragment with LoginUtil, and onDestroy
 * unregisters it. Each onResume picks the login layout or the list and, with a token, refreshes
 * through onLoadMore. onLoadMore builds a paged URL from the token, user id and offset, first
 * shows a cached page when refreshing an empty list, then requests the server and clears, caches
 * and appends rows. The login button starts login and calls onResume again on success.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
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
import java.util.HashMap;
import java.util.Map;

public class ModContributeStyle4MineFragment extends BaseSimpleFragment implements DataLoadListener {
    private ListViewLayout mlistView;
    private Button submit_login_btn;
    private ContributeStyle4Adapter adapter;
    private LinearLayout login_layout;
    /**
     * Corner radius of 5dp converted to pixels; setCornerRadii takes eight values, an x and y
     * radius for each of the four corners, so all corners round equally.
     */
    private int corner = Util.dip2px(5);
    private float[] ALLCorner = new float[]{corner, corner, corner, corner, corner, corner, corner, corner};

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The view is inflated only once and reused, but the steps after this block run on every
        // call.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.contribute_style4_mine_layout, null);
        }
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        // A reused view may still be attached to its old container; detaching it lets the caller
        // add it again, since Android refuses to add a view that already has a parent.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        // These run even when the view is reused, so a new adapter is built and the fragment
        // registers with LoginUtil again on each call.
        assignViews();
        initViews();
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    private void assignViews() {
        mlistView = mContentView.findViewById(R.id.mlistView);
        submit_login_btn = mContentView.findViewById(R.id.submit_login_btn);
        login_layout = mContentView.findViewById(R.id.login_layout);
    }


    private void initViews() {
        submit_login_btn.setBackgroundDrawable(getModuleIconSelector());
        mlistView.setListLoadCall(this);
        // The adapter is keyed by the module's uniqueid value.
        adapter = new ContributeStyle4Adapter(mContext, module_data.get("uniqueid"));
        mlistView.setAdapter(adapter);
        mlistView.setEmptyText("无发布数据");
        mlistView.setEmptyTextColor("#999999");
        mlistView.setEmptyHeadImage(R.drawable.default_null_icon);
        // Load-more starts off; onLoadMore turns it on only when a page returns at least ten rows.
        mlistView.getListView().setPullLoadEnable(false);
        mlistView.getListView().setDividerHeight(0);
        setListener();
    }

    /**
     * A StateListDrawable uses the first added state that matches, so focused wins over pressed.
     * The empty state array matches anything and must stay last or it would hide the others.
     */
    public StateListDrawable getModuleIconSelector() {
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable normalSelect = new GradientDrawable();
        normalSelect.setCornerRadii(ALLCorner);
        normalSelect.setShape(GradientDrawable.RECTANGLE);

        int color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2");
        normalSelect.setColor(color);

        GradientDrawable pressselect = new GradientDrawable();
        pressselect.setCornerRadii(ALLCorner);
        pressselect.setShape(GradientDrawable.RECTANGLE);
        pressselect.setColor(Color.parseColor("#dddddd"));

        selector.addState(new int[]{android.R.attr.state_focused}, normalSelect);//有焦点
        selector.addState(new int[]{android.R.attr.state_pressed}, pressselect);//按下时颜色变化
        selector.addState(new int[]{android.R.attr.state_selected}, normalSelect);
        selector.addState(new int[]{}, normalSelect);
        return selector;
    }

    private void setListener() {
        submit_login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On success onResume is called directly to re-check the token and load the list.
                // On cancel the context is cast to BaseActivity, so it must be one.
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        onResume();
                    }

                    @Override
                    public void onLoginCancel(Context mContext) {
                        ((BaseActivity) mContext).goBack();
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // No token means nothing can be fetched, so only the login prompt is shown.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(login_layout, View.VISIBLE);
            Util.setVisibility(mlistView, View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(mlistView, View.VISIBLE);
            onLoadMore(mlistView, true);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        // Without an adapter there is nowhere to put rows, so no request is made.
        DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh asks from offset 0; a load-more asks from the rows already held, e.g. 10 held
        // rows gives offset 10.
        int position = 0;
        if (!isRefresh) {
            position = xListLayout.getAdapter().getCount();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("access_token", Variable.SETTING_USER_TOKEN);
        paramsMap.put("user_id", Variable.SETTING_USER_ID);
        paramsMap.put("offset", position + "");
        // The same URL is the key for the local cache read below and the cache write in the
        // success handler.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_show_self", paramsMap);
        // Cached rows are shown only for a refresh into an empty list, giving content before the
        // network answers; the server response still replaces them.
        if (isRefresh && xListLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(dbListBean.getData());
                if (list != null && list.size() != 0) {
                    adapter.clearData();
                    xListLayout.setRefreshTime(dbListBean.getSave_time());
                    adapter.appendData(list);
                    xListLayout.showData(false);
                }
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body clears the list on refresh; on load-more it stops further paging
                // and tells the user there is no more data.
                if (Util.isEmpty(response)) {
                    if (isRefresh) {
                        xListLayout.getAdapter().clearData();
                    }
                    if (!isRefresh) {
                        xListLayout.setPullLoadEnable(false);
                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                    }
                } else {
                    if (isRefresh) {
                        xListLayout.getAdapter().clearData();
                        // Only a valid refresh response replaces the cached copy, so cached
                        // pages are always good offset-0 pages.
                        if (ValidateHelper.isHogeValidData(mContext, response, false)) {
                            Util.save(fdb, DBListBean.class, response, url);
                        }
                    }
                }
                // Any invalid body, including an empty one, ends the load here without appending
                // rows.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    xListLayout.showData(true);
                    return;
                }
                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(response);
                if (list != null && list.size() > 0) {
                    xListLayout.getAdapter().appendData(list);
                    // A full page of ten or more rows keeps paging on; e.g. 7 rows turns it off. A
                    // page with no rows leaves the flag unchanged.
                    xListLayout.setPullLoadEnable(list.size() >= 10);
                }
                xListLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Ends the refresh or load more; with no rows held the failure view shows.
                xListLayout.showFailure();
                // Offline gives the connection toast; when connected, the same toast appears only
                // if the error text is empty.
                if (!Util.isConnected()) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                    return;
                }
                if (TextUtils.isEmpty(error)) {
                    CustomToast.showToast(mActivity, R.string.error_connection, 100);
                }
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
