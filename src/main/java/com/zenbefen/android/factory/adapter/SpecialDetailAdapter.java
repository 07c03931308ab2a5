/*
 * Feeds a list view for a special detail page from SpecialContent items, choosing one of seven row
 * types from each item's cssid. A header row is inflated from a layout and shows the column name.
 * When the column holds more entries than are listed, the header also shows a more button that
 * opens a second-level list page and sends a click statistic. Every other row is a BaseItemView
 * from getViewByCssid, configured with the config maps and database, then filled through setData
 * along with the topic id and platform type. getItemViewType and getViewByCssid apply the same
 * cssid mapping, so a view recycled for a type is of the item view class that type stands for.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.ui.theme.util.MapUtils;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.mixlist.ItemView1;
import com.zenbefen.android.factory.views.mixlist.ItemView10;
import com.zenbefen.android.factory.views.mixlist.ItemView23;
import com.zenbefen.android.factory.views.mixlist.ItemView39;
import com.zenbefen.android.factory.views.mixlist.ItemView5;
import com.zenbefen.android.factory.views.mixlist.ItemView9;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SpecialDetailAdapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    /**
     * Config map loaded through ConfigureUtils for sign, kept apart from list_data, which holds
     * the moduleData passed in; both reach every item view through setModuleData.
     */
    private Map<String, String> module_data;
    private Map<String, String> list_data;
    private FinalDb fdb;
    private String topicId;
    private String platformType;
    private int limitColumnNum;

    /**
     * These are the values getItemViewType returns; they must stay within 0..6 because
     * getViewTypeCount reports 7 and the list keeps recycled views per type.
     */
    private static final int TYPE_SPECIAL_HEADER = 0;
    private static final int TYPE_SPECIAL_ITEM_1 = 1;
    private static final int TYPE_SPECIAL_ITEM_5 = 2;
    private static final int TYPE_SPECIAL_ITEM_9 = 3;
    private static final int TYPE_SPECIAL_ITEM_10 = 4;
    private static final int TYPE_SPECIAL_ITEM_23 = 5;
    private static final int TYPE_SPECIAL_ITEM_39 = 6;


    /**
     * Shared slot overwritten each time getView creates an item row; binding reads the row back
     * from convertView instead, so only the creation path uses this field.
     */
    private BaseItemView itemView;


    public SpecialDetailAdapter(Context context, int limitColumnNum, String signStr, Map<String, String> moduleData, FinalDb db, String platformType) {
        this.mContext = context;
        this.limitColumnNum = limitColumnNum;
        this.sign = signStr;
        this.list_data = moduleData;
        fdb = db;
        this.platformType = platformType;
        module_data = ConfigureUtils.getModuleData(signStr);

    }


    /**
     * Same as the other constructor but leaves platformType null, so the more button's bundle and
     * the item views receive a null platform type.
     */
    public SpecialDetailAdapter(Context context, int limitColumnNum, String signStr, Map<String, String> moduleData, FinalDb db) {
        this.mContext = context;
        this.limitColumnNum = limitColumnNum;
        this.sign = signStr;
        this.list_data = moduleData;
        fdb = db;
        module_data = ConfigureUtils.getModuleData(signStr);

    }


    /**
     * Read at bind time for item rows and at click time by the header's more button, so a change
     * reaches item rows only once they are bound again.
     */
    public void setTopicId(String id) {
        this.topicId = id;
    }

    @Override
    public int getViewTypeCount() {
        return 7;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry is cast to SpecialContent, so items must hold only that type; cssid matching
        // below is exact string equality.
        SpecialContent baseBean = (SpecialContent) items.get(position);
        String cssid = baseBean.getCssid();
        if (!TextUtils.isEmpty(cssid)) {
            if (TextUtils.equals("special_header", cssid)) {
                return TYPE_SPECIAL_HEADER;
            }
            if (TextUtils.equals("1", cssid)) {
                return TYPE_SPECIAL_ITEM_1;
            }
            if (TextUtils.equals("5", cssid)) {
                return TYPE_SPECIAL_ITEM_5;
            }
            if (TextUtils.equals("9", cssid)) {
                return TYPE_SPECIAL_ITEM_9;
            }
            if (TextUtils.equals("10", cssid)) {
                return TYPE_SPECIAL_ITEM_10;
            }
            if (TextUtils.equals("23", cssid)) {
                return TYPE_SPECIAL_ITEM_23;
            }
            if (TextUtils.equals("39", cssid)) {
                return TYPE_SPECIAL_ITEM_39;
            }
            // Unknown cssid values fall back to the style 5 layout for a "tuji" module_id and to
            // style 9 otherwise, matching getViewByCssid.
            return TextUtils.equals("tuji", baseBean.getModule_id()) ? TYPE_SPECIAL_ITEM_5 : TYPE_SPECIAL_ITEM_9;
        }

        // An empty or null cssid gets style 9, the same as the empty branch of getViewByCssid.
        return TYPE_SPECIAL_ITEM_9;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final SpecialContent bean = (SpecialContent) items.get(position);
        int type = getItemViewType(position);
        ViewHolder vh = null;
        ListViewHolder holder = null;
        // A view is built only when the list has nothing to recycle; a recycled convertView came
        // from an earlier call with the same type, so its tag is cast back to the holder kind that
        // type stores.
        if (convertView == null) {
            switch (type) {
                case TYPE_SPECIAL_ITEM_1:
                case TYPE_SPECIAL_ITEM_5:
                case TYPE_SPECIAL_ITEM_9:
                case TYPE_SPECIAL_ITEM_10:
                case TYPE_SPECIAL_ITEM_23:
                case TYPE_SPECIAL_ITEM_39:
                    // The item view is set up in this sequence: config maps, then initView with
                    // the holder and database, then the full item list, image size and resetView,
                    // before it is tagged and returned.
                    itemView = getViewByCssid(bean.getCssid(), bean.getModule_id());
                    holder = new ListViewHolder(itemView);
                    itemView.setModuleData(module_data, list_data);
                    itemView.initView(holder, itemView, fdb);
                    // The cast requires items to be an ArrayList at runtime; any other List type
                    // throws ClassCastException here.
                    itemView.setList((ArrayList) items);
                    itemView.setImageSize();
                    itemView.resetView(holder, itemView);
                    convertView = itemView;
                    convertView.setTag(holder);
                    break;
                case TYPE_SPECIAL_HEADER:
                    vh = new ViewHolder();
                    // Inflated with a null parent, so the inflater does not apply the layout
                    // params declared on the header's root in XML.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_special_header, null);
                    vh.header_layout = convertView.findViewById(R.id.special_column_layout);
                    vh.header_item_left = convertView.findViewById(R.id.special_column_item_left);
                    vh.header_item_title = convertView.findViewById(R.id.special_column_item_title);
                    vh.header_item_more = convertView.findViewById(R.id.special_column_item_more_2);

                    ThemeUtil.setSolideBg(vh.header_item_left, Variable.MAIN_COLOR, 5);
                    // The header background comes from getMultiColorByMain, which is given the
                    // list background and global background attributes and #ffffff as its last
                    // option.
                    vh.header_layout.setBackgroundColor(ConfigureUtils.getMultiColorByMain(module_data, ConfigureUtils.config_map,  "attrs/listBackground", "attrs/globalBackground", "#ffffff"));
                    convertView.setTag(vh);
                    break;
            }

        } else {
            if (type == TYPE_SPECIAL_ITEM_1 || type == TYPE_SPECIAL_ITEM_5 || type == TYPE_SPECIAL_ITEM_9 || type == TYPE_SPECIAL_ITEM_10 || type == TYPE_SPECIAL_ITEM_23 || type == TYPE_SPECIAL_ITEM_39) {
                holder = (ListViewHolder) convertView.getTag();
            } else if (type == TYPE_SPECIAL_HEADER) {
                vh = (ViewHolder) convertView.getTag();
            }
        }

        if (type == TYPE_SPECIAL_HEADER) {
            // An empty column name clears the title, so a recycled header does not keep the
            // previous column's name.
            if (Util.isEmpty(bean.getColumn_name())) {
                vh.header_item_title.setText("");
            } else {
                vh.header_item_title.setText(bean.getColumn_name());
            }
            vh.header_item_title.setTextColor(Color.parseColor("#878787"));
            // The more button shows only when limitColumnNum is 1 or 2, the parsed column_num
            // exceeds list_num and is at least 4. For example, column_num "6" with list_num 4
            // shows it, while column_num "3" with list_num 2 hides it because 3 is below 4. Every
            // other path sets it GONE, so a recycled header never keeps an old visibility.
            if (limitColumnNum == 1 || limitColumnNum == 2) {
                if (ConvertUtils.toInt(bean.getColumn_num()) > bean.getList_num() && ConvertUtils.toInt(bean.getColumn_num()) >= 4) {
                    Util.setVisibility(vh.header_item_more, View.VISIBLE);
                    // A new listener replaces the old one on each bind, so the closure holds this
                    // row's bean.
                    vh.header_item_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("id", bean.getColumnId());
                            bundle.putString("platformType", platformType);
                            bundle.putString("title", bean.getColumn_name());
                            bundle.putString("topic_id", topicId);
                            // Opens the SpecialDetailListType2 page under this sign with the
                            // column id, column name, platform type and topic id in the bundle,
                            // then records the click.
                            Go2Util.goTo(mContext, Go2Util.join(sign, "SpecialDetailListType2", null), null, null, bundle);
                            onMoreClickStatistic(bean);
                        }
                    });

                } else {
                    Util.setVisibility(vh.header_item_more, View.GONE);
                }
            }else {
                Util.setVisibility(vh.header_item_more, View.GONE);
            }

        } else {
            // Rows that are not headers are BaseItemView instances created above, so the cast
            // holds; holder is the ListViewHolder stored in the view's tag.
            BaseItemView itemView = (BaseItemView) convertView;
            if (itemView != null) {
                itemView.setData(holder, bean);
                itemView.setTopicId(topicId);
                itemView.setPlatformType(platformType);
            }
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout header_layout;
        View header_item_left;
        TextView header_item_title;
        TextView header_item_more;
    }

    /**
     * Maps cssid to an item view from the matching getInstance factory. Known values keep their
     * cssid. An unknown cssid becomes style 5 when module_id is tuji and style 9 otherwise, and an
     * empty cssid becomes style 9. Because every branch leaves cssid non-empty, setCssid is always
     * called with the normalized value before browse history saving is turned off and the item
     * type is set to item_special.
     */
    public BaseItemView getViewByCssid(String cssid, String module_id) {
        BaseItemView view = null;
        if (!TextUtils.isEmpty(cssid)) {
            if (TextUtils.equals("23", cssid)) {
                cssid = "23";
                view = ItemView23.getInstance(mContext);
            } else if (TextUtils.equals("1", cssid)) {
                cssid = "1";
                view = ItemView1.getInstance(mContext);
            } else if (TextUtils.equals("5", cssid)) {
                cssid = "5";
                view = ItemView5.getInstance(mContext);
            } else if (TextUtils.equals("9", cssid)) {
                cssid = "9";
                view = ItemView9.getInstance(mContext);
            } else if (TextUtils.equals("10", cssid)) {
                cssid = "10";
                view = ItemView10.getInstance(mContext);
            } else if (TextUtils.equals("39", cssid)) {
                cssid = "39";
                view = ItemView39.getInstance(mContext);
            } else if (TextUtils.equals("tuji", module_id)) {
                cssid = "5";
                view = ItemView5.getInstance(mContext);
            }else {
                cssid = "9";
                view = ItemView9.getInstance(mContext);
            }

        } else {
            cssid = "9";
            view = ItemView9.getInstance(mContext);
        }
        if (!TextUtils.isEmpty(cssid)) {
            view.setCssid(cssid);
        }
        view.isSaveBrowseHistory(false);
        view.setItemType("item_special");
        return view;
    }

    /**
     * Sets extra report parameters for the more click on the special detail page and builds click
     * data from the bean's share data under a fixed content code. When that map is not empty, it
     * drops the share URL and the content id, column and title fields, then sends the result
     * through the platform reporter.
     */
    private void onMoreClickStatistic(SpecialContent bean) {
        // 统计
        HGLNewsReport.setExtraDatas(NewsReportExtraUtil.getTRSExtraParams("专题详情页", "点击更多标识", "", ""));
        HashMap<String, Object> data = NewsReportDataUtil.getContentDataByCode(mContext, "300004", SpecialDataUtil.getCloudShareBean(bean, bean.getContent_url()), String.valueOf(StatsEventType.click));
        if (!MapUtils.isEmpty(data)) {
            data.remove("share_url");
            data.remove("data_content_id");
            data.remove("data_column_id");
            data.remove("data_column_name");
            data.remove("data_title");
        }
        HGLNewsReport.sendNewsReportByPlat(data, "TianMuYun");
    }

}
