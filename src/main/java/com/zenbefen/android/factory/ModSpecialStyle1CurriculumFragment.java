/*
 * Runs a course detail page with a video player on top, a header (title, brief, teacher, like and
 * favorite), a horizontal strip of lessons and a two-column grid of further courses. Each refresh
 * or load-more of the smart recycler layout calls onLoadMore, which asks SpecialPresenter1 for the
 * special detail and the column content. The presenter answers through specialDetailSuccess, which
 * sets mSpecialBean, like counts, history and reports, and through specialColumnContent, which
 * fills either the lesson strip or the grid. Event-bus events registered in onCreate switch the
 * playing lesson or change the course, and a course change rebuilds specialStyle1Util and restarts
 * the refresh. Lifecycle and orientation callbacks are passed on to the video player.
 */
package com.zenbefen.android.factory;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.SpecialCurriculumAdapter;
import com.zenbefen.android.factory.adapter.SpecialCurriculumContentAdapter;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.constants.SpecialStyle1Constants;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.player.VideoPlayer;
import com.zenbefen.android.factory.player.VideoPlayerBase;
import com.zenbefen.android.factory.player.bean.PlayBean;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.SpecialDataUtil;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.credit.CCMemberCreditUtil;
import com.zenbefen.android.factory.util.praise.CommomLocalPraiseUtil;
import com.zenbefen.android.factory.util.praise.DBPraiseBean;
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
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the load listener of the smart recycler layout and as the view side of
 * SpecialPresenter1, so both paging requests and their results run through this one instance.
 */
public class ModSpecialStyle1CurriculumFragment extends SpecialDetailBaseFragment implements SmartRecyclerDataLoadListener, ISpecialView1 {

    private View mContentView, mHeaderView, mSecondView;
    /**
     * Created in initView and added to the video container; the lifecycle, menu and orientation
     * callbacks all forward to it.
     */
    private VideoPlayerBase mVideoViewLayout;
    private TextView tv_title, tv_brief, tv_teacher, tv_zan_num, tv_collect_status, tv_curriculum_num;
    private ImageView iv_zan_status, iv_collect_status;
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    private CircleImageView civ_avatar;//头像
    private SpecialCurriculumAdapter mCurriculumAdapter;
    private RelativeLayout rl_video_container;
    private LinearLayout ll_detail, ll_zan, ll_collect;
    private SpecialCurriculumContentAdapter mContentAdapter;
    private RecyclerView rv_content;

    private SpecialPresenter1 presenter;
    private float heightWidthRatio;
    private boolean enableTrackClickStatistics;//是否可以上报点击量 加载更多不上报
    private String teacher_id;
    /**
     * Start position sent with the content requests: 0 on a refresh, otherwise the number of grid
     * items already held by mCurriculumAdapter.
     */
    private int offset;
    private int ratioWidth = 16;
    private int ratioHeight = 9;
    private List<SpecialContent> contentList;
    private SpecialStyle1Util specialStyle1Util;
    /**
     * Id given to actionBar.addMenu for the cast icon and matched again in onMenuClick.
     */
    public final int MENU_AIRPLAY = 104;
    /**
     * Index of the lesson selected in the strip and played when a lesson list arrives; if it is
     * past the end of the list, playback falls back to lesson 0.
     */
    private int defaultPlayPosition = 0;
    /**
     * Set when the share menu is tapped; onResume uses it to resume the player only after
     * returning from sharing, then clears it.
     */
    private boolean isSharing;
    private boolean isRefreshCurriculum;//当改变ID的时候为true
    private boolean isAlreadySend;//是否已经发送点击上报

    @Override
    protected boolean isBelowActionBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onEventMainThread receives
        // the lesson-play and course-change events.
        EventUtil.getInstance().register(this);
    }

    @Override
    protected void getModuleData() {
        super.getModuleData();
        // The configured ratio sets the player height in initView: with "0.75" and a screen width
        // of 1080 px the player is 810 px tall.
        String heightWidthRatioStr = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/heightWidthRatio", "0.75");
        // An empty or unparsable value falls back to the same 0.75 ratio, so heightWidthRatio is
        // always set once this runs.
        if (!TextUtils.isEmpty(heightWidthRatioStr)) {
            try {
                heightWidthRatio = Float.parseFloat(heightWidthRatioStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                heightWidthRatio = 0.75f;
            }
        } else {
            heightWidthRatio = 0.75f;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onStop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Other resumes leave the player as onPause left it; only a return from the share flow
        // resumes playback.
        if (mVideoViewLayout != null && isSharing) {
            mVideoViewLayout.onResume();
            isSharing = false;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mVideoViewLayout != null) {
            mVideoViewLayout.onDestroy();
        }
        EventUtil.getInstance().unregister(this);

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The bar is transparent and has no divider because isBelowActionBar returns false, so it
        // sits over the video rather than above it.
        actionBar.setBackgroundColor(Color.TRANSPARENT);
        actionBar.hideDivider();
        actionBar.removeAllRightView();
        actionBar.removeTitleViews();
        //空气播放
        ImageView ivAirPlay = new ImageView(mContext);
        ThemeUtil.setImageResource(ivAirPlay, R.drawable.special_airplay_icon);
        // A 40dp square with 8dp padding on each side leaves a 24dp icon; the "more" button below
        // uses the same sizing.
        LinearLayout.LayoutParams airPlayParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        ivAirPlay.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
        ivAirPlay.setLayoutParams(airPlayParams);
        actionBar.addMenu(MENU_AIRPLAY, ivAirPlay, false);

        ImageView ivMore = new ImageView(mContext);
        ThemeUtil.setImageResource(ivMore, R.drawable.special_curriculum_more);
        LinearLayout.LayoutParams moreParams = new LinearLayout.LayoutParams(Util.dip2px(40), Util.dip2px(40));
        ivMore.setPadding(Util.dip2px(8), Util.dip2px(8), Util.dip2px(8), Util.dip2px(8));
        ivMore.setLayoutParams(moreParams);
        // The "more" icon is registered under MENU_SHARE, so tapping it goes to the share branch
        // of onMenuClick.
        actionBar.addMenu(MENU_SHARE, ivMore, false);
    }

    @Override
    public void onMenuClick(int id, View v) {
        switch (id) {
            case HogeActionBar.BACK_ID:
                goBack();
                break;
            case MENU_SHARE:
                isSharing = true;
                specialStyle1Util.share();
                break;
            case MENU_AIRPLAY:
                // Hands the cast request to the player, which owns the device discovery.
                mVideoViewLayout.openDLNA();
                break;
            default:
                super.onMenuClick(id, v);
                break;
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.special_curriculum_layout, null);
        // The presenter and specialStyle1Util are built before initView and startRefresh because
        // onLoadMore and the header click handlers use them.
        presenter = new SpecialPresenter1(this, fdb, mDataRequestUtil, mContext, api_data);
        specialStyle1Util = new SpecialStyle1Util(mContext, sign, module_data, specialId, column_id);
        initView(mContentView);
        mSmartRecyclerViewLayout.startRefresh();
        return mContentView;
    }

    private void initView(View contentView) {
        rl_video_container = contentView.findViewById(R.id.video_container);
        mSmartRecyclerViewLayout = contentView.findViewById(R.id.srv);
        mVideoViewLayout = VideoPlayer.createVideoPlayer(mContext);
        // The player spans the full screen width and is width × heightWidthRatio tall; it starts
        // in portrait with auto-rotation off, and onConfigurationChanged switches orientation
        // later.
        mVideoViewLayout.setVideoLayoutBaseData(sign, module_data, Variable.WIDTH, (int) (Variable.WIDTH * heightWidthRatio), Variable.WIDTH)
                .showWithActionBar(actionBar).setTopShareBtnVisible(false)
                .setAutoRoate(false).setAirplayTopRight(true).onOrientationPortrait();
        rl_video_container.addView(mVideoViewLayout);
        mSmartRecyclerViewLayout.setPullLoadEnable(true);
        mSmartRecyclerViewLayout.setPullRefreshEnable(true);
        mSmartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        mSmartRecyclerViewLayout.setEnableFooterFollowWhenLoadFinished(true);
        // Grid spacing by adapter position: position 0 gets no side insets, odd positions get 15dp
        // left and 7dp right, even positions get 7dp left and 15dp right. For example, position 1
        // gets 15/7 and position 2 gets 7/15.
        mSmartRecyclerViewLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) != 0) {

                    if (parent.getChildAdapterPosition(view) % 2 == 1) {
                        outRect.set(Util.dip2px(15), 0, Util.dip2px(7), 0);
                    } else {
                        outRect.set(Util.dip2px(7), 0, Util.dip2px(15), 0);
                    }
                }
            }
        });
        // Two columns, matching the odd/even spacing rule above.
        mSmartRecyclerViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        mCurriculumAdapter = new SpecialCurriculumAdapter(mContext, sign);
        mSmartRecyclerViewLayout.setAdapter(mCurriculumAdapter);
        initHeaderView();
        initSecondHeaderView();
    }

    private void initHeaderView() {
        // Inflated without a parent; the smart recycler layout attaches it as the list header, so
        // the fields found here stay valid for the life of the fragment.
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.special_curriculum_header_layout, null);
        tv_title = mHeaderView.findViewById(R.id.tv_title);
        tv_brief = mHeaderView.findViewById(R.id.tv_brief);
        civ_avatar = mHeaderView.findViewById(R.id.civ_avatar);
        tv_teacher = mHeaderView.findViewById(R.id.tv_teacher);
        ll_detail = mHeaderView.findViewById(R.id.ll_detail);
        ll_zan = mHeaderView.findViewById(R.id.ll_zan);
        iv_zan_status = mHeaderView.findViewById(R.id.iv_zan_status);
        tv_zan_num = mHeaderView.findViewById(R.id.tv_zan_num);
        ll_collect = mHeaderView.findViewById(R.id.ll_collect);
        tv_collect_status = mHeaderView.findViewById(R.id.tv_collect_status);
        iv_collect_status = mHeaderView.findViewById(R.id.iv_collect_status);

        //添加hearderView
        mSmartRecyclerViewLayout.setHeaderView(mHeaderView);
    }

    /**
     * Builds the second header: a lesson-count label above a horizontal strip of lessons fed by
     * mContentAdapter in specialColumnContent.
     */
    private void initSecondHeaderView() {
        mSecondView = LayoutInflater.from(mContext).inflate(R.layout.special_curriculum_second_layout, null);
        tv_curriculum_num = mSecondView.findViewById(R.id.tv_curriculum_num);
        rv_content = mSecondView.findViewById(R.id.rv_content);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rv_content.setLayoutManager(linearLayoutManager);
        // The horizontal strip does not take part in nested scrolling, so vertical drags are
        // handled by the outer list.
        rv_content.setNestedScrollingEnabled(false);
        rv_content.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the first lesson card gets a 15dp left inset; every card has a 10dp right
                // gap.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = Util.dip2px(15);
                } else {
                    outRect.left = 0;
                }
                outRect.right = Util.dip2px(10);
            }
        });
        mContentAdapter = new SpecialCurriculumContentAdapter(mContext, sign);
        rv_content.setAdapter(mContentAdapter);
        mSmartRecyclerViewLayout.setSecondHeaderView(mSecondView);
    }

    private void setHeaderView() {

        // The teacher row shows only when at least one lesson exists and the first lesson's
        // teacher_id is not "0"; INVISIBLE keeps the row's space so the header height does not
        // jump.
        if (contentList != null && contentList.size() > 0 && !TextUtils.equals("0", contentList.get(0).getTeacher_id())) {
            //显示讲师
            tv_teacher.setVisibility(View.VISIBLE);
            civ_avatar.setVisibility(View.VISIBLE);
            ll_detail.setVisibility(View.VISIBLE);
            Util.setText(tv_teacher, contentList.get(0).getTeacher_name());
            ImageLoaderUtil.loadingImg(mContext, contentList.get(0).getTeacher_pic(), civ_avatar);
        } else {
            //隐藏讲师
            tv_teacher.setVisibility(View.INVISIBLE);
            civ_avatar.setVisibility(View.INVISIBLE);
            ll_detail.setVisibility(View.INVISIBLE);
        }
        // Click handlers are reattached on every header update; they read mSpecialBean and
        // teacher_id when clicked, not when attached.
        initHeaderListener();

    }

    private void initHeaderListener() {
        //讲师详情
        ll_detail.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // teacher_id is the value stored by the most recent playVideo call, so the detail
                // page follows the lesson now playing.
                Map<String, String> map = new HashMap<>();
                map.put("id", teacher_id);
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModSpecialStyle1Teacher", map), "", "", null);
            }
        });
        //收藏
        ll_collect.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Favorite toggling and its icon and text updates are left to specialStyle1Util,
                // which holds the current specialId.
                specialStyle1Util.favor("ModSpecialStyle1Curriculum", iv_collect_status, tv_collect_status, SpecialStyle1Constants.special_curriculum);
            }
        });
        //点赞
        ll_zan.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Liking needs the detail bean from specialDetailSuccess; taps before it arrives
                // do nothing.
                if (mSpecialBean == null) return;
                int praiseNum = ConvertUtils.toInt(mSpecialBean.getPraise_num());
                boolean isPraise = CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), mSpecialBean.getId(),
                        mSpecialBean.getModule_id());
                // The local praise database, not the server count, decides whether this tap likes
                // or unlikes.
                if (!isPraise) {// 点赞
                    try {
                        DBPraiseBean bean = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), mSpecialBean.getId(),
                                mSpecialBean.getModule_id());
                        // The new count is the larger of the server count and the locally stored
                        // count, plus one: server 5 and local 7 give 8.
                        int localPraiseNum = praiseNum;
                        if (bean != null) {
                            int storedNum = ConvertUtils.toInt(bean.getPraiseNum());
                            localPraiseNum = Math.max(praiseNum, storedNum);
                        }
                        // If anything in this block throws, praise_num keeps its old value, but
                        // the praise is still recorded and shown as liked below.
                        mSpecialBean.setPraise_num(String.valueOf(localPraiseNum + 1));
                    } catch (Exception e) {

                    }
                    CloudStatisticsShareBean cloudShareBean = SpecialDataUtil.getCloudShareBean(mSpecialBean, "");
                    // Records the like through the shared praise utility, using a share bean built
                    // from the detail bean.
                    CommomLocalPraiseUtil.onPraiseAction(mContext, Util.getFinalDb(), cloudShareBean);
                    setPraiseView(ConvertUtils.toInt(mSpecialBean.getPraise_num()), true);
                } else {// 取消点赞
                    // Unliking removes the local record and lowers the server-side count read at
                    // the start of the click by one.
                    CommomLocalPraiseUtil.canclePraiseAction(Util.getFinalDb(), mSpecialBean.getId(),
                            mSpecialBean.getModule_id());
                    mSpecialBean.setPraise_num(ConvertUtils.toString(praiseNum - 1));
                    setPraiseView(ConvertUtils.toInt(mSpecialBean.getPraise_num()), false);
                }
            }
        });
    }


    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // A refresh restarts paging at 0; load-more continues after the items already in the grid.
        if (isRefresh) {
            offset = 0;
        } else {
            offset = mCurriculumAdapter.getAdapterItemCount();
        }
        // Click statistics are reported only for a refresh; specialDetailSuccess clears the flag
        // after reporting once.
        enableTrackClickStatistics = isRefresh;
        // Both requests go out on every refresh and load-more; their results come back separately
        // through specialDetailSuccess and specialColumnContent.
        presenter.getSpecialDetail(specialId);
        presenter.getSpecialColumnContent(isRefresh, specialId, offset);
    }

    @Override
    public void specialDetailSuccess(SpecialSlideBean bean) {
        if (bean == null) return;
        // slideBean is kept in the base fragment field, so the share and favorite helpers use the
        // newest detail.
        slideBean = bean;
        specialStyle1Util.initData(slideBean);
        specialStyle1Util.checkFavorite(iv_collect_status, tv_collect_status, "special_curriculum");/*key*/
        // Only the first element of the list is used; an empty list
        // leaves it null for the check below.
        mSpecialBean = bean.getList().isEmpty() ? null : bean.getList().get(0);
        if (enableTrackClickStatistics) {
            SpecialDataUtil.trackClickStatistics(mContext, mSpecialBean);
            enableTrackClickStatistics = false;
        }
        // Ends the refresh or load-more indicator once the detail arrives.
        mSmartRecyclerViewLayout.showData(false);
        if (mSpecialBean != null) {
            // Related content is requested with the bean's column_id and the same offset that
            // onLoadMore computed.
            presenter.getSpecialDetailRelationContent(specialId, mSpecialBean.getColumn_id(), offset);
            Map<String, String> map = new HashMap<String, String>();
            map.put("id", specialId);
            // The history entry points back to this page through the ModSpecialStyle1Curriculum
            // route with the current specialId, so reopening it restores the same course.
            String goUrl = Go2Util.join(sign, "ModSpecialStyle1Curriculum", map);
            BrowseHistoryDBUtil.save(fdb, mSpecialBean.getContent_id(), mSpecialBean.getId(), mSpecialBean.getContent_fromid(), mSpecialBean.getIndexpic(),
                    goUrl, mSpecialBean.getModule_id(), mSpecialBean.getTitle(), mSpecialBean.getPublish_time(), mSpecialBean.getContent_url());
            // isAlreadySend is only ever set to true, so the click report is sent at most once per
            // fragment instance, even across refreshes and course changes.
            if (!isAlreadySend) {
                HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(mContext, mSpecialBean, String.valueOf(StatsEventType.click)));
                isAlreadySend = true;
            }
            //点赞容错方案
            DBPraiseBean localPraise = CommomLocalPraiseUtil.checkPraise(Util.getFinalDb(), mSpecialBean.getId(),
                    mSpecialBean.getModule_id());
            // The shown like count is the larger of the server and local counts: server "12" and
            // local "15" show 15. An empty server count shows the local one, and no local record
            // counts as "0".
            String local_praise_num = "0";
            String service_praise_num = TextUtils.isEmpty(mSpecialBean.getPraise_num()) ? "" : mSpecialBean
                    .getPraise_num();

            if (localPraise != null && !TextUtils.isEmpty(localPraise.getPraiseNum())) {
                local_praise_num = localPraise.getPraiseNum();
            }

            String showNum;
            if (!TextUtils.isEmpty(mSpecialBean.getPraise_num())) {

                if (Integer.parseInt(service_praise_num) <= Integer.parseInt(local_praise_num)) {
                    showNum = local_praise_num;
                } else {
                    showNum = service_praise_num;
                }
            } else {
                showNum = local_praise_num;
            }
            // The liked icon follows the local praise database, independent of which count won.
            setPraiseView(Integer.parseInt(showNum), CommomLocalPraiseUtil.isPraise(Util.getFinalDb(), mSpecialBean.getId(),
                    mSpecialBean.getModule_id()));


        }
    }

    @Override
    public void specialDetailError() {

    }

    @Override
    public void specialContentSuccess(ArrayList<SpecialContent> list, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialContentError() {

    }

    @Override
    public void specialMoreContentSuccess(ArrayList<SpecialContent> list, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialColumnContent(boolean isRefresh, SpecialSlideBean slideBean) {
        // contentList is replaced on every response, so setHeaderView and the lesson strip always
        // reflect the latest reply.
        contentList = slideBean.getCurriculumContentList();
        if (contentList == null) {
            // When the curriculum list is null, the response is treated as the grid page. The grid
            // is cleared on a refresh or after a course change and then appended to.
            // isRefreshCurriculum is set on a course change and cleared by the grid page it clears.
            if (isRefreshCurriculum || isRefresh) {
                mCurriculumAdapter.clearData();
                isRefreshCurriculum = false;
            }
            mCurriculumAdapter.appendData((ArrayList) slideBean.getList());
            return;
        }
        // With more than one lesson, the header, the lesson count, the strip and its selection are
        // refreshed, and then the default lesson plays.
        if (contentList.size() > 1) {
            setHeaderView();
            //显示课时数量
            int contentSize = contentList.size();
            // The lesson count fills the format placeholder of the string resource, and
            // specialStyle1Util also stores it.
            Util.setText(tv_curriculum_num, String.format(Util.getString(R.string.special_curriculum_txt), contentSize));
            specialStyle1Util.setContentCount(contentSize);
            mContentAdapter.clearData();
            mContentAdapter.appendData(contentList);
            // The selection uses defaultPlayPosition as is, while playback falls back to lesson 0
            // if that index is past the end of the list.
            mContentAdapter.setSelectIndex(defaultPlayPosition);
            //播放默认位置的视频
            playVideo(contentList.get(defaultPlayPosition < contentList.size() ? defaultPlayPosition : 0));
        } else if (contentList.size() == 1) {
            // A single lesson plays directly and the strip is removed, since there is nothing to
            // choose between.
            playVideo(contentList.get(0));
            mSmartRecyclerViewLayout.removeSecondHeaderView();
        } else {
            // An empty lesson list removes the strip and leaves the player and header as they
            // were.
            mSmartRecyclerViewLayout.removeSecondHeaderView();
            //别的都不做
        }
    }

    @Override
    public void specialColumnContentError() {
        // A failed column request ends paging in the no-more-data state.
        mSmartRecyclerViewLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void left2Right() {

    }

    /**
     * 设置点赞view
     */
    private void setPraiseView(int zanNum, boolean isPraised) {
        // Count labels: 0 or less shows the placeholder string, below 10000 shows the number, and
        // below 100000 shows ten-thousands rounded half-up to one decimal with the ten-thousand
        // unit (12345 gives 1.2). Anything larger shows a fixed capped label.
        if (zanNum <= 0) {
            Util.setTextView(tv_zan_num, Util.getString(R.string.special_curriculum_zan));
        } else if (zanNum < 10000) {
            Util.setTextView(tv_zan_num, zanNum + "");
        } else if (zanNum < 100000) {
            double tenThousands = new BigDecimal(zanNum / 10000.0).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            Util.setTextView(tv_zan_num, tenThousands + "\u4e07");
        } else {
            Util.setTextView(tv_zan_num, "10\u4e07+");
        }
        // The icon reflects the isPraised argument, which callers take from the click branch or
        // from the local praise database.
        ThemeUtil.setImageResource(iv_zan_status, isPraised ? R.drawable.special_curriculum_zaned : R.drawable.special_curriculum_zan);
    }

    /**
     * 播放视频
     *
     * @param specialContent
     */
    private void playVideo(SpecialContent specialContent) {
        // Stored so the teacher-detail click opens the teacher of the lesson now playing.
        teacher_id = specialContent.getTeacher_id();
        Util.setText(tv_title, specialContent.getTitle());
        String brief = specialContent.getBrief();
        if(!Util.isEmpty(brief)){
            // Line breaks are removed from the brief before display.
            if(brief.contains("\n")){
                brief = brief.replace("\n", "");
            }
        }
        Util.setText(tv_brief, brief);
        // Title and brief update for every lesson, but the player and the "courses_study" credit
        // action change only when the lesson has a video address.
        if (!TextUtils.isEmpty(specialContent.getVideo())) {
            PlayBean bean = new PlayBean();
            bean.setM3u8(specialContent.getVideo());
            bean.setImg(specialContent.getImgUrl());
            bean.setId(specialContent.getId());
            mVideoViewLayout.setPlayBean(bean);
            CCMemberCreditUtil.creditOpration("courses_study", null);
        }
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // Only events tagged with this module's sign and the given action are handled; other
        // actions go to the base handler only.
        if (EventUtil.isEvent(event, sign, SpecialStyle1Constants.ACTION_CURRICULUM_VIDEO_PLAY)) {
            //播放视频
            SpecialContent content = (SpecialContent) event.object;
            playVideo(content);
            // Uses the same "0" teacher rule as setHeaderView, but applies it to the tapped lesson
            // instead of the first one.
            if (TextUtils.equals("0", content.getTeacher_id())) {
                tv_teacher.setVisibility(View.INVISIBLE);
                civ_avatar.setVisibility(View.INVISIBLE);
                ll_detail.setVisibility(View.INVISIBLE);
            } else {
                tv_teacher.setVisibility(View.VISIBLE);
                civ_avatar.setVisibility(View.VISIBLE);
                ll_detail.setVisibility(View.VISIBLE);
                tv_teacher.setText(content.getTeacher_name());
                ImageLoaderUtil.loadingImg(mContext, content.getTeacher_pic(), civ_avatar);
            }
        } else if (EventUtil.isEvent(event, sign, SpecialStyle1Constants.ACTION_CURRICULUM_CHANGE)) {
            //切换课程
            this.specialId = (String) event.object;
            isRefreshCurriculum = true;
            specialStyle1Util = new SpecialStyle1Util(mContext, sign, module_data, specialId, column_id);
            mSmartRecyclerViewLayout.startRefresh();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the list so the player can take the screen; portrait restores the player
        // layout before showing the list again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Util.setVisibility(mSmartRecyclerViewLayout, View.GONE);
            mVideoViewLayout.onOrientationLandscape();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mVideoViewLayout.onOrientationPortrait();
            Util.setVisibility(mSmartRecyclerViewLayout, View.VISIBLE);
        }
    }

}
