/*
 * Shows one bus line's stations on a Baidu map and colours each station marker by real-time bus
 * positions for a chosen station. The route JSON, the direction tags and the starting station come
 * from the launch bundle. Once the map loads, the direction tabs are built, and a tab selection
 * reaches onPageSelect, which parses the route, draws one marker per station plus the line,
 * focuses a station and requests its real-time data. Marker taps and the refresh button use the
 * same request path, and its reply recolours the markers held in markers, which stay index-aligned
 * with list. Favourite and history rows are kept in the local database on menu clicks and on
 * resume.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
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
import com.zenbefen.android.factory.util.RealTimeOverlayLine;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeBusLineDetailMapActivity extends BaseSimpleActivity implements OnPageSelectListener, CompColumnBarBase.IColumnBarItem {
	private MapView bmapView;
	private BaiduMap mBaiduMap;
	private BaiduMapUtils mBaiduMapUtils;
	private BaiduSearchUtil mBaiduSearchUtil;

	private Button map_zoomdown;
	private Button map_zoomup;
	private ImageView bus_line_map_location_btn;
	private ImageView bus_line_map_footer_left;
	private ImageView bus_line_map_footer_center;
	private ImageView bus_line_map_footer_right;

	private BitmapDescriptor spot_bd;
	private BitmapDescriptor my_bd;
	private BitmapDescriptor bus_bd;

	private String routeId;
	private String segmentid;

	private ArrayList<String> tags;
	private String name;
	private String data;

	private CompColumnBarBase columnBar;
	private RelativeLayout tablayout_rl;

	/**
	 * One-based sequence of the focused station within the current direction; setTransitRoute
	 * reads it as nowPosition - 1 and setRealData writes back index + 1.
	 */
	private int nowPosition;
	/**
	 * All directions parsed from data, one station list per tab, rebuilt on every tab switch.
	 */
	private List<ArrayList<BusLineDetailBean>> items;
	/**
	 * Stations of the direction currently drawn; each position matches the same position in
	 * markers and that marker's zIndex.
	 */
	private ArrayList<BusLineDetailBean> list;

	private int nowIndex;// 当前选中的线路标签
	private int curIndex;// 用来标记 点下公交的
	private String realMessage;// 是否有实时信息 不为空就是沒有
	private ArrayList<BusRealTimeBean> realDatas;// 接口返回的实时公交数据

	private Dialog dialog;// 获取实时信息的进度框

	private ImageView favorImageView;
	private final int MENU_FAVER = 2;
	private boolean favored;// 是否收藏
	private String starttime = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View view = mLayoutInflater.inflate(R.layout.bus_line_detail_map, null);
		setContentView(view);
		// The background colour comes from the module config under attrs/listBackground, falling
		// back to white.
		view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,
				"attrs/listBackground", "#ffffff"));

		// Views must be bound before BaiduMapUtils wraps bmapView on the next line.
		initViews();
		mBaiduMapUtils = BaiduMapUtils.getInstance(bmapView);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		mBaiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
		mBaiduSearchUtil.setMapUtilToSearch(mBaiduMapUtils);
		mBaiduSearchUtil.initRoutePlan(true, null);
		spot_bd = BitmapDescriptorFactory
				.fromResource(R.drawable.realtimebus_map_mark_spot_2x);
		my_bd = BitmapDescriptorFactory
				.fromResource(R.drawable.realtimebus_map_mark_myloc_2x);
		bus_bd = BitmapDescriptorFactory
				.fromResource(R.drawable.realtimebus_map_mark_bus_2x);

		// Route state comes only from the launch bundle; linedata is kept as raw text and parsed
		// later in setTransitRoute.
		name = bundle.getString("stationname");
		segmentid = bundle.getString("segmentid");
		routeId = bundle.getString("routeid");
		nowPosition = bundle.getInt("nowposition", 0);
		nowIndex = bundle.getInt("nowindex", 0);
		tags = bundle.getStringArrayList("tags");
		data = bundle.getString("linedata");
		starttime = bundle.getString("starttime");

		if (!TextUtils.isEmpty(name)) {
			actionBar.setTitle(name);
		}
		// Listeners are attached last because they use mBaiduMap and mBaiduMapUtils, assigned
		// above.
		setListeners();
	}

	private void initViews() {
		bmapView = findViewById(R.id.bmapView);
		map_zoomup = findViewById(R.id.map_zoomup);
		map_zoomdown = findViewById(R.id.map_zoomdown);
		tablayout_rl = findViewById(R.id.tablayout_rl);
		// The column bar is built in code and added into tablayout_rl; its selections reach this
		// activity through onPageSelect.
		columnBar = CompUtil.getColumnBar(mContext, module_data);
		columnBar.setPageSelectListener(this);
		tablayout_rl.addView(columnBar);
		bus_line_map_location_btn = findViewById(R.id.bus_line_map_location_btn);
		bus_line_map_footer_left = findViewById(R.id.bus_line_map_footer_left);
		bus_line_map_footer_center = findViewById(R.id.bus_line_map_footer_center);
		bus_line_map_footer_right = findViewById(R.id.bus_line_map_footer_right);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		// Adds the favourite icon whose image onResume and onMenuClick switch to match favored.
		favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
				R.drawable.nav_favor_2x);
	}

	// 转义 SQL 字符串中的单引号
	private static String escapeSql(String value) {
		// Doubling quotes turns a'b into a''b, so the value stays inside the quoted where clause;
		// String.valueOf turns a null value into the text null instead of throwing.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void onMenuClick(int menuId, View v) {
		switch (menuId) {
		case HogeActionBar.BACK_ID:
			finish();
			break;
		case MENU_FAVER:
			// favored decides whether this click removes or adds the row; it changes only after
			// the database call succeeds, so a failed call leaves both icon and flag as they were.
			if (favored) {
				try {
					fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='"
							+ escapeSql(routeId) + "'");
					ThemeUtil.setImageResource(mContext, favorImageView,
							R.drawable.nav_favor_2x);
					favored = false;
					showToast(R.string.remove_favor_success, 102);
				} catch (Exception e) {
					showToast(R.string.remove_favor_fail, 101);
				}
			} else {
				try {
					// The saved row keeps segment, route, station title and start time, but only
					// routeid is used to find it again here and in onResume.
					BusFavorRouteBean item = new BusFavorRouteBean();
					item.setSegmentid(segmentid);
					item.setRouteid(routeId);
					item.setSegmentname(name);
					item.setBrief(starttime);
					fdb.save(item);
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
		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {

			@Override
			public void onMapLoaded() {
				// The map's built-in ZoomControls child is hidden; zooming goes through map_zoomup
				// and map_zoomdown instead.
				int childCount = bmapView.getChildCount();
				for (int i = 0; i < childCount; i++) {
					View child = bmapView.getChildAt(i);
					if (child instanceof ZoomControls) {
						child.setVisibility(View.INVISIBLE);
					}
				}
				// Tabs, and so the route drawing that follows a tab selection, wait until the map
				// has loaded.
				setTags();
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Each marker's zIndex was set to its station position in setTransitRoute, so it
				// serves as the index into list; returning true marks the tap as handled.
				int zIndex = marker.getZIndex();
				getRealData(zIndex);
				return true;
			}
		});

		map_zoomup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomIn();
			}
		});

		map_zoomdown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMapUtils.mapZoomOut();
			}
		});

		bus_line_map_location_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mBaiduMapUtils.getLocation(null);
			}
		});

		bus_line_map_footer_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With two or more tabs this flips between the first two directions; setTags hides
				// the button when there is only one tag.
				if (nowIndex == 0) {
					columnBar.setCurrentIndex(1);
				} else {
					columnBar.setCurrentIndex(0);
				}
			}
		});

		bus_line_map_footer_center.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bus_line_map_footer_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same button both cancels a pending progress dialog and starts a refresh of
				// the station last requested, held in curIndex.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				} else {
					dialog = ProgressDialog.show(mContext, "正在获取实时信息",
							"请您稍候");
					dialog.setCanceledOnTouchOutside(true);
					getRealData(curIndex);
				}
			}
		});
	}

	private void setTags() {
		// Without tags, nothing here builds tabs or selects a direction.
		if (tags == null || tags.size() == 0) {
			return;
		}
		int size = tags.size();
		if (size > 1) {
			bus_line_map_footer_left.setVisibility(View.VISIBLE);
		} else {
			bus_line_map_footer_left.setVisibility(View.INVISIBLE);
		}
		ArrayList<TabData> list = new ArrayList<TabData>();
		for (int i = 0; i < size; i++) {
			list.add(new TabData(tags.get(i), tags.get(i)));
		}
		columnBar.setTagsList(list).showColunmBar();
		// The saved tab is selected 300 ms later through the handler, not straight after
		// showColunmBar.
		Util.getHandler(mContext).postDelayed(new Runnable() {
			public void run() {
				columnBar.setCurrentIndex(nowIndex);
			}
		}, 300);
	}

	private List<ArrayList<BusLineDetailBean>> parseLineData(String data)
			throws Exception {
		List<ArrayList<BusLineDetailBean>> items = new ArrayList<ArrayList<BusLineDetailBean>>();
		// data is a JSON array with one object per direction, each holding its stations under
		// list; the result keeps that order, so items.get(tab) gives that tab's stations.
		JSONArray jsonArray = new JSONArray(data);
		int size = jsonArray.length();
		for (int i = 0; i < size; i++) {
			JSONObject jsonItem = jsonArray.getJSONObject(i);
			JSONArray datas = jsonItem.getJSONArray("list");
			int num = datas.length();
			ArrayList<BusLineDetailBean> list = new ArrayList<BusLineDetailBean>();
			BusLineDetailBean busLineDetailBean = new BusLineDetailBean();
			for (int j = 0; j < num; j++) {
				JSONObject item = datas.getJSONObject(j);
				BusLineDetailBean bean = new BusLineDetailBean();
				bean.setRouteid(JsonUtil.parseJsonBykey(item,
						"routeid"));
				bean.setSegmentid(JsonUtil.parseJsonBykey(item,
						"segmentid"));
				bean.setStationid(JsonUtil.parseJsonBykey(item,
						"stationid"));
				bean.setStationseq(JsonUtil.parseJsonBykey(item,
						"stationseq"));
				bean.setStationname(JsonUtil.parseJsonBykey(item,
						"stationname"));
				try {
					String gps = JsonUtil.parseJsonBykey(item, "gps");
					// gps and bgps are longitude,latitude text: 120.3,31.5 gives longitude 120.3
					// and latitude 31.5. Only the bgps pair is used on the map, and a value
					// without a comma makes the index access throw into the catch below.
					String[] split = gps.split(",");
					bean.setLongitude(split[0]);
					bean.setLatitude(split[1]);

					String bgps = JsonUtil.parseJsonBykey(item, "bgps");
					String[] bsplit = bgps.split(",");
					bean.setBlatitude(bsplit[1]);
					bean.setBlongitude(bsplit[0]);
					// busLineDetailBean is the last station whose coordinate pairs both split
					// cleanly. A station that fails keeps its own name and takes that station's
					// coordinates; stations before the first good one take the first good one's.
					if (busLineDetailBean.getBlatitude() == null) {
						for (BusLineDetailBean before : list) {
							before.setBlatitude(bean.getBlatitude());
							before.setBlongitude(bean.getBlongitude());
						}
					}
					busLineDetailBean = bean;
				} catch (Exception e) {
					// 坐标解析失败时沿用上一个站点的坐标
					bean.setBlatitude(busLineDetailBean.getBlatitude());
					bean.setBlongitude(busLineDetailBean.getBlongitude());
				}
				list.add(bean);
			}
			items.add(list);
		}

		return items;
	}

	private void setTransitRoute(int index) {
		try {
			// data is re-parsed on every tab change; if parsing throws, items keeps its previous
			// value, so on a first failure the check below skips drawing.
			items = parseLineData(data);
		} catch (Exception e) {
			Log.d("wuxi", "BusLineDetailMapActivity setTransitRoute e = " + e);
		}
		if (items != null && items.size() > 0) {
			list = items.get(index);
			// Map overlays and markers are cleared together so markers stays index-aligned with
			// the new list.
			mBaiduMap.clear();
			markers.clear();
			int size = list.size();

			for (int i = 0; i < size; i++) {
				BusLineDetailBean bean = list.get(i);
				LatLng latlon = new LatLng(Double.parseDouble(bean
						.getBlatitude()), Double.parseDouble(bean
						.getBlongitude()));

				// zIndex(i) records the station position that the marker click listener reads
				// back.
				MarkerOptions markerOp = new MarkerOptions().position(latlon)
						.icon(spot_bd).title(bean.getStationname()).zIndex(i);
				Marker marker = (Marker) mBaiduMap.addOverlay(markerOp);
				markers.add(marker);
			}
			RealTimeOverlayLine overlay = new RealTimeOverlayLine(mBaiduMap,
					list);
			overlay.addToMap();
			overlay.zoomToSpan();

			// When nowPosition points past the end of the chosen direction, which can happen after
			// switching tabs to a shorter direction, or is 0 because no arrival had been had on the
			// list screen, the last station is focused instead.
			if (nowPosition < 1 || nowPosition - 1 >= list.size()) {
				LatLng latlon = new LatLng(Double.parseDouble(list.get(
						list.size() - 1).getBlatitude()),
						Double.parseDouble(list.get(list.size() - 1)
								.getBlongitude()));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(latlon));
				getRealData(list.size() - 1);
			} else {
				// nowPosition is one-based, so a nowPosition of 3 focuses list index 2 and
				// requests real-time data for that station.
				LatLng latlon = new LatLng(Double.parseDouble(list.get(
						nowPosition - 1).getBlatitude()),
						Double.parseDouble(list.get(nowPosition - 1)
								.getBlongitude()));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory
						.newLatLng(latlon));
				getRealData(nowPosition - 1);
			}

		}
	}

	/**
	 * Markers for the drawn direction, filled in station order by setTransitRoute and recoloured
	 * by setRealData.
	 */
	private List<Marker> markers = new ArrayList<Marker>();

	private void getRealData(int index) {
		// An index past the drawn list is ignored, including a curIndex left over from a longer
		// direction.
		if (list == null || index >= list.size()) {
			return;
		}
		// curIndex is what the refresh button requests again.
		curIndex = index;
		BusLineDetailBean bean = list.get(index);
		String routeid = bean.getRouteid();
		String segmentid = bean.getSegmentid();
		String stationseq = bean.getStationseq();
		getRealTimeData(index, routeid, segmentid, stationseq);
	}

	private void getRealTimeData(final int index, String routeid,
			String segmentid, String stationseq) {

		// Route, segment and station sequence are appended to the configured station_info_common
		// URL as query parameters.
		String url = ConfigureUtils.getUrl(api_data, "station_info_common")
				+ "&routeid=" + routeid + "&segmentid=" + segmentid
				+ "&stationseq=" + stationseq;
		Log.d("app_factory", "url = " + url);
		mDataRequestUtil.request(url,
				new HGLNet.SuccessResponseListener() {

					@Override
					public void successResponse(String json) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The dialog is dismissed first, but markers are left alone once the
						// activity is finishing.
						if (isFinishing()) {
							return;
						}

						setRealData(index, json);
					}
				}, new HGLNet.ErrorResponseListener() {

					@Override
					public void errorResponse(String error) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						// The toast appears only while a connection exists; without one, a failure
						// just closes the dialog.
						if (Util.isConnected()) {
							showToast(R.string.error_connection, 100);
						}
					}
				});
	}

	private void parseRealTimeData(String json) throws Exception {
		// Both results are reset before parsing, so a failure partway leaves the message empty and
		// realDatas holding only the buses read so far.
		realMessage = "";
		realDatas = new ArrayList<BusRealTimeBean>();
		JSONObject jsonObject = new JSONObject(json);
		// An empty message means the buses are listed under result; any message text is kept
		// instead, and no buses are read.
		if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(jsonObject, "message"))) {
			JSONArray jsonArray = jsonObject.getJSONArray("result");
			int size = jsonArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject dataObj = jsonArray.getJSONObject(i);
				BusRealTimeBean bean = new BusRealTimeBean();
				bean.setStationname(JsonUtil
						.parseJsonBykey(dataObj, "stationname"));
				bean.setStationnum(JsonUtil
						.parseJsonBykey(dataObj, "stationnum"));
				bean.setActdatetime(JsonUtil.parseJsonBykey(dataObj,
						"actdatetime"));
				bean.setFlag_title(JsonUtil.parseJsonBykey(dataObj,
						"flag_title"));
				realDatas.add(bean);
			}
		} else {
			realMessage = JsonUtil.parseJsonBykey(jsonObject, "message");
		}

	}

	private void setRealData(final int index, String json) {
		try {
			parseRealTimeData(json);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A non-empty message, or an empty bus list, means there is no real-time data. In that
		// case only the selected station is highlighted. realDatas was reset to empty in the
		// parse, so the next check returns right after this.
		if (!TextUtils.isEmpty(realMessage) || realDatas.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				Marker marker = markers.get(i);
				if (i == index) {
					marker.setIcon(my_bd);
				} else {
					marker.setIcon(spot_bd);
				}
			}
		}
		if (realDatas == null || realDatas.size() <= 0) {
			return;
		}
		int size = realDatas.size();
		// 每辆车所在站点的序号（从 1 开始）
		int[] nowNums = new int[size];
		// stationnum is subtracted as the number of stations a bus is away from the selected one:
		// selecting index 4 gives position 5, and a bus with stationnum 2 lands at position 3.
		int realNowPosition = index + 1;
		for (int i = 0; i < size; i++) {
			nowNums[i] = realNowPosition
					- Integer.parseInt(realDatas.get(i).getStationnum());
		}

		int stationCount = list.size();
		boolean[] hasBus = new boolean[stationCount];

		// hasBus[i] stands for one-based position i + 1, so the bus at position 3 marks hasBus[2];
		// positions below 1 or past the last station get no bus icon.
		for (int i = 0; i < stationCount; i++) {
			for (int j = 0; j < nowNums.length; j++) {
				if (nowNums[j] == i + 1) {
					hasBus[i] = true;
				}
			}
		}

		for (int i = 0; i < stationCount; i++) {

			Marker marker = markers.get(i);

			// The selected station's icon takes precedence over a bus icon at the same station.
			if (i == index) {
				marker.setIcon(my_bd);
			} else if (hasBus[i]) {
				marker.setIcon(bus_bd);
			} else {
				marker.setIcon(spot_bd);
			}

		}

		// Storing the one-based position lets a later tab switch focus the same station number.
		nowPosition = realNowPosition;
		Point point = mBaiduMap.getProjection().toScreenLocation(
				markers.get(index).getPosition());
		// The info window anchor is moved 20 screen pixels above the marker before it is converted
		// back to map coordinates.
		point.y -= 20;
		LatLng latlon = mBaiduMap.getProjection().fromScreenLocation(point);

		View popup = mLayoutInflater.inflate(R.layout.bus_line_map_pop, null);
		TextView textView = (TextView) popup
				.findViewById(R.id.bus_line_map_pop_text);
		textView.setText(markers.get(index).getTitle());
		mBaiduMapUtils.showInfoWindow(popup, latlon, null);
	}

	@Override
	protected void left2Right() {

	}

	@Override
	public void onPause() {
		// Map pause and resume run together with the superclass calls, so the map view follows the
		// activity lifecycle.
		mBaiduMapUtils.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mBaiduMapUtils.onResume();
		super.onResume();

		// Without a route id, neither the favourite icon nor the history is updated.
		if (!TextUtils.isEmpty(routeId)) {
			List<BusFavorRouteBean> favorites = fdb.findAllByWhere(
					BusFavorRouteBean.class, "routeid='" + escapeSql(routeId) + "'");
			if (favorites.size() > 0) {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.nav_favor_active_2x);
				favored = true;
			} else {
				ThemeUtil.setImageResource(mContext, favorImageView,
						R.drawable.nav_favor_2x);
				favored = false;
			}

			// History is keyed by line name only; a name already stored is not saved again, so
			// each name is recorded once with the route id it first had.
			List<BusHistoryRouteBean> history = fdb.findAllByWhere(
					BusHistoryRouteBean.class, "line='" + escapeSql(name) + "'");
			if (history.size() == 0) {
				BusHistoryRouteBean item = new BusHistoryRouteBean();
				item.setLine(name);
				item.setRouteid(routeId);
				fdb.save(item);
			}

		}
	}

	@Override
	protected void onDestroy() {
		// Map and search helpers are released before the superclass teardown.
		mBaiduMapUtils.onDestroy();
		mBaiduSearchUtil.onDestroy();
		super.onDestroy();
	}

	@Override
	public void onPageSelect(int index) {
		// nowIndex is stored before drawing, so footer_left knows which direction to switch to
		// next.
		nowIndex = index;
		setTransitRoute(index);
	}

	@Override
	public View getItemView(int index, TabData data) {
		return null;
	}

}
