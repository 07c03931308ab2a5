/*
 * Binds each RoadCommentBean in the inherited item list to a comment row on a live session. The
 * first getView for a slot inflates the row, caches its child views in a ViewHolder kept as the
 * view's tag, and paints the card colour from module data that the constructor reads for sign.
 * Every call then fills in the username, publish date, content, an optional quoted original
 * comment and the avatar. A tap on the row passes that comment's id to go2Comment, which opens the
 * comment screen for sceneId.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.RoadCommentBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.Map;

/**
 * 直播详情评论适配器
 * @remark sceneId,场次id
 */
public class RoadLiveCommentAdapter extends DataListAdapter {

    private Context mContext;
    /**
     * Module sign: it selects the module data here and is passed on when the comment screen opens.
     */
    private String sign;
    private String sceneId;

    /**
     * Holds the row's child views so a recycled row skips its findViewById lookups; it travels
     * with the row as the view tag.
     */
    class ViewHolder {
        RelativeLayout post_item;
        ImageView commentUserPhoto;
        TextView commentUsername;
        TextView commentTime;
        TextView commentContent;
        RelativeLayout repleyBtn;
        TextView comment_item_pre;
    }

    public RoadLiveCommentAdapter(Context context, String sign, String sceneId) {
        this.mContext = context;
        this.sign = sign;
        // Read once per adapter and kept in module_data, which getView uses for the card colour.
        module_data = ConfigureUtils.getModuleData(sign);
        this.sceneId = sceneId;
    }

    private Map<String, String> module_data;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            // With a null root, the inflated root gets no layout params from a parent.
            view = LayoutInflater.from(mContext).inflate(R.layout.road_live_detail_item_layout, null);

            holder.post_item = view.findViewById(R.id.post_detail_layout);
            holder.commentUserPhoto = view.findViewById(R.id.post_head_img);
            holder.commentUsername = view.findViewById(R.id.post_tv_username);
            holder.commentTime = view.findViewById(R.id.post_tv_time);
            holder.commentContent = view.findViewById(R.id.post_tv_content);
            holder.repleyBtn = view.findViewById(R.id.post_reple);
            holder.comment_item_pre = view.findViewById(R.id.comment_item_pre);

            // The colour is set only when a row is created, because it is the same for every item;
            // the fallback is #ffffff when the config has no card_color.
            holder.post_item.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/card_color", "#ffffff"));

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The cast requires every item added to this adapter to be a RoadCommentBean.
        final RoadCommentBean bean = (RoadCommentBean) items.get(position);
        holder.commentUsername.setText(bean.getUsername());

        if (!TextUtils.isEmpty(bean.getPubtime())) {
            // pubtime is in seconds and is multiplied to milliseconds, so "1500000000" becomes
            // 1500000000000; a non-numeric value makes Long.parseLong throw.
            holder.commentTime.setText(DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubtime()) * 1000, "yyyy-MM-dd"));
        }

        holder.commentContent.setText(bean.getContent());

        if (!Util.isEmpty(bean.getOri_content())) {
            // The text is cleared before the appends, because a recycled row still holds the
            // previous quote and append would add to it.
            holder.comment_item_pre.setText("");
            SpannableString s = new SpannableString(bean.getOri_username() + ":");
            // Only the author name and its colon are bold: for an original author "A" with
            // original content "ok", the line reads "A:ok" and just "A:" is bold.
            s.setSpan(new StyleSpan(Typeface.BOLD), 0, s.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.comment_item_pre.append(s);
            holder.comment_item_pre.append(bean.getOri_content());
            holder.comment_item_pre.setVisibility(View.VISIBLE);

        } else {
            // Hidden when there is no original content, so a recycled row does not show a stale
            // quote.
            holder.comment_item_pre.setVisibility(View.GONE);
        }

        if (bean.getMember_info() != null && bean.getMember_info().getAvatar() != null) {
            // The avatar loads as a 36dp square, with the default user drawable as placeholder;
            // with no member info or avatar, that drawable is set directly.
            RoadApi.loadImage(mContext, bean.getMember_info().getAvatar(), holder.commentUserPhoto, Util.toDip(36), Util.toDip(36), R.drawable.road_default_user_2x);
        } else {
            ThemeUtil.setImageResource(mContext, holder.commentUserPhoto, R.drawable.road_default_user_2x);
        }
        // A new listener is set on each bind so the click uses the bean of the row's current
        // position, not the one the recycled view first showed.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    go2Comment(bean.getId());
                } else {
                    go2Comment(bean.getId());
                }
            }
        });
        return view;
    }

    /**
     * @param commentId 被评论的id
     */
    private void go2Comment(String commentId) {
        // Without the sceneId session id there is no content to reply under, so the click does
        // nothing.
        if (Util.isEmpty(sceneId)) {
            return;
        }
        // The comment screen gets these keys through Go2Util.goToComment: the session under
        // content_id, the module ids, and is_reply set to 1.
        Bundle bundle = new Bundle();
        bundle.putString("content_id", sceneId);
        bundle.putString("app_uniqueid", "road");
        bundle.putInt("is_reply", 1);
        bundle.putString("mod_uniqueid", "scence");
        // fid carries the id of the comment being replied to, while content_id is the session
        // sceneId.
        bundle.putString("fid", commentId);
        Go2Util.goToComment(mContext, sign, true, bundle);
    }
}
