/*
 * Binds CommentBean rows from items into views inflated from new_comment_list_item, fetching each
 * subview through RVBaseViewHolder.retrieveView. setBundleData fills in the content's ids, title
 * and client URL. A tap on any row builds a bundle from those values and the tapped comment's id,
 * then hands it to LoginUtil.goLoginComment with the module sign. Until setBundleData is called,
 * those bundle values are null.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;
import com.zenbefen.android.util.DataConvertUtil;

import net.tsz.afinal.db.FinalDb;

/**
 * The comments of a content (CommentBean rows): who wrote each, when, its text and the comment
 * it answers. Tapping a comment answers it on the comment writing page (after sign-in).
 */
public class NewCommentListAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    /**
     * Set first by the constructor and replaced by setBundleData. The value current at tap time is
     * the one passed to goLoginComment.
     */
    private String sign;
    private String contentId;
    private String appUniqueid;
    private String modUniqueid;
    private String contentTitle;
    private String clientUrl;

    /** The page's request helper and local DB are accepted for the callers' sake; the rows need neither. */
    public NewCommentListAdapter(Context context, DataRequestUtil requestUtil, String sign, FinalDb fdb) {
        super(context);
        this.sign = sign;
    }

    /** The content the comments belong to, which an answer is written for. */
    public void setBundleData(String sign, String columnId, String contentId, String appUniqueid, String modUniqueid,
                              String columnName, String contentTitle, String clientUrl) {
        this.sign = sign;
        this.contentId = contentId;
        this.appUniqueid = appUniqueid;
        this.modUniqueid = modUniqueid;
        this.contentTitle = contentTitle;
        this.clientUrl = clientUrl;
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        // Inflated with attachToRoot false, so the RecyclerView attaches the row itself.
        return getViewHolder(LayoutInflater.from(mContext).inflate(R.layout.new_comment_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        // Every entry in items must be a CommentBean, or this cast fails when the row is bound.
        final CommentBean bean = (CommentBean) items.get(position);
        // The avatar is requested at 32 by 32 through Util.toDip, with loading_50 passed to the
        // loader.
        ImageLoaderUtil.loadingImg(mContext, bean.getAvatar(), (ImageView) holder.retrieveView(R.id.comment_item_avatar),
                ImageLoaderUtil.loading_50, Util.toDip(32), Util.toDip(32));
        // The nick name is preferred, and the user name is used only when the nick name is empty.
        String name = Util.isEmpty(bean.getNickName()) ? bean.getUserName() : bean.getNickName();
        Util.setText((TextView) holder.retrieveView(R.id.comment_item_name), name);
        Util.setText((TextView) holder.retrieveView(R.id.comment_item_time),
                DataConvertUtil.getRefrshTime(bean.getPubTime(), "MM-dd HH:mm"));
        Util.setText((TextView) holder.retrieveView(R.id.comment_item_content), bean.getContent());
        // A comment that answers nothing gets an empty reply line. Otherwise the line is the
        // original author, a full-width colon, then the original text.
        Util.setTextView((TextView) holder.retrieveView(R.id.comment_item_reply), Util.isEmpty(bean.getOri_content()) ? ""
                : bean.getOri_username() + "：" + bean.getOri_content());
        // The listener is set again on every bind, so a recycled row answers the comment it shows
        // now rather than the one it showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("content_id", contentId);
                // "fid" carries the tapped comment's id, which is the comment the new one answers.
                bundle.putString("fid", bean.getId());
                bundle.putString("content_title", contentTitle);
                bundle.putString("app_uniqueid", appUniqueid);
                bundle.putString("mod_uniqueid", modUniqueid);
                bundle.putString("client_url", clientUrl);
                LoginUtil.goLoginComment(mContext, sign, bundle);
            }
        });
    }
}
