/*
 * Shows the signed-in user's own road entries in a pull-to-refresh list, or a login prompt when no
 * user token is set. onResume picks between the two layouts and refreshes through onLoadMore,
 * which first paints any stored copy for the same URL and then requests pages of ten rows from the
 * "road" API with show_my=1. The left action-bar text toggles an edit mode in the adapter, and the
 * handler given to the adapter shows the delete menu only while some row is checked. Deleting
 * sends the ids of all checked rows in one request, then leaves edit mode and reloads the list.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.RoadMineAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

/**
 * Acts as the list's load callback and registers itself with LoginUtil while its view is built,
 * unregistering in onDestroy.
 */
public class ModNewRoadStyle1MineFragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {


    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout is inflated and wired only once and then reused across calls.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.road_mine_layout, null);
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/globalBackground",""));
            assignViews(mContentView);
            initListView();
        }
        // The reused view may still be attached to an earlier container, and Android refuses to
        // add a view that already has a parent, so it is detached first.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        // Unlike the block above, these run on every call, so the click listener and login
        // registration are set again each time the view is requested.
        setListens();
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    private ListViewLayout mlistView;

    private RoadMineAdapter adapter;
    private LinearLayout login_layout;
    private Button submit_login_btn;

    private LinearLayout road_user_layout;
    private TextView editView,delView;

    /**
     * Mirrors the adapter's edit mode; only the id 102 branch of onMenuClick flips it.
     */
    private boolean isEditting ;

    private void assignViews(View view) {
        mlistView =  view.findViewById(R.id.mlistView);
        login_layout = view.findViewById(R.id.login_layout);
        submit_login_btn = view.findViewById(R.id.submit_login_btn);
        road_user_layout = view.findViewById(R.id.road_user_layout);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我的");
        actionBar.removeMenu(1);

        delView = Util.getNewTextView(mContext);
        delView.setText("删除");
        delView.setPadding(0, 0, Util.toDip(15), 0);
        delView.setGravity(Gravity.CENTER);
        // Colour comes from this module's config, then the global config, then white.
        delView.setTextColor(ConfigureUtils.getMultiColor(module_data,"attrs/navBarTitleColor",ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/navBarTitleColor","#ffffff")));
        delView.setTextSize(15);
        // Menu id 101 routes to deleteDate; it starts hidden and flashHandler shows it once a row
        // is checked.
        actionBar.addMenu(101, delView,true);
        delView.setVisibility(View.GONE);


        actionBar.removeAllLeftView();

        editView = Util.getNewTextView(mContext);
        editView.setText("编辑");
        editView.setPadding(Util.toDip(15), 0, 0, 0);
        editView.setGravity(Gravity.CENTER);
        editView.setTextColor(ConfigureUtils.getMultiColor(module_data,"attrs/navBarTitleColor",ConfigureUtils.getMultiValue(ConfigureUtils.config_map,"attrs/navBarTitleColor","#ffffff")));
        editView.setTextSize(15);
        // Id 102 toggles edit mode; it stays hidden until a non-empty response arrives in
        // onLoadMore.
        actionBar.addLeftView(102, editView);
        editView.setVisibility(View.GONE);
    }

    /**
     * Holds only the most recently parsed page, not every row in the adapter; onMenuClick refuses
     * edit mode when it is empty.
     */
    private ArrayList<RoadTypeTwoBean> publishList = new ArrayList<>();

    /**
     * Rows queued for the current delete request.
     */
    private ArrayList<RoadTypeTwoBean> deletelist = new ArrayList<>();


    @Override
    public void onMenuClick(int id, View view) {
        super.onMenuClick(id, view);
        switch (id) {
            case 101:
                deleteDate();
                break;
            case 102:
                // Edit mode cannot be entered when the last load produced no rows.
                if (publishList == null || publishList.size() == 0){
                    return;
                }
                // Leaving edit mode also hides the delete menu; entering it does not show the
                // menu, which waits for a checked row via flashHandler.
                if (isEditting){
                    isEditting = false;
                    editView.setText("编辑");
                    delView.setVisibility(View.GONE);
                }else {
                    isEditting = true;
                    editView.setText("取消");
                }
                if (adapter != null && adapter.getCount() > 0){
                    adapter.isEditting(isEditting);
                }
                break;
        }
    }


    private void initListView() {
        submit_login_btn.setBackgroundDrawable(ThemeUtil.getButtonSelector(new ColorDrawable(Color.parseColor("#dddddd")), new ColorDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#2f8dd2"))));
        mlistView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        mlistView.setListLoadCall(this);
        // The adapter receives flashHandler so it can post FLASH_ORDER back when check states
        // change.
        adapter = new RoadMineAdapter(mContext, module_data,flashHandler);
        mlistView.setAdapter(adapter);
        mlistView.setEmptyText(Util.getString(R.string.no_data));
        // Paging starts off; onLoadMore turns it on when a page comes back full.
        mlistView.getListView().setPullLoadEnable(false);
    }

    public static final int FLASH_ORDER = 1;
    private Handler flashHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Walks the checked map by key and stops at the first true entry. For {0:false,
            // 1:true} the menu is hidden at key 0, then shown at key 1, and the loop ends.
            if (msg.what == FLASH_ORDER) {
                SparseArray<Boolean> resultMap = adapter.getCheckedMap();
                if (resultMap != null && resultMap.size() > 0) {
                    for (int i = 0; i < resultMap.size(); i++) {
                        boolean isCheck = resultMap.get(i);
                        if (isCheck) {
                            delView.setVisibility(View.VISIBLE);
                            break;
                        } else {
                            delView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    delView.setVisibility(View.GONE);
                }
            }
        }
    };

    private void setListens() {
        submit_login_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Falls back to the literal "sign" when this module has no sign value.
                LoginUtil.getInstance(mContext).goLogin(Util.isEmpty(sign) ? "sign":sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(Context mContext) {
                        // Re-runs the token check so a successful login swaps in the user layout
                        // and loads the list.
                        onResume();
                    }
                });
            }
        });
    }

    /**
     * Collects checked rows and sends their ids comma-joined, e.g. rows with ids 5 and 9 give
     * "&id=5,9"; nothing is sent when no row is checked.
     */
    private void deleteDate(){
        SparseArray<Boolean> resultMap = adapter.getCheckedMap();
        int size = resultMap.size();
        for (int i = 0; i < size; i++) {
            boolean ischeck = resultMap.get(i);
            // 选中的条目加入待删除列表
            if (ischeck) {
                // Key i of the checked map is taken as position i in the adapter's items.
                RoadTypeTwoBean dataBean = (RoadTypeTwoBean) adapter.getItems().get(i);
                deletelist.add(dataBean);
            }
        }
        if (deletelist.size() > 0){
            StringBuilder sb = new StringBuilder();
            for (int i = 0,deleteCount = deletelist.size();i < deleteCount; i++){
                if (i != 0){
                    sb.append(",");
                }
                RoadTypeTwoBean bean = deletelist.get(i);
                sb.append(bean.getId());
            }
            String url = ConfigureUtils.getUrl(api_data, "road_delete") + "&id=" + sb.toString();
            mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                     // The pending list is emptied on every response, before validation, and on a
                     // failed request, so the next delete never resends old ids.
                     if (deletelist != null && deletelist.size() > 0){
                         deletelist.clear();
                     }
                     if (!ValidateHelper.isHogeValidData(mContext, result,false)) {
                         return;
                     }
                    // Runs the edit-button path; from edit mode this restores "编辑" and hides the
                    // delete menu before the list is refreshed from offset 0.
                    onMenuClick(102,editView);
                    onLoadMore(mlistView,true);
                }
            }, new HGLNet.ErrorResponseListener() {
                @Override
                public void errorResponse(String errorResponse) {
                    // A failed request empties the pending list too, as a response does.
                    deletelist.clear();
                }
            });
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // An empty token means no signed-in user, so the list and edit text are hidden behind the
        // login prompt.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            Util.setVisibility(login_layout, View.VISIBLE);
            Util.setVisibility(road_user_layout, View.GONE);
            editView.setVisibility(View.GONE);
        } else {
            Util.setVisibility(login_layout, View.GONE);
            Util.setVisibility(road_user_layout, View.VISIBLE);
            // Every resume with a token reloads the first page.
            onLoadMore(mlistView, true);
        }
    }


    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final DataListAdapter xAdapter = xListLayout.getAdapter();
        if (xAdapter == null)
            return;
        // A refresh always starts at 0; loading more starts after the rows already shown, so with
        // 20 rows the request asks for offset=20&count=10.
        int offset = 0;
        if(!isRefresh){
            offset = xAdapter.getCount();
        }
        if (isRefresh) {
            xListLayout.showRefreshProgress((int) (60 * Variable.DESITY));
        }
        String url = ConfigureUtils.getUrl(api_data, "road") + "&show_my=1&offset="+offset+"&count=10";
        // The stored copy, keyed by the full request URL, is shown only on a refresh into an empty
        // list, so a populated list is not overwritten before the network answers.
        if(isRefresh && xListLayout.getAdapter().isEmpty()){
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                try {
                    // If parsing throws, publishList keeps its previous value and that is what
                    // gets appended below.
                    publishList = JsonUtil.getJsonList(dbListBean.getData(), RoadTypeTwoBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xAdapter.clearData();
                xAdapter.appendData(publishList);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
                xListLayout.showData(false);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An empty body on refresh means the user has no entries; on load-more it means
                // paging has reached the end.
                if (Util.isEmpty(result)) {
                    if (isRefresh) {
                        xListLayout.getAdapter().clearData();
                        editView.setVisibility(View.GONE);
                    } else {
                        if (!isRefresh) {
                            xListLayout.setPullLoadEnable(false);
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), Toast.LENGTH_SHORT);
                        }
                    }
                }else {
                    // A refresh drops old rows only once a valid non-empty response has arrived,
                    // so the cached copy stays up until then.
                    if (isRefresh && ValidateHelper.isHogeValidData(mContext, result, false)) {
                        xListLayout.getAdapter().clearData();
                    }
                    // Any non-empty body makes the edit text available, even before the body is
                    // validated.
                    editView.setVisibility(View.VISIBLE);
                }
                // An invalid response ends the loading state with whatever rows the list already
                // has.
                if (!ValidateHelper.isHogeValidData(mContext, result,false)) {
                    xListLayout.showData(true);
                    return;
                }
                publishList = JsonUtil.getJsonList(result, RoadTypeTwoBean.class);
                if (publishList != null && publishList.size() > 0) {
                    xListLayout.getAdapter().appendData(publishList);
                    int count = publishList.size();
                    // A short page marks the end, e.g. 7 rows disables further loading while 10
                    // keeps it on.
                    xListLayout.setPullLoadEnable(count >= 10 ? true : false);
                }
                xListLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorResponse) {
                // A network failure leaves the current rows in place and shows the failure state
                // plus an error message.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, errorResponse);
            }
        });
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made while building the view.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
