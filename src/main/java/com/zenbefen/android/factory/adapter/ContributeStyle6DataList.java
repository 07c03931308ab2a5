/*
 * Builds a tabbed pager of contribution lists, with one ListViewLayout page per TabData placed in
 * the pager and column bar inherited from SimplePagerView. Callers set the tabs, title, load
 * listener and top image before calling show. show builds new pages or reuses existing ones, sends
 * a menu report and wires page selection. Selecting a page calls onPageSelected, which triggers
 * that page's first load half a second later. Several interface methods here do nothing or return
 * fixed values.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;
import com.zenbefen.android.factory.interfaces.BaseDataList;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.tab.SimplePagerView;
import com.zenbefen.android.statistics.HGLNewsReport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class ContributeStyle6DataList extends SimplePagerView implements BaseDataList{

    /**
     * Only the second constructor fills this field, module_data and className; the attrs
     * constructor leaves them null.
     */
    private Context mContext;
    /**
     * Holds only the adapter of the last page that show created; each new page gets its own
     * adapter.
     */
    private ContributeStyle6Adapter adapter;
    private ImageView topImage;
    /**
     * Top margin given to new pages. It becomes 35 dp only when the tab bar is shown; otherwise it
     * keeps its earlier value, which starts at 0.
     */
    private int listTopMargin;
    private ArrayList<TabData> tabs;
    private Map<String,String> module_data;
    private String title;
    private String className;
    private DataLoadListener dataLoadListener;

    public ContributeStyle6DataList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContributeStyle6DataList(Context context, boolean isShowColumn, Map<String, String> module_data,
                                    HogeActionBar actionBar,String className){
        super(context, R.layout.default_tag_pager_layout, module_data, actionBar);
        this.mContext = context;
        this.isShowColumn = isShowColumn;
        this.module_data = module_data;
        this.className = className;
    }

    @Override
    public void setDataLoadListener(DataLoadListener dataLoadListener) {
        this.dataLoadListener = dataLoadListener;
    }

    @Override
    public void setListAdapterType(int type){

    }

    public void setTitle(String title){
        this.title = title;
    }

    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        this.tabs = tabs;
    }

    @Override
    public void setShowHeader(boolean isShowHeader) {

    }

    public void setHeaderPagerSize(int pagerSize){

    }

    @Override
    public void setMapping(ViewDataMapping mapping, FinalDb fdb) {

    }

    @Override
    public void show(boolean isLocal) {
        if(isShowColumn){//使用栏目
            // The bar is hidden only for a single tab titled "NO", the placeholder used when
            // columns are off; for example, a single tab titled "News" still shows it.
            if(tabs.size()>1||!tabs.get(0).getTitle().equals("NO")){
                tabLayout.setVisibility(VISIBLE);
                listTopMargin = Util.toDip(35);
            }else{
                tabLayout.setVisibility(GONE);
            }
        }else{
            // Without columns the list runs as one page under a placeholder "NO" tab, and this
            // replaces any tabs set before.
            tabs = new ArrayList<>();
            tabs.add(new TabData("NO", "NO"));
            tabLayout.setVisibility(GONE);
        }
        if (views == null) {
            views = new ArrayList<>();
        }
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < tabs.size(); i++) {
            ListViewLayout listView = null;
            // Pages already in the inherited views list are reused and only updated below. New
            // pages are built only for indexes past the end of that list, so a second show with
            // more tabs adds pages.
            if (i >= views.size()) {
                listView = new ListViewLayout(getContext(), null,listTopMargin,20);
                listView.setListLoadCall(dataLoadListener);
                // The adapter is keyed by the module's "uniqueid" entry, so module_data must hold
                // that entry.
                adapter = new ContributeStyle6Adapter(mContext,module_data.get("uniqueid"),className);
                listView.setAdapter(adapter);
                listView.setEmptyImage(R.drawable.submit_icon_null_2x);
                listView.setEmptyTextColor("#999999");
                listView.getListView().setPullLoadEnable(false);
            } else {
                listView = (ListViewLayout) views.get(i);
            }
            listView.setIndex(i);
            listView.setLocal(isLocal);
            listView.setTabData(tabs.get(i));
            // The top image appears once the first visible row index passes 2, that is from the
            // fourth row on, and hides again near the top.
            listView.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if(firstVisibleItem>2){
                        Util.setVisibility(topImage,View.VISIBLE);
                    }else{
                        Util.setVisibility(topImage,View.GONE);
                    }
                }
            });
            pages.add(listView);
        }
        setViews(pages);
        // Pages reach the pager before the column bar gets the tabs, so bar positions match page
        // indexes.
        mCompColumnBarBase.setTagsList(tabs).showColunmBar();
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext, title, tabs.get(0).getTitle()));
        mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                ContributeStyle6DataList.this.onPageSelected(position);
            }
        });
    }

    public ListViewLayout getSubView(int i){
        // Returns null when no pages have been built yet or when the index is past the last page.
        if(views != null && views.size() > i){
            return (ListViewLayout)views.get(i);
        }
        return null;
    }

    @Override
    public View getCurrentListViewLayout() {
        return null;
    }

    @Override
    public void onPageSelected(final int position) {
        super.onPageSelected(position);
        // The first load runs 500 ms after selection through the inherited handler; position must
        // index an existing page in views.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ListViewLayout) views.get(position)).firstLoad();
            }
        }, 500);

    }

    @Override
    public boolean isNonLeftView(){
        // True when the column bar is on its first tab.
        return getCompColumnBarBase().getPosition() == 0;
    }

    @Override
    public void reinit() {

    }

    @Override
    public int getPosition() {
        return 0;
    }

    public void setTopImage(ImageView topImage){
        this.topImage = topImage;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void destory() {

    }
}
