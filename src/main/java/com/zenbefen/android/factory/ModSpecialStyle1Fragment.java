/*
 * Lists topics under a slideshow header and opens a topic page when a slide or a row is tapped.
 * getContentView builds the ListViewLayout with the header and MyAdapter. onStart requests the
 * first page until a response has been shown. onLoadMore first shows a cached copy of the first
 * page, then asks the network. The network result rebuilds the slides and fills the list. A Timer
 * posts to timerHandler to advance the slides, and it is restarted by each header rebuild and each
 * page change. The pager callbacks share index, mPicViews and header_items, and the Timer is
 * cancelled in onDestroy.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.bean.Summary;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.mixlist.ItemView31;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 专题模板
 */


public class ModSpecialStyle1Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {
    /**
     * The page that a topic opens, read from this instance's module data.
     */
    private String SPECIALDETAIL = "ModSpecialStyle1Fragment";

    private MyAdapter adapter;
    private Map<String, String> list_data;

    private Timer timer;
    private ListViewLayout listViewLayout;
    private View mHeaderView;
    private RelativeLayout header_layout;
    private ViewPager mPicViewPager;
    private TextView mCursorTextView, mHeaderTitle;
    private boolean dataIsInView = false;
    public static final int DEFAULT_COUNT = 10;
    private RelativeLayout mContentView;
    private List<Summary> header_items;
    private List<View> mPicViews = new ArrayList<>();
    private int index = 0;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout contentView = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);
        // The background comes from module_data, and is white when the attribute is missing.
        contentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        contentView.findViewById(R.id.space).setVisibility(View.GONE);
        initBaseViews(contentView);
        mRequestLayout.setVisibility(View.GONE);
        mLoadingFailureLayout.setVisibility(View.GONE);
        final int bottomHeight;
        if (getArguments() != null) {
            bottomHeight = getArguments().getInt("BottomHeight");
        } else {
            bottomHeight = 0;
        }
        // Space kept at the bottom of the list. BottomHeight from the arguments wins when
        // non-zero. Otherwise, outside a more-module, it is menuActualHeight, then menuHeight,
        // then 0. For example, BottomHeight 0, no menuActualHeight and menuHeight 50 give 50. A
        // more-module with BottomHeight 0 gets 0.
        int used_height = bottomHeight == 0 && !ConfigureUtils.isMoreModule(sign) ? ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0)) : bottomHeight;

        // The style map is handed to every row view in MyAdapter.getView.
        list_data = ConfigureUtils.toMap(ConfigureUtils.getMultiValue(module_data, "attrs/_listStyleSet", ""));
        listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(used_height));
        listViewLayout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
        listViewLayout.setListLoadCall(this);
        // initHeader attaches the header to listViewLayout's list view, so listViewLayout must
        // already exist.
        initHeader();
        adapter = new MyAdapter();
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        // Pull-to-load starts off and is turned on only after a full page arrives.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Index 0 places the list beneath the other children of the inflated layout.
        contentView.addView(listViewLayout, 0);
        // Slide and row taps read this value when they happen, so it is in place before any data
        // is shown.
        SPECIALDETAIL = ConfigureUtils.getMultiValue(module_data, "attrs/jumpIdentification", "ModSpecialStyle1Detail1");
        return contentView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // dataIsInView is set only in the success path, so each onStart repeats the refresh until
        // a response has been handled.
        if (!dataIsInView) {
            onLoadMore(listViewLayout, true);
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {
        final MyAdapter adapter = (MyAdapter) xListLayout.getAdapter();
        int offset = isRefresh ? 0 : adapter.getCount();

        // The offset is part of the URL, which is also the cache key. Every refresh uses offset 0,
        // so the refresh writes and reads the same entry.
        final String url = ConfigureUtils.getUrl(api_data, "special") + "&count=" + DEFAULT_COUNT + "&offset=" + offset;
        // The cache is shown only for a refresh into an empty list, so content appears before the
        // network answers. It is then replaced by the response.
        if (isRefresh && adapter.getCount() == 0) {
            DBListBean dbListBean = (DBListBean) Util.find(fdb, DBListBean.class, url);
            if (dbListBean != null) {
                ArrayList<SpecialBean> list = new ArrayList<>();
                try {
                    SpecialSlideBean slideBean = SpecialListJsonUtil.getSpecialList(dbListBean.getData());
                    if (slideBean != null) {
                        list = (ArrayList<SpecialBean>) slideBean.getList();
                        createHeaderViews(slideBean.getSlideImgs());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(list);
                xListLayout.setRefreshTime(dbListBean.getSave_time());
            }
        }
        DataRequestUtil.getInstance(BaseApplication.getInstance()).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An early return still passes through the finally block, which marks the data
                    // as shown.
                    if (!ValidateHelper.isValidData(mActivity, response)) return;
                    // Only refresh responses are stored, under the offset-0 URL that the cache
                    // lookup above reads.
                    if (isRefresh)
                        Util.save(fdb, DBListBean.class, response, url);
                    SpecialSlideBean slideBean = SpecialListJsonUtil.getSpecialList(response);
                    if (slideBean == null) return;
                    ArrayList<SpecialBean> list = (ArrayList<SpecialBean>) slideBean.getList();
                    createHeaderViews(slideBean.getSlideImgs());
                    // An empty page turns pull-to-load off, and shows a toast only for a
                    // load-more. On a refresh the adapter is not cleared here, so earlier items
                    // stay on screen.
                    if (list.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                        listViewLayout.getListView().setPullLoadEnable(false);
                        return;
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                            xListLayout.updateRefreshTime();
                        }
                        adapter.appendData(list);
                        xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                        // Pull-to-load stays on only after a full page of DEFAULT_COUNT. Seven
                        // items turn it off, and ten leave it on.
                        listViewLayout.getListView().setPullLoadEnable(list.size() >= DEFAULT_COUNT);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // This runs even after the early returns and after exceptions.
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                // dataIsInView is left unchanged, so the next onStart retries the refresh.
                listViewLayout.showFailure();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops the timer thread from posting to the pager after the fragment is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (mContentView != null) {
            ConfigureUtils.removeIngoreView(mContentView);
        }
    }


    private void initHeader() {
        // The pager is the full screen width, and its height is 0.487 of that; the 0.0F term adds
        // nothing. A width of 1080 gives a height of 525.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (Variable.WIDTH - 0.0F * Variable.DESITY), (int) ((Variable.WIDTH - 0.0F * Variable.DESITY) * 0.487F));
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.vote_header_layout, null);
        mPicViewPager = mHeaderView.findViewById(R.id.imgViewPager);
        mPicViewPager.setLayoutParams(params);
        mCursorTextView = mHeaderView.findViewById(R.id.cursor_point);
        mHeaderTitle = mHeaderView.findViewById(R.id.title);
        header_layout = mHeaderView.findViewById(R.id.pager_layout);

        listViewLayout.getListView().addHeaderView(mHeaderView);
    }

    private void createHeaderViews(final List<Summary> imgUrls) {
        // With no slides the header is hidden, and the previous pager, views and timer are left as
        // they were.
        if (imgUrls == null || imgUrls.size() == 0) {
            if (header_layout.getVisibility() == View.VISIBLE) {
                header_layout.setVisibility(View.GONE);
            }
            return;
        }
        if (header_layout.getVisibility() == View.GONE) {
            header_layout.setVisibility(View.VISIBLE);
        }
        // header_items is kept so that scrollPoint can show the title of the current slide.
        header_items = imgUrls;
        // The slide views are rebuilt on every call and served by a fresh adapter set below.
        mPicViews.clear();
        int count = imgUrls.size();
        for (int i = 0; i < count; i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.news_header_item_layout, null);
            final ImageView imageView = view.findViewById(R.id.header_img);
            ImageLoaderUtil.loadingImg(mContext, imgUrls.get(i).getContent(), imageView, Variable.WIDTH, (int) (Variable.WIDTH * 0.486));
            mPicViews.add(view);
            // The tag carries the slide's Summary to the click handler, which reads its id and
            // title.
            imageView.setTag(imgUrls.get(i));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Summary summary = (Summary) v.getTag();
                    if (summary != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("id", summary.getId());
                        map.put("title", summary.getTitle());
                        // The page to open is the one named by SPECIALDETAIL, with the slide's id
                        // and title as parameters.
                        Go2Util.goTo(mContext, Go2Util.join(sign, SPECIALDETAIL, map), "", "", null);
                    }
                }
            });
        }

        mPicViewPager.setAdapter(new IndexPagerAdapter());
        // Keeps the page index from the last data set, unless a newer, shorter slide list leaves
        // it past the end.
        if (index >= count) {
            index = 0;
        }
        mPicViewPager.setCurrentItem(index);
        scrollPoint(index);

        // Starting the timer replaces any earlier one, together with the slide count it used.
        change(imgUrls.size());
        mPicViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The selected page is stored so that a later rebuild of the slides can return to
                // it.
                index = position;
                scrollPoint(position);
                // An automatic move also fires onPageSelected, so the timer restarts with its 3000
                // ms delay after every move. The slides therefore change about every 3 s instead
                // of the 5 s period.
                change(imgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });


    }

    /**
     * The Handler is bound to the thread that builds the fragment. It receives messages from the
     * timer thread and moves the pager on that thread.
     */
    private Handler timerHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int listSize = msg.what;
            int currentitem = mPicViewPager.getCurrentItem();
            try {
                // The next page wraps with the count carried in msg.what: with 4 slides, page 3
                // goes to page 0. change is only reached with a non-empty list, so the count is
                // never 0 here.
                mPicViewPager.setCurrentItem((currentitem + 1) % listSize, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    private void change(final int listSize) {    // viewpager 自动播放
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The message id carries the slide count captured when the timer was scheduled.
                timerHandler.sendEmptyMessage(listSize);
            }
        }, 3000, 5000);
    }

    private void scrollPoint(int new_position) {
        // One dot is drawn per slide: the selected one in the configured colour (default #2f8dd4)
        // and the rest white. With 3 slides and position 1, the dots read white, coloured, white.
        String active_color = ConfigureUtils.getMultiValue(module_data, "attrs/button_backgroundcolor", "#2f8dd4");
        String default_color = "#ffffff";
        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < mPicViews.size(); i++) {
            sBuilder.append("<font color='" + (new_position == i ? active_color : default_color) + "'>●" + " </font>");
        }
        mCursorTextView.setText(Html.fromHtml(sBuilder.toString()));

        if (header_items != null && header_items.size() > 0) {
            // new_position must be a valid index into header_items, which holds the same slides as
            // mPicViews.
            mHeaderTitle.setText(header_items.get(new_position).getTitle());
        }
    }

    private class IndexPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mPicViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // A position past the end can occur after a rebuild with fewer slides, and then the
            // view handed in by the pager is removed instead.
            if (position < mPicViews.size()) {
                container.removeView(mPicViews.get(position));
            } else {
                container.removeView((View) object);
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = mPicViews.get(position);
            // The same view objects are reused from mPicViews. Adding one that still has a parent
            // would throw IllegalStateException.
            if (view.getParent() == null) {
                container.addView(view, 0);
            }
            return view;
        }
    }

    /**
     * Rows are backed by the items list inherited from DataListAdapter.
     */
    private class MyAdapter extends DataListAdapter {
        public MyAdapter() {
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public void appendData(ArrayList arrayList) {
            items.addAll(arrayList);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            // No notify is sent here. Each caller appends data next, and appendData notifies.
            items.clear();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            BaseItemView itemView = (BaseItemView) view;
            ListViewHolder viewHolder = null;
            if (view == null) {
                // A new row view is set up once, and its holder is stored in the tag so that
                // recycled views skip this setup.
                itemView = ItemView31.getInstance(mContext);
                viewHolder = new ListViewHolder(itemView);
                itemView.setCssid("31");
                itemView.initView(viewHolder, itemView, fdb);
                itemView.setModuleData(module_data, list_data);
                itemView.setImageSize();
                itemView.resetView(viewHolder, itemView);
                itemView.setTag(viewHolder);
            } else {
                viewHolder = (ListViewHolder) itemView.getTag();
            }
            itemView.setData(viewHolder, (ItemBaseBean) items.get(position));
            // The listener is reset on every bind so that it captures the current position, then
            // it reads the SpecialBean at that position. The click statistics are recorded after
            // the navigation call.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpecialBean specialBean = (SpecialBean) adapter.getItem(position);
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("id", specialBean.getId());
                    map.put("title", specialBean.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(sign, SPECIALDETAIL, map), "", "", null);
                    SpecialDataUtil.trackClickStatistics(mContext, specialBean);
                }
            });
            return itemView;
        }
    }
}
