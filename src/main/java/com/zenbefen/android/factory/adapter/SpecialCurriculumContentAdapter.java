/*
 * Shows a list of curriculum entries and tracks one selected row. Each row has a cover image, a
 * title and a play-state icon. appendData replaces the data and clearData empties it. Both
 * setSelectIndex and a row tap repaint every row, so only the row at selectIndex shows the playing
 * icon, white title and highlighted background. A tap also posts the tapped entry as a curriculum
 * play event under this adapter's sign.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.constants.SpecialStyle1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.ColorUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class SpecialCurriculumContentAdapter extends RecyclerView.Adapter<SpecialCurriculumContentAdapter.ViewHolder> {

    private Context mContext;
    private List<SpecialContent> items = new ArrayList<>();
    private String sign;
    /**
     * Position of the highlighted row; -1 matches no position, so no row is highlighted until a
     * selection is made.
     */
    private int selectIndex = -1;


    private int picWidth;
    private int picHeight;

    public SpecialCurriculumContentAdapter(Context context, String signStr) {
        mContext = context;
        this.sign = signStr;
        // The image width is 166/375 of Variable.WIDTH and the height keeps a 166:94 ratio; with
        // WIDTH 1080, picWidth = 1080*166/375 = 478 and picHeight = 478*94/166 = 270 after integer
        // division.
        picWidth = Variable.WIDTH * 166 / 375;
        picHeight = picWidth * 94 / 166;
    }


    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Replaces the current contents with data rather than adding to them; a null list is ignored
     * and the old rows stay in place.
     */
    public void appendData(List<SpecialContent> data) {
        if (data == null) return;
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Rebinds all rows, not only the old and new selection, so the previous row loses its
     * highlight and the new one gains it in the same pass.
     */
    public void setSelectIndex(int index) {
        selectIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_curriculum_content_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int index = position;
        final SpecialContent bean = items.get(index);
        Util.setText(holder.tv_curriculum_name,bean.getTitle());

        // Both branches set the icon, title color and background, so a recycled holder never keeps
        // the style of the row it showed before.
        if (selectIndex==index){
            holder.iv_curriculum_status.setImageDrawable(ThemeUtil.getDrawable(R.drawable.special_curriculum_content_playing_icon));
            holder.tv_curriculum_name.setTextColor(Color.WHITE);
            holder.root_layout.setBackground(ThemeUtil.getDrawable(R.drawable.special_curriculum_content_item_bg));
        }else {
            holder.iv_curriculum_status.setImageDrawable(ThemeUtil.getDrawable(R.drawable.special_curriculum_content_play_icon));
            holder.tv_curriculum_name.setTextColor(ColorUtil.getColor("#333333"));
            holder.root_layout.setBackground(null);
        }
        ImageLoaderUtil.loadingImg(mContext,bean.getImgUrl(),holder.riv_curriculum_index);
        holder.root_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // index is the position captured when this row was bound; setSelectIndex then
                // rebinds every row, so each listener is replaced with one holding its current
                // position.
                setSelectIndex(index);
                EventUtil.getInstance().post(sign, SpecialStyle1Constants.ACTION_CURRICULUM_VIDEO_PLAY, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ConstraintLayout root_layout;
        RoundedImageView riv_curriculum_index;
        ImageView iv_curriculum_status;
        TextView tv_curriculum_name;

        public ViewHolder(View itemView) {
            super(itemView);
            root_layout = itemView.findViewById(R.id.root_layout);
            riv_curriculum_index = itemView.findViewById(R.id.riv_curriculum_index);
            iv_curriculum_status = itemView.findViewById(R.id.iv_curriculum_status);
            tv_curriculum_name = itemView.findViewById(R.id.tv_curriculum_name);

            // Sizing is done once per holder because picWidth and picHeight are fixed when the
            // adapter is built; as an inner class the holder reads them from the enclosing
            // adapter.
            riv_curriculum_index.getLayoutParams().width = picWidth;
            riv_curriculum_index.getLayoutParams().height = picHeight;


        }

    }




}
