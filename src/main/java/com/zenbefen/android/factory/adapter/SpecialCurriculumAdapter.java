/*
 * Binds SpecialBean sub-courses to cards, each with a cover image, a title, a brief and a content
 * count shown only when there is one. Every card's image height comes from a width of half the
 * screen after 44dp of spacing, at a 166:100 ratio. A tap does not navigate: it posts the course
 * id through EventUtil under sign with ACTION_CURRICULUM_CHANGE, for a listener on that channel to
 * act on.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.constants.SpecialStyle1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.library.EventUtil;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * 子课程
 */

public class SpecialCurriculumAdapter extends BaseSimpleSmartRecyclerAdapter<SpecialBean, RVBaseViewHolder> {

    private Context mContext;
    private int selectIndex = -1;
    private String sign;
    private int picWidth;
    private int picHeight;

    public SpecialCurriculumAdapter(Context mContext, String sign) {
        super(mContext);
        this.mContext = mContext;
        this.sign = sign;
        // With WIDTH 1080 and 44dp equal to 132 px, picWidth is 474 and picHeight is 285
        // (47400/166 in integer division).
        picWidth = (Variable.WIDTH - Util.dip2px(44)) / 2;
        picHeight = picWidth * 100 / 166;
    }

    /**
     * Stores the index and refreshes every row.
     */
    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflating with the parent and false applies the XML layout params without attaching the
        // view yet.
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_curriculum_item,parent,false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // The base class binds first, then this method fills in the card.
        super.onBindViewHolder(holder, position, isItem);
        final SpecialBean specialBean = items.get(position);
        RoundedImageView icon = (RoundedImageView)holder.retrieveView(R.id.riv_curriculum_index);
        // Only the height is set here, so the cover's ratio holds for the width worked out in the
        // constructor.
        icon.getLayoutParams().height = picHeight;
        TextView num = (TextView)holder.retrieveView(R.id.tv_curriculum_num);
        TextView title = (TextView)holder.retrieveView(R.id.tv_curriculum_title);
        TextView brief = (TextView)holder.retrieveView(R.id.tv_curriculum_brief);
        Util.setText(title,specialBean.getTitle());
        Util.setText(brief,specialBean.getBrief());
        // The count is hidden when it is empty or exactly "0"; any other string, such as "12", is
        // formatted into special_curriculum_total_num.
        if(TextUtils.isEmpty(specialBean.getContent_count()) || TextUtils.equals(specialBean.getContent_count(),"0")){
            Util.setVisibility(num, View.GONE);
        }else{
            Util.setVisibility(num, View.VISIBLE);
            Util.setText(num,String.format(Util.getString(R.string.special_curriculum_total_num),specialBean.getContent_count()));
        }
        ImageLoaderUtil.loadingImg(mContext, specialBean.getImgUrl(), icon);
        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The id goes out as an event keyed by sign, so only listeners on the same sign
                // receive it.
                EventUtil.getInstance().post(sign, SpecialStyle1Constants.ACTION_CURRICULUM_CHANGE,specialBean.getId());
            }
        });
    }

}
