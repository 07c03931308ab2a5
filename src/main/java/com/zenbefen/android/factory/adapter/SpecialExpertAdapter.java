/*
 * Shows expert cards for a special page in a smart-refresh recycler list, each with a sized image,
 * a title and a brief. setMaxItemCount can cap the number of cards. A card tap is handed to
 * itemGoto of the SpecialStyle1Util given at construction.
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

public class SpecialExpertAdapter extends BaseSimpleSmartRecyclerAdapter<SpecialContent, RVBaseViewHolder> {

    private Context mContext;
    private SpecialStyle1Util specialStyle1Util;
    private String sign;
    private int picWidth;
    private int picHeight;
    /**
     * -1 means no cap; any other value limits the count returned by getAdapterItemCount.
     */
    private int maxItemCount = -1;

    public SpecialExpertAdapter(Context context, String signStr, SpecialStyle1Util specialStyle1Util) {
        super(context);
        mContext = context;
        this.sign = signStr;
        // Two cards share the screen width after a 44dp margin, and the image keeps a 166:100
        // ratio; with WIDTH 1080 and dip2px(44) returning 132, picWidth = (1080-132)/2 = 474 and
        // picHeight = 474*100/166 = 285 after integer division.
        picWidth = (Variable.WIDTH - Util.dip2px(44)) / 2;
        picHeight = picWidth * 100 / 166;
        this.specialStyle1Util = specialStyle1Util;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }

    /**
     * Null items give 0; with a cap of 4 this returns 4 for 10 items and 2 for 2 items, and a cap
     * of 0 hides every card.
     */
    @Override
    public int getAdapterItemCount() {
        if (items == null) {
            return 0;
        } else {
            if (maxItemCount == -1) {
                return items.size();
            } else {
                return Math.min(maxItemCount, items.size());
            }
        }
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }


    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int type, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_expert_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, final int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);

        final SpecialContent specialContent = items.get(position);

        RoundedImageView riv_expert_index = (RoundedImageView) holder.retrieveView(R.id.riv_expert_index);
        // Sizes are set on every bind because holders are recycled; only the image height and the
        // whole card's width are forced, and the image width follows the layout.
        ViewGroup.LayoutParams layoutParams = riv_expert_index.getLayoutParams();
        layoutParams.height = picHeight;

        TextView tv_expert_title = (TextView) holder.retrieveView(R.id.tv_expert_title);
        TextView tv_expert_brief = (TextView) holder.retrieveView(R.id.tv_expert_brief);

        Util.setTextView(tv_expert_title, specialContent.getTitle());
        Util.setTextView(tv_expert_brief, specialContent.getBrief());
        ImageLoaderUtil.loadingImg(mContext, specialContent.getImgUrl(), riv_expert_index);

        holder.itemView.getLayoutParams().width = picWidth;

        holder.itemView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With a null specialStyle1Util the tap does nothing.
                if (specialStyle1Util != null){
                    specialStyle1Util.itemGoto(specialContent);
                }
            }
        });
    }


}
