/*
 * Gives each module page its shared context before its view is built. onCreate resolves the
 * module's config: either the map handed to the constructor, or one looked up by the "sign"
 * argument. It then derives sign and api_data from that config and fetches the local DB and
 * request helper. onCreateView hands off to getContentView, whose default returns mContentView.
 * initBaseViews works only once mContentView is set. Each page registers for app events in
 * onCreate and unregisters in onDestroy, so the two stay paired.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

/**
 * Base of a module's page: its module (from the "sign" argument, or handed in), the local DB,
 * the request helper and app events. The page's view comes from getContentView.
 */
public class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected View mContentView;
    protected Bundle bundle;
    protected String sign;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    /** The loading and loading-failure views of the page's layout, found by initBaseViews. */
    protected View mRequestLayout;
    protected View mLoadingFailureLayout;

    public BaseFragment() {
    }

    /**
     * A map handed in here wins over the "sign" argument, since onCreate looks the module up only
     * while module_data is still null.
     */
    public BaseFragment(Map<String, String> module_data) {
        this.module_data = module_data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mLayoutInflater = LayoutInflater.from(mContext);
        // Arguments may be absent; an empty Bundle lets the getString calls below return null
        // instead of failing.
        bundle = getArguments() != null ? getArguments() : new Bundle();
        if (module_data == null) {
            module_data = ConfigureUtils.getModuleData(bundle.getString("sign"));
        }
        // Prefers the module map's own "sign"; with no module, falls back to the argument, which
        // may itself be null.
        sign = module_data != null ? module_data.get("sign") : bundle.getString("sign");
        // Null whenever no module was found, so check it before use.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        EventUtil.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        return getContentView(inflater);
    }

    /**
     * Default returns mContentView, null unless a subclass set it, in which case onCreateView
     * yields no view.
     */
    protected View getContentView(LayoutInflater inflater) {
        return mContentView;
    }

    /** Finds the loading and loading-failure views (request_layout, loading_failure_layout) in mContentView. */
    protected void initBaseViews() {
        // Throws NullPointerException if mContentView is still null; an id missing from the layout
        // leaves its field null.
        mRequestLayout = mContentView.findViewById(com.zenbefen.android.factory.compbase.R.id.request_layout);
        mLoadingFailureLayout = mContentView.findViewById(com.zenbefen.android.factory.compbase.R.id.loading_failure_layout);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBean event) {
    }

    public void showToast(String text) {
        CustomToast.showToast(mContext, text);
    }

    public void showToast(String text, int type) {
        CustomToast.showToast(mContext, text, type);
    }

    public void showToast(int resId, int type) {
        CustomToast.showToast(mContext, resId, type);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventUtil.getInstance().unregister(this);
    }

    /** Asks for the permissions through the page's screen; callBack gets the answer. */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        // Uses mActivity from onCreate, so calling this earlier passes null.
        PermissionUtil.requestPermission(mActivity, requestCode, permissions, callBack);
    }
}
