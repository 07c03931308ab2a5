/*
 * Shows traffic reports on a Baidu map. Each resume fetches a list of reports, or on failure a
 * cached copy looked up by the request URL, and setData2View turns each report into a marker whose
 * icon follows its category and whose Bundle carries the report for the click popup. Tapping a
 * marker opens an info window with the report text and picture, and tapping that window opens the
 * detail page by id. A traffic button toggles the live traffic layer through openShowRoad, which
 * shares the isShow flag and a Timer with startTimeTask; the timer posts messages to the handler,
 * which hides the hint layout after about a second. While the fragment is resumed, orientation
 * sensor events rotate the compass image.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.baidumap.BaiduMapUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 路况动态 - 地图模式
 */
public class ModNewRoadStyle1MapFragment extends BaseSimpleFragment implements
		SensorEventListener {

	private MapView road_condition_map;
	private RelativeLayout road_condition_traffic_layout;
	private ImageView road_condition_traffic, road_condition_turn,
			road_condition_compass;
	
	private BaiduMap mBaiduMap;
	private BaiduMapUtils mBaiduMapUtils;
	private SensorManager mSensorManager;
	/**
	 * Angle the compass image was last rotated to, used as the start of the next animation so
	 * rotations chain without jumping.
	 */
	private float currentDegree = 0f;
	/**
	 * Reports currently backing the markers; only a successful parse replaces it, so a failed
	 * parse leaves the previous list in place.
	 */
	private ArrayList<RoadTypeTwoBean> roadList = new ArrayList<RoadTypeTwoBean>();
	
	private TimerTask task;
	/**
	 * True when the next call to openShowRoad turns the traffic layer on; it starts true, so the
	 * first call, made when the view is built, turns the layer on.
	 */
	boolean isShow = true;
	private Timer timer;
	int ticksLeft = 0;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		// The view is inflated and the map set up only once; later calls reuse the cached view.
		if (mContentView == null) {
			mContentView = inflater.inflate(
					R.layout.road_condition_map_layout, null);
			mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(
					ConfigureUtils.config_map, "attrs/globalBackground",
					"#ffffff"));
			assignViews(mContentView);
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			
			mBaiduMapUtils = BaiduMapUtils.getInstance(road_condition_map);
			mBaiduMap = mBaiduMapUtils.getBaiduMap();
			mBaiduMapUtils.setCustomLocationMarker(MyLocationConfiguration.LocationMode.FOLLOWING, null);
			mBaiduMapUtils.setOpenToastShow(true);
			mBaiduMapUtils.getLocation();
			// isShow is still true here, so live traffic starts on and the flag flips to false.
			openShowRoad();
		}
		// A cached view may still be attached to a container from an earlier call; a View can have
		// only one parent, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		setListens();
		return mContentView;
	}

	private void assignViews(View viewMain) {
		road_condition_map = (MapView) viewMain
				.findViewById(R.id.road_condition_map);
		road_condition_traffic_layout = (RelativeLayout) viewMain
				.findViewById(R.id.road_condition_traffic_layout);
		road_condition_traffic = (ImageView) viewMain
				.findViewById(R.id.road_condition_traffic);
		road_condition_turn = (ImageView) viewMain
				.findViewById(R.id.road_condition_turn);
		road_condition_compass = (ImageView) viewMain
				.findViewById(R.id.road_condition_compass);
	}

	@Override
	protected void initActionBar() {
		super.initActionBar();
		actionBar.setTitle("路况");
	}

	private void setListens() {
		road_condition_turn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Go2Util.goTo(
						mContext,
						Go2Util.join(sign, "ModNewRoadStyle1List",
								null), "", "", null);
			}
		});
		road_condition_traffic.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openShowRoad();
			}
		});
	}
	
	/**
	 * Toggles live traffic. When isShow is true it turns the layer on, shows the hint layout and
	 * starts the timer that hides it. Otherwise it turns the layer off, hides the layout, shows a
	 * toast and stops the timer. The flag flips on every call.
	 */
	private void openShowRoad(){
		if (isShow) {
			road_condition_traffic_layout.setVisibility(View.VISIBLE);
			ThemeUtil.setImageResource(mContext, road_condition_traffic,
					R.drawable.road_condition_traffic_light_on);
			startTimeTask();
			mBaiduMapUtils.openNowMap(true);
		} else {
			ThemeUtil.setImageResource(mContext, road_condition_traffic,
					R.drawable.road_condition_traffic_light);
			mBaiduMapUtils.openNowMap(false);
			road_condition_traffic_layout.setVisibility(View.GONE);
			Toast.makeText(mContext, "实时路况已关闭", Toast.LENGTH_SHORT).show();
			if (timer != null) {
				timer.cancel();
			}
		}
		isShow = !isShow;
	}

	private void startTimeTask() {
		// Two ticks at 1 s apart: the first run (immediately) drops ticksLeft to 1 and keeps the layout
		// visible, the second (about 1 s later) reaches 0, hides it and cancels this timer.
		ticksLeft = 2;
		timer = new Timer();
		task = new TimerTask() {

			@Override
			public void run() {
				// run executes on the Timer's background thread, so it only posts a message and
				// leaves the view change to the handler.
				Message msg = new Message();
				ticksLeft--;
				if (ticksLeft == 0) {
					msg.what = 0;
					timer.cancel();
				} else {
					msg.what = 1;
				}
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Applies the timer's results to the hint layout: what 0 hides it, what 1 shows it.
	 */
	private Handler handler = new Handler() {

		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				road_condition_traffic_layout.setVisibility(View.GONE);
				break;
			case 1:
				road_condition_traffic_layout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onPause() {
		super.onPause();
		mBaiduMapUtils.onPause();
		road_condition_map.setVisibility(View.GONE);
		// Unregistering here pairs with the registration in onResume, so sensor events stop while
		// the fragment is paused.
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		road_condition_map.setVisibility(View.VISIBLE);
		mBaiduMapUtils.onResume();
		// Markers are fetched again on every resume.
		getDataFromNet();
		if (mSensorManager != null) {
			// SENSOR_DELAY_GAME gives frequent updates, and each update starts a 200 ms rotation.
			mSensorManager.registerListener(this, mSensorManager
					.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			// values[0] is the azimuth in degrees. Negating it turns the compass image against the
			// heading; for example, facing 90 (east) rotates the image to -90.
			float degree = -event.values[0];
			// Pivots of 0.5/0.5 relative to self rotate the image around its centre, and fillAfter
			// keeps the final angle once the animation ends.
			RotateAnimation rotation = new RotateAnimation(currentDegree, degree,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			rotation.setDuration(200);
			rotation.setFillAfter(true);
			road_condition_compass.startAnimation(rotation);
			currentDegree = degree;
		}
	}

	private void setData2View() {
		// A null or empty list adds nothing and leaves any markers already on the map.
		if (roadList != null && roadList.size() > 0) {
			ArrayList<LatLng> markerPoints = new ArrayList<LatLng>();
			ArrayList<Bundle> bundles = new ArrayList<Bundle>();
			ArrayList<BitmapDescriptor> icons = new ArrayList<BitmapDescriptor>();
			RoadTypeTwoBean item;
			// The three lists stay index-aligned: the point, Bundle and icon at index i all belong
			// to report i.
			for (int i = 0, len = roadList.size(); i < len; i++) {
				item = roadList.get(i);
				Bundle markerData = new Bundle();
				// setMarkerOnClick reads the report back from this Bundle under the same key.
				markerData.putSerializable("data", item);
				bundles.add(markerData);

				// Coordinates arrive as strings. A null or non-numeric value throws here and ends
				// the loop before addMultiMapMarker, so nothing from this list is drawn.
				markerPoints
						.add(new LatLng(Double.parseDouble(item.getBaidu_latitude()),
								Double.parseDouble(item.getBaidu_longitude())));

				icons.add(getIcon(item.getSort_name()));
			}
			
			mBaiduMapUtils.addMultiMapMarker(markerPoints, bundles, icons, new BaiduMap.OnMarkerClickListener() {

				@Override
				public boolean onMarkerClick(Marker marker) {
					setMarkerOnClick(marker);
					// Returning true consumes the click.
					return true;
				}
			});
		}
	}

	private void setMarkerOnClick(Marker marker) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.road_map_mark_pop, null);
		RelativeLayout markLayout = (RelativeLayout) view
				.findViewById(R.id.markLayout);
		TextView markTitle = view.findViewById(R.id.markTitle);
		ImageView markImg = view.findViewById(R.id.markImg);
		TextView markContent = view.findViewById(R.id.markContent);
		// The popup width is 75% of Variable.WIDTH, for example 810 px when that is 1080.
		markLayout.getLayoutParams().width = (int) (Variable.WIDTH * 0.75);

		LatLng position = marker.getPosition();
		Point point = mBaiduMap.getProjection().toScreenLocation(position); // 将标注点对应的经纬度坐标转换成屏幕坐标
		// The anchor is shifted 66 dp right and 24 dp up in screen space and then converted back,
		// so the window sits beside the marker instead of over it.
		point.x += Util.dip2px(66f);
		point.y -= Util.dip2px(24f);
		position = mBaiduMap.getProjection().fromScreenLocation(point); // 将屏幕坐标转换成经纬度坐标

		final RoadTypeTwoBean item = (RoadTypeTwoBean) marker.getExtraInfo()
				.getSerializable("data");
		// A null content is treated as empty so the span lengths below stay valid.
		String content = item.getContent() == null ? "" : item.getContent();
		String typeContent;
		// The separator is added only when there is content. For example, a two-character sort
		// name plus the two-character separator gives a coloured type span of 4 characters, and
		// the content starts at index 4.
		if (!Util.isEmpty(content)) {
			typeContent = item.getSort_name()+"——";
		} else {
			typeContent = item.getSort_name();
		}
		SpannableString ss = new SpannableString(typeContent+content);
		ForegroundColorSpan span;
		try {
			// An invalid or missing color makes parseColor throw; the catch leaves the type text
			// in the default color and continues.
			span = new ForegroundColorSpan(Color.parseColor(item.getColor()));
			ss.setSpan(span, 0, typeContent.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The rest of the text is drawn in dark grey; with empty content this span has zero
		// length.
		span = new ForegroundColorSpan(0xFF333333);
		ss.setSpan(span, typeContent.length(), typeContent.length()
				+ content.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		markContent.setHighlightColor(0);
		markTitle.setText(item.getAddress());
		markContent.setText(ss);
		// The picture is shown only when a URL is present, and it is loaded at 80 by 60.
		if (item.getPic() != null && !Util.isEmpty(item.getPic().getUrl())) {
			markImg.setVisibility(View.VISIBLE);
			ImageLoaderUtil.loadingImgWithOutAnim(mContext, item.getPic()
					.getUrl(), markImg, Util.toDip(80f), Util.toDip(60f));
		} else {
			markImg.setVisibility(View.GONE);
		}
		mBaiduMapUtils.showInfoWindow(view, position,
				new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {
						// The detail page receives only the report id.
						Bundle bundle = new Bundle();
						bundle.putString("id", item.getId());
						Go2Util.goTo(
								mContext,
								Go2Util.join(sign, "ModNewRoadStyle1Detaill",
										null), "", "", bundle);
					}
				});
	}

	/**
	 * Unknown or null categories fall back to the same icon as 畅行. Calling equals on the literal
	 * keeps a null type from throwing.
	 */
	private BitmapDescriptor getIcon(String type) {
		if ("畅行".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_free_moving_2x);
		} else if ("事故".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_accident_2x);
		} else if ("拥堵".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_jam_2x);
		} else if ("施工".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_construction_2x);
		} else if ("管制".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_control_2x);
		} else if ("故障".equals(type)) {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_breakdown_2x);
		} else {
			return BitmapDescriptorFactory
					.fromResource(R.drawable.road_map_free_moving_2x);
		}
	}

	private void getDataFromNet() {
		// &expire=1 is appended to the configured road URL, and this same full string is the key
		// for the cache lookup on failure.
		final String url = ConfigureUtils.getUrl(api_data, "road") + "&expire=1";
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

			@Override
			public void successResponse(String sourceContent) {
				try {
					// Data that fails validation stops here and leaves the markers as they are.
					if (!ValidateHelper.isValidData(mActivity, sourceContent)) {
						return;
					}
							// If parsing throws, roadList keeps its previous value, and
							// setData2View below then runs with that previous list.
							try {
								roadList = JSON.parseObject(sourceContent,
										new TypeReference<ArrayList<RoadTypeTwoBean>>() {
										});
							} catch (Exception e) {
								e.printStackTrace();
							}
							setData2View();
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new HGLNet.ErrorResponseListener() {

			@Override
			public void errorResponse(String errorMessage) {
				ValidateHelper.showFailureError(mActivity, errorMessage);
				// 加载失败，读取缓存数据
				DBListBean dbBean = Util.find(fdb,
						DBListBean.class, url);
				// Only cached data that is present and non-empty replaces the list; otherwise the
				// map keeps its current markers.
				// Malformed data or a report without coordinates is caught as on success, so no
				// markers from it are added.
				if (dbBean != null && !TextUtils.isEmpty(dbBean.getData())) {
					try {
						roadList = JSON.parseObject(
								dbBean.getData(),
								new TypeReference<ArrayList<RoadTypeTwoBean>>() {
								});
						setData2View();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

}
