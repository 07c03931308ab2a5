/*
 * Builds an app-grid page: a pull-to-refresh list whose header holds an image slider of top items
 * and whose rows are groups of modules laid out as fixed-column grids. Slider data is first drawn
 * from the local database cache, keyed by the request URL. It is then fetched from the network,
 * saved under the same key and redrawn; a pull refresh repeats the fetch when dataIsInView is set.
 * The lifecycle callbacks start, stop and destroy the slider's paging, while the outer adapter
 * turns each module group from the inherited items list into a nested grid adapter, padding the
 * last row with blank cells.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.bean.MXUDataBean;
import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.constants.ModuleData;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modappsstyle5.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.AppsModuleJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.MXUAppUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.factory.views.comp.CompUtil;
import com.zenbefen.android.factory.views.comp.slider.LoadImageCallback;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewBase;
import com.zenbefen.android.factory.views.comp.slider.SliderImageViewItem;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModAppsStyle5Fragment extends AppsBaseFragment {

    private View mHeaderView;
    private LayoutInflater mInflater;
    private SliderImageViewBase slideImageView;
    private LinearLayout mux_life_pager_layout;
    /**
     * Slider height as a fraction of its width. The initializer is replaced in getContentView by
     * "attrs/CompSlider/slider_aspect_ratio", which defaults to "0.563".
     */
    private float cardScale = 0.506f;
    private MXUAppAdapter adapter;
    /**
     * Parsed slider entries, null until the cache or the network supplies a non-empty result; each
     * load replaces the whole list.
     */
    private List<MXUDataBean> header_items = null;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        super.getContentView(inflater);
        this.mInflater = inflater;
        // Float.valueOf throws NumberFormatException if the configured ratio is not numeric, so
        // the value must be a plain decimal.
        cardScale = Float.valueOf(ConfigureUtils.getMultiValue(module_data, "attrs/CompSlider/slider_aspect_ratio", "0.563"));
        // Called before initViews, whose row adapter reads appLines once in its constructor to fix
        // the cell width.
        setAppLinesDefault("3");
        initViews();
        return mContentView;
    }

    private void initViews() {
        listViewLayout = new ListViewLayout(mContext, null, 0, Util.toDip(menuHight));
        // Registers this fragment as the list's load callback; see onLoadMore for how a pull is
        // handled.
        listViewLayout.setListLoadCall(this);
        // The adapter keeps the same list object as items, so clearing or appending through it
        // also changes items.
        adapter = new MXUAppAdapter(items);
        listViewLayout.setAdapter(adapter);
        listViewLayout.setEmptyText(Util.getString(R.string.no_data));
        listViewLayout.getListView().setPullLoadEnable(false);
        listViewLayout.getListView().setPullRefreshEnable(true);
        initHeader();
        // Inserted at index 0, ahead of any child mContentView already holds.
        mContentView.addView(listViewLayout, 0);
        // Spacing values are configured at double scale and halved here, e.g. "32" becomes 16, and
        // are later converted with Util.dip2px. They are set here, before any grid cell is
        // inflated, because cells read them only on inflation.
        titleMarginBottom = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/titleMarginBottom", "32")) / 2;
        itemVerticalSpace = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/itemVerticalSpace", "16")) / 2;
        imageMarginTop = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/imageMarginTop", "32")) / 2;
        // Cache first, then network, so saved slides can appear before the request returns.
        getSlideDataFromDB();
    }

    private void initHeader() {
        mHeaderView = mInflater.inflate(R.layout.mxu_style5_slide_header, null);
        mux_life_pager_layout = mHeaderView.findViewById(R.id.mux_style5_life_pager_layout);
        listViewLayout.setHeaderView(mHeaderView);
    }

    private void getSlideDataFromDB() {
        DBDetailBean bean;
        // Uses the same URL as getSlideData as the cache key, so this finds what the last
        // successful fetch saved.
        String url = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        bean = Util.find(fdb, DBDetailBean.class, url);
        if (bean != null && !TextUtils.isEmpty(bean.getData())) {
            header_items = AppsModuleJsonUtil.getIndexList(bean.getData());
            setSlideData();
        }
        // The network fetch runs whether or not the cache held data.
        getSlideData();
    }

    private void setSlideData() {
        // Empty or missing data leaves the header as it was, including any earlier slides.
        if (header_items != null && header_items.size() > 0) {
            // The same slider instance is reused across reloads, so it is detached here before
            // being added again below; adding a view that still has a parent would fail.
            mux_life_pager_layout.removeAllViews();
            int header_size = header_items.size();
            List<String> title_list = new ArrayList<>();
            for (int i = 0; i < header_size; i++) {
                title_list.add(header_items.get(i).getTitle());
            }
            // Created once and reused; later loads only reset its attributes, titles and images.
            if (slideImageView == null) {
                slideImageView = CompUtil.getSliderImage(mContext, module_data);
            }
            if (slideImageView != null) {
                // Width is Variable.WIDTH (the DESITY term is multiplied by zero) and height is
                // width times cardScale, e.g. 1080 × 0.563 = 608.04, truncated to 608.
                slideImageView.setAttr(mContext, module_data, (int) (Variable.WIDTH - Variable.DESITY * 0), (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale));
                slideImageView.setPageIndicator(0);
                slideImageView.setTitles(title_list);
                slideImageView.setHeadItems(header_items);
                // Each page's image is bound through the callback, which reads the header_items
                // field at the time it runs.
                slideImageView.setImages(header_size, new LoadImageCallback() {
                    @Override
                    public void loadImage(int pos, SliderImageViewItem item) {
                        initImageView(header_items, pos, item);
                    }
                });
                slideImageView.show(mContext);
                mux_life_pager_layout.addView(slideImageView);
            }
            // The layout is made visible even if CompUtil returned no slider.
            Util.setVisibility(mux_life_pager_layout, View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts slider paging when the fragment comes back; onPause stops it. The slider stays
        // null until the first non-empty slide data arrives.
        if (slideImageView != null) {
            slideImageView.setPageStart(mContext);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (slideImageView != null) {
            slideImageView.setPageStop();
        }
    }

    /**
     * Loads the slide's index picture at the slider's size and wires the image tap. The tap passes
     * Go2Util.goTo a link built from the slide's module_id with id and title parameters, plus its
     * outlink.
     */
    private void initImageView(List<MXUDataBean> childs_data, final int pos, final SliderImageViewItem sliderImageViewItem) {
        ImageView imageView = sliderImageViewItem.getImageView();
        ImageData indexPic = childs_data.get(pos).getIndexpic();
        MXUAppUtils.loadImage(mContext, indexPic, imageView, Variable.WIDTH, (int) ((Variable.WIDTH - Variable.DESITY * 0) * cardScale), ImageLoaderUtil.loading_400);
        imageView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Reads the entry from the list passed in when the image was bound, not from any
                // later header_items.
                MXUDataBean slide = childs_data.get(pos);
                if (slide != null) {
                    Map<String, String> paramsMap = new HashMap<String, String>();
                    paramsMap.put("id", slide.getId());
                    paramsMap.put("title", slide.getTitle());
                    Go2Util.goTo(mContext, Go2Util.join(slide.getModule_id(), "", paramsMap), slide.getOutlink(), "", null);
                }
            }
        });
    }

    private void getSlideData() {
        String url = ConfigureUtils.getUrl(api_data, "news_top_pic_find");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                // The refresh spinner is stopped after a 500 ms delay, and both the success and
                // the error path do this, so the spinner ends either way.
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewLayout.getListView().stopRefresh();
                        listViewLayout.setRefreshTime("" + System.currentTimeMillis());
                    }
                }, 500);
                // Skips results that carry no slides: empty, "[]", a quoted empty string, or
                // "null" in any letter case. Such responses neither overwrite the cache nor clear
                // the slides on screen.
                if (!TextUtils.isEmpty(result) && !result.equals("[]") && !result.equals("\"\"") && !result.equalsIgnoreCase("null") && !TextUtils.isEmpty(result)) {
                    // Saved under the request URL so getSlideDataFromDB finds it on the next
                    // start.
                    Util.save(fdb, DBDetailBean.class, result, url);
                    header_items = AppsModuleJsonUtil.getIndexList(result);
                    setSlideData();
                }

            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String errorMsg) {
                // On failure only the spinner stops; cached or earlier slides stay on screen.
                Util.getHandler(mContext).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listViewLayout.getListView().stopRefresh();
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onLoadMore(DataListView listView, boolean refresh) {
        // While dataIsInView is set, a pull refresh reloads only the slider; otherwise the base
        // class handles the load.
        if (dataIsInView) {
            getSlideData();
        } else {
            super.onLoadMore(listView, refresh);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slideImageView != null) {
            // Releases the slider together with the fragment.
            slideImageView.destoryView();
        }
    }

    /**
     * Caches a row's views in the row's tag so recycled rows skip the lookups.
     */
    class ViewHolder {
        NoScrollGridView mList;
        TextView mName;
        View mLine1, mLine2;
    }

    private class MXUAppAdapter extends DataListAdapter {
        /**
         * Same object as the fragment's items list.
         */
        private List<LifeModuleBean> list;
        private float width;
        private int imgWidth;
        private Map<String, MXUGridAdapter> adapter_Map = new HashMap<String, MXUGridAdapter>();

        public MXUAppAdapter(List<LifeModuleBean> list) {
            this.list = list;
            // Cell width is computed once from appLines at construction, e.g. 1080 / 3 = 360.
            width = Variable.WIDTH / appLines;
        }


        @Override
        public void appendData(ArrayList list) {
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public void clearData() {
            list.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.mxu_list_style5_list_item, null);
                holder.mList = convertView.findViewById(R.id.mux_style5_item_list);
                holder.mName = convertView.findViewById(R.id.mux_style5_item_name);
                holder.mLine1 = convertView.findViewById(R.id.mux_style5_item_list_line1);
                holder.mLine2 = convertView.findViewById(R.id.mux_style5_item_list_line2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Grid settings are reapplied on every bind because a recycled row may come from any
            // position; the padding is in raw pixels.
            holder.mList.setNumColumns(appLines);
            holder.mList.setHorizontalSpacing(0);
            holder.mList.setVerticalSpacing(0);
            holder.mList.setPadding(26, 16, 26, 2);

            // Icon edge is the column width scaled by moduleIconPercent minus 2, e.g. 1080 / 3 ×
            // 0.5 − 2 = 178.
            imgWidth = (int) (Variable.WIDTH / appLines * moduleIconPercent) - 2;
            // Group names show only when showModuleSort is "1"; the separator lines stay hidden in
            // both cases.
            if (!showModuleSort.equals("1")) {
                holder.mName.setVisibility(View.GONE);
                holder.mLine1.setVisibility(View.GONE);
                holder.mLine2.setVisibility(View.GONE);
            } else {
                holder.mName.setBackgroundColor(ModuleData.getListBgColor(module_data));
                holder.mName.setVisibility(View.VISIBLE);
                holder.mLine1.setVisibility(View.GONE);
                holder.mLine2.setVisibility(View.GONE);
            }
            holder.mList.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            final List<ModuleBean> subs = list.get(position).getModules();
            if (subs != null && subs.size() > 0) {
                holder.mList.setVisibility(View.VISIBLE);
                holder.mName.setText(list.get(position).getName());
                ArrayList<Map<String, String>> sub_list_data = new ArrayList<>();
                for (ModuleBean sub : subs) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("name", sub.getName());
                    // hasModuleCustomization selects the icon2 image instead of icon.
                    if (hasModuleCustomization) {
                        map.put("img", sub.getIcon2());
                    } else {
                        map.put("img", sub.getIcon());
                    }
                    sub_list_data.add(map);
                }
                //补齐item数量
                int lastRowCount = subs.size() % appLines;
                // Example: 7 modules in 3 columns leave 1 in the last row, so 2 empty maps are
                // added, giving 9 cells. The grid adapter draws empty maps as invisible
                // placeholders.
                if (lastRowCount != 0) {
                    for (int i = 0; i < appLines - lastRowCount; i++) {
                        sub_list_data.add(new HashMap<String, String>());
                    }
                }
                if (sub_list_data.size() > 0) {
                    if (adapter_Map != null && adapter_Map.size() > 0) {
                        if (adapter_Map.get(position + "") != null) {
                            adapter_Map.get(position).update(sub_list_data);
                        } else {
                            MXUGridAdapter adapter = new MXUGridAdapter(sub_list_data, width, imgWidth);
                            holder.mList.setAdapter(adapter);
                            adapter_Map.put(position + "", adapter);
                        }

                    } else {
                        MXUGridAdapter adapter = new MXUGridAdapter(sub_list_data, width, imgWidth);
                        holder.mList.setAdapter(adapter);
                    }

                }

                holder.mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        // The bound check ignores taps on padding cells, whose positions are at or
                        // past subs.size().
                        if (pos < subs.size()) {
                            ModuleBean module = subs.get(pos);
                            Go2Util.goTo(mContext, Go2Util.join(module.getModule_id(), "", null), module.getOutlink(), "", null);
                        }
                    }
                });
            } else {
                // A group with no modules hides both its name and its grid but still occupies a
                // row.
                holder.mName.setVisibility(View.GONE);
                holder.mList.setVisibility(View.GONE);
            }
            return convertView;
        }

    }


    /**
     * Draws one group's cells with a fixed width, a square icon and the configured spacing,
     * drawing blank maps as invisible placeholders.
     */
    public class MXUGridAdapter extends BaseAdapter {

        private ArrayList<Map<String, String>> data;

        private float width;
        private int imgWidth;

        public MXUGridAdapter(ArrayList<Map<String, String>> data, float width, int imgWidth) {
            this.data = data;
            this.width = width;
            this.imgWidth = imgWidth;
        }


        @Override
        public int getCount() {
            return data.size();
        }

        /**
         * Appends the given cells to the current ones rather than replacing them, then redraws.
         */
        public void update(ArrayList<Map<String, String>> data) {
            this.data.addAll(data);
            notifyDataSetChanged();
        }


        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridViewHolder holder = null;
            if (convertView == null) {
                holder = new GridViewHolder();
                convertView = mInflater.inflate(R.layout.mxu_style5_sub_list_item, null);
                // Size, margins and background are set only when a cell is inflated, and recycled
                // cells keep them. This works because width and imgWidth are fixed for each
                // adapter.
                convertView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
                holder.item_ll = convertView.findViewById(R.id.mux_style5_item_ll);
                RelativeLayout.LayoutParams item_ll_params = (RelativeLayout.LayoutParams) holder.item_ll.getLayoutParams();
                item_ll_params.width = (int) width;
                holder.item_ll.setLayoutParams(item_ll_params);
                holder.mux_style5_item_line1 = convertView.findViewById(R.id.mux_style5_item_line1);
                holder.item_img = convertView.findViewById(R.id.mux_style5_item_img);
                LinearLayout.LayoutParams item_img_params = (LinearLayout.LayoutParams) holder.item_img.getLayoutParams();
                item_img_params.width = imgWidth;
                item_img_params.height = imgWidth;
                item_img_params.setMargins(0, Util.dip2px(imageMarginTop), 0, 0);
                holder.item_img.setLayoutParams(item_img_params);
                holder.item_name = convertView.findViewById(R.id.mux_style5_item_names);
                LinearLayout.LayoutParams item_name_params = (LinearLayout.LayoutParams) holder.item_name.getLayoutParams();
                item_name_params.setMargins(0, Util.dip2px(itemVerticalSpace), 0, Util.dip2px(titleMarginBottom));
                holder.mux_style5_item_line2 = convertView.findViewById(R.id.mux_style5_item_line2);
                convertView.setTag(holder);
            } else {
                holder = (GridViewHolder) convertView.getTag();
            }
            Map<String, String> data_map = data.get(position);
            // A null map, or one with neither img nor name, is a padding cell; INVISIBLE keeps its
            // space so the row stays aligned.
            if (data_map == null || (data_map.get("img") == null && data_map.get("name") == null)) {
                holder.item_img.setVisibility(View.INVISIBLE);
                holder.item_name.setVisibility(View.INVISIBLE);
                holder.mux_style5_item_line1.setVisibility(View.INVISIBLE);
                holder.mux_style5_item_line2.setVisibility(View.INVISIBLE);
            } else {
                holder.item_img.setVisibility(View.VISIBLE);
                holder.item_name.setVisibility(View.VISIBLE);
                holder.mux_style5_item_line1.setVisibility(View.VISIBLE);
                // The right-hand separator is hidden in the last column, e.g. at positions 2, 5
                // and 8 with 3 columns.
                if (position % appLines == appLines - 1) {
                    holder.mux_style5_item_line2.setVisibility(View.INVISIBLE);
                } else {
                    holder.mux_style5_item_line2.setVisibility(View.VISIBLE);
                }

                // An empty image URL falls back to the default logo; otherwise the image is loaded
                // as an imgWidth square.
                if (TextUtils.isEmpty(data_map.get("img"))) {
                    ThemeUtil.setImageResource(holder.item_img, R.drawable.default_logo_50);
                } else {
                    ImageLoaderUtil.loadingImg(mContext, data_map.get("img"), holder.item_img, ImageLoaderUtil.loading_50, null, true, true, imgWidth, imgWidth);
                }
                holder.item_name.setTextColor(mContext.getResources().getColor(R.color.title_color));
                holder.item_name.setText(data_map.get("name"));
            }
            return convertView;
        }

    }

    /**
     * Holds a grid cell's views, stored in the cell's tag.
     */
    class GridViewHolder {
        ImageView item_img;
        LinearLayout item_ll;
        TextView item_name;
        View mux_style5_item_line1;
        View mux_style5_item_line2;
    }


}
