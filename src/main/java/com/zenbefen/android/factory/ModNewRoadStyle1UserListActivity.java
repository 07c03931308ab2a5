/*
 * Shows a pageable list of the users who praised the item whose id arrives in the launch bundle,
 * fetched 20 at a time from the "scence_praise" API. onCreate builds the view and registers this
 * activity as the list's load listener. onStart then posts a refresh 200 ms later, so the list
 * reloads each time the activity starts. onLoadMore first shows any cached copy when the list is
 * empty, then requests the page. On a refresh it also stores the reply in the local cache under
 * its URL.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.RoadLiveFansAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.RoadJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModNewRoadStyle1UserListActivity extends BaseSimpleActivity implements DataLoadListener {
	private String id;
	
	private RoadLiveFansAdapter adapter;
	private ListViewLayout listViewLayout;
	private View mContentView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        if (mContentView == null) {
            mContentView = mLayoutInflater.inflate(R.layout.main_layout, null);
        }
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#ffffff"));
		setContentView(mContentView);
        // The id goes into every request URL and is read here, before the load that onStart posts.
        id = bundle.getString("id");
		
        initBaseViews();
        
        initView();
	}
	
	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("赞过的人");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Util.getHandler(mContext).postDelayed(new Runnable() {
			@Override
			public void run() {
				onLoadMore(listViewLayout, true);
			}
		}, 200);
	}

	private void initView() {
		Util.setVisibility(mRequestLayout, View.GONE);
		Util.setVisibility(mLoadingFailureLayout, View.GONE);

		listViewLayout = new ListViewLayout(mContext, null, Util.toDip(0), Util.toDip(0), true,module_data);
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground", "#ffffff"));
		listViewLayout.setListLoadCall(this);

		adapter = new RoadLiveFansAdapter(mContext);
		listViewLayout.setAdapter(adapter);
		listViewLayout.setEmptyText(Util.getString(R.string.no_data));
		listViewLayout.setEmptyHeadImage(R.drawable.default_null_icon);
		// Paging up stays off until a reply returns a full page of 20 rows.
		listViewLayout.getListView().setPullLoadEnable(false);

		((ViewGroup) mContentView).addView(listViewLayout,0);
	}

	/**
	 * 加载回调
	 */
	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		// A refresh starts at offset 0, while paging continues from the current row count; with 40
		// rows shown, the next request asks for offset=40.
		int nextIndex = 0;
		if (!isRefresh) {
			nextIndex = adapter.getCount();
		}
		String url = ConfigureUtils.getUrl(api_data, "scence_praise") + "&offset=" + nextIndex + "&count=20&id=" + id;
		// Cached rows are shown only when a refresh finds the list empty, so the last saved page
		// appears while the network request runs. The cache key is the full URL, offset included.
		if (isRefresh && adapter.getCount() == 0) {
			DBListBean db_info = Util.find(fdb, DBListBean.class, url);
			if (db_info != null) {
				ArrayList<RoadScenceBean> praiseLists = RoadJsonUtil.getPraiseList(db_info.getData());
				adapter.clearData();
				adapter.appendData(praiseLists);
				xListLayout.setRefreshTime(db_info.getSave_time());
				xListLayout.showData(false);
			}
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				try {
					if (ValidateHelper.isValidData(mActivity, json)) {
						if (isRefresh) {
							// Only refreshes are cached, each one replacing the saved first page
							// stored under this URL.
							Util.save(fdb, DBListBean.class, json, url);
						}
						ArrayList<RoadScenceBean> praiseList = RoadJsonUtil.getPraiseList(json);
						if(praiseList.size() == 0 || praiseList == null){
							// An empty page means the end of the list when paging, or an empty
							// result set when refreshing.
							if (!isRefresh) {
								showToast(Util.getString(R.string.no_more_data),0);
							} else {
								adapter.clearData();
							}
						}else {
							if (isRefresh) {
								adapter.clearData();
								xListLayout.updateRefreshTime();
							}
							adapter.appendData(praiseList);
							xListLayout.setRefreshTime(System.currentTimeMillis() + "");
						}
						// Fewer than 20 rows means there is no further page, so pulling to load
						// more is turned off; exactly 20 leaves it on.
						xListLayout.setPullLoadEnable(praiseList .size() >= 20);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// This runs even when parsing throws, so the list always leaves its loading
					// state after a successful response.
					listViewLayout.showData(true);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String msg) {
				// On a network error, rows already shown stay in the adapter and the failure view
				// and message are shown.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, msg);
			}
		});
	}
}
