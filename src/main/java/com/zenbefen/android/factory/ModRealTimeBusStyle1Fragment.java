/*
 * Builds a tabbed pager of real-time bus pages from the "attrs/gongjiao_column" setting, with one
 * child fragment per recognised tag in the order given. getContentView parses the tags, creates
 * the pages and attaches the pager. It then requests the "gjpic" image list, which is handed to
 * the line, station and transfer pages when it arrives. A page-select listener records whether the
 * first tab is showing, and goBack reaches the base class only from that tab.
 */
package com.zenbefen.android.factory;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.RealTimeBusJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.tab.FragmentPagerView;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ModRealTimeBusStyle1Fragment extends BaseSimpleFragment implements ModuleBackEvent {

	/**
	 * Each page field holds the fragment for its tag, or stays null when the setting lacks that
	 * tag. getImg and the page listener check for null before using these fields.
	 */
	private RealTimeBusNearFragment near_fragment;
	private RealTimeBusStationFragment station_fragment;
	private RealTimeBusLineFragment line_fragment ;
	private RealTimeBusFavorFragment favor_fragment;
	private RealTimeBusTransferFragment transfer_fragment;

	private String hasMapFun;
	private String gongjiao_column;
	private ArrayList<NewsBean> gjImages;
	private FragmentPagerView dataView;
	/**
	 * This is true only while the pager is on position 0. The page-select listener sets it and
	 * goBack reads it.
	 */
	private boolean isCanScrollToRight = true;
	public static boolean isHasFavor = false;

	@Override
	protected View getContentView(LayoutInflater inflater) {
		RelativeLayout mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
		mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
		initBaseViews(mContentView);
		mContentView.findViewById(R.id.space).setVisibility(View.GONE);
		
		dataView = new FragmentPagerView(mContext,R.layout.default_tag_pager_layout,module_data,actionBar);
		dataView.setEnablePager(true);
		 gongjiao_column = ConfigureUtils.getMultiValue(module_data, "attrs/gongjiao_column", "");
		 hasMapFun = ConfigureUtils.getMultiValue(module_data, "attrs/hasMapFun", "0");

		final ArrayList<TabData> tags = getTags();

		// With no valid tags, the request layout stays visible and the pager is added with no
		// pages.
		if (tags.size() > 0) {
			mRequestLayout.setVisibility(View.GONE);
			List<Fragment> views = new ArrayList<>();
			// A repeated tag adds a second page, and the field keeps only the later fragment.
			for(TabData tab : tags){
				if (tab.getTag().equals("near")){
					near_fragment = new RealTimeBusNearFragment(module_data);
					near_fragment.setOnSelectItem(new RealTimeBusNearFragment.OnSelectItem() {
						@Override
						public void onSelect(String tag) {
							try {
								int position = 0;
								// Finds the first tab with the given tag, and position stays 0 if
								// none matches. With tags near, line, station, a request for
								// station moves to page 2.
								for (int i = 0, length = tags.size(); i < length; i++) {
									if (TextUtils.equals(tag, tags.get(i).getTag())) {
										position = i;
										break;
									}
								}
								dataView.getViewPager().setCurrentItem(position);
							} catch (Exception ignored) {

							}
						}
					});

					views.add(near_fragment);
				}else if (tab.getTag().equals("line")){
					line_fragment = new RealTimeBusLineFragment(module_data);
					views.add(line_fragment);
				}else if (tab.getTag().equals("station")){
					station_fragment = new RealTimeBusStationFragment(module_data);
					views.add(station_fragment);
				}else if (tab.getTag().equals("transfer")){
					transfer_fragment = new RealTimeBusTransferFragment(module_data);
					views.add(transfer_fragment);
				}else if (tab.getTag().equals("favorite")){
					favor_fragment = new RealTimeBusFavorFragment(module_data);
					views.add(favor_fragment);
				}
			}

			// Fragments are added in tag order, so tab index and page index match.
			dataView.setViews(views, getChildFragmentManager());
			dataView.getCompColumnBarBase().setTagsList(tags).showColunmBar();
		}
		mContentView.addView(dataView,0);
		setListeners();
		// This runs after the pages are created, so the response can pass images to whichever of
		// them exist.
		getImg();
		return mContentView;
	}

	@Override
	public void onMenuClick(int resId, View view) {
		super.onMenuClick(resId,view);
		// Hides the soft keyboard for the clicked view after the base class has handled the click.
		Util.hideSoftInput(view);
	}

	private void getImg() {
		// When offline, a toast is shown and no images are fetched, and no retry is made from
		// here.
		if (!Util.isConnected()) {
			showToast(R.string.no_connection,100);
			return;
		}
		String url = ConfigureUtils.getUrl(api_data,"gjpic");
		mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
			@Override
			public void successResponse(String json) {
				gjImages = RealTimeBusJsonUtil.getNewsBeanList( fdb,json);
				if (line_fragment != null) {
					line_fragment.setGjImages(gjImages);
				}
				if (station_fragment != null) {
					station_fragment.setGjImages(gjImages);
				}
				if (transfer_fragment != null) {
					transfer_fragment.setGjImages(gjImages);
				}
			}
		}, null);
	}

	private ArrayList<TabData> getTags(){
		ArrayList<TabData> tags = new ArrayList<>();
		try {
			// Each entry is read as "tag=title", split on commas; e.g. "near=附近,line=线路" gives two
			// tabs. Any entry without "=" clears the whole list; an entry whose tag has no page is
			// left out.
			String[] arr = gongjiao_column.split(",");
			String[] column;
			for(String a : arr){
				column = a.split("=");
				TabData tab = new TabData(column[1],column[0]);
				if (Arrays.asList("near", "line", "station", "transfer", "favorite").contains(column[0])) {
					tags.add(tab);
				}
			}
		}catch (Exception e){
			tags.clear();
		}
		return tags;
	}

	private void setListeners() {
		dataView.setPageSelectListener(new OnPageSelectListener() {

			@Override
			public void onPageSelect(int position) {
				dataView.getViewPager().setCurrentItem(position);
				if(position == 0){
					isCanScrollToRight = true;
				}else {
					isCanScrollToRight = false;
				}
				// The station and transfer pages refresh when their own tab is selected, wherever
				// it sits.
				Fragment page = ((FragmentPagerAdapter) dataView.getViewPager().getAdapter()).getItem(position);
				if (page == station_fragment) {
					if (station_fragment != null) {
						station_fragment.onResume();
					}
				}
				if (page == transfer_fragment) {
					if (transfer_fragment != null) {
						transfer_fragment.onResume();
					}
				}
			}
		});
	}

	@Override
	public void goBack() {
		// Back navigation reaches the base class only from the first page; on any other page
		// goBack does nothing.
		if(isCanScrollToRight){
			super.goBack();
		}
	}

	@Override
	public void left2Right() {

	}

	@Override
	protected boolean isBelowActionBar() {
		return true;
	}
}
