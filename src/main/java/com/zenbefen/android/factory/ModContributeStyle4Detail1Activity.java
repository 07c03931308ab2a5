/*
 * Shows the detail page of one contributed item. onCreate inflates a header holding the author,
 * tag, time, text, location, reply, audio or video cover and pictures, mounts it as the header of
 * a comment list, and then calls getDataFromNet. The setDataToView override later fills that
 * header from detailBean. A single ListVideoPlayer is created lazily and reused: tapping the cover
 * stops the audio service and plays the video, and list scrolling and lifecycle callbacks are
 * forwarded to it. isRefreshComment is set when leaving for a comment screen and cleared for share
 * or video, and onResume reloads the comment list while it is set.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.adapter.NewCommentListAdapter;
import com.zenbefen.android.factory.bean.ImageData;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.player.ListVideoPlayer;
import com.zenbefen.android.factory.service.AudioService;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.ContributeAudioViewLayout;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.LogUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

public class ModContributeStyle4Detail1Activity extends ModContributeBaseDetailActivity {
    private LinearLayout root_main;
    private RoundedImageView contribute_detail_head_img;
    private TextView contribute_detail_tag;
    private TextView contribute_detail_name;
    private TextView contribute_detail_time;
    private TextView contribute_detail_content;
    private TextView contribute_detail_location;
    private TextView contribute_detail_commentnum;
    private TextView contribute_reply_content;
    private TextView contribute_new_hot_view;
    private TextView new_hot_view;
    private LinearLayout comment_new_view_layout;
    private ContributeAudioViewLayout audio_layout;
    private RelativeLayout contribute_views_layout;
    private RelativeLayout contribute_detail_video_layout;
    private LinearLayout contribute_detail_location_layout;
    private LinearLayout contribute_detail_edit_reply_layout;
    private ImageView contribute_detail_video_img;
    /**
     * videoUrl stays empty unless setDataToView takes the video branch, so the cover tap does
     * nothing for audio or media-less items.
     */
    private String videoUrl = "",audioUrl = "";
    private LinearLayout contribute_header_pic_layout,contribute2_detail_comment_layout;
    private TextView contribute2_comment_num_tv;
    private ListVideoPlayer listVideoPlayer;//视频播放器
    private LinearLayout note_footer_ll,video_parent_ll;
    private FrameLayout comment_list_layout;
    /**
     * Parsed from the item's comment count in setDataToView and raised by one on each successful
     * comment event, feeding both counter views.
     */
    private int commentnum = 0;
    private View detailHeaderView;
    private ImageView shareImg;
    /**
     * True after opening a comment screen, so onResume reloads the list when the user comes back;
     * false after share or video play.
     */
    private boolean isRefreshComment;
    /**
     * Filled from the bean, with 4 and 3 passed to ConvertUtils.toInt as the fallback values;
     * handed to the player on each play.
     */
    private int ratioWidth,ratioHeight;//视频宽高比
    private NewCommentListAdapter adapter;
    /**
     * Shared size for the video cover and every picture: screen width minus 24dp, and 0.56 of that
     * for height. Example: 1080px wide at density 3 gives 1080 - 72 = 1008 and (int)(1008 * 0.56)
     * = 564.
     */
    private int picWidth, picHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_style4_detail_layout);
        // contentId comes from the launch bundle's "id" key and is reused by report, comment and
        // adapter calls.
        contentId = bundle.getString("id");

        // Must be computed before initHeader, which sizes the cover with these values.
        picWidth = Variable.WIDTH - Util.dip2px(24);
        picHeight = (int) (picWidth * 0.56);
        // Registered here and unregistered in onDestroy; onEventMainThread receives the comment
        // and share events.
        EventUtil.getInstance().register(this);
        // The order matters. initHeader creates detailHeaderView, which initViews attaches to the
        // list. initVideoView needs mListView and the video container from initViews. setListeners
        // needs views from both.
        initHeader();
        initViews();
        initVideoView();
        setListeners();
        getDataFromNet();
    }




    @Override
    protected void initActionBar() {
        super.initActionBar();
        // A 20dp square icon with a 12dp right margin, hidden until setDataToView finds the item's
        // audit value is "2".
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(Util.toDip(20), Util.toDip(20));
        p.setMargins(0,0,Util.toDip(12),0);
        shareImg = new ImageView(mContext);
        shareImg.setLayoutParams(p);
        ThemeUtil.setImageResource(mContext,shareImg,R.drawable.contribute_detail_more);
        Util.setVisibility(shareImg, View.GONE);
        // Menu id 3 is the value onMenuClick checks to open the report/share menu.
        actionBar.addMenu(3, shareImg);
    }
    @Override
    public void onMenuClick(int which, View view) {
        super.onMenuClick(which, view);
        if (which == 3){
            showMenu();
        }
    }
    private void showMenu(){
        // The array order defines whichButton: 0 opens the report page, 1 shares.
        String[] reportMenu = {getString(R.string.contribute_report), getString(R.string.contribute_share)};

        MMAlert.showAlert(mContext, null, reportMenu, null, new MMAlert.OnAlertSelectId() {
            @Override
            public void onClick(int whichButton) {
                switch (whichButton) {
                    case 0:
                        // Reporting needs the title, brief and user of the loaded item, so the
                        // choice is ignored before data arrives.
                        if (detailBean == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("report_id", contentId);
                        bundle.putString("report_content_title", detailBean.getTitle());
                        bundle.putString("report_content", detailBean.getBrief());
                        bundle.putString("userid", detailBean.getUser_id());
                        bundle.putString("username", detailBean.getUserName());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModContribute6Report", null), "", "", bundle);
                        break;
                    case 1:
                        clickOnShare("");
                        // Cleared so returning from sharing does not trigger a comment reload in
                        // onResume.
                        isRefreshComment = false;
                        break;
                }
            }
        });
    }

    private void initHeader() {
        // Inflated without a parent; its layout params are set in initViews just before it becomes
        // the list header.
        detailHeaderView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_header_layout, null);
        assignViews(detailHeaderView);
        // The cover is sized to picWidth by picHeight up front, matching the size later requested
        // when its index picture loads.
        RelativeLayout.LayoutParams videoLp = (RelativeLayout.LayoutParams) contribute_detail_video_img.getLayoutParams();
        videoLp.width = picWidth;
        videoLp.height = picHeight;
        contribute_detail_video_img.setLayoutParams(videoLp);
        // The tag chip uses the configured list background (default #f0eff4) with #999999, a 3dp
        // value and 2 passed to getGradientDrawable.
        contribute_detail_tag.setBackgroundDrawable(ContributeJsonUtil.getGradientDrawable(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"),
                Color.parseColor("#999999"), Util.toDip(3f), 2));

    }

    private void initViews() {
        mListView = findViewById(R.id.listView);
        note_footer_ll = findViewById(R.id.note_footer_ll);
        video_parent_ll = findViewById(R.id.video_play_full_ll);
        // Same configured color as the tag chip, so the chip blends with the list background.
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#f0eff4"));

        contribute2_detail_comment_layout = findViewById(R.id.contribute2_detail_comment_layout);
        contribute2_comment_num_tv = findViewById(R.id.contribute2_comment_num_tv);
        // Shows "0" until setDataToView writes the real count.
        contribute2_comment_num_tv.setText("0");
        contribute2_comment_num_tv.setVisibility(View.VISIBLE);
        comment_list_layout = findViewById(R.id.comment_list_layout);
        // List load callbacks come back to this activity; onResume calls onLoadMore through this
        // link to reload comments.
        mListView.setListLoadCall(this);
        adapter = new NewCommentListAdapter(mContext, mDataRequestUtil, sign, fdb);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(false);//关闭加载更多
        detailHeaderView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // The header becomes item 0 of the RecyclerView, so it scrolls with the comments and
        // counts in the positions passed to the player.
        mListView.setHeaderView(detailHeaderView);
    }
    /**
     * Every lookup runs on the inflated header, not the activity content view, because these views
     * live inside the list header.
     */
    private void assignViews(View detailHeaderView) {
        root_main = detailHeaderView.findViewById(R.id.root_main);
        contribute_detail_head_img = detailHeaderView.findViewById(R.id.contribute_detail_head_img);
        contribute_detail_tag = detailHeaderView.findViewById(R.id.contribute_detail_tag);
        contribute_detail_name = detailHeaderView.findViewById(R.id.contribute_detail_name);
        contribute_detail_time = detailHeaderView.findViewById(R.id.contribute_detail_time);
        contribute_detail_content = detailHeaderView.findViewById(R.id.contribute_detail_content);
        contribute_detail_video_layout = detailHeaderView.findViewById(R.id.contribute_detail_video_layout);

        contribute_detail_video_img = detailHeaderView.findViewById(R.id.contribute_detail_video_img);
        audio_layout = detailHeaderView.findViewById(R.id.audio_layout);

        contribute_header_pic_layout = detailHeaderView.findViewById(R.id.contribute_header_pic_layout);
        contribute_detail_location = detailHeaderView.findViewById(R.id.contribute_detail_location);
        contribute_detail_commentnum = detailHeaderView.findViewById(R.id.contribute_detail_commentnum);
        comment_new_view_layout = detailHeaderView.findViewById(R.id.comment_new_view_layout);
        contribute_new_hot_view = detailHeaderView.findViewById(R.id.contribute_new_hot_view);
        new_hot_view = detailHeaderView.findViewById(R.id.new_hot_view);

        contribute_detail_location_layout = detailHeaderView.findViewById(R.id.contribute_detail_location_layout);
        contribute_detail_edit_reply_layout = detailHeaderView.findViewById(R.id.contribute_detail_edit_reply_layout);
        contribute_reply_content = detailHeaderView.findViewById(R.id.contribute_reply_content);

        // Two 2dp-rounded solid badges, red (#ef5350) and green (#9ccc65), in the header's comment
        // section.
        ThemeUtil.setSolideBg(contribute_new_hot_view,Color.parseColor("#ef5350"),Util.toDip(2));
        ThemeUtil.setSolideBg(new_hot_view,Color.parseColor("#9ccc65"),Util.toDip(2));
    }
    private void setListeners() {
        contribute_detail_video_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reacts once setDataToView has stored a video URL.
                if(!TextUtils.isEmpty(videoUrl)){
                    // Stops AudioService before playing, so audio and video do not play together.
                    stopService(new Intent(mContext,AudioService.class));
                    // Creates the player only if it is null; otherwise the call returns at once.
                    initVideoView();
                    if(listVideoPlayer!=null){
                        // Binds the player to the cover view before play, using the stored ratio,
                        // 4:3 when the bean gives none.
                        listVideoPlayer.setCurrentView(contribute_detail_video_img,1);
                        listVideoPlayer.play(videoUrl,ratioWidth,ratioHeight);
                    }
                    isRefreshComment = false;
                }
            }
        });
        contribute2_detail_comment_layout.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View view) {
                // Needs the loaded item and a content id; taps before loading are ignored.
                if (detailBean == null || Util.isEmpty(contentId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("content_id", contentId);
                // A null or empty title is sent as "" so the comment screen always gets a string.
                bundle.putString("content_title", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
                bundle.putString("app_uniqueid", "contribute");
                bundle.putString("mod_uniqueid", "contribute");
                bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
                LoginUtil.goLoginComment(mContext, sign, bundle);
                // Makes onResume reload comments after the user returns from writing one.
                isRefreshComment = true;
            }
        });
        // Opens the full comment list. Unlike the write-comment tap, it does not wait for
        // detailBean.
        comment_list_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("cid", contentId);
                bundle.putString("app_uniqueid", "contribute");
                bundle.putString("mod_uniqueid", "contribute");
                bundle.putString("content_id", contentId);
                bundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
                Go2Util.goToComment(mContext, sign, false, bundle);
                // Set for the same reason as the write-comment tap: a return should refresh the
                // list.
                isRefreshComment = true;
            }
        });
    }


    @Override
    public void setDataToView() {
        super.setDataToView();
        if (detailBean != null) {
            // Gives the adapter the module sign, content id and "contribute" app/module ids, so
            // its comment actions target this item.
            adapter.setBundleData(sign, "", contentId, "contribute", "contribute", "", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle(), "");
            // The share/more menu icon is visible only when audit equals "2".
            Util.setVisibility(shareImg,TextUtils.equals("2",detailBean.getAudit())?View.VISIBLE:View.GONE);
            Util.setVisibility(root_main, View.VISIBLE);
            // Without avatar data the default user icon is shown instead.
            ImageData imageData = detailBean.getAvatarUrl();
            if (imageData != null) {
                ImageLoaderUtil.loadingImg(mContext, imageData.url, contribute_detail_head_img, R.drawable.modcontributestyle4_user_default_icon, Util.toDip(30), Util.toDip(30));
            } else {
                ThemeUtil.setImageResource(mContext,contribute_detail_head_img,R.drawable.modcontributestyle4_user_default_icon);
            }
            // The name falls back in order: nickname, user name, phone through getTelText, and
            // finally getNameText on the client value.
            if (!Util.isEmpty(detailBean.getNickName())) {
                contribute_detail_name.setText(detailBean.getNickName());
            } else if (!Util.isEmpty(detailBean.getUserName())) {
                contribute_detail_name.setText(detailBean.getUserName());
            } else {
                if (!Util.isEmpty(detailBean.getTel())) {
                    contribute_detail_name.setText(getTelText(detailBean.getTel()));
                }else {
                    contribute_detail_name.setText(getNameText(detailBean.getClient()));
                }
            }
            // An empty comment count becomes 0, so the event handler increments from a defined
            // base.
            commentnum = Integer.parseInt(TextUtils.isEmpty(detailBean.getComm_num())?"0":detailBean.getComm_num());
            Util.setText(contribute_detail_tag, detailBean.getName());
            Util.setText(contribute2_comment_num_tv, detailBean.getComm_num());
            Util.setText(contribute_detail_commentnum, detailBean.getComm_num());

            if (!Util.isEmpty(detailBean.getAddr())) {
                Util.setVisibility(contribute_detail_location_layout, View.VISIBLE);
                contribute_detail_location.setText(detailBean.getAddr());
            }else {
                Util.setVisibility(contribute_detail_location_layout, View.GONE);
            }
            // update_time is in seconds and is multiplied by 1000 for the millisecond converter.
            // The pattern shows year, month and day with Chinese unit characters, then
            // hours:minutes.
            contribute_detail_time.setText(Util.isEmpty(detailBean.getUpdate_time()) ? "" :
                    DataConvertUtil.timestampToString(Long.parseLong(detailBean.getUpdate_time()) * 1000, "yyyy年MM月dd日 HH:mm"));

            contribute_detail_content.setText(detailBean.getText());
            // The reply block is shown only when the item has an opinion text.
            if(!TextUtils.isEmpty(detailBean.getOpinion())){
                Util.setVisibility(contribute_detail_edit_reply_layout,View.VISIBLE);
                contribute_reply_content.setText(detailBean.getOpinion());
            }else {
                Util.setVisibility(contribute_detail_edit_reply_layout,View.GONE);
            }

            // videoSource holds either an audio or a video URL. is_audio equal to "1" selects
            // audio; any other value is treated as video.
            if(!TextUtils.isEmpty(detailBean.getVideoSource())){

                if(!TextUtils.isEmpty(detailBean.getIs_audio()) && "1".equals(detailBean.getIs_audio())){
                    //说明是音频
                    contribute_detail_video_layout.setVisibility(View.GONE);
                    audio_layout.setVisibility(View.VISIBLE);
                    // The audio branch leaves videoUrl untouched, so the hidden cover never starts
                    // the video player.
                    audioUrl = detailBean.getVideoSource();
                    audio_layout.setAudioUrl(detailBean.getVideoSource());
                }else {
                    audio_layout.setVisibility(View.GONE);
                    contribute_detail_video_layout.setVisibility(View.VISIBLE);
                    if(!TextUtils.isEmpty(detailBean.getIndexPic())){
                        // Requested at picWidth by 0.56 of picWidth, the same box initHeader gave
                        // the cover.
                        ImageLoaderUtil.loadingImg(mContext,detailBean.getIndexPic(),contribute_detail_video_img, ImageLoaderUtil.loading_400,picWidth,(int)(picWidth*0.56));
                    }else {
                        //默认图
                        ThemeUtil.setImageResource(mContext,contribute_detail_video_img,ImageLoaderUtil.loading_400);
                    }
                    videoUrl = detailBean.getVideoSource();
                    ratioWidth = ConvertUtils.toInt(detailBean.getRatioWidth(), 4);
                    ratioHeight = ConvertUtils.toInt(detailBean.getRatioHeight(), 3);

                    LogUtil.e("4detailBean.getRatioWidth() = "+detailBean.getRatioWidth());
                    LogUtil.e("4detailBean.getRatioHeight() = "+detailBean.getRatioHeight());
                }

            }else {
                contribute_detail_video_layout.setVisibility(View.GONE);
                audio_layout.setVisibility(View.GONE);
            }

            // The picture block is shown only when the item has at least one picture; setImgView
            // then builds the image views.
            if(detailBean.getPicList()!=null && detailBean.getPicList().size()>0){
                Util.setVisibility(contribute_header_pic_layout,View.VISIBLE);
                setImgView();
            }else {
                Util.setVisibility(contribute_header_pic_layout,View.GONE);
            }
        }
    }



    /**
     * Appends one ImageView per picture to the header layout. Each view carries its index as a
     * tag, and tapping it opens the image viewer at that index.
     */
    private void setImgView() {

        final ArrayList<ImageData> picList = detailBean.getPicImageDataLists();
        for (int i = 0; i < picList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A null entry still adds an empty ImageView, so tags keep matching list indexes.
            if (picList.get(i) != null) {
                int onImgWidth=picList.get(i).getWidth();
                int onImgHeight=picList.get(i).getHeight();
                int height = 0;
                if (onImgWidth > 0 && onImgHeight > 0) {
                    // Keeps the picture's aspect ratio at the fixed width. Example: picWidth 1008
                    // with an 800x600 image gives 1008 * 600 / 800 = 756.
                    height = picWidth * onImgHeight / onImgWidth;
                } else {
                    // Unknown or zero dimensions fall back to the same 0.56 ratio as the video
                    // cover.
                    height = (int) (picWidth * 0.56);
                }
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(picWidth, height);
                imgLp.setMargins(0, Util.toDip(10), 0, 0);
                imageView.setLayoutParams(imgLp);
                ImageLoaderUtil.loadingImg(mContext, imageView, ImageLoaderUtil.setImageLoadMap(picList.get(i).getUrl(), ImageLoaderUtil.loading_400, picWidth, height, onImgWidth, onImgHeight), null);
            }
            contribute_header_pic_layout.addView(imageView);
            // The tag is read back on click as the viewer's starting position.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> urls = new ArrayList<String>();
                    for (int i = 0; i < picList.size(); i++) {
                        // A null picture contributes "", keeping the URL array aligned with the
                        // tags.
                        urls.add(picList.get(i) == null ? "" : picList.get(i).getUrl());
                    }
                    String[] urlArray = new String[urls.size()];
                    urls.toArray(urlArray);

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("urls", urlArray);
                    bundle.putInt("position", (int) v.getTag());

                    Go2Util.goTo(
                            mContext,
                            Go2Util.join(sign,
                                    "ImageViewer", null), "",
                            "", bundle);
                }
            });
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloads comments after a trip to a comment screen. The flag is left set, so later
        // resumes reload too until share or video clears it.
        if (isRefreshComment){
            onLoadMore(mListView,true);
        }
        // The player exists only after initVideoView, so every lifecycle forward checks for null.
        if(listVideoPlayer!=null){
            listVideoPlayer.setResume();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(listVideoPlayer!=null){
            listVideoPlayer.setPause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers the audio layout's receiver; it is unregistered in onDestroy.
        audio_layout.registerReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(listVideoPlayer!=null){
            listVideoPlayer.setStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The audio receiver and the event-bus registration are released before super.onDestroy;
        // the player is destroyed after it.
        audio_layout.unregisterReceiver(false);
        EventUtil.getInstance().unregister(this);
        super.onDestroy();
        if(listVideoPlayer!=null){
            listVideoPlayer.setDestroy();
        }
    }

    @Override
    public void showCommentAndLineLayout(boolean show) {
        // The header's own comment section is toggled alongside whatever the base class shows or
        // hides.
        super.showCommentAndLineLayout(show);
        if (show) {
            Util.setVisibility(comment_new_view_layout,View.VISIBLE);
        }else {
            Util.setVisibility(comment_new_view_layout,View.GONE);
        }
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Only a "success" string from the comment_action_comment event for this sign counts as a
        // new comment.
        if(EventUtil.isEvent(eventBean, sign, "comment_action_comment") && eventBean.object instanceof String && TextUtils.equals((String) eventBean.object, "success")){
            // The counter update runs after 200 ms on the context's handler. Example: commentnum 5
            // becomes 6, and both counter views show "6".
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {

                    Util.setText(contribute2_comment_num_tv, "" + (++commentnum));
                    Util.setText(contribute_detail_commentnum, "" + commentnum);
                    commentnum = commentnum++;
                }
            },200);
        }else if(EventUtil.isEvent(eventBean, sign, "share_action_page_finished") && eventBean.object instanceof String && TextUtils.equals((String) eventBean.object, "finish")){
            if(shareImg!=null){
                shareImg.startAnimation(getRotateAnim(90,0));
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the action bar, footer and list so the player container can fill the
        // screen; portrait restores them. The player is told in both cases.
        if (newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
            enabledActionBar(false);
            Util.setVisibility(note_footer_ll,View.GONE);
            Util.setVisibility(mListView,View.GONE);
            listVideoPlayer.setOnConfigurationChanged(this);
        }else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
            enabledActionBar(true);
            Util.setVisibility(note_footer_ll,View.VISIBLE);
            Util.setVisibility(mListView,View.VISIBLE);
            listVideoPlayer.setOnConfigurationChanged(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always routed to goBack and consumed, so the player can react before the page
        // closes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates the player once. Later calls, including from the cover tap, return immediately, so
     * the scroll listener is attached only once.
     */
    private void initVideoView() {
        if(listVideoPlayer!=null){
            //已经有播放器
            return;
        }
        listVideoPlayer =new ListVideoPlayer(mContext,mActivity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The player renders into video_parent_ll, the full-screen container, using wrap-content
        // params.
        listVideoPlayer.setContainer(video_parent_ll,layoutParams);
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
                LinearLayoutManager linearLayoutManager=(LinearLayoutManager)mListView.getRecyclerview().getLayoutManager();
                // Passes the first visible position, the visible count and the total count.
                // Example: first 0 and last 3 give a count of 3 - 0 + 1 = 4. The header is
                // position 0.
                listVideoPlayer.setOnScroll(linearLayoutManager.findFirstVisibleItemPosition(),linearLayoutManager.findLastVisibleItemPosition()-linearLayoutManager.findFirstVisibleItemPosition()+1,linearLayoutManager.getItemCount());
            }
        });
        listVideoPlayer.setOnVideoStateChangeListener(new ListVideoPlayer.OnVideoStateChangeListener() {
            @Override
            public View getCurrentView() {
                // The player follows the header's cover view, which is where setCurrentView
                // anchored playback.
                return contribute_detail_video_img;
            }

            @Override
            public void onCompletion() {

            }
            @Override
            public void back() {
                // The player's back action runs the same goBack path as the hardware back key.
                goBack();
            }
            @Override
            public void share() {
                // Sharing from the player passes "1", while the menu share passes "".
                clickOnShare("1");
            }
            @Override
            public void comment() {

            }
        });
    }
}
