/*
 * Builds a pager of road-condition list pages, one page per tab. The constructor records whether a
 * column bar is shown and, if so, pushes the lists down 45dp. show() takes either the tabs
 * supplied through setTabs (column bar shown) or a single fixed tab, reuses page views already
 * built at the same index, and creates a new ListViewLayout with its own RoadConditionListAdapter
 * for each index beyond them. It then hands the pages to the pager and the column bar. Selecting a
 * page loads it after a delay, so setTabs and setDataLoadListener need to be called before show().
 */
package com.zenbefen.android.factory.viewstyle;

import android.content.Context;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.RoadConditionListAdapter;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 组件样式路况信息类
 *
 */
public class RoadTypeTwoDataList extends SimplePagerView implements BaseDataList {

	/**
	 * Decides how many pages show() builds; when no column bar is shown, show() replaces it with
	 * one fixed tab.
	 */
	private ArrayList<TabData> tabs;
	/**
	 * Only the adapter of the most recently created page is kept here.
	 */
	private RoadConditionListAdapter adapter;

	private Context mContext;
	private DataLoadListener dataLoadListener;
	private Map<String, String> module_data;

	public RoadTypeTwoDataList(Context mContext, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionBar) {
		super(mContext, R.layout.default_tag_pager_layout, module_data, actionBar);
		this.mContext = mContext;
		this.isShowColumn = isShowColumn;
		this.module_data = module_data;
		// The 45dp top margin keeps each list clear of the visible column bar.
		if (isShowColumn) {
			listTopMargin = Util.toDip(45);
		}
	}

	@Override
	public void show(boolean isLocal) {

		if (isShowColumn) {
			tabLayout.setVisibility(View.VISIBLE);
		} else {
			// Without a column bar every record shows under one fixed tab, so any tabs set earlier
			// are discarded.
			tabs = new ArrayList<TabData>();
			tabs.add(new TabData("NO", "全部"));
			tabLayout.setVisibility(View.GONE);
		}

		// The inherited page list starts empty on the first call so the index check below can
		// compare against it.
		if (views == null) {
			views = new ArrayList<View>();
		}

		List<View> pages = new ArrayList<View>();
		for (int i = 0; i < tabs.size(); i++) {
			ListViewLayout childView;
			// Existing pages are reused by index and only the missing ones are built, e.g. 3 tabs
			// with 2 existing views reuse indexes 0 and 1 and create index 2.
			if (i >= views.size()) {
				childView = new ListViewLayout(getContext(), null, listTopMargin, 20);
				// Only newly built pages receive the listener, so it has to be set before the
				// first show().
				childView.setListLoadCall(dataLoadListener);
				adapter = new RoadConditionListAdapter(mContext, module_data);
				childView.setAdapter(adapter);
				childView.setEmptyText(Util.getString(R.string.no_data));
				childView.setEmptyTextColor("#999999");
				childView.setEmptyHeadImage(R.drawable.default_null_icon);
				childView.getListView().setPullLoadEnable(false);// 关闭上拉加载的功能
			} else {
				childView = (ListViewLayout) views.get(i);
			}
			// Index, local flag and tab are refreshed on every page, reused ones included, so each
			// page matches the current tab list.
			childView.setIndex(i);
			childView.setLocal(isLocal);
			childView.setTabData(tabs.get(i));
			pages.add(childView);
		}

		setViews(pages);

		// 显示colunmbar，在设置views完成后调用
		mCompColumnBarBase.setTagsList(tabs).showColunmBar();
		// Routes column-bar selection to this class's onPageSelected so a tapped tab also gets its
		// delayed first load.
		mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
			
			@Override
			public void onPageSelect(int position) {	
				RoadTypeTwoDataList.this.onPageSelected(position);
			}
		});
	}

	@Override
	public void setShowHeader(boolean isShowHeader) {

	}

	@Override
	public void setTabs(ArrayList<TabData> tabs) {
		this.tabs = tabs;
	}

	@Override
	public void destory() {

	}

	@Override
	public boolean isNonLeftView() {
		// Being on the left-most page is read from the column bar's position being 0.
		return getCompColumnBarBase().getPosition() == 0;
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Returns null only when no pages exist; otherwise position has to be a valid page index.
	 */
	public ListViewLayout getSubView(int position) {
		if (views != null && views.size() > 0) {
			return (ListViewLayout) views.get(position);
		} else {
			return null;
		}
	}

	@Override
	public void onPageSelected(final int position) {
		super.onPageSelected(position);
		// The page is looked up by position when the 500 ms delay ends, not when the selection
		// happens.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ListViewLayout childView = (ListViewLayout) views.get(position);
				childView.firstLoad();
			}
		}, 500);

	}

	@Override
	public void setDataLoadListener(DataLoadListener listener) {
		this.dataLoadListener = listener;
	}

	@Override
	public View getCurrentListViewLayout() {
		// Always null, whichever page is selected.
		return null;
	}

	/**
	 * Always 0, independent of the column bar's position.
	 */
	@Override
	public int getPosition() {

		return 0;
	}

	@Override
	public void reinit() {
		
	}

	@Override
	public void setListAdapterType(int listType) {

	}

	@Override
	public void setMapping(ViewDataMapping mapping, FinalDb db) {
	}
}
