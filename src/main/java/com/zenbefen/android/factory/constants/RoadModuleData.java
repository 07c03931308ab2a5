/*
 * Attribute keys for the road module, kept as path-like strings.
 */
package com.zenbefen.android.factory.constants;

public class RoadModuleData {
	public static final String DEFAULT_SHOW_IS_LIST = "attrs/default_show_is_list";
	// 0位缩略图，1为卡片
	public static final String TAB_BAR_OUTLINK = "attrs/tabbarOutLink";
	public static final String NEW_ROAD_TAB_NAME = "attrs/newRoadTabName";
}
