/*
 * Builds a bus station search screen from configured module attributes and API URLs. Typed text
 * fetches station suggestions into a list, and tapping a suggestion or a saved history entry opens
 * the station detail screen with the station name and id. The first onCreateView inflates the
 * layout and applies the configuration (disclaimer text and link, spacer height, button colors).
 * It then sends two requests: one for HTML line-plan content shown in a WebView, and one for image
 * slides shown in a pager. History entries are reloaded from the local database on every resume,
 * and a clear button deletes them.
 */
package com.zenbefen.android.factory;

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
import com.zenbefen.android.factory.util.RealTimeBusJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RealTimeBusStationFragment extends BaseFragment {
    private ListView bus_station_list;
    private EditText bus_station_input;
    private MyViewPager bus_pager;
    private WebView bus_plan;
    private LinearLayout bus_station_bottom_layout;
    private ArrayList<BusStationsBean> station_suggestions;
    private GridView bus_station_history;
    private StationHistoryAdapter mStationHistoryAdapter;
    private StationSuggestionAdapter mStationSuggestionAdapter;
    private TextView bus_station_qurey_btn;
    private ImageView bus_station_to_map;
    private View bus_station_space;
    private LinearLayout bus_ll;
    private RelativeLayout bus_station_history_layout;
    private ImageView bus_station_clear_history_btn;
    private ArrayList<NewsBean> gjImages;
    private TextView bus_station_declare;
    private String gongjiao_declareinfo;
    private String gongjiao_declareurl;

    public RealTimeBusStationFragment() {
    }

    /**
     * Stores the module attributes that initView reads for the disclaimer, the spacer height and
     * the button color; module_data is inherited from BaseFragment.
     */
    public RealTimeBusStationFragment(Map<String, String> module_data) {
        super();
        this.module_data = module_data;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The content view is built only once per fragment instance, so listeners are attached and
        // the plan and image requests are sent only on the first call; later calls reuse the same
        // view tree.
        if (mContentView == null) {
            initView();
        }
        // A view can have only one parent, so the cached view is detached from any earlier
        // container before it is returned; otherwise adding it to the new container would throw.
        if (mContentView.getParent() != null) {
            ((ViewGroup) mContentView.getParent()).removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.bus_station_2, null);
        initViews(mContentView);
        // An empty disclaimer hides the label entirely; a non-empty one is shown, and tapping it
        // opens the configured declareurl through Go2Util.goTo.
        gongjiao_declareinfo = ConfigureUtils.getMultiValue(module_data, "attrs/disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(module_data, "attrs/declareurl", "");
        // The map button is made invisible rather than gone, so it keeps its place in the layout;
        // its click listener is still attached in setListener.
        bus_station_to_map.setVisibility(View.INVISIBLE);
        if (TextUtils.isEmpty(gongjiao_declareinfo)) {
            bus_station_declare.setVisibility(View.GONE);
        } else {
            bus_station_declare.setText(gongjiao_declareinfo);
            if(!TextUtils.isEmpty(gongjiao_declareinfo)){
                bus_station_declare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);
                    }
                });
            }
        }
        // The cast requires the spacer's parent to be a LinearLayout. The height comes from
        // attrs/CompColumnBar/columnHeight, defaulting to 35, and passes through Util.toDip.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bus_station_space.getLayoutParams();
        params.height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        bus_station_space.setLayoutParams(params);
        bus_station_qurey_btn.setBackgroundDrawable(getButtonColor());
        setListener();
        // Both loads return early with a toast when there is no connection and are not retried
        // later, because initView runs only once.
        getLinePlan();
        getImg();
    }

    private void initViews(View v) {
        bus_station_space = v.findViewById(R.id.bus_station_space);
        bus_station_input = v.findViewById(R.id.bus_station_input);
        bus_station_to_map = v.findViewById(R.id.bus_station_to_map);
        bus_station_list = v.findViewById(R.id.bus_station_list);
        bus_station_bottom_layout = v.findViewById(R.id.bus_station_bottom_layout);
        bus_station_qurey_btn = v.findViewById(R.id.bus_station_qurey_btn);
        bus_station_history_layout = v.findViewById(R.id.bus_station_history_layout);
        bus_station_clear_history_btn = v.findViewById(R.id.bus_station_clear_history_btn);
        bus_station_history = v.findViewById(R.id.bus_station_history);
        bus_ll = v.findViewById(R.id.bus_ll);
        bus_pager = v.findViewById(R.id.bus_pager);
        bus_plan = v.findViewById(R.id.bus_plan);
        bus_station_declare = v.findViewById(R.id.bus_station_declare);
    }

    /**
     * Loads the slide list from the gjpic URL, parses it with RealTimeBusJsonUtil into NewsBean
     * items and hands them to setGjImages. No error listener is passed, so a failed request leaves
     * the pager unchanged.
     */
    private void getImg() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "gjpic");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                gjImages = RealTimeBusJsonUtil.getNewsBeanList(fdb, response);
                setGjImages(gjImages);
            }
        }, null);
    }

    /**
     * StateListDrawable uses the first state set that matches. The pressed state (#dddddd) must
     * therefore be added before the empty state set, which matches every state and carries the
     * configured color (default #ffffff).
     */
    private Drawable getButtonColor() {
        int btnColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable bg = new StateListDrawable();
        try {
            bg.addState(new int[]{
                            android.R.attr.state_pressed},
                    new ColorDrawable(Color.parseColor("#dddddd"))
            );
            bg.addState(new int[]{}, new ColorDrawable(btnColor));
        } catch (Exception ex) {
        }

        return bg;
    }

    @Override
    public void onResume() {
        super.onResume();
        // History is reread on every resume, so entries saved while this fragment was not visible
        // appear on return.
        List<BusHistoryStationBean> stationBeanList = fdb.findAll(BusHistoryStationBean.class);
        if (stationBeanList.size() > 0) {
            bus_station_history_layout.setVisibility(View.VISIBLE);
            bus_station_history.setVisibility(View.VISIBLE);
            mStationHistoryAdapter = new StationHistoryAdapter(mContext, stationBeanList);
            bus_station_history.setAdapter(mStationHistoryAdapter);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bus_station_history.getLayoutParams();
            // Rows are counted as size / 4 + 1: 3 entries give 1 row, 4 give 2 and 8 give 3; each
            // row is given Util.toDip(25.0f) of height.
            int rowNum = stationBeanList.size() / 4 + 1;
            params.height = Util.toDip(25.0f) * rowNum;
            bus_station_history.setLayoutParams(params);
        } else {
            bus_station_history_layout.setVisibility(View.GONE);
            bus_station_history.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        bus_station_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Blank or whitespace-only text hides the suggestion list
                // and restores the bottom area; anything else sends a new suggestion request with
                // the untrimmed text.
                String station_str = s.toString();
                if (TextUtils.isEmpty(station_str.trim())) {
                    bus_station_list.setVisibility(View.GONE);
                    bus_station_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    getStationSuggestions(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Asking the parent not to intercept on down and move lets the list keep the scroll
        // gesture inside an outer scrolling container, and up releases it. Returning false leaves
        // normal list handling, including item clicks, intact.
        bus_station_list.setOnTouchListener(new View.OnTouchListener() {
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
        bus_station_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mStationSuggestionAdapter != null) {
                    // The station is read before the input is cleared. Clearing the text fires the
                    // watcher with an empty string, which would hide the list.
                    BusStationsBean station = (BusStationsBean) mStationSuggestionAdapter.getItem(position);

                    bus_station_input.setText("");
                    bus_station_list.setVisibility(View.GONE);
                    bus_station_bottom_layout.setVisibility(View.VISIBLE);

                    Bundle params = new Bundle();
                    params.putString("stationname", station.getStationname());
                    params.putString("stationid", station.getStationid());

                    // Suggestions open the detail screen for a result with request code 666, while
                    // the history path below starts the same screen without expecting a result.
                    Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusStationDetailList", null, params, 666);
                }
            }
        });
        bus_station_qurey_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.isConnected()) {
                    showToast(R.string.no_connection, 100);
                    return;
                }
                String station_name = bus_station_input.getText().toString();
                // A name of only spaces counts as empty here, matching the watcher's trim check.
                if (TextUtils.isEmpty(station_name.trim())) {
                    showToast("站点名不能为空", 0);
                }
            }
        });

        // Opens the nearby map screen with type "station", although initView leaves this button
        // invisible.
        bus_station_to_map.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle params = new Bundle();
                params.putString("type", "station");
                Go2Util.startDetailActivity(mContext, sign, "RealTimeBusNearMap", null, params);
            }
        });
        bus_station_clear_history_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes the stored history with a null condition and hides both history views.
                // The adapter's list is left as is, so the grid only disappears until onResume
                // reloads it.
                fdb.deleteByWhere(BusHistoryStationBean.class, null);
                bus_station_history.setVisibility(View.GONE);
                bus_station_history_layout.setVisibility(View.GONE);
            }
        });
        bus_station_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps are ignored once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                BusHistoryStationBean station = (BusHistoryStationBean) mStationHistoryAdapter.getItem(position);
                Bundle params = new Bundle();
                // History beans expose the name through getStation, but it is passed under the
                // same stationname and stationid keys that the suggestion path uses.
                params.putString("stationname", station.getStation());
                params.putString("stationid", station.getStationid());
                Go2Util.startDetailActivity(mContext, sign, "RealTimeBusStationDetailList", null, params);
            }
        });
    }

    /**
     * 获取推荐站点
     *
     * @param keyword 输入的站点名
     */
    private void getStationSuggestions(String keyword) {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = "";
        try {
            // The keyword is URL-encoded as UTF-8 and appended as the k parameter; for example
            // "Main St" becomes "&k=Main+St".
            url = ConfigureUtils.getUrl(api_data, "query_station2") + "&k=" + URLEncoder.encode(keyword, "utf-8");
        } catch (Exception e) {
            Log.d("wuxi", "BusFragment getStationSuggestions e = " + e);
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // An empty body is ignored, so the last shown suggestions stay on screen; so is a
                // reply for text that is no longer in the input.
                if (!TextUtils.isEmpty(response) && keyword.equals(bus_station_input.getText().toString())) {
                    setStationSuggestions(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The error toast appears only while the device still reports a connection, so a
                // request that fails because connectivity dropped meanwhile stays silent.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });
    }

    /**
     * Copies stationid, stationname, blongitude and blatitude from each array element. On a
     * JSONException, the items parsed so far are returned: a bad element at index 3 yields items 0
     * to 2, and a response that is not an array yields an empty list.
     */
    private ArrayList<BusStationsBean> parseStationSuggestions(String json) {
        ArrayList<BusStationsBean> stationSuggestions = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            int size = array.length();
            for (int i = 0; i < size; i++) {
                JSONObject object = array.getJSONObject(i);
                BusStationsBean station = new BusStationsBean();
                station.setStationid(JsonUtil.parseJsonBykey(object, "stationid"));
                station.setStationname(JsonUtil.parseJsonBykey(object, "stationname"));
                station.setBlongitude(JsonUtil.parseJsonBykey(object, "blongitude"));
                station.setBlatitude(JsonUtil.parseJsonBykey(object, "blatitude"));
                stationSuggestions.add(station);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d("wuxi", "BusFragment parseStationSuggestions e = " + e);
        }
        return stationSuggestions;
    }

    private void setStationSuggestions(String json) {
        station_suggestions = parseStationSuggestions(json);
        Log.d("wuxi", "station_suggestions = " + station_suggestions);
        // An empty result leaves the current list and bottom area as they were. A non-empty one
        // hides the bottom area but keeps its space and shows the list with a fresh adapter.
        if (station_suggestions != null && station_suggestions.size() > 0) {
            bus_station_bottom_layout.setVisibility(View.INVISIBLE);
            bus_station_list.setVisibility(View.VISIBLE);
            mStationSuggestionAdapter = new StationSuggestionAdapter(station_suggestions);
            bus_station_list.setAdapter(mStationSuggestionAdapter);
        }
    }

    /**
     * Requests the gjzd content and uses only the first array element's content field as HTML for
     * the WebView. The shared bus_ll container becomes visible only when that content is
     * non-empty; an empty array or any parse error leaves everything hidden.
     */
    private void getLinePlan() {
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        String url = ConfigureUtils.getUrl(api_data, "gjzd");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    JSONArray array = new JSONArray(response);
                    JSONObject object = array.getJSONObject(0);
                    String content = JsonUtil.parseJsonBykey(object, "content");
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
     * Any exception thrown while building the pager pages is swallowed, so a bad slide list leaves
     * the pager as it was.
     */
    public void setGjImages(ArrayList<NewsBean> gjImages) {
        this.gjImages = gjImages;
        try {
            setImg(bus_pager);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one ImageView per slide and stores its NewsBean as the tag, so the single click
     * handler opens the outlink of the image that was tapped. Images are requested at
     * Variable.WIDTH minus Util.toDip(30) wide and Util.toDip(100) high.
     */
    private void setImg(MyViewPager pager) {
        if (gjImages != null && gjImages.size() > 0) {
            List<View> views = new ArrayList<>();
            // 这里需要下载viewpage的广告图了
            int size = gjImages.size();
            for (int i = 0; i < size; i++) {
                NewsBean slide = gjImages.get(i);
                ImageView img = new ImageView(mContext);
                img.setTag(slide);
                ImageLoaderUtil.loadingImg(mContext, slide.getImgUrl(), img, Variable.WIDTH - Util
                                .toDip(30.0f),
                        Util.toDip(100.0f));
                views.add(img);
                img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NewsBean bean = (NewsBean) v.getTag();
                        Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
                    }
                });
            }
            // bus_ll is shared with the line plan, so it becomes visible when either the plan
            // content or the slides are present.
            bus_ll.setVisibility(View.VISIBLE);
            pager.setVisibility(View.VISIBLE);
            pager.setAdapter(new MyPagerAdapter(views));
        }
    }

    /**
     * Lists the station names of one suggestion response. A new instance is created for every
     * non-empty response, and each item id is 0.
     */
    private class StationSuggestionAdapter extends BaseAdapter {
        private ArrayList<BusStationsBean> list;

        public StationSuggestionAdapter(ArrayList<BusStationsBean> list) {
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
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // Inflates a row only when no recycled view is offered, and keeps its name view in a
            // ViewHolder tag so later binds skip findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);
                holder.name = convertView.findViewById(R.id.bus_list_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusStationsBean bean = list.get(position);
            holder.name.setText(bean.getStationname());
            return convertView;
        }
    }

    /**
     * Binds history entries as equal-width cells of the grid. The cell width is computed once per
     * adapter: with Variable.WIDTH 1080 and Util.dip2px(30) of 90, the integer division gives 990
     * / 4 = 247.
     */
    private class StationHistoryAdapter extends BaseAdapter {
        private List<BusHistoryStationBean> list;
        private int width;
        public StationHistoryAdapter(Context context, List<BusHistoryStationBean> list) {
            this.list = list;
            width = (Variable.WIDTH - Util.dip2px(30.0f)) / 4;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_history_list_item, null);
                holder.name = convertView.findViewById(R.id.history_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusHistoryStationBean bean = list.get(i);
            // The layout params are applied on every bind so a recycled view gets the fixed width
            // too. They assume the name view's parent in bus_history_list_item is a FrameLayout.
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.name.setLayoutParams(p);
            holder.name.setGravity(Gravity.CENTER);
            String station = bean.getStation();
            // Names longer than four characters are cut to their first four, so "ABCDEF" shows as
            // "ABCD". A null station name would throw here.
            if (station.length() <= 4) {
                holder.name.setText(station);
            } else {
                holder.name.setText(station.substring(0, 4));
            }
            return convertView;
        }
    }

    /**
     * Shared by both adapters, since each row shows only a single name TextView.
     */
    static class ViewHolder {
        TextView name;
    }
}
