/*
 * Binds each RoadScenceBean in the inherited list to a row with a round avatar and a user name,
 * reusing rows through a ViewHolder stored as the view tag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.variable.Variable;

/**
 * 粉丝
 */
public class RoadLiveFansAdapter extends DataListAdapter {

    private Context mContext;

    public RoadLiveFansAdapter(Context mContext) {
        this.mContext = mContext;
    }

    class ViewHolder {
        CircleImageView headIV;
        TextView nameTV;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // The root is inflated with no parent, so it takes no layout params from the list.
            view = LayoutInflater.from(mContext).inflate(R.layout.road_praise_list_layout, null);
            holder.headIV = view.findViewById(R.id.fans_item_top_img_iv);
            holder.nameTV = view.findViewById(R.id.fans_item_name_tv);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cast requires every item to be a RoadScenceBean.
        final RoadScenceBean bean = (RoadScenceBean) items.get(position);
        holder.nameTV.setText(bean.getUser_name());
        // The avatar side is 15% of Variable.WIDTH, set on every bind; with WIDTH 1080 that is 162
        // px, and the image request asks for the same size, so the decoded image fits the view.
        holder.headIV.getLayoutParams().width = (int) (Variable.WIDTH * 0.15);
        holder.headIV.getLayoutParams().height = (int) (Variable.WIDTH * 0.15);
        RoadApi.loadImage(mContext, bean.getAvatar(), holder.headIV, (int) (Variable.WIDTH * 0.15), (int) (Variable.WIDTH * 0.15), R.drawable.road_default_user_2x);

        return view;
    }

}
