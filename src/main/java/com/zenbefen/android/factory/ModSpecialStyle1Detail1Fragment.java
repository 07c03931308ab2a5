/*
 * Shows a topic detail page as a pull-to-load list whose header is either one theme image with a
 * brief or a slideshow, plus an optional bar of column shortcuts. getContentView builds the views
 * in a fixed order, then creates the presenter and asks it for the topic detail. The presenter
 * answers through the ISpecialView1 callbacks. Both detail success and detail failure start a
 * content refresh through onLoadMore, and the content callbacks fill the adapter. Event-bus
 * messages tagged with this page's sign make the list jump to a column or open that column's link.
 */
package com.zenbefen.android.factory;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.SpecialDetailAdapter;
import com.zenbefen.android.factory.adapter.SpecialStyle1DetailColumnAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.ui.views.ExpandableTextViewStyle2;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.factory.vp.ISpecialView1;
import com.zenbefen.android.factory.vp.SpecialPresenter1;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModSpecialStyle1Detail1Fragment extends SpecialDetailBaseFragment implements DataLoadListener, ISpecialView1 {

    private ListViewLayout listViewLayout;
    private RelativeLayout mContentView;
    private SpecialStyle1DetailColumnAdapter floatViewAdapter;
    private SpecialDetailAdapter adapter;
    private ImageView themeImageView;
    private ExpandableTextViewStyle2 themeBriefView;
    private TextView themeAbstractView;
    private View themeView;
    /**
     * Picks the header image source: true uses the bean's indexpic, false uses its imgUrl.
     */
    private boolean mIsShowIndexPic;
    private int limitColumnNum = 0;                      //提示的栏目个数,默认没有
    private int columnShortCut = 0;          //显示栏目快速导航
    private View columnFloatView;                        //栏目悬浮View
    private View columnView;                             //栏目View
    private RecyclerView topRecyclerView, topFloatRecyclerView;                  //栏目Recycle
    private boolean openLocationColumn;
    private boolean isShowAbstract;
    private SpecialPresenter1 presenter;
    /**
     * Height-to-width ratio for a non-GIF theme image, defaulting to 0.25, so a 1080px wide screen
     * gives a 270px tall image.
     */
    private float speicialTopImageScale;
    private RelativeLayout special_theme_brief_layout;
    private SliderImageViewBase slideImageView;
    private LinearLayout themeSlideLayout;
    /**
     * getModuleData replaces this with the configured slider ratio, whose default is 0.563, so
     * 0.506 only holds until then.
     */
    private float cardScale = (float) 0.506;
    private boolean isClickStatistic = false;//本页面是否已统计过详情页的播放量，点击量接口。只统计一次，不需要反复调。
    private String shotCutItemStyle;
    private boolean isSetGrid = false;//判断栏目头是不是被加载了
    /**
     * Passed to the presenter on every load, and it lets the column bar show even when there is
     * only one column.
     */
    private boolean isOpenMoreButton;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        View space = mContentView.findViewById(R.id.space);
        space.setVisibility(View.GONE);
        // This registration is paired with the unregister in onDestroy.
        EventUtil.getInstance().register(this);
        // The order matters: initView creates listViewLayout, initHeaderView attaches its header
        // to it, and initListener only adds the scroll listener if listViewLayout is already
        // non-null.
        initBaseViews(mContentView);
        initView();
        initHeaderView();
        initListener();
        SpecialListJsonUtil.setShowColumn(true);
        // The presenter is created after the views because its callbacks write straight into
        // adapter and listViewLayout.
        presenter = new SpecialPresenter1(this, fdb, mDataRequestUtil, mContext, api_data);
        // Only the detail is requested here; the content list request follows from
        // specialDetailSuccess or specialDetailError.
        presenter.getSpecialDetail(specialId);
        return mContentView;
    }

    @Override
    public void onMenuClick(int menu_id, View view) {
        super.onMenuClick(menu_id, view);
        // Sharing needs at least one entry in the detail list; otherwise only the base class
        // handles the menu item.
        if (menu_id == MENU_SHARE && slideBean != null && slideBean.getList() != null && slideBean.getList().size() > 0) {
            String shareTitle, shareBrief, shareImgUrl;
            if (mSpecialBean != null) {
                shareTitle = title;
                shareBrief = mSpecialBean.getBrief();
                shareImgUrl = mSpecialBean.getImgUrl();
            } else {
                shareTitle = slideBean.getList().get(0).getTitle();
                shareBrief = slideBean.getList().get(0).getBrief();
                shareImgUrl = slideBean.getList().get(0).getImgUrl();
            }
            // The share image URL is rewritten for a 200x200 size.
            Bundle bundle = getShareData(shareTitle, shareBrief, Util.getImageUrlByWidthHeight(shareImgUrl, 200, 200));
            HashMap<String, Object> statisticsExtras = NewsReportExtraUtil.getTRSExtraParams("专题详情页", "点击分享标识", "", "C01");
            bundle.putSerializable("Statitics_data_extras", statisticsExtras);
            goShare = true;
            Go2Util.goShareActivity(mContext, sign, bundle, null);

            CloudStatisticsShareBean bean = getCloudStatistics(getShareLink());
            // The extras must be set before sendNewsReportByPlat so that they go with this share
            // report.
            HGLNewsReport.setExtraDatas(statisticsExtras);
            HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(mContext, "300001", bean, String.valueOf(StatsEventType.share)), "TianMuYun");
        }
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        mIsShowIndexPic = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowIndexPic", "0"));
        // Default 0; the value 2 keeps pull-to-load switched off in resetContentData whatever the
        // page size.
        limitColumnNum = ConfigureUtils.getMultiNum(module_data, "attrs/specialColumnLimit", 0);
        // Only the value 1 turns on the column shortcut bar and the scroll listener that swaps
        // between its two copies.
        columnShortCut = ConfigureUtils.getMultiNum(module_data, "attrs/SpecialColumnShortCut", 0);
        openLocationColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/openLocationColumn", "1"));
        isShowAbstract = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isShowAbstract", "0"));
        speicialTopImageScale = ConvertUtils.toFloat(ConfigureUtils.getMultiValue(module_data, "attrs/speicialTopImageScale", "0.25"));
        // Float.parseFloat throws NumberFormatException if the configured value is not a number.
        cardScale = Float.parseFloat(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563"));
        isOpenMoreButton = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/isOpenMoreButton", "0"));

    }

    private void initView() {
        // The base request and failure layouts start hidden, and the list shows its own state.
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);

        listViewLayout = new ListViewLayout(mContext, null);
        listViewLayout.setListLoadCall(this);

        adapter = new SpecialDetailAdapter(mContext, limitColumnNum, sign, list_data, fdb, platformType);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setPullLoadEnable(false);

        // The list goes in at index 0 so that views added later, such as the floating column bar
        // at index 1, are drawn above it.
        mContentView.addView(listViewLayout, 0);
        adapter.setTopicId(specialId);
    }

    private void initHeaderView() {
        // The header is created empty here and is filled in later by specialDetailSuccess or
        // createHeaderViews.
        themeView = LayoutInflater.from(mContext).inflate(R.layout.special_detail_header, null);
        themeImageView = themeView.findViewById(R.id.special_theme_img);
        themeBriefView = themeView.findViewById(R.id.special_theme_brief);
        themeBriefView.setExpandViewTextColor(ModuleData.getMainColor());
        // A value that is missing or not a number gives 0 fold lines.
        themeBriefView.setExpandLines(ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/abstractFoldLines", "0"), 0));
        themeAbstractView = themeView.findViewById(R.id.special_theme_abstract);
        themeAbstractView.setText(ConfigureUtils.getMultiValue(module_data, "attrs/abstractString", "摘要"));
        themeSlideLayout = themeView.findViewById(R.id.special_slide_layout);
        special_theme_brief_layout = themeView.findViewById(R.id.special_theme_brief_layout);
        listViewLayout.setHeaderView(themeView);

    }

    private void initListener() {
        // Tapping the action bar title jumps the list back to its first row.
        if (actionBar.getTitleView() != null) {
            actionBar.getTitleView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listViewLayout != null) {
                        listViewLayout.getListView().setSelection(0);
                    }
                }
            });
        }

        mLoadingFailureLayout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // A retry asks for both the detail and the content; a successful detail then asks
                // for a content refresh of its own.
                presenter.getSpecialDetail(specialId);
                onLoadMore(listViewLayout, true);
            }
        });
        if (listViewLayout != null && columnShortCut == 1) {
            listViewLayout.getListView().setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, final int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // From list position 3 onward the in-list column bar has scrolled away, so the
                    // floating copy takes its place; above that the in-list bar shows and the
                    // floating one hides.
                    if (firstVisibleItem >= 3) {
                        Util.setVisibility(columnFloatView, View.VISIBLE);
                        Util.setVisibility(columnView, View.GONE);
                    } else {
                        Util.setVisibility(columnFloatView, View.GONE);
                        Util.setVisibility(columnView, View.VISIBLE);
                    }
                }
            });
        }
    }


    @Override
    public void onLoadMore(DataListView xListLayout, boolean isRefresh) {
        presenter.setOpenMoreButton(isOpenMoreButton);
        if (isRefresh) {
            // A refresh starts at offset 0 in mode 1.
            presenter.getSpecialContent(specialId, 0, 1, limitColumnNum);
        } else {
            // The load-more offset is the total number of items across all of the presenter's
            // column lists; for example, lists of 20 and 5 items give offset 25, sent in mode 2.
            int count = 0;
            for (Object key : presenter.specialMap.keySet()) {
                count += presenter.specialMap.get(key).size();
            }
            presenter.getSpecialContent(specialId, count, 2, limitColumnNum);
        }
    }

    @Override
    public void specialDetailSuccess(SpecialSlideBean bean) {
        // A null bean returns early, so no content refresh is requested either.
        if (bean == null) {
            return;
        }
        // Content is requested before the header is filled, and it is requested whichever header
        // branch runs below.
        onLoadMore(listViewLayout, true);
        slideBean = bean;
        mSpecialBean = null;
        List<Summary> slides = slideBean.getSlideImgs();
        // An empty or missing list leaves it null, so only the slideshow branch can run.
        mSpecialBean = slideBean.getList() == null || slideBean.getList().isEmpty() ? null : slideBean.getList().get(0);
        // A non-empty slide list wins over the single-image header.
        if (slides != null && slides.size() > 0) {
            //走幻灯片
            createHeaderViews(slides);
        } else if (mSpecialBean != null) {
            Util.setVisibility(themeSlideLayout, View.GONE);
            Util.setVisibility(themeImageView, View.VISIBLE);
            title = mSpecialBean.getTitle();
            // An empty title leaves the action bar title as it was.
            if (!TextUtils.isEmpty(title)) {
                actionBar.setTitle(title);
            }
            if (mIsShowIndexPic) {
                showThemeImage(mSpecialBean.getIndexpic());
            } else {
                showThemeImage(mSpecialBean.getImgUrl());
            }
            String brief = mSpecialBean.getBrief();
            // The empty branch does nothing on purpose; a brief with newlines is joined, so "a\nb"
            // becomes "ab".
            if (Util.isEmpty(brief)) {
            } else if (brief.contains("\n")) {
                brief = brief.replace("\n", "");
            }
            if (!Util.isEmpty(brief)) {
                Util.setVisibility(special_theme_brief_layout, View.VISIBLE);

                // With the abstract label showing, the brief gets leading indentation spaces so
                // that it lines up after the label.
                if (isShowAbstract) {
                    Util.setVisibility(themeAbstractView, View.VISIBLE);
                    themeBriefView.setText("　　  " + brief);
                } else {
                    Util.setVisibility(themeAbstractView, View.GONE);
                    themeBriefView.setText(brief);
                }

            } else {
                Util.setVisibility(special_theme_brief_layout, View.GONE);
            }
            // The click statistics are sent once per fragment instance, and only on this
            // single-image path, never for a slideshow.
            if (!isClickStatistic) {
                SpecialDataUtil.trackClickStatistics(mContext, mSpecialBean, sign);
                isClickStatistic = true;
            }
        }
    }

    /**
     * An empty URL does nothing, so the image view keeps its earlier image and size.
     */
    private void showThemeImage(String themeImageUrl) {
        if (!Util.isEmpty(themeImageUrl)) {
            // The check looks for ".gif" anywhere in the URL; GIFs get a fixed height of
            // width/1.9, so 1080 gives 568.
            if (themeImageUrl.contains(".gif")) {//判断是不是GIF格式。GIF格式无视参数，不剪裁
                int width = Variable.WIDTH;
                int height = (int) (width / 1.9);
                // The cast needs the image's parent in the header layout to be a LinearLayout, or
                // it throws ClassCastException.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) themeImageView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                themeImageView.setLayoutParams(layoutParams);

                ImageLoaderUtil.loadingImg(mContext, themeImageUrl, themeImageView, width, height);
            } else {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) themeImageView.getLayoutParams();
                layoutParams.width = Variable.WIDTH;
                // Other images use the configured ratio instead, for example 1080 × 0.25 = 270.
                layoutParams.height = (int) (Variable.WIDTH * speicialTopImageScale);
                themeImageView.setLayoutParams(layoutParams);

                ImageLoaderUtil.loadingImg(mContext, themeImageUrl, themeImageView, Variable.WIDTH, (int) (Variable.WIDTH * speicialTopImageScale));
            }
        }
    }

    @Override
    public void specialDetailError() {
        // A failed detail still loads the content list, so the page shows items without a header.
        onLoadMore(listViewLayout, true);
    }

    @Override
    public void specialContentSuccess(ArrayList<SpecialContent> listData, List<SpecialFloatColumnBean> columnlist) {
        // The adapter is cleared before appending, so listData is taken as the whole list rather
        // than an addition.
        adapter.clearData();
        resetContentData(listData, columnlist);
    }

    @Override
    public void specialMoreContentSuccess(ArrayList<SpecialContent> listData, List<SpecialFloatColumnBean> columnlist) {
        // This clears the adapter as well, so a load-more result replaces the rows instead of
        // adding to them.
        adapter.clearData();
        resetContentData(listData, columnlist);
    }

    @Override
    public void specialContentError() {
        // On error the list just shows whatever it already holds.
        listViewLayout.showData(true);
    }

    @Override
    public void specialColumnContent(boolean isRefresh, SpecialSlideBean slideBean) {

    }

    @Override
    public void specialColumnContentError() {

    }

    private void resetContentData(ArrayList<SpecialContent> listData, List<SpecialFloatColumnBean> columnList) {
        adapter.appendData(listData);
        if (columnShortCut == 1) {
            // The cast throws ClassCastException unless the presenter passes an ArrayList;
            // addColumn only acts on its first non-empty call.
            addColumn((ArrayList<SpecialFloatColumnBean>) columnList);//添加栏目头
        }

        // Fewer than 20 items means no further page, so 19 items turns pull-to-load off and 20
        // turns it on.
        if (limitColumnNum == 2 || listData.size() < 20) {
            listViewLayout.setPullLoadEnable(false);
        } else {
            listViewLayout.setPullLoadEnable(true);
        }
        adapter.notifyDataSetChanged();
        listViewLayout.showData(true);
    }

    /**
     * Builds two copies of the column bar that share one adapter: one is a list header that
     * scrolls with the rows, and the other floats above the list in mContentView.
     */
    public void addColumn(final ArrayList<SpecialFloatColumnBean> gridList) {
        // isSetGrid makes later calls do nothing, so refreshes never add duplicate bars.
        if (isSetGrid) {
            return;
        }
        if (gridList != null && gridList.size() > 0) {
            isSetGrid = true;
            // The style must be read before initFloatView, which chooses the layout manager from
            // it.
            shotCutItemStyle = ConfigureUtils.getMultiValue(module_data, "attrs/shotCutItemStyle", "1");
            floatViewAdapter = new SpecialStyle1DetailColumnAdapter(mContext, sign, shotCutItemStyle);
            columnView = LayoutInflater.from(mContext).inflate(R.layout.special_detail_column_float, null);
            columnFloatView = LayoutInflater.from(mContext).inflate(R.layout.special_detail_column_float, null);
            topRecyclerView = columnView.findViewById(R.id.special_column_recycler);
            topFloatRecyclerView = columnFloatView.findViewById(R.id.special_column_recycler);
            initFloatView(topRecyclerView);
            initFloatView(topFloatRecyclerView);
            listViewLayout.setHeaderView(columnView);
            Util.setVisibility(columnFloatView, View.GONE);
            mContentView.addView(columnFloatView, 1);
            floatViewAdapter.appendData(gridList);
            // The bar shows for two or more columns, or for one column when the more button is on;
            // one column with the button off hides it.
            if (gridList.size() > 1) {
                Util.setVisibility(topRecyclerView, View.VISIBLE);
            } else if (isOpenMoreButton && gridList.size() >= 1) {
                Util.setVisibility(topRecyclerView, View.VISIBLE);
            } else {
                Util.setVisibility(topRecyclerView, View.GONE);
            }

        }
    }

    private void initFloatView(RecyclerView topRecyclerView) {
        // Style "2" gives a single horizontal row; any other value gives a 4-column grid with 10dp
        // spacing.
        if (TextUtils.equals("2", shotCutItemStyle)) {
            topRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        } else {
            topRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));

            topRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

                    // For example, 6 items in 4 columns leave a remainder of 2, so positions 4 and
                    // 5 form the last row and get the 10dp bottom margin.
                    final int spanCount = getSpanCount(parent);
                    final int adapterItemCount = parent.getAdapter().getItemCount();
                    final int itemPosition = parent.getChildAdapterPosition(view);
                    int remainder = adapterItemCount % spanCount;
                    // When the items fill the rows exactly, the last row is a full span.
                    int lastRowCount = remainder != 0 ? remainder : spanCount;
                    outRect.top = Util.dip2px(10);
                    if (itemPosition >= adapterItemCount - lastRowCount) {
                        outRect.bottom = Util.dip2px(10);
                    } else {
                        outRect.bottom = 0;
                    }
                }
            });
        }
        topRecyclerView.setAdapter(floatViewAdapter);

    }

    /**
     * Returns -1 for any layout manager that is not a GridLayoutManager.
     */
    private int getSpanCount(RecyclerView recyclerView) {
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only events with this page's sign and the "special_refsh" action are handled, and
        // event.object must be a SpecialFloatColumnBean.
        if (EventUtil.isEvent(event, sign, "special_refsh")) {
            // Redraws the shortcut items to show the new selection.
            floatViewAdapter.notifyDataSetChanged();
            SpecialFloatColumnBean bean = (SpecialFloatColumnBean) event.object;
            // A column with its own URL opens that link; otherwise the list scrolls to the
            // column's first item.
            if (!TextUtils.isEmpty(bean.getSpecial_column_url())) {
                Go2Util.goTo(mContext, "", bean.getSpecial_column_url(), "", null);
            } else if (columnView != null) {
                // The target position is the presenter's count for the key plus the number of list
                // headers, for example 12 + 2 = 14. Offsetting it by the bar height keeps the item
                // below the floating bar.
                listViewLayout.getListView().setSelectionFromTop(presenter.getComparisonKeyCount(bean.getKey()) + listViewLayout.getListView().getHeaderViewsCount(), columnView.getHeight());
            }
        }
    }

    private void createHeaderViews(final List<Summary> slideLists) {
        Util.setVisibility(themeSlideLayout, View.VISIBLE);
        Util.setVisibility(themeImageView, View.GONE);
        // Clearing the layout first stops repeated detail loads from stacking slider views.
        themeSlideLayout.removeAllViews();
        int size = slideLists.size();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            titles.add(slideLists.get(i).getTitle());
        }
        // The slider is created once and reused; if CompUtil returns null, no slideshow is shown.
        if (slideImageView == null) {
            slideImageView = CompUtil.getSliderImage(mContext, module_data);
        }
        if (slideImageView != null) {
            // The width is the full screen width, since DESITY × 0 is zero, and the height is
            // width × cardScale, so 1080 × 0.563 gives 608.
            slideImageView.setAttr(mContext, module_data, (int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale));
            slideImageView.setPageIndicator(0);
            slideImageView.setTitles(titles);
            slideImageView.setHeadItems(slideLists);
            // Each page's image is loaded through the callback when the slider asks for that
            // position.
            slideImageView.setImages(size, new LoadImageCallback() {

                @Override
                public void loadImage(int pos, SliderImageViewItem slideItem) {
                    initImageView(slideLists, pos, slideItem);
                }
            });
            slideImageView.show(mContext);
            themeSlideLayout.addView(slideImageView);
        }
    }

    private void initImageView(final List<Summary> slides, final int pos, SliderImageViewItem slideItem) {
        final Summary summary = slides.get(pos);
        ImageView imageView = slideItem.getImageView();
        // The summary's content field is used as the image URL, resized to the slider size.
        String imgUrl = Util.getImageUrlByWidthHeight(summary.getContent(), Variable.WIDTH, (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale));
        ImageLoaderUtil.loadingImg(mContext, imgUrl, imageView, ImageLoaderUtil.loading_400);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                if (summary != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", summary.getId());
                    map.put("title", summary.getTitle());
                    // The target is built from the summary's module id with its id and title, and
                    // the summary's outLink is passed along as well.
                    Go2Util.goTo(mContext, Go2Util.join(summary.getModuleId(), "", map), "", summary.getOutLink(), null);
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops bus events from reaching a destroyed fragment.
        EventUtil.getInstance().unregister(this);
    }
}
