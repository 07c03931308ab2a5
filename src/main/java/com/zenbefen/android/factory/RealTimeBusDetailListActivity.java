/*
 * Shows the bus routes that stop at a station, given by a name and one or more comma-separated
 * station ids in the launch bundle. onCreate reads the ids, sets the favourite icon from stored
 * favourites, saves a history entry and posts GET_DATA. getData requests the station URL and posts
 * the reply as PARSE_DATA. parseData builds one list of station entries per route and fills both
 * the route list and a filter list of same-name stations. Picking a filter row posts
 * SET_ITEM_DATA, which narrows the route list to the routes that pass that station id, and each
 * route row fetches and caches its own arrival text.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.BusFavorStationBean;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusDetailListActivity extends BaseSimpleActivity {

    private XListView list_view;
    private ListView bus_station_filter_list;
    private TextView bus_station_filter_name;
    private ImageView bus_station_filter_btn;
    private MyStationAdapter mStationAdapter;
    private MyFilterAdapter mFilterAdapter;
    private String station_id;
    private String station_name;
    private boolean isShow = false;
    private String segmentNames = "";

    /**
     * One inner list per route object in the response, in response order. Element 0 of each inner
     * list is the direction a row opens on, and element 1, if present, is the one the reverse
     * button switches to. This field is null until the first successful parseData, so
     * SET_ITEM_DATA must not arrive before that.
     */
    private ArrayList<ArrayList<BusStationDetailBean>> list;

    private static final int GET_DATA = 0;
    private static final int PARSE_DATA = 1;
    private static final int SET_ITEM_DATA = 2;
    /**
     * Route ids of the response objects in order, rebuilt on each parse.
     */
    private ArrayList<String> routeIds;

    /**
     * The ids from the comma-separated station_id, split in onCreate. parseData removes any id
     * that matches no entry in the response, so after a parse it holds only ids that have data and
     * matches the keys of datas.
     */
    private ArrayList<String> stationIds;

    /**
     * Maps each station id left in stationIds to every entry for that id, across all routes.
     * parseData guarantees each value is non-empty, which MyFilterAdapter relies on.
     */
    private HashMap<String, ArrayList<BusStationDetailBean>> datas;

    private ImageView favorImageView;
    /**
     * Mirrors whether station_id is stored as a favourite. It is set in onCreate from the database
     * and flipped only after a save or delete succeeds.
     */
    private boolean favored;

    /**
     * Raw arrival responses for the first direction, keyed by row position. A row that has an
     * entry here parses it instead of sending a new request. The map is cleared on pull-to-refresh
     * and when the filter changes the rows.
     */
    private Map<Integer, String> real_data1 = new HashMap<Integer, String>();
    /**
     * Raw arrival responses for the second direction, keyed by row position and filled only when a
     * row's reverse button is pressed.
     */
    private Map<Integer, String> real_data2 = new HashMap<Integer, String>();

    /**
     * Menu id passed to addMenu for the favourite icon and matched again in onMenuClick.
     */
    private final int MENU_FAVER = 2;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. Network callbacks post here, so parsing and adapter changes happen on that
     * thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case GET_DATA:
                getData();
                break;
            case PARSE_DATA:
                parseData("" + msg.obj);
                break;
            case SET_ITEM_DATA:
                // The payload is a station id taken from the filter
                // adapter. It is matched against getStationid below.
                String stationId = "" + msg.obj;
                // Keeps each route list that has at least one entry with the chosen station id.
                // Each route is added at most once because of the break. Example: if route A has
                // entries for ids x and y and route B only for y, choosing x leaves just A.
                ArrayList<ArrayList<BusStationDetailBean>> dataList = new ArrayList<ArrayList<BusStationDetailBean>>();
                for (int i = 0; i < list.size(); i++) {
                    ArrayList<BusStationDetailBean> data = list.get(i);
                    for (int j = 0; j < data.size(); j++) {
                        if (stationId.equals(data.get(j).getStationid())) {
                            dataList.add(data);
                            break;
                        }
                    }
                }
                // The arrival caches are keyed by row position, so the new rows fetch their own.
                real_data1.clear();
                real_data2.clear();
                if (mStationAdapter == null) {
                    mStationAdapter = new MyStationAdapter(dataList);
                    list_view.setAdapter(mStationAdapter);
                } else {
                    mStationAdapter.setList(dataList);
                    mStationAdapter.notifyDataSetChanged();
                }
                // Closes the filter list so the narrowed route list is visible again.
                hide();
                break;
            default:
                break;
            }
            // Handler's own handleMessage does nothing, so this call does not change the outcome.
            super.handleMessage(msg);
        };
    };

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base setup runs first, because actionBar, bundle, fdb and mLayoutInflater are used right
        // after it.
        super.onCreate(savedInstanceState);
        // The favourite icon is kept so its image can be swapped between the plain and active
        // drawables as favored changes.
        favorImageView = (ImageView) actionBar.addMenu(MENU_FAVER,
                R.drawable.nav_favor_2x);
        View layout = mLayoutInflater.inflate(
                R.layout.bus_station_detail_list, null);
        setContentView(layout);
        layout.setBackgroundColor(ConfigureUtils.getMultiColor(
                module_data, "attrs/listBackground", "#ffffff"));
        list_view = findViewById(R.id.list_view);
        bus_station_filter_name = findViewById(R.id.bus_station_filter_name);
        bus_station_filter_btn = findViewById(R.id.bus_station_filter_btn);
        bus_station_filter_list = findViewById(R.id.bus_station_filter_list);
        // Passes zeros to the list's own init.
        list_view.init(0, 0);
        initBaseViews();
        setListeners();
        // Both values come from the launch bundle. With no station id the screen shows a failure
        // toast and closes.
        station_name = bundle.getString("stationname");
        station_id = bundle.getString("stationid");
        if (!TextUtils.isEmpty(station_name)) {
            actionBar.setTitle(station_name);
        }
        if (!TextUtils.isEmpty(station_id)) {
            // Favourites are looked up by the whole station_id string, commas included, which is
            // the same key onMenuClick saves and deletes with.
            List<BusFavorStationBean> favorDatas = fdb
                    .findAllByWhere(BusFavorStationBean.class,
                            "stationid='" + escapeSqlValue(station_id) + "'");

            if (favorDatas.size() > 0) {
                ThemeUtil
                        .setImageResource(
                        		mContext,
                        		favorImageView,
                                R.drawable.nav_favor_active_2x);
                favored = true;
            } else {
                ThemeUtil.setImageResource(mContext, favorImageView,
                        R.drawable.nav_favor_2x);
                favored = false;
            }
            // Example: "11,12" gives stationIds ["11", "12"]. The unsplit station_id is still what
            // getData sends to the server.
            String stationid[] = station_id.split(",");
            stationIds = new ArrayList<String>(Arrays.asList(stationid));
            // The request is posted rather than called directly, so it starts after onCreate
            // returns.
            handler.sendEmptyMessage(GET_DATA);

            // History is matched by station name rather than id, so a name is saved only once even
            // if later opened with other ids.
            List<BusHistoryStationBean> innerData = fdb
                    .findAllByWhere(BusHistoryStationBean.class,
                            "station='" + escapeSqlValue(station_name) + "'");

            if (innerData.size() == 0) {
                BusHistoryStationBean history = new BusHistoryStationBean();
                history.setStation(station_name);
                history.setStationid(station_id);
                fdb.save(history);
            }
        } else {
            // Reached when the bundle has no station id. The activity closes without loading
            // anything.
            showToast(R.string.load_failure, 101);
            finish();
        }
    }

    @Override
    public void onMenuClick(int type, View v) {
        switch (type) {
        case HogeActionBar.BACK_ID:
            finish();
            break;
        case MENU_FAVER:
            // The brief saved with a new favourite is the route name list from the last parse.
            // Before any parse segmentNames is empty, so lastIndexOf gives -1, substring throws,
            // and the failure toast shows without saving.
            if (favored) {
                try {
                    fdb.deleteByWhere(BusFavorStationBean.class,
                            "stationid='" + escapeSqlValue(station_id) + "'");
                    ThemeUtil.setImageResource(mContext,
                            favorImageView, R.drawable.nav_favor_2x);
                    favored = false;
                    showToast(R.string.remove_favor_success, 102);
                } catch (Exception e) {
                    showToast(R.string.remove_favor_fail, 101);
                }
            } else {
                try {
                    BusFavorStationBean bean = new BusFavorStationBean();
                    bean.setStationid(station_id);
                    bean.setStationname(station_name);
                    // Drops the trailing separator. Example: "1路、2路、" becomes "1路、2路".
                    bean.setBrief(segmentNames.substring(0,
                            segmentNames.lastIndexOf("、")));
                    fdb.save(bean);
                    ThemeUtil.setImageResource(mContext,
                            favorImageView,
                            R.drawable.nav_favor_active_2x);
                    favored = true;
                    showToast(R.string.add_favor_success, 102);
                } catch (Exception e) {
                    showToast(R.string.add_favor_fail, 101);
                }
            }

            break;

        default:
            break;
        }
    }

    private void setListeners() {
        // Tapping the failure layout swaps it for the loading layout and requests the data again.
        mLoadingFailureLayout
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mLoadingFailureLayout.setVisibility(View.GONE);
                        mRequestLayout.setVisibility(View.VISIBLE);
                        handler.sendEmptyMessage(GET_DATA);
                    }
                });

        // The button and the label next to it both toggle the same filter list through isShow.
        bus_station_filter_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });

        bus_station_filter_name.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isShow) {
                    hide();
                } else {
                    show();
                }
            }
        });

        // Pull-to-refresh clears both arrival caches first, so rebuilt rows fetch fresh arrival
        // text. Load-more does nothing, and parseData turns it off.
        list_view.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                real_data1.clear();
                real_data2.clear();
                handler.sendEmptyMessage(GET_DATA);
            }

            @Override
            public void onLoadMore() {
            }
        });

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions below 2 are ignored. From 2 on, the row's tag holds the bean set in
                // getView.
                if (position - 2 < 0)
                    return;
                // The tag is always the first-direction bean set in getView. The reverse button
                // does not change it, so the opened line uses that bean's route id and name.
                BusStationDetailBean bean = (BusStationDetailBean) view
                        .getTag();
                Bundle bundle = new Bundle();
                bundle.putString("routeid", bean.getRouteid());
                bundle.putString("stationname", bean.getSegmentname());
                Go2Util.startDetailActivity(mContext, sign,
                        "RealTimeBusLineDetailList", null, bundle);
            }
        });

        // A fling closes an open filter list. Other scroll states leave it as it is.
        list_view.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING
                        && isShow) {
                    hide();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });

        // The filter adapter returns the station id for a position. It is sent to the handler as
        // SET_ITEM_DATA rather than filtering here.
        bus_station_filter_list
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        if (mFilterAdapter != null) {
                            String stationId = (String) mFilterAdapter
                                    .getItem(position);
                            Message msg = new Message();
                            msg.what = SET_ITEM_DATA;
                            msg.obj = stationId;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Sends the station request and passes the outcome back through the handler: the raw body goes
     * to parseData, and an error shows the failure layout.
     */
    private void getData() {
        // Without a connection this only shows a toast. The request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        String urlString = "";
        try {
            // Station ids are URL-encoded because station_id can contain commas. If building the
            // URL throws, urlString stays "" and that is what gets requested.
            urlString = ConfigureUtils.getUrl(api_data,
                    "station") + "&stationid=" + URLEncoder.encode(station_id, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        mDataRequestUtil.request(urlString,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String result) {
                        // The pull-to-refresh header is stopped on both success and error, so it
                        // never stays spinning after a reply.
                        list_view.stopRefresh();
                        list_view.setRefreshTime("" + System.currentTimeMillis());
                        Message msg = new Message();
                        msg.what = PARSE_DATA;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String error) {
                        // The error toast shows only while connected. When offline, getData has
                        // already shown the no-connection toast.
                        if (Util.isConnected()) {
                            showToast(
                                    R.string.error_connection, 100);
                        }
                        list_view.stopRefresh();
                        mRequestLayout.setVisibility(View.GONE);
                        mLoadingFailureLayout
                                .setVisibility(View.VISIBLE);
                    }
                });
    }

    /**
     * show and hide are the only places that change the filter list's visibility, keeping isShow
     * in step with it.
     */
    private void show() {
        bus_station_filter_list.setVisibility(View.VISIBLE);
        isShow = true;
    }

    private void hide() {
        bus_station_filter_list.setVisibility(View.GONE);
        isShow = false;
    }

    /**
     * Turns the station response, a JSON array of route objects each with a "station" array, into
     * the route list, the per-id map and the filter list. Any exception shows the failure layout
     * and leaves the previous adapters in place.
     */
    private void parseData(String result) {
        // An exact "[]" body means no routes. A toast shows and the screen closes before any state
        // is reset.
        if ("[]".equals(result)) {
            showToast("无线路信息", 0);
            finish();
            return;
        }
        try {
            // routeIds, list and segmentNames are started anew on each parse.
            segmentNames = "";
            routeIds = new ArrayList<String>();
            list = new ArrayList<ArrayList<BusStationDetailBean>>();
            JSONArray array = new JSONArray(result);
            int array_len = array.length();
            // allStations is a flat copy of every station entry across all routes and is used to group
            // entries by station id.
            ArrayList<BusStationDetailBean> allStations = new ArrayList<BusStationDetailBean>();
            for (int i = 0; i < array_len; i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray station = object.getJSONArray("station");
                // Each route's name gets a trailing separator. onMenuClick trims the last one when
                // saving a favourite brief.
                segmentNames += JsonUtil.parseJsonBykey(object, "segmentname2") + "、";
                routeIds.add(JsonUtil.parseJsonBykey(object, "routeid"));
                ArrayList<BusStationDetailBean> routeStations = new ArrayList<BusStationDetailBean>();

                int station_len = station.length();
                for (int k = 0; k < station_len; k++) {
                    JSONObject stationObject = station.getJSONObject(k);
                    BusStationDetailBean bean = new BusStationDetailBean();
                    // The segment name comes from the route object, not from the station entry, so
                    // every entry of one route carries the same name.
                    bean.setSegmentname(JsonUtil.parseJsonBykey(object, "segmentname2"));
                    bean.setRouteid(JsonUtil.parseJsonBykey(
                            stationObject, "routeid"));
                    bean.setSegmentid(JsonUtil.parseJsonBykey(
                            stationObject, "segmentid"));
                    bean.setStationid(JsonUtil.parseJsonBykey(
                            stationObject, "stationid"));
                    bean.setStationseq(JsonUtil.parseJsonBykey(
                            stationObject, "stationseq"));
                    bean.setStationname(JsonUtil.parseJsonBykey(
                            stationObject, "stationname"));
                    bean.setBlatitude(JsonUtil.parseJsonBykey(
                            stationObject, "blatitude"));
                    bean.setBlongitude(JsonUtil.parseJsonBykey(
                            stationObject, "blongitude"));
                    bean.setStarttime(JsonUtil.parseJsonBykey(
                            stationObject, "starttime"));
                    bean.setStart_station(JsonUtil.parseJsonBykey(
                            stationObject, "start_station"));
                    bean.setEnd_station(JsonUtil.parseJsonBykey(
                            stationObject, "end_station"));
                    routeStations.add(bean);
                    allStations.add(bean);
                }
                list.add(routeStations);
            }
            // A new adapter replaces any earlier one, so its flags start fresh. The arrival caches
            // are not cleared here.
            mStationAdapter = new MyStationAdapter(list);
            list_view.setAdapter(mStationAdapter);
            list_view.setPullLoadEnable(false);

            // Groups entries by the requested ids. Example: stationIds ["11", "12", "13"] with
            // entries only for 11 and 12 gives two keys, and 13 is removed below, so the label
            // shows 2.
            datas = new HashMap<String, ArrayList<BusStationDetailBean>>();
            for (String stationId : stationIds) {
                ArrayList<BusStationDetailBean> stationEntries = new ArrayList<BusStationDetailBean>();
                for (BusStationDetailBean bean : allStations) {
                    if (stationId.equals(bean.getStationid())) {
                        stationEntries.add(bean);
                    }
                }
                datas.put(stationId, stationEntries);
            }

            // Removal is gathered first and applied after the loop, because removing from
            // stationIds while iterating over it would throw.
            ArrayList<String> remove = new ArrayList<String>();
            for (String key : stationIds) {
                if (datas.get(key).size() == 0) {
                    datas.remove(key);
                    remove.add(key);
                }
            }
            stationIds.removeAll(remove);
            int filter_num = stationIds.size();
            // The count shown is the number of requested ids that matched at least one entry.
            bus_station_filter_name
                    .setText(Html
                            .fromHtml("<font color='#999999'>共有 </font><font color='#DD5858'>"
                                    + filter_num
                                    + "</font><font color='#999999'> 个同名站点</font>"));
            // The filter adapter shares stationIds and datas by reference, so both must stay
            // unchanged until the next parse replaces them.
            mFilterAdapter = new MyFilterAdapter(datas, stationIds);
            bus_station_filter_list.setAdapter(mFilterAdapter);
            list_view.setVisibility(View.VISIBLE);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            showToast(R.string.load_failure, 100);
            mRequestLayout.setVisibility(View.GONE);
            mLoadingFailureLayout.setVisibility(View.VISIBLE);
            Log.d("wuxi",
                    "BusStationDetailListActivity parseData() e = " + e);
        }
    }

    /**
     * Renders one row per route. Each row shows the route's number, its line name, its endpoints
     * and start time, and arrival text fetched per direction and cached by position in the
     * activity's real_data maps.
     */
    private class MyStationAdapter extends BaseAdapter {

        private ArrayList<ArrayList<BusStationDetailBean>> list;
        /**
         * Holds one flag per row. True means the row currently shows element 1, the reversed
         * direction. The array is sized from each list given, to the constructor or to setList.
         */
        private boolean[] flags;

        public MyStationAdapter(ArrayList<ArrayList<BusStationDetailBean>> list) {
            this.list = list;
            flags = new boolean[list.size()];
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * The list is replaced and the flags start anew. The caller must call notifyDataSetChanged
         * afterwards.
         */
        public void setList(ArrayList<ArrayList<BusStationDetailBean>> list) {
            this.list = list;
            flags = new boolean[list.size()];
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent) {
            // A new row view is inflated on every call, so no state carries over between calls.
            // The direction shown is tracked only in flags.
            convertView = mLayoutInflater.inflate(
                    R.layout.bus_near_list_item, null);
            TextView bus_item_line_name = (TextView) convertView
                    .findViewById(R.id.bus_item_line_name);
            TextView bus_item_line_type = (TextView) convertView
                    .findViewById(R.id.bus_item_line_type);
            final TextView bus_item_travel = (TextView) convertView
                    .findViewById(R.id.bus_item_travel);
            final TextView bus_item_lately_station = (TextView) convertView
                    .findViewById(R.id.bus_item_lately_station);
            final TextView bus_item_station_num = (TextView) convertView
                    .findViewById(R.id.bus_item_station_num);
            final ImageView bus_item_reverse_btn = (ImageView) convertView
                    .findViewById(R.id.bus_item_reverse_btn);
            ImageView bus_item_favor_btn = (ImageView) convertView
                    .findViewById(R.id.bus_item_favor_btn);
            bus_item_favor_btn.setVisibility(View.GONE);
            // Each route list holds at least one entry, since a route object with an empty station
            // array would give an empty list and get(0) below would throw.
            final ArrayList<BusStationDetailBean> childs = list.get(position);
            // The row always opens on the first direction, and its flag is set to match. The bean
            // is stored as the row tag so the item click listener can read the route id.
            BusStationDetailBean bean = childs.get(0);
            flags[position] = false;
            convertView.setTag(bean);
            String name = bean.getSegmentname();
            bus_item_travel.setTextColor(0xff666666);
            bus_item_travel.setText(bean.getStart_station() + " - " + bean.getEnd_station());

            // Start time is shown only when it is neither empty nor the literal text "null".
            // Otherwise the line is made invisible, so it still takes up its space.
            if (!TextUtils.isEmpty(bean.getStarttime()) && !"null".equals(bean.getStarttime())) {
                bus_item_lately_station.setVisibility(View.VISIBLE);
                bus_item_lately_station.setTextColor(0xffbbbbbb);
                bus_item_lately_station.setText(
                        "首末班车：" + bean.getStart_station() + bean.getStarttime());
            } else {
                bus_item_lately_station.setVisibility(View.INVISIBLE);
            }

            // Names longer than four characters show the extracted number plus the full name.
            // Shorter names show only the number and hide the type line.
            if (name.length() > 4) {
                bus_item_line_name
                        .setText(parseName(name));
                bus_item_line_type.setText(name);
            } else {
                bus_item_line_name
                        .setText(parseName(name));
                bus_item_line_type.setVisibility(View.GONE);
            }

            // The reverse button shows only when the route has exactly two entries. For other
            // sizes its visibility is left as the layout sets it.
            if (1 == childs.size()) {
                bus_item_reverse_btn.setVisibility(View.INVISIBLE);
            } else if (2 == childs.size()) {
                bus_item_reverse_btn.setVisibility(View.VISIBLE);
            }
            // The arrival URL is built from the first-direction entry's route id, segment id and
            // station sequence, with the values added unencoded.
            String urlString = "";
            urlString = ConfigureUtils.getUrl(api_data,
                    "station_info_common")
                    + "&routeid="
                    + bean.getRouteid()
                    + "&segmentid="
                    + bean.getSegmentid()
                    + "&stationseq=" + bean.getStationseq();

            // Only the first response per position is fetched. Later getView calls for that
            // position parse the cached body. No error listener is given, so a failed request
            // leaves the arrival line unchanged and the cache empty, and the next getView tries
            // again.
            if (real_data1.get(position) == null) {
                mDataRequestUtil.request(urlString,
                        new HGLNet.SuccessResponseListener() {
                            @Override
                            public void successResponse(String result) {
                                real_data1.put(position, result);
                                try {
                                    JSONObject object = new JSONObject(result);
                                    String message = JsonUtil
                                            .parseJsonBykey(object,
                                                    "message");
                                    // A non-empty "message" is shown as is. Otherwise the first
                                    // element of "result" is the one used.
                                    if (TextUtils.isEmpty(message)) {

                                        JSONArray array = object
                                                .getJSONArray("result");
                                        if (array.length() > 0) {
                                            JSONObject nearest = array
                                                    .getJSONObject(0);
                                            // With no "near_des", the text is the station count
                                            // with "站," added, then the distance, inside coloured
                                            // HTML. Example: stationnum 3 and distance 800m give
                                            // "3站,800m". Otherwise "near_des" is shown as HTML.
                                            if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest, "near_des"))) {
                                                String stationnum = JsonUtil
                                                        .parseJsonBykey(nearest,
                                                                "stationnum") + "站,";
                                                String distance = JsonUtil
                                                        .parseJsonBykey(nearest,
                                                                "distance");
                                                bus_item_station_num
                                                        .setText(Html
                                                                .fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
                                                                        + stationnum
                                                                        + distance
                                                                        + "</font>"));
                                            } else {
                                                bus_item_station_num
                                                        .setText(Html
                                                                .fromHtml(
                                                                        JsonUtil.parseJsonBykey(nearest,
                                                                                "near_des")));
                                            }
                                        }
                                    } else {
                                        bus_item_station_num.setText(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
            } else {
                // Same display rules as the callback above, applied to the cached body without a
                // new request.
                try {
                    JSONObject object = new JSONObject(real_data1.get(position));
                    String message = JsonUtil
                            .parseJsonBykey(object, "message");
                    if (TextUtils.isEmpty(message)) {

                        JSONArray array = object
                                .getJSONArray("result");
                        if (array.length() > 0) {
                            JSONObject nearest = array.getJSONObject(0);
                            if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest,
                                    "near_des"))) {
                                String stationnum = JsonUtil.parseJsonBykey(nearest,
                                        "stationnum") + "站,";
                                String distance = JsonUtil.parseJsonBykey(
                                        nearest, "distance");
                                bus_item_station_num
                                        .setText(Html
                                                .fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
                                                        + stationnum
                                                        + distance
                                                        + "</font>"));
                            } else {
                                bus_item_station_num.setText(Html
                                        .fromHtml(JsonUtil.parseJsonBykey(nearest,
                                                "near_des")));
                            }
                        }
                    } else {
                        bus_item_station_num.setText(message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Each press switches between entries 0 and 1 and updates the endpoints, the start
            // time and the arrival text for the new direction. It assumes two entries, which holds
            // when the button is visible.
            bus_item_reverse_btn
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            BusStationDetailBean bean = null;
                            // A true flag means entry 1 is showing, so a press goes back to entry
                            // 0. Otherwise it moves to entry 1.
                            if (flags[position]) {
                                bean = childs.get(0);
                                flags[position] = false;
                            } else {
                                bean = childs.get(1);
                                flags[position] = true;
                            }
                            bus_item_travel.setTextColor(0xff666666);
                            bus_item_travel.setText(bean.getStart_station() + " - " + bean.getEnd_station());
                            if (!TextUtils.isEmpty(bean.getStarttime()) && !"null".equals(bean.getStarttime())) {
                                bus_item_lately_station.setVisibility(View.VISIBLE);
                                bus_item_lately_station.setTextColor(0xffbbbbbb);
                                bus_item_lately_station.setText(
                                        "首末班车：" + bean.getStart_station() + bean.getStarttime());
                            } else {
                                bus_item_lately_station.setVisibility(View.INVISIBLE);
                            }


                            String urlString_reverse = "";
                            urlString_reverse = ConfigureUtils
                                    .getUrl(api_data,
                                            "station_info_common")
                                    + "&routeid="
                                    + bean.getRouteid()
                                    + "&segmentid="
                                    + bean.getSegmentid()
                                    + "&stationseq="
                                    + bean.getStationseq();
                            // real_data2 caches by position no matter which direction was
                            // requested. After the first press, later presses on that row show
                            // this cached body for both directions.
                            if (real_data2.get(position) == null) {
                                mDataRequestUtil
                                        .request(urlString_reverse,
                                                new HGLNet.SuccessResponseListener() {

                                                    @Override
                                                    public void successResponse(
                                                            String result) {
                                                        real_data2.put(
                                                                position,
                                                                result);
                                                        try {
                                                            JSONObject object = new JSONObject(
                                                                    result);

                                                            String message = JsonUtil
                                                                    .parseJsonBykey(
                                                                            object,
                                                                            "message");
                                                            if (TextUtils
                                                                    .isEmpty(message)) {

                                                                JSONArray array = object
                                                                        .getJSONArray("result");
                                                                if (array
                                                                        .length() > 0) {
                                                                    JSONObject nearest = array
                                                                            .getJSONObject(0);
                                                                    if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest,
                                                                            "near_des"))) {
                                                                        String stationnum = JsonUtil
                                                                                .parseJsonBykey(
                                                                                        nearest,
                                                                                        "stationnum")
                                                                                + "站,";
                                                                        String distance = JsonUtil
                                                                                .parseJsonBykey(
                                                                                        nearest,
                                                                                        "distance");
                                                                        bus_item_station_num
                                                                                .setText(Html
                                                                                        .fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
                                                                                                + stationnum
                                                                                                + distance
                                                                                                + "</font>"));
                                                                    } else {
                                                                        bus_item_station_num
                                                                                .setText(Html
                                                                                        .fromHtml(
                                                                                                JsonUtil
                                                                                                        .parseJsonBykey(
                                                                                                                nearest,
                                                                                                                "near_des")));
                                                                    }
                                                                }
                                                            } else {
                                                                bus_item_station_num
                                                                        .setText(message);
                                                            }

                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }, null);
                            } else {
                                // The cached body is parsed with the same message, near_des and
                                // stationnum rules as a fresh response.
                                try {
                                    JSONObject object = new JSONObject(
                                            real_data2.get(position));
                                    String message = JsonUtil
                                            .parseJsonBykey(object,
                                                    "message");
                                    if (TextUtils.isEmpty(message)) {

                                        JSONArray array = object
                                                .getJSONArray("result");
                                        if (array.length() > 0) {
                                            JSONObject nearest = array
                                                    .getJSONObject(0);
                                            if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest,
                                                    "near_des"))) {
                                                String stationnum = JsonUtil
                                                        .parseJsonBykey(
                                                                nearest,
                                                                "stationnum") + "站,";
                                                String distance = JsonUtil
                                                        .parseJsonBykey(
                                                                nearest,
                                                                "distance");
                                                bus_item_station_num
                                                        .setText(Html
                                                                .fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>"
                                                                        + stationnum
                                                                        + distance
                                                                        + "</font>"));
                                            } else {
                                                bus_item_station_num
                                                        .setText(Html
                                                                .fromHtml(
                                                                        JsonUtil.parseJsonBykey(nearest,
                                                                                "near_des")));
                                            }
                                        }
                                    } else {
                                        bus_item_station_num.setText(message);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });

            return convertView;
        }
    }

    /**
     * Lists the same-name stations, one row per id in stationIds. Each row shows the station name
     * and the joined names of the routes that stop at that id.
     */
    private class MyFilterAdapter extends BaseAdapter {

        private HashMap<String, ArrayList<BusStationDetailBean>> map;
        private ArrayList<String> list;

        public MyFilterAdapter(
                HashMap<String, ArrayList<BusStationDetailBean>> map,
                ArrayList<String> list) {
            this.map = map;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the station id, which the filter click listener sends to the handler as
            // SET_ITEM_DATA.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = mLayoutInflater
                    .inflate(
                            R.layout.bus_station_detail_filter_list_item,
                            null);
            LinearLayout bus_station_filter_item_layout = (LinearLayout) convertView
                    .findViewById(R.id.bus_station_filter_item_layout);
            TextView bus_station_filter_item_name = (TextView) convertView
                    .findViewById(R.id.bus_station_filter_item_name);
            TextView bus_station_filter_item_route = (TextView) convertView
                    .findViewById(R.id.bus_station_filter_item_route);
            ImageView bus_station_filter_item_map = (ImageView) convertView
                    .findViewById(R.id.bus_station_filter_item_map);
            // Rows alternate between white and light grey backgrounds by position.
            if (position % 2 == 0) {
                bus_station_filter_item_layout
                        .setBackgroundColor(0xffffffff);
            } else {
                bus_station_filter_item_layout
                        .setBackgroundColor(0xfff7f7f7);
            }
            // Every row shows the same name, because all ids share station_name.
            bus_station_filter_item_name.setText(station_name);
            String stationId = list.get(position);
            ArrayList<BusStationDetailBean> child = map.get(stationId);
            String routeNames = "";
            // Route names are joined with a trailing "、", which the substring below trims.
            // Example: entries for "1路" and "5路" give "1路、5路".
            for (BusStationDetailBean bean : child) {
                routeNames += bean.getSegmentname() + "、";
            }
            // get(0) and the substring are safe because parseData removes ids that have no
            // entries, so each list here has at least one.
            String blatitude = map.get(stationId).get(0).getBlatitude();
            String blongitude = map.get(stationId).get(0).getBlongitude();
            bus_station_filter_item_route.setText(routeNames.substring(0,
                    routeNames.lastIndexOf("、")));

            bus_station_filter_item_map
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
            return convertView;
        }
    }

    /**
     * Pulls the route number out of a line name. The name is cut at the first "-", every "路" is
     * removed, and the last run of digits is returned. Example: "K12路-A" becomes "K12" and gives
     * "12"; "3-12" gives "3". It returns null when no digit is left.
     */
    private String parseName(String name) {
        // Only the part before the first "-" is kept, so digits after it are never returned.
        if (name.contains("-")) {
            name = name.substring(0, name.indexOf("-"));
        }
        // Every "路" is removed, not only a trailing one, before the digit search.
        name = name.replace("路", "");
        String regEx = "\\d+";
        Pattern r = Pattern.compile(regEx);
        Matcher m = r.matcher(name);
        String group = null;
        // Each find moves past the previous match, so group ends up as the last run of digits.
        // Example: "B2N15" gives "15".
        while (m.find()) {
            group = m.group();
        }
        return group;
    }

    // Doubles single quotes so a value can sit inside a quoted where clause
    private static String escapeSqlValue(String value) {
        return value == null ? null : value.replace("'", "''");
    }

}
