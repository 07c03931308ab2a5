/*
 * Builds the location-based news column tab and works out the place name shown on it, using module
 * and global configuration plus the shared location values in Variable. loadLocateTab reads a
 * pipe-separated setting, builds a TagBean with defaults, then asks the server for the real column
 * id and name before handing the tab to the listener. getLocalStreet asks for the district at the
 * current latitude and longitude and caches the result in a static field. Once that field is set,
 * getLocalColumnName returns the cached name and skips its own naming rules. getLocalColumnName
 * also writes its result back into two Variable fields.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.bean.LocalDistrictBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.SharedPreferenceService;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsLocationTabUtil {
    private static final String KEY_KEEP_DISTRICT_SUFFIX = "attrs/isShowLocationArea";

    /**
     * Result callback for getLocalStreet: onReceive gets the parsed district, and onFail gets
     * either a fixed message for bad data or the network error text.
     */
    public interface LocalStreetBack {
        void onReceive(LocalDistrictBean districtBean);
        void onFail(String info);
    }

    public interface IDoNextListener {
        void doNext(TagBean localeTagBean);
    }
    public static void loadLocateTab(final Context context, Map<String, String> module_data,
                              Map<String, String> api_data,
                              final IDoNextListener listener) {
        //若不存在，就默认不添加定位tab
        String columnLocalCity = ConfigureUtils.getMultiValue(module_data, "attrs/CompColumnBar/columnLocalCity", "");
        if (TextUtils.isEmpty(columnLocalCity)) {
            if (listener != null) {
                listener.doNext(null);
            }
            return;
        }
        String[] parts = columnLocalCity.split("\\|");
        String districtDefName = "";
        try {
            // The parsed number is discarded; only parts[1] matters, and an
            // ArrayIndexOutOfBoundsException there is caught and leaves the default name empty.
            ConvertUtils.toInt(parts[0], 1);
            if (TextUtils.isEmpty(districtDefName)) {
                districtDefName = parts[1];
            }
        } catch (Exception e) {
            districtDefName = "";
        }
        // The configured default is used only when no district name has been set yet, so an
        // existing located name always wins over the configured one.
        if (TextUtils.isEmpty(Variable.LOCATION_DISTRICT_NAME)) {
            Variable.LOCATION_DISTRICT_NAME = districtDefName;
        }
        final TagBean localTag = new TagBean();
        // The id "-1" and the configured name stay on the tab if the response is invalid or fails
        // to parse, so the listener always gets a usable tab.
        localTag.setId("-1");
        localTag.setName(Variable.LOCATION_DISTRICT_NAME);
        localTag.setHaveSecondColumn("1");
        localTag.setIs_dy("1");
        String link = "";
        try {
            // With fewer than three parts the link is the bare scheme.
            if (parts.length > 2) {
                link = parts[2];
            }
            link = "mxuinner://" + link;
            localTag.setLinkUrl(link);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request uses the district name as it stands after the fallback above, which may be
        // the configured default.
        String url = ConfigureUtils.getUrl(api_data, "locate_column", null) + "&name=" + Variable.LOCATION_DISTRICT_NAME;
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonStr) {
                if (!TextUtils.isEmpty(jsonStr) && ValidateHelper.isHogeValidData(context, jsonStr)) {
                    try {
                        JSONArray jsonArray = new JSONArray(jsonStr);
                        // Only the first array element is read. An empty array throws
                        // JSONException, which is caught, so the default id and name are kept.
                        JSONObject itemJson = jsonArray.getJSONObject(0);
                        localTag.setId(JsonUtil.parseJsonBykey(itemJson, "id"));
                        localTag.setName(JsonUtil.parseJsonBykey(itemJson, "name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.doNext(localTag);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (listener != null) {
                    listener.doNext(localTag);
                }
            }
        });
    }

    public static String getLocalColumnName() {
        return getLocalColumnName(null);
    }

    /**
     * Produces the label in a fixed order: the cached district, then the configured level name or
     * Variable.CITY_NAME, then a trailing 市 or 省 is cut, then the user's chosen city overrides,
     * then a trailing 区 is cut, then the range check. For example "杭州市" becomes "杭州". The
     * one-argument call passes a null module_data.
     */
    public static String getLocalColumnName(Map<String, String> module_data) {
        // A district cached by getLocalStreet returns early, so none of the later rules and
        // neither Variable write apply to it.
        if (districtBean != null) {
            return districtBean.getName();
        }

        String showLocalName = getLocalActionName();
        if (TextUtils.isEmpty(showLocalName)) {
            showLocalName = Variable.CITY_NAME;
        }

        if (!TextUtils.isEmpty(showLocalName)) {
            if (showLocalName.endsWith("市") || showLocalName.endsWith("省")) {
                showLocalName = showLocalName.substring(0, showLocalName.length() - 1);
            }
        }

        // Any value other than "0" enables the override by the city stored under
        // LOCATION_CHANGE_CITY, and that stored city replaces the located name.
        if (!TextUtils.equals("0", Variable.isShowLocationChangeView)) {
            String changeCity = SharedPreferenceService.getInstance(BaseApplication.getInstance()).get("LOCATION_CHANGE_CITY", "");
            if (!Util.isEmpty(changeCity)) {
                showLocalName = changeCity;
            }
        }

        //是否保留区的后缀
        String keepDistrictSuffix = ConfigureUtils.getMultiValue(module_data, KEY_KEEP_DISTRICT_SUFFIX, "0");
        // The default "0" means the 区 suffix is dropped unless the module turns it on.
        if (!ConvertUtils.toBoolean(keepDistrictSuffix, false)) {
            if (showLocalName.endsWith("区")) {
                showLocalName = showLocalName.substring(0, showLocalName.length() - 1);
            }
        }

        //不在显示范围内时使用默认城市名
        String showAddressForRange = ConfigureUtils.getMultiValue(module_data, "attrs/showAddressForRange", "");
        if (!TextUtils.isEmpty(showAddressForRange)) {
            showLocalName = getFilterActionName(showLocalName, showAddressForRange);
        }

        // The resolved name is published to both Variable fields every time this path runs.
        Variable.MIX8_CITY_NAME = showLocalName;
        Variable.LOCAL_COLUMN_NAME = showLocalName;
        return showLocalName;
    }


    /**
     * Chooses the province, city or district name from config_map by columnLocationLevel, which
     * defaults to "1" (city). The suffix flag defaults to "1", which keeps the suffix. Note that
     * replace removes every 省 or 市 in the name, not only a trailing one.
     */
    public static String getLocalActionName() {
        String columnLocationLevel = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/columnLocationLevel", "1");
        String isShowColumnLocationSuffix = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/isShowColumnLocationSuffix", "1");
        switch (columnLocationLevel) {
            case "2"://区县
                String columnLocationIgnoreArea = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/columnLocationIgnoreArea", "0");
                // At district level the district name is kept unless it contains 区 and
                // columnLocationIgnoreArea is "1". In that case the city name is used with 市
                // removed.
                if (!Variable.LOCATION_DISTRICT_NAME.contains("区") || !TextUtils.equals("1", columnLocationIgnoreArea)) {
                    return Variable.LOCATION_DISTRICT_NAME;
                } else {
                    return Variable.LOCATION_CITY_NAME.replace("市","");
                }
            case "0"://省
                if (!ConvertUtils.toBoolean(isShowColumnLocationSuffix, false)) {
                    return Variable.LOCATION_PROVINCE_NAME.replace("省", "");
                }
                return Variable.LOCATION_PROVINCE_NAME;
            case "1"://市
                if (!ConvertUtils.toBoolean(isShowColumnLocationSuffix, false)) {
                    return Variable.LOCATION_CITY_NAME.replace("市","");
                }
                return Variable.LOCATION_CITY_NAME;
            default:
                return Variable.CITY_NAME;
        }
    }


    /**
     * 获取过滤地址
     */
    private static String getFilterActionName(String showLocalName, String showAddressForRange) {
        // This is a plain substring test on the configured range text. With the range "杭州,宁波", the
        // name "杭州" passes and any other name falls back to Variable.CITY_NAME.
        if (showAddressForRange.contains(showLocalName)) {
            return showLocalName;
        }

        return Variable.CITY_NAME;
    }


    /**
     * Cache set only by a successful getLocalStreet parse. Nothing shown here clears it, so after
     * the first success getLocalColumnName always returns this name.
     */
    private static LocalDistrictBean districtBean;

    public static void getLocalStreet(final Context context) {
        getLocalStreet(context, null);
    }

    /**
     * Each failure path calls onFail once: invalid data, an empty array, a JSON error or a network
     * error. The callback may be null.
     */
    public static void getLocalStreet(final Context context, final LocalStreetBack callback) {
        String url = ConfigureUtils.getUrl(ConfigureUtils.api_map, "publish/local_district_list");
        url = url + "&latitude=" + Variable.LAT + "&longitude=" + Variable.LNG;
        DataRequestUtil.getInstance(context).request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String jsonStr) {
                if (!ValidateHelper.isValidData(context, jsonStr)) {
                    if (callback != null) {
                        callback.onFail("数据异常");
                    }
                    return;
                }

                try {
                    JSONArray jsonArray = new JSONArray(jsonStr);
                    if (jsonArray.length() > 0) {
                        JSONObject json = jsonArray.optJSONObject(0);
                        if (json != null) {
                            // The cache is replaced before the event is posted, so a listener of
                            // "fresh_column_name" that calls getLocalColumnName already sees the
                            // new name.
                            districtBean = new LocalDistrictBean();
                            districtBean.setSite_id(JsonUtil.parseJsonBykey(json, "site_id"));
                            districtBean.setSort_id(JsonUtil.parseJsonBykey(json, "sort_id"));
                            districtBean.setName(JsonUtil.parseJsonBykey(json, "name"));
                            districtBean.setOutlink(JsonUtil.parseJsonBykey(json, "outlink"));
                            EventUtil.getInstance().post("fresh_column_name_sign", "fresh_column_name", districtBean.getName());
                        }

                        // If the first element is not an object, the earlier cached bean, or null,
                        // is passed to onReceive.
                        if (callback != null) {
                            callback.onReceive(districtBean);
                        }
                    } else {
                        if (callback != null) {
                            callback.onFail("数据异常");
                        }
                    }
                } catch (JSONException e) {
                    if (callback != null) {
                        callback.onFail("数据异常");
                    }
                    e.printStackTrace();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                if (callback != null) {
                    callback.onFail(error);
                }
            }
        });
    }

    public static LocalDistrictBean getLocalDistrict() {
        return districtBean;
    }
}
