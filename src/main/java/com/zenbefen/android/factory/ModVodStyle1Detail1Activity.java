/*
 * Shows one column's videos as a list whose rows each hold three video cells, loaded in pages of
 * 15. onCreate builds the ListViewLayout, registers this activity as its load callback and reads
 * the column id and title from the bundle; onStart starts the first load until data has been
 * shown. onLoadMore, called back by the layout, may show a cached first page from fdb, then
 * requests the page from the network, caches refresh responses and feeds the parsed VodBean list
 * to MyAdapter. MyAdapter keeps a flat item list and maps list row p to items 3p, 3p+1 and 3p+2.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modvodstyle1.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.VodUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModVodStyle1Detail1Activity extends BaseSimpleActivity
		implements DataLoadListener {

	private ListViewLayout listViewLayout;
	/**
	 * Set to true in the finally block of a successful network response; once true, onStart no
	 * longer calls firstLoad.
	 */
	private boolean dataIsInView = false;
	private String column_id = "";
	private String name = "";
	/**
	 * Applied only when a row view is first inflated, so it is read once in onCreate before any
	 * rows exist.
	 */
	private boolean showTime; // 是否显示时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listViewLayout = new ListViewLayout(mContext, null, 0, 0);
		setContentView(listViewLayout);
		showTime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(
				module_data, "attrs/showTime", "1"));
		listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(
				ConfigureUtils.config_map, "attrs/globalBackground", ""));

		listViewLayout.setListLoadCall(this);
		listViewLayout.setAdapter(new MyAdapter());
		listViewLayout.setEmptyText(Util.getString(R.string.no_data));
		listViewLayout.setEmptyTextColor("#999999");

		// Load-more starts off; it is turned on only after a response returns a full page of 15.
		listViewLayout.getListView().setPullLoadEnable(false);

		column_id = bundle.getString("id");
		name = bundle.getString("name");
		actionBar.setTitle(name);
		// With no title in the bundle, the title is fetched from the column API and set when it
		// arrives.
		if (TextUtils.isEmpty(name)) {
			getTitleName();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!dataIsInView) {
			listViewLayout.firstLoad();
		}
	}

	/**
	 * Asks the column endpoint for this id and uses the "name" of the first array element; any
	 * parse failure is swallowed and the title stays as it was.
	 */
	private void getTitleName() {
		String url = ConfigureUtils.getUrl(api_data, "column") + "&id="
				+ column_id;
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String responseInfo) {
				try {
					JSONArray array = new JSONArray(responseInfo);
					JSONObject item = array.getJSONObject(0);
					name = JsonUtil.parseJsonBykey(item, "name");
					actionBar.setTitle(name);
				} catch (Exception e) {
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
		// Offset counts items, not rows; after 15 items have loaded, the next page is requested
		// with offset=15.
		int offset = isRefresh ? 0 : adapter.getSize();

		final String url = ConfigureUtils.getUrl(api_data, "vod") + "&count=15"
				+ "&column_id=" + column_id
				+ "&offset=" + offset;

		// The cache key is the full URL with offset=0, so only the first page is ever read back
		// here, and only while the adapter is still empty.
		if (isRefresh && xListLayout.getAdapter().isEmpty()) {
			DBListBean listBean = Util.find(fdb, DBListBean.class,
					url);
			if (listBean != null) {
				ArrayList<VodBean> list = VodJsonParse.getVodDetailList(listBean
						.getData());
				adapter.clearData();
				// 60 scaled by screen density gives the indicator height in pixels.
				xListLayout.showRefreshProgress((int) (Variable.DESITY * 60.0F));
				xListLayout.setRefreshTime(listBean.getSave_time());
				adapter.appendData(list);
				xListLayout.showData(false);
			}
		}

		// In local mode only the cached page (if any) is shown and no request is made.
		if (xListLayout.isLocal()) {
			return;
		}

		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String responseInfo) {
				try {
					// An invalid response on refresh just returns; the finally block still marks
					// data as shown. On load-more, it is taken as the end of the list.
					if (!ValidateHelper.isHogeValidData(mActivity,
							responseInfo, false)) {
						if (!isRefresh) {
							xListLayout.setPullLoadEnable(false);
							CustomToast.showToast(mContext,
									Util.getString(R.string.no_more_data), 0);
						}
						return;
					}

					if (isRefresh) {
						// The raw response is stored under its URL before parsing, so the next
						// cold start can show it at once.
						Util.save(fdb, DBListBean.class, responseInfo, url);
					}

					// A parse exception leaves list null, which is handled the same as an empty
					// page.
					ArrayList<VodBean> list = null;
					try {
						list = VodJsonParse.getVodDetailList(responseInfo);
					} catch (Exception e2) {
					}
					if (list == null || list.size() == 0) {
						if (isRefresh) {
							xListLayout.showFailure();
						} else {
							xListLayout.setPullLoadEnable(false);
							CustomToast.showToast(mContext,
									Util.getString(R.string.no_more_data), 0);
						}
						return;
					}

					// Old items are cleared only once a non-empty refresh has arrived, so a failed
					// refresh keeps the previous rows visible.
					if (isRefresh) {
						adapter.clearData();
						xListLayout.updateRefreshTime();
					}

					adapter.appendData(list);

					// A short page marks the end: for example, 7 returned items disable load-more,
					// while 15 keep it on.
					xListLayout.setPullLoadEnable(list.size() >= 15);

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs after every exit of the try, including the early returns above.
					dataIsInView = true;
					xListLayout.showData(true);
				}
			}
		}, new HGLNet.ErrorResponseListener() {
			@Override
			public void errorResponse(String error) {
				// dataIsInView stays false on a network error, so the next onStart retries the
				// first load.
				ValidateHelper.showFailureError(mActivity, error);
				xListLayout.showFailure();
			}
		});

	}

	/**
	 * Caches the three cells of one row: container, image, title and time views.
	 */
	static class ViewHolder
	{
		TextView mName01;
		TextView mName02;
		TextView mName03;
		ImageView mImage01;
		ImageView mImage02;
		ImageView mImage03;
		TextView mTime01;
		TextView mTime02;
		TextView mTime03;
		LinearLayout mLayout01;
		LinearLayout mLayout02;
		LinearLayout mLayout03;
	}
	/**
	 * Holds items in a flat list; getSize reports the item count used for offsets, while getCount
	 * reports rows.
	 */
	private class MyAdapter extends DataListAdapter {

		private List<VodBean> items = new ArrayList<VodBean>();

		@Override
		public void appendData(ArrayList data) {
			items.addAll(data);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Rounds up to whole rows: 7 items give 1 + 6/3 = 3 rows, and 6 items give 1 + 5/3 =
			// 2.
			return items.size() == 0 ? 0 : (1 + ((items.size() - 1) / 3));
		}

		@Override
		public void clearData() {
			// Does not notify the list; appendData follows in each caller and calls
			// notifyDataSetChanged.
			items.clear();
		}

		@Override
		public int getSize() {
			return items.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null)
			{
				holder = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.vod_style1_detail_list_item, null);
				holder.mLayout01 = convertView.findViewById(R.id.vodstyle1_item_layout01);
				holder.mLayout02 = convertView.findViewById(R.id.vodstyle1_item_layout02);
				holder.mLayout03 = convertView.findViewById(R.id.vodstyle1_item_layout03);
				
				holder.mImage01 = convertView.findViewById(R.id.vodstyle1_item_img01);
				holder.mImage02 = convertView.findViewById(R.id.vodstyle1_item_img02);
				holder.mImage03 = convertView.findViewById(R.id.vodstyle1_item_img03);
				holder.mName01 = convertView.findViewById(R.id.vodstyle1_item_name01);
				holder.mName02 = convertView.findViewById(R.id.vodstyle1_item_name02);
				holder.mName03 = convertView.findViewById(R.id.vodstyle1_item_name03);
				holder.mTime01 = convertView.findViewById(R.id.vodstyle1_item_time01);
				holder.mTime02 = convertView.findViewById(R.id.vodstyle1_item_time02);
				holder.mTime03 = convertView.findViewById(R.id.vodstyle1_item_time03);
				convertView.setTag(holder);
				// INVISIBLE rather than GONE keeps each cell's height fixed whether or not times
				// are shown.
				Util.setVisibility(holder.mTime01, showTime ? View.VISIBLE : View.INVISIBLE);
				Util.setVisibility(holder.mTime02, showTime ? View.VISIBLE : View.INVISIBLE);
				Util.setVisibility(holder.mTime03, showTime ? View.VISIBLE : View.INVISIBLE);
			}
			else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Each index is final so the click listeners below capture the item positions of this
			// binding.
			final int index01 = position * 3 + 0;
			final int index02 = position * 3 + 1;
			final int index03 = position * 3 + 2;
			// Screen width minus 50dp is split over three cells, and the height is 0.75 of the
			// width; a width of 200 gives a height of 150.
			int width = (Variable.WIDTH - Util.toDip(50)) / 3;
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width, (int) (width*0.75));
			holder.mImage01.setLayoutParams(param);
			holder.mImage02.setLayoutParams(param);
			holder.mImage03.setLayoutParams(param);
			if (items != null && items.size() != 0) {
				// A row is full unless it is the row at items.size()/3. With 7 items, rows 0 and 1
				// are full and row 2 takes the else branch with one item. With 2 items, size/3 is
				// 0, so row 0 takes the else branch with two items.
				if (position != items.size() / 3 && items.size() / 3 != 0) {
					VodBean vb01 = items.get(index01);
					VodBean vb02 = items.get(index02);
					VodBean vb03 = items.get(index03);
					holder.mName01.setText(vb01.getTitle());
					holder.mName02.setText(vb02.getTitle());
					holder.mName03.setText(vb03.getTitle());
					holder.mTime01.setText(vb01.getPublish_time());
					holder.mTime02.setText(vb02.getPublish_time());
					holder.mTime03.setText(vb03.getPublish_time());
					ImageLoaderUtil.loadingImg(mContext, vb01.getIndexpic(),holder.mImage01,215,160);
					ImageLoaderUtil.loadingImg(mContext, vb02.getIndexpic(),holder.mImage02,215,160);
					ImageLoaderUtil.loadingImg(mContext, vb03.getIndexpic(),holder.mImage03,215,160);
					holder.mLayout01.setVisibility(View.VISIBLE);
					holder.mLayout02.setVisibility(View.VISIBLE);
					holder.mLayout03.setVisibility(View.VISIBLE);
				}
				else {
					// The else branch is reached only when a remainder exists. With 6 items,
					// getCount gives rows 0 and 1, so row 2, the row at size/3, is never bound.
					if (items.size() % 3 == 2) {
						VodBean vb01 = items.get(index01);
						VodBean vb02 = items.get(index02);
						holder.mName01.setText(vb01.getTitle());
						holder.mName02.setText(vb02.getTitle());
						holder.mTime01.setText(vb01.getPublish_time());
						holder.mTime02.setText(vb02.getPublish_time());
						ImageLoaderUtil.loadingImg(mContext, vb01.getIndexpic(),holder.mImage01,215,160);
						ImageLoaderUtil.loadingImg(mContext, vb02.getIndexpic(),holder.mImage02,215,160);
						holder.mLayout01.setVisibility(View.VISIBLE);
						holder.mLayout02.setVisibility(View.VISIBLE);
						// Empty cells are made INVISIBLE so the remaining cells keep their
						// one-third width and left alignment.
						holder.mLayout03.setVisibility(View.INVISIBLE);
					} else if (items.size() % 3 == 1) {
						VodBean vb01 = items.get(index01);
						holder.mName01.setText(vb01.getTitle());
						holder.mTime01.setText(vb01.getPublish_time());
						ImageLoaderUtil.loadingImg(mContext, vb01.getIndexpic(),holder.mImage01,215,160);
						holder.mLayout01.setVisibility(View.VISIBLE);
						holder.mLayout02.setVisibility(View.INVISIBLE);
						holder.mLayout03.setVisibility(View.INVISIBLE);
					}
				}
				// Listeners are replaced on every bind because recycled rows carry the indices of
				// their previous binding.
				holder.mLayout01.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The size check stops navigation for an index past the end of the list,
						// such as the empty cells of a last partial row.
						if (items != null && items.size() > index01) {
							// Opens the VideoPlayer module with a bundle that VodUtil builds from
							// the whole item list and the tapped index.
							Go2Util.goTo(mContext,
									Go2Util.join(sign, "VideoPlayer", null), "",
									"", VodUtil.getListBundle(items, index01));
						}
					}
				});
				holder.mLayout02.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (items != null && items.size() > index02) {
							Go2Util.goTo(mContext,
									Go2Util.join(sign, "VideoPlayer", null), "",
									"", VodUtil.getListBundle(items, index02));
						}
					}
				});
				holder.mLayout03.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (items != null && items.size() > index03) {
							Go2Util.goTo(mContext,
									Go2Util.join(sign, "VideoPlayer", null), "",
									"", VodUtil.getListBundle(items, index03));
						}
					}
				});
			}
			return convertView;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the runtime for a garbage collection after the activity is torn down; the runtime
		// may ignore the request.
		System.gc();
	}
	
}
