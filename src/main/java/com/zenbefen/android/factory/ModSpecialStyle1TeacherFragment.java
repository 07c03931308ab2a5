/*
 * Shows a teacher page: a header with name, introduction, avatar, favourite toggle and a cover
 * image that can play a video inline, above a two-column grid of courses. Every refresh or
 * load-more asks the presenter for both the detail and a page of column content.
 * specialDetailSuccess fills the header and records browse history. specialColumnContent fills the
 * grid, and on refresh it turns the first item into the cover. Tapping the cover reads the
 * ListVideoBean that setVideoTag stored as its tag and starts a VideoPlayerOfRecyclerView that
 * follows the fragment's lifecycle and the list's scrolling.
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
import com.zenbefen.android.factory.adapter.SpecialTeacherAdapter;
import com.zenbefen.android.factory.bean.ListVideoBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.constants.SpecialStyle1Constants;
import com.zenbefen.android.factory.list.OnDestoryListener;
import com.zenbefen.android.factory.list.recycler.VideoPlayerOfRecyclerView;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.listeners.VideoOrientationPortraitFullListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.smartrefresh.listener.SmartRecycleMoveListener;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.ThirdStatisticsUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.factory.vp.ISpecialView1;
import com.zenbefen.android.factory.vp.SpecialPresenter1;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModSpecialStyle1TeacherFragment extends SpecialDetailBaseFragment implements SmartRecyclerDataLoadListener, ISpecialView1 {

    /**
     * Taken from the player on each cover tap and handed to the refresh layout.
     */
    private SmartRecycleMoveListener smartRecycleMoveListener;
    private SpecialStyle1Util        specialStyle1Util;
    private FrameLayout              fragment_container;
    private View                     mContentView;

    private SpecialTeacherAdapter mTeacherAdapter;
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    /**
     * First item of the latest refresh, shown as the cover and opened by itemGoto when it has no
     * video URL.
     */
    private SpecialContent mFirstSpecialContent;

    //video
    private VideoPlayerOfRecyclerView listVideoPlayer;
    /**
     * True while the video container is shown; only changeVideoView changes it.
     */
    private boolean isPlayVideo;
    private ListVideoBean listVideoBean;
    private VideoPlayerOfRecyclerView.IListScrollListener listScrollListener;
    /**
     * Keeps the click report to once per fragment instance, although every refresh calls
     * specialDetailSuccess again.
     */
    private boolean isAlreadySend;

    private SpecialPresenter1 presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Balanced by the unregister in onDestroy.
        EventUtil.getInstance().register(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        if (listVideoPlayer != null) {
            listVideoPlayer.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // In portrait, pausing destroys the player outright; in landscape it is only paused, so
        // playback can resume.
        if (mContext != null && mContext.getResources() != null
                && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
        // Same rule as onPause: portrait destroys the player, and any other orientation only stops
        // it.
        if (mContext.getResources() != null && mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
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
        // Falls back to the string resource when no title was supplied.
        actionBar.setTitle(TextUtils.isEmpty(title) ? Util.getString(R.string.special_techer_detail) : title);
        // Clears any inherited right-hand views, so the share icon is the only one.
        actionBar.removeAllRightView();
        ImageView imageView = new ImageView(mContext);
        ThemeUtil.setImageResource(imageView, R.drawable.special_curriculum_more);
        // The icon is 40dp square with 8dp padding on every side, leaving a 24dp image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                Util.dip2px(40), Util.dip2px(40));
        imageView.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
        imageView.setLayoutParams(params);
        // The share button, handled in onMenuClick.
        actionBar.addMenu(MENU_SHARE, imageView, false);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        switch (menuId) {
            case HogeActionBar.BACK_ID: //返回键
                goBack();
                break;
            case MENU_SHARE:
                // MENU_SHARE is the id given to the icon added in initActionBar.
                specialStyle1Util.share();
                break;
            default:
                super.onMenuClick(menuId, v);
        }
    }


    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.special_teacher_layout, null);
        // presenter and specialStyle1Util are built before initView, because the adapter created
        // there receives specialStyle1Util and onLoadMore, registered there as the data listener,
        // calls presenter.
        presenter = new SpecialPresenter1(this,fdb, mDataRequestUtil, mContext, api_data);
        specialStyle1Util = new SpecialStyle1Util(mContext,sign,module_data,specialId,column_id);
        initView(mContentView);
        mSmartRecyclerViewLayout.startRefresh();
        // Reports a credit operation each time the content view is built.
        CCMemberCreditUtil.creditOpration("courses_study", null);
        return mContentView;
    }


    private void initView(View view) {
        mSmartRecyclerViewLayout = view.findViewById(R.id.srv);
        fragment_container = view.findViewById(R.id.fragment_container);
        mSmartRecyclerViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        mSmartRecyclerViewLayout.setPullLoadEnable(true);
        mSmartRecyclerViewLayout.setPullRefreshEnable(true);
        mSmartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        mSmartRecyclerViewLayout.setEnableFooterFollowWhenLoadFinished(true);
        mSmartRecyclerViewLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 gets no offsets. Odd positions get 15dp left and 7dp right, and other
                // positions get 7dp left and 15dp right. For example, positions 1 and 2 sit side
                // by side with 15dp outer margins and a 14dp gap between them.
                if (parent.getChildAdapterPosition(view) != 0) {
                    if (parent.getChildAdapterPosition(view) % 2 == 1) {
                        outRect.set(Util.dip2px(15), 0, Util.dip2px(7), 0);

                    } else {
                        outRect.set(Util.dip2px(7), 0, Util.dip2px(15), 0);
                    }
                }
            }
        });
        mSmartRecyclerViewLayout.getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Scroll events go to the player's listener only while a player exists, so an idle
                // page does no video work.
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (listVideoPlayer != null && listScrollListener != null) {
                    listScrollListener.onScrolled(recyclerView, dx, dy);
                }
            }
        });
        // The adapter shares specialStyle1Util with the header, so both use the same sign and
        // module data.
        mTeacherAdapter = new SpecialTeacherAdapter(mContext,sign,specialStyle1Util);
        mSmartRecyclerViewLayout.setAdapter(mTeacherAdapter);
        initHeaderView();
    }

    private RoundedImageView riv_teacher_index;
    private ImageView iv_play;
    private RoundedImageView riv_teacher_avatar;
    private TextView tv_teacher_name;
    private TextView tv_teacher_brief;
    private LinearLayout ll_collect;
    private TextView tv_collect_status;
    private ImageView iv_collect_status;
    private RelativeLayout rl_video_container;

    /**
     * 初始化header
     */
    private void initHeaderView() {
        View mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.special_teacher_header_layout, null);
        rl_video_container = mHeaderView.findViewById(R.id.video_container);

        // The cover is Variable.WIDTH minus 30dp wide, and 0.5625 of that high, a 16:9 shape. For
        // example, with WIDTH 1080 and 30dp at 90px, it is 990 by 556, since the cast truncates
        // 556.875.
        int coverWidth = Variable.WIDTH - Util.dip2px(30);
        riv_teacher_index = mHeaderView.findViewById(R.id.riv_teacher_index);
        riv_teacher_index.getLayoutParams().width = coverWidth;
        riv_teacher_index.getLayoutParams().height = (int) (coverWidth * 0.5625);

        iv_play = mHeaderView.findViewById(R.id.iv_play);
        riv_teacher_avatar = mHeaderView.findViewById(R.id.riv_teacher_avatar);
        tv_teacher_name = mHeaderView.findViewById(R.id.tv_teacher_name);
        tv_teacher_brief = mHeaderView.findViewById(R.id.tv_teacher_brief);
        ll_collect = mHeaderView.findViewById(R.id.ll_collect);
        tv_collect_status = mHeaderView.findViewById(R.id.tv_collect_status);
        iv_collect_status = mHeaderView.findViewById(R.id.iv_collect_status);
        mSmartRecyclerViewLayout.setHeaderView(mHeaderView);
        // Until setVideoTag runs, the cover has no tag, and a tap returns early in imgListener.
        riv_teacher_index.setOnClickListener(imgListener);
    }

    private void changeVideoView(boolean isPlay) {
        Util.setVisibility(rl_video_container, isPlay);
        // INVISIBLE rather than GONE keeps the cover's space in the header while the video plays
        // over it.
        Util.setVisibility(riv_teacher_index, isPlay ? View.INVISIBLE : View.VISIBLE);
        Util.setVisibility(iv_play, isPlay ? View.INVISIBLE : View.VISIBLE);
        isPlayVideo = isPlay;
    }

    private void setHeaderView(SpecialBean specialBean) {
        Util.setText(tv_teacher_name, specialBean.getTitle());
        Util.setText(tv_teacher_brief,specialBean.getIntroduce());
        String headerImgUrl = specialBean.getIndexpic();
        ImageLoaderUtil.loadingImg(mContext, headerImgUrl, riv_teacher_avatar);
        initHeaderListener();
    }

    private void initHeaderListener() {
        ll_collect.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Toggles the favourite and updates the same icon and text that checkFavorite set
                // in specialDetailSuccess.
                specialStyle1Util.favor("ModSpecialStyle1Teacher",iv_collect_status,tv_collect_status,SpecialStyle1Constants.special_teacher);
            }
        });
    }

    /**
     * 刷新或加载更多：请求详情及课程列表
     */
    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // Refresh starts at 0. A refresh drops the first server item into the cover, so the next
        // server index is the adapter count plus one. For example, 10 grid items give a start of
        // 11.
        int start = isRefresh ? 0 : mTeacherAdapter.getAdapterItemCount() + 1;
        // The detail is fetched again with every page, so specialDetailSuccess also runs on each
        // load-more.
        presenter.getSpecialDetail(specialId);
        presenter.getSpecialColumnContent(isRefresh,specialId,start);
    }

    /**
     * 详情接口成功
     */
    @Override
    public void specialDetailSuccess(SpecialSlideBean slideBean) {
        // A null result returns without calling showData, so nothing here ends the refresh.
        if(slideBean == null){
            return;
        }
        this.slideBean = slideBean;
        specialStyle1Util.initData(this.slideBean);
        specialStyle1Util.checkFavorite(iv_collect_status,tv_collect_status,"special_teacher");
        // An empty list leaves the header unchanged and only ends the refresh.
        if (this.slideBean.getList().isEmpty()) {
            mSmartRecyclerViewLayout.showData(false);
            return;
        }
        // Only the first bean drives the header, browse history and report.
        this.mSpecialBean = this.slideBean.getList().get(0);
        setHeaderView(this.mSpecialBean);
        mSmartRecyclerViewLayout.showData(false);
        Map<String,String> map = new HashMap<>();
        map.put("id",specialId);
        // Builds the link stored in browse history from sign, this page's name and the special id.
        String url = Go2Util.join(sign,"ModSpecialStyle1Teacher", map);
        BrowseHistoryDBUtil.save(fdb,this.mSpecialBean.getContent_id(), this.mSpecialBean.getId(),this.mSpecialBean.getContent_fromid(),this.mSpecialBean.getIndexpic(),url,
                this.mSpecialBean.getModule_id(),this.mSpecialBean.getTitle(),this.mSpecialBean.getPublish_time(),this.mSpecialBean.getContent_url());
        // The flag is set only after the send, so the report goes out on the first non-empty
        // detail.
        if(!isAlreadySend) {
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, this.mSpecialBean, String.valueOf(StatsEventType.click)));
            isAlreadySend = true;
        }
    }

    @Override
    public void specialMoreContentSuccess(ArrayList<SpecialContent> contents, List<SpecialFloatColumnBean> floatColumnBeans) {

    }

    @Override
    public void specialColumnContent(boolean isRefresh, SpecialSlideBean slideBean) {
        List<SpecialContent> resultData = slideBean.getCurriculumContentList();
        // Refresh clears the grid first, so old rows disappear even when the new page is empty.
        if(isRefresh){
            mTeacherAdapter.clearData();
        }
        if(resultData != null && resultData.size() > 0){
            //设置首条数据为具体的名师介绍
            if(isRefresh){
                // For example, a refresh returning 5 items puts item 0 in the cover and video tag
                // and appends the other 4 to the grid.
                mFirstSpecialContent = resultData.get(0);
                ImageLoaderUtil.loadingImg(mContext,mFirstSpecialContent.getImgUrl(),riv_teacher_index);
                setVideoTag(mFirstSpecialContent);
                resultData.remove(0);
            }
            mTeacherAdapter.appendData((ArrayList<SpecialContent>)resultData);
        }else {
            // An empty load-more marks no more data only if rows already exist. An empty refresh
            // leaves the footer state alone.
            if(!isRefresh){
                if(mTeacherAdapter.getItemCount() > 0){//并且已经有数据的前提下
                    mSmartRecyclerViewLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    @Override
    public void specialContentSuccess(ArrayList<SpecialContent> contents, List<SpecialFloatColumnBean> floatColumnBeans) {

    }

    @Override
    public void specialColumnContentError() {
        // Any column error ends paging as if no data remained, so load-more stops until the next
        // refresh.
        mSmartRecyclerViewLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void specialContentError() {

    }

    @Override
    public void specialDetailError() {

    }

    @Override
    public void left2Right() {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listVideoPlayer != null && listVideoPlayer.getVideoPlayer() != null) {
            // Forwarded only when a player with a live video player exists.
            listVideoPlayer.onConfigurationChanged(newConfig);
        }
        // Portrait restores the list and action bar. Landscape hides both, leaving the video
        // container.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
            actionBar.setHide_actionBar(false);
            actionBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setHide_actionBar(true);
            actionBar.setVisibility(View.GONE);
            Util.setVisibility(mSmartRecyclerViewLayout, View.GONE);
        }
    }

    //video
    OnClickEffectiveListener imgListener = new OnClickEffectiveListener() {
        @Override
        public void onClickEffective(View v) {
            try {
                // The tag is the ListVideoBean set in setVideoTag; before the first refresh it is
                // null.
                listVideoBean = (ListVideoBean) v.getTag();
                if (listVideoBean == null) {
                    return;
                }
                // Without a video URL the tap opens the first content item instead of playing.
                if(TextUtils.isEmpty(listVideoBean.getUrl())){
                    specialStyle1Util.itemGoto(mFirstSpecialContent);
                    return;
                }
                // One player is reused across taps; an existing one is destroyed first so only one
                // video plays.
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
                // The player is sized to the tapped cover's measured size.
                listVideoPlayer.initVideoView(mContext, module_data, v.getMeasuredWidth(), v.getMeasuredHeight());
                listVideoPlayer.setParams(fragment_container, (LinearLayoutManager) mSmartRecyclerViewLayout.getRecyclerView().getLayoutManager());
                listVideoPlayer.setFragmentParent(tintManager, pageLayout);
                listVideoPlayer.setRefreshIsDestory(false);
                // When the player is destroyed, the header goes back to the cover and play icon.
                listVideoPlayer.setOnDestoryListener(new OnDestoryListener() {
                    @Override
                    public void destory() {
                        changeVideoView(false);
                    }
                });
                listScrollListener = listVideoPlayer.getScrollListener();
                // Only vertical videos get the portrait-full listener; others clear any one left
                // from an earlier tap.
                if (listVideoBean.getIsVertical()) {
                    listVideoPlayer.getVideoPlayer().setVideoVerticalFullListener(verticalFullListener);
                } else {
                    listVideoPlayer.getVideoPlayer().setVideoVerticalFullListener(null);
                }
                // The refresh layout reports its moves to the player through this listener.
                smartRecycleMoveListener = listVideoPlayer.getSmartRecycleMoveListener();
                mSmartRecyclerViewLayout.setSmartRecycleMoveListener(smartRecycleMoveListener);
                listVideoPlayer.setPlayInfo(listVideoBean,sign);
                listVideoPlayer.startMoveFloatContainer(v,true);
                ListVideoBean bean = (ListVideoBean) v.getTag();
                Bundle bundle = new Bundle();
                bundle.putString("id", bean.getId());
                ThirdStatisticsUtil.onListVideoPlayAction(mContext, bundle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 视频竖版全屏状态变化回调
     */
    protected VideoOrientationPortraitFullListener verticalFullListener = new VideoOrientationPortraitFullListener() {
        @Override
        public void verticalFull(boolean isFull) {
            // Full vertical mode hides the list behind the video; leaving it shows the list again.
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

    private void setVideoTag(SpecialContent content) {
        ListVideoBean listVideo = new ListVideoBean();
        listVideo.setUrl(content.getVideo());
        listVideo.setId(content.getId());
        listVideo.setContent_url(content.getContent_url());
        listVideo.setModule_id(content.getModule_id());
        listVideo.setImg_url(content.getImgUrl());
        // An explicit is_svideo flag wins. Otherwise, an aspect "w:h" is vertical when w is less
        // than h. For example, "9:16" is vertical and "16:9" is not. A missing, short or
        // non-numeric aspect leaves the bean's default.
        if (!TextUtils.isEmpty(content.getIs_svideo())) {
            listVideo.setIsVertical(ConvertUtils.toBoolean(content.getIs_svideo()));
        } else {
            if (!TextUtils.isEmpty(content.getAspect())) {
                String[] videoScale = content.getAspect().split(":");
                if (videoScale != null && videoScale.length >= 2) {
                    if (Util.isNumeric(videoScale[0]) && Util.isNumeric(videoScale[1])) {
                        listVideo.setIsVertical(Integer.parseInt(videoScale[0]) < Integer.parseInt(videoScale[1]));
                    }
                }
            }
        }

        listVideo.setPublish_time(content.getPublish_time());
        listVideo.setAuthor(content.getAuthor());
        riv_teacher_index.setTag(listVideo);
        // The play icon shows only when the content has a video URL, matching the click rule in
        // imgListener.
        Util.setVisibility(iv_play, !TextUtils.isEmpty(content.getVideo()));
    }

}
