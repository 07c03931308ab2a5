/*
 * Shows teacher cards in a list, each with an image whose height follows a 166:100 ratio to half
 * the screen width minus 44dp, plus a title and a brief. Tapping a card passes its SpecialContent
 * to SpecialStyle1Util.itemGoto, which decides where to go.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 名师团
 */
public class SpecialTeacherAdapter extends BaseSimpleSmartRecyclerAdapter<SpecialContent, RVBaseViewHolder> {

    /**
     * Holds the same context that is passed to super and is used to inflate rows and load images.
     */
    private Context mContext;
    private String sign;
    private int picWidth, picHeight;
    private SpecialStyle1Util specialStyle1Util;

    public SpecialTeacherAdapter(Context mContext, String sign, SpecialStyle1Util specialStyle1Util) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;

        // With WIDTH 1080 and a density of 3, dip2px(44) is 132, so picWidth is (1080 - 132) / 2 =
        // 474 and picHeight is 474 * 100 / 166 = 285 after integer division.
        picWidth = (Variable.WIDTH - Util.dip2px(44)) / 2;
        picHeight = picWidth * 100 / 166;

        this.specialStyle1Util = specialStyle1Util;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_teacher_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        final SpecialContent specialContent = items.get(position);
        RoundedImageView picView = (RoundedImageView) holder.retrieveView(R.id.riv_curriculum_index);
        // Only the height is set here; picWidth is used just to work out the height, and the
        // image's width comes from the layout.
        picView.getLayoutParams().height = picHeight;
        TextView titleView = (TextView) holder.retrieveView(R.id.tv_curriculum_title);
        TextView briefView = (TextView) holder.retrieveView(R.id.tv_curriculum_brief);
        Util.setTextView(titleView, specialContent.getTitle());
        Util.setTextView(briefView, specialContent.getBrief());
        ImageLoaderUtil.loadingImg(mContext, specialContent.getImgUrl(), picView);
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // With a null SpecialStyle1Util, taps on a card do nothing.
                if (specialStyle1Util != null) {
                    specialStyle1Util.itemGoto(specialContent);
                }
            }
        });
    }
}
