/*
 * Shows the bus lines near the user's position and lets the user pick lines to open, favorite, or
 * switch direction. A location fix (or a place picked on the map screen) is posted to the handler,
 * which requests nearby segments. The response comes back through the handler and is parsed into
 * one row per line, each holding its directions. Parsing also starts a reverse geocode whose
 * address shows in a banner that hides itself after three seconds. Each row fetches its own
 * arrival text, caching the response per row position and direction in two maps that are cleared
 * whenever new stations arrive or the list is refreshed.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenbefen.android.factory.base.BaseApplication;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusFavorRouteBean;
import com.zenbefen.android.factory.bean.BusStationDetailBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.interfaces.IXListViewListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.xlistview.XListView;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.BaiduSearchUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusNearFragment extends BaseFragment implements BaiduSearchUtil.GeoCoderResultListener {
    /**
     * Message codes for the handler, which runs every step on the main thread in this order:
     * locate, request, parse. Despite its name, SHOW_PROGRESS hides the location banner.
     */
    private static final int GET_LOCATION = 0;
    private static final int GET_NEAR_DATA = 1;
    private static final int SHOW_LOCATION_FAILED_UI = 2;
    private static final int PARSE_NEAR_DATA = 3;
    private static final int SHOW_PROGRESS = 4;


    /**
     * Receives "line", "station" or "transfer" from the three switch buttons; when it is null,
     * those taps do nothing.
     */
    private OnSelectItem mOnSelectItem;
    private TextView bus_select_location_btn;
    private TextView near_location_text;
    private TextView bus_relocation_btn;
    private TextView bus_near_declare;
    private View bus_select_location_btn_line;
    private ImageView bus_near_empty;

    private LinearLayout near_location_failed_layout;
    private LinearLayout near_location_layout;
    private XListView list_view;
    private ImageView near_to_line_btn;
    private ImageView near_to_station_btn;
    private ImageView near_to_transfer_btn;
    private Animation anim_top_in;
    private Animation anim_top_out;

    /**
     * The coordinates last requested, stored as text by the GET_NEAR_DATA case.
     */
    private String lat = "";
    private String lng = "";
    /**
     * One inner list per line from the server, holding that line's directions in server order;
     * rebuilt on every successful parse.
     */
    private List<ArrayList<BusStationDetailBean>> near_data;

    /**
     * Arrival responses keyed by adapter row position, the first map for a row's first direction
     * and the second for its other direction; position keys are only valid for the adapter they
     * were filled under.
     */
    private Map<Integer, String> real_data1 = new HashMap<>();
    private Map<Integer, String> real_data2 = new HashMap<>();

    /**
     * Created in onCreate, so onCreate must run before initView, which posts GET_LOCATION to it.
     */
    private Handler handler;
    private MyNearAdapter mNearAdapter;
    /**
     * Tracks whether the banner is shown, so show and hide run their animation only on a real
     * change.
     */
    private boolean isShow = false;

    /**
     * Action tag handed to the map picker and checked in onEventMainThread, so only events for
     * this screen are handled.
     */
    private String near_action = "action_near_choose";
    private BaiduSearchUtil mBaiduSearchUtil;

    public RealTimeBusNearFragment() {
    }


    /**
     * Keeps the module configuration that initView reads for the map button and disclaimer
     * settings.
     */
    public RealTimeBusNearFragment(Map<String, String> data) {
        super();
        this.module_data = data;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        anim_top_in = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_top);
        anim_top_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_top);
        mBaiduSearchUtil = BaiduSearchUtil.getInstance(mContext);
        // Registers this fragment as the geocoder listener, so the search started in parseNearData
        // returns to getReverseGeoCodeResult.
        mBaiduSearchUtil.initGeoCoderEngine(this);

        handler = new Handler() {
            public void dispatchMessage(Message msg) {
                super.dispatchMessage(msg);
                switch (msg.what) {
                    case GET_LOCATION:
                        getLocation();
                        break;
                    case GET_NEAR_DATA:
                        // Keeps the coordinates in the fields before requesting; a place from the
                        // map picker and a location fix both arrive here through handlerNearData.
                        Bundle data = msg.getData();
                        lat = data.getString("latitude");
                        lng = data.getString("longitude");
                        getNearData(lat, lng);
                        break;
                    case PARSE_NEAR_DATA:
                        // Appending "" turns a null body into the text "null", which fails JSON
                        // array parsing and takes the catch path in parseNearData.
                        parseNearData(msg.obj + "", msg.arg1, msg.arg2);
                        break;
                    // Used when no fix could be found: the progress, list and empty image are
                    // hidden and only the retry layout stays.
                    case SHOW_LOCATION_FAILED_UI:
                        mRequestLayout.setVisibility(View.GONE);
                        list_view.setVisibility(View.GONE);
                        bus_near_empty.setVisibility(View.GONE);
                        near_location_failed_layout.setVisibility(View.VISIBLE);
                        break;
                    case SHOW_PROGRESS:
                        // Posted by show after a delay, so this timer hides the banner.
                        hide();
                        break;
                    default:
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation, so the first load and its location
        // request happen only once per fragment.
        if (mContentView == null) {
            initView();
        }
        // A view can have only one parent, so a kept view must be detached from its old container
        // before it is returned again.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.bus_near, null);
        initViews(mContentView);
        initBaseViews();
        list_view.init(Util.toDip(25.0F), 0);
        // The map picker button and its divider show only when the setting is exactly "1"; a
        // missing setting defaults to "0" and hides them.
        if (ConfigureUtils.getMultiValue(module_data, "attrs/hasMapFun", "0").equals("1")) {
            bus_select_location_btn.setVisibility(View.VISIBLE);
            bus_select_location_btn_line.setVisibility(View.VISIBLE);
        } else {
            bus_select_location_btn.setVisibility(View.GONE);
            bus_select_location_btn_line.setVisibility(View.GONE);
        }

        // An empty disclaimer hides its text view; otherwise tapping the text opens the configured
        // declare URL, which may itself be empty.
        String declare = ConfigureUtils.getMultiValue(module_data, "attrs/disclaimer", "");
        final String gongjiao_declareurl = ConfigureUtils.getMultiValue(module_data, "attrs/declareurl", "");
        if (TextUtils.isEmpty(declare)) {
            bus_near_declare.setVisibility(View.GONE);

        } else {
            bus_near_declare.setVisibility(View.VISIBLE);
            bus_near_declare.setText(declare);
            if (!TextUtils.isEmpty(declare)) {
                bus_near_declare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
                    }
                });
            }
        }


        // The message is queued rather than run at once, so locating starts after the views are
        // bound and the listeners below are set.
        handler.sendEmptyMessage(GET_LOCATION);
        setListeners();
        // Registration here is undone in onDestroy; events are delivered to onEventMainThread.
        EventUtil.getInstance().register(this);
    }


    private void initViews(View contentView) {
        list_view = contentView.findViewById(R.id.list_view);
        near_location_failed_layout = contentView.findViewById(R.id.near_location_failed_layout);
        bus_select_location_btn = contentView.findViewById(R.id.bus_select_location_btn);
        bus_select_location_btn_line = contentView.findViewById(R.id.bus_select_location_btn_line);
        bus_relocation_btn = contentView.findViewById(R.id.bus_relocation_btn);
        near_to_line_btn = contentView.findViewById(R.id.near_to_line_btn);
        near_to_station_btn = contentView.findViewById(R.id.near_to_station_btn);
        near_to_transfer_btn = contentView.findViewById(R.id.near_to_transfer_btn);
        near_location_layout = contentView.findViewById(R.id.near_location_layout);
        near_location_text = contentView.findViewById(R.id.near_location_text);
        bus_near_empty = contentView.findViewById(R.id.bus_near_empty);
        bus_near_declare = contentView.findViewById(R.id.bus_near_declare);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    @Override
    public void onEventMainThread(EventBean eventBean) {
        super.onEventMainThread(eventBean);
        // Only events carrying this fragment's sign and near_action are used; the bundle holds the
        // place picked on the map screen.
        if (EventUtil.isEvent(eventBean, sign, near_action)) {
            Bundle bundle = (Bundle) eventBean.object;
            if (bundle != null) {
                String locationname = bundle.getString("address");
                String latitude = bundle.getString("lat");
                String longitude = bundle.getString("lng");
                // New coordinates start a new nearby search; an address alone only updates the
                // banner, and neither is required for the other.
                if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                    handlerNearData(latitude, longitude);
                }
                if (!TextUtils.isEmpty(locationname)) {
                    near_location_text.setText(Html.fromHtml("<font color='#999999'>位置 </font><font color='#3b9ac6'>" + locationname + "</font>"));
                    show();
                }
            }
        }
    }

    private void setListeners() {
        list_view.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Clearing both arrival caches before relocating makes every row fetch fresh
                // arrivals once the new list binds.
                real_data1.clear();
                real_data2.clear();
                handler.sendEmptyMessage(GET_LOCATION);
            }

            @Override
            public void onLoadMore() {

            }
        });
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap after the fragment is detached is ignored, since there is no screen to
                // start the detail page from.
                if (getActivity() == null) {
                    return;
                }
                // The first two list positions are not data rows, so tapping list position 2 maps
                // to adapter row 0, and positions below 2 are ignored.
                position -= 2;
                if (position < 0) {
                    return;
                }
                // The tag is the direction bean the row shows: set in getView to the first
                // direction and moved by the reverse button.
                BusStationDetailBean bean = (BusStationDetailBean) view.getTag();
                // Any exception while building the bundle, such as a missing tag or view, is
                // swallowed and the tap does nothing.
                try {
                    TextView line_text = view.findViewById(R.id.bus_item_line_name);
                    TextView line_type = view.findViewById(R.id.bus_item_line_type);
                    TextView lately_station = view.findViewById(R.id.bus_item_lately_station);
                    Bundle bundle = new Bundle();
                    bundle.putString("segmentid", bean.getSegmentid());
                    bundle.putString("stationname", bean.getSegmentname());
                    bundle.putString("routeid", bean.getRouteid());
                    bundle.putString("stationseq", bean.getStationseq());
                    // The station flag is read from the adapter, which the reverse button updates
                    // with the tag.
                    bundle.putString("station_flag", mNearAdapter.getStationFlag(position));
                    // Strips the label prefix from the row text so the detail page receives only
                    // the nearest station's name.
                    bundle.putString("near_station", lately_station.getText().toString().replace("离我最近站 ", ""));
                    Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
                } catch (Exception e) {
                }
            }
        });
        bus_select_location_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (getActivity() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("type", "line");
                bundle.putString("action", near_action);
                // The picker is handed near_action, the same action onEventMainThread filters on,
                // so the chosen place comes back as an event.
                Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null, bundle, 111);
            }
        });
        bus_relocation_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Shows the progress view and hides the list and the retry layout before locating
                // again, so the old results are not left on screen.
                mRequestLayout.setVisibility(View.VISIBLE);
                list_view.setVisibility(View.GONE);
                near_location_failed_layout.setVisibility(View.GONE);
                handler.sendEmptyMessage(GET_LOCATION);
            }
        });
        near_to_line_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnSelectItem != null) {
                    mOnSelectItem.onSelect("line");
                }
            }
        });
        near_to_station_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnSelectItem != null) {
                    mOnSelectItem.onSelect("station");
                }
            }
        });
        near_to_transfer_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (mOnSelectItem != null) {
                    mOnSelectItem.onSelect("transfer");
                }
            }
        });
    }

    @Override
    public void getGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    @Override
    public void getReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // A failed geocode shows a toast, but an address present in the result is still shown
        // below.
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            showToast("抱歉，未能找到结果", Toast.LENGTH_SHORT);
        }
        if (reverseGeoCodeResult != null && !TextUtils.isEmpty(reverseGeoCodeResult.getAddress())) {
            String location = reverseGeoCodeResult.getAddress();
            near_location_text.setText(Html.fromHtml("<font color='#999999'>位置 </font><font color='#3b9ac6'>" + location + "</font>"));
            show();
        }
    }


    public interface OnSelectItem {
        public void onSelect(String type);
    }

    /**
     * Must be set by the host for the three switch buttons to have any effect.
     */
    public void setOnSelectItem(OnSelectItem mOnSelectItem) {
        this.mOnSelectItem = mOnSelectItem;
    }

    //接入定位SDK
    private void getLocation() {
        // Locates through the shared application context; both outcomes come back on callbacks.
        LocationUtil.getLocation(BaseApplication.getInstance(), new CurrentLocationListener() {
            @Override
            public void onReceiveLocationSuccess(BDLocation location) {
                // The location passed in is not read; the search uses the coordinates held in
                // Variable.LAT and Variable.LNG.
                handlerNearData(Variable.LAT, Variable.LNG);
            }

            @Override
            public void onReceiveLocationFail() {
                showToast(R.string.bus_location_failed, 101);
                handler.sendEmptyMessage(SHOW_LOCATION_FAILED_UI);
            }
        });
    }

    /**
     * Posts the coordinates to the handler as strings in a Bundle, so the request starts on the
     * handler's thread whoever calls this.
     */
    private void handlerNearData(String latitude, String longitude) {
        Message message = new Message();
        message.what = GET_NEAR_DATA;
        Bundle bundle = new Bundle();
        bundle.putString("latitude", latitude);
        bundle.putString("longitude", longitude);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void getNearData(final String lat, final String lng) {
        // The offline toast only warns; the request below is still sent.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
        }
        // The search URL adds the coordinates as given and a fixed rad parameter to the configured
        // get_segment endpoint.
        String url = ConfigureUtils.getUrl(api_data, "get_segment") + "&lat=" + lat + "&lng=" + lng + "&rad=1000.000000";
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                list_view.stopRefresh();
                list_view.setRefreshTime(System.currentTimeMillis() + "");
                Message message = new Message();
                message.what = PARSE_NEAR_DATA;
                message.obj = response;
                // The coordinates travel in the message's int arguments scaled by a million, so a
                // latitude of 31.5 becomes 31500000; a value of up to 180 degrees still fits in an
                // int.
                message.arg1 = (int) (Double.parseDouble(lat) * 1E6);
                message.arg2 = (int) (Double.parseDouble(lng) * 1E6);
                handler.sendMessage(message);
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Stops the pull animation and hides the progress and the retry layout, then
                // chooses between the old list and the empty image.
                list_view.stopRefresh();
                showToast(R.string.bus_location_failed, 100);
                mRequestLayout.setVisibility(View.GONE);
                list_view.setVisibility(View.GONE);
                near_location_failed_layout.setVisibility(View.GONE);
                // An earlier list that is loaded stays shown; without one the empty image shows.
                if (list_view != null && list_view.getAdapter() != null && list_view.getAdapter().getCount() > 0) {
                    bus_near_empty.setVisibility(View.GONE);
                    list_view.setVisibility(View.VISIBLE);
                } else {
                    bus_near_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mNearAdapter != null) {
            mNearAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one list of direction beans per line from a JSON array of line objects, each with a
     * "station" array. Any failure, including a malformed body, shows the previous list if one is
     * loaded and the empty image otherwise.
     */
    private void parseNearData(String response, int latitudeE6, int longitudeE6) {
        try {
            near_data = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            int len = array.length();
            for (int i = 0; i < len; i++) {
                JSONObject object = array.getJSONObject(i);
                JSONArray station_array = object.getJSONArray("station");
                int stationLen = station_array.length();
                ArrayList<BusStationDetailBean> station_list = new ArrayList<BusStationDetailBean>();
                for (int j = 0; j < stationLen; j++) {
                    JSONObject stationObject = station_array.getJSONObject(j);
                    BusStationDetailBean bean = new BusStationDetailBean();
                    // The line name is read from the outer line object, so every direction of a
                    // line carries the same segment name.
                    bean.setSegmentname(JsonUtil.parseJsonBykey(object, "segmentname2"));
                    bean.setRouteid(JsonUtil.parseJsonBykey(stationObject, "routeid"));
                    bean.setSegmentid(JsonUtil.parseJsonBykey(stationObject, "segmentid"));
                    bean.setStationid(JsonUtil.parseJsonBykey(stationObject, "stationid"));
                    bean.setStationseq(JsonUtil.parseJsonBykey(stationObject, "stationseq"));
                    bean.setStationname(JsonUtil.parseJsonBykey(stationObject, "stationname"));
                    bean.setBlatitude(JsonUtil.parseJsonBykey(stationObject, "blatitude"));
                    bean.setBlongitude(JsonUtil.parseJsonBykey(stationObject, "blongitude"));
                    bean.setStarttime(JsonUtil.parseJsonBykey(stationObject, "starttime"));
                    bean.setStart_station(JsonUtil.parseJsonBykey(stationObject, "start_station"));
                    bean.setEnd_station(JsonUtil.parseJsonBykey(stationObject, "end_station"));
                    bean.setRemoving(JsonUtil.parseJsonBykey(stationObject, "removing"));
                    // The station flag is the 1-based number of the direction (the line page opens that tab).
                    bean.setStation_flag(JsonUtil.parseJsonBykey(stationObject, "station_flag"));
                    station_list.add(bean);
                }
                near_data.add(station_list);
            }
            // A new place's rows take new arrivals, as on pull to refresh.
            real_data1.clear();
            real_data2.clear();
            // A new adapter sizes its per-row state to the new list, which is why the caches keyed
            // by position were cleared just before.
            mNearAdapter = new MyNearAdapter(near_data);
            list_view.setAdapter(mNearAdapter);
            list_view.setPullLoadEnable(false);
            mRequestLayout.setVisibility(View.GONE);
            near_location_failed_layout.setVisibility(View.GONE);

            //逆地理编码搜索
            LatLng pointCenter = new LatLng(Float.valueOf(latitudeE6) / 1E6, Float.valueOf(longitudeE6) / 1E6);
            mBaiduSearchUtil.getGeoInfoSearchResult(pointCenter);

            list_view.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Log.d("wuxi", "BusFragmen getNearData() e = " + e);
            mRequestLayout.setVisibility(View.GONE);
            list_view.setVisibility(View.GONE);
            near_location_failed_layout.setVisibility(View.GONE);
            if (list_view != null && list_view.getAdapter() != null && list_view.getAdapter().getCount() > 0) {
                bus_near_empty.setVisibility(View.GONE);
                list_view.setVisibility(View.VISIBLE);
            } else {
                bus_near_empty.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Binds one row per line. Clicks on the direction and favorite buttons change the row's state
     * in place, using the row position captured when the row was bound.
     */
    private class MyNearAdapter extends BaseAdapter {
        private List<ArrayList<BusStationDetailBean>> list;
        private BusStationDetailBean bean;
        /**
         * Per row: true while the second direction is shown; reset to false on each bind.
         */
        private boolean[] flags;
        /**
         * Per row: whether the line's route is saved as a favorite, set from the database on each
         * bind and flipped by the favorite button.
         */
        private final boolean[] favored;
        /**
         * Per row: the station flag of the direction shown, read by the list's item click when
         * opening the detail page.
         */
        private String[] stationFlag;

        public MyNearAdapter(List<ArrayList<BusStationDetailBean>> list) {
            this.list = list;
            // All three arrays have one slot per line, matching getCount, so any position the list
            // passes is in range.
            flags = new boolean[list.size()];
            favored = new boolean[list.size()];
            stationFlag = new String[list.size()];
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
        public long getItemId(int position) {
            // Every row reports the same id of 0, so row identity is only the position.
            return 0;
        }

        /**
         * Returns null for a row that has never been bound, since the array starts empty.
         */
        public String getStationFlag(int position) {
            return stationFlag[position];
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // The passed-in view is ignored and a new row is inflated each time, so the views
            // captured by the callbacks below belong only to this binding.
            view = mLayoutInflater.inflate(R.layout.bus_near_list_item, null);
            final View row = view;
            TextView bus_item_line_name = view.findViewById(R.id.bus_item_line_name);
            TextView bus_item_line_type = view.findViewById(R.id.bus_item_line_type);
            final TextView bus_item_travel = view.findViewById(R.id.bus_item_travel);
            final TextView bus_item_lately_station = view.findViewById(R.id.bus_item_lately_station);
            final TextView bus_item_station_num = view.findViewById(R.id.bus_item_station_num);
            final ImageView bus_item_reverse_btn = view.findViewById(R.id.bus_item_reverse_btn);
            final ImageView bus_item_favor_btn = view.findViewById(R.id.bus_item_favor_btn);
            final ArrayList<BusStationDetailBean> childs = list.get(position);
            // Each row stands for one line, and its entries are the directions of that line. The
            // first entry is shown whenever the row is bound. An empty station array from the
            // server would throw here.
            bean = childs.get(0);
            // Binding always shows the first direction, so a switched row goes back to it when
            // redrawn.
            flags[position] = false;
            view.setTag(bean);
            stationFlag[position] = bean.getStation_flag();
            String segmentname = bean.getSegmentname();
            String name_type = "";
            // Names longer than two characters are split: the first two go in the name view and
            // the rest in the type view, so "ABCDE" shows "AB" and "CDE". Shorter names hide the
            // type view.
            if (segmentname.length() > 2) {
                name_type = segmentname.substring(2, segmentname.length());
                segmentname = segmentname.substring(0, 2);
                bus_item_line_type.setText(name_type);
                bus_item_line_type.setVisibility(View.VISIBLE);
            } else {
                bus_item_line_type.setVisibility(View.GONE);
            }
            bus_item_line_name.setText(segmentname);
            // One direction hides the reverse button but keeps its space; with two it is shown.
            // Other counts leave it as the layout defines it.
            if (1 == childs.size()) {
                bus_item_reverse_btn.setVisibility(View.INVISIBLE);
            } else if (2 == childs.size()) {
                bus_item_reverse_btn.setVisibility(View.VISIBLE);
            }
            String route_id = bean.getRouteid();
            // Favorite state is found by querying saved routes with this route id; single quotes
            // are doubled so the id stays a single SQL string literal.
            if (fdb.findAllByWhere(BusFavorRouteBean.class, "routeid=" + "'" + String.valueOf(route_id).replace("'", "''") + "'").size() > 0) {
                ThemeUtil.setImageResource(mContext, bus_item_favor_btn, R.drawable.bus_route_favored_btn_select_bg);
                favored[position] = true;
            } else {
                ThemeUtil.setImageResource(mContext, bus_item_favor_btn, R.drawable.bus_route_favor_btn_select_bg);
                favored[position] = false;
            }
            String go_to_text = bean.getEnd_station();
            bus_item_travel.setText(Html.fromHtml("<font color='#999999'>开往 </font><font color='#3b9ac6'>" + go_to_text + "</font>"));
            String lately_station = bean.getStationname();
            bus_item_lately_station.setText(Html.fromHtml("<font color='#999999'>离我最近站 </font><font color='#DD5858'>" + lately_station + "</font>"));
            // Arrival data for the shown direction is requested by route, segment and station
            // sequence.
            final String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid() + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
            Log.d("wuxi", "url = " + url);
            // real_data1 caches the arrival response for the first direction by row position, so
            // rebinding a row reuses it and sends no new request. The cache is cleared whenever a
            // new list of stations arrives.
            if (real_data1.get(position) == null) {
                mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String response) {
                        real_data1.put(position, response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // An empty "message" means success: the first "result" entry is shown,
                            // with an empty result array leaving the text unchanged. A non-empty
                            // message is shown as plain text instead.
                            if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
                                JSONArray array = object.getJSONArray("result");
                                int length = array.length();
                                if (length > 0) {
                                    JSONObject nearest = array.getJSONObject(0);
                                    // Without a "near_des" text, the line is built from the
                                    // station count plus a fixed separator and the distance;
                                    // otherwise near_des is shown as HTML.
                                    if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest, "near_des"))) {
                                        String num = JsonUtil.parseJsonBykey(nearest, "stationnum") + "站,";
                                        String distance = JsonUtil.parseJsonBykey(nearest, "distance");
                                        bus_item_station_num.setText(Html.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>" + num + distance + "</font>"));

                                    } else {
                                        bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(nearest, "near_des")));
                                    }
                                }
                            } else {
                                bus_item_station_num.setText(JsonUtil.parseJsonBykey(object, "message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
            } else {
                try {
                    JSONObject object = new JSONObject(real_data1.get(position));
                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
                        JSONArray array = object.getJSONArray("result");
                        int length = array.length();
                        if (length > 0) {
                            JSONObject nearest = array.getJSONObject(0);
                            if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest, "near_des"))) {
                                String num = JsonUtil.parseJsonBykey(nearest, "stationnum") + "站,";
                                String distance = JsonUtil.parseJsonBykey(nearest, "distance");
                                bus_item_station_num.setText(Html.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>" + num + distance + "</font>"));

                            } else {
                                bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(nearest, "near_des")));
                            }
                        }
                    } else {
                        bus_item_station_num.setText(JsonUtil.parseJsonBykey(object, "message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            bus_item_reverse_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // Switches between the two directions and updates the row's tag and the
                    // adapter's station flag, so a later tap on the row opens the direction now
                    // shown.
                    if (flags[position]) {
                        bean = childs.get(0);
                        flags[position] = false;
                    } else {
                        bean = childs.get(1);
                        flags[position] = true;
                    }
                    stationFlag[position] = bean.getStation_flag();
                    row.setTag(bean);
                    String go_to_text = bean.getEnd_station();
                    bus_item_travel.setText(Html.fromHtml("<font color='#999999'>开往 </font><font color='#3b9ac6'>" + go_to_text + "</font>"));
                    String lately_station = bean.getStationname();
                    bus_item_lately_station.setText(Html.fromHtml("<font color='#999999'>离我最近站 </font><font color='#DD5858'>" + lately_station + "</font>"));
                    String url = ConfigureUtils.getUrl(api_data, "station_info_common") + "&routeid=" + bean.getRouteid() + "&segmentid=" + bean.getSegmentid() + "&stationseq=" + bean.getStationseq();
                    // real_data2 caches the second direction and real_data1 the first, so each
                    // direction shows its own arrivals.
                    final Map<Integer, String> real_data = flags[position] ? real_data2 : real_data1;
                    // As with binding, only a missing cache entry sends a request; the error
                    // listener is null, so a failed request leaves the old arrival text.
                    if (real_data.get(position) == null) {
                        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

                            @Override
                            public void successResponse(String response) {
                                real_data.put(position, response);
                                try {
                                    JSONObject object = new JSONObject(response);
                                    if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
                                        JSONArray array = object.getJSONArray("result");
                                        int length = array.length();
                                        if (length > 0) {
                                            JSONObject nearest = array.getJSONObject(0);
                                            if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest, "near_des"))) {
                                                String num = JsonUtil.parseJsonBykey(nearest, "stationnum") + "站,";
                                                String distance = JsonUtil.parseJsonBykey(nearest, "distance");
                                                bus_item_station_num.setText(Html.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>" + num + distance + "</font>"));

                                            } else {
                                                bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(nearest, "near_des")));
                                            }
                                        }
                                    } else {
                                        bus_item_station_num.setText(JsonUtil.parseJsonBykey(object, "message"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                    } else {
                        try {
                            JSONObject object = new JSONObject(real_data.get(position));
                            if (TextUtils.isEmpty(JsonUtil.parseJsonBykey(object, "message"))) {
                                JSONArray array = object.getJSONArray("result");
                                int length = array.length();
                                if (length > 0) {
                                    JSONObject nearest = array.getJSONObject(0);
                                    if (Util.isEmpty(JsonUtil.parseJsonBykey(nearest, "near_des"))) {
                                        String num = JsonUtil.parseJsonBykey(nearest, "stationnum") + "站,";
                                        String distance = JsonUtil.parseJsonBykey(nearest, "distance");
                                        bus_item_station_num.setText(Html.fromHtml("<font color='#999999'>最近一班车距离 </font><font color='#DD5858'>" + num + distance + "</font>"));
                                    } else {
                                        bus_item_station_num.setText(Html.fromHtml(JsonUtil.parseJsonBykey(nearest, "near_des")));
                                    }
                                }
                            } else {
                                bus_item_station_num.setText(JsonUtil.parseJsonBykey(object, "message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            bus_item_favor_btn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The favorite button toggles the saved route. Add and remove always use the
                    // first direction's data, so the direction shown does not change what is
                    // saved.
                    if (favored[position]) {
                        try {
                            // Deletes every saved route with this id, with quotes escaped as in
                            // the lookup; the icon and flag change only if the delete does not
                            // throw.
                            fdb.deleteByWhere(BusFavorRouteBean.class, "routeid=" + "'" + String.valueOf(list.get(position).get(0).getRouteid()).replace("'", "''") + "'");
                            favored[position] = false;
                            ThemeUtil.setImageResource(mContext, bus_item_favor_btn, R.drawable.bus_route_favor_btn_select_bg);
                            showToast(R.string.remove_favor_success, 102);
                        } catch (Exception e) {
                            showToast(R.string.remove_favor_fail, 101);
                        }
                    } else {
                        try {
                            BusFavorRouteBean bean = new BusFavorRouteBean();
                            bean.setRouteid(list.get(position).get(0).getRouteid());
                            bean.setSegmentid(list.get(position).get(0).getSegmentid());
                            bean.setSegmentname(list.get(position).get(0).getSegmentname());
                            // The brief is the start station followed by the start time, unless
                            // the time is empty or the literal text "null", in which case only the
                            // station is used.
                            if (!TextUtils.isEmpty(list.get(position).get(0).getStarttime()) && !"null".equals(list.get(position).get(0).getStarttime())) {
                                bean.setBrief(list.get(position).get(0).getStart_station() + list.get(position).get(0).getStarttime());
                            } else {
                                bean.setBrief(list.get(position).get(0).getStart_station());
                            }
                            fdb.save(bean);
                            favored[position] = true;
                            ThemeUtil.setImageResource(mContext, bus_item_favor_btn, R.drawable.bus_route_favored_btn_select_bg);
                            showToast(R.string.add_favor_success, 102);
                        } catch (Exception e) {
                            showToast(R.string.add_favor_fail, 101);
                        }
                    }
                }
            });
            return view;
        }
    }

    /**
     * Slides the banner in only when it is hidden, then restarts a three-second timer, so the
     * banner hides three seconds after the latest call.
     */
    private void show() {
        if (!isShow) {
            near_location_layout.setVisibility(View.VISIBLE);
            near_location_layout.startAnimation(anim_top_in);
        }
        isShow = true;
        // Removing the pending hide first keeps repeated calls from hiding the banner early.
        handler.removeMessages(SHOW_PROGRESS);
        handler.sendMessageDelayed(handler.obtainMessage(SHOW_PROGRESS), 3000);
    }

    private void hide() {
        // Slides the banner out only when it is shown; the flag is cleared in either case.
        if (isShow) {
            near_location_layout.setVisibility(View.GONE);
            near_location_layout.startAnimation(anim_top_out);
        }
        isShow = false;
    }

    /**
     * 截取第一个“-”之前的部分，只保留字母、数字和括号
     */
    private String parseName(String name) {
        // Only the part before the first dash is kept, so "B12(A)-x" becomes "B12(A)"; a name
        // without a dash is kept whole.
        if (name.contains("-")) {
            name = name.substring(0, name.indexOf("-"));
        }
        // In the character class the parentheses are literal, so everything except ASCII letters,
        // digits and the two parentheses is removed.
        name = name.replaceAll("[^(A-Za-z0-9)]", "");
        return name;
    }

}
