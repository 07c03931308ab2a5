/*
 * Runs a bus-line search screen: each edit of the input fetches matching routes from the
 * configured "query_line" endpoint, lists them, and a picked route opens the line detail screen.
 * Saved history routes are read from the local database on every resume and shown in a six-column
 * grid that one tap can clear. When the view is first built, the layout is inflated once, styled
 * from module_data, its listeners are wired, and "aboutgj" content is loaded into a web view. A
 * caller may later pass images through setGjImages to fill the pager. The built view is cached and
 * detached from any old parent so it can be returned again.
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
import com.zenbefen.android.factory.bean.BusAllRouteBean;
import com.zenbefen.android.factory.bean.BusHistoryRouteBean;
import com.zenbefen.android.factory.bean.NewsBean;
import com.zenbefen.android.factory.modrealtimebusstyle1.R;
import com.zenbefen.android.factory.ui.views.viewpager.MyViewPager;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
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

public class RealTimeBusLineFragment extends BaseFragment {
    private ListView bus_line_list;
    private EditText bus_line_input;
    private LinearLayout bus_line_bottom_layout;
    private TextView bus_line_qurey_btn;
    private GridView bus_line_history;
    private View bus_line_space;
    private RelativeLayout bus_line_history_layout;
    private ImageView bus_line_clear_history_btn;// 清空历史快捷按钮
    private LineHistoryAdapter mLineHistoryAdapter;
    /**
     * Holds the last parsed suggestion reply; it is replaced only when a reply yields at least one
     * route.
     */
    private ArrayList<BusAllRouteBean> line_suggestions;
    private LineSuggestionAdapter mLineSuggestionAdapter;
    private WebView bus_plan;
    private MyViewPager bus_pager;
    private LinearLayout bus_ll;
    /**
     * Stays null until setGjImages runs; setImg builds nothing for a null or empty list.
     */
    private ArrayList<NewsBean> gjImages;
    private String gongjiao_declareinfo;
    private String gongjiao_declareurl;
    private TextView bus_line_declare;

    public RealTimeBusLineFragment() {
        super();
    }

    /**
     * module_data supplies the colours, sizes and disclaimer text read in initView; the
     * no-argument constructor leaves it untouched.
     */
    public RealTimeBusLineFragment(Map<String, String> data) {
        super();
        module_data = data;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built only once, so later calls reuse the same widgets, listeners and
        // adapters.
        if (mContentView == null) {
            initView();
        }
        // A cached view may still be attached to the previous container, and Android throws
        // IllegalStateException when a child that already has a parent is added again, so it is
        // detached first.
        ViewGroup mViewGroup = (ViewGroup) mContentView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mContentView);
        }
        return mContentView;
    }

    private void initView() {
        mContentView = mLayoutInflater.inflate(R.layout.bus_line_2, null);
        mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        // Fields must be looked up before anything below uses them, since the disclaimer, spacer,
        // button and listeners all go through these fields.
        initViews(mContentView);

        gongjiao_declareinfo = ConfigureUtils.getMultiValue(module_data, "attrs/disclaimer", "");
        gongjiao_declareurl = ConfigureUtils.getMultiValue(module_data, "attrs/declareurl", "");
        // With an empty attrs/disclaimer the label is hidden; otherwise it shows the text, and a
        // tap opens the attrs/declareurl value through Go2Util.
        if (TextUtils.isEmpty(gongjiao_declareinfo)) {
            bus_line_declare.setVisibility(View.GONE);
        } else {
            bus_line_declare.setText(gongjiao_declareinfo);
            if (!TextUtils.isEmpty(gongjiao_declareinfo)) {
                bus_line_declare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        Go2Util.goTo(mContext, "", gongjiao_declareurl, "", null);

                    }
                });
            }
        }

        // The cast needs the spacer's parent to be a LinearLayout. The height comes from
        // CompColumnBar/columnHeight, 35 if absent, passed through Util.toDip before use.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bus_line_space.getLayoutParams();
        int columnHeight = ConfigureUtils
                .getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35);
        params.height = Util.toDip(columnHeight);
        bus_line_space.setLayoutParams(params);
        bus_line_qurey_btn.setBackgroundDrawable(getButtonColor());

        setListeners();
        getLinePlan();
    }

    private void initViews(View v) {
        bus_line_space = v.findViewById(R.id.bus_line_space);
        bus_line_input = v.findViewById(R.id.bus_line_input);
        bus_line_list = v.findViewById(R.id.bus_line_list);//相似路线
        bus_line_bottom_layout = v.findViewById(R.id.bus_line_bottom_layout);
        bus_line_qurey_btn = v.findViewById(R.id.bus_line_qurey_btn);//查询按钮
        bus_line_history_layout = v.findViewById(R.id.bus_line_history_layout);
        bus_line_clear_history_btn = v.findViewById(R.id.bus_line_clear_history_btn);//清空历史记录
        bus_line_history = v.findViewById(R.id.bus_line_history);
        bus_ll = v.findViewById(R.id.bus_ll);
        bus_pager = v.findViewById(R.id.bus_pager);
        bus_plan = v.findViewById(R.id.bus_plan);
        bus_line_declare = v.findViewById(R.id.bus_line_declare);
    }

    /**
     * The pressed state uses the fixed colour #dddddd, and every other state uses
     * attrs/button_backgroundcolor, white by default. StateListDrawable picks the first entry
     * whose states match, and the empty set matches everything, so it must stay after the pressed
     * entry or the pressed colour would never show.
     */
    private Drawable getButtonColor() {
        int button_color = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        StateListDrawable drawable = new StateListDrawable();
        try {
            drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(
                    Color.parseColor("#dddddd")));
            drawable.addState(new int[]{}, new ColorDrawable(button_color));
        } catch (Exception e) {

        }
        return drawable;
    }

    /**
     * 获取历史路线
     */
    @Override
    public void onResume() {
        // History is reloaded on every resume, so rows changed while the fragment was away show up
        // on return.
        List<BusHistoryRouteBean> historyList = fdb.findAll(BusHistoryRouteBean.class);
        if (historyList.size() > 0) {
            bus_line_history_layout.setVisibility(View.VISIBLE);
            bus_line_history.setVisibility(View.VISIBLE);// 历史线路
            mLineHistoryAdapter = new LineHistoryAdapter(mContext, historyList);
            bus_line_history.setAdapter(mLineHistoryAdapter);
            LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) bus_line_history
                    .getLayoutParams();
            // Rows are size / 6 + 1 at 25 units each: 5 entries give 1 row, 6 give 2, and 12 give
            // 3. So an exact multiple of six reserves one row more than it fills.
            int rowNum = (historyList.size() / 6) + 1;
            int rowHeight = Util.toDip(25);
            params.height = rowNum * rowHeight;
            bus_line_history.setLayoutParams(params);
        } else {
            bus_line_history.setVisibility(View.GONE);
            bus_line_history_layout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void setListeners() {
        bus_line_qurey_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        bus_line_input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Input of only spaces counts as empty: the list is hidden and the bottom layout
                // is restored. Any other change sends the untrimmed text as a new request.
                if (TextUtils.isEmpty(text.toString().trim())) {
                    bus_line_list.setVisibility(View.GONE);
                    bus_line_bottom_layout.setVisibility(View.VISIBLE);
                } else {
                    getLineSuggestions(text.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // While a finger is down or moving, the parent is asked not to intercept, so the list can
        // scroll inside a scrolling parent. The request is released on ACTION_UP. Returning false
        // lets the list still handle its own scrolling and item clicks.
        bus_line_list.setOnTouchListener(new View.OnTouchListener() {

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

        bus_line_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clearing the input also fires onTextChanged with empty text, but the list and
                // bottom layout are set here directly as well. The route name travels as
                // "stationname", and the detail screen is started with request code 555.
                if (mLineSuggestionAdapter != null) {
                    BusAllRouteBean busAllRouteBean = (BusAllRouteBean) mLineSuggestionAdapter.getItem(position);
                    bus_line_input.setText("");
                    bus_line_list.setVisibility(View.GONE);
                    bus_line_bottom_layout.setVisibility(View.VISIBLE);
                    Bundle bundle = new Bundle();
                    bundle.putString("stationname", busAllRouteBean.getRoutename());
                    bundle.putString("routeid", busAllRouteBean.getRouteid());
                    Go2Util.startDetailActivityForResult(mContext, sign, "RealTimeBusLineDetailList", null, bundle,
                            555);
                }
            }
        });


        bus_line_clear_history_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the grid and its header are hidden here. The adapter keeps its old list
                // until the next onResume rebuilds it from the database.
                fdb.deleteByWhere(BusHistoryRouteBean.class, null);// 清空历史记录
                bus_line_history.setVisibility(View.GONE);// 历史线路
                bus_line_history_layout.setVisibility(View.GONE);
            }
        });

        bus_line_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Nothing opens once the fragment is detached. The saved line name goes under the
                // same "stationname" key the suggestion path uses, but this path starts the detail
                // screen without a result code.
                if (getActivity() == null) {
                    return;
                }
                BusHistoryRouteBean mBusHistoryRouteBean = (BusHistoryRouteBean) mLineHistoryAdapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("stationname", mBusHistoryRouteBean.getLine());
                bundle.putString("routeid", mBusHistoryRouteBean.getRouteid());
                Go2Util.startDetailActivity(mContext, sign, "RealTimeBusLineDetailList", null, bundle);
            }
        });
    }

    /**
     * 获取相似线路
     *
     * @param keyword
     */
    private void getLineSuggestions(String keyword) {
        String url = "";
        // When offline, a toast is shown and no request is made.
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        try {
            // The keyword is URL-encoded as UTF-8 and appended as k, so "K 1" is sent as "&k=K+1".
            url = ConfigureUtils.getUrl(api_data, "query_line") + "&k="
                    + URLEncoder.encode(keyword, "utf-8");
        } catch (Exception e) {
            Log.d("wuxi", "BusFragment getLineSuggestions e = " + e);
        }
        Log.d("wuxi", "url = " + url);
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A reply for text that is no longer in the input is dropped.
                if (!TextUtils.isEmpty(response) && keyword.equals(bus_line_input.getText().toString())) {
                    setLineSuggestions(response);
                }
            }
        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // The error toast appears only while a connection is reported; a failure while
                // offline shows nothing here.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                }
            }
        });

    }

    /**
     * An empty parse result changes nothing, so the earlier suggestions and visibility stay as
     * they were.
     */
    private void setLineSuggestions(String result) {
        line_suggestions = parseLineSuggestions(result);
        if (line_suggestions != null && line_suggestions.size() > 0) {
            // INVISIBLE keeps the bottom layout's space, unlike the GONE used elsewhere, so the
            // layout does not reflow under the list.
            bus_line_bottom_layout.setVisibility(View.INVISIBLE);
            bus_line_list.setVisibility(View.VISIBLE);
            // The adapter is created once and attached; later replies swap in the new list and
            // notify, so the ListView keeps the same adapter.
            if (mLineSuggestionAdapter == null) {
                mLineSuggestionAdapter = new LineSuggestionAdapter(line_suggestions);
                bus_line_list.setAdapter(mLineSuggestionAdapter);
            } else {
                mLineSuggestionAdapter.setList(line_suggestions);
                mLineSuggestionAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Expects a top-level JSON array of objects carrying routeid and routename. A JSONException
     * stops the loop and returns what was built so far, so a bad third element yields the first
     * two routes, and a reply that is not an array yields an empty list.
     */
    private ArrayList<BusAllRouteBean> parseLineSuggestions(String result) {
        ArrayList<BusAllRouteBean> list = new ArrayList<BusAllRouteBean>();
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(result);
            JSONObject jsonObject = null;
            int len = jsonArray.length();
            for (int i = 0; i < len; i++) {
                jsonObject = jsonArray.getJSONObject(i);
                String routeid = JsonUtil.parseJsonBykey(jsonObject, "routeid");
                String routename = JsonUtil.parseJsonBykey(jsonObject, "routename");
                BusAllRouteBean route = new BusAllRouteBean();
                route.setRouteid(routeid);
                route.setRoutename(routename);
                list.add(route);
            }
        } catch (JSONException e) {
            Log.d("wuxi", "BusFragment setLineSuggestions e = " + e);
        }
        return list;
    }


    /**
     * Both adapters share this holder, which caches their single TextView; each adapter inflates
     * its own row layout.
     */
    static class ViewHolder {
        TextView name;
    }


    private class LineHistoryAdapter extends BaseAdapter {

        private int width;
        private List<BusHistoryRouteBean> list;

        public LineHistoryAdapter(Context context, List<BusHistoryRouteBean> list) {
            this.list = list;
            // Cell width is (screen width minus 30 dp) / 6; for example, with WIDTH 1080 and
            // dip2px(30) returning 90, each cell is 165 px.
            width = (Variable.WIDTH - Util.dip2px(30)) / 6;// 按6个一行计算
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
            // Every item reports id 0, so lookups go by position and not by id.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_history_list_item, null);
                holder.name = convertView.findViewById(R.id.history_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusHistoryRouteBean mBusHistoryRouteBean = list.get(position);
            // Fresh layout params are set on every bind, so a recycled row always gets the
            // computed cell width.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
            holder.name.setLayoutParams(params);
            holder.name.setGravity(Gravity.CENTER);
            // "@" is stripped and the text trimmed, then cut to four characters, so "@ 101A2"
            // becomes "101A2" and is shown as "101A".
            String item_name = mBusHistoryRouteBean.getLine().replace("@", "").trim();
            holder.name.setText(item_name);
            if (item_name.length() <= 4) {
                holder.name.setText(item_name);
            } else {
                holder.name.setText(item_name.substring(0, 4));
            }
            return convertView;
        }
    }

    private class LineSuggestionAdapter extends BaseAdapter {

        private List<BusAllRouteBean> list;

        public LineSuggestionAdapter(List<BusAllRouteBean> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the adapter can exist before any data arrives.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Only the reference is swapped here; the caller must call notifyDataSetChanged to redraw.
         */
        public void setList(List<BusAllRouteBean> list) {
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mLayoutInflater.inflate(R.layout.bus_suggestion_list_item, null);
                holder.name = convertView.findViewById(R.id.bus_list_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            BusAllRouteBean route = list.get(position);
            holder.name.setText(route.getRoutename());
            return convertView;
        }
    }

    /**
     * When offline, a toast is shown and nothing is fetched. No error listener is passed, so a
     * failed request leaves the section as it was.
     */
    private void getLinePlan() {
        String url = "";
        if (!Util.isConnected()) {
            showToast(R.string.no_connection, 100);
            return;
        }
        url = ConfigureUtils.getUrl(api_data, "aboutgj");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Only the first array element's "content" is used. An empty array, bad JSON
                    // or empty content leaves bus_ll hidden, because the exception is caught and
                    // nothing is shown.
                    JSONArray array = new JSONArray(response);
                    String content = JsonUtil.parseJsonBykey(array.getJSONObject(0), "content");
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
     * The list is stored before the pager is built, and exceptions while building are swallowed,
     * so the stored images are kept even when no page is shown.
     */
    public void setGjImages(ArrayList<NewsBean> gjImages) {
        this.gjImages = gjImages;

        try {
            setImg(bus_pager);
        } catch (Exception e) {
        }
    }

    /**
     * Each image is tagged with its bean, so one kind of click listener can read the outlink from
     * whichever view was tapped. Images load at screen width minus 30 units by 100 units, both
     * passed through Util.toDip. The pager and its container are shown only when there is at least
     * one image.
     */
    private void setImg(MyViewPager bus_pager) {
        if (gjImages != null && gjImages.size() > 0) {
            List<View> mViews = new ArrayList<View>();
            ImageView imageView = null;
            int num = gjImages.size();
            for (int i = 0; i < num; i++) {
                NewsBean mNewsBean = gjImages.get(i);
                imageView = new ImageView(mContext);
                imageView.setTag(mNewsBean);
                ImageLoaderUtil.loadingImg(mContext, mNewsBean.getImgUrl(), imageView,
                        Variable.WIDTH - Util.toDip(30), Util.toDip(100));
                mViews.add(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NewsBean bean = (NewsBean) view.getTag();
                        Go2Util.goTo(mContext, "", bean.getOutlink(), "", null);
                    }
                });
            }
            bus_ll.setVisibility(View.VISIBLE);
            bus_pager.setVisibility(View.VISIBLE);

            MyPagerAdapter mAdapter = new MyPagerAdapter(mViews);
            bus_pager.setAdapter(mAdapter);
        }
    }


}
