/*
 * Loads special-topic data through SpecialData and forwards each outcome to an ISpecialView1.
 * Content lists are grouped by column name in specialMap and then flattened in first-seen group
 * order. A header item with cssid "special_header" is placed before a group when there is more
 * than one group or the more button is enabled. Distinct column names with their URLs are
 * collected separately for a column grid. Grouping state lasts across calls: a first page resets
 * it and later pages add to it. The headers kept in keyCountlist let getComparisonKeyCount work
 * out how many rows come before a column.
 */
package com.zenbefen.android.factory.vp;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialFloatColumnBean;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.views.ISpecialData;
import com.zenbefen.android.factory.views.SpecialData;
import com.zenbefen.android.util.ConvertUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SpecialPresenter1 {
	private ISpecialView1 iSpecialView;
	private ISpecialData iSpecialData;
	/**
	 * Holds the headers from the latest flattening, in list order; getComparisonKeyCount counts
	 * rows from it.
	 */
	private List<SpecialContent> keyCountlist = new ArrayList<>();
	/**
	 * Returned directly to the view, so the view holds this same growing list instance.
	 */
	private List<SpecialFloatColumnBean> gridList = new ArrayList<>();
	/**
	 * Column names already present in gridList, so a name is added to the grid only once.
	 */
	private List<String> keyList = new ArrayList<>();
	private boolean isOpenMoreButton;
	/**
	 * 把专题分栏根据column_name分开来显示
	 */
	public Map<String, List<SpecialContent>> specialMap =
			Collections.synchronizedMap(new LinkedHashMap<>());

	public SpecialPresenter1(ISpecialView1 iSpecialView, FinalDb fdb, DataRequestUtil mDataRequestUtil,
							 Context context, Map<String, String> module_data) {
		iSpecialData = new SpecialData(fdb, mDataRequestUtil, context, module_data);
		this.iSpecialView = iSpecialView;
	}

	/**
	 * 获取列表详情接口
	 *
	 * @param special_id
	 */
	public void getSpecialDetail(String special_id) {
		// Both outcomes go to the view unchanged.
		iSpecialData.getSpecialDetail(special_id, new SpecialData.getDetailListener() {

			@Override
			public void initSpecialDetail(SpecialSlideBean sBean) {
				iSpecialView.specialDetailSuccess(sBean);
			}

			@Override
			public void initError() {
				iSpecialView.specialDetailError();
			}
		});
	}

	/**
	 * 获取专题列表下相关接口
	 */
	public void getSpecialContent(String columnid, int offset, int tag, int columnNum) {
		iSpecialData.getSpecialList(columnid, offset, tag, columnNum,new SpecialData.getContentListener() {
			@Override
			public void initSpecialContent(List<SpecialContent> list) {
				// A fresh first page clears the groups and columns, but more-content pages add to the
				// existing groups and rebuild the list from all of them.
				specialMap.clear();
				gridList.clear();
				keyList.clear();
				iSpecialView.specialContentSuccess(
								getConformlist(list), getColumnList(list));
			}

			@Override
			public void initMoreSpecialContent(List<SpecialContent> list) {
				// specialMap is kept here, so the returned list holds every loaded item rather
				// than only the new page.
				iSpecialView.specialMoreContentSuccess(
								getConformlist(list), getColumnList(list));
			}

			@Override
			public void initError() {
				iSpecialView.specialContentError();
			}
		});
	}

	/**
	 * 获取专题分栏信息内容
	 */
	private List<SpecialFloatColumnBean> getColumnList(List<SpecialContent> dataList) {
		SpecialContent sContent = null;
		String key = null;
		String special_column_url = null;
		// Items whose column is null or the text "null" never get a grid entry.
		for (int i = 0; i < dataList.size(); i++) {
			sContent = dataList.get(i);
			key = sContent.getSpecialContentColumn();
			special_column_url = sContent.getSpecial_column_url();
			// keyList is cleared with the groups on a first page, so a column seen once in the
			// loaded pages is not added again.
			if (key != null && !TextUtils.equals(key, "null") && !keyList.contains(key)) {
				SpecialFloatColumnBean bean = new SpecialFloatColumnBean();
				bean.setKey(key);
				bean.setSpecial_column_url(special_column_url);
				gridList.add(bean);
				keyList.add(key);
			}
		}
		// The shared field is returned, holding columns from every page loaded since the last
		// first page.
		return gridList;
	}

	/**
	 * 是否展示【更多】按钮，默认为false，根据传参isOpenButton而定
	 */
	public void setOpenMoreButton(boolean isOpenButton) {
		this.isOpenMoreButton = isOpenButton;
	}

	/**
	 * 把数组按照字段分组
	 */
	private ArrayList<SpecialContent> getConformlist(List<SpecialContent> dataList) {
		// Cleared on each call so the headers match only the list this call returns.
		keyCountlist.clear();
		SpecialContent sContent = null;
		String key = null;
		ArrayList<SpecialContent> list = new ArrayList<>();
		for (int i = 0; i < dataList.size(); i++) {
			sContent = dataList.get(i);
			key = sContent.getSpecialContentColumn();
			// A null column is used as a key like any other, so all such items land in one group.
			if (specialMap.containsKey(key)) {
				// The group's former last item no longer ends it.
				specialMap.get(key).get(specialMap.get(key).size() - 1).setLastItem(false);
				specialMap.get(key).add(sContent);
			}else {
				List<SpecialContent> sbList = new ArrayList<>();
				sbList.add(sContent);
				specialMap.put(key,sbList);
			}
		}
		for (Map.Entry<String,List<SpecialContent>> entry : specialMap.entrySet()) {
            // entry.getKey() 返回与此项对应的键
            // entry.getValue() 返回与此项对应的值
			if (specialMap.size() > 1 || (isOpenMoreButton && specialMap.size() >= 1)) {
				//如果key存在，那么就new一个列表中的对象，设置下对应的key，然后把这个对象添加到该分组内容之前，相当于设置一个类似头部的布局
				String columnName = entry.getKey();
				// A group with a null key never gets a header, but its items are still added
				// below.
				if (columnName != null) {
					SpecialContent header = new SpecialContent();
					header.setColumn_name(columnName);
					header.setCssid("special_header");
					List<SpecialContent> sbList = entry.getValue();
					if (sbList != null && sbList.size() > 0) {
						SpecialContent first = sbList.get(0);
						if ("null".equals(columnName)) {
							// The "null" column gets a header only if its column_num is at least 4
							// and larger than the loaded count, e.g. column_num 6 with 3 items
							// gets one, column_num 3 with 2 items does not.
							if (ConvertUtils.toInt(first.getColumn_num()) > sbList.size() && ConvertUtils.toInt(first.getColumn_num()) >= 4) {
								header.setColumnId(sbList.get(0).getColumnId());
								header.setColumn_num(sbList.get(0).getColumn_num());
								header.setList_num(sbList.size());
								sbList.get(sbList.size() - 1).setLastItem(true);
								list.add(header);
								keyCountlist.add(header);
							}
						} else {
							// list_num stores the group size, and getComparisonKeyCount relies on
							// it; the group's final item is marked as last.
							header.setColumnId(sbList.get(0).getColumnId());
							header.setColumn_num(sbList.get(0).getColumn_num());
							header.setList_num(sbList.size());
							sbList.get(sbList.size() - 1).setLastItem(true);
							list.add(header);
							keyCountlist.add(header);
						}
					}
				}
			}
			// Items always follow their optional header, whether or not the header was added.
			list.addAll(entry.getValue());
		}
		return list;
	}

	/**
	 * @param type 分栏类型
	 * @return 返回type在keyCountlist中之前各分栏条数（含头部）的累加值
	 */
	public int getComparisonKeyCount(String type) {
		// The last header whose name equals type wins. With headers A (3 items), B (2) and C, type
		// C gives (2+1)+(3+1)=7 rows. A type matching the first header, or matching none, gives 0.
		int countCell = 0;
		int positions = 0;
		if (keyCountlist != null && keyCountlist.size() > 0) {
			for (int j = 0; j < keyCountlist.size(); j++) {
				SpecialContent header = keyCountlist.get(j);
				if (!TextUtils.isEmpty(type) && TextUtils.equals(type, header.getColumn_name())) {
					positions = j;
				}
			}
			if (positions != 0) {
				for (int k = positions; k > 0; k--) {
					SpecialContent header = keyCountlist.get(k - 1);
					countCell = countCell + header.getList_num() + 1;
				}

			}
		}
		return countCell;
	}

	/**
	 * 获取专题列表下相关数据接口
	 */
	public void getSpecialColumnContent(final boolean isRefresh, String column_id, int specialOffset) {
		// isRefresh is passed through unchanged to the view.
		iSpecialData.getSpecialColumnContent(column_id, specialOffset, new SpecialData.getDetailListener() {
			@Override
			public void initSpecialDetail(SpecialSlideBean sBean) {
				iSpecialView.specialColumnContent(isRefresh, sBean);
			}

			@Override
			public void initError() {
				iSpecialView.specialColumnContentError();
			}
		});
	}

	/**
	 * 获取专题详情下相关不同栏目下的数据接口
	 */
	public void getSpecialDetailRelationContent(String columnId, String detailColumnId, final int specialOffset) {
		iSpecialData.getSpecialDetailRelationContent(columnId,  detailColumnId, specialOffset, new SpecialData.getDetailListener() {
			@Override
			public void initSpecialDetail(SpecialSlideBean sBean) {
				// Offset 0 is reported as a refresh, any other offset as a further page.
				iSpecialView.specialColumnContent(specialOffset == 0, sBean);
			}

			@Override
			public void initError() {
				iSpecialView.specialColumnContentError();
			}
		});
	}
}
