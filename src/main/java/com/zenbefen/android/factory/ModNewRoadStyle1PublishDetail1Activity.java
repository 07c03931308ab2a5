/*
 * A road-condition reporting screen where the user writes a short report, picks one category tag
 * and optionally attaches their current location, then posts it to the "road_create" endpoint. On
 * creation the views are bound, the tag grid adapter is attached, a location lookup starts, and
 * the tag list is loaded from the local cache and then from the "road_sort" endpoint. The
 * selection state is shared between the adapter and the activity through checkedMap and sort_id,
 * and the location through latitude, longitude and location_is_add. Tapping the image instead
 * hands the current text and selected tag to the ModNewRoadStyle1PublishDetail2 screen.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.RoadJsonUtil;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class ModNewRoadStyle1PublishDetail1Activity extends BaseSimpleActivity {

    private LinearLayout road_publish_layout;
    private ImageView road_publish_img;
    private NoScrollGridView road_publish_gridview;
    private RelativeLayout road_publish_place_layout;
    private TextView road_publish_place, road_publish_btn;
    private EditText road_publish_et;
    private ProgressBar road_send_location_loading_progress;
    //百度地图
    protected String latitude = "";
    protected String longitude = "";
    /**
     * True only after a successful lookup produced a non-empty address; it decides whether tapping
     * the place row clears the location or fetches a new one.
     */
    protected boolean location_is_add = false;

    /**
     * Id of the currently selected tag, posted as "sort_id"; setMapData sets it to the first tag's
     * id and a tag tap sets it to that tag's id.
     */
    private String sort_id;

    /**
     * Maps a grid position to whether that tag is selected; after setMapData and after each tag
     * tap, exactly one entry is true.
     */
    private SparseArray<Boolean> checkedMap = new SparseArray<Boolean>();
    private TagAdapter adapter;
    private ArrayList<TagBean> tag_list;
    /**
     * Static list shared across instances; each instance adds itself here just before opening the
     * second publish screen.
     */
    public static List<Activity> publishActivities = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_publish_layout);
        assignViews();

        adapter = new TagAdapter();
        road_publish_gridview.setAdapter(adapter);
        onGetLocation();
        // Sizes are derived from the screen: the place row is the screen width minus 30 dip, and
        // the input area is 26.04% of the screen height, e.g. 1920 * 0.2604 = 499.968, truncated
        // to 499.
        road_publish_place_layout.getLayoutParams().width = Variable.WIDTH - Util.toDip(30);
        road_publish_layout.getLayoutParams().height = (int) (Variable.HEIGHT * 0.2604);
        // The button starts grey because the text box starts empty; afterTextChanged switches it
        // later.
        road_publish_btn.setBackgroundDrawable(getGradientDrawable(false));
        road_publish_et.setFocusable(true);
        road_publish_et.setFocusableInTouchMode(true);
        road_publish_et.requestFocus();
        getTagName();
        setLisenter();
    }

    /**
     * find views
     */
    private void assignViews() {
        road_publish_layout = findViewById(R.id.road_publish_layout);
        road_publish_img = findViewById(R.id.road_publish_img);
        road_publish_gridview = findViewById(R.id.road_publish_gridview);
        road_publish_place_layout = findViewById(R.id.road_publish_place_layout);
        road_send_location_loading_progress = findViewById(R.id.road_send_location_loading_progress);
        road_publish_place = findViewById(R.id.road_publish_place);
        road_publish_et = findViewById(R.id.road_publish_et);
        road_publish_btn = findViewById(R.id.road_publish_btn);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("我要报路况");
    }

    @Override
    public void onMenuClick(int id, View v) {
        super.onMenuClick(id, v);
        Util.hideSoftInput(road_publish_et);
    }

    /**
     * Builds a rounded rectangle with a 5 dip radius on all four corners (eight values, x and y
     * per corner), blue when active and grey otherwise, with a 1 px stroke of the same colour. It
     * also sets the button text to white as a side effect.
     */
    public GradientDrawable getGradientDrawable(boolean active) {
        int corner = Util.toDip(5);
        // GradientDrawable 渐变效果
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        road_publish_btn.setTextColor(Color.parseColor("#ffffff"));
        if (active) {
            drawable.setColor(Color.parseColor("#1ea1fe"));// 添加颜色
            drawable.setStroke(1, Color.parseColor("#1ea1fe"));
        } else {
            drawable.setColor(Color.parseColor("#999999"));// 添加颜色
            drawable.setStroke(1, Color.parseColor("#999999"));
        }
        return drawable;
    }

    /**
     * Acts as a toggle: when a location is attached it asks for confirmation and then clears it;
     * otherwise it checks connectivity and requests a fresh location.
     */
    protected void onGetLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String info) {
                    // Confirming resets both coordinates to empty and the flag to false, so the
                    // next tap on the place row fetches a location again.
                    latitude = "";
                    longitude = "";
                    road_publish_place.setText("暂无定位信息");
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText edit) {
                }

                @Override
                public void onCancelListener(EditText edit) {
                }
            }, true);
        } else {
            // Without a connection it shows a toast and returns before the lookup starts.
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 100);
                return;
            }
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    road_send_location_loading_progress.setVisibility(View.GONE);
                    // A missing latitude or longitude leaves no location attached; the address
                    // text and location_is_add are left unchanged.
                    if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
                        latitude = "";
                        longitude = "";
                        return;
                    }
                    latitude = Variable.LAT;
                    longitude = Variable.LNG;
                    // Coordinates are kept even when the address is empty, but location_is_add
                    // becomes true only when there is an address to show.
                    if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                        road_publish_place.setText(Variable.LOCATION_ADDRESS);
                        location_is_add = true;
                    }
                }

                @Override
                public void onReceiveLocationFail() {
                    // On failure the coordinates are not changed; only the label and the spinner
                    // are updated.
                    road_publish_place.setText("暂无定位信息");
                    road_send_location_loading_progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setLisenter() {
        // Opening the second publish screen requires the camera permission; nothing happens if it
        // is denied.
        road_publish_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        publishActivities.add(ModNewRoadStyle1PublishDetail1Activity.this);
                        Util.hideSoftInput(road_publish_et);
                        // The bundle carries the full tag list, the selected position and the text
                        // typed so far. With one selected entry the loop stores that index as
                        // "pos"; if none is selected, "pos" is not put.
                        bundle.putSerializable("tag_list", tag_list);
                        if (checkedMap != null && checkedMap.size() > 0) {
                            for (int i = 0; i < checkedMap.size(); i++) {
                                if (checkedMap.get(i)) {
                                    bundle.putInt("pos", i);
                                }
                            }
                        }
                        bundle.putString("content", road_publish_et.getText().toString());
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1PublishDetail2", null), "", "", bundle);
                    }

                    @Override
                    public void permissionsDenied() {
                    }
                });
            }
        });

        // The publish button is always clickable while idle; creatRoadInfo performs the
        // validation.
        road_publish_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Util.hideSoftInput(road_publish_et);
                creatRoadInfo();
            }
        });

        road_publish_place_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        road_publish_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty, e.g. "   " keeps the button grey.
                if (s.length() == 0 || s.toString().trim().equals("")) {
                    road_publish_btn.setBackgroundDrawable(getGradientDrawable(false));
                } else {
                    road_publish_btn.setBackgroundDrawable(getGradientDrawable(true));
                }
            }
        });
    }

    /**
     * Blank or whitespace-only text shows a toast and returns before any request is made.
     */
    private void creatRoadInfo() {
        final String edit_content = road_publish_et.getText().toString();
        if (TextUtils.isEmpty(edit_content) || edit_content.trim().equals("")) {
            showToast("说点什么吧!", 0);
            return;
        } else {
            if (TextUtils.isEmpty(Variable.LOCATION_ADDRESS) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude)) {
                showToast("请获取定位信息!", 0);
            }
        }
        HashMap<String, Object> params = new HashMap<>();
        // The button is made unclickable while the request is pending so repeated taps do not send
        // duplicate posts. Both the success and the error callbacks re-enable it.
        road_publish_btn.setClickable(false);
        params.put("address", Variable.LOCATION_ADDRESS);
        params.put("content", edit_content);
        // The server keys are "jd" for longitude and "wd" for latitude.
        params.put("jd", longitude);
        params.put("wd", latitude);
        params.put("sort_id", sort_id);
        String url = ConfigureUtils.getUrl(api_data, "road_create");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                road_publish_btn.setClickable(true);
                try {
                    if (ValidateHelper.isHogeValidData(mContext, json)) {
                        // The response is expected to be a JSON array. If it mentions
                        // copywriting_credit, the value is read from the first element: a
                        // non-empty value other than "0", e.g. "5", shows the score animation with
                        // "发布成功,5", and otherwise a plain success toast is shown.
                        if (!TextUtils.isEmpty(json) && json.contains("copywriting_credit")) {
                            String copywriting_credit = JsonUtil.parseJsonBykey(new JSONArray(json).getJSONObject(0), "copywriting_credit");
                            if (!Util.isEmpty(copywriting_credit) && !TextUtils.equals("0",
                                    copywriting_credit)) {
                                ShareCallBack.showScoreAnimofCenterText(mContext, "发布成功," + copywriting_credit, "", 0, true, true);
                            } else {
                                CustomToast.showToast(mContext, "发布成功", 102);
                            }
                        } else {
                            CustomToast.showToast(mContext, "发布成功", 102);
                        }
                        // The screen closes only after a valid response; any parse exception is
                        // caught silently and leaves the screen open with the button enabled
                        // again.
                        Util.hideSoftInput(road_publish_et);
                        finish();
                    }
                } catch (Exception e) {

                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError(ModNewRoadStyle1PublishDetail1Activity.this, errorMsg);
                CustomToast.showToast(mContext, "发布失败", 101);
                road_publish_btn.setClickable(true);
            }
        }, params);
    }

    /**
     * Fills tag_list from the local cache keyed by the request URL first, then refreshes it from
     * the network. Only the network result is pushed into the adapter and saved back to the cache.
     */
    public void getTagName() {
        final String url = ConfigureUtils.getUrl(api_data, "road_sort");
        DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);
        if (null != dbListBean) {
            try {
                tag_list = RoadJsonUtil.getTagBeanList(dbListBean.getData());
            } catch (Exception e) {
            }
        }
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    if (!ValidateHelper.isValidData(mActivity, json)) {
                        return;
                    }
                    // The raw JSON is cached under the URL before parsing, so the next visit can
                    // read it through Util.find.
                    Util.save(fdb, DBListBean.class, json, url);
                    tag_list = RoadJsonUtil.getTagBeanList(json);
                    adapter.appendData(tag_list);
                    // appendData must come before setMapData, which resets the selection to the
                    // first tag and sets sort_id to that tag's id.
                    adapter.setMapData(tag_list);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError(mActivity, errorMsg);
            }
        });
    }

    /**
     * Grid adapter for the category tags, drawing each tag's icon and text colour from its entry
     * in checkedMap.
     */
    public class TagAdapter extends DataListAdapter {
        /**
         * Icon side length: the screen width minus 155 dip, split three ways; e.g. if
         * Util.toDip(155) gives 465 on a 1080 px wide screen, (1080 - 465) / 3 = 205 px.
         */
        int imgWidth = (Variable.WIDTH - Util.toDip(155)) / 3;


        /**
         * Selects only position 0; e.g. with three tags the map becomes {0: true, 1: false, 2:
         * false}, and sort_id is set to the first tag's id. An empty or null list changes nothing.
         */
        public void setMapData(ArrayList<TagBean> tag_list) {
            if (tag_list != null && tag_list.size() > 0) {
                for (int i = 0; i < tag_list.size(); i++) {
                    if (i == 0) {
                        checkedMap.put(i, true);
                    } else {
                        checkedMap.put(i, false);
                    }
                    sort_id = tag_list.get(0).getId();
                }
            }
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // Standard view-holder reuse: the layout is inflated only when there is no recycled
            // view, and the holder is stored in the view's tag.
            if (view == null) {
                holder = new ViewHolder();
                view = LayoutInflater.from(mContext).inflate(R.layout.road_publish_tag_layout, null);
                holder.tagTv = view.findViewById(R.id.roadTagTv);
                holder.tagImg = view.findViewById(R.id.roadTagImg);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.tagImg.getLayoutParams().width = imgWidth;
            holder.tagImg.getLayoutParams().height = imgWidth;
            final TagBean bean = (TagBean) items.get(position);
            String name = bean.getTitle();
            // The selected state picks the dark text colour and the "pressed" icon for the tag's
            // title; unknown titles fall back to the free-moving icon.
            if (checkedMap.get(position)) {
                holder.tagTv.setTextColor(Color.parseColor("#333333"));
                if (name.equals("畅行")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_free_moving_pressed_2x);
                } else if (name.equals("事故")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_accident_pressed_2x);
                } else if (name.equals("拥堵")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_jam_pressed_2x);
                } else if (name.equals("施工")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_construction_pressed_2x);
                } else if (name.equals("管制")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_control_pressed_2x);
                } else if (name.equals("故障")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_breakdown_pressed_2x);
                } else {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_free_moving_pressed_2x);
                }
            } else {
                // Unselected tags use grey text and the plain icon variants, with the same
                // free-moving fallback.
                holder.tagTv.setTextColor(Color.parseColor("#999999"));
                if (name.equals("畅行")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_free_moving);
                } else if (name.equals("事故")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_accident_2x);
                } else if (name.equals("拥堵")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_jam_2x);
                } else if (name.equals("施工")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_construction_2x);
                } else if (name.equals("管制")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_control_2x);
                } else if (name.equals("故障")) {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_breakdown_2x);
                } else {
                    ThemeUtil.setImageResource(mContext, holder.tagImg, R.drawable.road_free_moving);
                }
            }
            holder.tagTv.setText(bean.getTitle());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // sort_id is updated before the check, so tapping the already selected tag
                    // keeps the same id and returns without redrawing.
                    sort_id = bean.getId();
                    for (int i = 0; i < checkedMap.size(); i++) {
                        // If the tapped tag is not already selected, the loop clears every entry,
                        // and then the tapped position is marked true so only one tag stays
                        // selected.
                        if (checkedMap.get(position)) {
                            return;
                        }
                        checkedMap.put(i, false);
                    }
                    checkedMap.put(position, true);
                    // Redraws the grid so each cell picks its colours and icons again from
                    // checkedMap.
                    notifyDataSetChanged();
                }
            });
            return view;
        }

        /**
         * Holds the icon and label looked up once per inflated cell.
         */
        class ViewHolder {
            ImageView tagImg;
            TextView tagTv;
        }
    }

}
