/*
 * Shows the user's saved bus favorites in three swipeable pages for routes, stations and
 * transfers, each tied to a radio tab and kept in step with it through current_item. Each page is
 * an XListView whose rows come from fdb.findAll, and loading is never done directly: a message is
 * posted to the handler, which runs setLineFavorData, setStationFavorData or setTransferFavorData.
 * Tab checks, page swipes, pull-to-refresh and confirmed deletes all post those messages. Tapping
 * a row opens a detail screen through Go2Util, and long-pressing it asks for confirmation and then
 * deletes the matching rows with a quoted where clause. The content view is built once and reused
 * each time the view is re-created.
 */
package com.zenbefen.android.factory;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusFavorTransferBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.BusViewPager;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.factory.widget.MMAlert;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RealTimeBusFavorFragment extends BaseFragment {

	private RadioGroup bus_favor_group;
	private RadioButton bus_favor_line_radio, bus_favor_transfer_radio, bus_favor_station_radio;
	private BusViewPager bus_favor_pager;
	private TextView bus_favor_declare;

	private XListView mFavorLineList, mFavorStationList, mFavorTransferList;
	private LineFavorAdapter mLineFavorAdapter;
	private TransferFavorAdapter mTransferFavorAdapter;
	private StationFavorAdapter mStationFavorAdapter;
	private FrameLayout mFavorLineNoData, mFavorStationNoData, mFavorTransferNoData;
	private ImageView mFavorLineNoDataImg;

	/**
	 * Static, so the last chosen page is shared by every instance in the process and outlives a
	 * rebuilt fragment; 0 is routes, 1 stations and 2 transfers, matching the order in which pages
	 * are added to favor_views.
	 */
	private static int current_item = 0;
	private List<View> favor_views;

	private Handler handler;
	/**
	 * Message codes for the handler; each one reloads a single page from the database.
	 */
	private static final int SET_LINE_FAVOR_DATA = 9;
	private static final int SET_STATION_FAVOR_DATA = 10;
	private static final int SET_TRANSFER_FAVOR_DATA = 11;
	private String gongjiao_declareurl;
	private String gongjiao_declareinfo;

	public RealTimeBusFavorFragment() {}
	/**
	 * Stores the module configuration that initView and getButtonColor read for the disclaimer and
	 * the tab colors.
	 */
	@SuppressLint("ValidFragment")
	public RealTimeBusFavorFragment(Map<String, String> data){
		this.module_data = data;		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created without a Looper argument, so it runs on the thread that calls onCreate, the
		// main thread. Each reload therefore runs after the current callback, such as a tab change
		// or a dialog click, has returned.
		handler = new Handler() {
			public void dispatchMessage(android.os.Message msg) {
				super.dispatchMessage(msg);
				switch (msg.what) {
				case SET_LINE_FAVOR_DATA:
					setLineFavorData();
					break;
				case SET_STATION_FAVOR_DATA:
					setStationFavorData();
					break;
				case SET_TRANSFER_FAVOR_DATA:
					setTransferFavorData();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			};
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The content view is inflated only once and kept in mContentView, so the lists, adapters
		// and listeners survive when the view is re-created.
		if (mContentView == null) {
			initView();
		}
		// A view can have only one parent, so the kept view is detached from the container it was
		// last added to before it is returned; adding it while it is still attached would throw.
		ViewGroup parent = (ViewGroup) mContentView.getParent();
		if (parent != null) {
			parent.removeView(mContentView);
		}
		return mContentView;
	}

	private void initView() {
		mContentView = mLayoutInflater.inflate(R.layout.bus_favor, null);
		initViews(mContentView);
		// Each call to getTabTextColor and getButtonColor builds a new object, so every tab gets
		// its own color list and drawable.
		bus_favor_line_radio.setTextColor(getTabTextColor());
		bus_favor_station_radio.setTextColor(getTabTextColor());
		bus_favor_transfer_radio.setTextColor(getTabTextColor());
		bus_favor_line_radio.setBackgroundDrawable(getButtonColor());
		bus_favor_station_radio.setBackgroundDrawable(getButtonColor());
		bus_favor_transfer_radio.setBackgroundDrawable(getButtonColor());
		
		// The disclaimer text and its link come from module_data. With no text the banner is
		// hidden; otherwise tapping it opens declareurl through Go2Util.
		gongjiao_declareinfo = ConfigureUtils.getMultiValue(module_data, "attrs/disclaimer", "");
		gongjiao_declareurl = ConfigureUtils.getMultiValue(module_data, "attrs/declareurl", "");			
		if(TextUtils.isEmpty(gongjiao_declareinfo)){
			bus_favor_declare.setVisibility(View.GONE);
		}else{
			bus_favor_declare.setText(gongjiao_declareinfo);
			if(!TextUtils.isEmpty(gongjiao_declareinfo)){
				bus_favor_declare.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
					}
				});
			}
		}
		favor_views = new ArrayList<View>();
		// All three pages are inflated from the same layout. Each findViewById searches only its
		// own inflated page, so the shared ids resolve to separate lists and no-data layouts. The
		// order of adding fixes the page index used by the tabs and the messages.
		View view = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorLineList = view.findViewById(R.id.list_view);
		mFavorLineList.init(0,0);
		mFavorLineNoData = view.findViewById(R.id.realtimebus_favor_nodata_layout);
		mFavorLineNoDataImg = view.findViewById(R.id.realtimebus_favor_nodata_img);
		// Only the route page gets its no-data image set here.
		ThemeUtil.setImageResource(mContext, mFavorLineNoDataImg, R.drawable.realtimebus_favor_route_nodata_2x);
		favor_views.add(view);
		view = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorStationList = view.findViewById(R.id.list_view);
		mFavorStationList.init(0,0);
		mFavorStationNoData = view.findViewById(R.id.realtimebus_favor_nodata_layout);
		favor_views.add(view);
		view = mLayoutInflater.inflate(R.layout.bus_favor_pager_item, null);
		mFavorTransferList = view.findViewById(R.id.list_view);
		mFavorTransferList.init(0,0);
		mFavorTransferNoData = view.findViewById(R.id.realtimebus_favor_nodata_layout);
		favor_views.add(view);
		bus_favor_pager.setAdapter(new MyPagerAdapter(favor_views));
		// Restores the last page before setListeners runs, so neither the pager listener nor the
		// radio listener fires during setup, and only the one message from setFavorItem is posted.
		setFavorItem(current_item);
		setListeners();
	}

	private void initViews(View mContentView) {
		bus_favor_group = mContentView.findViewById(R.id.bus_favor_group);
		bus_favor_line_radio = mContentView.findViewById(R.id.bus_favor_line_radio);
		bus_favor_station_radio = mContentView.findViewById(R.id.bus_favor_station_radio);
		bus_favor_transfer_radio = mContentView.findViewById(R.id.bus_favor_transfer_radio);
		bus_favor_pager = mContentView.findViewById(R.id.bus_favor_pager);
		bus_favor_declare = mContentView.findViewById(R.id.bus_favor_declare);
	}

	@SuppressWarnings("deprecation")
	private Drawable getButtonColor() {
		int buttonColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
		StateListDrawable drawable = new StateListDrawable();
		try {
			// StateListDrawable uses the first entry whose states match, so the checked color must
			// come before the empty catch-all state. Checked tabs show button_backgroundcolor,
			// white by default, and the others show #dddddd.
			drawable.addState(new int[]{android.R.attr.state_checked}, new ColorDrawable(buttonColor));
			drawable.addState(new int[]{}, new ColorDrawable(Color.parseColor("#dddddd")));
		} catch (Exception e) {}
		return drawable;
	}	
	private ColorStateList getTabTextColor() {
		// A negative attribute means the state is absent: unchecked tabs get #757575 text and
		// checked tabs get #ffffff.
		int[][] states = new int[][] { new int[] { -android.R.attr.state_checked },
				new int[] {android.R.attr.state_checked }};
		int[] colors = new int[] { Color.parseColor("#757575"), Color.parseColor("#ffffff")};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	// Escapes single quotes for use inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Example: ab'c becomes ab''c, so the quote stays inside the literal instead of closing
		// it.
		return value == null ? null : value.replace("'", "''");
	}

	private void setListeners() {

		bus_favor_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Checking a tab only moves the pager; the reload is posted from onPageSelected.
				// Re-checking the current tab does nothing, because the group reports only
				// changes.
				if (checkedId == R.id.bus_favor_line_radio) {
					current_item = 0;
					bus_favor_pager.setCurrentItem(0);
				}else if (checkedId == R.id.bus_favor_station_radio) {
					current_item = 1;
					bus_favor_pager.setCurrentItem(1);
				}else if (checkedId == R.id.bus_favor_transfer_radio) {
					current_item = 2;
					bus_favor_pager.setCurrentItem(2);
				}
			}
		});
		bus_favor_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int index) {
				// Swiping also records the page, so a rebuilt view reopens on the last page, and
				// checks its tab.
				current_item = index;
				switch (index) {
				case 0:
					// When a swipe checks a new tab, onCheckedChanged calls setCurrentItem with
					// the page already shown, which does not select it again, so the two listeners
					// do not loop.
					bus_favor_line_radio.setChecked(true);
					handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
					break;
				case 1:
					bus_favor_station_radio.setChecked(true);
					handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
					break;
				case 2:
					bus_favor_transfer_radio.setChecked(true);
					handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
					break;

				default:
					break;
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
		//----------------------------route---------------------------------------// 
		mFavorLineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// A detached fragment has no activity, so no detail screen is started.
				if (getActivity() == null)
					return;
				position = position - 2;// 下拉刷新会出现头布局和刷新头，会导致position与listData里的要删除的数据的顺序不同步，所以减2
				if (position < 0) {
					return;
				}
				if (mLineFavorAdapter != null) {
					// getItem indexes the adapter's own list, which holds the rows read by the
					// last setLineFavorData that found any.
					BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putString("routeid", bean.getRouteid());
					// The route's segment name is passed under the stationname key.
					bundle.putString("stationname", bean.getSegmentname());
					Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
				}
			}
		});

		mFavorLineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				// Returning false leaves the long press unconsumed, so the list may still treat
				// the touch as an ordinary click.
				if (getActivity() == null)
					return false;
				position = position - 2;
				if (position < 0) {
					return false;
				}
				if (mLineFavorAdapter != null) {
					final BusFavorRouteBean bean = (BusFavorRouteBean) mLineFavorAdapter.getItem(position);
					MMAlert.showAlert(mContext, ThemeUtil.getDrawable(android.R.drawable.ic_dialog_alert), mContext
							.getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// Deletes every stored route with this routeid, then posts a reload so
							// the list or its no-data view reflects the removal. The bean was
							// captured as final when the dialog was built.
							fdb.deleteByWhere(BusFavorRouteBean.class, "routeid='" + escapeSql(bean.getRouteid()) + "'");
							handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
							dialog.dismiss();
						}
					}, null, true);
				}
				// The long press is handled, so the normal click does not fire after it.
				return true;
			}
		});
		mFavorLineList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh only rereads the table; setLineFavorData calls stopRefresh to
				// close the header.
				handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
			}
			@Override
			public void onLoadMore() {}
		});
		//----------------------------station---------------------------------------//
		mFavorStationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (getActivity() == null)
					return;
				// Same header offset as the route list: the first favorite arrives as position 2
				// and maps to index 0.
				position = position - 2;
				if (position < 0) {
					return;
				}
				if (mStationFavorAdapter != null) {
					BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putString("stationname", bean.getStationname());
					// Station details receive both the station name and its id.
					bundle.putString("stationid", bean.getStationid());
					Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, bundle);
				}
			}
		});

		mFavorStationList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if (getActivity() == null)
					return false;
				position = position - 2;
				if (position < 0) {
					return false;
				}
				if (mStationFavorAdapter != null) {
					final BusFavorStationBean bean = (BusFavorStationBean) mStationFavorAdapter.getItem(position);
					MMAlert.showAlert(mContext, ThemeUtil.getDrawable(android.R.drawable.ic_dialog_alert), mContext
							.getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// Station favorites are deleted by stationid, so all rows sharing that
							// id are removed together.
							fdb.deleteByWhere(BusFavorStationBean.class, "stationid='" + escapeSql(bean.getStationid()) + "'");
							handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
							dialog.dismiss();
						}
					}, null, true);
				}
				return true;
			}
		});
		mFavorStationList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				// Rereads the station table and closes the refresh header.
				handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
			}
			@Override
			public void onLoadMore() {}
		});

		//----------------------------TransferFavor---------------------------------------//
		mFavorTransferList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				if (getActivity() == null)
					return;
				position = position - 2;
				if (position < 0) {
					return;
				}
				if (mTransferFavorAdapter != null) {
					BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(position);
					Bundle bundle = new Bundle();
					bundle.putString("stationname", bean.getStationname());
					// A transfer favorite carries its plan and num, and both are handed to the
					// transfer detail screen along with the station name.
					bundle.putString("plan",bean.getPlan());
					bundle.putString("num",bean.getNum());
					Go2Util.startDetailActivity(mContext, sign, "RealTimeBusTransferFavor", null, bundle);
				}
			}
		});

		mFavorTransferList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				if (getActivity() == null)
					return false;
				// 下拉刷新会出现头布局和下拉刷新本身，所以要周定position位置
				position = position - 2;
				if (position < 0) {
					return false;
				}
				if (mTransferFavorAdapter != null) {
					final BusFavorTransferBean bean = (BusFavorTransferBean) mTransferFavorAdapter.getItem(position);
					MMAlert.showAlert(mContext, ThemeUtil.getDrawable(android.R.drawable.ic_dialog_alert), mContext
							.getString(R.string.bus_delete_confirm), mContext.getString(R.string.bus_delete_tip),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,	int which) {
							// Transfers are matched by plan here, so every stored transfer with
							// the same plan text is removed.
							fdb.deleteByWhere(BusFavorTransferBean.class, "plan='" + escapeSql(bean.getPlan()) + "'");
							handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
							dialog.dismiss();
						}
					}, null, true);
				}
				return true;
			}
		});
		mFavorTransferList.setXListViewListener(new IXListViewListener() {
			@Override
			public void onRefresh() {
				handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
			}
			@Override
			public void onLoadMore() {}
		});

	}
	private void setFavorItem(int item) {
		// Moves the pager, checks the matching tab and posts that page's reload. An index outside
		// 0 to 2 changes nothing.
		switch (item) {
		case 0:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_line_radio.setChecked(true);
			handler.sendEmptyMessage(SET_LINE_FAVOR_DATA);
			break;
		case 1:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_station_radio.setChecked(true);
			handler.sendEmptyMessage(SET_STATION_FAVOR_DATA);
			break;
		case 2:
			bus_favor_pager.setCurrentItem(item);
			bus_favor_transfer_radio.setChecked(true);
			handler.sendEmptyMessage(SET_TRANSFER_FAVOR_DATA);
			break;

		default:
			break;
		}

	}
	private void setLineFavorData() {
		// Reads every stored route on the handler's thread, which is the main thread.
		List<BusFavorRouteBean> lineListData = fdb
				.findAll(BusFavorRouteBean.class);
		// A non-empty result gets a fresh adapter every time, which replaces the list contents; an
		// empty result hides the list and shows the no-data layout.
		if (lineListData.size() > 0) {
			mLineFavorAdapter = new LineFavorAdapter(lineListData);
			mFavorLineList.setAdapter(mLineFavorAdapter);
			// All favorites come from one query, so the load-more footer is turned off.
			mFavorLineList.setPullLoadEnable(false);
			mFavorLineNoData.setVisibility(View.GONE);
			mFavorLineList.setVisibility(View.VISIBLE);
		} else {
			mFavorLineList.setVisibility(View.GONE);
			mFavorLineNoData.setVisibility(View.VISIBLE);
		}
		// Runs on both branches, so the pull-to-refresh header always closes. The refresh time is
		// stamped as the current milliseconds in text form.
		mFavorLineList.stopRefresh();
		mFavorLineList.setRefreshTime("" + System.currentTimeMillis());
	}

	private void setStationFavorData() {
		// Same flow as setLineFavorData, applied to the station page.
		List<BusFavorStationBean> stationListData = fdb.findAll(BusFavorStationBean.class);
		if (stationListData.size() > 0) {
			mStationFavorAdapter = new StationFavorAdapter(stationListData);
			mFavorStationList.setAdapter(mStationFavorAdapter);
			mFavorStationList.setPullLoadEnable(false);
			mFavorStationNoData.setVisibility(View.GONE);
			mFavorStationList.setVisibility(View.VISIBLE);
		} else {
			mFavorStationNoData.setVisibility(View.VISIBLE);
			mFavorStationList.setVisibility(View.GONE);
		}
		mFavorStationList.stopRefresh();
		mFavorStationList.setRefreshTime("" + System.currentTimeMillis());
	}

	private void setTransferFavorData() {
		// Same flow as setLineFavorData, applied to the transfer page.
		List<BusFavorTransferBean> transferListData = fdb
				.findAll(BusFavorTransferBean.class);
		if (transferListData.size() > 0) {
			mTransferFavorAdapter = new TransferFavorAdapter(transferListData);
			mFavorTransferList.setAdapter(mTransferFavorAdapter);
			mFavorTransferList.setPullLoadEnable(false);
			mFavorTransferNoData.setVisibility(View.GONE);
			mFavorTransferList.setVisibility(View.VISIBLE);
		} else {
			mFavorTransferNoData.setVisibility(View.VISIBLE);
			mFavorTransferList.setVisibility(View.GONE);
		}
		mFavorTransferList.stopRefresh();
		mFavorTransferList.setRefreshTime("" + System.currentTimeMillis());
	}

	/**
	 * Adapter over one findAll result for the route page. Rows are recycled through a ViewHolder
	 * stored in each row's tag.
	 */
	private class LineFavorAdapter extends BaseAdapter {

		private List<BusFavorRouteBean> list;

		public LineFavorAdapter(List<BusFavorRouteBean> list) {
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
			// Ids are not used: every row reports 0, and clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A new row is inflated only when no recycled view is given; otherwise its ViewHolder
			// is read back from the tag, which skips the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
				holder.name = convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = convertView.findViewById(R.id.bus_faovr_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusFavorRouteBean bean = list.get(position);
			ThemeUtil.setImageResource(mContext,holder.icon,R.drawable.realtimebus_icon_route_2x);
			// Route names go through parseName and then removeSeparator, so only the '@' separator is
			// dropped and the name shows with its "路" removed.
			holder.name.setText(removeSeparator(parseName(bean.getSegmentname())));
			// The brief text is shown exactly as stored.
			holder.brief.setText(bean.getBrief());
			return convertView;
		}

	}
	/**
	 * Shared by all three adapters, because they inflate the same row layout.
	 */
	static class  ViewHolder{
		TextView name;
		TextView brief;
		ImageView icon;
	}

	/**
	 * Names that already contain '@' come back unchanged. Otherwise 路 is removed, busNumber
	 * becomes the last run of digits, and the text is split around digit runs. K1路东 becomes K1东,
	 * splits into K and 东, and returns K1@东; K1路 returns K1@ plus a space; 12路 splits into nothing
	 * and returns 12@ plus a space. With three or more pieces, as in a1b2c, result still holds the
	 * untouched input, 路 included.
	 */
	private String parseName(String source) {
		String result = source;
		if(!source.contains("@")) {
			source = source.replace("路","");
			Pattern p = Pattern.compile("\\d+");
			Matcher matcher = p.matcher(source);
			String busNumber = null;
			while (matcher.find()) {
				busNumber = matcher.group();
			}

			String[] names = source.split("\\d+");
			if(names.length==0){
				return busNumber + "@ ";
			}else if(names.length==1){
				return names[0] + busNumber +"@ ";
			}else if(names.length == 2){
				return names[0] + busNumber + "@" + names[1];
			}

		}
		return result;
	}
	/**
	 * Strips every '@', so parseName's K1@东 shows as K1东 and 12@ plus a space shows as 12 followed
	 * by a space.
	 */
	private String removeSeparator(String source) {
		if(source.contains("@")){
			source = source.replace("@","");
		}
		return source;
	}
	/**
	 * Uses the same recycling as the route adapter; rows show the station name unchanged, with the
	 * station icon.
	 */
	private class StationFavorAdapter extends BaseAdapter {
		private List<BusFavorStationBean> list;

		public StationFavorAdapter(List<BusFavorStationBean> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
				holder.name = convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = convertView.findViewById(R.id.bus_faovr_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusFavorStationBean bean = list.get(position);
			ThemeUtil.setImageResource(mContext,holder.icon,R.drawable.realtimebus_icon_station_2x);
			holder.name.setText(bean.getStationname());
			holder.brief.setText(bean.getBrief());
			return convertView;
		}

	}

	/**
	 * Transfer rows set only the name and the interchange icon; the brief view is never set by
	 * this adapter.
	 */
	private class TransferFavorAdapter extends BaseAdapter {
		private List<BusFavorTransferBean> list;

		public TransferFavorAdapter(List<BusFavorTransferBean> list) {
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bus_favor_list_item, null);
				holder.name = convertView.findViewById(R.id.bus_faovr_list_item_name);
				holder.brief = convertView.findViewById(R.id.bus_faovr_list_item_brief);
				holder.icon = convertView.findViewById(R.id.bus_faovr_list_item_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			BusFavorTransferBean bean = list.get(position);
			ThemeUtil.setImageResource(mContext,holder.icon,R.drawable.realtimebus_textfield_interchange_active_2x);
			holder.name.setText(bean.getStationname());
			return convertView;
		}

	}
}
