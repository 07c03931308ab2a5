package com.zenbefen.android.factory.bean;

/**
 * How a data list maps its rows' data onto views, handed to BaseDataList.setMapping. The pager
 * lists of this code build their rows through their own adapters and keep no mapping.
 */
public class ViewDataMapping {
}
