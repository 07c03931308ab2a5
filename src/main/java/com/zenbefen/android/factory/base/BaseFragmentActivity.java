/*
 * Sets up the common state each screen uses. onCreate reads the launch extras and resolves the
 * module config from their "sign". It then fetches the DB, request and preference helpers, records
 * the screen in OPEN_ACTIVITIES and registers it for app events. onDestroy undoes both the list
 * entry and the registration. Permission requests go through PermissionUtil, and the system's
 * answer is handed back to it in onRequestPermissionsResult.
 */
package com.zenbefen.android.factory.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;

import androidx.fragment.app.FragmentActivity;

import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.SharedPreferenceService;
import com.zenbefen.android.util.rom.PermissionUtil;

import net.tsz.afinal.db.FinalDb;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every screen: the module it belongs to (sign, module_data, api_data), the extras it
 * was opened with (bundle), the local DB, the request helper and app events.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /** Open screens, oldest first: module hosts and the detail pages above them. */
    public static final List<Activity> OPEN_ACTIVITIES = new ArrayList<>();

    protected Context mContext;
    protected Activity mActivity;
    protected LayoutInflater mLayoutInflater;
    protected Bundle bundle;
    protected String sign;
    protected String className;
    protected Map<String, String> module_data;
    protected Map<String, String> api_data;
    protected FinalDb fdb;
    protected DataRequestUtil mDataRequestUtil;
    protected SharedPreferenceService mSharedPreferenceService;
    /** Runs work later on the main thread. */
    protected Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mLayoutInflater = LayoutInflater.from(this);
        // Extras may be absent; an empty Bundle makes sign null rather than throwing.
        bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        sign = bundle.getString("sign");
        className = getClass().getSimpleName();
        module_data = ConfigureUtils.getModuleData(sign);
        // Null whenever module_data is null, so check it before use.
        api_data = module_data != null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        fdb = Util.getFinalDb();
        mDataRequestUtil = DataRequestUtil.getInstance(mContext);
        mSharedPreferenceService = SharedPreferenceService.getInstance(mContext);
        // Added here and removed in onDestroy, so the list holds the screens created and not yet
        // destroyed.
        OPEN_ACTIVITIES.add(this);
        EventUtil.getInstance().register(this);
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

    /**
     * left2Right calls this, so overriding goBack changes both; neither sets a transition.
     */
    public void goBack() {
        finish();
    }

    protected void left2Right() {
        goBack();
    }

    /** Goes back with the screen sliding out to the right. */
    public void goBackFI_SR() {
        finish();
        // Called right after finish so the slide applies to this close.
        overridePendingTransition(com.zenbefen.android.factory.R.anim.slide_in_left, com.zenbefen.android.factory.R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removal matches this very object, since Activity keeps Object's identity equals.
        OPEN_ACTIVITIES.remove(this);
        EventUtil.getInstance().unregister(this);
    }

    /** Asks for the permissions (at once when granted already); callBack gets the answer. */
    public void requestPermission(int requestCode, String[] permissions, PermissionUtil.IPermissionCallBack callBack) {
        PermissionUtil.requestPermission(this, requestCode, permissions, callBack);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request code and grant results are passed on; the permission names are not.
        PermissionUtil.onRequestPermissionsResult(requestCode, grantResults);
    }
}
