/*
 * Adapter for a row of floating column tabs whose width is set by the style: style "2" wraps the
 * title, and any other style makes each tab a quarter of the screen after side padding. Tapping a
 * tab stores its position as selected, schedules a redraw 100ms later, and posts a "special_refsh"
 * event with the tab's item through EventUtil under sign. When rows are drawn again, the selected
 * tab takes the configured colorScheme colour and the others take grey.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.SizeUtils;

/**
 * Holds the floating column tabs. selectedPosition is the highlighted position, and -1 means none.
 */
public class SpecialStyle1DetailColumnAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private int selectedPosition = -1;
    private String sign;
    private int width;
    private boolean selfAdaption;

    public SpecialStyle1DetailColumnAdapter(Context mContext, String sign, String shotCutItemStyle) {
        super(mContext);
        this.sign = sign;
        selfAdaption = TextUtils.equals("2", shotCutItemStyle);
        if (selfAdaption) {
            width = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // With WIDTH 1080 and a density of 3, the padding is 60 plus 45 pixels, so each tab is
            // (1080 - 105) / 4 = 243 pixels after integer division.
            width = (Variable.WIDTH - SizeUtils.dp2px(20) - SizeUtils.dp2px(15)) / 4;
        }
    }

    /**
     * Can be called from outside to move the highlight, and it is also used by the tab's own click
     * handler.
     */
    public void setClick(int position) {
        this.selectedPosition = position;
        // The redraw is posted 100ms later rather than run at once. Any rebind in that gap still
        // sees the new selectedPosition, because it is stored first.
        Util.getHandler(mContext).postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        }, 100);
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_detail_column_float_item, null);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        TextView titleView = (TextView) holder.retrieveView(R.id.special_column_float_item_title);
        // The cast requires the title's parent in special_detail_column_float_item to be a
        // RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        params.width = width;
        // Margins are only set in wrap mode; because selfAdaption is fixed for the life of the
        // adapter, every recycled holder gets the same treatment.
        if (selfAdaption) {
            //wrap_content时，少一个控制间距
            params.topMargin = SizeUtils.dp2px(10);
            params.bottomMargin = SizeUtils.dp2px(10);
        }
        titleView.setLayoutParams(params);
        titleView.setText(( (SpecialFloatColumnBean) items.get(position) ).getKey());

        if (selectedPosition == position) {
            // "#E8442B" is passed as the default for when the colour scheme is not configured.
            titleView.setTextColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/colorScheme", "#E8442B"));
        } else {
            titleView.setTextColor(Color.parseColor("#535353"));
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is captured when the row is bound, so both the highlight and the posted
                // item refer to that bind-time position.
                setClick(position);
                EventUtil.getInstance().post(sign, "special_refsh", items.get(position));
            }
        });
    }
}
