/*
 * Shows contributions in tabbed pages with a floating publish button and a back-to-top button laid
 * over a RelativeLayout root. getContentView builds everything once: a ContributeStyle6DataList
 * for the tabs and pager, the two overlay images, the event bus registration and the listeners.
 * onStart loads tabs after a short delay while no data is in view, and onResume refreshes the
 * current tab. currPostion holds the selected tab; page changes, the top button, events and
 * onResume all read it. Publishing can require login first, as set by module config.
 */
package com.zenbefen.android.factory;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.adapter.ContributeStyle6DataList;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.login.ILoginListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;

public class ModContributeStyle6AllFragment extends ModContributeBaseFragment {

    private ImageView publishImage;
    private String title;
    private ContributeStyle6DataList dataList;
    private ImageView topImage;
    /**
     * Index of the selected tab, starting at 0; selected() ignores the index already held and the
     * top button treats -1 as 0.
     */
    private int currPostion = 0;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // Built only on the first call; later calls just detach the existing view from any old
        // parent.
        if (mContentView == null) {
            mContentView = inflater.inflate(R.layout.main_layout, null);
            mContentView.findViewById(R.id.space).setVisibility(View.GONE);
            // The column-bar switch comes from module config, with "0" as the default value.
            boolean openColumn = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/openColumn", "0"));
            dataList = new ContributeStyle6DataList(mContext, openColumn, module_data, actionBar, getClass().getName());
            title = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.navBarTitle, "报料");
            dataList.setTitle(title);
            dataList.setDataLoadListener(this);
            ((ViewGroup) mContentView).addView(dataList.getView(), 0);
            publishImage = new ImageView(mContext);
            ThemeUtil.setImageResource(publishImage, R.drawable.contribute6_icon_publish);
            // Publish button: 60dp square, centred horizontally, 30dp above the bottom edge.
            RelativeLayout.LayoutParams imageLayoutParams = new RelativeLayout.LayoutParams(Util.toDip(60), Util.toDip(60));
            imageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            imageLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageLayoutParams.bottomMargin = Util.toDip(30);
            ((RelativeLayout) mContentView).addView(publishImage, imageLayoutParams);

            topImage = new ImageView(mContext);
            ThemeUtil.setImageResource(topImage, R.drawable.contribute6_img_top);
            // Top button: 40dp square at the bottom right, 60dp up and 15dp in. It starts hidden
            // and is handed to dataList.
            RelativeLayout.LayoutParams topLayoutParams = new RelativeLayout.LayoutParams(Util.toDip(40), Util.toDip(40));
            topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            topLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            topLayoutParams.bottomMargin = Util.toDip(60);
            topLayoutParams.rightMargin = Util.toDip(15);
            ((RelativeLayout) mContentView).addView(topImage, topLayoutParams);
            topImage.setVisibility(View.GONE);
            dataList.setTopImage(topImage);

            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#ffffff"));
            // Registration lets onEventMainThread receive events; onDestroy unregisters.
            EventUtil.getInstance().register(this);
            initBaseViews(mContentView);
            setListener();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }

        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // This fragment's own action bar is both flagged hidden and set GONE.
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // dataIsInView comes from the base class. While it is false the loading layout shows and
        // the tabs load 200ms later on the handler.
        if (!dataIsInView) {
            mRequestLayout.setVisibility(View.VISIBLE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    loadTab();
                }
            }, 200);
        }
        if (dataList != null) {
            // dataList is reinitialised on every start, not only the first.
            dataList.reinit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refreshes the current tab, if its list view exists.
        if (dataList != null && dataList.getSubView(currPostion) != null) {
            onLoadMore(dataList.getSubView(currPostion), true);
        }
    }

    @Override
    public void goBack() {
        // Back is passed on only when dataList reports isNonLeftView; otherwise the press is
        // consumed here.
        if (dataList.isNonLeftView())
            super.goBack();
    }

    private void setListener() {
        // Tapping the failure view retries the tab load and swaps back to the loading layout.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTab();
                mRequestLayout.setVisibility(View.VISIBLE);
                mLoadingFailureLayout.setVisibility(View.GONE);
            }
        });
        dataList.getViewPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                selected(position);
                ListViewLayout listViewLayout = dataList.getSubView(position);
                // The top button follows the new page's scroll: shown when its first visible row
                // index is above 2, e.g. 3, hidden at 0 to 2.
                if (listViewLayout.getListView().getFirstVisiblePosition() > 2) {
                    Util.setVisibility(topImage, View.VISIBLE);
                } else {
                    Util.setVisibility(topImage, View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        publishImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmitAction();
            }
        });
        if (topImage != null) {
            topImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Falls back to the first tab before scrolling a list to row 0.
                    if (currPostion == -1) {
                        currPostion = 0;
                    }
                    ListViewLayout listViewLayout = dataList.getSubView(currPostion);
                    listViewLayout.getListView().setSelection(0);
                }
            });
        }
    }

    private void onSubmitAction() {
        // Login is required only when need_contribute_login is "1". Then, with no token, a toast
        // shows and login starts one second later; the editor opens on success.
        boolean isLoginFirst = TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/need_contribute_login", ""));
        if (isLoginFirst) {
            if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                showToast(getResources().getString(R.string.contribute_login_first), 0);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LoginUtil.getInstance(mContext).goLogin(sign, new ILoginListener() {
                            @Override
                            public void onLoginSuccess(Context mContext) {
                                Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle6Edit", null), "", "", null);
                            }
                        });
                    }
                };
                handler.sendEmptyMessageDelayed(0, 1000);
            } else {
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle6Edit", null), "", "", null);
            }
        } else {
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModContributeStyle6Edit", null), "", "", null);
        }
        // The menu report is sent on every path, even before any login finishes.
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext, title, "发布"));
    }


    private void selected(int position) {
        // Reselecting the current tab does nothing, so no reload happens.
        if (currPostion == position) {
            return;
        }

        currPostion = position;
        // No tag when the tag list is missing or shorter than position, e.g. three tags and
        // position 3; that tab then loads with sortId unchanged.
        ContributeTagBean tagBean = tagList == null || position >= tagList.size() ? null : tagList.get(position);
        if (tagList != null && tagBean != null) {
            try {
                // A non-numeric data id throws here, which also skips firstLoad for that tab,
                // though the report below is still sent.
                sortId = Integer.parseInt(tagList.get(position).getDataId());
                dataList.getSubView(position).firstLoad();
            } catch (Exception e) {
                e.printStackTrace();
            }
            HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getMenuActionParams(mContext, title, tagList.get(position).getName()));
        } else {
            dataList.getSubView(position).firstLoad();
        }
        // Keeps the column bar's highlight in step with the pager.
        dataList.getCompColumnBarBase().updatePosition(position, true);
    }

    @Override
    public void setTabs(ArrayList<TabData> tabs) {
        super.setTabs(tabs);
        // The base class handles the tabs first, then dataList builds its pages from them.
        dataList.setTabs(tabs);

    }

    @Override
    public void show(boolean isOnTop) {
        super.show(isOnTop);
        dataList.show(isOnTop);
    }

    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        // A "refrshList" event whose payload is the string "success", or any "success_praise"
        // event, reloads the current tab from offset 0.
        if (EventUtil.isEvent(event, sign, "refrshList")) {
            if (event.object instanceof String) {
                String object = (String) event.object;
                if (TextUtils.equals(object, "success")) {
                    onLoadMore(dataList.getSubView(currPostion), true);
                }
            }
        }
        if (EventUtil.isEvent(event, sign, "success_praise")) {
            onLoadMore(dataList.getSubView(currPostion), true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }
}
