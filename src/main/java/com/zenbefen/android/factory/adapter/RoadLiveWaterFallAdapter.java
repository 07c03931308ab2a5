/*
 * Binds RoadScenceBean items to waterfall cards. Each card has a cover whose height follows the
 * image's aspect ratio, plus praise and comment counts, user name, address, creation date and
 * avatar. The constructor fixes the sizes from Variable.WIDTH: the avatar side, a cover width of
 * half the screen after 28dp of spacing, and a height cap of 1.2 times that width. getView works
 * out each row's cover height in the shared fields imgW, imgH and real_h. A tap opens the scene
 * detail page with the scene id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.RoadIndexPicBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;
import java.util.Map;

public class RoadLiveWaterFallAdapter extends DataListAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * With WIDTH 1080 and 28dp equal to 84 px, avatar_w is 67 (67.5 truncated), indexpic_w is 498
     * ((1080-84)*0.5) and max_h is 597 (597.6 truncated).
     */
    protected int avatar_w, indexpic_w, max_h;
    /**
     * Working values for the row being bound; they are shared across calls, so each getView
     * overwrites them before use.
     */
    private float real_h = 0;
    private int imgW = 0, imgH = 0;
    private String sign;
    /**
     * Not assigned anywhere in the adapter.
     */
    private RoadIndexPicBean imageData;

    public RoadLiveWaterFallAdapter(Context mContext, Map<String, String> module_data, String sign) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.sign = sign;
        avatar_w = (int) (Variable.WIDTH * 0.0625);
        indexpic_w = (int) ((Variable.WIDTH - Util.dip2px(28)) * 0.5);
        max_h = (int) (indexpic_w * 1.2);
    }

    /**
     * The count and items come straight from the inherited items list.
     */
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    /**
     * Every row reports id 0.
     */
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Only delegates to DataListAdapter.
     */
    public void appendData(ArrayList items) {
        super.appendData(items);
    }

    public void clearData() {
        super.clearData();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The bean is fetched before the view is resolved; the cast requires RoadScenceBean items.
        final RoadScenceBean bean = (RoadScenceBean) getItem(position);
        View view = convertView;
        if (view == null) {
            view = mInflater.inflate(R.layout.road_live_item_layout, null);
            holder = new ViewHolder();

            holder.road_waterfall_image = view.findViewById(R.id.road_waterfall_image);
            holder.road_waterfall_praise_tv = view.findViewById(R.id.road_waterfall_praise_tv);
            holder.road_waterfall_comment_tv = view.findViewById(R.id.road_waterfall_comment_tv);
            holder.road_waterfall_time_tv = view.findViewById(R.id.road_waterfall_time_tv);
            holder.road_waterfall_name_tv = view.findViewById(R.id.road_waterfall_name_tv);
            holder.road_waterfall_head_img = view.findViewById(R.id.road_waterfall_head_img);
            holder.road_waterfall_place = view.findViewById(R.id.road_waterfall_place);
            view.setTag(holder);

        } else {
            holder = (ViewHolder) view.getTag();
        }

        //赞
        holder.road_waterfall_praise_tv.setText(bean.getPraise_num());
        //评论
        holder.road_waterfall_comment_tv.setText(bean.getComment_num());
        //姓名
        holder.road_waterfall_name_tv.setText(bean.getUser_name());
        //地址
        holder.road_waterfall_place.setText(bean.getAddress());
        //头像
        holder.road_waterfall_head_img.getLayoutParams().width = avatar_w;
        holder.road_waterfall_head_img.getLayoutParams().height = avatar_w;
        if (!TextUtils.isEmpty(bean.getCreate_time())) {
            // Create_time is in seconds and scaled to milliseconds; a non-numeric value throws,
            // and an empty one clears the time.
            holder.road_waterfall_time_tv.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getCreate_time()) * 1000, "yyyy-MM-dd"));
        } else {
            holder.road_waterfall_time_tv.setText("");
        }

        // The avatar loads as an avatar_w square with the default user drawable as placeholder.
        RoadIndexPicBean head_img = bean.getAvatar();
        RoadApi.loadImage(mContext, head_img, holder.road_waterfall_head_img, avatar_w, avatar_w, R.drawable.road_default_user_2x);

        RoadIndexPicBean imgUrlBean = bean.getIndexpic();

        // A null indexpic makes getImgwidth throw inside the try, which also lands in the catch. A
        // bad height after a good width resets imgW too, so only a complete size pair is used.
        try {
            // A parse failure sets imgW to 0, so the row takes the default height below.
            imgW = Integer.parseInt(bean.getIndexpic().getImgwidth());
            imgH = Integer.parseInt(bean.getIndexpic().getImgheight());
        } catch (Exception e) {
            imgW = 0;
        }

        // real_h is a field, so it is reset for each row.
        real_h = 0;
        if (bean.getIndexpic() != null && imgW > 0) {
            // The cover height scales the image to indexpic_w. With indexpic_w 498, a 1000x500
            // image gives 249, while a 1000x2000 image gives 996 and is capped at max_h, 597.
            real_h = indexpic_w / (float) imgW * imgH;
            if (real_h > max_h)
                real_h = max_h;
        }

        // A row without a size takes the default height.
        if (real_h == 0) {
            // This also covers an imgH of 0; with indexpic_w 498 the default is 398 (398.4
            // truncated).
            real_h = (int) (indexpic_w * 0.8);
        }


        // The cover is requested at the computed width and height, with default_logo_50 as
        // placeholder.
        RoadApi.loadImage(mContext, imgUrlBean, holder.road_waterfall_image, indexpic_w, (int) real_h, R.drawable.default_logo_50);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                // The destination is built by joining sign with the ModNewRoadStyle1SceneDetail
                // name; the target reads the scene id under the "id" key.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1SceneDetail", null), "", "", bundle);
            }
        });
        return view;
    }

    class ViewHolder {
        ImageView road_waterfall_image;
        TextView road_waterfall_name_tv;
        ImageView road_waterfall_head_img;
        TextView road_waterfall_place;
        TextView road_waterfall_comment_tv;
        TextView road_waterfall_time_tv;
        TextView road_waterfall_praise_tv;
    }

}
