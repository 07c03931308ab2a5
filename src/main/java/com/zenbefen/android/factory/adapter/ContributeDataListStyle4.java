/*
 * Tabbed pager of contribution lists. setTabs stores the tab data, and show builds one
 * ListViewLayout per tab, each with its own ContributeStyle4Adapter, reusing existing pages by
 * index. When isShowColumn is true, setTabs must be called before show, since show reads tabs.
 * When columns are off, a single placeholder tab titled "NO" is used and the tab strip is hidden.
 * Selecting a page starts that page's first load after a 500 ms delay.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

/**
 * 投稿列表（显示tab）
 */

public class ContributeDataListStyle4 extends SimplePagerView implements BaseDataList {

    private Map<String, String> module_data;
    private ArrayList<TabData> tabs;
    private DataLoadListener dataLoadListener;
    private ContributeStyle4Adapter adapter;
    /**
     * Top margin of each list: Util.toDip(45) when the tab strip shows, otherwise 0, so the lists
     * start at the top.
     */
    private int listTopMargin;
    private Context mContext;

    public ContributeDataListStyle4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only this constructor sets mContext, isShowColumn and module_data, all of which show relies
     * on.
     */
    public ContributeDataListStyle4(Context mContext, boolean isShowColumn, Map<String, String> module_data, HogeActionBar actionbar) {
        super(mContext, R.layout.default_tag_pager_layout, module_data, actionbar);
        this.mContext = mContext;
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
    }

    @Override
    public void setDataLoadListener(DataLoadListener listener) {
        this.dataLoadListener = listener;
    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {
    }

    @Override
    public void setShowHeader(boolean isShow) {
    }

    @Override
    public void reinit() {
    }

    /**
     * 设置页签
     */
    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void show(boolean isLocal) {
        if (isShowColumn) {
            // No tab, or a single tab titled "NO", means there are no real columns, so the tab
            // strip is hidden.
            if (tabs.isEmpty() || tabs.size() == 1 && tabs.get(0).getTitle().equals("NO")) {
                tabLayout.setVisibility(View.GONE);
            } else {
                tabLayout.setVisibility(View.VISIBLE);
                listTopMargin = Util.toDip(45);
            }
        } else {
            // With columns off, any stored tabs are replaced by one placeholder, so exactly one
            // list is built.
            tabs = new ArrayList<TabData>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(View.GONE);
        }

        if (views == null) {
            views = new ArrayList<>();
        }

        List<View> layouts = new ArrayList<View>();
        // Pages already in views are reused at the same index, and only tabs past its end get a
        // new ListViewLayout. For example, with 2 existing views and 3 tabs, indices 0 and 1 are
        // reused and index 2 is created.
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listViewLayout;
            if (i >= views.size()) {
                // Bottom margin of Util.toDip(52) for each new list.
                int footMargin = Util.toDip(52);
                listViewLayout = new ListViewLayout(getContext(), null, listTopMargin, footMargin);
                listViewLayout.setListLoadCall(dataLoadListener);
                //设置根布局下的默认背景色
                listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
                // Each new page gets its own adapter; the field keeps only the last one created.
                adapter = new ContributeStyle4Adapter(mContext,module_data.get("uniqueid"));
                listViewLayout.setAdapter(adapter);
                listViewLayout.setEmptyImage(R.drawable.submit_icon_null_2x);
                listViewLayout.setEmptyTextColor("#999999");
                // Pull-to-load-more is turned off for these lists.
                listViewLayout.getListView().setPullLoadEnable(false);
            } else {
                listViewLayout = (ListViewLayout) views.get(i);
            }
            // Index, local flag and tab data are set again on reused pages too, so every page
            // follows the current tabs.
            listViewLayout.setIndex(i);
            listViewLayout.setLocal(isLocal);
            listViewLayout.setTabData(tabs.get(i));
            layouts.add(listViewLayout);
        }
        // The pager pages are replaced with the lists built above, in tab order.
        setViews(layouts);
        mCompColumnBarBase.setTagsList(tabs);
        mCompColumnBarBase.showColunmBar();
        mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int i) {
                onPageSelected(i);
            }
        });
    }

    public ListViewLayout getSubView(int index) {
        return (ListViewLayout) views.get(index);
    }

    @Override
    public int getPosition() {
        return 0;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    public void setHeaderPagerSize(int size) {
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The page is looked up from views inside run, so firstLoad is called on whatever page
        // sits at that position 500 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListViewLayout view = (ListViewLayout) views.get(position);
                view.firstLoad();
            }
        }, 500);
    }

    /**
     * 左侧栏是否可以出来
     */
    public boolean isNonLeftView() {
        // True only when the column bar is on its first tab.
        return getCompColumnBarBase().getPosition() == 0 ? true : false;
    }

    @Override
    public void destory() {

    }

    @Override
    public void setListAdapterType(int adapterType) {

    }
}
