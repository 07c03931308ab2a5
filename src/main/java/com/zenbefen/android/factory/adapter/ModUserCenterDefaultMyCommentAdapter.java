/*
 * Fills the rows of a user's comment list from MyCommentBean items, showing author, time, avatar,
 * review status, the quoted comment, the user's text and the title of the commented content. Each
 * row's title opens that content through Go2Util. Its delete button asks for confirmation before
 * delete sends the removal request. A successful removal only shows a toast and posts an event
 * tagged with sign; the adapter does not drop the row from items itself. Which row controls appear
 * depends on the comma-separated label list read in the constructor together with the isMine flag.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.MyCommentBean;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.usercenter.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModUserCenterDefaultMyCommentAdapter extends DataListAdapter {
    private Context mContext;
    /**
     * Event tag passed to EventUtil when a delete succeeds.
     */
    private String sign;
    /**
     * Read once from the configuration, defaulting to black, and used for both the name and the
     * comment text.
     */
    private int textColor;
    /**
     * Enables the state icon and the delete button. It is read only when a row view is first
     * created, so it must be set before the list builds rows.
     */
    private boolean isMine;
    /**
     * Static, so every instance shares it, and each new adapter replaces it with the labels read
     * at construction.
     */
    private static List<String> commentLabels;

    public ModUserCenterDefaultMyCommentAdapter(Context mContext, String sign) {
        this.mContext = mContext;
        this.sign = sign;
        textColor = ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/featuresGeneralColor", "#000000");
        commentLabels = readCommentLabels();
    }

    public void setMine(boolean isMine) {
        this.isMine = isMine;
    }

    /**
     * Splits the config value on commas without trimming, so "state, delete" gives "state" and "
     * delete", and only exact entries match the contains checks in getView. An empty value yields
     * a one-element list holding an empty string, and null is returned if reading or splitting
     * throws.
     */
    public List<String> readCommentLabels() {
        try {
            String[] part = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/myCommentLabels", "").split(",");
            List<String> labels = new ArrayList<>();
            for (String str : part) {
                labels.add(str);
            }
            return labels;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The holder is built and tagged only for a fresh view, and recycled views reuse it.
        // Settings made here (text colors, background, label visibility) therefore stay fixed for
        // the life of the view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.usercenter0_mycomment_item, null);
            holder.mycomment_item_root_ll = convertView.findViewById(R.id.mycomment_root_ll);
            holder.mycomment_item_bottom_line = convertView.findViewById(R.id.mycomment_bottom_line);
            holder.mycomment_item_root_ll.setBackgroundResource(R.drawable.list_item_selected_bg);
            holder.mycomment_item_bottom_line.setVisibility(View.VISIBLE);

            holder.mycomment_avatar = convertView.findViewById(R.id.mycomment_avatar);
            holder.mycomment_item_name = convertView.findViewById(R.id.mycomment_item_name);
            holder.mycomment_item_time = convertView.findViewById(R.id.mycomment_item_time);
            holder.mycomment_item_pre = convertView.findViewById(R.id.mycomment_item_pre);
            holder.mycomment_item_mycomment = convertView.findViewById(R.id.mycomment_item_mycomment);
            holder.mycomment_item_orcontant = convertView.findViewById(R.id.mycomment_item_orcontant);
            holder.comment_all_staue = convertView.findViewById(R.id.comment_all_staue);
            holder.comment_all_delete = convertView.findViewById(R.id.comment_all_delete);

            holder.mycomment_item_mycomment.setTextColor(textColor);
            holder.mycomment_item_name.setTextColor(textColor);
            holder.comment_all_staue.setVisibility(isMine && commentLabels.contains("state") ? View.VISIBLE : View.GONE);
            holder.comment_all_delete.setVisibility(isMine && commentLabels.contains("delete") ? View.VISIBLE : View.GONE);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // items holds MyCommentBean objects. A null entry leaves the recycled view showing
        // whatever the previous row showed.
        final MyCommentBean bean = (MyCommentBean) items.get(position);
        if (bean != null) {
            holder.mycomment_item_name.setText(bean.getUsername());

            // pub_time is converted to a long timestamp and then formatted by the shared helper
            // with the given pattern.
            holder.mycomment_item_time.setText(DataConvertUtil.getRefrshTime(DataConvertUtil.timestampToLong(bean.getPub_time()), "yyyy-MM-dd HH:mm"));
            // Side of the square avatar as a fraction of screen width; on a 1080-pixel-wide screen
            // that is (int) 115.236 = 115.
            int imgSize = (int) (Variable.WIDTH * 0.1067);
            // The avatar is only loaded when member info and avatar exist; otherwise the row shows
            // the default one.
            ImageLoaderUtil.loadingImg(mContext, "", holder.mycomment_avatar, R.drawable.user_icon_info_avatar_default, imgSize, imgSize);
            // Loading the empty url first puts the default image back on a recycled row, so a bean
            // without an avatar does not keep the previous row's picture.
            if (bean.getMember_info() != null) {
                if (bean.getMember_info().getAvatar() != null) {
                    ImageLoaderUtil.loadingImg(mContext, bean.getMember_info().getAvatar().getUrl(), holder.mycomment_avatar,
                            R.drawable.user_icon_info_avatar_default, imgSize, imgSize);
                }
            }
            // 0: under review, 1: passed, 2: rejected
            switch (bean.getStatus()) {
                // Any other status value leaves the icon set by the row's previous use.
                case 0: {
                    ThemeUtil.setImageResource(holder.comment_all_staue, R.drawable.mine_comment_review);
                    break;
                }
                case 1: {
                    ThemeUtil.setImageResource(holder.comment_all_staue, R.drawable.mine_comment_by);
                    break;
                }
                case 2: {
                    ThemeUtil.setImageResource(holder.comment_all_staue, R.drawable.mine_comment_turn_down);
                    break;
                }
            }
            // The quoted comment line appears only when the original content is non-empty; an
            // author name alone does not show it.
            if (TextUtils.isEmpty(bean.getOri_content())) {
                holder.mycomment_item_pre.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_pre.setVisibility(View.VISIBLE);
                setPreCommentText(holder.mycomment_item_pre, bean.getOri_username(), bean.getOri_content());
            }
            if (TextUtils.isEmpty(bean.getContent())) {
                holder.mycomment_item_mycomment.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_mycomment.setVisibility(View.VISIBLE);
                holder.mycomment_item_mycomment.setText(bean.getContent());
            }
            if (TextUtils.isEmpty(bean.getContent_title())) {
                holder.mycomment_item_orcontant.setVisibility(View.GONE);
            } else {
                holder.mycomment_item_orcontant.setVisibility(View.VISIBLE);
                holder.mycomment_item_orcontant.setText("原文：" + bean.getContent_title());
                // Installed on every bind so that the listener captures the bean of the current
                // position.
                holder.mycomment_item_orcontant.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        if (bean == null || bean.getMod_uniqueid() == null) return;
                        Map<String, String> map = new HashMap<>();
                        // These three module ids navigate by cmid together with the module id and
                        // the audio flag. Every other module navigates by contentid alone.
                        if (TextUtils.equals("vod", bean.getMod_uniqueid()) ||
                                TextUtils.equals("news", bean.getMod_uniqueid()) ||
                                TextUtils.equals("tuji", bean.getMod_uniqueid())) {
                            map.put("id", bean.getCmid());
                            map.put("mod_uniqueid", bean.getMod_uniqueid());
                            map.put("is_audio", bean.isAudio());
                            Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(), "", map), "", "", null);
                        } else {
                            map.put("id", bean.getContentid());
                            Go2Util.goTo(mContext, Go2Util.join(bean.getMod_uniqueid(), "", map), "", "", null);
                        }
                    }
                });
            }
            // Reset on each bind for the same reason. The button can only be tapped when it is
            // visible, which needs isMine and the delete label.
            holder.comment_all_delete.setOnClickListener(new OnClickEffectiveListener() {
                @Override
                public void onClickEffective(View v) {
                    MMAlert.showAlert(mContext, null, "是否删除?", "提示", "删除", "", new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String content) {
                            // Runs only after the user confirms; cancel and the other dialog
                            // callbacks do nothing.
                            delete(bean.getId());
                        }

                        @Override
                        public void onCancelListener(EditText et) {
                        }

                        @Override
                        public void onClickPreListener(EditText et) {
                        }
                    }, false);
                }
            });
        }
        return convertView;
    }

    private void delete(String commentId) {
        // The comment id is appended to the configured endpoint as an id parameter.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "userInfo/delcomment") +
                "&id=" + commentId;
        DataRequestUtil.getInstance(mContext).request(url,
                new HGLNet.SuccessResponseListener() {
                    @Override
                    public void successResponse(String response) {
                        try {
                            JSONObject data = new JSONObject(response);
                            // getString throws when error_code is absent; the catch below then
                            // only logs, so no toast appears.
                            String error_code = data.getString("error_code");
                            // Only the exact string "0" counts as success. Anything else,
                            // including an empty code, shows the failure toast.
                            if (TextUtils.isEmpty(error_code) || !TextUtils.equals("0", error_code)) {
                                CustomToast.showToast(mContext, "删除失败", 0);
                            } else {
                                CustomToast.showToast(mContext, "删除成功", 0);
                                // Notifies parts registered for sign. Nothing here removes the
                                // bean from items.
                                EventUtil.getInstance().post(sign, "user_comment_delete", null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new HGLNet.ErrorResponseListener() {
                    @Override
                    public void errorResponse(String error) {
                        // Network errors show the same failure toast as a non-zero error_code.
                        CustomToast.showToast(mContext, "删除失败", 0);
                    }
                });
    }

    /**
     * Without a name the text is the comment alone. With one, "name:" is prepended and made bold:
     * name "Li" and comment "ok" give "Li:ok", with bold over indices 0 to 3 covering the name and
     * the colon.
     */
    private void setPreCommentText(TextView textview, String name, String comment) {
        if (Util.isEmpty(name)) {
            textview.setText((Util.isEmpty(name) ? "" : (name + ":")) + comment);
        } else {
            SpannableString spanString = new SpannableString(name + ":" + comment);
            StyleSpan span = new StyleSpan(Typeface.BOLD);
            spanString.setSpan(span, 0, Util.isEmpty(name) ? 0 : (name.length() + 1),
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            textview.setText(spanString);
            // LinkMovementMethod lets clickable spans in the text respond to taps.
            textview.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView mycomment_avatar;
        TextView mycomment_item_name, mycomment_item_time, mycomment_item_pre, mycomment_item_mycomment;
        TextView mycomment_item_orcontant;
        LinearLayout mycomment_item_root_ll;
        ImageView comment_all_staue;
        TextView comment_all_delete;
        View mycomment_item_bottom_line;

    }

}
