/*
 * Shows the public-transit route plans between two bus stations passed in the launching bundle, as
 * an accordion list with one group per plan and one child row per step. onCreate turns both
 * stations' coordinates into plan nodes and starts a transit search through BaiduSearchUtil.
 * getTransitRouteResult then builds per-plan summaries, step instructions and walk-exit points and
 * hands them to MyListAdapter. The swap button reruns the same search with the nodes reversed, and
 * isPositive tracks which direction is shown. Child rows let the user save or remove a plan as a
 * favourite in fdb, keyed by its joined instruction text, and open walking navigation to a walk
 * step's exit in a map app through showNaviSelector.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.bean.BusStepNaviBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.RealTimeBusUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.util.CustomToast;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RealTimeBusTransferDetailActivity extends BaseSimpleActivity implements BaiduSearchUtil.SearchRoutePlanListener {
	private ExpandableListView list_view;
	private TextView bus_transfer_name;
	private ImageView bus_transfer_exchange_btn;
	private LinearLayout bus_transfer_detail_exchange_layout;

	/**
	 * Read once from the bundle in onCreate; only their names and coordinates are used after that.
	 */
	private BusStationsBean start,end;

	private BaiduSearchUtil mBaiduSearchUtil;

	/**
	 * True while the list shows start to end; the swap button flips it after each reversed search.
	 */
	private boolean isPositive = true;
	private String start_name, end_name;

	/**
	 * Built once in onCreate and reused by every search, so swapping direction only changes the
	 * argument order.
	 */
	private PlanNode sNode, eNode;
	/**
	 * Null until the first transit result arrives; the group-expand listener reads it.
	 */
	private MyListAdapter adapter;
	
	//弹出的dialog
	private LinearLayout baidu_layout, gaode_layout, cancel_layout;
	private TextView baidu, gaode;
	private CustomDialog selectorDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		actionBar.setTitle("换乘方案");

		View mView = mLayoutInflater.inflate(R.layout.bus_transfer_detail, null);
		setContentView(mView);
		// Uses the module's configured list background colour, falling back to white.
		mView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		list_view = findViewById(R.id.list_view);
		bus_transfer_detail_exchange_layout = findViewById(R.id.bus_transfer_detail_exchange_layout);
		bus_transfer_name = findViewById(R.id.bus_transfer_name);
		bus_transfer_exchange_btn = findViewById(R.id.bus_transfer_exchange_btn);
		initBaseViews();

		View header = mLayoutInflater.inflate(R.layout.list_header_94dip, null);
		// Added before any adapter is set; the adapter is only attached later, in the search
		// callback.
		list_view.addHeaderView(header);
		list_view.setGroupIndicator(null);
		setListeners();

		mBaiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
		// Registers this activity as the route-plan listener, so transit results come back through
		// getTransitRouteResult.
		mBaiduSearchUtil.initRoutePlan(false, this);

		start = (BusStationsBean) bundle.getSerializable("start");
		end = (BusStationsBean) bundle.getSerializable("end");

		if (start != null && end != null) {
			start_name = start.getStationname();
			end_name = end.getStationname();
			bus_transfer_name.setText(start_name + " - " + end_name);
			// Double.parseDouble throws on a missing or malformed coordinate string; the catch
			// turns that into the same "not found" toast and closes the screen.
			try {
				sNode = PlanNode.withLocation(new LatLng(Double.parseDouble(start.getBlatitude()), Double.parseDouble(start.getBlongitude())));
				eNode = PlanNode.withLocation(new LatLng(Double.parseDouble(end.getBlatitude()), Double.parseDouble(end.getBlongitude())));
				// Shows the request layout and hides the list until the search callback calls
				// show().
				hide();
				mBaiduSearchUtil.getRoutePlan(sNode, eNode, BaiduSearchUtil.ROUTE_TRANSIT);
			} catch (Exception e) {
				showToast("抱歉，未找到结果",0);
				this.finish();
			}
		} else {
			showToast("抱歉，未找到结果",0);
			this.finish();
		}
	}

	private void show() {
		mRequestLayout.setVisibility(View.GONE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		bus_transfer_detail_exchange_layout.setVisibility(View.VISIBLE);
		list_view.setVisibility(View.VISIBLE);
	}

	private void hide() {
		mRequestLayout.setVisibility(View.VISIBLE);
		mLoadingFailureLayout.setVisibility(View.GONE);
		bus_transfer_detail_exchange_layout.setVisibility(View.GONE);
		list_view.setVisibility(View.GONE);
	}

	private void setListeners() {
		bus_transfer_exchange_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the current plans before the reversed search; the callback rebuilds the
				// adapter for the new direction.
				hide();
				if (isPositive) {
					// The title is swapped together with the nodes, so a favourite saved
					// afterwards records the direction actually shown.
					bus_transfer_name.setText(end_name + " - " + start_name);
					mBaiduSearchUtil.getRoutePlan(eNode, sNode, BaiduSearchUtil.ROUTE_TRANSIT);
					isPositive = false;
				} else {
					bus_transfer_name.setText(start_name + " - " + end_name);
					mBaiduSearchUtil.getRoutePlan(sNode, eNode, BaiduSearchUtil.ROUTE_TRANSIT);
					isPositive = true;
				}
			}
		});
		mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only switches the failure view back to the request view.
				mLoadingFailureLayout.setVisibility(View.GONE);
				mRequestLayout.setVisibility(View.VISIBLE);
			}
		});
		// 控制列表只展开一项
		list_view.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// Collapsing every other group keeps at most one plan open. The adapter is always
				// set by the time a group can be expanded.
				int count = adapter.getGroupCount();
				for (int i = 0; i < count; i++) {
					if (groupPosition != i) {
						list_view.collapseGroup(i);
					}
				}
			}
		});
	}
	
	//路径查询的回调
	@Override
	public void getTransitRouteResult(TransitRouteResult result) {
		// On a null or failed result, both status views are hidden and the list keeps the state
		// hide() gave it.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showToast("抱歉，未找到结果",0);
			mRequestLayout.setVisibility(View.GONE);
			mLoadingFailureLayout.setVisibility(View.GONE);
			return;
		}
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			List<TransitRouteLine> lsTransitLines = result.getRouteLines();
			List<Map<String, Integer>> lists = new ArrayList<Map<String, Integer>>();
			List<List<String>> listsChild = new ArrayList<List<String>>();
			List<List<BusStepNaviBean>> naviLists = new ArrayList<List<BusStepNaviBean>>();
			// Builds three lists with the same index per plan: a summary map, the step instruction
			// strings, and one BusStepNaviBean per step, in step order.
			for (TransitRouteLine transitRouteLine : lsTransitLines) {
				Map<String, Integer> map = new HashMap<String, Integer>();
				List<String> list = new ArrayList<String>();
				List<TransitRouteLine.TransitStep> lsstep = transitRouteLine.getAllStep();
				List<BusStepNaviBean> listsNaviBean = new ArrayList<BusStepNaviBean>();
				int stationNum = 0, ridingLegs = 0;
				for (TransitRouteLine.TransitStep step : lsstep) {
					BusStepNaviBean navi = new BusStepNaviBean();
					// Only steps with vehicle info and at least one passed station count. For
					// example, a walk, a bus leg of 5 stations, a walk and a bus leg of 3 give
					// stationNum 8 and ridingLegs 2.
					if (step.getVehicleInfo() != null && step.getVehicleInfo().getPassStationNum() > 0) {
						stationNum += step.getVehicleInfo().getPassStationNum();
						ridingLegs++;
					}
					list.add(step.getInstructions());
					// Only walking steps get an exit coordinate. The child row shows its
					// walk-navigation button only when that coordinate is set.
					if (step.getStepType() == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
						navi.setWalkStep(true);
						navi.setExitLatlng(new LatLng(step.getExit().getLocation().latitude, step.getExit().getLocation().longitude));
					}
					listsNaviBean.add(navi);
				}
				naviLists.add(listsNaviBean);
				listsChild.add(list);
				// The map keeps the raw riding-leg count under "transfer_num"; the display code
				// subtracts one. A plan with a single bus leg of 6 stations reads "共6站 换乘0次".
				map.put("station_num", stationNum);
				map.put("transfer_num", ridingLegs);
				lists.add(map);
			}
			adapter = new MyListAdapter(lists, listsChild,naviLists);
			list_view.setAdapter(adapter);
			// The first plan opens by default; the expand listener then keeps the others closed.
			list_view.expandGroup(0);
			show();
		}
	}

	/**
	 * Expandable adapter over the parallel lists from getTransitRouteResult: group i is the
	 * summary map, and its children are step i's instructions with matching navi beans.
	 */
	private class MyListAdapter extends BaseExpandableListAdapter {

		private List<Map<String, Integer>> groups;
		private List<List<String>> childs;
		private List<List<BusStepNaviBean>> naviBeans;
		/**
		 * Favourite state per plan, shared by all child rows of that group. Each child bind resets
		 * it from the database, and the favour button flips it after a successful save or delete.
		 */
		private final boolean[] favored;

		public MyListAdapter(List<Map<String, Integer>> groups, List<List<String>> childs,List<List<BusStepNaviBean>> naviBeans) {
			this.groups = groups;
			this.childs = childs;
			this.naviBeans = naviBeans;
			favored = new boolean[groups.size()];
		}

		/**
		 * The view methods read the lists directly, so item lookups return null and ids are zero.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, final boolean isLastChild, View convertView, ViewGroup parent) {
			// Inflates a new row on every call instead of reusing convertView, so each bind also
			// repeats the favourite query below.
			convertView = mLayoutInflater.inflate(R.layout.bus_transfer_detail_list_child_item, null);
			ImageView walkBtn = convertView.findViewById(R.id.walk_step_navi);
			ImageView icon = convertView.findViewById(R.id.child_item_icon);
			TextView content = convertView.findViewById(R.id.child_item_content);
			ImageView favor_btn = convertView.findViewById(R.id.child_item_favor_btn);
			View top_line = convertView.findViewById(R.id.child_item_top_line);
			View bottom_line = convertView.findViewById(R.id.child_item_bottom_line);
			RelativeLayout favor_layout = convertView.findViewById(R.id.child_item_favor_layout);
			favor_layout.setBackgroundColor(0xFFFAFAFA);

			content.setText(childs.get(groupPosition).get(childPosition));

			// A step counts as walking for its icon when its instruction text contains "步行", not
			// by its step type.
			if (childs.get(groupPosition).get(childPosition).contains("步行")) {
				ThemeUtil.setImageResource(mContext, icon, R.drawable.realtimebus_icon_walk_2x);
			} else {
				ThemeUtil.setImageResource(mContext, icon, R.drawable.realtimebus_icon_bus_2x);
			}

			// The plan key joins all the group's instructions with "%" and drops the trailing
			// separator, so ["A","B"] becomes "A%B". A child is only bound when its group has at
			// least one instruction, so lastIndexOf finds a separator.
			String joined = "";
			for (String s : childs.get(groupPosition)) {
				joined += s + "%";
			}
			joined = joined.substring(0, joined.lastIndexOf("%"));
			// Single quotes are doubled so the plan text stays inside the quoted SQL literal of
			// the where clause.
			if (fdb.findAllByWhere(BusFavorTransferBean.class, "plan=" + "'" + joined.replace("'", "''") + "'").size() > 0) {
				ThemeUtil.setImageResource(mContext, favor_btn, R.drawable.bus_interchange_favored_btn_select_bg);
				favored[groupPosition] = true;
			} else {
				ThemeUtil.setImageResource(mContext, favor_btn, R.drawable.bus_interchange_favor_btn_select_bg);
				favored[groupPosition] = false;
			}

			final String plan = joined;
			if (childPosition == 0) {
				top_line.setVisibility(View.GONE);
			} else {
				top_line.setVisibility(View.VISIBLE);
			}
			// The favour controls and bottom rule appear only on a plan's last step, so each plan
			// shows one favour button.
			if (isLastChild) {
				bottom_line.setVisibility(View.VISIBLE);
				favor_layout.setVisibility(View.VISIBLE);
			} else {
				bottom_line.setVisibility(View.GONE);
				favor_layout.setVisibility(View.GONE);
			}
			
			// Visible only for walking steps, the only beans given an exit coordinate.
			Util.setVisibility(walkBtn, naviBeans.get(groupPosition).get(childPosition).getExitLatlng() == null? View.GONE : View.VISIBLE);
			walkBtn.setOnClickListener(new OnClickEffectiveListener() {
				@Override
				public void onClickEffective(View v) {
					showNaviSelector(naviBeans, groupPosition, childPosition);
				}
			});
			
			favor_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Decides delete or save from the state set by the latest bind or click, not
					// by querying again.
					if (favored[groupPosition]) {
						try {
							fdb.deleteByWhere(BusFavorTransferBean.class, "plan=" + "'" + plan.replace("'", "''") + "'");
							ThemeUtil.setImageResource(mContext, favor_btn, R.drawable.bus_interchange_favor_btn_select_bg);
							favored[groupPosition] = false;
							showToast(R.string.remove_favor_success,102);
						} catch (Exception e) {
							showToast(R.string.remove_favor_fail,101);
						}

					} else {
						try {
							BusFavorTransferBean mBusFavorTransferBean = new BusFavorTransferBean();
							// Stores the title as currently displayed, including its direction,
							// next to the plan key.
							mBusFavorTransferBean.setStationname(bus_transfer_name.getText().toString());
							mBusFavorTransferBean.setPlan(plan);
							// Uses the same summary text as the group header. Transfers are
							// counted as riding legs minus one, and none without a riding leg. For
							// example, legs of 5 and 3 stations give "共8站 换乘1次".
							mBusFavorTransferBean.setNum("共" + groups.get(groupPosition).get("station_num") + "站" + " " + "换乘"
									+ Math.max(0, groups.get(groupPosition).get("transfer_num") - 1) + "次");
							fdb.save(mBusFavorTransferBean);

							ThemeUtil.setImageResource(mContext, favor_btn, R.drawable.bus_interchange_favored_btn_select_bg);
							favored[groupPosition] = true;
							showToast(R.string.add_favor_success,102);
						} catch (Exception e) {
							showToast(R.string.add_favor_fail,101);
						}
					}
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childs.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			convertView = mLayoutInflater.inflate(R.layout.bus_transfer_detail_list_group_item, null);

			TextView index = convertView.findViewById(R.id.group_item_index);
			TextView content = convertView.findViewById(R.id.group_item_content);
			ImageView arrow = convertView.findViewById(R.id.group_item_arrow);
			View line = convertView.findViewById(R.id.group_item_line);
			LinearLayout layout = convertView.findViewById(R.id.group_item_layout);
			// A clickable row handles its own taps, so expanding and collapsing goes through the
			// index and layout listeners below.
			convertView.setClickable(true);
			index.setText("方案" + (groupPosition + 1));
			// The header shows riding legs minus one as the transfer count, and none without a
			// riding leg. Two bus legs display as one transfer.
			content.setText("共" + groups.get(groupPosition).get("station_num") + "站" + " " + "换乘" + Math.max(0, groups.get(groupPosition).get("transfer_num") - 1)
					+ "次");
			if (isExpanded) {
				index.setTextColor(0xFFFFFFFF);
				index.setBackgroundColor(0xFF3B9AC6);
				content.setBackgroundColor(0xFFFAFAFA);
				line.setVisibility(View.GONE);
				ThemeUtil.setImageResource(mContext, arrow, R.drawable.realtimebus_arrow_up_2x);
				arrow.setBackgroundColor(0xFFFAFAFA);
			} else {
				index.setTextColor(0xFF666666);
				index.setBackgroundColor(0xFFFAFAFA);
				content.setBackgroundColor(0xFFFFFFFF);
				line.setVisibility(View.VISIBLE);
				ThemeUtil.setImageResource(mContext, arrow, R.drawable.realtimebus_arrow_down_2x);
				arrow.setBackgroundColor(0xFFFAFAFA);
			}

			index.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isExpanded is the state at bind time. Expanding or collapsing redraws the
					// group, so the next tap sees the updated value.
					if (isExpanded) {
						list_view.collapseGroup(groupPosition);
					} else {
						list_view.expandGroup(groupPosition);
					}
				}
			});
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isExpanded) {
						list_view.collapseGroup(groupPosition);
					} else {
						list_view.expandGroup(groupPosition);
					}
				}
			});

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * Builds the chooser dialog and its view fields only on the first call and reuses them
	 * afterwards. Click listeners are set again on every call so that they capture the current
	 * group and child positions.
	 */
	public void showNaviSelector(final List<List<BusStepNaviBean>> naviBeans, final int groupid, final int childid){
		if(selectorDialog == null) {
			View dialogView = LayoutInflater.from(mContext).inflate(R.layout.bus_selector_navi_layout, null);
			selectorDialog = new CustomDialog(mContext, dialogView, R.style.myDialogTheme);

			baidu_layout = dialogView.findViewById(R.id.baidu_navi_layout);
			gaode_layout = dialogView.findViewById(R.id.gaode_navi_layout);
			cancel_layout = dialogView.findViewById(R.id.cancel_layout);
			baidu = dialogView.findViewById(R.id.baidu_navi);
			gaode = dialogView.findViewById(R.id.gaode_navi);
			// On first creation a label is only greyed when its app is missing; otherwise it keeps
			// the colour from the layout.
			if (!RealTimeBusUtil.isInstallBaiduMap()) {
				baidu.setTextColor(Color.parseColor("#aaaaaa"));
			}
			if( !RealTimeBusUtil.isInstallGaoDeMap() ) {
				gaode.setTextColor(Color.parseColor("#aaaaaa"));
			}
			selectorDialog.showOfNaviView();
		} else {
			// On reuse both colours are set again, since an app may have been installed or removed
			// since the last showing.
			baidu.setTextColor(Color.parseColor(RealTimeBusUtil.isInstallBaiduMap() ? "#333333" : "#aaaaaa"));
			gaode.setTextColor(Color.parseColor(RealTimeBusUtil.isInstallGaoDeMap() ? "#333333" : "#aaaaaa"));
			selectorDialog.showOfNaviView();
		}
		//百度
		baidu_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if (!RealTimeBusUtil.isInstallBaiduMap()) {
					CustomToast.showToast(mContext, "未安装百度地图!", 0);
				} else {
					Intent intent;
					try {
						BusStepNaviBean bean = naviBeans.get(groupid).get(childid);
						// Builds an intent URI with the walk step's exit as the destination,
						// walking mode and the current city as region, aimed at the Baidu Map
						// package.
						intent = Intent.getIntent("intent://map/direction?destination=latlng:" + bean.getExitLatlng().latitude +"," + bean.getExitLatlng().longitude +
								"|name:" + "" + "&mode=" +
								"walking"+ "&region=" + Variable.CITY_NAME + "&src=hogesoft#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						mContext.startActivity(intent);
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
				// The dialog closes after any tap on this option, including when the app is not
				// installed.
				selectorDialog.getDialog().dismiss();
			}
		});
		//高德
		gaode_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				if( !RealTimeBusUtil.isInstallGaoDeMap() ) {
					CustomToast.showToast(mContext, "未安装高德地图!", 0);
				} else{
					BusStepNaviBean bean = naviBeans.get(groupid).get(childid);
					// The exit point goes through RealTimeBusUtil.bd2gcj before its latitude and
					// longitude are passed as strings.
					LatLng curPoint = RealTimeBusUtil.bd2gcj(bean.getExitLatlng());
					RealTimeBusUtil.goToNaviActivity(mContext, "HOGE", "", curPoint.latitude + "", curPoint.longitude + "", "0", "2");
				}
				selectorDialog.getDialog().dismiss();
			}
		});
		//取消
		cancel_layout.setOnClickListener(new OnClickEffectiveListener() {
			@Override
			public void onClickEffective(View v) {
				selectorDialog.getDialog().dismiss();
			}
		});
	}
	@Override
	public void getDrivingRouteResult(DrivingRouteResult result) {

	}
	
	@Override
	public void getMassTransitRouteResult(MassTransitRouteResult result) {

	}
	
	@Override
	public void getWalkingRouteResult(WalkingRouteResult result) {

	}

	@Override
	public void onPointerCaptureChanged(boolean hasCapture) {

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stays null if onCreate failed before the search util was obtained, hence the check
		// before releasing it.
		if( mBaiduSearchUtil != null ) {
			mBaiduSearchUtil.onDestroy();
		}
	}
}
