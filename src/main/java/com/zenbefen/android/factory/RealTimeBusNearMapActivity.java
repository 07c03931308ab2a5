/*
 * Lets the user pick a place on a Baidu map and hands its address and coordinates on. When a map
 * move finishes, the point under the centre mark is reverse-geocoded into selected_*, which the
 * confirm button uses. Typing fills a suggestion list; searching or tapping a suggestion draws a
 * POI overlay; the list screen can also return a place through onActivityResult. Each of these
 * paths ends in jumpPager, which either posts an event and closes the screen when type is "line"
 * or opens the station screen. Tapping a POI or a returned place stores its name and coordinates
 * in search_*.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;

import java.util.ArrayList;

/**
 * 
 * 地图选位置
 * 
 */
public class RealTimeBusNearMapActivity extends BaseSimpleActivity implements BaiduSearchUtil.GeoCoderResultListener,
		BaiduSearchUtil.PoiSearchResultListener, BaiduSearchUtil.SuggestionResultListener {
	private MapView map;
	private Button map_zoomup;
	private Button map_zoomdown;
	private ImageView near_map_location_btn;
	private ImageView near_map_to_list_btn;
	private ImageView near_map_center_mark;
	private LinearLayout near_map_center_text_layout;
	private TextView near_map_center_text;
	private ProgressBar near_map_center_prgressbar;
	private ImageView near_map_center_confirm_btn;
	private EditText near_map_input;
	private TextView near_map_input_search_btn;
	private ListView near_map_list;
	/**
	 * Window position of the centre mark's top-left corner, refreshed in onWindowFocusChanged;
	 * onMapStatusChangeFinish turns this screen point back into a LatLng.
	 */
	private int x, y;
	/**
	 * Place picked from a POI overlay or returned by the list screen; empty strings until one is
	 * picked.
	 */
	private String search_lat = "";
	private String search_lng = "";
	private String search_name = "";
	/**
	 * Result of the last successful reverse geocode; null until the first one arrives, which the
	 * confirm button checks for.
	 */
	private String selected_lat;
	private String selected_lng;
	private String selected_address;
	private BaiduMapUtils mBaiduMapUtils;
	private BaiduMap mBaiduMap;
	private BaiduSearchUtil mBaiduSearchUtil;
	private BitmapDescriptor location_bd;
	private ImageView near_map_input_clear_btn;
	/**
	 * Read from the start bundle; jumpPager compares it with "line" to choose between posting an
	 * event and opening the station screen.
	 */
	private String type;
	/**
	 * Last searched text; it is kept after the input is cleared so the list screen receives it as
	 * "name".
	 */
	private String keyword = "";
	/**
	 * Event name used with sign when jumpPager posts the picked place.
	 */
	private String action;
	private SuggestionAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Inflated with a null parent and used directly as the content view so its background
		// colour can be set from the module configuration.
		View v = mLayoutInflater.inflate(R.layout.bus_near_map, null);
		setContentView(v);
		v.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		initViews();
		mBaiduMapUtils = BaiduMapUtils.getInstance(map);
		mBaiduMap = mBaiduMapUtils.getBaiduMap();
		location_bd = BitmapDescriptorFactory.fromResource(R.drawable.icon_geo);

		// This activity is the listener for all three engines, so suggestion, POI and
		// reverse-geocode answers arrive in the get*Result callbacks below.
		mBaiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
		mBaiduSearchUtil.initSuggestionSearchEngine(this);
		mBaiduSearchUtil.initPoiSearchEngine(this);
		mBaiduSearchUtil.initGeoCoderEngine(this);
		actionBar.setTitle("地图选位置");

		adapter = new SuggestionAdapter();
		near_map_list.setAdapter(adapter);

		setListeners();

		// type and action are only read when a pick is confirmed in jumpPager, so reading them
		// after the listeners are set is enough.
		type = bundle.getString("type");
		action = bundle.getString("action");
	}

	private void initViews() {
		map = findViewById(R.id.map);
		map_zoomup = findViewById(R.id.map_zoomup);
		map_zoomdown = findViewById(R.id.map_zoomdown);
		near_map_location_btn = findViewById(R.id.near_map_location_btn);
		near_map_to_list_btn = findViewById(R.id.near_map_to_list_btn);
		near_map_center_mark = findViewById(R.id.near_map_center_mark);
		near_map_center_text_layout = findViewById(R.id.near_map_center_text_layout);
		near_map_center_text = findViewById(R.id.near_map_center_text);
		near_map_center_prgressbar = findViewById(R.id.near_map_center_prgressbar);
		near_map_center_confirm_btn = findViewById(R.id.near_map_center_confirm_btn);
		near_map_input = findViewById(R.id.near_map_input);
		near_map_input_clear_btn = findViewById(R.id.near_map_input_clear_btn);
		near_map_input_search_btn = findViewById(R.id.near_map_input_search_btn);
		near_map_list = findViewById(R.id.near_map_list);
	}

	private void setListeners() {

		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

			}

			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {
				// While the map moves the confirm button is hidden and a spinner shown;
				// getReverseGeoCodeResult swaps them back, on a failed lookup too.
				near_map_center_prgressbar.setVisibility(View.VISIBLE);
				near_map_center_confirm_btn.setVisibility(View.GONE);
			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {
				// Uses the stored mark position, not the map centre, so the address matches what
				// sits under the mark; the answer comes back in getReverseGeoCodeResult.
				Point p = new Point(x, y);
				LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);
				mBaiduSearchUtil.getGeoInfoSearchResult(ll);
			}
		});

		mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				// The SDK's own zoom controls are hidden because map_zoomup and map_zoomdown do
				// the zooming.
				int count = map.getChildCount();
				for (int i = 0; i < count; i++) {
					View child = map.getChildAt(i);
					if (child instanceof ZoomControls) {
						child.setVisibility(View.INVISIBLE);
					}
				}

				// City centre from the configuration, with fixed defaults when unset;
				// Double.valueOf throws if a configured value is not a number.
				double city_latitude = Double.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/city_latitude", "32.064792"));
				double city_longitude = Double.valueOf(ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/city_longitude", "118.802962"));
				// Starts two levels below the maximum zoom; for example a maximum of 21 gives
				// level 19.
				mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(mBaiduMap.getMaxZoomLevel() - 2));
				LatLng city_latLng = new LatLng(city_latitude, city_longitude);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(city_latLng));
				// Looks up the city centre right away so the centre label and selected_* are
				// filled before the user moves the map.
				mBaiduSearchUtil.getGeoInfoSearchResult(city_latLng);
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

		near_map_location_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Search results hide the mark and label, so locating shows them again.
				near_map_center_mark.setVisibility(View.VISIBLE);
				near_map_center_text_layout.setVisibility(View.VISIBLE);
				location();
			}
		});

		near_map_center_confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only after a reverse geocode has filled all three values; before that the
				// tap is ignored.
				if (!TextUtils.isEmpty(selected_lat) && !TextUtils.isEmpty(selected_lng) && !TextUtils.isEmpty(selected_address)) {
					jumpPager(selected_address, selected_lat, selected_lng);
				}
			}
		});

		near_map_input_clear_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the text fires onTextChanged with length 0, which hides the suggestion
				// list.
				near_map_input.setText("");
			}
		});

		near_map_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke asks for suggestions in the current city; getSuggestionResult shows
				// the results in place of the last ones.
				if (s.length() > 0) {
					mBaiduSearchUtil.getSuggestSearchResult(s.toString(), Variable.CITY_NAME);
				} else {
					near_map_list.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		near_map_input_search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyword is stored before the input is cleared; setText("") also fires
				// onTextChanged, and the list is then cleared and hidden outright.
				keyword = near_map_input.getText().toString();
				if (keyword.length() > 0) {
					Util.hideSoftInput(v);
					mBaiduSearchUtil.getPoiSearchResult(keyword, Variable.CITY_NAME);
					near_map_input.setText("");
					adapter.clear();
					near_map_list.setVisibility(View.GONE);
				}
			}
		});

		near_map_to_list_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Request code 111 is the one onActivityResult waits for.
				Bundle bundle = new Bundle();
				bundle.putString("name", keyword);
				Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearList", null, bundle, 111);
			}
		});

		near_map_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
				// Tapping a suggestion runs a POI search for it, the same way as the search
				// button.
				if (adapter != null) {
					Util.hideSoftInput(near_map_list);
					keyword = adapter.getItem(position).toString();
					mBaiduSearchUtil.getPoiSearchResult(keyword, Variable.CITY_NAME);
					near_map_input.setText("");
					adapter.clear();
					near_map_list.setVisibility(View.GONE);
				}
			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// Only markers at z-index 101 get a popup; every tap is consumed because true is
				// returned. getPoiResult later swaps this listener for the overlay.
				if (marker.getZIndex() == 101) {
					// Anchors the popup 10 px above the marker: a marker at screen (200, 500)
					// gives an anchor at (200, 490), converted back to a LatLng.
					Point p = mBaiduMap.getProjection().toScreenLocation(marker.getPosition());
					p.y = p.y - 10;
					LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);

					View popup = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
					TextView item_name = popup.findViewById(R.id.pop_item_name);
					item_name.setText(marker.getTitle());
					final BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popup);
					mBaiduMapUtils.showInfoWindow(bitmap, ll, new InfoWindow.OnInfoWindowClickListener() {

						@Override
						public void onInfoWindowClick() {
							// Passes search_name together with the reverse-geocoded selected_lat
							// and selected_lng.
							jumpPager(search_name, selected_lat, selected_lng);
						}
					});
				}
				return true;
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result code is accepted as long as data is present.
		if (requestCode == 111 && data != null) {
			near_map_center_mark.setVisibility(View.GONE);
			near_map_center_text_layout.setVisibility(View.GONE);
			// Removes earlier markers and overlays so only the returned place is shown.
			mBaiduMap.clear();
			search_name = data.getStringExtra("address");
			search_lat = data.getStringExtra("lat");
			search_lng = data.getStringExtra("lng");
			// The lat and lng extras must be numeric strings; a missing one makes parseDouble
			// throw.
			final LatLng llInfo = new LatLng(Double.parseDouble(search_lat), Double.parseDouble(search_lng));
			MarkerOptions mo = new MarkerOptions().position(llInfo).icon(BitmapDescriptorFactory.fromResource(R.drawable.realtimebus_marka));
			mBaiduMap.addOverlay(mo);

			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(llInfo));

			// Same shift as the marker popup but 20 px, so the window sits higher above this
			// marker.
			Point p = mBaiduMap.getProjection().toScreenLocation(llInfo);
			p.y = p.y - 20;
			final LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);

			final View popup = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
			TextView item_name = popup.findViewById(R.id.pop_item_name);
			item_name.setText(search_name);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popup);
			mBaiduMapUtils.showInfoWindow(bitmap, ll, new InfoWindow.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick() {
					// Passes the picked place's own point, not the shifted popup position.
					jumpPager(search_name, llInfo.latitude + "", llInfo.longitude + "");
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 定位
	 */
	private void location() {
		LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {

			@Override
			public void onReceiveLocationSuccess(BDLocation bdLocation) {
				// Centres on Variable.LAT and Variable.LNG, not on bdLocation's fields; each
				// success adds another marker, and earlier ones stay until the map is cleared.
				LatLng ll = new LatLng(Double.parseDouble(Variable.LAT), Double.parseDouble(Variable.LNG));
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
				final MarkerOptions mo = new MarkerOptions().position(ll).icon(location_bd);
				mBaiduMap.addOverlay(mo);
			}

			@Override
			public void onReceiveLocationFail() {

			}
		});
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change so x and y follow the mark after layout; a map move that
		// finishes before the first call uses (0, 0).
		int[] location = new int[2];
		near_map_center_mark.getLocationInWindow(location);
		x = location[0];
		y = location[1];
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		map.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		map.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The map view is destroyed and dropped first, then the location icon and the search
		// engines are released.
		map.onDestroy();
		map = null;
		if (location_bd != null) {
			location_bd.recycle();
		}
		if (mBaiduSearchUtil != null) {
			mBaiduSearchUtil.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void getSuggestionResult(SuggestionResult res) {
		if (res != null && res.getAllSuggestions() != null) {
			// Each answer replaces the suggestions of the text typed before.
			adapter.clear();
			// Suggestions with a null key are skipped, so the list holds only displayable strings.
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.key != null)
					adapter.add(info.key);
			}
			near_map_list.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void getPoiResult(PoiResult res) {
		// A missing result or "not found" leaves the map unchanged; errors other than the two
		// handled below are ignored too.
		if (res == null || res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (res.error == SearchResult.ERRORNO.NO_ERROR) {
			near_map_center_mark.setVisibility(View.GONE);
			near_map_center_text_layout.setVisibility(View.GONE);
			mBaiduMap.clear();
			// The overlay becomes the marker click listener, so POI taps reach onPoiClick instead
			// of the z-index 101 handler; zoomToSpan fits all results on screen.
			MyPoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
			mBaiduMap.setOnMarkerClickListener(overlay);
			overlay.setData(res);
			overlay.addToMap();
			overlay.zoomToSpan();
		} else if (res.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
			// Builds a hint from the suggested cities: cities A and B give "在A,B,找到结果", trailing
			// comma included.
			String strInfo = "在";
			for (CityInfo cityInfo : res.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			showToast(strInfo, 0);
		}
	}

	@Override
	public void getGeoCodeResult(GeoCodeResult res) {
	}

	@Override
	public void getReverseGeoCodeResult(ReverseGeoCodeResult res) {
		// Any failure shows a toast, stops the spinner and offers the previous selection values
		// to confirm again.
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未能找到结果", 0);
			near_map_center_prgressbar.setVisibility(View.GONE);
			near_map_center_confirm_btn.setVisibility(View.VISIBLE);
			return;
		}
		// Success also stops the spinner; the address and location are stored as strings for the
		// confirm button.
		near_map_center_prgressbar.setVisibility(View.GONE);
		near_map_center_confirm_btn.setVisibility(View.VISIBLE);
		selected_address = res.getAddress();
		near_map_center_text.setText(selected_address);
		selected_lat = res.getLocation().latitude + "";
		selected_lng = res.getLocation().longitude + "";
	}

	@Override
	public void getPoiDetailResult(PoiDetailResult res) {

	}

	@Override
	public void getPoiDetailResult(PoiDetailSearchResult res) {

	}

	@Override
	public void getPoiIndoorResult(PoiIndoorResult res) {

	}

	/**
	 * Caches each row's text view so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		TextView name;
	}

	private class SuggestionAdapter extends BaseAdapter {
		private ArrayList<String> list = new ArrayList<String>();

		public SuggestionAdapter() {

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
			// Every row reports id 0; rows are found by position instead.
			return 0;
		}

		public void add(String name) {
			if (list == null) {
				list = new ArrayList<String>();
			}
			list.add(name);
			notifyDataSetChanged();
		}

		public void clear() {
			list.clear();
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			// A fresh row is inflated only when none is offered for reuse; otherwise the holder
			// comes from the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				view = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);
				holder.name = view.findViewById(R.id.bus_list_item_name);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}

			holder.name.setText(list.get(position));
			return view;
		}
	}

	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}

		@Override
		public boolean onPoiClick(int i) {
			super.onPoiClick(i);
			PoiInfo info = getPoiResult().getAllPoi().get(i);
			search_name = info.name;
			search_lat = info.location.latitude + "";
			search_lng = info.location.longitude + "";
			final LatLng llInfo = info.location;

			Point p = mBaiduMap.getProjection().toScreenLocation(llInfo);
			p.y = p.y - 10;
			final LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);

			View popup = mLayoutInflater.inflate(R.layout.bus_map_pop, null);
			TextView item_name = popup.findViewById(R.id.pop_item_name);
			item_name.setText(info.name);
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(popup);
			mBaiduMapUtils.showInfoWindow(bitmap, ll, new InfoWindow.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick() {
					// Name and coordinates are the POI's, not the shifted popup anchor's.
					jumpPager(search_name, llInfo.latitude + "", llInfo.longitude + "");
				}
			});
			return true;
		}
	}

	private void jumpPager(String address, String lat, String lng) {
		Bundle bundle = new Bundle();
		bundle.putString("address", address);
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		// With "line" the place is posted as an event under sign and action and this screen
		// closes; otherwise the station screen opens and this one stays open.
		if (type.equals("line")) {
			EventUtil.getInstance().post(sign, action, bundle);
			finish();
		} else {
			Go2Util.startDetailActivity(mContext, sign, "RealTimeBusNearStation", null, bundle);
		}
	}

	@Override
	public void left2Right() {

	}
}
