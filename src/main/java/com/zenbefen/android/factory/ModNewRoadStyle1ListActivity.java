/*
 * Shows a road list split into category tabs. loadTab fills the tab bar from a sort endpoint,
 * first from a database cache keyed by URL and then from the network. For each tab page, the
 * RoadTypeTwoDataList calls back onLoadMore, which builds a paged URL from the tab's tag id and
 * the row offset. It shows cached first-page rows when the list is empty and then fetches from the
 * network. dataIsInView records that network rows were shown, which stops onStart from reloading
 * the tabs.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadTypeTwoBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.RoadJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.viewstyle.RoadTypeTwoDataList;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModNewRoadStyle1ListActivity extends BaseSimpleActivity implements DataLoadListener{
    private RelativeLayout mContentView;
    private RoadTypeTwoDataList dataView;
    private ArrayList<TagBean> tag_list;
    /**
     * Set only when a network response appends rows; onStart checks it to decide whether to reload
     * the tabs.
     */
    private boolean dataIsInView = false;
    /**
     * Holds the last parsed page, whether it came from the cache or the network.
     */
    private ArrayList<RoadTypeTwoBean> roadList = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			mContentView = (RelativeLayout) mLayoutInflater.inflate(R.layout.main_layout, null);
			mContentView.findViewById(R.id.space).setVisibility(View.GONE);
			initBaseViews(mContentView);

			mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map, "attrs/globalBackground", "#ffffff"));

			// The column bar is on unless the config value is exactly "0"; the default "1" turns
			// it on.
			dataView = new RoadTypeTwoDataList(mContext, !TextUtils.equals("0", ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "1")), module_data, actionBar);
			// The data list calls onLoadMore on this activity for each refresh or next page.
			dataView.setDataLoadListener(this);

			// Index 0 makes the list the first child, so views already in the layout draw above
			// it.
			mContentView.addView(dataView.getView(), 0);
			setContentView(mContentView);

			setListens();
		}

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("路况列表");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Until rows have been shown, every start reloads the tabs after a 500 ms delay.
        // dataView.reinit still runs on every start.
        if (!dataIsInView) {
            mLoadingFailureLayout.setVisibility(View.GONE);

            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 500);
        }
        if (dataView != null) {
            dataView.reinit();
        }

    }

    private void setListens() {
        // Tapping the failure layout retries the tab load.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
            }
        });
    }

    @Override
    public void left2Right() {
        // The activity goes back only when dataView reports isNonLeftView.
        if (dataView != null && dataView.isNonLeftView()) {
            super.goBack();
        }
    }

    //tabbar设置
    public void loadTab() {
        String url = ConfigureUtils.getUrl(api_data, "road_sort");

        // Cached tabs are shown at once; the network request below runs anyway and replaces them
        // on success.
        DBListBean cache = Util.find(fdb, DBListBean.class, url);
        if (cache != null) {
            try {
                tag_list = RoadJsonUtil.getTagBeanList(cache.getData());
                // An empty tag list leaves the tabs as they were but still shows the view.
                if (tag_list.size() > 0) {
                    ArrayList<TabData> roadTabList = new ArrayList<>();
                    for (int i = 0; i < tag_list.size(); i++) {
                        roadTabList.add(new TabData(tag_list.get(i).getTitle(), tag_list.get(i)));
                    }
                    dataView.setTabs(roadTabList);
                }
                dataView.show(true);
            } catch (Exception e) {

            } finally {
                // The finally block hides the loading and failure layouts even if parsing the
                // cache throws.
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // An invalid response skips saving and parsing, but the finally block still
                    // hides the layouts.
                    if (!ValidateHelper.isValidData(mActivity, response)) {
                        return;
                    }

                    // The raw response is cached under the same URL key that the cache lookup
                    // above uses.
                    Util.save(fdb, DBListBean.class, response, url);

                    tag_list = RoadJsonUtil.getTagBeanList(response);
                    if (tag_list.size() > 0) {
                        ArrayList<TabData> roadTabList = new ArrayList<>();
                        for (int i = 0; i < tag_list.size(); i++) {
                            roadTabList.add(new TabData(tag_list.get(i).getTitle(), tag_list.get(i)));
                        }
                        dataView.setTabs(roadTabList);
                    }
                    dataView.show(false);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mRequestLayout.setVisibility(View.GONE);
                    mLoadingFailureLayout.setVisibility(View.GONE);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);

                mRequestLayout.setVisibility(View.GONE);

                // The failure layout appears only when no tags came from either the cache or an
                // earlier response; otherwise the existing tabs stay in view.
                if (tag_list == null || tag_list.size() == 0) {
                    mLoadingFailureLayout.setVisibility(View.VISIBLE);
                } else {
                    dataView.show(false);
                }
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView xListLayout, final boolean isRefesh) {
        DataListAdapter adapter = xListLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh starts at 0; loading more starts after the rows already held, e.g. 20 rows
        // give offset=20.
        int offset = isRefesh ? 0 : adapter.getCount();
        TabData tabData = xListLayout.getTab();

        String tagId = "";
        // With no tab, or a tag that is not a TagBean, sort_id is sent empty.
        if (tabData != null && tabData.getTag() instanceof TagBean) {
            tagId = ((TagBean) tabData.getTag()).getId();
        }
        final String url = ConfigureUtils.getUrl(api_data, "road") + "&sort_id=" + tagId + "&offset=" + offset;
        // Only a refresh into an empty list reads the cache. Its key uses offset 0, matching the
        // first-page responses saved below.
        if (isRefesh && xListLayout.getAdapter().isEmpty()) {
            DBListBean cache = Util.find(fdb, DBListBean.class, url);
            if (cache != null) {
                try {
                    roadList = RoadJsonUtil.getRoadTypeTwoList(cache.getData());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                xListLayout.getAdapter().clearData();
                xListLayout.getAdapter().appendData(roadList);
                xListLayout.setRefreshTime(cache.getSave_time());
                xListLayout.showData(false);
            }
        }
        // Local lists stop after the cache and never hit the network.
        if (xListLayout.isLocal()) {
            return;
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (Util.isEmpty(response)) {
                    // An empty response clears the list on refresh, or turns off paging on
                    // load-more, then shows the no-more-data toast.
                    if (isRefesh) {
                        xListLayout.getAdapter().clearData();
                    }
                    if (!isRefesh) {
                        xListLayout.setPullLoadEnable(false);
                    }
                    CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                } else {
                    if (isRefesh && ValidateHelper.isHogeValidData(mContext, response, false)) {
                        // Only valid refresh responses are cached, so the cache holds first pages
                        // only. The adapter is cleared before the new rows are appended.
                        Util.save(fdb, DBListBean.class, response, url);
                        xListLayout.getAdapter().clearData();
                    }
                }
                // A response that fails validation ends the load here, without being parsed.
                if (!ValidateHelper.isHogeValidData(mContext, response, false)) {
                    xListLayout.showData(true);
                    return;
                }
                roadList = RoadJsonUtil.getRoadTypeTwoList(response);
                if (roadList != null && roadList.size() > 0) {
                    xListLayout.getAdapter().appendData(roadList);
                    xListLayout.setRefreshTime(System.currentTimeMillis() + "");
                    // Paging stays on only for full pages: 10 or more rows keep it enabled, while
                    // e.g. 7 rows turn it off.
                    xListLayout.setPullLoadEnable(roadList.size() >= 10 ? true : false);
                    // From now on, onStart no longer reloads the tabs.
                    dataIsInView = true;
                }
                xListLayout.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // A network error shows the failure state and message; rows already loaded are
                // left in place.
                xListLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });

    }
}
