/*
 * Shows a paginated list of contributions under two header views: a grid of top modules and a grid
 * of topic tags. A floating copy of the tag grid sits over the list and appears once the list has
 * scrolled past its first rows. The content view is built only once, and that first build starts
 * three asynchronous requests: top modules, topic tags and the first page of contributions. Later
 * pages come from onLoadMore, which pages by the adapter's current count and caches the first page
 * for quick display. A "refrshList" event carrying "success" reloads the list from the start.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.ContributeStyle4Adapter;
import com.zenbefen.android.factory.adapter.ContributeThemeAdapter;
import com.zenbefen.android.factory.adapter.ContributeTopModuleAdapter;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ContributeModuleBean;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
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

/**
 * Registers with EventUtil when the view is first built and unregisters in onDestroy; the view
 * fields are kept so request callbacks and the scroll listener can update them later.
 */
public class ModContributeStyle4AllFragment extends BaseSimpleFragment implements DataLoadListener {
	private RelativeLayout mContributeLayout;
	private ListViewLayout mContributeList;
	private View headerview;
	private ContributeStyle4Adapter adapter;
	private NoScrollGridView header_tag_grid, header_topic_grid;
	private TextView header_tag_title, header_topic_title;
	private ContributeThemeAdapter themeAdapter;
	private ContributeTopModuleAdapter moduleAdapter;
	/**
	 * Replaced by each successful tag response.
	 */
	public ArrayList<ContributeTagBean> tagList;
	private NoScrollGridView tag_grid;
	/**
	 * Starts hidden; only the scroll listener in setListeners changes its visibility.
	 */
	private View mFloatLayout;
	private RelativeLayout contribute_header_topic_view;
	private RelativeLayout contribute_hot_view;
	private TextView contribute_hot_title;
	private RelativeLayout contribute_hot_title2_view;
	private View topicHeaderView;
	private String sortId;

	@Override
	protected View getContentView(LayoutInflater mInflater) {
		// The layout and its requests are created only on the first call; later calls reuse the
		// same view, so the three requests in initView are not repeated.
		if (mContentView == null) {
			mContributeLayout = new RelativeLayout(mContext);
			mContributeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
			initView();
			mContentView = mContributeLayout;
			EventUtil.getInstance().register(this);
		}
		// A View can have only one parent, so it is detached from its old container before being
		// returned; adding it again while still attached would throw IllegalStateException.
		ViewGroup mViewParent = (ViewGroup) mContentView.getParent();
		if (mViewParent != null) {
			mViewParent.removeView(mContentView);
		}
		return mContentView;
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		// One adapter feeds both the floating grid and the grid in the topic header, so a single
		// appendData in loadTab fills both.
		themeAdapter = new ContributeThemeAdapter(mContext, sign);
		mFloatLayout = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_list_floatlayout, null);
		mFloatLayout.setVisibility(View.GONE);
		contribute_hot_view = mFloatLayout.findViewById(R.id.contribute_hot_view);
		contribute_hot_title = mFloatLayout.findViewById(R.id.contribute_hot_title);
		tag_grid = mFloatLayout.findViewById(R.id.contribute_header_topic_grid);
		tag_grid.setAdapter(themeAdapter);// 加载热门话题

		mContributeLayout.addView(mFloatLayout, 0);

		mContributeList = new ListViewLayout(mContext, null, 0, 0);
		mContributeList.setListLoadCall(this);
		adapter = new ContributeStyle4Adapter(mContext, module_data.get("uniqueid"));
		mContributeList.setAdapter(adapter);
		mContributeList.setEmptyText("无发布数据");
		mContributeList.setEmptyTextColor("#999999");
		mContributeList.setEmptyHeadImage(R.drawable.default_null_icon);
		// Loading more stays off until the first response decides it from the page size in
		// onLoadMore.
		mContributeList.getListView().setPullLoadEnable(false);
		mContributeList.getListView().setDividerHeight(0);

		// Inserting the list at index 0 pushes the floating layout to index 1, so the floating
		// layout is drawn above the list.
		mContributeLayout.addView(mContributeList, 0);

		headerview = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_headerlayout, null);
		header_topic_grid = headerview.findViewById(R.id.contribute_header_topic_grid);
		contribute_header_topic_view = headerview.findViewById(R.id.contribute_header_topic_view);
		header_topic_title = headerview.findViewById(R.id.contribute_header_topic_title);
		moduleAdapter = new ContributeTopModuleAdapter(mContext, sign);
		header_topic_grid.setAdapter(moduleAdapter);
		// Headers are added in this order: module header first, then topic header. The scroll
		// threshold in setListeners counts their positions.
		mContributeList.getListView().addHeaderView(headerview);

		topicHeaderView = getActivity().getLayoutInflater().inflate(R.layout.contribute_style4_topic_layout, null);
		contribute_hot_title2_view = topicHeaderView.findViewById(R.id.contribute_hot_title2_view);
		header_tag_title = topicHeaderView.findViewById(R.id.contribute_hot_title2);
		header_tag_grid = topicHeaderView.findViewById(R.id.contribute_header_topic_grid2);
		header_tag_grid.setAdapter(themeAdapter);

		mContributeList.getListView().addHeaderView(topicHeaderView);
		// Titles are set before any data arrives. The three requests that follow are asynchronous,
		// so their callbacks can finish in any order.
		initDefaultData2View();
		setListeners();
		getSortList();
		loadTab();// 加载热门话题的数据。
		onLoadMore(mContributeList, true);
	}

	private void setListeners() {
		// 设置监听滑动状态的监听器
		mContributeList.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {// 设置滚动时的监听器
					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						// onScrollStateChanged在当滚动状态改变时被调用

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
						// firstVisibleItem counts header views as positions. At position 2 the
						// floating tag grid stays hidden; at position 3 it appears.
						if (firstVisibleItem >= 3) {
							mFloatLayout.setVisibility(View.VISIBLE);
						} else {
							mFloatLayout.setVisibility(View.GONE);
						}
					}

				});
	}

	/**
	 * 在标题为空时，隐藏头部view
	 */
	private void initDefaultData2View() {
		try {
			// The title is comma-separated. The first part labels the module grid; the second
			// labels both hot-topic titles. For "A,B", header_topic_title shows A and the other
			// two show B; without a second part they keep "热门话题".
			String module_title = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.contributeModuleViewTitle, "");
			// With no configured title, all three title containers are hidden.
			if (Util.isEmpty(module_title)) {
				Util.setVisibility(contribute_hot_view, View.GONE);
				Util.setVisibility(contribute_header_topic_view, View.GONE);
				Util.setVisibility(contribute_hot_title2_view, View.GONE);
			} else {
				Util.setVisibility(contribute_hot_view, View.VISIBLE);
				Util.setVisibility(contribute_header_topic_view, View.VISIBLE);
				Util.setVisibility(contribute_hot_title2_view, View.VISIBLE);
				String[] titles = module_title.split(",");
				header_topic_title.setText(titles[0]);
				contribute_hot_title.setText(titles.length > 1 ? titles[1] : "热门话题");
				header_tag_title.setText(titles.length > 1 ? titles[1] : "热门话题");
			}
		} catch (Exception e) {
			header_topic_title.setText("龙城圈");
			contribute_hot_title.setText("热门话题");
			header_tag_title.setText("热门话题");
		}
	}

	/*
	 * 加载栏目顶部推荐模块
	 */
	private void getSortList() {
		String url = ConfigureUtils.getUrl(api_data, "contribute_top_module");
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				// An invalid response removes the whole module header from the list. An empty but
				// valid response keeps the header and adds nothing.
				if (!ValidateHelper.isValidData(mActivity, response)) {
					if (headerview != null) {
						mContributeList.getListView().removeHeaderView(headerview);
					}
					return;
				}

				ArrayList<ContributeModuleBean> modules = ContributeJsonUtil.getModuleList(response);
				if (modules == null || modules.size() == 0) {
					return;
				}
				moduleAdapter.appendData(modules);
				// This is the same pair of calls that loadTab makes and that the finally block of
				// onLoadMore makes once header content exists.
				mContributeList.setIsIgnoreEmpty(true);
				mContributeList.showData(true);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String ex) {
				ValidateHelper.showFailureError(mActivity, ex);
			}
		});
	}

	/**
	 * 加载tab标签
	 */
	public void loadTab() {
		final String url = ConfigureUtils.getUrl(api_data, "contribute_column");
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				try {
					if (!ValidateHelper.isValidData(mActivity, response, false)) {
						return;
					}
					// The raw response is stored in fdb under the request URL before it is parsed.
					Util.save(fdb, DBListBean.class, response, url);

					tagList = ContributeJsonUtil.getSubmitTag(response);
					if (tagList == null || tagList.size() == 0) {
						return;
					}
					themeAdapter.appendData(tagList);
					mContributeList.setIsIgnoreEmpty(true);
					mContributeList.showData(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);

	}

	@Override
	public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
		final DataListAdapter adapter = xListLayout.getAdapter();
		if (adapter == null) {
			return;
		}

		// A refresh always starts at offset 0. A load-more with 20 items already in the adapter
		// requests offset=20.
		int offset = isRefresh ? 0 : adapter.getCount();
		final String url = ConfigureUtils.getUrl(api_data, "contribute_show") + "&offset=" + offset;
		// Cached data is shown only on a refresh into an empty list. The cache key is the full URL
		// with offset=0, matching what a refresh below saves.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			// This lookup uses the same URL string, with offset=0, that a successful refresh saves
			// below.
			DBListBean dbBean = Util.find(fdb, DBListBean.class, url);
			if (dbBean != null) {
				ArrayList<ContributeBean> items = ContributeJsonUtil.getSubmitList(dbBean.getData());
				if (items != null && items.size() != 0) {
					adapter.clearData();
					// The progress height is 60 times Variable.DESITY; for example, 120 when it is
					// 2.0.
					xListLayout.showRefreshProgress((int) (Variable.DESITY * 60));
					xListLayout.setRefreshTime(dbBean.getSave_time());
					adapter.appendData(items);
					xListLayout.showData(false);
				}
			}
		}
		// In local mode, only the cached page (if any) is shown, and no request is made.
		if (xListLayout.isLocal()) {
			return;
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String response) {
				try {
					// An invalid response clears the list on a refresh. On a load-more it instead
					// shows a toast and disables further loading.
					if (!ValidateHelper.isValidData(mActivity, response)) {
						if (isRefresh) {
							adapter.clearData();
						}
						if (!isRefresh) {
							CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
							xListLayout.setPullLoadEnable(false);
						}
						return;
					}
					if (isRefresh) {
						// Only refreshes are saved, so the cache always holds the first page and
						// never a later one.
						Util.save(fdb, DBListBean.class, response, url);
					}
					ArrayList<ContributeBean> items = ContributeJsonUtil.getSubmitList(response);
					if (items.size() == 0) {
						if (isRefresh) {
							adapter.clearData();
						}
						if (!isRefresh) {
							CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
						}
					} else {
						if (isRefresh) {
							// The old items are cleared only once a non-empty replacement page has
							// arrived, so a refresh that fails with an error keeps the current
							// items.
							adapter.clearData();
							xListLayout.updateRefreshTime();
						}
						adapter.appendData(items);
					}
					// Ten or more items in a page allow loading more; a page of 7, or an empty
					// page, turns it off.
					xListLayout.setPullLoadEnable(items.size() >= 10);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Both branches call showData(true). The difference is that
					// setIsIgnoreEmpty(true) is also called when either header grid already has
					// items.
					if (moduleAdapter.getCount() > 0 || themeAdapter.getCount() > 0) {
						mContributeList.setIsIgnoreEmpty(true);
						xListLayout.showData(true);
					} else {
						xListLayout.showData(true);
					}
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String ex) {
				// A network error leaves the adapter untouched and switches the list to its
				// failure state.
				xListLayout.showFailure();
				ValidateHelper.showFailureError(mActivity, ex);
			}
		});
	}

	@Override
	public void onEventMainThread(EventBean eventBean) {
		super.onEventMainThread(eventBean);
		// Only a String payload equal to "success" triggers a reload from offset 0; other payloads
		// are ignored.
		if (EventUtil.isEvent(eventBean, sign, "refrshList")) {
			if (eventBean.object instanceof String) {
				if (TextUtils.equals((String) eventBean.object, "success")) {
					onLoadMore(mContributeList, true);
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This pairs with the register call in getContentView, which runs only on the first build.
		EventUtil.getInstance().unregister(this);
	}
}
