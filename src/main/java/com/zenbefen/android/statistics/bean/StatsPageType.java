package com.zenbefen.android.statistics.bean;

/**
 * The kinds of page that statistics reports say an action came from.
 */
public enum StatsPageType {
    /**
     * The single page kind; renaming it changes its name().
     */
    news_detail
}
