/*
 * Fills a grid of module entries, each cell showing a name and an icon and sized from the screen
 * width, the column count and a height ratio. Entries with module id pinglun can also show a
 * new-comment label or an unread count. setCommentNum and setUnreadCount feed those badges through
 * a SharedPreferences flag and a field. Neither method refreshes the grid, so new values appear on
 * the next getView.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ModuleBean;
import com.zenbefen.android.factory.modusercenterstyle3.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.ArrayList;
import java.util.Map;

public class ModUserCenterStyle3MineAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Public, and replaced as a whole by setList.
     */
    public ArrayList<ModuleBean> modulelList = new ArrayList<>();
    private int colunm = 3;
    /**
     * Ratio of cell height to cell width, kept as text. The two-argument constructor keeps the
     * configuration's default.
     */
    private String item_height_ratio = "0.8";

    /**
     * Latest count given to setCommentNum. It only drives the stored flag and is not read when
     * drawing.
     */
    private int commentNum = 0;
    /**
     * -1 means not set; any value below 1 hides the unread count.
     */
    private int unreadCount = -1;

    public ModUserCenterStyle3MineAdapter(Context context, int colunm) {
        this.mContext = context;
        this.colunm = colunm;
    }

    public ModUserCenterStyle3MineAdapter(Context context, int colunm, Map<String, String> module_data) {
        this.mContext = context;
        this.colunm = colunm;
        item_height_ratio = ConfigureUtils.getMultiValue(module_data, "attrs/item_height_ratio", "0.8");
    }

    /**
     * Clears the previously held list, then keeps the given list object itself, so later changes
     * to it show after the next refresh.
     */
    public void setList(ArrayList<ModuleBean> moduleBeans) {
        modulelList.clear();
        modulelList = moduleBeans;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modulelList.size();
    }

    @Override
    public ModuleBean getItem(int position) {
        return modulelList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new view is inflated on every call, so convertView is never reused and each cell is
        // built fresh.
        ViewHolder holder = new ViewHolder();
        convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter3_mine_wx_grid_item, null);
        holder.mine_item_layout = convertView.findViewById(R.id.mine_item_layout);
        holder.item_text = convertView.findViewById(R.id.mine_item_title);
        holder.item_image = convertView.findViewById(R.id.mine_item_image);
        holder.item_lable = convertView.findViewById(R.id.mine_item_lable);
        holder.item_unread = convertView.findViewById(R.id.mine_item_unread);
        setItemData(position, holder);
        // Cell width is the screen width split by the column count, and the height is that width
        // times the ratio: 1080 pixels and 3 columns give 360 by (int)(360 * 0.8) = 288. colunm
        // must be nonzero and the ratio must parse as a float.
        int itemW = Variable.WIDTH / colunm;
        convertView.setLayoutParams(new AbsListView.LayoutParams(itemW, (int) (itemW * Float.parseFloat((item_height_ratio)))));
        return convertView;
    }

    /**
     * Compares the new count with the stored NEW_COMMENT_NUM. A lower count resets the stored
     * value to 0, and a non-zero count above the stored value clears NEW_COMMENT_CHECKED so the
     * label shows. With 5 stored: num 3 resets it to 0 and then clears the flag, num 7 clears the
     * flag, and num 5 changes nothing.
     */
    public void setCommentNum(int num) {
        commentNum = num;
        int storedNum = SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_NUM", 0);
        if (commentNum < storedNum) {
            SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_NUM", 0);
            storedNum = 0;
        }
        if (commentNum != 0 && storedNum < commentNum) {
            SharedPreferenceService.getInstance(mContext).put("NEW_COMMENT_CHECKED", false);
        }
    }


    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    class ViewHolder {
        RelativeLayout mine_item_layout;
        TextView item_text, item_unread;
        ImageView item_image, item_lable;
    }

    private void setItemData(int position, ViewHolder holder) {
        ModuleBean item = getItem(position);
        // Entries with id "-1" and name "null" are placeholder cells and are shown blank.
        if (item == null || ("-1".equals(item.getId()) && "null".equals(item.getName()))) {
            holder.mine_item_layout.setBackgroundColor(Color.WHITE);
            return;
        }
        String name = item.getName();
        holder.item_text.setText(name);
        // A set user token picks icon2; an empty one picks icon1.
        if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, item.getIcon2(), holder.item_image);
        } else {
            ImageLoaderUtil.loadingImgWithOutAnim(mContext, item.getIcon1(), holder.item_image);
        }
        if (TextUtils.equals(item.getModule_id(), "pinglun")) {
            // The label shows only while a user token is set and NEW_COMMENT_CHECKED is false; an
            // absent flag counts as true.
            if (SharedPreferenceService.getInstance(mContext).get("NEW_COMMENT_CHECKED", true) || TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                Util.setVisibility(holder.item_lable, View.GONE);
            } else {
                Util.setVisibility(holder.item_lable, View.VISIBLE);
            }
            // The unread count is shown only when the new-comment label is hidden.
            if (unreadCount > 0 && holder.item_lable.getVisibility() != View.VISIBLE) {
                Util.setVisibility(holder.item_unread, View.VISIBLE);
                Util.setText(holder.item_unread, String.valueOf(unreadCount));
            } else {
                Util.setVisibility(holder.item_unread, View.GONE);
            }
        } else {
            // Cells other than pinglun never show the label, and item_unread is not touched for
            // them.
            Util.setVisibility(holder.item_lable, View.GONE);
        }
    }


}
