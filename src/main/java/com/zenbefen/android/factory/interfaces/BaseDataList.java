package com.zenbefen.android.factory.interfaces;

import android.view.View;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.bean.ViewDataMapping;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;

/**
 * A module's list area made of one pull-to-refresh list per tab: the screen hands it the tabs
 * and the DataLoadListener that fills each list, then calls show.
 */
public interface BaseDataList {

    /** The listener that loads each tab's list (onLoadMore). */
    void setDataLoadListener(DataLoadListener listener);

    /**
     * Pager lists build their rows through their own adapters and keep no mapping, so for them
     * this may do nothing.
     */
    void setMapping(ViewDataMapping mapping, FinalDb fdb);

    void setShowHeader(boolean isShowHeader);

    /** Sets the tabs that show() builds the lists for. */
    void setTabs(ArrayList<TabData> tabs);

    /** Builds (or reuses) one list per tab; isLocal true shows cached data only. */
    void show(boolean isLocal);

    /** Called when the screen starts again. */
    void reinit();

    int getPosition();

    /** The view to add to the screen. */
    View getView();

    View getCurrentListViewLayout();

    /** True when the first tab is shown, so a back swipe may leave the screen. */
    boolean isNonLeftView();

    void setListAdapterType(int adapterType);

    void destory();
}
