/*
 * Binds CommentBean items into a comment list whose first row also shows a column heading, and
 * each row shows the avatar, name, text, publish time, an optional quoted original comment and a
 * like count. Whether a row counts as liked comes from local FinalDb records, looked up by sign
 * and comment id under either the anonymous id or the signed-in user id, depending on whether a
 * user token is set. Tapping the like icon either asks for login first or goes straight to
 * goZanAction, which marks the row, saves a local record, raises the count and sends a vote
 * request. Row taps go to the OnItemClickListener with the content id, and the reply button opens
 * a create-comment screen with a Bundle describing the target comment. Values from setAskName are
 * read at bind time, so they only affect rows bound after the call.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.SupportBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.SupportUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.factory.views.smartrefresh.adapter.BaseSimpleSmartRecyclerAdapter;
import com.zenbefen.android.util.DataConvertUtil;

import java.util.ArrayList;

import net.tsz.afinal.db.FinalDb;

public class SpecialExpertCommentAdapter extends BaseSimpleSmartRecyclerAdapter<CommentBean, RVBaseViewHolder> {

    private String sign;

    /**
     * Fetched once in the constructor and used both to read like records during binding and to
     * save them in goZanAction.
     */
    private FinalDb fdb;

    private String itemId;

    private String ask_name;

    private String commentSubmitTitle;

    private SpecialStyle1Util specialStyle1Util;

    private OnItemClickListener mItemClickListener;


    public SpecialExpertCommentAdapter(Context mContext, String sign, String id, SpecialStyle1Util specialStyle1Util, OnItemClickListener itemOnClick) {
        super(mContext);
        this.sign = sign;
        itemId = id;
        this.specialStyle1Util = specialStyle1Util;
        mItemClickListener = itemOnClick;
        fdb = Util.getFinalDb();
    }

    /**
     * Nothing is redrawn here; the heading and the submit title are read when rows bind, so rows
     * already on screen keep their old values until they are rebound.
     */
    public void setAskName(String ask_name, String commentSubmitTitle) {
        this.ask_name = ask_name;
        this.commentSubmitTitle = commentSubmitTitle;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.special_expert_comment_item, parent, false);
        return new RVBaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        CommentBean bean = items.get(position);

        // The heading text is only set when ask_name is non-empty, but the heading view is still
        // shown at position 0, so it then keeps whatever text the layout or a recycled row left in
        // it.
        if (position == 0 && !Util.isEmpty(ask_name)) {
            holder.setTextView(R.id.media_comment_column_title, ask_name);
        }
        //media_comment_column_title栏目名称
        holder.retrieveView(R.id.media_comment_column_title).setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        //头像
        if (!Util.isEmpty(bean.getAvatar())) {
            ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), (ImageView) holder.retrieveView(R.id.media_comment_avatar), R.drawable.user_default_icon, Util.dip2px(30), Util.dip2px(30));
        } else {
            ThemeUtil.setImageResource((ImageView) holder.retrieveView(R.id.media_comment_avatar), R.drawable.user_default_icon);
        }
        //用户昵称
        if (!Util.isEmpty(bean.getNickName())) {
            holder.setTextView(R.id.media_comment_name, bean.getNickName());
        } else {
            holder.setTextView(R.id.media_comment_name, bean.getUserName());
        }

        //点赞 点赞后改变背景
        ArrayList<SupportBean> supportBeans;
        // An empty token means no user is signed in, so the lookup uses the anonymous id, and
        // otherwise the signed-in user id; a non-empty result means this comment was already liked
        // on this device.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            supportBeans = SupportUtil.getUnLoginSupportDate(fdb, sign, bean.getId(), Variable.ANONYMITY_SETTING_USER_ID);
        } else {
            supportBeans = SupportUtil.getSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        }

        ImageView commentZanImg = (ImageView) holder.retrieveView(R.id.media_comment_zan_iv);
        TextView commentZanNum = (TextView) holder.retrieveView(R.id.media_comment_zan_num);
        TextView replyView = (TextView) holder.retrieveView(R.id.media_comment_reply);
        TextView replyNameView = (TextView) holder.retrieveView(R.id.media_comment_reply_name);

        // Both branches set the colour and the icon explicitly because holders are recycled and
        // would otherwise keep the previous row's liked look.
        if (supportBeans != null && supportBeans.size() > 0) {
            commentZanImg.setEnabled(false);
            commentZanImg.setClickable(true);
            commentZanNum.setTextColor(0XFFFF318A);
            ThemeUtil.setImageResource(commentZanImg, R.drawable.special_expert_comment_zaned);
        } else {
            commentZanImg.setEnabled(true);
            commentZanImg.setClickable(true);
            commentZanNum.setTextColor(0XFF333333);
            ThemeUtil.setImageResource(commentZanImg, R.drawable.special_expert_comment_zan);
        }

        // A missing count or "0" shows as blank, so "0" gives "" and "12" gives "12".
        holder.setTextView(R.id.media_comment_zan_num, Util.isEmpty(bean.getUseful()) || TextUtils.equals(bean.getUseful(), "0") ? "" : bean.getUseful());

        //评论内容
        holder.setTextView(R.id.media_comment_content, Util.isEmpty(bean.getContent()) ? "" : bean.getContent());

        //评论时间
        String time = !Util.isEmpty(bean.getPubTime()) ? DataConvertUtil.getRefrshTime(Long.parseLong(bean.getPubTime() + "000"), "yyyy-MM-dd HH:mm") : "";
        // pubTime is in seconds, and appending "000" before parsing turns it into milliseconds,
        // for example "1700000000" becomes 1700000000000; a non-numeric pubTime makes parseLong
        // throw NumberFormatException.
        holder.setTextView(R.id.media_comment_time, time);

        commentZanImg.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // goZanAction sets isPraise, so a second tap in the same session stops here; a
                // like known only from the database but not on the bean is not caught by this
                // check.
                if (bean.isPraise()) {
                    return;
                }
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    // When no user is signed in, the like only goes ahead after onLoginSuccess, so
                    // cancelling the login leaves the row unliked.
                    LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            goZanAction(commentZanNum, commentZanImg, bean);
                        }
                    });
                } else {
                    goZanAction(commentZanNum, commentZanImg, bean);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is stored by the constructor without a null check, so it must be
                // non-null or this tap throws.
                mItemClickListener.onCommentItemClick(bean.getContentID());
            }
        });


        //回复人名称
        if (!TextUtils.isEmpty(bean.getOri_content()) && !TextUtils.isEmpty(bean.getOri_username())) {
            replyNameView.setVisibility(View.VISIBLE);
            // The colour span covers the username plus the full-width colon, so "Ann：hi" colours
            // indices 0 to 3, which is the name length 3 plus 1.
            SpannableStringBuilder spannableStr = new SpannableStringBuilder(bean.getOri_username() + "：" + bean.getOri_content());
            spannableStr.setSpan(new ForegroundColorSpan(Color.parseColor("#FF333333")), 0, bean.getOri_username().length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replyNameView.setText(spannableStr);
        } else {
            replyNameView.setVisibility(View.GONE);
        }

        replyView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // fid carries this comment's id and uid_reply its author, so the
                // ModSpecialExpertCreateComment screen receives the comment being replied to
                // together with its content and module ids.
                Bundle bundle = new Bundle();
                bundle.putInt("is_reply", 1);
                bundle.putString("uid_reply", bean.getMemberId());
                bundle.putString("fid", bean.getId());
                bundle.putString("content_title", bean.getTitle());
                bundle.putString("content_id", bean.getContentID());
                bundle.putString("app_uniqueid", bean.getApp_uniqueid());
                bundle.putString("mod_uniqueid", bean.getMod_uniqueid());
                // mod_submit_title is only added when setAskName supplied a non-empty title.
                if (!TextUtils.isEmpty(commentSubmitTitle)) {
                    bundle.putString("mod_submit_title", commentSubmitTitle);
                }
                bundle.putString("client_url", bean.getClient_url());
                bundle.putSerializable("CloudStatisticsbean", specialStyle1Util.getCloudStatistics());
                Go2Util.startDetailActivity(mContext, sign,
                        "ModSpecialExpertCreateComment", null, bundle);
            }
        });

    }

    //点赞
    private void goZanAction(TextView commentZanNum, final ImageView zan, final CommentBean bean) {
        // Only zan and bean are checked, so commentZanNum must be non-null.
        if (zan == null || bean == null) {
            return;
        }
        // The liked look and the count are updated before the network request is made, and the
        // request is passed null arguments after the URL, so the UI does not wait for the server.
        ThemeUtil.setImageResource(zan, R.drawable.special_expert_comment_zaned);
        commentZanNum.setTextColor(0XFFFF318A);
        // The token is checked again here because after the login callback the user may now be
        // signed in, and then the record is saved under the signed-in user id.
        if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
            SupportUtil.saveUnLoginSupportDate(fdb, sign, bean.getId());
        } else {
            SupportUtil.saveSupportDate(fdb, sign, bean.getId(), Variable.SETTING_USER_ID);
        }
        // For example "5" becomes 6 and is stored back as "6"; a non-numeric count makes parseInt
        // throw.
        int useful = Util.isEmpty(bean.getUseful()) ? 0 : Integer.parseInt(bean.getUseful());
        bean.setUseful((useful + 1) + "");
        bean.setPraise(true);
        // After the increment the count is never empty, so this always shows the new number, such
        // as "6".
        commentZanNum.setText(Util.isEmpty(bean.getUseful()) ? "0" : bean.getUseful());

        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_vote_url");
        // Parameters are joined with '&', so the configured vote URL is expected to already
        // contain a query string.
        url = url + "&app_uniqueid=" + bean.getApp_uniqueid() + "&mod_uniqueid=" + bean.getMod_uniqueid() + "&content_id=" + bean.getContentID() + "&id=" + bean.getId() + "&cmid=" + bean.getCmid();
        DataRequestUtil.getInstance(mContext).request(url, null, null);
    }


    /**
     * Receives the content id of a tapped comment row.
     */
    public interface OnItemClickListener {

        void onCommentItemClick(String contentId);
    }

}
