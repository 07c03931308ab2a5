/*
 * Recycler adapter for a single-choice list of entries; each row shows a name, an optional brief,
 * a picture and a radio button. Only one row can be checked at a time. checkedPosition keeps the
 * picked index across rebinding, and lastRbt keeps the button now showing that row so a new pick
 * can clear it. Tapping a row checks its radio, and that change reports the position to the item
 * click listener.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ApplyEnterBean;
import com.zenbefen.android.factory.interfaces.OnItemClickListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.SizeUtils;

/**
 * Describe:报名参会adapter适配器
 */
public class ModUserCenterApplyAdmissAdapter extends BaseSimpleRecycleAdapter<ModUserCenterApplyAdmissAdapter.ModUserCenterApplyAdmissViewHolder> {

    /**
     * 监听事件
     */
    private OnItemClickListener itemClickListener;

    /**
     * 上一次选中的rbt
     */
    private RadioButton lastRbt;

    /**
     * 选中的位置
     */
    private int checkedPosition = -1;

    public ModUserCenterApplyAdmissAdapter(Context context) {
        super(context);
    }

    /**
     * Optional; while it is null, picks are still tracked but no one is told about them.
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ModUserCenterApplyAdmissViewHolder extends RVBaseViewHolder {
        private ImageView mApply_img;
        private TextView mApply_title, mApply_brief;
        private RadioButton mApply_rbt;

        public ModUserCenterApplyAdmissViewHolder(View itemView) {
            super(itemView);
            bindViews();
        }

        /**
         * Looks up the four child views once per holder; setData relies on all four being set.
         */
        private void bindViews() {
            mApply_img = (ImageView) retrieveView(R.id.apply_img);
            mApply_title = (TextView) retrieveView(R.id.apply_title);
            mApply_brief = (TextView) retrieveView(R.id.apply_brief);
            mApply_rbt = (RadioButton) retrieveView(R.id.apply_rbt);
        }

        public void setData(final ApplyEnterBean data, final int position) {

            mApply_title.setText(data.getName());
            if (!TextUtils.isEmpty(data.getBrief())) {
                Util.setVisibility(mApply_brief, View.VISIBLE);
                mApply_brief.setText(data.getBrief());
            } else {
                Util.setVisibility(mApply_brief, View.GONE);
            }
            // The picture is loaded at 60 dp square, for example 180 px on a 3x screen.
            ImageLoaderUtil.loadingImg(mContext, data.getIndexpic(), mApply_img, ImageLoaderUtil.loading_50, SizeUtils.dp2px(60), SizeUtils.dp2px(60));
            // A reused row shows whether its own entry is picked; the old listener is taken off
            // first, so that this reports nothing.
            mApply_rbt.setOnCheckedChangeListener(null);
            mApply_rbt.setChecked(position == checkedPosition);
            if (position == checkedPosition) {
                lastRbt = mApply_rbt;
            } else if (lastRbt == mApply_rbt) {
                // The picked row's button now shows another row, so it is no longer the one to clear.
                lastRbt = null;
            }

            itemView.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    // Checking a button that is already checked causes no change event, so tapping
                    // the picked row again reports nothing.
                    mApply_rbt.setChecked(true);
                }
            });

            mApply_rbt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecks are ignored here, including the one caused by clearing lastRbt.
                    if (isChecked) {
                        if (lastRbt != null) {
                            // Clearing the previous button fires that button's own listener with
                            // false, which does nothing.
                            lastRbt.setChecked(false);
                        }
                        // Keeps the button, and the position that a reused row is checked by.
                        lastRbt = mApply_rbt;
                        // position is the index captured when this row was bound.
                        checkedPosition = position;

                        if (itemClickListener != null) {
                            itemClickListener.setOnItemClickListener(position);
                        }
                    }
                }
            });

        }
    }

    @Override
    public ModUserCenterApplyAdmissViewHolder getViewHolder(View view) {
        return new ModUserCenterApplyAdmissViewHolder(view);
    }

    @Override
    public ModUserCenterApplyAdmissViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean useItem) {
        // Inflated against the parent without attaching it, so the row keeps its XML layout params
        // and the RecyclerView attaches it.
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.usercenter0_enterapply2_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ModUserCenterApplyAdmissViewHolder holder, int position, boolean useItem) {
        // Items must be ApplyEnterBean objects; any other type fails the cast.
        holder.setData((ApplyEnterBean) items.get(position), position);
    }

}
