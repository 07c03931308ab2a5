/*
 * Shows the signed-in user's own contributions in a list, or a login prompt when no user token is
 * set. onCreate builds the views and registers with the login and event singletons, and onDestroy
 * undoes both registrations. onResume picks the login layout or the list on every return and, when
 * a token is set, starts a refresh through onLoadMore. onLoadMore builds the request URL from
 * token, user id and offset. It first fills an empty list from the local cache keyed by that URL,
 * then asks the server and appends the rows; a praise-success event for this module also forces a
 * refresh.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.adapter.ContributeStyle6Adapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseActivity;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModContributeStyle6MineActivity extends BaseSimpleActivity implements DataLoadListener {

	private String rightTitle;
	private Button submit_login_btn;
	private LinearLayout login_layout;
	private ListViewLayout mlistView;
	private ContributeStyle6Adapter adapter;
	/**
	 * Five dp converted to pixels; a GradientDrawable takes an x and a y radius for each of its
	 * four corners, which is why ALLCorner holds eight copies.
	 */
	private int corner = Util.dip2px(5);
	private float[] ALLCorner = { corner, corner, corner, corner,
			corner, corner, corner, corner};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to the built-in default string when the module config has no right button
		// title.
		rightTitle = ConfigureUtils.getMultiValue(module_data,ContributeModuleData.rightButtonTitle, "我的报料");
		actionBar.setTitle(rightTitle);
		// The layout must be inflated before assignViews, otherwise findViewById finds nothing and
		// initViews would fail on null fields.
		setContentView(R.layout.contribute6_mine_layout);

		assignViews();
		initViews();

		// Both registrations are paired with the unregister calls in onDestroy; the event
		// registration is what routes events to onEventMainThread.
		LoginUtil.getInstance(mContext).register(this);
		EventUtil.getInstance().register(this);
	}

	private void assignViews() {
		mlistView = findViewById(R.id.mlistView);
		submit_login_btn = findViewById(R.id.submit_login_btn);
		login_layout = findViewById(R.id.login_layout);
	}

	private void initViews() {
		submit_login_btn.setBackgroundDrawable(getModuleIconSelector());
		mlistView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", ""));
		mlistView.setListLoadCall(this);
		adapter = new ContributeStyle6Adapter(mContext,
				module_data.get("uniqueid"), getClass().getName());
		mlistView.setAdapter(adapter);
		mlistView.setEmptyText(getResources().getString(R.string.no_data));
		mlistView.setEmptyTextColor("#999999");
		mlistView.setEmptyHeadImage(R.drawable.default_null_icon);
		// Loading more starts off; a successful response turns it on only when the page it
		// returned held at least ten rows.
		mlistView.getListView().setPullLoadEnable(false);
		mlistView.getListView().setDividerHeight(0);
		setListener();

	}
	/**
	 * 登录按钮的圆角背景选择器,按下时为灰色
	 */
	public StateListDrawable getModuleIconSelector() {
		StateListDrawable bg = new StateListDrawable();

		GradientDrawable colored = new GradientDrawable();
		colored.setCornerRadii(ALLCorner);
		colored.setShape(GradientDrawable.RECTANGLE);
		colored.setColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/button_backgroundcolor", "#2f8dd2"));

		GradientDrawable press = new GradientDrawable();
		press.setCornerRadii(ALLCorner);
		press.setShape(GradientDrawable.RECTANGLE);
		press.setColor(Color.parseColor("#dddddd"));


		// A StateListDrawable uses the first state set that matches, so the empty set, which
		// matches anything, must come last. A button that is both focused and pressed shows the
		// normal colour, because focused is added first.
		bg.addState(new int[] { android.R.attr.state_focused }, colored);
		bg.addState(new int[] { android.R.attr.state_pressed }, press);
		bg.addState(new int[] { android.R.attr.state_selected }, colored);
		bg.addState(new int[] {}, colored);
		return bg;

	}
	private void setListener() {
		submit_login_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On success, onResume runs again to swap the list in and load it; on cancel, the
				// callback's context is treated as a BaseActivity and sent back.
				LoginUtil.getInstance(mContext).goLogin(sign,new ILoginListener() {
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
		// This is checked on every resume, so a login or logout made elsewhere shows up when the
		// user returns.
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
		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter == null) {
			return;
		}
		// A refresh asks from zero; a load more asks from the current row count, so with 10 rows
		// loaded the offset is 10.
		int offset = 0;
		if (!isRefresh) {
			offset = xListLayout.getAdapter().getCount();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", Variable.SETTING_USER_TOKEN);
		params.put("user_id", Variable.SETTING_USER_ID);
		params.put("offset", offset + "");
		// The offset is part of the URL, so every page has its own cache key, and only refresh
		// URLs with offset zero are ever saved.
		final String  publishUrl = ConfigureUtils.getUrl(api_data, "contribute_show_self", params);

		// The cache is read only when a refresh finds the list empty, so stored rows show at once
		// while the network request runs, and rows already on screen are never replaced.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean dbListBean = Util.find(fdb, DBListBean.class, publishUrl);
			if (dbListBean != null) {
				ArrayList<ContributeBean> dbMineSubmitList = ContributeJsonUtil.getSubmitList(dbListBean.getData());
				if (dbMineSubmitList != null && dbMineSubmitList.size() != 0) {
					adapter.clearData();
					xListLayout.setRefreshTime(dbListBean.getSave_time());
					adapter.appendData(dbMineSubmitList);
					xListLayout.showData(false);
				}
			}
		}
		mDataRequestUtil.request(publishUrl, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An empty body clears the list on a refresh; on a load more it turns off further
				// loading and reports that there is no more data.
				if(Util.isEmpty(response)){
					if (isRefresh) {
						xListLayout.getAdapter().clearData();
					}
					if (!isRefresh) {
						xListLayout.setPullLoadEnable(false);
						CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
					}
				}else{
					// The cache is overwritten only on a refresh with a valid body, so it
					// always holds a good first page, matching the key used by the cache lookup.
					if (isRefresh) {
						xListLayout.getAdapter().clearData();
						if (ValidateHelper.isHogeValidData(mContext, response, false)) {
							Util.save(fdb, DBListBean.class, response, publishUrl);
						}
					}
				}
				// Fewer than ten rows is taken as the last page. If a valid page holds no rows,
				// the load-more setting is left as it was; showData ends the loading state in both
				// branches.
				if (ValidateHelper.isHogeValidData(mContext, response,false)) {
					ArrayList<ContributeBean> submitList = ContributeJsonUtil.getSubmitList(response);
					if (submitList != null && submitList.size() > 0) {
						xListLayout.getAdapter().appendData(submitList);
						xListLayout.setPullLoadEnable(submitList.size() >= 10 ? true : false);
					}
					xListLayout.showData(true);
				} else {
					xListLayout.showData(true);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// Ends the refresh or load more; with no rows held the failure view shows.
				xListLayout.showFailure();
				// Without a connection the toast is shown and the method returns. With a
				// connection, a toast appears only when the error text is empty.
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
		LoginUtil.getInstance(mContext).unregister(this);
		EventUtil.getInstance().unregister(this);
	}

	@Override
	public void onEventMainThread(EventBean event) {
		super.onEventMainThread(event);
		// Only events with this module's sign and the success_praise action refresh the list, and
		// only once the list view has been assigned.
		if (EventUtil.isEvent(event, sign, "success_praise")) {
			if (mlistView != null)
				onLoadMore(mlistView, true);
		}
	}
}
