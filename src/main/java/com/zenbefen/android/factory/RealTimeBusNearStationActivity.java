/*
 * Lists bus stations near a given location and opens a station's detail screen when one is tapped.
 * onCreate reads address, lat and lng from the launching bundle, shows the address and calls
 * getData, which requests the configured "get_station" URL with a radius of 500 and those
 * coordinates. A response that passes validation goes to setData, which turns each station into a
 * BusStationDetailBean whose route names pass through parseName and removeSeparator and are joined
 * with "、". Those beans are then handed to a new MyAdapter. A failed request or an empty list
 * shows the failure layout, and tapping it calls getData again.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeBusNearStationActivity extends BaseSimpleActivity {
    private XListView bus_near_station_list;
    private TextView bus_near_station_address;
    /**
     * Rebuilt on every successful parse in setData; the adapter holds this same list, not a copy.
     */
    private ArrayList<BusStationDetailBean> items;
    private MyAdapter adapter;
    private String address = "";
    private String lat = "";
    private String lng = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = mLayoutInflater.inflate(R.layout.bus_near_station, null);
        setContentView(contentView);
        // The background comes from the module's "attrs/listBackground" setting, with white as the
        // default.
        contentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data,"attrs/listBackground","#ffffff"));
        bus_near_station_list = findViewById(R.id.bus_near_station_list);
        bus_near_station_address = findViewById(R.id.bus_near_station_address);
        bus_near_station_list.init(Util.toDip(31), 0);
        initBaseViews();
        setListeners();
        // All three values come from the launching bundle. A missing address leaves the header
        // text as laid out, while lat and lng go into the request URL as they are, so getData must
        // run after these reads.
        address = bundle.getString("address");
        lat = bundle.getString("lat");
        lng = bundle.getString("lng");
        if (!TextUtils.isEmpty(address)) {
            bus_near_station_address.setText(address);
        }
        getData();
    }

    private void setListeners() {
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingFailureLayout.setVisibility(View.GONE);
                mRequestLayout.setVisibility(View.VISIBLE);
                getData();
            }
        });
        bus_near_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each list position is shifted down by two before the adapter is indexed, so
                // positions 0 and 1 map to no station and are ignored, and position 2 opens the
                // first station.
                int row = position - 2;
                Log.d("wuxi", "row = " + row);
                if (row < 0) {
                    return;
                }
                if (adapter != null) {
                    BusStationDetailBean itemBean = (BusStationDetailBean) adapter.getItem(row);
                    BusStationsBean bean = new BusStationsBean();
                    bean.setBlatitude(itemBean.getBlatitude());
                    bean.setBlongitude(itemBean.getBlongitude());
                    bean.setStationid(itemBean.getStationid());
                    bean.setStationname(itemBean.getStationname());
                    // Only the station name and id reach the detail screen, under the keys
                    // "stationname" and "stationid"; this local bundle hides the inherited field
                    // of the same name.
                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", bean.getStationname());
                    bundle.putString("stationid", bean.getStationid());
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, bundle);
                }
            }
        });
    }

    private void getData() {
        // Being offline only shows a toast; the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        // The radius is fixed at 500, and lat and lng are appended unencoded to the configured
        // base URL.
        String url = ConfigureUtils.getUrl(api_data, "get_station") + "&rad=500.000000&lat=" + lat + "&lng=" + lng;
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                try {
                    // A response that fails validation ends the handler here, before refresh is
                    // stopped or any layout changes.
                    if (!ValidateHelper.isHogeValidData(mContext, response)) {
                        return;
                    }
                    // An "error_message" is shown as a toast, but parsing still goes ahead; a
                    // non-array body then throws in setData.
                    if (response.contains("error_message")) {
                        String errorMsg = JsonUtil.parseJsonBykey(new JSONObject(response), "error_message");
                        if (!TextUtils.isEmpty(errorMsg)) {
                            CustomToast.showToast(mContext, errorMsg, 100);
                        }
                    }
                    bus_near_station_list.stopRefresh();
                    bus_near_station_list.setRefreshTime(System.currentTimeMillis() + "");
                    try {
                        setData(response);
                    } catch (Exception e) {
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // While offline, only the no-connection toast from getData appears; this one is
                // shown only when the device is connected.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
                bus_near_station_list.stopRefresh();
                mRequestLayout.setVisibility(View.GONE);
                mLoadingFailureLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Expects a top-level JSON array of station objects. A station without a "segment" array makes
     * getJSONArray throw, and the caller handles that.
     */
    private void setData(String response) throws Exception {
        items = new ArrayList<>();
        JSONArray jArray = new JSONArray(response);
        int length = jArray.length();
        for (int i = 0; i < length; i++) {
            JSONObject json = jArray.getJSONObject(i);
            BusStationDetailBean bean = new BusStationDetailBean();
            bean.setStationname(JsonUtil.parseJsonBykey(json, "stationname"));
            bean.setStationid(JsonUtil.parseJsonBykey(json, "stationid"));
            bean.setBlatitude(JsonUtil.parseJsonBykey(json, "blatitude"));
            bean.setBlongitude(JsonUtil.parseJsonBykey(json, "blongitude"));
            JSONArray segmentArray = json.getJSONArray("segment");
            if (segmentArray != null && segmentArray.length() > 0) {
                int segmentLength = segmentArray.length();
                String segmentname = "";
                for (int k = 0; k < segmentLength; k++) {
                    // Each route name goes through parseName and then removeSeparator, so the '@'
                    // marker never reaches the display text. For "K12快线" this gives "K12@快线" and
                    // then "K12快线".
                    String segment = parseName(JsonUtil.parseJsonBykey(segmentArray.getJSONObject(k), "segmentname2"));
                    String label = removeSeparator(segment);
                    segmentname = segmentname + label + "、";
                }
                // Drops the trailing "、". For example, routes "K12快线" and "5路" give "K12快线、5 、"
                // and then "K12快线、5 ", where "5 " keeps the space that parseName added.
                bean.setSegmentname(segmentname.substring(0, segmentname.lastIndexOf("、")));
            }
            items.add(bean);
        }
        // An empty result says so and shows the failure layout, whose tap tries again.
        if (items != null && items.size() > 0) {
            adapter = new MyAdapter(items);
            bus_near_station_list.setAdapter(adapter);
            // Once stations are shown, pull-to-refresh and load-more are turned off, so a new
            // fetch only comes from the failure layout's tap.
            bus_near_station_list.setPullLoadEnable(false);
            bus_near_station_list.setPullRefreshEnable(false);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
            bus_near_station_list.setVisibility(View.VISIBLE);
        } else {
            showToast(R.string.no_data, 100);
            showLoadingFailureContainer(false, bus_near_station_list);
        }
    }

    // Marks the end of the line number with '@'; names already marked, or with more than two text parts, are kept as given
    private String parseName(String segmentname) {
        if (segmentname.contains("@")) {
            return segmentname;
        }
        String original = segmentname;
        segmentname = segmentname.replace("路", "");
        String num = "";
        Pattern p = Pattern.compile("\\d+");
        Matcher m = p.matcher(segmentname);
        // Only the last run of digits is kept as the line number; a name without digits has none.
        while (m.find()) {
            num = m.group();
        }
        // The digits are split out, and Java drops trailing empty parts. "5" (from "5路") gives no
        // parts and becomes "5@ ", "B3" gives ["B"] and becomes "B3@ ", and "12快线" gives ["",
        // "快线"] and becomes "12@快线".
        String[] parts = segmentname.split("\\d+");
        if (parts.length == 0) {
            segmentname = num + "@ ";
        } else if (parts.length == 1) {
            segmentname = parts[0] + num + "@ ";
        } else if (parts.length == 2) {
            segmentname = parts[0] + num + "@" + parts[1];
        } else {
            // With three or more text parts, the unchanged input is returned, so any "路" is kept;
            // for example "A1B2C" stays as it is.
            segmentname = original;
        }
        return segmentname;
    }

    /**
     * Drops every '@', so a name parseName marked with a trailing "@ " keeps its space: "5@ "
     * becomes "5 ".
     */
    private String removeSeparator(String segmentname) {
        if (segmentname.contains("@")) {
            segmentname = segmentname.replace("@", "");
        }
        return segmentname;
    }

    /**
     * Backs the list with the station beans given at construction, and every row reports an id of
     * 0.
     */
    private class MyAdapter extends BaseAdapter {
        private ArrayList<BusStationDetailBean> list;

        public MyAdapter(ArrayList<BusStationDetailBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row layout is inflated only when no recycled view is passed in; its two
            // TextViews are looked up once and stored in the tag for reuse.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_near_search_list_item, null);
                holder.name = convertView.findViewById(R.id.list_item_name);
                holder.address = convertView.findViewById(R.id.list_item_address);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusStationDetailBean nearDetailBean = list.get(position);
            // A null or empty station name or route text is shown as an empty string, so a
            // recycled row never keeps an earlier station's text.
            holder.name.setText(TextUtils.isEmpty(nearDetailBean.getStationname()) ? "" : nearDetailBean.getStationname());
            holder.address.setText(!TextUtils.isEmpty(nearDetailBean.getSegmentname()) ? nearDetailBean.getSegmentname() : "");
            return convertView;
        }
    }

    /**
     * Stores the name and route-text views of one inflated row, so they are found only once per
     * row.
     */
    static class ViewHolder {
        TextView name;
        TextView address;
    }
}
