/*
 * A bus-transfer planning screen: the user fills a start and an end field by typing, by tapping a
 * saved history entry, or by picking a point on a map screen whose result comes back as an event.
 * Typing sends each edit to the "query_station2" API and shows the returned stations in a list. A
 * picked station is kept in mCurStart or mCurEnd, and the query button passes both to the
 * "RealTimeBusTransferDetail" screen. initView builds the layout once, wires the listeners, loads
 * an HTML line plan from the "gjhc" API and registers for events, and onDestroy unregisters.
 * onResume reloads the history grid from the local database, and setGjImages fills a banner pager
 * once a context is attached.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.adapter.MyPagerAdapter;
import com.zenbefen.android.factory.base.BaseFragment;
import com.zenbefen.android.factory.bean.BusHistoryStationBean;
import com.zenbefen.android.factory.bean.BusStationsBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.bean.EventBean;
import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusTransferFragment extends BaseFragment {

    private EditText bus_transfer_start_input;
    private ImageView bus_transfer_start_to_map_btn;
    private EditText bus_transfer_end_input;
    private ImageView bus_transfer_end_to_map_btn;
    private ImageView bus_transfer_btn;
    private ListView bus_transfer_list;
    private LinearLayout bus_transfer_bottom_layout;
    private TextView bus_transfer_qurey_btn;
    private RelativeLayout bus_transfer_history_layout;
    private ImageView bus_transfer_clear_history_btn;
    private GridView bus_transfer_history;
    private LinearLayout bus_ll;
    private MyViewPager bus_pager;
    private WebView bus_plan;
    /**
     * Adapter for the history grid, rebuilt on every onResume that finds rows; the grid click
     * handler reads the tapped entry from it.
     */
    private StationHistoryAdapter mStationHistoryAdapter;
    /**
     * The last parsed suggestion list; the adapter below wraps this same list object.
     */
    private ArrayList<BusStationsBean> transfer_suggestions;
    /**
     * Read by the suggestion list click handler to find the tapped station; it stays null until a
     * response with at least one station has arrived.
     */
    private StationSuggestionAdapter mTransferSuggestionAdapter;
    /**
     * Station chosen for the start field by a suggestion click, a map result or a swap; it is sent
     * on only if its name equals the start field's trimmed text.
     */
    private BusStationsBean mCurStart;
    private BusStationsBean mCurEnd;
    /**
     * Set true only while a suggestion click writes into a field, so the text watchers skip
     * requesting suggestions for the text just placed there; it is reset to false right after.
     */
    private boolean isSelected=false;

    /**
     * module_data is the configuration map that ConfigureUtils reads for the map buttons, the
     * disclaimer, the spacer height and the button colour.
     */
    public RealTimeBusTransferFragment(Map<String, String> module_data) {
        super();
        this.module_data = module_data;
    }

    public RealTimeBusTransferFragment() {
        super();
    }

    /**
     * The content view is built only once and then reused; on re-creation it is removed from its
     * old parent first, because Android refuses to add a view that already has a parent.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mContentView == null) {
            initView();
        }
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        return mContentView;
    }

    /**
     * Spacer whose height comes from "attrs/CompColumnBar/columnHeight" (default 35), passed
     * through Util.toDip.
     */
    private View bus_transfer_space;
    private TextView bus_transfer_declare;
    /**
     * Disclaimer text and link from configuration; tapping the disclaimer label opens the link
     * through Go2Util.goTo.
     */
    private String gongjiao_declareinfo;
    private String gongjiao_declareurl;
    /**
     * The steps run in this order: inflate, look up views, configure them from module_data, wire
     * listeners, request the line plan, and finally register for events so map results can reach
     * onEventMainThread.
     */
    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.bus_transfer_2, null);
        initViews(mContentView);
        // The map buttons show only when "attrs/hasMapFun" is exactly "1"; INVISIBLE rather than
        // GONE keeps their space, so the input fields stay in the same place either way.
        if (ConfigureUtils.getMultiValue(module_data,"attrs/hasMapFun","0").equals("1")){
            bus_transfer_start_to_map_btn.setVisibility(View.VISIBLE);
            bus_transfer_end_to_map_btn.setVisibility(View.VISIBLE);
        }else{
            bus_transfer_start_to_map_btn.setVisibility(View.INVISIBLE);
            bus_transfer_end_to_map_btn.setVisibility(View.INVISIBLE);
        }
        gongjiao_declareinfo = ConfigureUtils.getMultiValue(module_data, "attrs/disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(module_data, "attrs/declareurl", "");
        // With no disclaimer text the label is removed from the layout; otherwise it shows the
        // text and opens gongjiao_declareurl when tapped.
        if (TextUtils.isEmpty(gongjiao_declareinfo)) {
            bus_transfer_declare.setVisibility(View.GONE);
        } else {
            bus_transfer_declare.setText(gongjiao_declareinfo);
            if (!TextUtils.isEmpty(gongjiao_declareinfo)) {
                bus_transfer_declare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
                    }
                });
            }
        }
        // The cast requires the spacer to sit inside a LinearLayout; any other parent would throw
        // a ClassCastException here.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) bus_transfer_space.getLayoutParams();
        layoutParams.height= Util.toDip( ConfigureUtils.getMultiNum(module_data,"attrs/CompColumnBar/columnHeight",35));
        bus_transfer_space.setLayoutParams(layoutParams);
        bus_transfer_qurey_btn.setBackgroundDrawable(getButtonColor());
        setListeners();
        getLinePlan();

        EventUtil.getInstance().register(this);
    }

    /**
     * Only looks views up by id; the casts require the layout to declare these views with matching
     * types.
     */
    private void initViews(View v) {
        bus_transfer_space = v.findViewById(R.id.bus_transfer_space);
        bus_transfer_start_input = (EditText) v
                .findViewById(R.id.bus_transfer_start_input);
        bus_transfer_start_to_map_btn = (ImageView) v
                .findViewById(R.id.bus_transfer_start_to_map_btn);
        bus_transfer_end_input = (EditText) v
                .findViewById(R.id.bus_transfer_end_input);
        bus_transfer_end_to_map_btn = (ImageView) v
                .findViewById(R.id.bus_transfer_end_to_map_btn);
        bus_transfer_btn = v.findViewById(R.id.bus_transfer_btn);
        bus_transfer_list = v.findViewById(R.id.bus_transfer_list);
        bus_transfer_bottom_layout = v.findViewById(R.id.bus_transfer_bottom_layout);
        bus_transfer_qurey_btn = v.findViewById(R.id.bus_transfer_qurey_btn);
        bus_transfer_history_layout = (RelativeLayout) v
                .findViewById(R.id.bus_transfer_history_layout);
        bus_transfer_clear_history_btn = (ImageView) v
                .findViewById(R.id.bus_transfer_clear_history_btn);
        bus_transfer_history = v.findViewById(R.id.bus_transfer_history);
        bus_ll = v.findViewById(R.id.bus_ll);
        bus_pager = v.findViewById(R.id.bus_pager);
        bus_plan = v.findViewById(R.id.bus_plan);
        bus_transfer_declare = v.findViewById(R.id.bus_transfer_declare);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in initView, so events stop reaching this fragment once it
        // is destroyed.
        EventUtil.getInstance().unregister(this);
    }
    /**
     * StateListDrawable uses the first state set that matches, and the empty set matches every
     * state, so the pressed colour #dddddd must be added before the configured normal colour
     * (default white) or it would never show.
     */
    private Drawable getButtonColor() {
        int button_backgroundcolor = ConfigureUtils.getMultiColor(
                module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable stateListDrawable = new StateListDrawable();

        try {
            Drawable pressed = new ColorDrawable(
                    Color.parseColor("#dddddd"));
            stateListDrawable.addState(
                    new int[]{android.R.attr.state_pressed}, pressed);

            Drawable normal = new ColorDrawable(button_backgroundcolor);
            stateListDrawable.addState(new int[]{}, normal);
        } catch (Exception e) {
        }
        return stateListDrawable;
    }

    @Override
    public void onResume() {
        // Every resume reads all history rows again, so the grid always reflects the database,
        // including after the clear button emptied it.
        List<BusHistoryStationBean> list = fdb.findAll(BusHistoryStationBean.class);

        if (list.size() > 0) {
            mStationHistoryAdapter = new StationHistoryAdapter(mContext, list);
            bus_transfer_history_layout.setVisibility(View.VISIBLE);
            bus_transfer_history.setVisibility(View.VISIBLE);
            bus_transfer_history.setAdapter(mStationHistoryAdapter);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bus_transfer_history
                    .getLayoutParams();
            // Rows are counted as four cells per row, each 25 in Util.toDip units: 3 entries give
            // 1 row (25), 4 give 2 rows (50), 8 give 3 rows (75).
            int lines = list.size() / 4 + 1;
            layoutParams.height = Util.toDip(25.0F) * lines;
            bus_transfer_history.setLayoutParams(layoutParams);
        } else {
            bus_transfer_history_layout.setVisibility(View.GONE);
            bus_transfer_history.setVisibility(View.GONE);
        }
        super.onResume();
    }

    /**
     * Holds ORIGIN or DESTINATION, whichever map button was tapped last; onEventMainThread matches
     * incoming events against it and uses it to choose which field receives the picked place.
     */
    private String transfer_map_action;
    @Override
    public void onEventMainThread(EventBean event) {
        super.onEventMainThread(event);
        if (EventUtil.isEvent(event, sign, transfer_map_action)) {
            Bundle bundle= (Bundle) event.object;
            if (bundle!=null){
                String address=bundle.getString("address");
                String lat=bundle.getString("lat");
                String lng=bundle.getString("lng");
                if(TextUtils.equals(ORIGIN,transfer_map_action)){
                    mCurStart=new BusStationsBean();
                    mCurStart.setStationname(address);
                    mCurStart.setBlatitude(lat);
                    mCurStart.setBlongitude(lng);
                    bus_transfer_start_input.setText(address);
                }else{
                    if(TextUtils.equals(DESTINATION,transfer_map_action)){
                        mCurEnd=new BusStationsBean();
                        mCurEnd.setStationname(address);
                        mCurEnd.setBlatitude(lat);
                        mCurEnd.setBlongitude(lng);
                        bus_transfer_end_input.setText(address);
                    }
                }
            }
        }
    }


    /**
     * Action tags sent to the map screen in its bundle and then expected back as the event's
     * action.
     */
    private static final String ORIGIN="ACTION_ORIGIN";
    private static final String DESTINATION="ACTION_DESTINATION";

    private void setListeners() {

        // The start watcher works in afterTextChanged and checks the raw length, while the end
        // watcher works in onTextChanged and checks the trimmed text, so a start field of only
        // spaces still requests suggestions but an end field of only spaces hides the list.
        bus_transfer_start_input
        .addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    bus_transfer_list.setVisibility(View.GONE);
                    bus_transfer_bottom_layout.setVisibility(View.VISIBLE);

                    isSelected=false;
                } else {
                    if (!isSelected) {
                        getTransferSuggestions(s
                                .toString());
                    }
                }

            }
        });
        bus_transfer_end_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s.toString().trim())) {
                    bus_transfer_list.setVisibility(View.GONE);
                    bus_transfer_bottom_layout.setVisibility(View.VISIBLE);

                    isSelected=false;
                }else{
                    if(!isSelected) {
                        getTransferSuggestions(s.toString());
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While a finger is down or moving on the list, the parent is asked not to intercept, so
        // the list can scroll inside a scrolling parent; the request is released on ACTION_UP.
        // Returning false lets the list handle the touch as usual.
        bus_transfer_list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                return false;
            }
        });
        // The tapped suggestion goes into whichever field has focus, and that field's station bean
        // is replaced with it. isSelected brackets the setText calls so the watchers do not send a
        // new request for the chosen name.
        bus_transfer_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                isSelected=true;
                if (mTransferSuggestionAdapter != null) {
                    BusStationsBean suggestion = (BusStationsBean)mTransferSuggestionAdapter
                            .getItem(position);
                    if (bus_transfer_start_input.hasFocus()) {
                        bus_transfer_start_input.setText(suggestion.getStationname());
                        mCurStart = suggestion;
                    }
                    if (bus_transfer_end_input.hasFocus()) {
                        bus_transfer_end_input.setText(suggestion.getStationname());
                        mCurEnd = suggestion;
                    }
                }
                bus_transfer_list.setVisibility(View.GONE);
                bus_transfer_bottom_layout.setVisibility(View.VISIBLE);

                isSelected=false;
            }
        });
        bus_transfer_qurey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click that arrives while the fragment is detached does nothing.
                if(getActivity()==null){
                    return;
                }
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                    return;
                }
                // Both names are read and trimmed before the fields are cleared below, so the
                // checks and the bundle use what the user had entered.
                String startName = bus_transfer_start_input.getText().toString().trim();
                String endName = bus_transfer_end_input.getText().toString().trim();

                if (!TextUtils.isEmpty(startName) && !TextUtils.isEmpty(endName)) {
                    // The comparison is exact after trimming, so "Main St" and "main st" count as
                    // different stations.
                    if (startName.equals(endName)) {
                        showToast("站点名不能一样", 0);
                    } else {
                        // Both fields are emptied before leaving; this fires the watchers, which
                        // hide the suggestion list and reset isSelected. The detail screen receives
                        // mCurStart and mCurEnd only while their names are the fields' text.
                        bus_transfer_start_input.setText("");
                        bus_transfer_end_input.setText("");

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("start", mCurStart != null && startName.equals(mCurStart.getStationname()) ? mCurStart : null);
                        bundle.putSerializable("end", mCurEnd != null && endName.equals(mCurEnd.getStationname()) ? mCurEnd : null);

                        Go2Util.startDetailActivity(mContext, sign,
                                "RealTimeBusTransferDetail", null, bundle);
                    }
                } else {
                    showToast("站点名不能为空", 0);
                }
            }
        });
        bus_transfer_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Setting the swapped text fires both watchers; since isSelected is false here,
                // each non-empty field sends a suggestion request for its new text.
                String start = bus_transfer_start_input.getText().toString().trim();
                String end = bus_transfer_end_input.getText().toString().trim();

                if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
                    // The text of the two fields and mCurStart and mCurEnd are exchanged. Nothing
                    // happens unless both fields are non-empty.
                    bus_transfer_start_input.setText(end);

                    bus_transfer_end_input.setText(start);
                    BusStationsBean station = mCurStart;
                    mCurStart = mCurEnd;
                    mCurEnd = station;
                }
            }
        });
        // The action is recorded before the map screen opens, so the result event can be matched
        // on return; the two buttons use distinct request codes and differ only in the action they
        // send.
        bus_transfer_start_to_map_btn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        transfer_map_action=ORIGIN;
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type","line");
                        mBundle.putString("action",transfer_map_action);
                        Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null, mBundle,111);
                    }
                });
        bus_transfer_end_to_map_btn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        transfer_map_action=DESTINATION;
                        Bundle mBundle = new Bundle();
                        mBundle.putString("type","line");
                        mBundle.putString("action",transfer_map_action);
                        Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusNearMap", null, mBundle,222);

                    }
                });
        // A null condition deletes every history row; the grid is hidden, and its adapter is
        // replaced on the next onResume that finds rows.
        bus_transfer_clear_history_btn
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        fdb.deleteByWhere(BusHistoryStationBean.class, null);
                        bus_transfer_history.setVisibility(View.GONE);

                        bus_transfer_history_layout.setVisibility(View.GONE);
                    }
                });
        // The history name goes into the focused field; with no field focused it fills the start
        // field if empty, otherwise the end field if empty, and does nothing when both are filled.
        // Only the text changes, so mCurStart and mCurEnd are passed on later only if their names
        // equal the new text.
        bus_transfer_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if(getActivity()==null){
                    return;
                }
                BusHistoryStationBean mStation = (BusHistoryStationBean) mStationHistoryAdapter
                        .getItem(position);

                if (bus_transfer_start_input.hasFocus()) {
                    bus_transfer_start_input.setText(mStation.getStation());

                } else if (bus_transfer_end_input.hasFocus()) {
                    bus_transfer_end_input.setText(mStation.getStation());

                } else if (bus_transfer_start_input.getText().length() == 0) {
                    bus_transfer_start_input.setText(mStation.getStation());
                } else {
                    if (bus_transfer_end_input.getText().length() == 0) {
                        bus_transfer_end_input.setText(mStation.getStation());
                    }
                }
            }
        });
    }

    /**
     * Grid adapter showing each history station in a fixed-width cell. The width is a quarter of
     * Variable.WIDTH after subtracting Util.dip2px(30.0F): for example, 1080 and 90 give (1080 -
     * 90) / 4 = 247.
     */
    private class StationHistoryAdapter extends BaseAdapter {

        private List<BusHistoryStationBean> list;

        private int width;

        public StationHistoryAdapter(Context context, List<BusHistoryStationBean> list) {
            this.list = list;

            width = (Variable.WIDTH - Util.dip2px(30.0F)) / 4;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            // Returns 0 for every position; items are always looked up with getItem.
            return 0;
        }

        @SuppressWarnings("deprecation")
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();

                view = mLayoutInflater.inflate(R.layout.bus_history_list_item, null);

                holder.name = view.findViewById(R.id.history_item_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            BusHistoryStationBean bean = list.get(position);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.name.setLayoutParams(params);
            holder.name.setGravity(Gravity.CENTER);
            String station = bean.getStation();
            // Names longer than four characters are cut to their first four, so "ABCDEF" shows as
            // "ABCD"; shorter names show in full.
            if (station.length() <= 4) {
                holder.name.setText(station);
            } else {
                holder.name.setText(station.substring(0, 4));
            }
            return view;
        }
    }

    /**
     * Shared by both adapters; each row layout has a single text view.
     */
    static class ViewHolder {
        TextView name;
    }

    /**
     * Suggestion list adapter showing each station's name; it keeps a reference to the list it is
     * given.
     */
    private class StationSuggestionAdapter extends BaseAdapter {

        private ArrayList<BusStationsBean> list;

        public StationSuggestionAdapter(
                ArrayList<BusStationsBean> list) {
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();

                view = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);

                holder.name = view.findViewById(R.id.bus_list_item_name);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            }
            BusStationsBean bean = list.get(position);
            holder.name.setText(bean.getStationname());
            return view;
        }
    }
    /**
     * The typed text is URL-encoded as UTF-8 and appended as "&k=" to the configured
     * "query_station2" URL; if encoding throws, url stays "" and the request is still sent with
     * it. Blank responses are ignored, and the error toast appears only while the device still
     * reports a connection, since going offline already has its own toast.
     */
    private void getTransferSuggestions(String text) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = "";
        try {
            url = ConfigureUtils.getUrl(api_data, "query_station2")
                    + "&k=" + URLEncoder.encode(text, "utf-8");
        } catch (Exception e) {
            Log.d("wuxi", "BusFragment getStationSuggestions e = " + e);
        }
        mDataRequestUtil.request(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String responseInfo) {
                        if (!TextUtils.isEmpty(responseInfo)) {
                            setTransferSuggestions(responseInfo);
                        }
                    }
                }, new HGLNet.ErrorResponseListener() {

                    @Override
                    public void errorResponse(String errorInfo) {
                        if (Util.isConnected()) {
                            showToast(R.string.error_connection, 100);
                        }
                    }
                });
    }
    /**
     * Only a non-empty result replaces the adapter and shows the list; an empty or unparseable
     * response leaves the current list and visibility unchanged. The bottom layout becomes
     * INVISIBLE rather than GONE, so it keeps its space under the list.
     */
    private void setTransferSuggestions(String responseInfo) {
        transfer_suggestions = parseStationSuggestions(responseInfo);
        Log.d("wuxi", "transfer_suggestions = " + transfer_suggestions);
        if (transfer_suggestions != null && transfer_suggestions.size() > 0) {
            bus_transfer_bottom_layout.setVisibility(View.INVISIBLE);
            bus_transfer_list.setVisibility(View.VISIBLE);
            mTransferSuggestionAdapter = new StationSuggestionAdapter(
                    transfer_suggestions);
            bus_transfer_list.setAdapter(mTransferSuggestionAdapter);
        }
    }

    /**
     * The response must be a JSON array of objects; each one becomes a station bean with id, name
     * and both coordinates. On a JSONException the beans parsed so far are returned, so a body
     * that is not an array gives an empty list, and a bad third element gives the first two.
     */
    private ArrayList<BusStationsBean> parseStationSuggestions(String json) {
        ArrayList<BusStationsBean> result = new ArrayList<BusStationsBean>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                BusStationsBean bean = new BusStationsBean();
                bean.setStationid(JsonUtil.parseJsonBykey(jsonObject,
                        "stationid"));
                bean.setStationname(JsonUtil.parseJsonBykey(jsonObject,
                        "stationname"));
                bean.setBlongitude(JsonUtil.parseJsonBykey(jsonObject,
                        "blongitude"));
                bean.setBlatitude(JsonUtil.parseJsonBykey(jsonObject,
                        "blatitude"));
                result.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("wuxi", "BusFragment parseStationSuggestions e = " + e);
        }
        return result;
    }

    /**
     * Only the first element's "content" is used; non-empty HTML is loaded into bus_plan and the
     * plan section is shown. Parse failures and an empty array are ignored, and with no error
     * listener a failed request leaves the section as it was.
     */
    private void getLinePlan() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "gjhc");
        mDataRequestUtil.request(url,
                new HGLNet.SuccessResponseListener() {

                    @Override
                    public void successResponse(String responseInfo) {
                        try {
                            JSONArray jsonArray = new JSONArray(responseInfo);
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String content = JsonUtil.parseJsonBykey(
                                    jsonObject, "content");
                            if (!TextUtils.isEmpty(content)) {
                                Util.setWebViewData(bus_plan, content);
                                bus_ll.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                        }
                    }
                }, null);
    }

    /**
     * Banner items; each supplies an image URL and an outlink.
     */
    private ArrayList<NewsBean> gjImages;

    public void setGjImages(ArrayList<NewsBean> gjImages) {
        this.gjImages = gjImages;
        // The timer starts at once and repeats every 100 ms. The cast requires mContext to be an
        // Activity, and setImg is posted to the UI thread because it creates and changes views.
        final Timer timer = new Timer();
        // Polls until the context is attached, then shows the images once
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                if (mContext != null) {
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setImg(bus_pager);

                        }
                    });
                    timer.cancel();
                }
            }
        }, 0, 100);
    }

    /**
     * One ImageView is built per item and tagged with its bean, so a click opens that item's
     * outlink. Images load at Variable.WIDTH minus Util.toDip(30.0F) wide and Util.toDip(100.0F)
     * high. A null or empty list changes nothing.
     */
    private void setImg(MyViewPager pager) {
        if (gjImages != null && gjImages.size() > 0) {
            List<View> views = new ArrayList<View>();
            int size = gjImages.size();

            for (int i = 0; i < size; i++) {
                NewsBean slide = gjImages.get(i);
                ImageView img = new ImageView(mContext);
                img.setTag(slide);
                ImageLoaderUtil.loadingImg(mContext,
                        slide.getImgUrl(),
                        img, Variable.WIDTH - Util.toDip(30.0F),
                        Util.toDip(100.0F));
                views.add(img);
                img.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        NewsBean bean = (NewsBean) view.getTag();
                        Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);

                    }
                });
            }
            // The plan section and the pager are shown only when there is at least one image, and
            // every call replaces the pager's adapter with a new one.
            bus_ll.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new MyPagerAdapter(views));
        }
    }
}
