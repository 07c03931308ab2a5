/*
 * Shows the bus routes that pass a named stop, with live arrival text for each route, and lets the
 * user narrow the list to one of several stops that share the name. onCreate reads the stop ids,
 * records favorite and history rows, and posts GET_DATA to the handler. getData fetches the routes
 * and posts PARSE_DATA. parseData builds both the route-group list for MyStationAdapter and the
 * per-stop map for MyFilterAdapter. Picking a stop in the filter list posts SET_ITEM_DATA, which
 * rebinds the route adapter to the matching groups. Each route row fetches its own arrival data
 * and caches the raw response by row position in real_data1 or real_data2, which refresh and
 * filtering clear.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusStationDetailListActivity extends
		BaseSimpleActivity {
	private ImageView bus_station_filter_btn;
	private ListView bus_station_filter_list;
	private XListView list_view;
	/**
	 * Maps each stop id found in the parsed data to that stop's beans across all routes; parseData
	 * fills it and MyFilterAdapter reads it.
	 */
	private HashMap<String, ArrayList<BusStationDetailBean>> datas;
	private TextView bus_station_filter_name;
	/**
	 * Mirrors whether the filter list is visible; show and hide set it, and the toggle listeners
	 * read it.
	 */
	private boolean isShow = false;
	private String station_name, station_id;
	/**
	 * Handler message codes; network callbacks and clicks post one of these instead of changing
	 * the lists directly.
	 */
	private static final int GET_DATA = 0;
	private static final int PARSE_DATA = 1;
	private static final int SET_ITEM_DATA = 2;
	private MyStationAdapter mStationAdapter;
	private MyFilterAdapter mFilterAdapter;
	/**
	 * One inner list per route from the last parse, in response order; SET_ITEM_DATA filters from
	 * this full list, so a second filter choice does not narrow an already filtered set.
	 */
	private ArrayList<ArrayList<BusStationDetailBean>> list;
	private ImageView favorImageView;
	private boolean favored;
	/**
	 * stationIds starts as the comma-split stationid extra, and parseData removes every id that no
	 * route contains; the removals persist, so a later refresh sees only the reduced set. routeIds
	 * gathers one route id per parsed route.
	 */
	private ArrayList<String> stationIds, routeIds;
	/**
	 * Route names, each followed by "、", e.g. "1路、2路、"; the favorite brief strips the last
	 * separator.
	 */
	private String segmentNames = "";
	// 保存本地数据
	private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
	/**
	 * Same position-keyed cache, but for the row's second bean, filled only after the reverse
	 * button shows it; responses for the first bean go to real_data1.
	 */
	private Map<Integer, String> real_data2 = new HashMap<Integer, String>();
	private final int MENU_FAVER = 2;

	// 转义单引号，避免拼接到查询条件中出错
	private static String escapeSql(String value) {
		// For example, x'y becomes x''y, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
				R.drawable.nav_favor_2x);
		View parentView = mLayoutInflater.inflate(R.layout.bus_station_detail_list,
				null);
		setContentView(parentView);
		parentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/listBackground", "#ffffff"));
		list_view = findViewById(R.id.list_view);
		bus_station_filter_name = findViewById(R.id.bus_station_filter_name);
		bus_station_filter_btn = findViewById(R.id.bus_station_filter_btn);
		bus_station_filter_list = findViewById(R.id.bus_station_filter_list);
		list_view.init(0, 0);
		initBaseViews();
		setListeners();
		// Extras are read after the views and listeners exist, because the branches below set the
		// favorite icon and post GET_DATA, whose response updates list_view.
		station_name = bundle.getString("stationname");
		station_id = bundle.getString("stationid");

		if (!TextUtils.isEmpty(station_name)) {
			actionBar.setTitle(station_name);
		}
		if (!TextUtils.isEmpty(station_id)) {
			// A favorite row with the exact stationid string sets the selected icon and favored,
			// which onMenuClick then toggles.
			List<BusFavorStationBean> favorStationBeans = fdb.findAllByWhere(
					BusFavorStationBean.class, "stationid=" + "'" + escapeSql(station_id)
							+ "'");
			if (favorStationBeans.size() > 0) {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.favor_selector_selected);
				favored = true;
			} else {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.favor_selector);
				favored = false;
			}

			// For example, "101,102" gives two ids, and each becomes a candidate same-named stop
			// in the filter list.
			String[] ids = station_id.split(",");
			stationIds = new ArrayList<String>(Arrays.asList(ids));
			// The message is queued on the handler, so the request starts after onCreate finishes,
			// including the history save below.
			handler.sendEmptyMessage(GET_DATA);
			// History is keyed by station name, so a later visit with the same name adds no row,
			// even under other ids.
			List<BusHistoryStationBean> historyStationBeans = fdb.findAllByWhere(
					BusHistoryStationBean.class, "station=" + "'" + escapeSql(station_name)
							+ "'");
			if (historyStationBeans.size() == 0) {
				// 存入历史搜索
				BusHistoryStationBean historyBean = new BusHistoryStationBean();
				historyBean.setStation(station_name);
				historyBean.setStationid(station_id);
				fdb.save(historyBean);
			}
		} else {
			// Without a stop id nothing can be requested, so the screen closes.
			showToast(R.string.load_failure, 100);
			finish();
		}

	}

	@Override
	public void onMenuClick(int menuId, View view) {
		switch (menuId) {
		case HogeActionBar.BACK_ID:
			this.finish();
			break;
		// Toggles the favorite row for station_id; the icon and favored change only when the
		// database call returns without throwing.
		case MENU_FAVER:
			if (favored) {
				try {
					fdb.deleteByWhere(BusFavorStationBean.class,
							"stationid=" + "'" + escapeSql(station_id) + "'");
					ThemeUtil.setImageResource(mContext, favorImageView,
							R.drawable.favor_selector);
					favored = false;
					showToast(R.string.remove_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail, 101);
				}
			} else {
				try {
					BusFavorStationBean favorStationBean = new BusFavorStationBean();
					favorStationBean.setStationid(station_id);
					favorStationBean.setStationname(station_name);
					// The brief drops the final "、", so "1路、2路、" becomes "1路、2路". Before any
					// successful parse segmentNames is empty, lastIndexOf returns -1, substring
					// throws, and the catch reports add_favor_fail.
					favorStationBean
							.setBrief(segmentNames.substring(0,
									segmentNames.lastIndexOf("、")));
					fdb.save(favorStationBean);
					ThemeUtil.setImageResource(mContext, favorImageView,
							R.drawable.favor_selector_selected);
					favored = true;
					showToast(R.string.add_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.add_favor_fail, 101);
				}
			}
			break;
		}
	}

	private void setListeners() {
		// Tapping the failure layout retries the same request with the loading layout shown.
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
				handler.sendEmptyMessage(GET_DATA);
			}
		});
		bus_station_filter_btn
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isShow)
							hide();
						else
							show();
					}
				});
		bus_station_filter_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isShow)
					hide();
				else
					show();
			}
		});
		list_view.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Both caches are cleared so that rows rebuilt after the new parse request fresh
				// arrival data instead of reusing text keyed by old positions.
				real_data1.clear();
				real_data2.clear();
				handler.sendEmptyMessage(GET_DATA);
			}

			@Override
			public void onLoadMore() {

			}
		});
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions below 2 are ignored. The bean comes from the tag that
				// MyStationAdapter.getView set on the row, because that adapter's getItem returns
				// null.
				if (position - 2 < 0)
					return;
				BusStationDetailBean bean = (BusStationDetailBean) view
						.getTag();
				TextView bus_item_line_name = (TextView) view
						.findViewById(R.id.bus_item_line_name);
				TextView bus_item_line_type = (TextView) view
						.findViewById(R.id.bus_item_line_type);
				Bundle bundle = new Bundle();
				bundle.putString("routeid", bean.getRouteid());
				bundle.putString("stationname", bean.getSegmentname());
				// The next screen gets the route id, plus the route name (held in segmentname)
				// under the "stationname" key.
				Go2Util.startDetailActivity(mContext, sign,
						"RealTimeBusLineDetailList", null, bundle);
			}
		});
		list_view.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling closes an open filter list so it does not stay over the scrolling rows.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
					if (isShow) {
						hide();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		bus_station_filter_list
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Clicks before the first parse are ignored. Otherwise the chosen stop id
						// is posted rather than applied here, which keeps every list rebinding in
						// handleMessage.
						if(mFilterAdapter != null) {
							Message msg = new Message();
							msg.what = SET_ITEM_DATA;
							msg.obj = mFilterAdapter.getItem(position);
							handler.sendMessage(msg);
						}
					}

				});
	}

	private void getData() {
		// When offline, only a toast is shown; the request is still attempted, and its error path
		// shows the failure layout.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}
		String url = "";
		try {
			// The whole comma-separated id list is encoded as one value, so "101,102" is sent as
			// 101%2C102.
			url = ConfigureUtils.getUrl(api_data, "station")
					+ "&stationid=" + URLEncoder.encode(station_id, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String response) {
				list_view.stopRefresh();
				list_view.setRefreshTime("" + System.currentTimeMillis());
				// The raw body goes to the handler as a PARSE_DATA message and is parsed there.
				Message msg = new Message();
				msg.what = PARSE_DATA;
				msg.obj = response;
				handler.sendMessage(msg);
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// Offline, getData has already shown no_connection, so this error toast appears
				// only while connected.
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				list_view.stopRefresh();
				mRequestLayout.setVisibility(View.GONE);
				mLoadingFailureLayout.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * handleMessage dispatches the three codes. The Handler uses the no-argument constructor, so
	 * it runs on the looper of the thread that created the activity.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_DATA:
				getData();
				break;
			case PARSE_DATA:
				parseData("" + msg.obj);
				break;
			case SET_ITEM_DATA:
				final String stationId = "" + msg.obj;
				// Collects every route group containing a bean at the chosen station, once each, even
				// when the group holds that station id twice.
				ArrayList<ArrayList<BusStationDetailBean>> filtered = new ArrayList<ArrayList<BusStationDetailBean>>();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					ArrayList<BusStationDetailBean> childs = list.get(i);
					int cSize = childs.size();
					for (int j = 0; j < cSize; j++) {
						BusStationDetailBean bean = childs.get(j);
						if(!stationId.equals(bean.getStationid())){
							continue;
						}
						filtered.add(childs);
						break;
					}
				}
				// The adapter from parseData is normally present; it is reused and given the
				// filtered list so the row views are rebuilt from the new data. The arrival caches
				// are keyed by row position, so they are cleared for the new rows.
				real_data1.clear();
				real_data2.clear();
				if (mStationAdapter == null) {
					mStationAdapter = new MyStationAdapter(filtered);
					list_view.setAdapter(mStationAdapter);
				} else {
					mStationAdapter.setList(filtered);
					mStationAdapter.notifyDataSetChanged();
				}
				hide();
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void show() {
		bus_station_filter_list.setVisibility(View.VISIBLE);
		isShow = true;
	}

	private void hide() {
		bus_station_filter_list.setVisibility(View.GONE);
		isShow = false;
	}

	@SuppressWarnings("static-access")
	private void parseData(String response) {
		// An empty JSON array means no route passes the stop, so the screen closes with a toast.
		if ("[]".equals(response)) {
			showToast("无线路信息", 0);
			this.finish();
			return;
		}
		try {
			// Every parse output is reset, so a refresh replaces the previous results rather than
			// appending to them.
			segmentNames = "";
			routeIds = new ArrayList<String>();
			list = new ArrayList<ArrayList<BusStationDetailBean>>();
			// Flat list of every bean from every route, used below to group beans by stop id.
			ArrayList<BusStationDetailBean> data = new ArrayList<BusStationDetailBean>();
			JSONArray jArray = new JSONArray(response);
			JSONObject jObject, jChild;
			JSONArray jChildArray;
			for (int i = 0, len = jArray.length(); i < len; i++) {
				jObject = jArray.getJSONObject(i);
				// Each element is one route whose "station" array holds its stop entries. A
				// missing key throws and lands in the catch, which shows the failure layout.
				jChildArray = jObject.getJSONArray("station");
				// Appended once per route; reset above at the start of every parse.
				segmentNames += (JsonUtil
						.parseJsonBykey(jObject, "segmentname2") + "、");
				routeIds.add(JsonUtil.parseJsonBykey(jObject, "routeid"));
				ArrayList<BusStationDetailBean> routeStations = new ArrayList<BusStationDetailBean>();
				for (int j = 0, l = jChildArray.length(); j < l; j++) {
					jChild = jChildArray.getJSONObject(j);
					BusStationDetailBean bean = new BusStationDetailBean();
					// The segment name comes from the route object, not from the stop entry, so
					// every bean in a group shares it.
					bean.setSegmentname(JsonUtil.parseJsonBykey(jObject,
							"segmentname2"));
					bean.setRouteid(JsonUtil.parseJsonBykey(jChild, "routeid"));
					bean.setSegmentid(JsonUtil.parseJsonBykey(jChild,
							"segmentid"));
					bean.setStationid(JsonUtil.parseJsonBykey(jChild,
							"stationid"));
					bean.setStationseq(JsonUtil.parseJsonBykey(jChild,
							"stationseq"));
					bean.setStationname(JsonUtil.parseJsonBykey(jChild,
							"stationname"));
					bean.setBlatitude(JsonUtil.parseJsonBykey(jChild,
							"blatitude"));
					bean.setBlongitude(JsonUtil.parseJsonBykey(jChild,
							"blongitude"));
					bean.setStarttime(JsonUtil.parseJsonBykey(jChild,
							"starttime"));
					bean.setStart_station(JsonUtil.parseJsonBykey(jChild,
							"start_station"));
					bean.setEnd_station(JsonUtil.parseJsonBykey(jChild,
							"end_station"));
					routeStations.add(bean);
					data.add(bean);
				}
				list.add(routeStations);
			}

			// A fresh adapter replaces any earlier one, which also resets its per-row flags.
			mStationAdapter = new MyStationAdapter(list);
			list_view.setAdapter(mStationAdapter);
			list_view.setPullLoadEnable(false);
			BusStationDetailBean bean;
			// For example, with ids 101 and 102 and three routes of which two list 101, datas
			// holds 101 with two beans and 102 with none before pruning.
			datas = new HashMap<String, ArrayList<BusStationDetailBean>>();
			// 以stationId --> List分组数据
			for (String stationId:this.stationIds) {
				ArrayList<BusStationDetailBean> buses = new ArrayList<BusStationDetailBean>();
				for (int j = 0, len = data.size(); j < len; j++) {
					bean = data.get(j);
					if (stationId.equals(bean.getStationid())) {
						buses.add(bean);
					}
				}
				datas.put(stationId, buses);
			}
			// 校验stationId --> List是否为空，为空则删除
			List<String> delList = new ArrayList<>();
			// Removals are collected and applied after the loop, because removing from stationIds
			// while iterating it would throw ConcurrentModificationException.
			for (String stationId:this.stationIds) {
				if(datas.get(stationId).size() == 0){
					datas.remove(stationId);
					delList.add(stationId);
				}
			}
			this.stationIds.removeAll(delList);
			// Number of stops left after pruning; Html.fromHtml shows it in red between grey text.
			int size = this.stationIds.size();
			bus_station_filter_name.setText(Html
					.fromHtml("<font color='#999999'>共有 </font><font color='#DD5858'>"
							+ size + "</font><font color='#999999'> 个同名站点</font>"));
			// The filter adapter holds these same stationIds and datas objects, so its rows match
			// the pruned set.
			mFilterAdapter = new MyFilterAdapter(datas, this.stationIds);
			bus_station_filter_list.setAdapter(mFilterAdapter);
			list_view.setVisibility(View.VISIBLE);
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
		} catch (Exception e) {
			// A parse failure shows the failure layout, whose click retries through GET_DATA.
			showToast(R.string.load_failure, 100);
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.VISIBLE);
			Log.d("wuxi", "BusStationDetailListActivity parseData() e = " + e);
		}
	}

	/**
	 * Returns the last run of digits before any "-" once "路" is removed: "游1路-2" becomes "游1路",
	 * then "游1", then "1". Returns null when no digit remains.
	 */
	private String parseName(String name) {
		if (name.contains("-")) {
			name = name.substring(0, name.indexOf("-"));
		}
		name = name.replace("路", "");
		Pattern p = Pattern.compile("\\d+");
		Matcher m = p.matcher(name);
		String number = null;
		while (m.find()) {
			number = m.group();
		}
		return number;
	}

	// 过滤listView
	private class MyFilterAdapter extends BaseAdapter {
		/**
		 * One filter row per stop id left in list; getItem returns that id string, which the
		 * filter click posts as SET_ITEM_DATA.
		 */
		private HashMap<String, ArrayList<BusStationDetailBean>> map;
		private ArrayList<String> list;

		public MyFilterAdapter(
				HashMap<String, ArrayList<BusStationDetailBean>> map, ArrayList<String> list) {
			this.map = map;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			view = mLayoutInflater.inflate(
					R.layout.bus_station_detail_filter_list_item, null);
			LinearLayout bus_station_filter_item_layout = (LinearLayout) view
					.findViewById(R.id.bus_station_filter_item_layout);
			TextView bus_station_filter_item_name = (TextView) view
					.findViewById(R.id.bus_station_filter_item_name);
			TextView bus_station_filter_item_route = (TextView) view
					.findViewById(R.id.bus_station_filter_item_route);
			ImageView bus_station_filter_item_map = (ImageView) view
					.findViewById(R.id.bus_station_filter_item_map);
			// Rows alternate between white and light grey by position parity.
			if (position % 2 == 0) {
				bus_station_filter_item_layout
						.setBackgroundColor(0xffffffff);
			} else {
				bus_station_filter_item_layout
						.setBackgroundColor(0xfff7f7f7);
			}
			bus_station_filter_item_name.setText(station_name);

			// After pruning in parseData, every key left in list has at least one bean, so get(0)
			// and the substring that strips the last "、" have input.
			String key = list.get(position);
			ArrayList<BusStationDetailBean> beanList = map.get(key);
			String routeNames = "";
			for (BusStationDetailBean bean : beanList) {
				routeNames += bean.getSegmentname() + "、";
			}
			String blatitude = map.get(key).get(0).getBlatitude();
			String blongitude = map.get(key).get(0).getBlongitude();
			bus_station_filter_item_route.setText(routeNames.substring(0, routeNames
					.lastIndexOf("、")));
			bus_station_filter_item_map
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			return view;
		}
	}

	/**
	 * One row per route group. The group's first bean is shown, and the reverse button swaps to
	 * the second when the group has two.
	 */
	private class MyStationAdapter extends BaseAdapter {
		private ArrayList<ArrayList<BusStationDetailBean>> list;
		/**
		 * Per-row toggle: false shows childs.get(0), true shows childs.get(1).
		 */
		private boolean[] flags;

		public MyStationAdapter(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags = new boolean[list.size()];
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Used by SET_ITEM_DATA to swap in the filtered groups; flags is resized so its indices
		 * match the new list.
		 */
		public void setList(ArrayList<ArrayList<BusStationDetailBean>> list) {
			this.list = list;
			flags = new boolean[list.size()];
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent) {
			// A new view is inflated on each call instead of reusing view, so each asynchronous
			// arrival request writes only into the TextView of the row inflated here.
			view = mLayoutInflater.inflate(R.layout.bus_near_list_item, null);
			final TextView bus_item_line_name = (TextView) view
					.findViewById(R.id.bus_item_line_name);
			final TextView bus_item_line_type = (TextView) view
					.findViewById(R.id.bus_item_line_type);
			final TextView bus_item_travel = (TextView) view
					.findViewById(R.id.bus_item_travel);
			final TextView bus_item_lately_station = (TextView) view
					.findViewById(R.id.bus_item_lately_station);
			final TextView bus_item_station_num = (TextView) view
					.findViewById(R.id.bus_item_station_num);
			final ImageView bus_item_reverse_btn = (ImageView) view
					.findViewById(R.id.bus_item_reverse_btn);
			ImageView bus_item_favor_btn = (ImageView) view
					.findViewById(R.id.bus_item_favor_btn);
			bus_item_favor_btn.setVisibility(View.GONE);
			ArrayList<BusStationDetailBean> beanList = list.get(position);
			final ArrayList<BusStationDetailBean> childs = beanList;
			// Each row is one route group from parseData; its first bean is shown by default (its
			// flag set to match) and is attached as the view tag for the item click handler.
			final BusStationDetailBean bean = beanList.get(0);
			flags[position] = false;
			view.setTag(bean);
			String segmentname = bean.getSegmentname();
			bus_item_travel.setTextColor(0xff666666);

			bus_item_travel.setText(bean.getStart_station() + " - "
					+ bean.getEnd_station());
			// The start time is shown only when present and not the literal text "null".
			if (!TextUtils.isEmpty(bean.getStarttime())
					&& !"null".equals(bean.getStarttime())) {
				bus_item_lately_station.setVisibility(View.VISIBLE);
				bus_item_lately_station.setTextColor(0xffbbbbbb);
				bus_item_lately_station.setText("首末班车："
						+ bean.getStart_station() + bean.getStarttime());
			} else {
				bus_item_lately_station.setVisibility(View.INVISIBLE);
			}

			// Names longer than 4 characters keep the full name in the type field beside the
			// parsed number; shorter names show only the number.
			if (segmentname.length() > 4) {
				// 判断路线名称大于4，类型就使用原来内容
				bus_item_line_name.setText(parseName(segmentname));
				bus_item_line_type.setText(segmentname);
			} else {
				bus_item_line_name.setText(parseName(segmentname));
				bus_item_line_type.setVisibility(View.GONE);
			}
			// 如果个数为1，翻转图标隐藏,如果个数为2，就显示
			if (1 == childs.size()) {
				bus_item_reverse_btn.setVisibility(View.INVISIBLE);
			} else if (2 == beanList.size()) {
				bus_item_reverse_btn.setVisibility(View.VISIBLE);
			}
			// The arrival query names the shown bean's route, segment and stop sequence.
			String common_url = ConfigureUtils.getUrl(api_data,"station_info_common")
					+ "&routeid="
					+ bean.getRouteid()
					+ "&segmentid="
					+ bean.getSegmentid()
					+ "&stationseq=" + bean.getStationseq();
			// 从缓存取值
			if(real_data1.get(position) == null) {
				// On a cache miss, the success callback stores the raw body under this position
				// before rendering it, so the next bind of this position reads the cache.
				mDataRequestUtil.request(common_url, new HGLNet.SuccessResponseListener() {
					@Override
					public void successResponse(String response) {
						real_data1.put(position, response);

						try {
							JSONObject object = new JSONObject(response);
							String message = JsonUtil.parseJsonBykey(object, "message");
							// Rendering rule: a non-empty "message" is shown as is. Otherwise the
							// first "result" entry supplies near_des as HTML, or, when near_des is
							// empty, stationnum plus "站," and then distance in red; for example,
							// stationnum 3 shows "3站," followed by the distance value.
							if(TextUtils.isEmpty(message)) {
								JSONArray jsonArray = object.getJSONArray("result");
								if(jsonArray.length() > 0) {
									JSONObject jsonObject = jsonArray.getJSONObject(0);
									String near_des = JsonUtil.parseJsonBykey(jsonObject, "near_des");
									if(Util.isEmpty(near_des)) {
										String stationnum = JsonUtil.parseJsonBykey(jsonObject, "stationnum") + "站,";
										String distance = JsonUtil.parseJsonBykey(jsonObject, "distance");
										bus_item_station_num.setText(Html
												.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
														+ stationnum + distance + "</font>"));
									}else {
										bus_item_station_num.setText(Html.fromHtml(near_des));
									}
								}
							}else {
								bus_item_station_num.setText(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
			}else{
				try {
					// A cached response is rendered by the same rule as a fresh one, without a
					// request.
					JSONObject object = new JSONObject(real_data1.get(position));
					String message = JsonUtil.parseJsonBykey(object, "message");
					if(TextUtils.isEmpty(message)) {
						JSONArray jsonArray = object.getJSONArray("result");
						if(jsonArray.length() > 0) {
							JSONObject jsonObject = jsonArray.getJSONObject(0);
							String near_des = JsonUtil.parseJsonBykey(jsonObject, "near_des");
							if(Util.isEmpty(near_des)) {
								String stationnum = JsonUtil.parseJsonBykey(jsonObject, "stationnum") + "站,";
								bus_item_station_num.setText(Html
										.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
												+ stationnum
												+ JsonUtil.parseJsonBykey(jsonObject, "distance") + "</font>"));
							}else {
								bus_item_station_num.setText(Html.fromHtml(near_des));
							}
						}
					}else {
						bus_item_station_num.setText(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			bus_item_reverse_btn
					.setOnClickListener(new android.view.View.OnClickListener() {
						@Override
						public void onClick(View v) {
							BusStationDetailBean shown;
							// flags holds one toggle per row and is sized anew with each list.
							if (!flags[position]) {
								// Each click flips the row between its two beans. The button is
								// hidden for a one-bean group, so a click reaches childs.get(1)
								// only where that group's button was shown.
								shown = childs.get(1);
								flags[position] = true;
							} else {
								shown = childs.get(0);
								flags[position] = false;
							}
							// 翻转交换值
							bus_item_travel.setTextColor(0xff666666);

							bus_item_travel.setText(shown.getStart_station()
									+ " - " + shown.getEnd_station());
							if (!TextUtils.isEmpty(shown.getStarttime())
									&& !"null".equals(shown.getStarttime())) {
								bus_item_lately_station
										.setVisibility(View.VISIBLE);
								bus_item_lately_station.setTextColor(0xffbbbbbb);
								bus_item_lately_station.setText("首末班车："
										+ shown.getStart_station()
										+ shown.getStarttime());
							} else {
								bus_item_lately_station
										.setVisibility(View.INVISIBLE);
							}

							String common_url = ConfigureUtils.getUrl(api_data,
									"station_info_common")
									+ "&routeid="
									+ shown.getRouteid()
									+ "&segmentid="
									+ shown.getSegmentid()
									+ "&stationseq=" + shown.getStationseq();
							// 从缓存取值，正反方向分别缓存
							final Map<Integer, String> cache = flags[position] ? real_data2 : real_data1;
							// The cache is chosen after flags flips, so the second bean uses
							// real_data2 and the first uses real_data1, matching what getView
							// stores.
							if(cache.get(position) == null) {
								mDataRequestUtil.request(common_url, new HGLNet.SuccessResponseListener() {
									@Override
									public void successResponse(String response) {
										// The body is stored before parsing, so even one that
										// fails to parse is reused on the next click for this row
										// and direction.
										cache.put(position, response);

										try {
											JSONObject object = new JSONObject(response);
											String message = JsonUtil.parseJsonBykey(object, "message");
											if(TextUtils.isEmpty(message)) {
												JSONArray jsonArray = object.getJSONArray("result");
												if(jsonArray.length() > 0) {
													JSONObject jsonObject = jsonArray.getJSONObject(0);
													String near_des = JsonUtil.parseJsonBykey(jsonObject, "near_des");
													if(Util.isEmpty(near_des)) {
														String stationnum = JsonUtil.parseJsonBykey(jsonObject, "stationnum") + "站,";
														String distance = JsonUtil.parseJsonBykey(jsonObject, "distance");
														bus_item_station_num.setText(Html
																.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
																		+ stationnum + distance + "</font>"));
													}else {
														bus_item_station_num.setText(Html.fromHtml(near_des));
													}
												}
											}else {
												bus_item_station_num.setText(message);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								}, null);
							}else{
								try {
									JSONObject object = new JSONObject(cache.get(position));
									String message = JsonUtil.parseJsonBykey(object, "message");
									if(TextUtils.isEmpty(message)) {
										JSONArray jsonArray = object.getJSONArray("result");
										if(jsonArray.length() > 0) {
											JSONObject jsonObject = jsonArray.getJSONObject(0);
											String near_des = JsonUtil.parseJsonBykey(jsonObject, "near_des");
											if(Util.isEmpty(near_des)) {
												String stationnum = JsonUtil.parseJsonBykey(jsonObject, "stationnum") + "站,";
												String distance = JsonUtil.parseJsonBykey(jsonObject, "distance");
												bus_item_station_num.setText(Html
														.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
																+ stationnum + distance + "</font>"));
											}else {
												bus_item_station_num.setText(Html.fromHtml(near_des));
											}
										}
									}else {
										bus_item_station_num.setText(message);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
			return view;
		}
	}
}
