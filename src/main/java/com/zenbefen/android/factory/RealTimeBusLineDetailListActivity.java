/*
 * Shows the stations of one bus route, one swipeable page per direction, and asks a server where
 * buses are relative to a chosen station. Start-up reads the route from the launch bundle and then
 * runs through the Handler: GET_LINE_DATA fetches the station JSON, SET_TAGS builds one tab and
 * list page per direction, SET_LINE_DATA fills a direction and picks a station, and
 * SET_REAL_TIME_DATA draws that station's buses into the list and a popup. The views and adapters
 * of each direction live in maps keyed by direction index. The last real-time request is kept in
 * the cur_* fields so the refresh button and a 10-second timer can repeat it. Favourites and visit
 * history are stored through fdb, keyed by route id and by line name.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MyProgressDialog;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.BusLineDetailBean;
import com.zenbefen.android.factory.bean.BusRealTimeBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.util.HGLNet.ErrorResponseListener;
import com.zenbefen.android.util.HGLNet.SuccessResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements OnPageSelectListener so tab selections from both the pager and its column bar reach
 * onPageSelect.
 */
public class RealTimeBusLineDetailListActivity extends BaseSimpleActivity implements
		OnPageSelectListener {

	/**
	 * Message codes for the handler below; each code maps to exactly one case in its switch.
	 */
	private static final int GET_LINE_DATA = 0;
	private static final int SET_TAGS = 1;
	private static final int SET_LINE_DATA = 2;
	private static final int SET_REAL_TIME_DATA = 3;
	private static final int GET_REAL_TIME_DATA = 4;

	private SimplePagerView dataView;
	/**
	 * One station list per direction, in the order the server returns them; index i lines up with
	 * times, names and the keys of the view maps.
	 */
	private List<ArrayList<BusLineDetailBean>> items;

	/**
	 * routeid starts as an empty string and is replaced by the bundle value in onCreate; segmentid
	 * also comes from the bundle and is stored with favourites.
	 */
	private String routeid = "", segmentid;
	private String line_url, real_url;
	/**
	 * lineData keeps the raw station JSON for the map screen; starttime holds the start time text
	 * of the direction loaded last, or empty when the server sent none.
	 */
	private String lineData, starttime = "";
	/**
	 * Name of a station to preselect; when it is empty, setLineData selects the last station of
	 * the direction instead.
	 */
	private String near_station = "";
	/**
	 * isShow tracks whether the popup is visible so show and hide are not repeated; isFirst stays
	 * true while the automatic last-station selection is in effect and keeps the popup closed for
	 * it.
	 */
	private boolean isShow = false;
	private boolean isFirst = true;
	/**
	 * 1-based direction number from the bundle; for example "2" selects tab index 1 after loading.
	 */
	private String station_flag;

	private FrameLayout bus_line_detail_container;
	private LinearLayout bus_line_detail_pop;
	private TextView bus_line_detail_pop_text01;
	private LinearLayout bus_line_detail_pop_layout02;
	private TextView bus_line_detail_pop_text02;

	private ImageView bus_line_detail_footer_left;
	private ImageView bus_line_detail_footer_center;
	private ImageView bus_line_detail_footer_right;

	/**
	 * Per-direction page views keyed by direction index, as built in setTags, so a late response
	 * can find the page it belongs to even after the user has switched tabs.
	 */
	private Map<Integer, ListView> mListMap = new HashMap<Integer, ListView>();
	private Map<Integer, TextView> mHeaderTextMap1 = new HashMap<Integer, TextView>();
	private Map<Integer, TextView> mHeaderTextMap2 = new HashMap<Integer, TextView>();
	/**
	 * Holds the latest adapter of each direction; setLineData replaces it every time it runs.
	 */
	private Map<Integer, LineAdapter> mAdapterMap = new HashMap<Integer, LineAdapter>();
	private Map<Integer, LinearLayout> mRequestLayoutMap = new HashMap<Integer, LinearLayout>();
	private Map<Integer, LinearLayout> mFailureLayoutMap = new HashMap<Integer, LinearLayout>();

	private Animation anim_bottom_in, anim_bottom_out;

	/**
	 * Tab titles per direction, also passed to the map screen.
	 */
	private ArrayList<String> names;
	private String name;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		anim_bottom_in = AnimationUtils.loadAnimation(this,
				R.anim.slide_in_bottom);
		anim_bottom_out = AnimationUtils.loadAnimation(this,
				R.anim.slide_out_bottom);

		View content = mLayoutInflater.inflate(R.layout.bus_line_detail_list,
				null);
		setContentView(content);
		content.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/listBackground", "#ffffff"));
		initViews();
		// The map button is shown only when the module setting is exactly "1"; any other value, or
		// a missing key with its default "0", hides it.
		if (ConfigureUtils.getMultiValue(module_data, "attrs/hasMapFun", "0")
				.equals("1")) {
			bus_line_detail_footer_center.setVisibility(View.VISIBLE);
		} else {
			bus_line_detail_footer_center.setVisibility(View.GONE);
		}
		dataView = new SimplePagerView(this,
				R.layout.default_tag_pager_layout, module_data, actionBar);
		// Both the pager and its column bar report to onPageSelect, so swiping and tapping a tab
		// take the same path.
		dataView.setPageSelectListener(this);
		dataView.getCompColumnBarBase().setPageSelectListener(this);
		bus_line_detail_container.addView(dataView);
		setListeners();
		name = bundle.getString("stationname");
		routeid = bundle.getString("routeid");
		segmentid = bundle.getString("segmentid");
		station_flag = bundle.getString("station_flag");
		near_station = bundle.getString("near_station");
		if (!TextUtils.isEmpty(name)) {
			actionBar.setTitle(name);
		}
		// The handler runs on the main thread's looper, so GET_LINE_DATA is handled only after
		// onCreate returns, by which time mDialog below exists. Without a route id nothing can be
		// loaded, so the screen closes.
		if (!TextUtils.isEmpty(routeid)) {
			handler.sendEmptyMessage(GET_LINE_DATA);
		} else {
			showToast(R.string.load_failure, 100);
			finish();
		}
		// Created after the first message is queued; getRealTimeData shows it only once showDialog
		// is true.
		mDialog = new MyProgressDialog(mContext, R.style.CommunityDialogStyle,
				false);
		mDialog.setCancelable(false);
	}

	/**
	 * Menu id of the favourite icon in the action bar, matched in onMenuClick.
	 */
	private final int MENU_FAVER = 2;
	private ImageView favorImageView;
	private boolean favored;

	/**
	 * Doubles single quotes so the value can be embedded in a quoted SQL literal.
	 */
	private static String sqlEscape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on each resume; favored mirrors whether a favourite row with this route id
		// exists, and onMenuClick relies on it to choose between adding and removing.
		if (!TextUtils.isEmpty(routeid)) {
			if (fdb.findAllByWhere(BusFavorRouteBean.class,
					"routeid='" + sqlEscape(routeid) + "'").size() > 0) {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.nav_favor_active_2x);
				favored = true;
			} else {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.nav_favor_2x);
				favored = false;
			}
			// A history row is saved only when no row with the same line name exists, so repeated
			// visits add no duplicates; the match is on name, not on route id.
			if (fdb.findAllByWhere(BusHistoryRouteBean.class,
					"line='" + sqlEscape(name) + "'").size() == 0) {
				BusHistoryRouteBean bean = new BusHistoryRouteBean();
				bean.setLine(name);
				bean.setRouteid(routeid);
				fdb.save(bean);
			}
		}
	}

	@Override
	protected void left2Right() {
	}

	private void initViews() {
		bus_line_detail_container = findViewById(R.id.bus_line_detail_container);
		bus_line_detail_pop = findViewById(R.id.bus_line_detail_pop);
		bus_line_detail_pop_text01 = findViewById(R.id.bus_line_detail_pop_text01);
		bus_line_detail_pop_layout02 = findViewById(R.id.bus_line_detail_pop_layout02);
		bus_line_detail_pop_text02 = findViewById(R.id.bus_line_detail_pop_text02);

		bus_line_detail_footer_left = findViewById(R.id.bus_line_detail_footer_left);
		bus_line_detail_footer_center = findViewById(R.id.bus_line_detail_footer_center);
		bus_line_detail_footer_right = findViewById(R.id.bus_line_detail_footer_right);
	}

	protected void initActionBar() {
		super.initActionBar();
		// Adds the favourite icon; onResume then sets its image and the favored flag.
		favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
				R.drawable.nav_favor_2x);
	}

	public void onMenuClick(int viewId, View view) {
		switch (viewId) {
		case HogeActionBar.BACK_ID:
			finish();
			break;
		case MENU_FAVER:
			if (favored) {
				// If the delete throws, a failure toast is shown and favored keeps its old value,
				// so the icon and the flag still agree.
				try {
					fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='"
							+ sqlEscape(routeid) + "'");
					ThemeUtil.setImageResource(mContext, favorImageView,
							R.drawable.nav_favor_2x);
					favored = false;
					showToast(R.string.remove_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail, 101);
				}
			} else {
				try {
					// The saved favourite carries the bundle's station name as its segment name
					// and the start time of the direction loaded last as its brief, which stays
					// empty until setLineData has run.
					BusFavorRouteBean bean = new BusFavorRouteBean();
					bean.setSegmentid(segmentid);
					bean.setRouteid(routeid);
					bean.setSegmentname(name);
					bean.setBrief(starttime);
					fdb.save(bean);
					ThemeUtil.setImageResource(mContext, favorImageView,
							R.drawable.nav_favor_active_2x);
					favored = true;
					showToast(R.string.add_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.add_favor_fail, 101);
				}
			}
			break;
		default:
			break;
		}
	}

	private void setListeners() {
		bus_line_detail_footer_right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup is closed before the refresh; setRealTimeData opens it again when
				// isFirst is false.
				if (isShow) {
					hide();
				}
				// This dialog is separate from mDialog and is closed when the response is drawn,
				// when the request fails or cannot be sent, or when there is no request to repeat.
				dialog = ProgressDialog.show(mContext, "正在获取实时信息",
						"请您稍候");
				dialog.setCanceledOnTouchOutside(true);
				// This repeats the request for the station selected last, taken from the cur_*
				// fields. Nothing is sent if no station has been selected yet; the dialog then
				// closes, as it does when the request cannot be sent or fails.
				handler.sendEmptyMessage(GET_REAL_TIME_DATA);
			}
		});

		bus_line_detail_footer_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the first two directions; the button is only visible when there
				// is more than one.
				if (dataView.getViewPager().getCurrentItem() == 0) {
					dataView.getViewPager().setCurrentItem(1, true);
				} else {
					dataView.getViewPager().setCurrentItem(0, true);
				}
			}
		});

		bus_line_detail_footer_center.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isShow) {
					hide();
				}
				// Passes the current state to the map screen: nowindex is the direction page,
				// nowposition the 1-based station of the last real-time response, and linedata the
				// raw station JSON.
				Bundle params = new Bundle();
				params.putString("stationname", name);
				params.putString("segmentid", segmentid);
				params.putString("routeid", routeid);
				params.putInt("nowindex", nowIndex);
				params.putInt("nowposition", nowPosition);
				params.putStringArrayList("tags", names);
				params.putString("linedata", lineData);
				params.putString("starttime", starttime);
				Go2Util.startDetailActivity(mContext, sign,
						"RealTimeBusLineDetailMap", null, params);
			}
		});

	}

	private void getLineData() {
		// Being offline only shows a toast and the request is still sent; its error is then not
		// toasted a second time because of the connection check in errorResponse.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
		}

		line_url = ConfigureUtils.getUrl(api_data, "segment_station2")
				+ "&routeid=" + routeid;
		// The success path does not parse here; it hands the raw JSON to the handler as SET_TAGS.
		mDataRequestUtil.request(line_url, new SuccessResponseListener() {

			@Override
			public void successResponse(String json) {
				Message message = new Message();
				message.what = SET_TAGS;
				message.obj = json;
				handler.sendMessage(message);
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String errString) {
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
			}
		});
	}

	/**
	 * Expects a JSON array with one object per direction, each with a starttime and a list of
	 * stations. times is rebuilt alongside the result, so times.get(i) is the start time of
	 * direction i, and a direction without a list array throws out of the whole method.
	 */
	private List<ArrayList<BusLineDetailBean>> parseLineData(String json)
			throws Exception {
		List<ArrayList<BusLineDetailBean>> result = new ArrayList<ArrayList<BusLineDetailBean>>();
		times = new ArrayList<String>();
		JSONArray jsonArray = new JSONArray(json);
		int len = jsonArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject object = jsonArray.getJSONObject(i);
			times.add(JsonUtil.parseJsonBykey(object, "starttime"));
			JSONArray array = object.getJSONArray("list");
			ArrayList<BusLineDetailBean> list = new ArrayList<BusLineDetailBean>();
			int byLen = array.length();
			for (int j = 0; j < byLen; j++) {
				try {
					object = array.getJSONObject(j);
					BusLineDetailBean bean = new BusLineDetailBean();
					bean.setRouteid(JsonUtil.parseJsonBykey(object, "routeid"));
					bean.setSegmentid(JsonUtil
							.parseJsonBykey(object, "segmentid"));
					bean.setStationid(JsonUtil.parseJsonBykey(object,
							"stationid"));
					bean.setStationseq(JsonUtil.parseJsonBykey(object,
							"stationseq"));
					bean.setStationname(JsonUtil.parseJsonBykey(object,
							"stationname"));
					try {
						// gps is "longitude,latitude"; for example "120.3,31.5" gives longitude
						// 120.3 and latitude 31.5. A missing or malformed value leaves both unset
						// without dropping the station.
						String gpsText = JsonUtil.parseJsonBykey(object, "gps");
						String[] gps = gpsText.split(",");
						bean.setLongitude(gps[0]);
						bean.setLatitude(gps[1]);
					} catch (Exception e) {
					}
					try {
						// bgps is split the other way round: its first part is stored as latitude
						// and its second as longitude.
						String bgpsText = JsonUtil.parseJsonBykey(object, "bgps");
						String[] bgps = bgpsText.split(",");
						bean.setBlatitude(bgps[0]);
						bean.setBlongitude(bgps[1]);
					} catch (Exception e) {
					}
					
					list.add(bean);
				} catch (Exception e) {
					// A station that cannot be read ends this direction's list at the stations
					// read so far; the direction itself is still added.
					break;
				}
			}
			result.add(list);
		}
		return result;
	}

	private ArrayList<String> parseData() {
		ArrayList<String> result = new ArrayList<String>();
		int len = items.size();
		for (int i = 0; i < len; i++) {
			ArrayList<BusLineDetailBean> beans = items.get(i);
			// Each tab is titled with the direction's last station, so get(size - 1) requires at
			// least one station in every direction.
			String name = "开往 " + beans.get(beans.size() - 1).getStationname();
			result.add(name);
		}
		return result;
	}

	private List<View> views;

	private ArrayList<String> times;

	private void setTags(String result) {
		try {
			// On a parse error items keeps its previous value, which is null on the first load, so
			// the check below returns without building pages.
			items = parseLineData(result);
		} catch (Exception e) {
			Log.d("wuxi", "BusLineDetailListActivity setTags e = " + e);
		}
		if (items == null || items.size() <= 0) {
			return;
		}
		lineData = result;
		names = parseData();
		int len = names.size();
		if (len > 1) {
			bus_line_detail_footer_left.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the footer button's layout space when there is a
			// single direction.
			bus_line_detail_footer_left.setVisibility(View.INVISIBLE);
		}
		ArrayList<TabData> tags = new ArrayList<TabData>();
		views = new ArrayList<View>();
		// Each page gets its own header, footer and loading views stored under the direction
		// index; the header shifts the list rows by one, which the click handler undoes.
		for (int i = 0; i < len; i++) {
			tags.add(new TabData(names.get(i), names.get(i)));
			View page = mLayoutInflater.inflate(R.layout.bus_line_detail_list_pager,
					null);
			View headView = mLayoutInflater.inflate(
					R.layout.bus_line_detail_list_header, null);
			View footView = mLayoutInflater
					.inflate(R.layout.list_footer_50dip, null);

			TextView headText1 = (TextView) headView
					.findViewById(R.id.header_text01);
			TextView headText2 = (TextView) headView
					.findViewById(R.id.header_text02);

			ListView listView = page.findViewById(R.id.listview);
			listView.addHeaderView(headView);
			listView.addFooterView(footView);

			LinearLayout request_layout = (LinearLayout) page
					.findViewById(R.id.request_layout);
			LinearLayout failure_layout = (LinearLayout) page
					.findViewById(R.id.loading_failure_layout);
			ConfigureUtils.getLoadingGifView(mContext, request_layout);

			mListMap.put(i, listView);
			mHeaderTextMap1.put(i, headText1);
			mHeaderTextMap2.put(i, headText2);
			mRequestLayoutMap.put(i, request_layout);
			mFailureLayoutMap.put(i, failure_layout);
			views.add(page);
		}
		dataView.getCompColumnBarBase().setTagsList(tags).showColunmBar();
		dataView.setViews(views);

		// Without station_flag the first direction loads at once. With it, the tab is selected
		// after a 200 ms delay and a SET_LINE_DATA message is sent here only for index 0; for
		// example station_flag "1" selects index 0 and loads it. station_flag must be a decimal
		// number, or parseInt throws inside the runnable.
		if (TextUtils.isEmpty(station_flag)) {
			Message message = new Message();
			message.what = SET_LINE_DATA;
			message.arg1 = 0;
			handler.sendMessage(message);
		} else {
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					dataView.getCompColumnBarBase().setCurrentIndex(
							Integer.parseInt(station_flag)-1);
					if (Integer.parseInt(station_flag)-1 == 0) {
						Message message = new Message();
						message.what = SET_LINE_DATA;
						message.arg1 = 0;
						handler.sendMessage(message);
					}
				}
			}, 200);
			// The 10-second refresh starts here only in this branch; otherwise it first starts in
			// onPageSelect.
			timer.postDelayed(run, 10000);
		}
	}

	private void setLineData(final int position) {
		ListView listView = mListMap.get(position);
		LinearLayout failure_layout = mFailureLayoutMap.get(position);
		TextView headText1 = mHeaderTextMap1.get(position);
		// A new adapter is built on every call, which clears this direction's selection and bus
		// marks before the new request returns.
		LineAdapter adapter = new LineAdapter(items.get(position));
		listView.setAdapter(adapter);
		mAdapterMap.put(position, adapter);
		// The literal text "null" is treated like an empty start time: the header line is hidden
		// and starttime cleared.
		if ("null".equals(times.get(position))
				|| TextUtils.isEmpty(times.get(position))) {
			headText1.setVisibility(View.GONE);
			starttime = "";
		} else {
			headText1.setText("首末班车：" + times.get(position));
			starttime = times.get(position);
		}
		int stationSeq = 0;
		// With near_station the station with exactly that name is selected, or the first station
		// when none matches, and the popup will open for the result. The index passed on is
		// 1-based: stationSeq 4 sends index 5.
		if (!TextUtils.isEmpty(near_station)) {
			isFirst = false;
			for (int i = 0, len = items.get(position).size(); i < len; i++) {
				if (items.get(position).get(i).getStationname()
						.equals(near_station)) {
					stationSeq = i;
					break;
				}
			}
			BusLineDetailBean station = items.get(position).get(stationSeq);
			adapter.setSelectItem(stationSeq);
			adapter.notifyDataSetInvalidated();
			listView.setSelection(stationSeq);
			getRealTimeData(position, stationSeq + 1, station.getRouteid(),
					station.getSegmentid(), station.getStationseq());
		} else {
			// Without it the last station is selected and isFirst keeps the popup closed; for 12
			// stations row 11 is selected and index 12 is sent.
			isFirst = true;
			stationSeq = items.get(position).size();
			BusLineDetailBean station = items.get(position).get(stationSeq - 1);
			adapter.setSelectItem(stationSeq - 1);
			adapter.notifyDataSetInvalidated();
			listView.setSelection(stationSeq - 1);
			getRealTimeData(position, stationSeq, station.getRouteid(),
					station.getSegmentid(), station.getStationseq());
		}

		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int row,
					long id) {
				Log.d("wuxi", "row = " + row);
				// Reads the adapter from the map rather than a captured one, so clicks act on
				// whichever adapter setLineData installed last for this direction.
				if (mAdapterMap.get(position) == null) {
					return;
				}
				// Skip the list header row
				row = row - 1;
				// A click on the header gives -1 and is ignored. A click on the footer gives the
				// station count; getItem returns null for it, so the highlight moves off every
				// station and no request is sent.
				if (row < 0) {
					return;
				}
				// A user's choice always lets the popup open when the response arrives.
				isFirst = false;
				if (isShow) {
					hide();
				}
				mAdapterMap.get(position).setSelectItem(row);
				mAdapterMap.get(position).notifyDataSetInvalidated();
				BusLineDetailBean now = (BusLineDetailBean) mAdapterMap.get(
						position).getItem(row);
				if (now != null) {
					getRealTimeData(position, row + 1, now.getRouteid(),
							now.getSegmentid(), now.getStationseq());
				}
			}
		});
		listView.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A fling closes the popup.
				if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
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
		failure_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Tapping the failure view reloads the whole direction through SET_LINE_DATA,
				// which also rebuilds its adapter and selection.
				Message message = new Message();
				message.what = SET_LINE_DATA;
				message.arg1 = position;
				handler.sendMessage(message);
			}
		});
	}

	/**
	 * Parameters of the last request that passed the connection check; GET_REAL_TIME_DATA reuses
	 * them for the refresh button and the timer.
	 */
	private int cur_position, cur_index;
	private String cur_routeid, cur_segmentid, cur_stationseq;
	private Dialog dialog;

	private void getRealTimeData(final int position, final int index,
			final String routeid, final String segmentid,
			final String stationseq) {
		// Offline, the refresh dialog is closed and the cur_* fields are left untouched, so a
		// later refresh repeats the previous request.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection, 100);
			if (dialog != null) {
				dialog.dismiss();
			}
			return;
		}
		// mDialog appears only after the first timer tick has set showDialog; loads and clicks
		// before that show no dialog.
		if (mDialog != null && showDialog) {
			mDialog.show();
		}

		cur_position = position;
		cur_index = index;
		cur_routeid = routeid;
		cur_segmentid = segmentid;
		cur_stationseq = stationseq;

		// The query names the route, segment and station sequence of the selected station.
		real_url = ConfigureUtils.getUrl(api_data, "station_info_common")
				+ "&routeid=" + routeid + "&segmentid=" + segmentid
				+ "&stationseq=" + stationseq;
		mDataRequestUtil.request(real_url, new SuccessResponseListener() {

			@Override
			public void successResponse(String json) {
				// mDialog is closed before the finishing check so it is not left open; the refresh
				// dialog stays until setRealTimeData closes it.
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (isFinishing()) {
					return;
				}
				Message message = new Message();
				message.what = SET_REAL_TIME_DATA;
				// position and index travel with the message, so a late response is drawn into the
				// direction it was requested for even if another tab is shown now.
				message.arg1 = position;
				message.arg2 = index;
				message.obj = json;
				handler.sendMessage(message);
			}
		}, new ErrorResponseListener() {

			@Override
			public void errorResponse(String errString) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				if (Util.isConnected()) {
					showToast(R.string.error_connection, 100);
				}
				// The failure view appears in the requesting direction's page, where a tap reloads
				// that direction.
				LinearLayout request_layout = mRequestLayoutMap.get(position);
				LinearLayout failure_layout = mFailureLayoutMap.get(position);
				request_layout.setVisibility(View.GONE);
				failure_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	private String realMessage;
	private ArrayList<BusRealTimeBean> realDatas;

	private void parseRealTimeData(String json) throws Exception {
		realMessage = "";
		realDatas = new ArrayList<BusRealTimeBean>();
		JSONObject object = new JSONObject(json);
		// When message is non-empty, result is not read; the message becomes the popup text and
		// realDatas stays empty.
		if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
			JSONArray jsonArray = object.getJSONArray("result");
			for (int i = 0, len = jsonArray.length(); i < len; i++) {
				object = jsonArray.getJSONObject(i);
				BusRealTimeBean bean = new BusRealTimeBean();
				bean.setStationname(JsonUtil.parseJsonBykey(object,
						"stationname"));
				bean.setStationnum(JsonUtil.parseJsonBykey(object, "stationnum"));
				bean.setActdatetime(JsonUtil.parseJsonBykey(object,
						"actdatetime"));
				bean.setFlag_title(JsonUtil.parseJsonBykey(object,
						"flag_title"));
				bean.setBusselfid(JsonUtil.parseJsonBykey(object,
						"busselfid"));
				bean.setBrief(JsonUtil.parseJsonBykey(object,
						"brief"));
				bean.setDescr(JsonUtil.parseJsonBykey(object,
						"descr"));
				bean.setStop(JsonUtil.parseJsonBykey(object,
						"stop"));
				realDatas.add(bean);
			}
		} else {
			realMessage = JsonUtil.parseJsonBykey(object, "message");
		}
	}

	/**
	 * 1-based station index of the last drawn response, passed to the map screen.
	 */
	private int nowPosition;

	private void setRealTimeData(int position, int index, String json) {
		try {
			// Parse errors are ignored. The fields are reset before the JSON is read, so a
			// response that cannot be read shows no buses rather than the previous ones.
			parseRealTimeData(json);
		} catch (Exception e) {
		}
		// A message, or no bus at all, clears the popup text and the bus marks of the list.
		if (!TextUtils.isEmpty(realMessage) || realDatas.isEmpty()) {
			bus_line_detail_pop_layout02.setVisibility(View.GONE);
			bus_line_detail_pop_text01.setText(realMessage);
			bus_line_detail_pop_text01.setTextColor(Color.WHITE);
			mAdapterMap.get(position).setBusStations(null);
			mAdapterMap.get(position).setBuses(realDatas);
			mAdapterMap.get(position).notifyDataSetInvalidated();
		}
		// The popup shows the first bus and, when there are two or more, the second on its own
		// line; any further buses appear only as marks in the list.
		if (realDatas != null && realDatas.size() > 0) {
			BusRealTimeBean bean = realDatas.get(0);
			int len = realDatas.size();
			if (len > 1) {
				bus_line_detail_pop_layout02.setVisibility(View.VISIBLE);
				setRealText(bean, bus_line_detail_pop_text01);
				setRealText(realDatas.get(1), bus_line_detail_pop_text02);
			} else {
				bus_line_detail_pop_layout02.setVisibility(View.GONE);
				setRealText(bean, bus_line_detail_pop_text01);
			}
			// Each bus is placed by counting back from the selected station: with index 12 and
			// stationnum "3", the bus sits at 1-based station 9, which the adapter draws on row 8.
			// A stationnum that is not a number leaves 0, and a count larger than index gives a
			// negative value; neither matches any row.
			int[] bus_position = new int[len];
			for (int i = 0; i < len; i++) {
				BusRealTimeBean bus = realDatas.get(i);
				try {
					if (!bus.getStop().equals("1")) {
						bus_position[i] = index
								- Integer.parseInt(bus.getStationnum());
					} else {
						bus_position[i] = index
								- Integer.parseInt(bus.getStationnum());
					}
				} catch (Exception e) {
				}
			}
			mAdapterMap.get(position).setBusStations(bus_position);
			mAdapterMap.get(position).setBuses(realDatas);
			mAdapterMap.get(position).notifyDataSetChanged();
		}
		// The popup opens only when it is closed and the selection came from near_station or a
		// user click.
		if (!isShow && !isFirst) {
			show();
		}
		// Set even when no bus was found, so the map screen always gets the station last asked
		// about.
		nowPosition = index;
		LinearLayout request_layout = mRequestLayoutMap.get(position);
		LinearLayout failure_layout = mFailureLayoutMap.get(position);
		request_layout.setVisibility(View.GONE);
		failure_layout.setVisibility(View.GONE);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void setRealText(BusRealTimeBean bean, TextView textView) {
		StringBuilder sb = new StringBuilder();
		// A non-empty descr replaces the built text and goes to Html.fromHtml as it is. Otherwise
		// the text names the vehicle, the station it reached and the stops left to this station,
		// adding the vehicle id and the arrival time each only when present, with white labels and
		// values in #6addeb.
		if (Util.isEmpty(bean.getDescr())) {
		if (Util.isEmpty(bean.getBusselfid()) && !Util.isEmpty(bean.getActdatetime())) {
			sb.append("<font color='#ffffff'>");
			sb.append(" 车辆 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append("<font color='#ffffff'>");
			sb.append(" 已于 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getActdatetime());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" 到达 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationname());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" ,距离本站还有 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationnum() + "站");
			sb.append("</font>");
		} else if (!Util.isEmpty(bean.getBusselfid()) && Util.isEmpty(bean.getActdatetime())) {
			sb.append("<font color='#ffffff'>");
			sb.append(" 车辆 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getBusselfid());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" 到达 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationname());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" ,距离本站还有 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationnum() + "站");
			sb.append("</font>");
		} else if (Util.isEmpty(bean.getBusselfid()) && Util.isEmpty(bean.getActdatetime())) {
			sb.append("<font color='#ffffff'>");
			sb.append(" 车辆 ");
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" 到达 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationname());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" ,距离本站还有 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationnum() + "站");
			sb.append("</font>");
		}else{
			sb.append("<font color='#ffffff'>");
			sb.append(" 车辆 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getBusselfid());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" 已于 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getActdatetime());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" 到达 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationname());
			sb.append("</font>");

			sb.append("<font color='#ffffff'>");
			sb.append(" ,距离本站还有 ");
			sb.append("</font>");

			sb.append("<font color='#6addeb'>");
			sb.append(bean.getStationnum() + "站");
			sb.append("</font>");
		}
	  }else{
		  sb.append(bean.getDescr());
	  }
		textView.setText(Html.fromHtml(sb.toString()));
	}

	@Override
	protected void onDestroy() {
		try {
			if (mDialog != null) {
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stops the repeating refresh, which otherwise keeps reposting itself every 10 seconds.
		timer.removeCallbacks(run);
		if (dialog != null) {
			dialog.dismiss();
		}
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Pairs with hide; both keep isShow in step with the popup's visibility.
	 */
	private void show() {
		bus_line_detail_pop.setVisibility(View.VISIBLE);
		bus_line_detail_pop.startAnimation(anim_bottom_in);
		isShow = true;
	}

	private void hide() {
		bus_line_detail_pop.setVisibility(View.GONE);
		bus_line_detail_pop.startAnimation(anim_bottom_out);
		isShow = false;
	}

	/**
	 * Shows one direction's stations. `selectItem` is the 0-based selected row. `station_position`
	 * holds the 1-based station of each bus, index-aligned with `buses`.
	 */
	private class LineAdapter extends BaseAdapter {

		/**
		 * -1 means no row is selected.
		 */
		private int selectItem = -1;
		private int[] station_position;
		private ArrayList<BusLineDetailBean> list;
		private ArrayList<BusRealTimeBean> buses;

		public LineAdapter(ArrayList<BusLineDetailBean> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			if (list != null && position < list.size() && position >= 0) {
				return list.get(position);
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectItem(int position) {
			this.selectItem = position;
		}

		public void setBusStations(int[] station_position) {
			this.station_position = station_position;
		}

		public void setBuses(ArrayList<BusRealTimeBean> buses) {
			this.buses = buses;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each call inflates a new row and sets all its parts from the adapter fields, so
			// nothing carries over between rows.
			convertView = mLayoutInflater.inflate(
					R.layout.bus_line_detail_list_item, null);
			ImageView icon_spot = (ImageView) convertView
					.findViewById(R.id.line_list_item_icon_spot);
			ImageView icon_4g = (ImageView) convertView
					.findViewById(R.id.line_list_item_icon_4g);
			ImageView icon_bus = (ImageView) convertView
					.findViewById(R.id.line_list_item_icon_bus);
			TextView station = (TextView) convertView
					.findViewById(R.id.line_list_item_station);
			TextView time = (TextView) convertView
					.findViewById(R.id.line_list_item_time);

			station.setText(list.get(position).getStationname());

			// Only this row's entry is filled; when several buses map to the same station, the one
			// later in buses wins.
			Map<Integer, BusRealTimeBean> beanMap = new HashMap<Integer, BusRealTimeBean>();
			boolean[] hasBus = new boolean[list.size()];

			if (station_position != null) {
				for (int i = 0; i < station_position.length; i++) {
					if (station_position[i] == position + 1) {
						hasBus[position] = true;
						beanMap.put(position, buses.get(i));
					}
				}
			}

			// The selected row shows the location icon in green and hides the bus icons; its time
			// line shows a bus's brief only when a bus is at this station.
			if (position == selectItem) {
				BusRealTimeBean bean = beanMap.get(position);
				if (bean != null) {

					if (!Util.isEmpty(bean.getBrief())) {
						time.setText(bean.getBrief());
						time.setVisibility(View.VISIBLE);
					} else {
						time.setVisibility(View.GONE);
					}
				} else {
					time.setVisibility(View.GONE);
				}

				ThemeUtil.setImageResource(mContext, icon_spot,
						R.drawable.realtimebus_icon_myloc_2x);
				icon_4g.setVisibility(View.GONE);
				icon_bus.setVisibility(View.GONE);
				station.setTextColor(0xFF3BC697);
			} else {
				// Rows with a bus turn red and show the brief, or the arrival time when brief is
				// empty; stop "1" chooses realtimebus_icon_bus_2x over realtimebus_icon_bus, and a
				// non-empty flag_title adds the 4g icon.
				if (station_position != null) {
					if (hasBus[position]) {
						BusRealTimeBean bean = beanMap.get(position);
						if (Util.isEmpty(bean.getBrief()))
							time.setText("到站时间 " + bean.getActdatetime());
						else
							time.setText(bean.getBrief());
						icon_spot.setVisibility(View.GONE);
						station.setTextColor(0xFFDD5858);
						time.setVisibility(View.VISIBLE);

						if (bean.getStop().equals("1")) {
							ThemeUtil.setImageResource(mContext, icon_bus,
									R.drawable.realtimebus_icon_bus_2x);
						} else {
							ThemeUtil.setImageResource(mContext, icon_bus,
									R.drawable.realtimebus_icon_bus);
						}

						if (TextUtils.isEmpty(bean.getFlag_title())) {
							icon_4g.setVisibility(View.GONE);
							icon_bus.setVisibility(View.VISIBLE);
						} else {
							icon_4g.setVisibility(View.VISIBLE);
							icon_bus.setVisibility(View.VISIBLE);
						}
					} else {
						ThemeUtil.setImageResource(mContext, icon_spot,
								R.drawable.realtimebus_icon_spot_2x);
						icon_4g.setVisibility(View.GONE);
						icon_bus.setVisibility(View.GONE);
						time.setVisibility(View.GONE);
						station.setTextColor(0xFF999999);
					}
				} else {
					ThemeUtil.setImageResource(mContext, icon_spot,
							R.drawable.realtimebus_icon_spot_2x);
					icon_4g.setVisibility(View.GONE);
					icon_bus.setVisibility(View.GONE);
					time.setVisibility(View.GONE);
					station.setTextColor(0xFF999999);
				}
			}
			return convertView;
		}

	}

	/**
	 * Runs each step on the thread that created the activity; the success callbacks hand their
	 * JSON over as messages. msg.obj + "" turns a null body into the text "null", which then fails
	 * to parse.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GET_LINE_DATA:
				getLineData();
				break;
			case SET_TAGS:
				setTags(msg.obj + "");
				break;
			case SET_LINE_DATA:
				setLineData(msg.arg1);
				break;
			case GET_REAL_TIME_DATA:
				// Repeats the last stored request; before any request has been stored it only
				// closes the refresh dialog.
				if (!TextUtils.isEmpty(cur_routeid)
						&& !TextUtils.isEmpty(cur_segmentid)
						&& !TextUtils.isEmpty(cur_stationseq)) {
					getRealTimeData(cur_position, cur_index, cur_routeid,
							cur_segmentid, cur_stationseq);
				} else if (dialog != null) {
					dialog.dismiss();
				}
				break;
			case SET_REAL_TIME_DATA:
				setRealTimeData(msg.arg1, msg.arg2, msg.obj + "");
				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Set true by the first timer tick and never reset, so mDialog shows for every request after
	 * that.
	 */
	private boolean showDialog = false;

	@Override
	public void onPageSelect(int nowIndex) {
		// The callback is removed before it is posted again below; since run reposts itself,
		// skipping the removal would leave two refresh chains running.
		if (timer != null) {
			timer.removeCallbacks(run);
		}
		this.nowIndex = nowIndex;
		dataView.getViewPager().setCurrentItem(nowIndex, true);
		if (isShow) {
			hide();
		}
		// Reloads the selected direction from scratch, selecting near_station or its last station
		// again.
		Message message = new Message();
		message.what = SET_LINE_DATA;
		message.arg1 = nowIndex;
		handler.sendMessage(message);
		timer.postDelayed(run, 10000);
	}

	/**
	 * Carries only the refresh runnable, posted by setTags, onPageSelect and the runnable itself.
	 */
	private Handler timer = Util.getHandler(mContext);
	private MyProgressDialog mDialog;
	private int nowIndex;

	// Re-requests the real-time data every 10 seconds
	Runnable run = new Runnable() {

		@Override
		public void run() {
			showDialog = true;
			handler.sendEmptyMessage(GET_REAL_TIME_DATA);
			// Reposts itself, so the chain continues until onPageSelect or onDestroy removes it.
			timer.postDelayed(this, 10000);
		}
	};

}
