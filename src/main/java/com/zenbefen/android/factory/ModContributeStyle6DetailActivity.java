/*
 * Shows one contribution's detail page: a header with author, text, tags, video cover, pictures,
 * an opinion block and a like button, above a list holding the first comments. onCreate builds the
 * header, list and video player, wires the clicks, then fetches the detail by the id from the
 * launch bundle; its success callback fills detailBean, renders it in setDataToView and then loads
 * comments through onLoadMore. detailBean, contentId and statisticsShareBean are shared by the
 * share, comment, like and delete paths, and sharing and writing a comment return early until the
 * detail has loaded. Likes go either through a server toggle or a local cloud-statistics record,
 * chosen by a module setting. Returning from the comment screen reloads the detail in onResume,
 * and events from other screens start deletion, reporting or a share credit.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.player.ListVideoPlayer;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.utils.ShareCommonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 详情页面
 */
public class ModContributeStyle6DetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    private FrameLayout comment_list_layout;

    private RelativeLayout contribute_detail_video_layout;
    private ImageView contribute_detail_video_img;
    private View detailHeaderView;

    /**
     * Width in pixels of every header picture and of the video cover: the screen width less 24dp.
     * Set in onCreate before the header is built.
     */
    private int picWidth;
    /**
     * Cover height kept at 0.56 of picWidth.
     */
    private int picHeight;
    /**
     * Aspect of the video handed to the player on play. setDataToView fills it from the detail,
     * with 4 and 3 given to ConvertUtils.toInt as defaults.
     */
    private int ratioWidth;
    private int ratioHeight;
    private CircleImageView contribute_detail_head_img;
    private TextView contribute_detail_name;
    private TextView contribute_detail_time;
    private TextView contribute_detail_content;
    private LinearLayout note_footer_ll;
    private LinearLayout video_parent_ll;
    private RecyclerViewLayout mListView;
    private ListVideoPlayer listVideoPlayer;
    /**
     * Set when a comment screen is opened, so onResume reloads the detail and the comments on
     * return, then cleared there.
     */
    private boolean isRefreshComment;
    private ImageView contribute6_dbl_iv_more;
    /**
     * Stays empty until the detail has a video source and is not audio; the cover click does
     * nothing while it is empty.
     */
    private String videoUrl = "";
    private String audioUrl = "";
    private String contentId;
    private ContributeBean detailBean;
    private Dialog progressDialog;
    private NewCommentListAdapter adapter;
    private LinearLayout contribute2_detail_comment_layout;
    private TextView contribute2_comment_num_tv;
    private LinearLayout contribute6_il_ll_opinion_layout;
    private TextView contribute6_il_tv_opinion;
    private TextView contribute6_detail_header_say;
    private LinearLayout contribute6_detail_header_no_comments_view;
    private LinearLayout contribute_header_pic_layout;
    /**
     * Set by the share_jifen event and consumed once in onResume to record the share credit.
     */
    private boolean goShare;
    private boolean isFirst;
    private ImageView shareImg;
    private LinearLayout root_main;

    private TextView contribute_detail_tag;
    private TextView contribute_detail_is_accept_tag;
    private TextView contribute_detail_location;
    private LinearLayout comment_new_view_layout;
    private ImageView contribute6_dhl_iv_praise;
    private TextView contribute6_dhl_tv_praise_num;
    private CloudStatisticsShareBean statisticsShareBean;
    /**
     * Picks the like path: true uses the local cloud record in cloudPraiseAction, false the server
     * toggle in praiseAction.
     */
    private boolean isOpenCloudStatisticsLike;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initConfig();
        setContentView(R.layout.contribute6_detail_layout);
        // contentId comes from the launch bundle and is used in every request, share link and
        // comment bundle on this page.
        contentId = bundle.getString("id");

        // For example a WIDTH of 1080 with dip2px(24) giving 72 leaves 1008, and the height below
        // is (int) 564.48, so 564.
        picWidth = Variable.WIDTH - Util.dip2px(24);
        picHeight = (int) (0.56 * picWidth);

        EventUtil.getInstance().register(this);
        // The order matters. initHeader inflates the header that initViews attaches to the list.
        // initVideoView reads mListView. setListeners needs every view assigned. Only then is data
        // requested.
        initHeader();
        initViews();
        initVideoView();
        setListeners();
        getDataFromNet();
    }

    private void initConfig() {
        // Read with a default of "0", so the cloud like path stays off unless the module data
        // turns it on.
        isOpenCloudStatisticsLike = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, ContributeModuleData.isOpenCloudStatisticsLike, "0"));
    }

    private void clickOnShare(String isFromFull) {
        // Sharing needs the loaded detail for its text, links and report fields; before the
        // request returns, a tap does nothing.
        if (detailBean == null) {
            return;
        }
        String content = "";
        String pic_url = "";
        String content_url = "";

        content = detailBean.getBrief();
        // The share text is the brief cut to at most its first 25 characters, so a 40-character
        // brief keeps 25, followed by the client name.
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 25) {
                content = content.substring(0, 25);
            }
        } else {
            content = "";
        }

        content = content + ShareCommonUtil.getShareClientName();
        String url = detailBean.getContent_url();
        // With no default share link set, the detail's own URL gets the out-link and id appended,
        // with "&" if it already has a query string and "?" otherwise; with a default link set, a
        // page path and the id are appended to it instead.
        if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
            if (!TextUtils.isEmpty(url)) {
                if (url.contains("?")) {
                    content_url = url + "&_hgOutLink=contribute/contributeDetail&id=" + contentId;
                } else {
                    content_url = url + "?_hgOutLink=contribute/contributeDetail&id=" + contentId;
                }
            } else {
                content_url = Variable.SHARE_URL_DEFAULT;
            }
        } else {
            content_url = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + contentId;
        }

        Bundle b = new Bundle();

        // The report and delete entries in the share screen read these keys; showDelete is added
        // only when the signed-in user is the author.
        b.putBoolean("showReport", true);
        b.putString("report_id", contentId);
        b.putString("report_content_title", detailBean.getTitle());
        b.putString("report_content", detailBean.getBrief());
        b.putString("userid", detailBean.getUser_id());
        b.putString("username", detailBean.getUserName());
        if (TextUtils.equals(Variable.SETTING_USER_ID, detailBean.getUser_id())) {
            b.putBoolean("showDelete", true);
        }

        b.putString("content", content);
        b.putString("module", sign);
        b.putString("content_id", contentId);
        b.putString("title", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
        b.putString("content_url", content_url);
        // The index picture wins; otherwise the first picture's URL is used, and with neither the
        // picture URL stays empty.
        if (!Util.isEmpty(detailBean.getIndexPic())) {
            pic_url = detailBean.getIndexPic();
        } else {
            if (detailBean.getPicList() != null && detailBean.getPicList().size() > 0 && detailBean.getPicList().get(0) != null) {
                pic_url = detailBean.getPicImageDataLists().get(0).getUrl();
            }
        }

        // "1" comes from the player's share callback and marks the share as started from
        // full-screen video.
        if (TextUtils.equals("1", isFromFull)) {
            b.putString("from_full_video", "1");
        }
        b.putSerializable("CloudStatisticsbean", statisticsShareBean);
        b.putString("pic_url", pic_url);
        Go2Util.goShareActivity(mContext, sign, b, null);
    }

    private void assignViews(View v) {
        // Every view here lives in the inflated header, not in the activity layout, so they are
        // looked up on v rather than through findViewById on the activity.
        root_main = v.findViewById(R.id.root_main);
        contribute_detail_head_img = v.findViewById(R.id.contribute_detail_head_img);

        contribute_detail_tag = v.findViewById(R.id.contribute_detail_tag);
        contribute_detail_is_accept_tag = v.findViewById(R.id.contribute_detail_is_accept_tag);
        contribute_detail_name = v.findViewById(R.id.contribute_detail_name);
        contribute_detail_time = v.findViewById(R.id.contribute_detail_time);
        contribute_detail_content = v.findViewById(R.id.contribute_detail_content);
        contribute_detail_video_layout = v.findViewById(R.id.contribute_detail_video_layout);
        contribute_detail_video_img = v.findViewById(R.id.contribute_detail_video_img);
        contribute_header_pic_layout = v.findViewById(R.id.contribute_header_pic_layout);
        contribute_detail_location = v.findViewById(R.id.contribute_detail_location);
        comment_new_view_layout = v.findViewById(R.id.comment_new_view_layout);
        contribute6_il_ll_opinion_layout = v.findViewById(R.id.contribute6_il_ll_opinion_layout);
        contribute6_il_tv_opinion = v.findViewById(R.id.contribute6_il_tv_opinion);
        contribute6_detail_header_say = v.findViewById(R.id.detail_header_say);
        contribute6_detail_header_no_comments_view = v.findViewById(R.id.detail_header_no_comments_view);

        contribute6_dhl_iv_praise = v.findViewById(R.id.contribute6_dhl_iv_praise);
        contribute6_dhl_tv_praise_num = v.findViewById(R.id.contribute6_dhl_tv_praise_num);
    }

    private void initHeader() {
        // Inflated with no parent, so it has no layout params yet; initViews gives it MATCH_PARENT
        // by WRAP_CONTENT before attaching it to the list.
        detailHeaderView = LayoutInflater.from(mContext).inflate(R.layout.contribute6_detail_header_layout, null);
        assignViews(detailHeaderView);

        // The cover gets a fixed picWidth by picHeight box so it keeps its size before the image
        // arrives.
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(picWidth, picHeight);
        contribute_detail_video_img.setLayoutParams(videoParams);

        contribute_detail_tag.setBackgroundDrawable(ThemeUtil.getDrawableOfSolide(Color.parseColor("#F6F6F6"), Util.toDip(9)));
        contribute_detail_is_accept_tag.setBackgroundDrawable(ThemeUtil.getDrawableOfSolide(Color.parseColor("#7E95E8"), Util.toDip(9)));
    }

    private void setListeners() {
        contribute_detail_video_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playing stops the audio service first so audio and video never play at once, and
                // initVideoView is called again, returning at once if the player already exists.
                if (!TextUtils.isEmpty(videoUrl)) {
                    stopService(new Intent(mContext, AudioService.class));
                    initVideoView();
                    if (listVideoPlayer != null) {
                        // The cover image is the view the player plays over.
                        listVideoPlayer.setCurrentView(contribute_detail_video_img, 1);
                        listVideoPlayer.play(videoUrl, ratioWidth, ratioHeight);
                    }
                }

            }
        });

        contribute2_detail_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                writeComment();
            }
        });

        contribute6_dhl_iv_praise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user token the login screen opens first and the like runs in its success
                // callback; with a token it runs at once.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    LoginUtil.getInstance(mContext).goLogin(sign, getClass().getName(), new ILoginListener() {
                        @Override
                        public void onLoginSuccess(Context context) {
                            if (isOpenCloudStatisticsLike) {
                                cloudPraiseAction(detailBean);
                            } else {
                                praiseAction(detailBean.getId());
                            }
                        }
                    });
                } else {
                    if (isOpenCloudStatisticsLike) {
                        cloudPraiseAction(detailBean);
                    } else {
                        praiseAction(detailBean.getId());
                    }
                }
            }
        });
        // Opens the comment screen with false where writeComment passes true, and sets
        // isRefreshComment so the detail and comments reload on return.
        comment_list_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cid", contentId);
                bundle.putString("app_uniqueid", "contribute");
                bundle.putString("mod_uniqueid", "contribute");
                bundle.putString("content_title", detailBean == null || TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
                // client_url points back to this detail page by the module sign and the content
                // id.
                bundle.putString("client_url", sign + "/ModContributeStyle6Detail" + "?id=" + contentId);
                bundle.putString("content_id", contentId);
                bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);

                Go2Util.goToComment(mContext, sign, false, bundle);
                isRefreshComment = true;
            }
        });

        contribute6_dbl_iv_more.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickOnShare("");
            }
        });

        contribute6_detail_header_say.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                writeComment();
            }
        });

    }

    /**
     * 写评论
     */
    private void writeComment() {
        // Does nothing until the detail has loaded and contentId is non-empty.
        if (detailBean != null && !Util.isEmpty(contentId)) {
            Bundle bundle = new Bundle();
            bundle.putString("content_id", contentId);
            bundle.putString("content_title", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
            bundle.putString("app_uniqueid", "contribute");
            bundle.putString("mod_uniqueid", "contribute");
            bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
            bundle.putString("client_url", sign + "/ModContributeStyle6Detail" + "?id=" + contentId);
            Go2Util.goToComment(mContext, sign, true, bundle);
            // Makes onResume reload the detail, so a new comment appears after returning.
            isRefreshComment = true;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initViews() {
        mListView = findViewById(R.id.listView);
        note_footer_ll = findViewById(R.id.note_footer_ll);
        video_parent_ll = findViewById(R.id.video_play_full_ll);
        contribute2_detail_comment_layout = findViewById(R.id.contribute2_detail_comment_layout);
        contribute2_comment_num_tv = findViewById(R.id.contribute2_comment_num_tv);
        comment_list_layout = findViewById(R.id.comment_list_layout);
        contribute6_dbl_iv_more = findViewById(R.id.contribute6_dbl_iv_more);

        // This activity receives the list's load calls in onLoadMore.
        mListView.setListLoadCall(this);
        adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        mListView.setAdapter(adapter);
        // Pull-to-load starts off; onLoadMore turns it on only when a full page of comments came
        // back.
        mListView.setPullLoadEnable(false);
        detailHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setHeaderView(detailHeaderView);
    }

    public void afterPageFinished() {
        // Reports a view to cloud statistics once the statistics bean has been built from the
        // detail; with no bean nothing is sent.
        if (statisticsShareBean != null) {
            ContributeJsonUtil.onContributeStatic(mContext, statisticsShareBean);
        }
    }

    private void setDataToView() {
        if (detailBean != null) {
            // statisticsShareBean is rebuilt on each load, so each reload also reports the view
            // again through afterPageFinished.
            statisticsShareBean = ContributeJsonUtil.getCloudBean(detailBean);
            afterPageFinished();

            // Gives the comment adapter the module sign, content id, module names and title it
            // uses for its own actions.
            adapter.setBundleData(sign, "", contentId, "contribute", "contribute", "", (TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle()), "");
            Util.setVisibility(shareImg, TextUtils.equals("2", detailBean.getAudit()) ? View.VISIBLE : View.GONE);
            Util.setVisibility(root_main, View.VISIBLE);
            ImageData avatarUrlBean = detailBean.getAvatarUrl();
            if (avatarUrlBean != null) {
                // Anonymous posts use a different placeholder while the avatar loads.
                if (TextUtils.equals("1", detailBean.getIfAnonymous())) {
                    ImageLoaderUtil.loadingImg(mContext, avatarUrlBean.url, contribute_detail_head_img, R.drawable.contribute6_default_head, Util.toDip(35), Util.toDip(35));
                } else {
                    ImageLoaderUtil.loadingImg(mContext, avatarUrlBean.url, contribute_detail_head_img, R.drawable.contribute6_user_default_icon, Util.toDip(35), Util.toDip(35));
                }
            } else {
                ThemeUtil.setImageResource(mContext, contribute_detail_head_img, R.drawable.contribute6_user_default_icon);
            }
            // An anonymous post seen by anyone other than its author shows the unknown-user label,
            // and its avatar is reset to the default icon, replacing the one loaded above.
            if (TextUtils.equals(detailBean.getIfAnonymous(), "1") && !TextUtils.equals(detailBean.getUser_id(), Variable.SETTING_USER_ID)) {
                contribute_detail_name.setText(Util.getString(R.string.contribute6_unknown_user));
                ThemeUtil.setImageResource(mContext, contribute_detail_head_img, R.drawable.contribute6_user_default_icon);
            } else {
                // Name falls back in order: nickname, user name, masked phone number, then a label
                // from the client string.
                if (!Util.isEmpty(detailBean.getNickName())) {
                    contribute_detail_name.setText(detailBean.getNickName());
                } else if (!Util.isEmpty(detailBean.getUserName())) {
                    contribute_detail_name.setText(detailBean.getUserName());
                } else if (!Util.isEmpty(detailBean.getTel())) {
                    contribute_detail_name.setText(getTelText(detailBean.getTel()));
                } else {
                    contribute_detail_name.setText(getNameText(detailBean.getClient()));
                }
            }
            Util.setText(contribute_detail_tag, detailBean.getName());
            Util.setText(contribute_detail_is_accept_tag, "采纳");
            // The accepted tag shows only when is_accept is "1".
            Util.setVisibility(contribute_detail_is_accept_tag, TextUtils.equals("1", detailBean.getIs_accept()) ? View.VISIBLE : View.GONE);

            // A count of "0" hides the badge; any other value, including an empty one, is shown as
            // text.
            if (!TextUtils.equals("0", detailBean.getComm_num())) {
                contribute2_comment_num_tv.setText(detailBean.getComm_num());
                contribute2_comment_num_tv.setVisibility(View.VISIBLE);
            } else {
                contribute2_comment_num_tv.setVisibility(View.GONE);
            }

            // An empty address leaves the location text as it was.
            if (!Util.isEmpty(detailBean.getAddr())) {
                contribute_detail_location.setText(detailBean.getAddr());
            }
            contribute_detail_time.setText(DataConvertUtil.getRefrshTime(detailBean.getUpdate_time(), "yyyy/MM/dd"));

            contribute_detail_content.setText(detailBean.getText());

            if (!TextUtils.isEmpty(detailBean.getVideoSource())) {
                // audio contributions show no video cover
                if (TextUtils.isEmpty(detailBean.getIs_audio()) || !"1".equals(detailBean.getIs_audio())) {
                    contribute_detail_video_layout.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(detailBean.getIndexPic())) {
                        ImageLoaderUtil.loadingImg(mContext, detailBean.getIndexPic(), contribute_detail_video_img, ImageLoaderUtil.loading_400, picWidth, (int) (picWidth * 0.56));
                    } else {
                        ThemeUtil.setImageResource(mContext, contribute_detail_video_img, ImageLoaderUtil.loading_400);
                    }
                    videoUrl = detailBean.getVideoSource();
                    // Defaults give a 4:3 aspect when the detail has no usable ratio.
                    ratioWidth = ConvertUtils.toInt(detailBean.getRatioWidth(), 4);
                    ratioHeight = ConvertUtils.toInt(detailBean.getRatioHeight(), 3);
                    LogUtil.e("1detailBean.getRatioWidth() = " + detailBean.getRatioWidth());
                    LogUtil.e("1detailBean.getRatioHeight() = " + detailBean.getRatioHeight());

                }
            } else {
                contribute_detail_video_layout.setVisibility(View.GONE);
            }

            // The picture block is rebuilt from scratch by setImgView, so reloads do not stack
            // duplicates.
            if (detailBean.getPicList() != null && detailBean.getPicList().size() > 0) {
                Util.setVisibility(contribute_header_pic_layout, View.VISIBLE);
                setImgView();
            } else {
                Util.setVisibility(contribute_header_pic_layout, View.GONE);
            }

            if (!TextUtils.isEmpty(detailBean.getOpinion())) {
                contribute6_il_ll_opinion_layout.setVisibility(View.VISIBLE);
                contribute6_il_tv_opinion.setText(detailBean.getOpinion());
            } else {
                contribute6_il_ll_opinion_layout.setVisibility(View.GONE);
            }

            if (isOpenCloudStatisticsLike) {
                // The shown count is the larger of the server count and the count stored locally,
                // so a like recorded on this device is not lost to a stale server value; server 5
                // and local 7 show 7.
                boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), detailBean.getId(), detailBean.getModule_id());
                int praiseNum = ConvertUtils.toInt(detailBean.getSupport_num());
                DBPraiseBean cloudBean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), detailBean.getId(), detailBean.getModule_id());
                if (cloudBean != null) {
                    praiseNum = Math.max(praiseNum, ConvertUtils.toInt(cloudBean.getPraiseNum()));
                }
                initPraiseStatus(isPraise, "" + praiseNum);
            } else {
                // An empty server count shows as "0"; is_support decides the icon.
                String supportNum = "0";
                if (!TextUtils.isEmpty(detailBean.getSupport_num())) {
                    supportNum = detailBean.getSupport_num();
                }
                boolean isPraise = ConvertUtils.toBoolean(detailBean.getIs_support());
                initPraiseStatus(isPraise, supportNum);
            }

        }
    }

    private void initPraiseStatus(boolean isPraise, String num) {
        if (isPraise) {
            ThemeUtil.setImageResource(mContext, contribute6_dhl_iv_praise, R.drawable.contribute6_icon_praise_press);
        } else {
            ThemeUtil.setImageResource(mContext, contribute6_dhl_iv_praise, R.drawable.contribute6_icon_praise_unpress);
        }
        // The count is filled into a format string resource.
        contribute6_dhl_tv_praise_num.setText(mContext.getResources().getString(R.string.contribute6_praise_num, num));
    }

    private void setImgView() {
        final ArrayList<ImageData> picList = detailBean.getPicImageDataLists();
        // Clears old pictures so each load shows the current list once.
        contribute_header_pic_layout.removeAllViews();
        for (int i = 0; i < picList.size(); i++) {
            ImageView img = new ImageView(mContext);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            if (picList.get(i) != null) {
                int picWidthTemp = picList.get(i).getWidth();
                int picHeightTemp = picList.get(i).getHeight();
                // Without usable dimensions the height falls back to 0.56 of the width.
                int picHeights = (int) (0.56 * picWidth);
                if (picWidthTemp > 0 && picHeightTemp > 0) {
                    // Otherwise the picture's own aspect is kept: an 800 by 600 picture at a width
                    // of 1056 gets 1056*600/800 = 792.
                    picHeights = (picWidth * picHeightTemp) / picWidthTemp;
                }
                //获取imageview的宽和高
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(picWidth, picHeights);
                params.setMargins(0, Util.toDip(10), 0, 0);
                img.setLayoutParams(params);
                ImageLoaderUtil.loadingImg(mContext, img, ImageLoaderUtil.setImageLoadMap(picList.get(i).getUrl(), ImageLoaderUtil.loading_400, picWidth, picHeights, picWidthTemp, picHeightTemp), null);
            }

            // A null entry still adds an empty ImageView with default params, so indexes in the
            // layout match indexes in picList.
            contribute_header_pic_layout.addView(img);

            // The tag holds the index so the viewer opens at the tapped picture.
            img.setTag(i);
            img.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (int j = 0; j < picList.size(); j++) {
                        // Null entries become empty URLs so every position lines up with the tags
                        // set above.
                        urls.add(picList.get(j) == null ? "" : picList.get(j).getUrl());
                    }
                    String[] pics = new String[urls.size()];
                    urls.toArray(pics);
                    Bundle b = new Bundle();
                    b.putSerializable("urls", pics);
                    b.putInt("position", (Integer) v.getTag());
                    Go2Util.goTo(mContext, Go2Util.join(sign, "ImageViewer", null), "", "", b);
                }
            });
        }
    }

    /**
     * 点赞
     *
     * @param id
     */
    private void praiseAction(final String id) {
        // Shows a blocking progress dialog that each callback dismisses first.
        progressDialog = MMProgress.showProgress(mContext, Util.getString(R.string.contribute6_parise), false);
        String url = ConfigureUtils.getUrl(api_data, "contribute_support") + "&content_id=" + id;
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                MMProgress.dismissProgress(progressDialog);
                // The server returns an array whose first string says which way the like went.
                if (ValidateHelper.isHogeValidData(mContext, s)) {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        String result = jsonArray.getString(0);
                        String support_num = "0";
                        // An empty stored count is treated as "0", so a first like shows 1.
                        if (TextUtils.isEmpty(detailBean.getSupport_num())) {
                            support_num = "0";
                        } else {
                            support_num = detailBean.getSupport_num();
                        }
                        if (!TextUtils.isEmpty(result) && TextUtils.equals("liked", result)) {
                            CustomToast.showToast(mContext, Util.getString(R.string.contribute6_praise_success), 0);
                            // On "liked" the count goes up by one and is stored back in
                            // detailBean, so the next toggle starts from it; a non-numeric count
                            // throws, is caught and leaves the view as it was.
                            contribute6_dhl_tv_praise_num.setText(String.format(Util.getString(R.string.contribute6_praise_num), Integer.parseInt(support_num) + 1));
                            detailBean.setSupport_num((Integer.parseInt(support_num) + 1) + "");
                            ThemeUtil.setImageResource(mContext, contribute6_dhl_iv_praise, R.drawable.contribute6_icon_praise_press);

                            //积分统计
                            CCMemberCreditUtil.creditOprationWithParam("praise", contentId, null);
                        } else if (!TextUtils.isEmpty(result) && TextUtils.equals("canceled", result)) {
                            CustomToast.showToast(mContext, Util.getString(R.string.contribute6_praise_cancle), 0);
                            ThemeUtil.setImageResource(mContext, contribute6_dhl_iv_praise, R.drawable.contribute6_icon_praise_unpress);
                            // On "canceled" the count goes down by one and the icon returns to
                            // unpressed.
                            contribute6_dhl_tv_praise_num.setText(String.format(Util.getString(R.string.contribute6_praise_num), Integer.parseInt(support_num) - 1));
                            detailBean.setSupport_num((Integer.parseInt(support_num) - 1) + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                MMProgress.dismissProgress(progressDialog);
                CustomToast.showToast(mContext, getString(R.string.no_connection), 0);
            }
        });
    }

    /**
     * 点赞
     *
     * @param detailBean
     */
    private void cloudPraiseAction(ContributeBean detailBean) {
        // Cloud likes can only be added, never removed. Once is_support is "1", or the like is
        // recorded on this device, further taps do nothing.
        if (!TextUtils.equals("1", detailBean.getIs_support()) && !CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), detailBean.getId(), detailBean.getModule_id())) {
            detailBean.setIs_support("1");
            try {
                // The count is raised locally before recording, so "12" becomes "13" and the new
                // value goes into the record below.
                int newPraise = ConvertUtils.toInt(detailBean.getSupport_num());
                detailBean.setSupport_num(String.valueOf(newPraise + 1));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Builds the record the local praise store keeps, keyed by id and module id, which
            // setDataToView and the check above read back.
            CloudStatisticsShareBean statisticsBean = new CloudStatisticsShareBean();
            statisticsBean.setBundle_id("contribute");
            statisticsBean.setContent_id(Util.isEmpty(detailBean.getId()) ? "" : detailBean.getId());
            statisticsBean.setPublish_time(detailBean.getPublish_time());
            statisticsBean.setTitle(detailBean.getTitle());
            statisticsBean.setModule_id(detailBean.getModule_id());
            statisticsBean.setId(detailBean.getId());
            statisticsBean.setPraise_num(detailBean.getSupport_num());

            ThemeUtil.setImageResource(mContext, contribute6_dhl_iv_praise, R.drawable.contribute6_icon_praise_press);
            contribute6_dhl_tv_praise_num.setText(String.format(Util.getString(R.string.contribute6_praise_num), detailBean.getSupport_num()));
            contribute6_dhl_tv_praise_num.setVisibility(View.VISIBLE);
            // Stores the like on this device through the praise utility and records a praise
            // credit, with no request made here.
            CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), statisticsBean);
            CCMemberCreditUtil.creditOprationWithParam("praise", contentId, null);
        }
    }

    /**
     * 获取详情数据
     */
    private void getDataFromNet() {
        // The detail URL is the configured contribute_detail address with the content id appended.
        String url = ConfigureUtils.getUrl(api_data, "contribute_detail") + "&id=" + contentId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                // An invalid response shows a toast and leaves the page through goBack.
                if (!ValidateHelper.isValidData(mActivity, s, false)) {
                    CustomToast.showToast(mContext, "详情不存在");
                    goBack();
                    return;
                }
                // The raw response is saved under its URL in the local database.
                Util.save(fdb, DBDetailBean.class, s, url);
                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(s);
                if (list != null && list.size() > 0) {
                    // Only the first contribution in the parsed list is shown; an empty list
                    // leaves the page as it was.
                    detailBean = list.get(0);
                    setDataToView();
                    if (detailBean != null) {
                        // Comments load only after the detail, always as a refresh from offset 0.
                        onLoadMore(mListView, true);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                // A failed detail request shows the list's failure state.
                mListView.showFailure();
            }
        });
    }

    /**
     * 格式化电话号码
     *
     * @param str
     * @return
     */
    private String getTelText(String str) {
        // An empty number gives an empty name.
        if (Util.isEmpty(str)) {
            return "";
        }

        String content = "";

        try {
            // Keeps the first three and last four digits, so "13812345678" becomes "138****5678";
            // a string shorter than four characters throws, is caught and gives "".
            content = str.substring(0, 3) + "****" + str.substring(str.length() - 4, str.length());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content;
    }

    /**
     * 用户客户端标识
     */
    private String getNameText(String client) {
        String content = "";
        // Matches the client string exactly; anything else, including null, gets the generic
        // label.
        if ("Android客户端".equals(client)) {
            content = getString(R.string.user_android);
        } else if ("ios客户端".equals(client)) {
            content = getString(R.string.user_ios);
        } else {
            content = getString(R.string.user_other);
        }
        return content;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads after a comment screen so the comment count and list are current, then clears
        // the flag so other resumes do not reload.
        if (isRefreshComment) {
            getDataFromNet();    //评论页返回刷新
        }
        isRefreshComment = false;
        // Player lifecycle calls are forwarded only once the player exists.
        if (listVideoPlayer != null) {
            listVideoPlayer.setResume();
        }

        // A share finished elsewhere is credited once on return, then the flag is cleared.
        if (goShare) {
            CCMemberCreditUtil.creditOprationWithParam("share", contentId, null);
            goShare = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listVideoPlayer != null) {
            listVideoPlayer.setPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (listVideoPlayer != null) {
            listVideoPlayer.setStop();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before the base teardown so no events reach the activity while it is
        // destroyed.
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
        if (listVideoPlayer != null) {
            listVideoPlayer.setDestroy();
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        if (EventUtil.isEvent(eventBean, sign, "comment_action_comment") && eventBean.object instanceof java.lang.String) {
            TextUtils.equals((String) eventBean.object, "success");
        }

        // A delete event from the share screen starts deletion; a report event opens the report
        // screen with the bundle it carries.
        if (EventUtil.isEvent(eventBean, sign, "contribute6_delete")) {
            deleteRequest();
        } else if (EventUtil.isEvent(eventBean, sign, "contribute6_report")) {
            Bundle bundle = (Bundle) eventBean.object;
            Go2Util.goTo(mActivity, Go2Util.join(sign, "ModContribute6Report", null), "", "", bundle);
        } else if (EventUtil.isEvent(eventBean, "share_jifen", "share_jifen")) {
            goShare = true;
        }
    }

    /**
     * 删除
     */
    private void deleteRequest() {
        progressDialog = MMProgress.showProgress(mContext, Util.getString(R.string.contribute6_delete), false);
        // Deletes by the detail's own id, not by contentId.
        String url = ConfigureUtils.getUrl(api_data, "contribute_delete") + "&id=" + detailBean.getId();
        DataRequestUtil.getInstance(mContext).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                MMProgress.dismissProgress(progressDialog);
                // Success is judged by the response text containing "success"; on success the
                // toast shows and the page closes.
                if (s.contains("success")) {
                    CustomToast.showToast(mContext, Util.getString(R.string.contribute6_delete_success), 0);
                    finish();
                } else {
                    CustomToast.showToast(mContext, Util.getString(R.string.contribute6_delete_fail), 0);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String s) {
                MMProgress.dismissProgress(progressDialog);
                CustomToast.showToast(mContext, getString(R.string.no_connection), 0);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar, footer and list so the player can fill the screen;
        // portrait restores them. The player was created in onCreate, so it exists here.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            enabledActionBar(false);
            Util.setVisibility(note_footer_ll, View.GONE);
            Util.setVisibility(mListView, View.GONE);
            listVideoPlayer.setOnConfigurationChanged(this);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            enabledActionBar(true);
            Util.setVisibility(note_footer_ll, View.VISIBLE);
            Util.setVisibility(mListView, View.VISIBLE);
            listVideoPlayer.setOnConfigurationChanged(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back always goes through goBack and is consumed by returning true.
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initVideoView() {
        // Returns early so repeated calls from the cover click keep one player.
        if (listVideoPlayer != null) {
            return;
        }
        listVideoPlayer = new ListVideoPlayer(mContext, mActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The player draws into the full-screen container from the activity layout.
        listVideoPlayer.setContainer(video_parent_ll, params);
        listVideoPlayer.init(module_data);
        mListView.getRecyclerview().addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                listVideoPlayer.setOnScrollStateChanged();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) mListView.getRecyclerview().getLayoutManager();
                // Passes first visible position, visible count and total, so with items 2 to 5
                // visible the count is 5 - 2 + 1 = 4.
                listVideoPlayer.setOnScroll(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition() + 1, layoutManager.getItemCount());

            }
        });
        listVideoPlayer.setOnVideoStateChangeListener(new ListVideoPlayer.OnVideoStateChangeListener() {
            @Override
            public View getCurrentView() {
                // The cover image is the view the player tracks while the list scrolls.
                return contribute_detail_video_img;
            }

            @Override
            public void onCompletion() {

            }

            @Override
            public void back() {
                goBack();
            }

            @Override
            public void share() {
                // A share from the player passes "1" so the share screen knows it came from
                // full-screen video.
                clickOnShare("1");
            }

            @Override
            public void comment() {

            }
        });
    }


    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        // Nothing is requested until the list has an adapter.
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("cid", contentId);
        // A load more goes on from the comments already shown.
        map.put("offset", isRefresh ? "0" : String.valueOf(adapter.getAdapterItemCount()));
        map.put("mod_uniqueid", "contribute");
        map.put("app_uniqueid", "contribute");
        // The comment URL is built from the configured comment address with the id, offset and
        // module names as parameters.
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String s) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, s, false)) {
                        return;
                    }
                    if (isRefresh) {
                        // Only a refresh response is saved locally under its URL.
                        Util.save(fdb, DBListBean.class, s, url);
                    }
                    ArrayList list = JsonUtil.getCommentBeanList(s);
                    final int size = list.size();
                    if (size == 0) {
                        // An empty load-more shows the no-more-data toast; an empty refresh only
                        // shows the no-comments view.
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                        contribute6_detail_header_no_comments_view.setVisibility(View.VISIBLE);
                    } else {
                        contribute6_detail_header_no_comments_view.setVisibility(View.GONE);
                        if (isRefresh) {
                            // A refresh replaces the comments; a load-more appends to them.
                            adapter.clearData();
                        }

                        // only the first three comments are shown on the detail page
                        if (list.size() > 3) {
                            // For example ten returned comments add only items 0, 1 and 2.
                            ArrayList firstThree = new ArrayList<>();
                            for (int i = 0; i < 3; i++) {
                                firstThree.add(list.get(i));
                            }
                            adapter.appendData(firstThree);
                        } else {
                            adapter.appendData(list);
                        }

                    }
                    // The full returned size decides pull-to-load, not the three shown, so a full
                    // page keeps it on.
                    recyclerLayout.setPullLoadEnable(size < Variable.DEFAULT_COUNT ? false : true);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs last, so its choice decides the no-comments view. An
                    // invalid response shows the view, and a valid one hides it once comments are
                    // shown.
                    recyclerLayout.showData(true);
                    if (!ValidateHelper.isValidData(mActivity, s, false)) {
                        contribute6_detail_header_no_comments_view.setVisibility(View.VISIBLE);
                    } else if (adapter.getAdapterItemCount() > 0) {
                        contribute6_detail_header_no_comments_view.setVisibility(View.GONE);
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A failed comment request shows the list's failure state and an error message.
                recyclerLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }
}
