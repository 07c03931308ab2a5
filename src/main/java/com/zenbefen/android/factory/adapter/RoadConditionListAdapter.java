/*
 * Shows each road-condition item as one line of text: the address (or the content when there is no
 * address), then " ——" and the sort name. The leading part is drawn in dark grey and the tail in
 * the item's own color. Tapping a row opens this module's detail page, passing the item id in a
 * Bundle.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;

import java.util.Map;

public class RoadConditionListAdapter extends DataListAdapter {
    private Context mContext;
    private String sign;
    /**
     * Supplies the card color and, under uniqueid, the sign used for navigation; it must not be
     * null.
     */
    private Map<String, String> module_data;

    public RoadConditionListAdapter(Context mContext, Map<String, String> module_data) {
        this.mContext = mContext;
        this.module_data = module_data;
        this.sign = module_data.get("uniqueid");
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.road_condition_list_item_layout, null);
            holder.item_breif = view.findViewById(R.id.road_condition_item_breif);
            holder.item_layout = view.findViewById(R.id.item_layout);
            // The card color is applied only when the row view is created.
            holder.item_layout.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final RoadTypeTwoBean bean = (RoadTypeTwoBean) items.get(position);
        // For address "Main Rd" and sort name "Jam" this is "Main Rd ——Jam"; leadEnd becomes 7, so
        // indices 7 to 13 take the item color.
        String content = (!Util.isEmpty(bean.getAddress()) ? bean
                .getAddress() : bean.getContent()) + " ——" + bean.getSort_name();
        SpannableString spanableInfo = new SpannableString(content);
        int leadStart = 0;
        int leadEnd = 0;
        if (!Util.isEmpty(bean.getAddress())) {
            // leadEnd marks where the leading text ends, so the tail " ——sort" can be colored
            // separately.
            leadEnd = bean.getAddress().length();
        } else {
            leadEnd = bean.getContent().length();
        }
        try {
            // An invalid or missing color string makes parseColor throw, and the catch leaves the
            // tail in the default text color.
            spanableInfo.setSpan(new ForegroundColorSpan(
                            Color.parseColor(bean.getColor())), leadEnd,
                    spanableInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        spanableInfo
                .setSpan(
                        new ForegroundColorSpan(Color.parseColor("#333333")),
                        leadStart, leadEnd,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight keeps tapped text from being tinted.
        holder.item_breif.setHighlightColor(Color.TRANSPARENT);
        holder.item_breif.setText(spanableInfo);
        // Reset on every bind so the click uses the bean at this position.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1Detaill", null), "", "", bundle);
            }
        });
        return view;
    }

    class ViewHolder {
        TextView item_breif;
        LinearLayout item_layout;
    }

}
