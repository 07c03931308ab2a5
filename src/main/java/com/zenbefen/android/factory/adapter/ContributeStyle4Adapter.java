/*
 * List adapter that renders each ContributeBean from items as a card showing the avatar, user
 * name, update time and comment count. The title is prefixed with "#name#" and colored with spans,
 * and an optional image banner is half as tall as it is wide. Rows are reused through a ViewHolder
 * stored as the row's tag. Clicking a row opens the module's detail page for that item's id.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

public class ContributeStyle4Adapter extends DataListAdapter {

    private Context mContext;
    /**
     * Module sign, used both to look up module data and to build the detail link.
     */
    private String sign;
    private Map<String, String> module_data;
    /**
     * Color of the "#name#" tag, resolved once in the constructor.
     */
    private int selectColor;

    public ContributeStyle4Adapter(Context context, String sign) {
        this.mContext = context;
        this.sign = sign;
        module_data = ConfigureUtils.getModuleData(sign);
        // Fallback order: the module's button_backgroundcolor, then the app's colorScheme, then
        // #3d9ac6.
        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "colorScheme", "#3d9ac6"));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_item_layout, null);
            viewHolder.item_pic_layout = convertView.findViewById(R.id.contribute_style4_item_pic_layout);
            viewHolder.img = convertView.findViewById(R.id.contribute_style4_list_img);
            viewHolder.img_statue1 = convertView.findViewById(R.id.contribute_style4_list_img_statue1);
            viewHolder.username = convertView.findViewById(R.id.contribute_style4_item_username);
            viewHolder.address = convertView.findViewById(R.id.contribute_style4_item_address);
            viewHolder.contribute_item_time = convertView.findViewById(R.id.contribute_item_time);
            viewHolder.photo = convertView.findViewById(R.id.contribute_style4_all_head_img);
            viewHolder.content = convertView.findViewById(R.id.contribute_style4_item_content);
            viewHolder.item_layout = convertView.findViewById(R.id.contribute_style4_layout);
            viewHolder.contribute_all_commentnum = convertView.findViewById(R.id.contribute_all_commentnum);
            // The bottom margin is set only when a row is inflated. The cast assumes the item
            // layout sits in a LinearLayout.
            if(viewHolder.item_layout.getLayoutParams() != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.item_layout.getLayoutParams();
                layoutParams.setMargins(0,0,0,Util.parseSize320(9));
            }
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Each entry in items must be a ContributeBean, or this cast throws.
        final ContributeBean cb = (ContributeBean) items.get(position);
        ImageData avatar = cb.getAvatarUrl();
        if (avatar != null) {
            // The avatar is requested at Util.toDip(26) in both dimensions, with the default icon
            // as placeholder.
            ImageLoaderUtil.loadingImg(mContext, avatar.url, viewHolder.photo, R.drawable.modcontributestyle4_user_default_icon, Util.toDip(26), Util.toDip(26));
        } else {
            ThemeUtil.setImageResource(viewHolder.photo, R.drawable.modcontributestyle4_user_default_icon);
        }
        Util.setText(viewHolder.contribute_all_commentnum, cb.getComm_num());

        viewHolder.username.setText(ContributeJsonUtil.getUNameText(cb.getNickName(), cb.getUserName(), cb.getTel(), cb.getClient()));
        // update_time is in seconds and is converted to milliseconds, e.g. "1700000000" becomes
        // 1700000000000. An empty one shows no time; another non-numeric value throws
        // NumberFormatException.
        viewHolder.contribute_item_time.setText(Util.isEmpty(cb.getUpdate_time()) ? "" :
                DataConvertUtil.timestampToString(Long.parseLong(cb.getUpdate_time()) * 1000, "MM月dd日 HH:mm"));

        // For example, name "News" and title "Hi" give "#News#Hi": the span covering 0..6 is in
        // selectColor and the span covering 6..8 is in dark gray.
        String tagText = "#" + cb.getName() + "#";
        Spannable spannable = new SpannableString(tagText + cb.getTitle());
        try {
            spannable.setSpan(new ForegroundColorSpan(selectColor), 0, tagText.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title span always starts right after the tag; the two branches set the same start.
        int start = 0;
        int end = 0;
        if (TextUtils.isEmpty(cb.getName())) {
            // The "##" prefix still stands before the title.
            start = tagText.length();
        } else {
            start = tagText.length();
        }
        // An empty title gives a zero-length span.
        if (TextUtils.isEmpty(cb.getTitle())) {
            end = 0;
        } else {
            end = cb.getTitle().length();
        }
        // 0xff333333 is opaque dark gray.
        spannable.setSpan(new ForegroundColorSpan(0xff333333), start, start + end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.content.setHighlightColor(Color.TRANSPARENT);
        viewHolder.content.setText(spannable);

        // Since && binds tighter than ||, the banner shows when the item is a video (videolog "1")
        // with an index picture, or when it has at least one picture.
        if (TextUtils.equals("1", cb.getVideolog()) && !TextUtils.isEmpty(cb.getIndexPic()) || cb.getPicsList() != null && cb.getPicsList().size() > 0) {
            // Light name and address colors go with the banner, dark ones without it.
            viewHolder.username.setTextColor(Color.parseColor("#ffffff"));
            viewHolder.address.setTextColor(Color.parseColor("#cccccc"));
            viewHolder.item_pic_layout.setVisibility(View.VISIBLE);
            // The banner is the full Variable.WIDTH wide and half as tall; for example, 720 wide
            // gives 360 high.
            viewHolder.item_pic_layout.getLayoutParams().height = (int)(Variable.WIDTH * 0.5);
            viewHolder.item_pic_layout.getLayoutParams().width = Variable.WIDTH;
            viewHolder.img.getLayoutParams().height = (int)(Variable.WIDTH * 0.5);
            viewHolder.img.getLayoutParams().width = Variable.WIDTH;
            ImageLoaderUtil.loadingImg(mContext, cb.getIndexPic(), viewHolder.img, Variable.WIDTH, (int)(Variable.WIDTH * 0.5));
            // img_statue1 shows only in the video case, not when the banner comes from pictures
            // alone.
            if (TextUtils.equals("1", cb.getVideolog()) && !TextUtils.isEmpty(cb.getIndexPic())) {
                viewHolder.img_statue1.setVisibility(View.VISIBLE);
            } else {
                viewHolder.img_statue1.setVisibility(View.GONE);
            }
        } else {
            // Visibility and colors are set in both branches because a recycled row keeps the
            // previous item's state.
            viewHolder.item_pic_layout.setVisibility(View.GONE);
            viewHolder.username.setTextColor(Color.parseColor("#333333"));
            viewHolder.address.setTextColor(Color.parseColor("#999999"));
        }

        // A new listener is attached on each bind and captures this row's bean, so a recycled view
        // opens the item it currently shows.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String, String> map = new HashMap<>();
                map.put("id", cb.getId());
                // The link joins the module sign, the "ModContributeStyle4Detail1" page and the
                // item id.
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle4Detail1", map), "", "", null);
            }
        });
        return convertView;
    }

    class ViewHolder {
        FrameLayout item_pic_layout;
        ImageView img;
        ImageView img_statue1;
        TextView username;
        TextView address;
        TextView contribute_item_time;
        RoundedImageView photo;
        TextView content;
        LinearLayout item_layout;
        TextView contribute_all_commentnum;
    }
}
