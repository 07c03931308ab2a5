/*
 * Parses a news list response into NewsBean objects and marks the items the user has already read
 * by looking them up in a FinalDb table. The response is either a bare JSON array of items or an
 * object holding a "slide" array and a "list" array. Slides come first in the result, followed by
 * the list items. Only list items take part in the read lookup, which runs as a single IN query
 * over their ids.
 */
package com.zenbefen.android.factory.util;

import android.text.TextUtils;

import com.zenbefen.android.factory.bean.DBReadedBean;
import com.zenbefen.android.factory.bean.NewsBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.db.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusJsonUtil {
	public RealTimeBusJsonUtil() {

	}

	// 获取Json中的信息
	public static String parseJsonBykey(JSONObject jsonObject, String key) {
		// Returns "" when the object is null, the key is absent or the value can't be read, so
		// callers never get null.
		String values = "";
		if (jsonObject!=null&&jsonObject.has(key)) {
			try {
				values = jsonObject.getString(key);
			} catch (JSONException e) {
				values = "";
			}
		}
		return values;
	}
	/**
	 * 解析新闻列表Json
	 */
	public static ArrayList<NewsBean> getNewsBeanList(FinalDb finalDb, String jsonStr) {
		ArrayList<NewsBean> newsBeanList = new ArrayList<NewsBean>();
		try {
			JSONObject object = null;
			JSONArray jsonArray=null;
			if (jsonStr.startsWith("{")) {
				object = new JSONObject(jsonStr);
				try {
					//解析顶部轮播的数据
					JSONArray focusArray = object.getJSONArray("slide");
					int length = focusArray.length();
					// An exception in one slide ends the slide loop, but slides already added stay
					// in the result.
					for (int i = 0; i < length; i++) {
						NewsBean newsBean = new NewsBean();
						JSONObject itemJson = focusArray.getJSONObject(i);
						newsBean.setId(parseJsonBykey(itemJson, "id"));
						newsBean.setTitle(parseJsonBykey(itemJson, "title"));
						newsBean.setBrief(parseJsonBykey(itemJson, "brief"));
						newsBean.setModule_id(parseJsonBykey(itemJson, "module_id"));
						newsBean.setOutlink(parseJsonBykey(itemJson, "outlink"));
						newsBean.setPublish_time(parseJsonBykey(itemJson, "publish_time"));
						newsBean.setPublish_user(parseJsonBykey(itemJson, "publish_user"));
						newsBean.setSource(parseJsonBykey(itemJson, "source"));
						newsBean.setCssid(parseJsonBykey(itemJson, "cssid"));
						newsBean.setContent_fromid(parseJsonBykey(itemJson, "content_fromid"));
						newsBean.setSub_title(parseJsonBykey(itemJson, "subtitle"));
						newsBean.setColumn_name(parseJsonBykey(itemJson, "column_name"));
						try {
							// The image URL is host+dir+filepath+filename concatenated; a missing
							// or unparsable indexpic leaves the URL unset.
							JSONObject indexpic = new JSONObject(parseJsonBykey(itemJson, "indexpic"));
							newsBean.setImgUrl(parseJsonBykey(indexpic, "host") + parseJsonBykey(indexpic, "dir")
									+ parseJsonBykey(indexpic, "filepath") + parseJsonBykey(indexpic, "filename"));
						} catch (Exception e) {
						}
						List<String> imags = new ArrayList<>();
						// Slides set child images only when childs_data is non-empty, while list
						// items below always get a list, possibly an empty one.
						if (!Util.isEmpty(parseJsonBykey(itemJson, "childs_data"))) {
							JSONArray array = new JSONArray(parseJsonBykey(itemJson, "childs_data"));
							int size = array.length();
							for (int j = 0; j < size; j++) {
								JSONObject jsonObject = array.getJSONObject(j);
								if (!TextUtils.isEmpty(parseJsonBykey(jsonObject, "host"))) {

									imags.add(parseJsonBykey(jsonObject, "host") + parseJsonBykey(jsonObject, "dir")
											+ parseJsonBykey(jsonObject, "filepath") + parseJsonBykey(jsonObject, "filename"));
								}
							}
							newsBean.setChild_datas(imags);
						}
						newsBean.setSlide(true);
						newsBeanList.add(newsBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				} 
				jsonArray=object.getJSONArray("list");
			}else {
				jsonArray=new JSONArray(jsonStr);
			}
			StringBuilder builder = new StringBuilder();
			// Maps item id to bean so that the read rows returned by the query can be matched
			// back. With duplicate ids, the map keeps the later item, so only that one is marked.
			HashMap<String,NewsBean> maps=new HashMap<>();
			int length = jsonArray.length();
			for (int j = 0; j < length; j++) {
				NewsBean newsBean = new NewsBean();
				JSONObject itemJsonObject = jsonArray.getJSONObject(j);
				String itemId = parseJsonBykey(itemJsonObject, "id");
				newsBean.setId(itemId);
				newsBean.setTitle(parseJsonBykey(itemJsonObject, "title"));
				newsBean.setBrief(parseJsonBykey(itemJsonObject, "brief"));
				newsBean.setModule_id(parseJsonBykey(itemJsonObject, "module_id"));
				newsBean.setOutlink(parseJsonBykey(itemJsonObject, "outlink"));
				newsBean.setPublish_time(parseJsonBykey(itemJsonObject, "publish_time"));
				newsBean.setCssid(parseJsonBykey(itemJsonObject, "cssid"));
				newsBean.setSource(parseJsonBykey(itemJsonObject, "source"));
				newsBean.setContent_fromid(parseJsonBykey(itemJsonObject, "content_fromid"));
				newsBean.setColumn_name(parseJsonBykey(itemJsonObject, "column_name"));
				newsBean.setKeywords(parseJsonBykey(itemJsonObject, "keywords"));

				try {
					JSONObject indexpic = new JSONObject(parseJsonBykey(itemJsonObject, "indexpic"));
					newsBean.setImgUrl(parseJsonBykey(indexpic, "host") + parseJsonBykey(indexpic, "dir")
							+ parseJsonBykey(indexpic, "filepath") + parseJsonBykey(indexpic, "filename"));
				} catch (Exception e) {
				}
				List<String> imags = new ArrayList<>();
				try {
					JSONArray array = new JSONArray(parseJsonBykey(itemJsonObject, "childs_data"));
					int size = array.length();
					for (int i = 0; i < size; i++) {
						JSONObject jsonObject = array.getJSONObject(i);
						if (!TextUtils.isEmpty(parseJsonBykey(jsonObject, "host"))) {

							imags.add(parseJsonBykey(jsonObject, "host") + parseJsonBykey(jsonObject, "dir")
									+ parseJsonBykey(jsonObject, "filepath") + parseJsonBykey(jsonObject, "filename"));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				newsBean.setChild_datas(imags);
				// Builds a leading-comma list of quoted ids with single quotes doubled. For
				// example the ids a and b'c give ",'a','b''c'", and substring(1) later removes the
				// first comma.
				builder.append("," + "'" + itemId.replace("'", "''") + "'");
				newsBean.setRead(false);
				newsBeanList.add(newsBean);
				maps.put(itemId, newsBean);
			}
			// An empty list produces no ids, so the database query is skipped.
			if (builder.length() > 0) {
				String ids = builder.substring(1);
				try {
					List<DBReadedBean> readBeans = finalDb.findAllByWhere(DBReadedBean.class, "dataId in (" + ids + ")");
					if (readBeans != null && readBeans.size() >= 0) {
						int size = readBeans.size();
						for (int i = 0; i < size; i++) {
							DBReadedBean dbReadedBean = readBeans.get(i);
							NewsBean bean = maps.get(dbReadedBean.getDataId());
							bean.setRead(true);
						}
					}
				} catch (Exception e) {
				}
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		return newsBeanList;
	}
}
