/*
 * Shows a paged two-column grid of expert entries. getContentView creates a SpecialPresenter1 and
 * a SpecialStyle1Util from inherited fields, sets up the SmartRecyclerViewLayout and starts a
 * refresh. The layout reports loads to onLoadMore, which asks the presenter for column content
 * from an offset. The presenter answers through specialColumnContent, which clears or extends the
 * adapter. The other ISpecialView1 callbacks are left empty. The fragment registers with EventUtil
 * in onCreate and unregisters in onDestroy.
 */
package com.zenbefen.android.factory;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.adapter.SpecialExpertAdapter;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.SpecialStyle1Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.views.smartrefresh.SmartRecyclerViewLayout;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerDataLoadListener;
import com.zenbefen.android.factory.views.smartrefresh.listener.SmartRecyclerListener;
import com.zenbefen.android.factory.vp.ISpecialView1;
import com.zenbefen.android.factory.vp.SpecialPresenter1;
import com.zenbefen.android.library.EventUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 专家页面
 */

public class ModSpecialStyle1ExpertListFragment extends SpecialDetailBaseFragment implements SmartRecyclerDataLoadListener, ISpecialView1 {
    private View mContentView;
    private SmartRecyclerViewLayout mSmartRecyclerViewLayout;
    private SpecialExpertAdapter mExpertAdapter;
    private SpecialPresenter1 presenter;
    private SpecialStyle1Util specialStyle1Util;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the event bus drops the
        // fragment once it is destroyed.
        EventUtil.getInstance().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The title keeps this default when there are no arguments. The two-argument getString
        // also returns it when cate_name is absent.
        String cateName = "视频";
        if (getArguments() != null) {
            cateName = getArguments().getString("cate_name", "视频");
        }
        actionBar.setTitle(cateName);
        actionBar.removeAllRightView();
    }

    @Override
    public void onMenuClick(int menu_id, View view) {
        // The back key goes back and MENU_SHARE shares through the util; any other id is handled by the
        // parent.
        switch (menu_id) {
            case HogeActionBar.BACK_ID:
                goBack();
                break;
            case MENU_SHARE:
                specialStyle1Util.share();
                break;
            default:
                super.onMenuClick(menu_id, view);
                break;
        }
    }

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = inflater.inflate(R.layout.special_expert_list_layout, null);
        // Both objects must exist before initView, because the adapter takes specialStyle1Util and
        // loads go through presenter.
        presenter = new SpecialPresenter1(this, fdb, mDataRequestUtil, mContext, api_data);
        specialStyle1Util = new SpecialStyle1Util(mContext, sign, module_data, specialId, column_id);
        initView(mContentView);
        // startRefresh comes after initView, which assigns mSmartRecyclerViewLayout.
        mSmartRecyclerViewLayout.startRefresh();
        return mContentView;
    }

    private void initView(View view) {
        mSmartRecyclerViewLayout = view.findViewById(R.id.srv);
        mSmartRecyclerViewLayout.setLayoutManager(new GridLayoutManager(mContext, 2));
        mSmartRecyclerViewLayout.setPullLoadEnable(true);
        mSmartRecyclerViewLayout.setPullRefreshEnable(true);
        mSmartRecyclerViewLayout.setSmartRecycleDataLoadListener(this);
        mSmartRecyclerViewLayout.getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // An odd adapter position is the right column of the two-column grid, and an even
                // one is the left. Position 3 gets 7dp on the left and 15dp on the right. Position
                // 2 gets 15dp and 7dp. The gap between the columns is therefore 14dp, and each
                // outer edge gets 15dp.
                if (parent.getChildAdapterPosition(view) % 2 == 1) {
                    outRect.set(Util.dip2px(7), 0, Util.dip2px(15), 0);
                } else {
                    outRect.set(Util.dip2px(15), 0, Util.dip2px(7), 0);
                }
            }
        });
        mExpertAdapter = new SpecialExpertAdapter(mContext, sign, specialStyle1Util);
        mSmartRecyclerViewLayout.setAdapter(mExpertAdapter);
    }

    @Override
    public void onLoadMore(SmartRecyclerListener smartRecycleListener, boolean isRefresh) {
        // A refresh restarts at 0. A load-more continues after the items already shown: with 20
        // items it asks from 20.
        int startIndex = isRefresh ? 0 : mExpertAdapter.getAdapterItemCount();
        presenter.getSpecialColumnContent(isRefresh, specialId, startIndex);
    }

    @Override
    public void specialDetailSuccess(SpecialSlideBean specialSlideBean) {

    }

    @Override
    public void specialDetailError() {

    }

    @Override
    public void specialContentSuccess(ArrayList<SpecialContent> arrayList, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialContentError() {

    }

    @Override
    public void specialMoreContentSuccess(ArrayList<SpecialContent> arrayList, List<SpecialFloatColumnBean> cloumnlist) {

    }

    @Override
    public void specialColumnContent(boolean isRefresh, SpecialSlideBean specialSlideBean) {
        List<SpecialContent> curriculumContentList = specialSlideBean.getCurriculumContentList();
        // A refresh replaces the list. A null list shows the empty state, but an empty non-null
        // list only leaves the adapter cleared.
        if (isRefresh) {
            mExpertAdapter.clearData();
            if (curriculumContentList == null) {
                mSmartRecyclerViewLayout.showEmpty();
            }
        }
        if (curriculumContentList != null && curriculumContentList.size() > 0) {
            // The cast requires the bean to hold an ArrayList; any other List type throws
            // ClassCastException here.
            mExpertAdapter.appendData((ArrayList<SpecialContent>) curriculumContentList);
        }
        // showData(true) runs in every case, including right after showEmpty.
        mSmartRecyclerViewLayout.showData(true);
    }

    @Override
    public void specialColumnContentError() {

    }
}
