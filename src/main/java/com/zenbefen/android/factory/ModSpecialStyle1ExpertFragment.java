/*
 * Runs an expert-style special page: a header cover image that can turn into an inline video
 * player, a second header with a two-column grid of entries, and a paged comment list below. A
 * refresh or load-more calls onLoadMore, which asks SpecialPresenter1 for the detail and the
 * column content. specialDetailSuccess fills the brief, category and ask button and saves browse
 * history. specialColumnContent fills the grid and the cover and then calls getCommentList, which
 * fetches comments directly through mDataRequestUtil. Tapping the cover builds or reuses one
 * VideoPlayerOfRecyclerView, which the scroll, lifecycle and configuration callbacks all forward
 * to, and a successful comment event reloads the comments.
 */
package com.zenbefen.android.factory;

import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.SpecialExpertAdapter;
import com.zenbefen.android.factory.adapter.SpecialExpertCommentAdapter;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.NoScrollerRecyclerView;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.factory.vp.ISpecialView1;
import com.zenbefen.android.factory.vp.SpecialPresenter1;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 专家风格的模板
 */
public class ModSpecialStyle1ExpertFragment extends SpecialDetailBaseFragment
        implements SmartRecyclerDataLoadListener, ISpecialView1, SpecialExpertCommentAdapter.OnItemClickListener {

    /**
     * Built in getContentView from the base fragment's fields; its results come back through the
     * ISpecialView1 callbacks implemented below.
     */
    private SpecialPresenter1 presenter;
    private View mContentView;
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    private SpecialExpertCommentAdapter mCommentAdapter;
    private SpecialExpertAdapter mExpertAdapter;
    private RoundedImageView riv_expert_index;
    private ImageView iv_play;
    private TextView tv_expert_brief;          //专家简介

    private TextView ll_export_tv;           //问题分类
    private RelativeLayout rl_video_container;
    private LinearLayout ll_ask;               //提问
    private ImageView ll_me_ask_img;            //提问背景
    /**
     * The first column entry of the latest refresh: it is shown as the cover and opened by
     * imgListener when the cover has no video url.
     */
    private SpecialContent mFirstSpecialContent;
    /**
     * Category name from the detail; passed to the expert list page only when non-empty.
     */
    private String mCate_name;
    /**
     * Ask text from the detail; it stays null until specialDetailSuccess runs, so an early tap on
     * the ask bar sends no submit title.
     */
    private String commentSubmitTitle;
    private FrameLayout fragment_container;
    /**
     * Created in getContentView before initView, because both adapters and several listeners are
     * given this instance.
     */
    private SpecialStyle1Util specialStyle1Util;
    /**
     * Makes the click report in specialDetailSuccess go out once per fragment instance, even
     * though every refresh delivers the detail again.
     */
    private boolean isAlreadySend;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lets onEventMainThread receive comment events; it is undone in onDestroy.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player exists only after the cover has been tapped once, so every lifecycle forward
        // checks for null.
        if (listVideoPlayer != null) {
            listVideoPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In portrait the inline player is destroyed on pause; in any other orientation it is only
        // paused.
        if (null != mContext && null != mContext.getResources() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (listVideoPlayer != null) {
                listVideoPlayer.onDestroy();

            }
        } else {
            if (listVideoPlayer != null) {
                listVideoPlayer.onPause();

            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Same orientation split as onPause, so in portrait onDestroy can reach the player a
        // second time after onPause.
        if (null != mContext.getResources() && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (listVideoPlayer != null) {
                listVideoPlayer.onDestroy();
            }
        } else {
            if (listVideoPlayer != null) {
                listVideoPlayer.onStop();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
        if (listVideoPlayer != null) {
            listVideoPlayer.onDestroy();
        }
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // With no title passed in, a fixed string resource is used.
        actionBar.setTitle(TextUtils.isEmpty(title) ? Util.getString(R.string.special_expert_detail) : title);
        // Clearing first leaves the share icon as the only right-side view, even if the base class
        // added others.
        actionBar.removeAllRightView();
        ImageView ivRight = new ImageView(mContext);
        ThemeUtil.setImageResource(ivRight, R.drawable.special_curriculum_more);
        // A 40dp square with 8dp padding on each side leaves a 24dp area for the icon (40 - 8 -
        // 8).
        LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        ivRight.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
        ivRight.setLayoutParams(rightParams);
        // The share button, handled in onMenuClick.
        actionBar.addMenu(MENU_SHARE, ivRight, false);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            case HogeActionBar.BACK_ID:
                goBack();
                break;
            case MENU_SHARE:
                specialStyle1Util.share();
                break;
            default:
                super.onMenuClick(menuId, v);
                break;
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Presenter and util are created before initView, which needs specialStyle1Util.
        // startRefresh runs only after initView has set the adapter and registered this fragment
        // as the data-load listener.
        mContentView = inflater.inflate(R.layout.special_expert_layout, null);
        presenter = new SpecialPresenter1(this, fdb, mDataRequestUtil, mContext, api_data);
        specialStyle1Util = new SpecialStyle1Util(mContext, sign, module_data, specialId, column_id);
        initView(mContentView);
        mSmartRecyclerViewLayout.startRefresh();
        return mContentView;
    }

    private void initView(View contentView) {
        ll_ask = contentView.findViewById(R.id.ll_ask);
        mSmartRecyclerViewLayout = contentView.findViewById(R.id.srv);
        fragment_container = contentView.findViewById(R.id.fragment_container);
        ll_me_ask_img = contentView.findViewById(R.id.ll_me_ask_img);
        // imgListener casts this manager to LinearLayoutManager when it hands it to the player, so
        // swapping in another manager type breaks video playback.
        mSmartRecyclerViewLayout.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSmartRecyclerViewLayout.setPullLoadEnable(true);
        mSmartRecyclerViewLayout.setPullRefreshEnable(true);
        mSmartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        // Scroll events go to the player only while a player exists and has supplied a scroll
        // listener.
        mSmartRecyclerViewLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (listVideoPlayer != null) {
                    if (null != listScrollListener) {
                        listScrollListener.onScrollStateChanged(recyclerView, newState);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null) {
                    if (null != listScrollListener) {
                        listScrollListener.onScrolled(recyclerView, dx, dy);
                    }
                }
            }
        });
        // The comment adapter is the list's main adapter; the two header views are attached to the
        // same layout afterwards.
        mCommentAdapter = new SpecialExpertCommentAdapter(mContext,sign,specialId,specialStyle1Util,this);
        mSmartRecyclerViewLayout.setAdapter(mCommentAdapter);
        ll_ask.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // These keys are what the create-comment page reads; the content url is left empty
                // until the detail is loaded.
                Bundle bundle = new Bundle();
                bundle.putString("content_id", specialId);
                bundle.putString("content_title", "");
                bundle.putString("app_uniqueid", "special");
                bundle.putString("mod_uniqueid", "special");
                bundle.putString("is_reply", "special");
                if (!TextUtils.isEmpty(commentSubmitTitle)) {
                    bundle.putString("mod_submit_title", commentSubmitTitle);
                }
                bundle.putString("comment_content_url", mSpecialBean == null ? "" : mSpecialBean.getContent_url());
                bundle.putSerializable("CloudStatisticsbean", specialStyle1Util.getCloudStatistics());
                Go2Util.startDetailActivity(mContext, sign, "ModSpecialExpertCreateComment", null, bundle);
            }
        });
        // add header & secondHeaderView
        initHeaderView();
        initSeconderView();
    }

    /**
     * Reads the ListVideoBean that setVideoTag put on the cover. With no tag (column content not
     * loaded yet) nothing happens. With an empty url it opens the first entry instead of playing.
     * Otherwise any existing player is destroyed before reuse, so only one playback runs, and the
     * video container is shown. Its scroll and move listeners are wired into the list, and its
     * destroy callback hides the container again. Any exception is printed and swallowed.
     */
    OnClickEffectiveListener imgListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            try {
                listVideoBean = (ListVideoBean) v.getTag();
                if (listVideoBean == null) {
                    return;
                }
                if (TextUtils.isEmpty(listVideoBean.getUrl())) {
                    specialStyle1Util.itemGoto(mFirstSpecialContent);
                    return;
                }
                if (listVideoPlayer == null) {
                    listVideoPlayer = new VideoPlayerOfRecyclerView();
                } else {
                    listVideoPlayer.onDestroy();
                }
                if (!isPlayVideo) {
                    changeVideoView(true);
                }
                listVideoPlayer.setOpenShare("0");
                listVideoPlayer.showVideoCloseBtnLocation(false);
                // The player is sized from the measured width and height of the tapped cover view.
                listVideoPlayer.initVideoView(mContext, module_data, v.getMeasuredWidth(), v.getMeasuredHeight());
                listVideoPlayer.setParams(fragment_container, ((LinearLayoutManager) mSmartRecyclerViewLayout.getRecyclerView().getLayoutManager()));
                listVideoPlayer.setFragmentParent(tintManager, pageLayout);
                listVideoPlayer.setRefreshIsDestory(false);
                listVideoPlayer.setOnDestoryListener(new OnDestoryListener() {
                    @Override
                    public void destory() {
                        changeVideoView(false);
                    }
                });
                listScrollListener = listVideoPlayer.getScrollListener();
                // Only vertical videos get verticalFullListener, which hides the list while the
                // video is full screen in portrait.
                if (listVideoBean.getIsVertical()) {
                    listVideoPlayer.getVideoPlayer().setVideoVerticalFullListener(verticalFullListener);
                } else {
                    listVideoPlayer.getVideoPlayer().setVideoVerticalFullListener(null);
                }
                // The move listener is stored and set on the list layout, so the player is told
                // when the list moves.
                smartRecycleMoveListener = listVideoPlayer.getSmartRecycleMoveListener();
                mSmartRecyclerViewLayout.setSmartRecycleMoveListener(smartRecycleMoveListener);
                listVideoPlayer.setPlayInfo(listVideoBean, sign);
                listVideoPlayer.startMoveFloatContainer(v, true);
                // Reads the same tag again, only for the id sent to the play statistics.
                ListVideoBean tag = (ListVideoBean) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("id", tag.getId());
                ThirdStatisticsUtil.onListVideoPlayAction(mContext, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created on the first playable tap and kept afterwards; the lifecycle, scroll and
     * configuration methods all forward to it.
     */
    private VideoPlayerOfRecyclerView listVideoPlayer;
    private VideoPlayerOfRecyclerView.IListScrollListener listScrollListener;
    private SmartRecycleMoveListener smartRecycleMoveListener;
    private ListVideoBean listVideoBean;
    /**
     * Tracks whether the video container is showing; only changeVideoView sets it.
     */
    private boolean isPlayVideo;

    /**
     * Full screen hides the list and asks the player for its vertical full layout; leaving full
     * screen restores the portrait player and the list.
     */
    protected VideoOrientationPortraitFullListener verticalFullListener = new VideoOrientationPortraitFullListener() {
        @Override
        public void verticalFull(boolean isFull) {
            if (isFull) {
                if (listVideoPlayer != null) {
                    listVideoPlayer.updateVericalFull();
                }
                Util.setVisibility(mSmartRecyclerViewLayout, View.GONE);
            } else {
                if (listVideoPlayer != null) {
                    listVideoPlayer.updatePortraitVideo();
                }
                Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
            }
        }
    };

    private void initHeaderView() {
        View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.special_expert_header_layout, null);
        rl_video_container = mHeaderView.findViewById(R.id.video_container);
        //宽度-30dip
        int coverWidth = Variable.WIDTH - Util.dip2px(30);
        riv_expert_index = mHeaderView.findViewById(R.id.riv_expert_index);
        riv_expert_index.getLayoutParams().width = coverWidth;
        // 0.5625 gives a 16:9 cover, e.g. a coverWidth of 1050px gives (int)590.625 = 590px
        // height.
        riv_expert_index.getLayoutParams().height = (int) (coverWidth * 0.5625);
        iv_play = mHeaderView.findViewById(R.id.iv_play);
        tv_expert_brief = mHeaderView.findViewById(R.id.tv_expert_brief);
        if (null != mSmartRecyclerViewLayout.getHeaderView()) {
            mSmartRecyclerViewLayout.removeHeaderView();
        }
        mSmartRecyclerViewLayout.setHeaderView(mHeaderView);
        riv_expert_index.setOnClickListener(imgListener);
    }

    private void initSeconderView() {
        View mSeconderHeaderView = LayoutInflater.from(mContext).inflate(R.layout.special_expert_seconder_layout, null);
        LinearLayout ll_export_more = mSeconderHeaderView.findViewById(R.id.ll_export_more);
        NoScrollerRecyclerView rv_column_content = mSeconderHeaderView.findViewById(R.id.rv_column_content);
        ll_export_tv = mSeconderHeaderView.findViewById(R.id.ll_export_tv);
        // Two columns, so adapter positions 0 and 2 are the left column and 1 and 3 are the right
        // one.
        rv_column_content.setLayoutManager(new GridLayoutManager(mContext, 2));
        mExpertAdapter = new SpecialExpertAdapter(mContext, sign, specialStyle1Util);
        // setMaxItemCount(4) is applied to the grid adapter.
        mExpertAdapter.setMaxItemCount(4);
        rv_column_content.setAdapter(mExpertAdapter);
        rv_column_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 gets no offset, odd positions get a 7dp left gap and other even
                // positions a 7dp right gap: position 1 gets left 7dp, position 2 gets right 7dp,
                // position 3 gets left 7dp.
                if(parent.getChildAdapterPosition(view) == 0){
                    return;
                }
                if(parent.getChildAdapterPosition(view) % 2 == 1){
                    outRect.set(Util.dip2px(7), 0, 0, 0);
                }else{
                    outRect.set(0, 0, Util.dip2px(7), 0);
                }
            }
        });
        if (null != mSmartRecyclerViewLayout.getSecondHeaderView()) {
            mSmartRecyclerViewLayout.removeSecondHeaderView();
        }
        mSmartRecyclerViewLayout.setSecondHeaderView(mSeconderHeaderView);
        ll_export_more.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // The list page gets the special id through the joined route, and cate_name
                // through the bundle only when it is known.
                Map<String, String> map = new HashMap<>();
                map.put("id", specialId);
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(mCate_name)) {
                    bundle.putString("cate_name", mCate_name);
                }
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpecialStyle1ExpertList", map), "", "", bundle);
            }
        });
    }

    /**
     * INVISIBLE keeps the cover's layout space while the video plays. Passing false restores the
     * cover and play icon and hides the container.
     */
    private void changeVideoView(boolean open) {
        Util.setVisibility(rl_video_container, open);
        Util.setVisibility(riv_expert_index, !open ? View.VISIBLE : View.INVISIBLE);
        Util.setVisibility(iv_play, open ? View.INVISIBLE : View.VISIBLE);
        isPlayVideo = open;
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        presenter.getSpecialDetail(specialId);
        presenter.getSpecialColumnContent(isRefresh, specialId, 0);
    }



    @Override
    public void specialContentSuccess(ArrayList<SpecialContent> beanList, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialMoreContentSuccess(ArrayList<SpecialContent> beanList, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialColumnContentError() {
        // On a column failure the comments are not requested, because getCommentList is only
        // called from specialColumnContent.
        mSmartRecyclerViewLayout.showFailure();
    }

    @Override
    public void specialContentError() {

    }

    @Override
    public void specialDetailError() {

    }

    /**
     * Offset is 0 on refresh and otherwise the number of comments already in the adapter. With 20
     * loaded, a load-more requests offset=20 with count DEFAULT_COUNT.
     */
    public void getCommentList(final SmartRecyclerViewLayout recyclerLayout, final boolean isRefresh) {
        int offset = 0;
        if (!isRefresh) {
            offset = mCommentAdapter.getAdapterItemCount();
        }
        Map<String, String> map = new HashMap<>();
        map.put("cid", specialId);
        map.put("offset", offset + "");
        map.put("count", Variable.DEFAULT_COUNT + "");
        map.put("mod_uniqueid", "special");
        map.put("app_uniqueid", "special");
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "comment/comment_url", map);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (ValidateHelper.isValidData(mContext, response, false)) {
                        ArrayList<CommentBean> commentBeanList = JsonUtil.getCommentBeanList(response);
                        // An empty page returns before the adapter is cleared, so a refresh that
                        // finds no comments keeps the current items; finally still runs.
                        if (commentBeanList.size() == 0) {
                            return;
                        }

                        if (isRefresh) {
                            mCommentAdapter.clearData();
                        }
                        mCommentAdapter.appendData(commentBeanList);
                    } else {
                        // An invalid response on refresh empties the list, while on load-more it
                        // leaves the list as it is.
                        if (isRefresh) {
                            mCommentAdapter.clearData();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally ends the loading state on every success path, including
                    // an early return or an exception.
                    recyclerLayout.showData(false);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The failure view appears only when nothing has been loaded; otherwise the
                // existing comments stay, and only the refresh indicator stops.
                if(mCommentAdapter.getAdapterItemCount() == 0){
                    recyclerLayout.showFailure();
                }
                recyclerLayout.stopRefresh();
                if (!Util.isConnected()) {
                    CustomToast.showToast(mContext, ResourceUtils.getString(R.string.error_connection), 100);
                }
            }
        });
    }

    @Override
    public void specialDetailSuccess(SpecialSlideBean slideBean) {
        // A null result changes nothing, not even the loading state.
        if (slideBean == null) {
            return;
        }
        this.slideBean = slideBean;
        // The util is given the whole slide bean before the first entry is read from it.
        specialStyle1Util.initData(slideBean);
        // Only the first entry of the slide list is used as the expert detail; an empty list
        // leaves it null.
        mSpecialBean = slideBean.getList().isEmpty() ? null : slideBean.getList().get(0);
        if (null != mSpecialBean) {
            mCate_name = mSpecialBean.getCate_name();
            Util.setText(tv_expert_brief, mSpecialBean.getBrief());
            if (!TextUtils.isEmpty(mCate_name)) {
                // With no category name, the label keeps whatever text the layout already has.
                ll_export_tv.setText(mCate_name);
            }
            commentSubmitTitle = mSpecialBean.getAsk_text();
            mCommentAdapter.setAskName(mSpecialBean.getAsk_name(), commentSubmitTitle);
            if (!TextUtils.isEmpty(mSpecialBean.getAsk_button_bg())) {
                // Loaded only when the detail gives an ask background url, with the layout
                // drawable as placeholder.
                ImageLoaderUtil.loadingImg(mContext, mSpecialBean.getAsk_button_bg(), ll_me_ask_img, R.drawable.special_expert_questions_bg);
            }
        }
        // Data state is shown even when the detail list was empty. History and reporting below
        // need a detail bean.
        mSmartRecyclerViewLayout.showData(false);
        if (null == mSpecialBean) {
            return;
        }
        //保存专题浏览记录
        Map<String, String> map = new HashMap<>();
        map.put("id", specialId);
        // The history entry stores a route to this expert page built from sign and the special id.
        String contentUrl = Go2Util.join(sign, "ModSpecialStyle1Expert", map);
        BrowseHistoryDBUtil.save(fdb, mSpecialBean.getContent_id(), mSpecialBean.getId(), mSpecialBean.getContent_fromid(), mSpecialBean.getIndexpic(),
                contentUrl, mSpecialBean.getModule_id(), mSpecialBean.getTitle(), mSpecialBean.getPublish_time(), mSpecialBean.getContent_url());
        if (!isAlreadySend) {
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, mSpecialBean, String.valueOf(StatsEventType.click)));
            this.isAlreadySend = true;
        }
    }

    @Override
    public void specialColumnContent(boolean isRefresh, SpecialSlideBean slideBean) {
        // On refresh the first entry becomes the cover and is removed, so the grid gets the rest:
        // 5 entries give 1 cover and 4 grid items. On load-more every entry goes to the grid. A
        // null or empty list removes the second header entirely. The comments then load with the
        // same isRefresh.
        List<SpecialContent> curriculumContentList = slideBean.getCurriculumContentList();
        if (isRefresh) {
            // Clearing comes before the size check, so a refresh with no entries leaves the grid
            // empty as well as removing its header.
            mExpertAdapter.clearData();
        }
        if (curriculumContentList != null && curriculumContentList.size() > 0) {
            if (isRefresh) {
                mFirstSpecialContent = curriculumContentList.get(0);
                ImageLoaderUtil.loadingImg(mContext, mFirstSpecialContent.getImgUrl(), riv_expert_index);
                // Must run after the cover image is set, since it puts the play tag and the play
                // icon on the same view.
                setVideoTag(mFirstSpecialContent);
                curriculumContentList.remove(0);
            }
            mExpertAdapter.appendData((ArrayList) curriculumContentList);
        } else {
            mSmartRecyclerViewLayout.removeSecondHeaderView();
        }
        getCommentList(mSmartRecyclerViewLayout, isRefresh);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The player gets the new configuration first. Portrait then brings back the list, ask bar
        // and action bar, and any other orientation hides all three.
        if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            listVideoPlayer.onConfigurationChanged(newConfig);
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
            Util.setVisibility(ll_ask, View.VISIBLE);
            actionBar.setHide_actionBar(false);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            Util.setVisibility(mSmartRecyclerViewLayout, View.GONE);
            Util.setVisibility(ll_ask, View.GONE);

        }
    }


    /**
     * Builds the play tag that imgListener reads from the cover. The vertical flag comes from
     * is_svideo when that is set. Otherwise it comes from aspect "w:h", vertical when w < h:
     * "9:16" is vertical and "16:9" is not. A non-numeric or one-part aspect leaves the flag at
     * the bean's default.
     */
    private void setVideoTag(SpecialContent content) {
        ListVideoBean bean = new ListVideoBean();
        bean.setUrl(content.getVideo());
        bean.setId(content.getId());
        bean.setContent_url(content.getContent_url());
        bean.setModule_id(content.getModule_id());
        bean.setImg_url(content.getImgUrl());
        if (!TextUtils.isEmpty(content.getIs_svideo())) {
            bean.setIsVertical(ConvertUtils.toBoolean(content.getIs_svideo()));
        } else if (!TextUtils.isEmpty(content.getAspect())) {//兼容老的竖视频
            //是否是竖屏标识
            String[] aspect = content.getAspect().split(":");
            if (aspect != null && aspect.length >= 2
                    && Util.isNumeric(aspect[0]) && Util.isNumeric(aspect[1])) {
                bean.setIsVertical(
                        Integer.parseInt(aspect[0]) < Integer.parseInt(aspect[1]));
            }
        }
        bean.setPublish_time(content.getPublish_time());
        bean.setAuthor(content.getAuthor());
        riv_expert_index.setTag(bean);
        // The play icon shows only when the entry has a video url, matching the empty-url branch
        // in imgListener.
        Util.setVisibility(iv_play,!TextUtils.isEmpty(content.getVideo()));
    }


    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only a "success" object reloads the comments from offset 0; any other comment event is
        // ignored.
        if (EventUtil.isEvent(event, sign, "comment_action_comment")) {// 监听评论详情动作
            if (TextUtils.equals("success", (CharSequence) event.object)) {
                getCommentList(mSmartRecyclerViewLayout, true);
            }
        }
    }

    @Override
    public void left2Right() {

    }

    @Override
    public void onCommentItemClick(String expertId) {

    }
}
