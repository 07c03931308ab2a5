/*
 * Lists the user's own road reports (RoadTypeTwoBean), each with a status icon, a time and the
 * content. A selection mode is switched on by isEditting(true): each row then shows a checkmark
 * whose state is kept in checkedMap by list position, and the owner can read it through
 * getCheckedMap. In that mode a tap flips the row's state and sends FLASH_ORDER to the handler
 * given to the constructor; outside it, a tap opens the report's detail page by id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.ModNewRoadStyle1MineFragment;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

public class RoadMineAdapter extends DataListAdapter {

    /**
     * Keyed by adapter position, not by item id, so a stored state belongs to whatever item sits
     * at that position.
     */
    private SparseArray<Boolean> checkedMap;
    private Context mContext;
    private Handler flashHandler;
    private String sign;

    public RoadMineAdapter(Context mContext, Map<String, String> module_data,Handler handler) {
        this.mContext = mContext;
        checkedMap = new SparseArray<Boolean>();
        // The module's "uniqueid" entry becomes sign, which is used to build the detail-page
        // destination.
        sign = module_data.get("uniqueid");
        this.flashHandler = handler;
    }

    private boolean isEditting;

    /**
     * The refresh makes every visible row run checkIsEdited again, so the checkmarks show or hide
     * at once.
     */
    public void isEditting(boolean editing) {
        this.isEditting = editing;
        notifyDataSetChanged();
    }

    public SparseArray<Boolean> getCheckedMap() {
        return checkedMap;
    }

    class ViewHolder {
        public LinearLayout item_layout;
        public ImageView publish_img;
        public TextView publish_time;
        public TextView publish_content;
        public ImageView del_checkmark;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.road_mine_item_layout, null);

            holder.del_checkmark = view.findViewById(R.id.road_mine_del_checkmark);
            holder.publish_img = view.findViewById(R.id.road_mine_publish_img);
            holder.publish_time = view.findViewById(R.id.road_mine_publish_time);
            holder.publish_content = view.findViewById(R.id.road_mine_publish_content);
            holder.item_layout = view.findViewById(R.id.item_layout);
            //修改条目边距
            ((LinearLayout.LayoutParams) (holder.item_layout.getLayoutParams())).setMargins(Util.parseSize320(0), Util.parseSize320(5), Util.parseSize320(0), 0);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final RoadTypeTwoBean bean = (RoadTypeTwoBean) items.get(position);
        //icon
        ThemeUtil.setImageResource(mContext, holder.publish_img, getIcon(bean.getSort_name()));
        //时间
        try {
            // create_time is in seconds and is scaled to milliseconds. A non-numeric value is
            // caught and logged, and the row keeps whatever time text it already had.
            holder.publish_time.setText(DataConvertUtil.getRefrshRoadTime(Long.parseLong(bean.getCreate_time()) * 1000));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //内容
        holder.publish_content.setText(bean.getContent());

        checkIsEdited(holder, position);

        // position is final, so this listener flips the state of the row it was bound for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isEditting) {
                    setChecked(position);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", bean.getId());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1Detaill", null), "", "", bundle);
                }
            }
        });
        return view;
    }

    /**
     * Matches the sort name against six fixed status names; a null or unknown name gets the same
     * drawable as the first name.
     */
    private int getIcon(String status) {
        int icon;
        if ("畅行".equals(status)) {
            icon = R.drawable.road_free_moving_pressed_2x;
        } else if ("事故".equals(status)) {
            icon = R.drawable.road_accident_pressed_2x;
        } else if ("拥堵".equals(status)) {
            icon = R.drawable.road_jam_pressed_2x;
        } else if ("施工".equals(status)) {
            icon = R.drawable.road_construction_pressed_2x;
        } else if ("管制".equals(status)) {
            icon = R.drawable.road_control_pressed_2x;
        } else if ("故障".equals(status)) {
            icon = R.drawable.road_breakdown_pressed_2x;
        } else {
            icon = R.drawable.road_free_moving_pressed_2x;
        }
        return icon;
    }


    /**
     * Shows or hides the row's checkmark and keeps checkedMap in step with edit mode.
     */
    private void checkIsEdited(ViewHolder holder, int position) {
        if (isEditting) {
            holder.del_checkmark.setVisibility(View.VISIBLE);
            // This size test assumes the keys fill 0..size-1 in order. A new position is stored as
            // false and shown unchecked.
            if (position >= checkedMap.size()) {
                checkedMap.put(position, false);
                ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_uncheck);
            } else {
                if (checkedMap.get(position))
                    ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_checked);
                else
                    ThemeUtil.setImageResource(mContext, holder.del_checkmark, R.drawable.road_mine_del_uncheck);

            }
        } else {
            // Outside edit mode every bound position is reset to false, so rows lose their
            // selection as they are bound after editing ends.
            checkedMap.put(position, false);
            holder.del_checkmark.setVisibility(View.GONE);
        }
    }

    /**
     * 设置checkedMap中保存的checkbox的选中状态
     *
     * @param position
     */
    protected void setChecked(int position) {
        // The position must already be in checkedMap, which holds once the row has been bound in
        // edit mode through checkIsEdited.
        if (!checkedMap.get(position)) {
            checkedMap.put(position, true);
        } else {
            checkedMap.put(position, false);
        }
        // FLASH_ORDER tells the owner's handler that the selection changed, for example to refresh a
        // count.
        Message message = new Message();
        message.what = ModNewRoadStyle1MineFragment.FLASH_ORDER;
        flashHandler.sendMessage(message);
        // Rebinds the rows so the flipped checkmark is drawn.
        notifyDataSetChanged();
    }
}
