/*
 * Hosts ModContributeStyle6AllFragment as a child fragment and adds a right-hand action bar text
 * menu that opens the user's own contribution page. Titles, colour and the menu link come from
 * module config in initData. initActionBar calls initData itself, so the menu gets its text and
 * colour without depending on getContentView having run. The menu requires a user token; without
 * one it starts login and follows the link after success.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;


public class ModContributeStyle6Fragment extends BaseSimpleFragment {

    private ModContributeStyle6AllFragment allFragment;
    private String title;
    private TextView menuText;
    /**
     * Menu id passed to addMenu and matched in onMenuClick.
     */
    private static final int RIGHT_ID = 0x10;
    private int clickColor;
    private String rightTitle;
    private String rightButtonOutLink;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Inflated fresh on every call, so a new child fragment replaces the old one each time.
        mContentView = inflater.inflate(R.layout.contribute6_layout, null);
        initData();
        assignViews();
        initViews();
        setListeners();
        LoginUtil.getInstance(mContext).register(this);

        return mContentView;
    }

    private void assignViews() {

    }

    private void initViews() {
        allFragment = new ModContributeStyle6AllFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sign", sign);
        // The child gets this fragment's sign and HIDE_ACTIONBAR; getArguments() must not be null
        // here.
        bundle.putString("HIDE_ACTIONBAR", getArguments().getString("HIDE_ACTIONBAR"));
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        allFragment.setArguments(bundle);
        transaction.replace(R.id.contribute6_all, allFragment);
        transaction.commit();
    }

    private void initData() {
        clickColor = ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "#DC3C38");
        title = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.navBarTitle, "报料");
        rightTitle = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.rightButtonTitle, "我的报料");
        // The default link points at this module's ModContributeStyle6Mine page.
        rightButtonOutLink = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.rightButtonOutLink, sign + "/ModContributeStyle6Mine");
    }

    private void setListeners() {

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        initData();
        actionBar.setBackView(R.drawable.nav_back_selector);
        actionBar.setTitle(title);
        menuText = Util.getNewTextView(mContext);
        menuText.setText(rightTitle);
        menuText.setTextSize(16);
        menuText.setTextColor(clickColor);
        menuText.setGravity(Gravity.CENTER);
        menuText.setPadding(0, 0, Util.toDip(10), 0);
        actionBar.addMenu(RIGHT_ID, menuText, false);
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    @Override
    public void onMenuClick(int mid, View v) {
        if (mid == RIGHT_ID) {
            // Without a token: toast, then login, then the link opens 500ms after success. With a
            // token the menu report is sent and the link opens at once; the login path sends no
            // report.
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                showToast(Util.getString(mContext, R.string.login_first));
                LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                    @Override
                    public void onLoginSuccess(final Context mContext) {
                        Util.getHandler(mContext).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Go2Util.goTo(mContext, "", rightButtonOutLink, "", null);
                            }
                        }, 500);
                    }
                });
            } else {
                HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext, title, rightTitle));
                Go2Util.goTo(mContext, "", rightButtonOutLink, "", null);
            }
            return;
        }
        // Other menu ids go to the base handling.
        super.onMenuClick(mid, v);
    }

    @Override
    public void left2Right() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in getContentView.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
