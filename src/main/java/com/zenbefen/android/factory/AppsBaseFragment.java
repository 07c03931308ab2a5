/*
 * Makes an empty RelativeLayout the page's content and reads the bottom menu height from the app
 * config and the grid and sort settings from the module's attrs. When the view has been created, a
 * list layout held in listViewLayout gets its first load. onLoadMore requests the app_module
 * groups and replaces every row of the list's adapter with them. On failure, the list's failure
 * state is shown and the existing rows stay.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.LifeModuleBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.util.AppsModuleJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the apps modules: loads the module groups (api "app_module") into the list that the
 * style builds, and holds the grid settings from the module's attrs.
 */
public class AppsBaseFragment extends BaseSimpleFragment implements DataLoadListener {
    protected ViewGroup mContentView;
    protected ListViewLayout listViewLayout;
    protected List<LifeModuleBean> items = new ArrayList<>();
    /** The app's bottom menu height, kept clear under the list. */
    protected int menuHight;
    protected int appLines;
    protected float moduleIconPercent;
    protected String showModuleSort;
    protected boolean hasModuleCustomization;
    protected int titleMarginBottom;
    protected int itemVerticalSpace;
    protected int imageMarginTop;
    /** Set once the module groups are on screen. */
    protected boolean dataIsInView;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        mContentView = new RelativeLayout(mContext);
        // The menu height comes from the app-wide config_map rather than module_data, and defaults
        // to 0 when it is not set.
        menuHight = ConfigureUtils.getMultiNum(ConfigureUtils.config_map, "attrs/menuHeight", 0);
        moduleIconPercent = ConfigureUtils.getMultiFloatNum(module_data, "attrs/moduleIconPercent", 0.5f);
        showModuleSort = ConfigureUtils.getMultiValue(module_data, "attrs/showModuleSort", "1");
        hasModuleCustomization = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, "attrs/hasModuleCustomization", "0"));
        return mContentView;
    }

    /** Columns of the grid: attrs/appLines, else the style's default. */
    protected void setAppLinesDefault(String lines) {
        // Math.max keeps the column count at 1 or more, so an attrs/appLines of "0" or a negative
        // number gives one column. appLines keeps its default value of 0 until a subclass calls
        // this method.
        appLines = Math.max(1, ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, "attrs/appLines", lines), 3));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Nothing is loaded unless listViewLayout has been assigned before the view is created.
        if (listViewLayout != null) {
            listViewLayout.firstLoad();
        }
    }

    @Override
    public void onLoadMore(final DataListView listView, boolean isRefresh) {
        String url = ConfigureUtils.getUrl(api_data, "app_module");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                ArrayList<LifeModuleBean> groups = AppsModuleJsonUtil.getModuleGroups(response);
                DataListAdapter adapter = (DataListAdapter) listView.getAdapter();
                // Clearing before appending makes each answer replace the rows, whether isRefresh
                // is true or false, so a load-more never adds a second copy of the groups.
                adapter.clearData();
                adapter.appendData(groups);
                // An answer with no groups leaves dataIsInView false even though the request
                // succeeded.
                dataIsInView = !groups.isEmpty();
                listView.showData(true);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                listView.showFailure();
            }
        });
    }
}
