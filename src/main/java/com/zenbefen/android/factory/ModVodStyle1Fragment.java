/*
 * Shows a screen of video columns: a slider of featured columns at the top, and under it a grid of
 * columns two or three to a row. loadHeader fetches the featured list, first from the local cache
 * and then from the network. setHeader then fills the slider and starts the list through
 * listViewLayout.firstLoad. The list view layout has this fragment as its load listener, so
 * onLoadMore fetches the grid data and hands it to MyAdapter, which packs the flat item list into
 * rows. header_items is shared by the slider, its arrow buttons and the header error path.
 * dataIsInView stops onStart from reloading once the list has had a response.
 */
package com.zenbefen.android.factory;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.VodBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.interfaces.ModuleBackEvent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modvodstyle1.R;
import com.zenbefen.android.factory.parse.VodJsonParse;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the list's load listener through DataLoadListener, and as a ModuleBackEvent whose goBack
 * does nothing here.
 */
public class ModVodStyle1Fragment extends BaseSimpleFragment implements DataLoadListener, ModuleBackEvent {

    /**
     * Holds the header slider and the grid, and is the object that firstLoad and showData are
     * called on.
     */
    private ListViewLayout listViewLayout;
    /**
     * Comes from the "id" argument and is sent as &id= on the header request, or left off when
     * empty.
     */
    private String headerColumnId;
    /**
     * fid filters the grid request as &fid=; fid_name, when not empty, becomes the action bar
     * title.
     */
    private String fid, fid_name;
    /**
     * May be null when CompUtil gives no slider; then nothing is added to the header and setHeader
     * skips all slider work.
     */
    private SliderImageViewBase slideImageView;
    /**
     * The arrow buttons only post message 0 or 1 to handler, which moves the slider one page.
     */
    private ImageView leftBtn, rightBtn;
    private RelativeLayout mContentView;
    /**
     * Written by both the cached and the network branch of loadHeader. The image callback reads it
     * by position, and the error path uses it to choose between the failure layout and starting
     * the list.
     */
    private ArrayList<VodBean> header_items;
    /**
     * Set to true in the finally block of the list response, even when that data is rejected. From
     * then on, onStart no longer reloads the header.
     */
    private boolean dataIsInView = false;
    /**
     * Slider height as a fraction of the screen width. getContentView replaces this start value
     * with the configured one, or 0.563 if none is set.
     */
    private float cardScale = 0.506f;
    /**
     * Read from attrs/listCellStyle. Only the value STYLE_TWO selects two columns; any other value
     * selects three.
     */
    private int listItemStyle = 0; // 默认样式为0，即一开始的样式，另外一种样式为 STYLE_TWO

    /**
     * When false, the time views are set INVISIBLE rather than GONE, so each cell keeps the same
     * height.
     */
    private boolean showTime;

    private static final int STYLE_TWO = 1;

    /**
     * Reads the module settings and arguments before building any views, because the adapter
     * constructor and initActionBar depend on them. Builds the list with the slider header on top.
     * setListener runs last because it needs leftBtn and rightBtn from the header that was just
     * inflated.
     */
    @Override
    protected View getContentView(LayoutInflater inflater) {
        RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.main_layout, null);

        showTime = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/showTime", "1"));
        // The configured ratio must be a decimal string, since Float.parseFloat throws
        // NumberFormatException for anything else.
        cardScale = Float.parseFloat(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563"));
        listItemStyle = ConfigureUtils.getMultiNum(module_data, "attrs/listCellStyle", 0);
        view.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", ""));
        //去掉多余的view
        view.findViewById(R.id.space).setVisibility(View.GONE);

        // With no arguments, fid, fid_name and headerColumnId stay null, and both requests are
        // sent without their extra query parameter.
        if (getArguments() != null) {
            fid = getArguments().getString("fid");
            fid_name = getArguments().getString("fid_name");
            headerColumnId = getArguments().getString("id");
        }
        initBaseViews(view);

        //整体列表
        listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuActualHeight", ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0))));
        View topBlock = inflater.inflate(R.layout.vod_style1_header, null);
        RelativeLayout vod_header_slidelayout = topBlock.findViewById(R.id.vod_header_slidelayout);

        //列表顶部轮播图
        slideImageView = CompUtil.getSliderImage(mContext, module_data);
        leftBtn = topBlock.findViewById(R.id.vod_header_left_btn);
        rightBtn = topBlock.findViewById(R.id.vod_header_right_btn);
        if (slideImageView != null) {
            vod_header_slidelayout.addView(slideImageView);
        }
        listViewLayout.setHeaderView(topBlock);

        //整体
        listViewLayout.setListLoadCall(this);
        listViewLayout.setAdapter(new MyAdapter());
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        // Loading a further page by pulling up is turned off for this list.
        listViewLayout.getListView().setPullLoadEnable(false);
        // Inserted at index 0, so it is drawn beneath the root layout's other children, such as
        // the loading and failure layouts.
        view.addView(listViewLayout, 0);

        setListener();

        return view;
    }

    @Override
    protected boolean isBelowActionBar() {
        return true;
    }

    /**
     * A blank fid_name leaves whatever title the base class set.
     */
    @Override
    protected void initActionBar() {
        super.initActionBar();
        if (!TextUtils.isEmpty(fid_name)) {
            actionBar.setTitle(fid_name);
        }
    }

    /**
     * Each start before the list has had a response shows the request layout and fetches the
     * header again. That includes a start after the user left during loading.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            loadHeader();
        }
        if (mContentView != null) {
            ConfigureUtils.addIngoreView(mContentView);
        }
    }

    protected void setListener() {
        //设置 加载错误监听
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHeader();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });

        leftBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                handler.sendEmptyMessage(0);
            }
        });
        rightBtn.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Shows the cached copy for this URL at once, then asks the network. For example, fid "12"
     * gives the ccolumn URL followed by &fid=12. On refresh, a non-empty result replaces the
     * adapter contents and is saved to the cache. Otherwise it is appended. An empty result leaves
     * the adapter as it was, and shows a no-more-data toast only when not refreshing.
     */
    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefresh) {

        String fidQuery = "";
        if (!Util.isEmpty(fid)) {
            fidQuery = "&fid=" + fid;
        }
        final String url = ConfigureUtils.getUrl(api_data, "ccolumn") + fidQuery;
        final DataListAdapter adapter = xListLayout.getAdapter();
        // The cache is keyed by the full URL, so each fid has its own entry.
        DBListBean cached = Util.find(fdb, DBListBean.class, url);
        if (cached != null) {
            try {
                ArrayList<VodBean> cachedColumns = VodJsonParse.getVodList(cached.getData());
                // Cached rows replace whatever is shown. clearData does not redraw, and the
                // appendData call after it does.
                adapter.clearData();
                adapter.appendData(cachedColumns);
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        // The finally block still runs after this return, so dataIsInView becomes
                        // true and showData is called even for rejected data.
                        return;
                    }
                    if (isRefresh) {
                        // Only a refresh result is cached, so cached data always stands for the
                        // first full load.
                        Util.save(fdb, DBListBean.class, result, url);
                    }
                    ArrayList<VodBean> columns = VodJsonParse.getVodList(result);
                    if (columns.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(columns);
                    }
                } catch (Exception e) {
                } finally {
                    dataIsInView = true;
                    listViewLayout.showData(true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
            }
        });

    }

    /**
     * 跳转到详情界面
     *
     * @param bean
     */
    private void goVodDetail(VodBean bean) {
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("name", bean.getName());
        map.put("is_audio", bean.getIs_audio());
        if(bean.getIs_audio().equals("1")){
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "VodAudioDetails", map), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle1", ""), null);
        }else{
            Go2Util.goTo(mContext, Go2Util.join(module_data.get("uniqueid"), "ModVodStyle1Detail1", map), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle1", ""), null);
        }
    }

    /**
     * Shows any cached header for this URL right away, then requests fresh data. Every valid
     * response is cached, not only on refresh. When a cached copy exists, setHeader, and with it
     * firstLoad, can run twice: once for the cache and once for the network result.
     */
    public void loadHeader() {

        String idQuery = "";
        if (!Util.isEmpty(headerColumnId)) {
            idQuery = "&id=" + headerColumnId;
        }
        final String url = ConfigureUtils.getUrl(api_data, "column") + idQuery;
        DBListBean cached = Util.find(fdb, DBListBean.class, url);
        if (cached != null) {
            try {
                header_items = VodJsonParse.getVodDetailList(cached.getData());
                setHeader();
            } catch (Exception e) {
            } finally {
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, result)) {
                        // Invalid header data still starts the list, so the grid does not depend
                        // on the slider.
                        listViewLayout.firstLoad();
                        return;
                    }
                    Util.save(fdb, DBListBean.class, result, url);
                    header_items = VodJsonParse.getVodDetailList(result);
                    setHeader();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A header that can't be read still starts the list, as invalid data does.
                    listViewLayout.firstLoad();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                mRequestLayout.setVisibility(View.GONE);
                // The failure layout appears only when nothing is shown at all. If header items
                // came from the cache or an earlier load, the list is started instead.
                if (header_items == null || header_items.size() == 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    listViewLayout.firstLoad();
                }
            }
        });
    }

    /**
     * Starts the list before any slider work, so the grid loads even when header_items is empty or
     * null. It then builds one title per item: the name in 《》 followed by an "updated to" month
     * and day.
     */
    private void setHeader() {
        listViewLayout.firstLoad();
        if (header_items != null && header_items.size() > 0) {
            int itemSize = header_items.size();
            String timeStr = "";
            ArrayList<String> titles = new ArrayList<>();
            for (VodBean bean : header_items) {
                // Reset for each bean, so an item whose time cannot be parsed gets only its name
                // and does not take the time of the previous item.
                timeStr = "";
                try {
                    // The update time is in seconds, so it is multiplied by 1000 before being
                    // passed to Date.
                    timeStr = getString(R.string.vod_update_to) + new SimpleDateFormat("MM月dd日")
                            .format(new Date(Long.parseLong(bean.getContent_update_time()) * 1000L));
                } catch (Exception e) {
                }
                titles.add("《" + bean.getName() + "》" + timeStr);
            }
            if (slideImageView != null) {
                // The slider is full width and width × cardScale tall; for example, a width of
                // 1080 with 0.563 gives (int) 608.04 = 608 pixels.
                slideImageView.setAttr(mContext, module_data, Variable.WIDTH, (int) (Variable.WIDTH * cardScale));
                slideImageView.setPageIndicator(0);
                slideImageView.setTitles(titles);
                slideImageView.setHeadItems(header_items);
                // The slider calls back once per page to fill it. The image is sized like the
                // slider itself, and the bean is stored as the view tag for goDetail.
                slideImageView.setImages(itemSize, new LoadImageCallback() {
                    @Override
                    public void loadImage(final int pos, SliderImageViewItem slideItem) {
                        ImageView imageView = slideItem.getImageView();
                        ImageLoaderUtil.loadingImg(mContext, header_items.get(pos).getIndexpic(), imageView, ImageLoaderUtil.loading_400, Variable.WIDTH, (int) (Variable.WIDTH * cardScale));
                        imageView.setTag(header_items.get(pos));
                        imageView.setOnClickListener(new OnClickEffectiveListener() {
                            @Override
                            public void onClickEffective(View v) {
                                goDetail(v);
                            }
                        });
                    }

                });
                slideImageView.show(mContext);
            }
        }
    }

    /**
     * Created with the fragment, so it is bound to the looper of the thread that builds the
     * fragment. Message 0 goes back one page unless the slider is on the first; message 1 goes
     * forward while the current position is below the header item count.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (slideImageView.getCurrentPos() > 0) {
                        slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() - 1);
                    }
                    break;
                case 1:
                    if (header_items != null && slideImageView.getCurrentPos() < header_items.size()) {
                        slideImageView.getPager().setCurrentItem(slideImageView.getCurrentPos() + 1);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Takes the bean from the tag that the slider callback set, and joins the target to sign, not
     * to the module uniqueid. Audio items open the audio detail page. Other items open the
     * standard detail page only when module_id is empty; otherwise the click does nothing.
     */
    private void goDetail(View v) {
        VodBean bean = (VodBean) v.getTag();
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("name", bean.getName());
        if (TextUtils.equals("1", bean.getIs_audio())) {
            Go2Util.goTo(mContext, Go2Util.join(sign, "VodAudioDetails", map), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle1", ""), null);
        } else if (Util.isEmpty(bean.getModule_id())) {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModVodStyle1Detail1", map), bean.getOutlink(), ConfigureUtils.getMultiValue(module_data, "go/ModVodStyle1", ""), null);
        }
    }

    @Override
    public void goBack() {
    }

    /**
     * Caches the views of one row so recycled rows skip findViewById. Views missing from the
     * inflated layout stay null, which the null checks in getView and in the click wiring allow
     * for.
     */
    static class ViewHolder {
        LinearLayout mLayout01, mLayout02, mLayout03;
        ImageView mImage01, mImage02, mImage03;
        TextView mName01, mName02, mName03, mTime01, mTime02, mTime03;
    }

    /**
     * Keeps all columns in one flat list, and turns each list position into a row of columnCount
     * cells.
     */
    private class MyAdapter extends DataListAdapter {
        private ArrayList<VodBean> items = new ArrayList<>();
        private int columnCount = 3;
        /**
         * Cell width is the screen width less a 50 dip margin, split among the columns. For
         * example, if toDip(50) gives 150 on a 1080 wide screen, three columns give (1080 − 150) /
         * 3 = 310 and two columns give 465.
         */
        private int imgWidth = (Variable.WIDTH - Util.toDip(50.0f)) / 3;
        private int imgHeight;

        public MyAdapter() {
            if (listItemStyle == STYLE_TWO) {
                imgWidth = (Variable.WIDTH - Util.toDip(50.0f)) / 2;
            }
            // Height follows the width using the style's ratio: 310 × 0.67 gives 207, and 465 ×
            // 0.6 gives 279.
            imgHeight = (int) (imgWidth * getImgScale());
            columnCount = listItemStyle == STYLE_TWO ? 2 : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void appendData(ArrayList items) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * Does not redraw by itself; in onLoadMore each call is followed by appendData, which
         * calls notifyDataSetChanged.
         */
        @Override
        public void clearData() {
            items.clear();
        }

        @Override
        public int getCount() {
            // Rows, not items: each row holds columnCount items, rounded up. Example: 7 items with
            // 3 columns give (7+2)/3 = 3 rows, and an empty list gives no row.
            return (items.size() + columnCount - 1) / columnCount;
        }

        /**
         * Inflates and binds the row views only for a new row, and sets time visibility only then,
         * because showTime does not change after getContentView. Image sizes, cell contents and
         * click listeners are set again on every bind, since a recycled row may have held another
         * position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(getLayoutRes(), null);

                holder.mLayout01 = convertView.findViewById(R.id.vodstyl1_list_item_layout01);
                holder.mLayout02 = convertView.findViewById(R.id.vodstyl1_list_item_layout02);
                holder.mLayout03 = convertView.findViewById(R.id.vodstyl1_list_item_layout03);

                holder.mImage01 = convertView.findViewById(R.id.vodstyl1_list_item_img01);
                holder.mImage02 = convertView.findViewById(R.id.vodstyl1_list_item_img02);
                holder.mImage03 = convertView.findViewById(R.id.vodstyl1_list_item_img03);

                holder.mName01 = convertView.findViewById(R.id.vodstyl1_list_item_name01);
                holder.mName02 = convertView.findViewById(R.id.vodstyl1_list_item_name02);
                holder.mName03 = convertView.findViewById(R.id.vodstyl1_list_item_name03);

                //显示更新时间
                holder.mTime01 = convertView.findViewById(R.id.vodstyl1_list_item_time01);
                holder.mTime02 = convertView.findViewById(R.id.vodstyl1_list_item_time02);
                holder.mTime03 = convertView.findViewById(R.id.vodstyl1_list_item_time03);

                Util.setVisibility(holder.mTime01, showTime ? View.VISIBLE : View.INVISIBLE);
                Util.setVisibility(holder.mTime02, showTime ? View.VISIBLE : View.INVISIBLE);
                Util.setVisibility(holder.mTime03, showTime ? View.VISIBLE : View.INVISIBLE);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // One LayoutParams object is shared by the three images of the row, so all of them get
            // the same fixed size.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(imgWidth, imgHeight);
            if (null != holder.mImage01)
                holder.mImage01.setLayoutParams(lp);
            if (null != holder.mImage02)
                holder.mImage02.setLayoutParams(lp);
            if (null != holder.mImage03)
                holder.mImage03.setLayoutParams(lp);

            if (listItemStyle == STYLE_TWO) {
                showStyleTwo(position, holder);
            } else {
                showStyleThree(position, holder);
            }

            return convertView;
        }

        /**
         * 显示样式三
         */
        private void showStyleThree(final int position, ViewHolder holder) {
            final int index01 = position * 3;
            final int index02 = position * 3 + 1;
            final int index03 = position * 3 + 2;

            try {
                if (position == items.size() / 3) {
                    if (items.size() % 3 == 0) {
                        VodBean bean01 = items.get(index01);
                        VodBean bean02 = items.get(index02);
                        VodBean bean03 = items.get(index03);

                        setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                        setItemData(bean02, holder.mImage02, holder.mName02, holder.mTime02);
                        setItemData(bean03, holder.mImage03, holder.mName03, holder.mTime03);
                    } else if (items.size() % 3 == 2) {
                        VodBean bean01 = items.get(index01);
                        VodBean bean02 = items.get(index02);

                        setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                        setItemData(bean02, holder.mImage02, holder.mName02, holder.mTime02);

                        // Views are recycled, and a former one-item last row hid layout 02, so
                        // this row shows it again and hides only layout 03.
                        holder.mLayout02.setVisibility(View.VISIBLE);
                        holder.mLayout03.setVisibility(View.INVISIBLE);
                    } else {
                        VodBean bean01 = items.get(index01);

                        setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);

                        holder.mLayout03.setVisibility(View.INVISIBLE);
                        holder.mLayout02.setVisibility(View.INVISIBLE);
                    }
                } else {
                    VodBean bean01 = items.get(index01);
                    VodBean bean02 = items.get(index02);
                    VodBean bean03 = items.get(index03);

                    // Full rows make both cells visible again, because the recycled view may have
                    // been a last row that hid them.
                    holder.mLayout02.setVisibility(View.VISIBLE);
                    holder.mLayout03.setVisibility(View.VISIBLE);
                    setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                    setItemData(bean02, holder.mImage02, holder.mName02, holder.mTime02);
                    setItemData(bean03, holder.mImage03, holder.mName03, holder.mTime03);
                }
            } catch (Exception e) {
            }

            if (null != holder.mLayout01) {
                // The listener keeps the index of this bind. Cells hidden as INVISIBLE get no
                // touch events, so no click asks for an index past the end.
                holder.mLayout01.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        VodBean bean = items.get(index01);
                        goVodDetail(bean);
                    }
                });
            }
            if (null != holder.mLayout02) {
                holder.mLayout02.setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        VodBean bean = items.get(index02);
                        goVodDetail(bean);
                    }
                });
            }
            if (null != holder.mLayout03) {
                holder.mLayout03.setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        VodBean bean = items.get(index03);
                        goVodDetail(bean);
                    }
                });
            }
        }

        /**
         * 显示样式二
         */
        private void showStyleTwo(final int position, ViewHolder holder) {
            final int index01 = position * 2;
            final int index02 = position * 2 + 1;

            try {
                if (position == items.size() / 2) {
                    if (items.size() % 2 == 0) {
                        VodBean bean01 = items.get(index01);
                        VodBean bean02 = items.get(index02);

                        setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                        setItemData(bean02, holder.mImage02, holder.mName02, holder.mTime02);
                    } else {
                        VodBean bean01 = items.get(index01);

                        setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                        holder.mLayout02.setVisibility(View.INVISIBLE);
                    }
                } else {
                    VodBean bean01 = items.get(index01);
                    VodBean bean02 = items.get(index02);

                    // Shown again here because a recycled view may come from an odd last row that
                    // hid it.
                    holder.mLayout02.setVisibility(View.VISIBLE);
                    setItemData(bean01, holder.mImage01, holder.mName01, holder.mTime01);
                    setItemData(bean02, holder.mImage02, holder.mName02, holder.mTime02);
                }
            } catch (Exception e) {
            }

            if (null != holder.mLayout01) {
                holder.mLayout01.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        VodBean bean = items.get(index01);
                        goVodDetail(bean);
                    }
                });
            }
            if (null != holder.mLayout02) {
                holder.mLayout02.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        VodBean bean = items.get(index02);
                        goVodDetail(bean);
                    }
                });
            }
        }

        /**
         * Fills one cell. The name is always written, and the image loads at the adapter's cell
         * size when the image view exists. The date here uses year-month-day, while the slider
         * titles use month and day.
         */
        private void setItemData(VodBean bean, ImageView ivPic, TextView tvName, TextView tvTime) {
            Util.setText(tvName, bean.getName());
            try {
                //显示更新时间
                // The update time is in seconds since the epoch, so it is multiplied by 1000 for
                // Date. A missing or non-numeric value throws, and the time text then keeps its
                // previous content.
                String timeStr = getString(R.string.vod_update_to) + new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(bean.getContent_update_time()) * 1000L));
                Util.setText(tvTime, timeStr);

            } catch (Exception e) {
            }
            if (null != ivPic)
                ImageLoaderUtil.loadingImg(mContext, bean.getIndexpic(), ivPic, imgWidth, imgHeight);
        }

        /**
         * The two-column layout is used only for STYLE_TWO; every other style gets the
         * three-column row.
         */
        private int getLayoutRes() {
            int layoutId = R.layout.vod_style1_list_item_three;
            if (listItemStyle == STYLE_TWO) {
                layoutId = R.layout.vod_style1_list_item_two;
            }
            return layoutId;
        }

        /**
         * The ratio of height to width for the cell images is 0.6 in the two-column style and 0.67
         * otherwise.
         */
        private float getImgScale() {
            float scale = .67f;
            if (listItemStyle == STYLE_TWO) {
                scale = .6f;
            }
            return scale;
        }
    }
}
