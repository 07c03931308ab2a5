/*
 * Binds contributed posts from the inherited items list into reusable list rows, and handles
 * liking a post from its row. The constructor reads module settings once: button color, whether
 * likes use the cloud statistics mode, and whether status tags may show. getView fills a recycled
 * row through a ViewHolder and shows the author, series tag, status tag, opinion, media, time,
 * comment count and like state. It also wires three click handlers: the like icon runs
 * praiseAction or cloudPraiseAction, going through login first when there is no user token, and
 * the row and its image strip both open the detail page.
 */
package com.zenbefen.android.factory.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;

public class ContributeStyle6Adapter extends DataListAdapter {

    private Context mContext;
    private String sign;
    private String className;
    /**
     * Module configuration looked up by sign; it may be null, in which case api_data is null too.
     */
    private Map<String,String> module_data;
    /**
     * Endpoint map taken from the module's "api" entry; praiseAction builds its like URL from it.
     */
    protected Map<String,String> api_data;
    /**
     * Color of the like count once a post is liked; it comes from the button background color
     * setting and defaults to #3d9ac6.
     */
    private int selectColor;
    /**
     * When true, likes are counted through the local praise database and cloudPraiseAction;
     * otherwise they go to the server through praiseAction. The setting defaults to "0", so it is
     * off unless configured.
     */
    private boolean isOpenCloudStatisticsLike;
    private boolean showStatus;//是否显示稿件状态
    /**
     * Holds the progress dialog of the latest praiseAction call so that its response or error
     * listener can dismiss it; a new call replaces it.
     */
    private Dialog progressDialog;

    public ContributeStyle6Adapter(Context mContext,String sign,String className) {
        this.mContext = mContext;
        this.sign = sign;
        this.className = className;
        this.module_data = ConfigureUtils.getModuleData(sign);
        // The API map is derived only when module data exists, so a module without configuration
        // leaves api_data null.
        this.api_data = module_data!=null ? ConfigureUtils.toMap(module_data.get("api")) : null;
        selectColor = ConfigureUtils.getMultiColor(module_data,"attrs/button_backgroundcolor","#3d9ac6");
        isOpenCloudStatisticsLike = ConvertUtils.toBoolean(
                ConfigureUtils.getMultiValue(module_data, ContributeModuleData.isOpenCloudStatisticsLike, "0"));
        // Defaults to "1", so status tags are allowed unless the module turns them off.
        showStatus = ConvertUtils.toBoolean(
                ConfigureUtils.getMultiValue(module_data,ContributeModuleData.showStatus,"1"));
    }

    /**
     * Rows are recycled, so every branch below sets both the shown and the hidden state of each
     * view it touches; otherwise a value from an earlier post could stay on screen.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The lookups run only when a row is first inflated; recycled rows get their cached views
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute6_item_layout, null);
            viewHolder.contribute_all_head_img = convertView.findViewById(R.id.contribute_all_head_img);
            viewHolder.contribute_all_name = convertView.findViewById(R.id.contribute_all_name);
            viewHolder.contribute_all_time = convertView.findViewById(R.id.contribute_all_time);
            viewHolder.contribute_all_reply = convertView.findViewById(R.id.contribute_all_reply);
            viewHolder.contribute_content = convertView.findViewById(R.id.contribute_content);
            viewHolder.contribute6_il_ll_image_layout = convertView.findViewById(R.id.contribute6_il_ll_image_layout);
            viewHolder.contribute_video_layout = convertView.findViewById(R.id.contribute_video_layout);
            viewHolder.contribute_list_vimg = convertView.findViewById(R.id.contribute_list_vimg);
            viewHolder.contribute_list_vimg_play = convertView.findViewById(R.id.contribute_list_vimg_play);
            viewHolder.contribute_all_tag = convertView.findViewById(R.id.contribute_all_tag);
            viewHolder.contribute_is_accept_tag = convertView.findViewById(R.id.contribute_is_accept_tag);
            viewHolder.contribute_all_commentnum = convertView.findViewById(R.id.contribute_all_commentnum);
            viewHolder.contribute6_il_ll_opinion_layout = convertView.findViewById(R.id.contribute6_il_ll_opinion_layout);
            viewHolder.contribute6_il_tv_opinion = convertView.findViewById(R.id.contribute6_il_tv_opinion);
            viewHolder.contribute6_il_iv_praise = convertView.findViewById(R.id.contribute6_il_iv_praise);
            viewHolder.contribute6_il_tv_praise_num = convertView.findViewById(R.id.contribute6_il_tv_praise_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Items are assumed to hold ContributeBean objects; any other type fails this cast.
        ContributeBean contributeBean = (ContributeBean) items.get(position);
        ImageData publisherAvatar = contributeBean.getAvatarUrl();
        // Only the exact string "1" marks a post as anonymous. The default head and name are set
        // explicitly so a recycled avatar does not leak in.
        if(TextUtils.equals("1",contributeBean.getIfAnonymous())){
            ThemeUtil.setImageResource(viewHolder.contribute_all_head_img,R.drawable.contribute6_default_head);
            viewHolder.contribute_all_name.setText(Util.getString(R.string.contribute6_unknown_user));
        }
        else{
            viewHolder.contribute_all_name.setText(ContributeJsonUtil.getUNameText(contributeBean.getNickName(),
                    contributeBean.getUserName(), contributeBean.getTel(), contributeBean.getClient()));
            // The avatar is loaded at 40 by 40 in the units Util.toDip returns, with the default
            // icon as placeholder; a missing avatar shows the default icon directly.
            if (publisherAvatar != null) {
                ImageLoaderUtil.loadingImg(mContext, publisherAvatar.url, viewHolder.contribute_all_head_img, R.drawable.contribute6_user_default_icon, Util.toDip(40), Util.toDip(40));
            } else {
                ThemeUtil.setImageResource(viewHolder.contribute_all_head_img, R.drawable.contribute6_user_default_icon);
            }
        }

        //--------系列名称
        Util.setText(viewHolder.contribute_all_tag,contributeBean.getName());
        // The series tag and the status tag both use a rounded shape with a radius of
        // Util.toDip(9).
        Drawable gradientDrawable = getDrawableBackGround(Color.parseColor("#F6F6F6"),Util.toDip(9));
        viewHolder.contribute_all_tag.setBackgroundDrawable(gradientDrawable);

        //------稿件状态
        Util.setText(viewHolder.contribute_is_accept_tag,contributeBean.getStatus_text());
        int status = contributeBean.getStatus();
        String colorBg = "#7E95E8";
        // Status 0 uses the unreviewed color and status 1 the audited color, each with its own
        // fallback when empty. Status 2 uses back_color only if it is set. Status 2 with an empty
        // back_color, and any other status, keep #7E95E8. Each color string must be one that
        // Color.parseColor accepts.
        switch (status) {
            case 0:
                colorBg = contributeBean.getUnreviewed_color();
                colorBg = TextUtils.isEmpty(colorBg)? "#7691fc": colorBg;
                break;
            case 1:
                colorBg = contributeBean.getAudited_color();
                colorBg = TextUtils.isEmpty(colorBg)? "#add681": colorBg;
                break;
            case 2:
                String backColor = contributeBean.getBack_color();
                if (!TextUtils.isEmpty(backColor)) {
                    colorBg = backColor;
                }
                break;
            default:
                break;
        }
        Drawable statusBackground = getDrawableBackGround(Color.parseColor(colorBg),Util.toDip(9));
        viewHolder.contribute_is_accept_tag.setBackgroundDrawable(statusBackground);
        // The status tag shows only when the setting allows it and the post's member id equals the
        // current user's id, so other users' posts never show a status.
        Util.setVisibility(viewHolder.contribute_is_accept_tag,
                showStatus && TextUtils.equals(contributeBean.getMember_id(),Variable.SETTING_USER_ID)?View.VISIBLE:View.GONE);

        Util.setText(viewHolder.contribute_content,contributeBean.getTitle());

        // The opinion block is hidden when the opinion is null or empty.
        if(!TextUtils.isEmpty(contributeBean.getOpinion())){
            viewHolder.contribute6_il_ll_opinion_layout.setVisibility(View.VISIBLE);
            viewHolder.contribute6_il_tv_opinion.setText(contributeBean.getOpinion());
        }else{
            viewHolder.contribute6_il_ll_opinion_layout.setVisibility(View.GONE);
        }
        // A null or non-numeric video value makes parseInt throw and leaves the count at 0, so the
        // post is treated as having no video.
        int videoNum = 0;
        try{
            videoNum = Integer.parseInt(contributeBean.getVideolog());
        }catch (Exception e){
        }
        // A null picture list counts as zero pictures. With one media item and no video, the list
        // therefore holds exactly one entry.
        int picNum = contributeBean.getPicsList()!=null ? contributeBean.getPicsList().size() : 0;
        int contentImgNum = picNum + videoNum;

        // Exactly one media item shows as a single large image, and a video gets a play badge over
        // the index picture. Two or more show as a strip of small tiles. None hides both
        // containers.
        if(contentImgNum == 1){
            // The height is 0.66 of the available width. For example, if Variable.WIDTH is 1080
            // and Util.toDip(130.0f) returns 390, the width is 690 and the height is 455.4, which
            // is cut to 455.
            double heightDouble = (Variable.WIDTH - Util.toDip(30.0f+30.0f+70.0f))*0.66;
            if(videoNum == 0){
                viewHolder.contribute_list_vimg_play.setVisibility(View.GONE);
                ImageLoaderUtil.loadingImg(mContext,contributeBean.getPicsList().get(0),viewHolder.contribute_list_vimg,(Variable.WIDTH - Util.toDip(30.0f+30.0f+70.0f)),(int)heightDouble);
            }else{
                viewHolder.contribute_list_vimg_play.setVisibility(View.VISIBLE);
                ImageLoaderUtil.loadingImg(mContext,contributeBean.getIndexPic(),viewHolder.contribute_list_vimg,(Variable.WIDTH - Util.toDip(30.0f+30.0f+70.0f)),(int)heightDouble);
            }
            // The container is sized to match the requested image size, so the layout keeps its
            // shape while the image loads.
            viewHolder.contribute_video_layout.getLayoutParams().width = Variable.WIDTH - Util.toDip(30.0f+30.0f+70.0f);
            viewHolder.contribute_video_layout.getLayoutParams().height = (int) heightDouble;
            viewHolder.contribute_video_layout.setVisibility(View.VISIBLE);
            viewHolder.contribute6_il_ll_image_layout.setVisibility(View.GONE);
        }else if(contentImgNum == 0){
            viewHolder.contribute6_il_ll_image_layout.setVisibility(View.GONE);
            viewHolder.contribute_video_layout.setVisibility(View.GONE);
        }else if(contentImgNum > 1){
            // A recycled row still holds the previous post's tiles, so they are cleared before the
            // new ones are added.
            viewHolder.contribute6_il_ll_image_layout.removeAllViews();
            // Any video count above zero adds one video tile only, placed first and built from the
            // index picture with its video badge shown.
            if(videoNum > 0){
                View view = LayoutInflater.from(mContext).inflate(R.layout.contribute6_list_mutil_content,null);
                RoundedImageView contribute6_lmc_iv_image = view.findViewById(R.id.contribute6_lmc_iv_image);
                ImageView contribute6_lmc_iv_video_bg = view.findViewById(R.id.contribute6_lmc_iv_video_bg);
                ImageLoaderUtil.loadingImg(mContext,contributeBean.getIndexPic(),contribute6_lmc_iv_image,(Variable.WIDTH - Util.toDip(30.0f))/3,(Variable.WIDTH - Util.toDip(30.0f))/3);
                contribute6_lmc_iv_video_bg.setVisibility(View.VISIBLE);
                viewHolder.contribute6_il_ll_image_layout.addView(view);
            }
            // Each picture tile is a square of (Variable.WIDTH - Util.toDip(30.0f)) / 3. For
            // example, 1080 and 90 give 330.
            for(int i=0;i<picNum;i++){
                View view = LayoutInflater.from(mContext).inflate(R.layout.contribute6_list_mutil_content,null);
                RoundedImageView contribute6_lmc_iv_image = view.findViewById(R.id.contribute6_lmc_iv_image);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Margins space the tiles: the first picture with no video before it gets no left
                // margin, the last gets 5 on both sides, and the others get 5 on the left. With a
                // video and two pictures, picture 0 gets left 5 and picture 1 gets left and right
                // 5.
                if(videoNum == 0 && i == 0){
                    layoutParams.leftMargin = 0;
                }
                else if(i == picNum-1){
                    layoutParams.rightMargin = Util.toDip(5.0f);
                    layoutParams.leftMargin = Util.toDip(5.0f);
                }else{
                    layoutParams.leftMargin = Util.toDip(5.0f);
                }
                ImageLoaderUtil.loadingImg(mContext,contributeBean.getPicsList().get(i),contribute6_lmc_iv_image,(Variable.WIDTH - Util.toDip(30.0f))/3,(Variable.WIDTH - Util.toDip(30.0f))/3);
                viewHolder.contribute6_il_ll_image_layout.addView(view,layoutParams);
            }
            viewHolder.contribute6_il_ll_image_layout.setVisibility(View.VISIBLE);
            viewHolder.contribute_video_layout.setVisibility(View.GONE);
        }
        // update_time is in seconds and is turned into milliseconds before formatting, as the
        // detail page does it. An empty value shows no time.
        viewHolder.contribute_all_time.setText(DataConvertUtil.getRefrshTime(contributeBean.getUpdate_time(),"yy/M/d"));

        // A count that is empty or exactly "0" is made INVISIBLE rather than GONE, so the row
        // layout keeps its space.
        if(TextUtils.isEmpty(contributeBean.getComm_num()) || TextUtils.equals("0",contributeBean.getComm_num())){
            viewHolder.contribute_all_commentnum.setVisibility(View.INVISIBLE);
        }else{
            viewHolder.contribute_all_commentnum.setVisibility(View.VISIBLE);
            Util.setText(viewHolder.contribute_all_commentnum, contributeBean.getComm_num());
        }

        //---------初始化点赞状态
        if(isOpenCloudStatisticsLike){
            //云统计
            boolean isPraisedFromLocal = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), contributeBean.getId(), contributeBean.getModule_id());
            // In cloud mode the liked flag comes from the local database only. The count is the
            // larger of the server count and the locally stored one; for example, server 12 and
            // local 13 show 13.
            int serverNum = ConvertUtils.toInt(contributeBean.getSupport_num());
            DBPraiseBean dbPraiseBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), contributeBean.getId(), contributeBean.getModule_id());
            if(dbPraiseBean!=null){
                int localNum = ConvertUtils.toInt(dbPraiseBean.getPraiseNum());
                int num = Math.max(serverNum, localNum);
                initPraiseStatus(isPraisedFromLocal,viewHolder,num+"");
            }else{
                initPraiseStatus(isPraisedFromLocal,viewHolder,serverNum+"");
            }
        }else{
            // An empty server count is replaced by "0", which initPraiseStatus then hides.
            String supportNum = "0";
            if(!TextUtils.isEmpty(contributeBean.getSupport_num())){
                supportNum = contributeBean.getSupport_num();
            }
            initPraiseStatus(ConvertUtils.toBoolean(contributeBean.getIs_support()),viewHolder,supportNum);
        }

        // The anonymous listeners below need a final reference to the holder of this row.
        final ViewHolder finalHolder = viewHolder;
        viewHolder.contribute6_il_iv_praise.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // With no user token, login runs first and the like action runs in the success
                // callback. The action itself uses the adapter's mContext field, not the
                // callback's parameter.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, className, new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context mContext) {
                            if(isOpenCloudStatisticsLike){
                                cloudPraiseAction(contributeBean,finalHolder);
                            }
                            else{
                                praiseAction(contributeBean.getId());
                            }

                        }
                    });
                } else {
                    if(isOpenCloudStatisticsLike){
                        cloudPraiseAction(contributeBean,finalHolder);
                    }
                    else{
                        praiseAction(contributeBean.getId());
                    }
                }
            }
        });

        // Listeners are replaced on each bind and capture this position's bean, so a recycled row
        // always opens the post it currently shows. The detail page gets the post id in the "id"
        // key.
        convertView.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("id",contributeBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign,"ModContributeStyle6Detail",map),"","",null);
            }
        });

        // The image strip gets its own listener with the same target, so taps on the strip also
        // open the detail page.
        viewHolder.contribute6_il_ll_image_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                Map<String,String> map = new HashMap<>();
                map.put("id",contributeBean.getId());
                Go2Util.goTo(mContext, Go2Util.join(sign,"ModContributeStyle6Detail",map),"","",null);
            }
        });
        return convertView;
    }

    /**
     * Sets the icon and count color from the liked flag, then the count. Only the exact string "0"
     * hides the count, as INVISIBLE so the icon does not shift.
     */
    private void initPraiseStatus(boolean isPraised,final ViewHolder viewHolder,String praiseNum){
        if(isPraised){
            ThemeUtil.setImageResource(mContext,viewHolder.contribute6_il_iv_praise,R.drawable.contribute6_icon_praise_press);
            viewHolder.contribute6_il_tv_praise_num.setTextColor(selectColor);
        }else{
            ThemeUtil.setImageResource(mContext,viewHolder.contribute6_il_iv_praise, R.drawable.contribute6_icon_praise_unpress);
            viewHolder.contribute6_il_tv_praise_num.setTextColor(Color.parseColor("#747474"));
        }
        if (!TextUtils.equals("0", praiseNum)) {
            Util.setText(viewHolder.contribute6_il_tv_praise_num, praiseNum);
            viewHolder.contribute6_il_tv_praise_num.setVisibility(View.VISIBLE);
        } else {
            Util.setText(viewHolder.contribute6_il_tv_praise_num, "");
            viewHolder.contribute6_il_tv_praise_num.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds a filled rectangle with all four corners rounded equally. setCornerRadii takes eight
     * values, an x and y radius for each corner, so the same value is repeated eight times.
     */
    public Drawable getDrawableBackGround(int bg, int corner) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(bg);
        shape.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        return shape;
    }

    //点赞接口请求
    private void praiseAction(String content_id) {
        // The dialog is stored in the field so both response listeners can dismiss it before doing
        // anything else.
        progressDialog = MMProgress.showProgress(mContext, Util.getString(R.string.contribute6_parise),false);
        // The post id is added with "&", so the configured contribute_support URL must already
        // have a query part.
        String url = ConfigureUtils.getUrl(api_data,"contribute_support")
                + "&content_id=" + content_id;

        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String data) {
                MMProgress.dismissProgress(progressDialog);
                // The response is read as a JSON array whose first element is the result: "liked"
                // shows a success toast, posts the success_praise event and records a praise
                // credit. "canceled" shows a cancel toast and posts the same event without credit.
                // Any other value does nothing.
                if (ValidateHelper.isHogeValidData(mContext, data)) {
                    String status = null;
                    try {
                        JSONArray jsonArray = new JSONArray(data);

                        // Parse errors, such as a body that is not an array or an empty array, are
                        // caught below and only printed.
                        status = jsonArray.getString(0);
                        if (!TextUtils.isEmpty(status) && TextUtils.equals("liked", status)) {
                            CustomToast.showToast(mContext, Util.getString(R.string.contribute6_praise_success), 0);
                            EventUtil.getInstance().post(sign,"success_praise",null);
                            CCMemberCreditUtil.creditOpration("praise", null);
                        } else if (!TextUtils.isEmpty(status) && TextUtils.equals("canceled", status)) {
                            CustomToast.showToast(mContext, Util.getString(R.string.contribute6_praise_cancle), 0);
                            EventUtil.getInstance().post(sign,"success_praise",null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // A failed request dismisses the dialog and shows a connection-error toast. The
                // row's like state is not changed in this path.
                MMProgress.dismissProgress(progressDialog);
                CustomToast.showToast(mContext, Util.getString(R.string.error_connection), 101);
            }
        });
    }

    private void cloudPraiseAction(ContributeBean contributeBean,ViewHolder viewHolder){
        // A post is only liked here, never unliked. If it is already marked as supported, or
        // liked on this device before, tapping does nothing and no local record or credit is
        // written.
        if(!TextUtils.equals("1",contributeBean.getIs_support()) && !CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), contributeBean.getId(), contributeBean.getModule_id())){
            // The bean is marked and its count raised before the share bean is built, so the local
            // record stores the new count. For example, a count of "7" becomes "8" and "8" is
            // saved. Because the bean itself changes, the row keeps the liked state on later
            // binds.
            contributeBean.setIs_support("1");
            try{
                contributeBean.setSupport_num(String.valueOf(ConvertUtils.toInt(contributeBean.getSupport_num()) + 1));
            }catch (Exception e){
                e.printStackTrace();
            }

            // The share bean carries the post identity and its new count to the local praise
            // database under the fixed bundle id "contribute". A null or empty id becomes an empty
            // content id.
            CloudStatisticsShareBean shareBean = new CloudStatisticsShareBean();
            shareBean.setBundle_id("contribute");
            shareBean.setContent_id(Util.isEmpty(contributeBean.getId()) ? "" : contributeBean.getId());
            shareBean.setPublish_time(contributeBean.getPublish_time());
            shareBean.setTitle(contributeBean.getTitle());
            shareBean.setModule_id(contributeBean.getModule_id());
            shareBean.setId(contributeBean.getId());
            shareBean.setPraise_num(contributeBean.getSupport_num());

            // The row is updated in place instead of through a list refresh, matching what
            // initPraiseStatus shows for a liked post.
            ThemeUtil.setImageResource(mContext,viewHolder.contribute6_il_iv_praise,R.drawable.contribute6_icon_praise_press);
            viewHolder.contribute6_il_tv_praise_num.setTextColor(selectColor);
            viewHolder.contribute6_il_tv_praise_num.setText(contributeBean.getSupport_num());
            viewHolder.contribute6_il_tv_praise_num.setVisibility(View.VISIBLE);

            // The local record is written after the UI update. It is what later binds read through
            // isPraise and checkPraise.
            CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), shareBean);
            CCMemberCreditUtil.creditOpration("praise", null);
        }
    }

    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups; getView stores
     * it as the row's tag.
     */
    class ViewHolder {
        CircleImageView contribute_all_head_img;
        TextView contribute_all_name;
        TextView contribute_all_time;
        TextView contribute_all_reply;
        TextView contribute_content;
        LinearLayout contribute6_il_ll_image_layout;
        RelativeLayout contribute_video_layout;
        RoundedImageView contribute_list_vimg;
        ImageView contribute_list_vimg_play;
        TextView contribute_all_tag;
        TextView contribute_is_accept_tag;
        TextView contribute_all_commentnum;
        LinearLayout contribute6_il_ll_opinion_layout;
        TextView contribute6_il_tv_opinion;
        ImageView contribute6_il_iv_praise;
        TextView contribute6_il_tv_praise_num;
    }
}
