/*
 * Shows the photo taken on the scene list screen and publishes it with optional text and location
 * to the "scence_create" address. onCreate binds the views, loads the image from the "filepath"
 * bundle value, requests a location and then sets the click listeners. onGetLocation fills
 * latitude, longitude and location_is_add, which creatScenceRoadInfo reads when building the
 * upload fields. Tapping the place row again after a location is set asks to clear it instead of
 * fetching a new one.
 */
package com.zenbefen.android.factory;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ModNewRoadStyle1ScenePublishDetailActivity extends BaseSimpleActivity {
    private RelativeLayout road_live_publish_top_layout;
    private TextView road_live_publish_cancle;
    private TextView road_live_publish_publish;
    private ImageView road_live_publish_img;
    private ImageView road_live_publish_text;
    private TextView road_publish_camera_place;
    private LinearLayout road_live_publish_content_layout;
    private EditText road_live_publish_content;
    private RelativeLayout road_live_publish_place_layout;
    private ProgressBar road_send_location_loading_progress;
    private Dialog upLoadDialog;
    private String filepath;
    /**
     * Kept as strings because they are sent as form values; the empty string means no location has
     * been set.
     */
    protected String latitude = "";
    protected String longitude = "";
    /**
     * Chooses which branch onGetLocation takes and whether the address is sent; it becomes true
     * only when a non-empty address was shown.
     */
    protected boolean location_is_add = false;
    /**
     * Tracks whether the text input panel is hidden, so each tap on road_live_publish_text flips
     * the panel between GONE and VISIBLE.
     */
    private boolean isContentHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        setContentView(R.layout.road_live_publish_layout);
        // The views must be bound before initView and onGetLocation, which write into the image
        // view, the place text and the progress bar.
        assignViews();
        initView();
        // Since location_is_add starts false, this first call fetches a location rather than
        // showing the clear prompt.
        onGetLocation();
        setLisenter();
    }

    private void assignViews() {
        road_live_publish_top_layout = findViewById(R.id.road_live_publish_top_layout);
        // Gives the custom top bar the height of the hidden action bar, with Variable.BARHEIGHT
        // added as top padding.
        road_live_publish_top_layout.getLayoutParams().height = actionBar.getActionBarHeight();
        road_live_publish_top_layout.setPadding(Util.dip2px(10), Variable.BARHEIGHT, Util.dip2px(10), 0);
        road_live_publish_cancle = findViewById(R.id.road_live_publish_cancle);
        road_live_publish_publish = findViewById(R.id.road_live_publish_publish);
        road_live_publish_img = findViewById(R.id.road_live_publish_img);
        road_live_publish_text = findViewById(R.id.road_live_publish_text);
        road_live_publish_content_layout = findViewById(R.id.road_live_publish_content_layout);
        road_live_publish_content = findViewById(R.id.road_live_publish_content);
        road_live_publish_place_layout = findViewById(R.id.road_live_publish_place_layout);
        road_send_location_loading_progress = findViewById(R.id.road_send_location_loading_progress);
        road_publish_camera_place = findViewById(R.id.road_publish_camera_place);
    }

    private void initView() {
        filepath = bundle.getString("filepath");
        File file = new File(filepath);
        if (!file.exists()) {
            file.mkdirs();
        }
        ImageLoaderUtil.loadingImg(mContext, file, road_live_publish_img, ImageLoaderUtil.loading_50);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);
        // Hides the keyboard after the base class has handled the menu click.
        Util.hideSoftInput(road_live_publish_content);
    }

    private void setLisenter() {
        road_live_publish_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Util.hideSoftInput(road_live_publish_content);
            }
        });
        road_live_publish_place_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });
        road_live_publish_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isContentHidden) {
                    road_live_publish_content_layout.setVisibility(View.VISIBLE);
                    isContentHidden = false;
                } else {
                    road_live_publish_content_layout.setVisibility(View.GONE);
                    isContentHidden = true;
                }
            }
        });

        road_live_publish_publish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatScenceRoadInfo();
            }
        });
    }

    /**
     * Builds the upload fields from the text, the coordinates and the photo file, then posts them
     * with a progress dialog shown until a reply arrives.
     */
    private void creatScenceRoadInfo() {
        String content = road_live_publish_content.getText().toString();
        // The publish button stays unclickable while the request is in flight, blocking duplicate
        // uploads; every reply path, whether valid, invalid or an error, makes it clickable again.
        road_live_publish_publish.setClickable(false);
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        // The address is taken from the shared Variable.LOCATION_ADDRESS, and is sent empty once
        // the user removes the location.
        hashMap.put("address", location_is_add ? Variable.LOCATION_ADDRESS : "");
        hashMap.put("content", content);
        // The key "jd" carries longitude and "wd" carries latitude; both are empty strings when no
        // location was fetched or it was removed.
        hashMap.put("jd", longitude);
        hashMap.put("wd", latitude);
        // The photo is sent as a File under the key "Filedata" taken from the path passed by the
        // scene list.
        hashMap.put("Filedata", new File(filepath));

        upLoadDialog = MMProgress.showProgress(mContext, "正在上传...", false);

        String url = ConfigureUtils.getUrl(api_data, "scence_create");
        mDataRequestUtil.post(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (ValidateHelper.isHogeValidData(mContext, response)) {
                    if (upLoadDialog != null) upLoadDialog.dismiss();
                    String tip = "";
                    try {
                        // The message comes from the "notice" field of the first object in the
                        // reply array; a parse failure leaves tip empty, so the fixed success text
                        // is shown instead.
                        tip = JsonUtil.parseJsonBykey(new JSONArray(response).getJSONObject(0), "notice");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (TextUtils.isEmpty(tip)) {
                        tip = "发布成功";
                    }
                    CustomToast.showToast(mContext, tip, 102);
                    road_live_publish_publish.setClickable(true);
                    Util.hideSoftInput(road_live_publish_content);
                    // The screen closes only after a valid reply; an invalid reply keeps it open
                    // so the user can try again.
                    finish();
                } else {
                    road_live_publish_publish.setClickable(true);
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                    }
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                road_live_publish_publish.setClickable(true);
                if (upLoadDialog != null) {
                    upLoadDialog.dismiss();
                }
                // Both the error text from ValidateHelper and a fixed failure toast are shown.
                ValidateHelper.showFailureError(ModNewRoadStyle1ScenePublishDetailActivity.this, errorMsg);
                CustomToast.showToast(mContext, "发布失败", 101);
            }
        }, hashMap);
    }


    protected void onGetLocation() {
        // With a location set, confirming the alert clears the coordinates, resets the place text
        // and sets location_is_add to false, so the next tap fetches again.
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？",
                    "提示", null, null, new MMAlert.OnDialogClick() {
                        @Override
                        public void onOkListener(String args) {
                            latitude = "";
                            longitude = "";
                            road_publish_camera_place.setText("暂无定位信息");
                            location_is_add = false;
                        }

                        @Override
                        public void onCancelListener(EditText editText) {

                        }

                        @Override
                        public void onClickPreListener(EditText editText) {

                        }
                    }, true);
        } else {
            // Without a network connection no location request is made, and the fields keep their
            // current values.
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 100);
                return;
            }
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation bdLocation) {
                    // The progress bar is hidden in both the success and the failure callback.
                    road_send_location_loading_progress.setVisibility(View.GONE);
                    // Coordinates are read from the shared Variable fields, not from bdLocation.
                    // If both are set they are used; if the address is empty, location_is_add
                    // stays false, so the next tap fetches again instead of prompting.
                    if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
                        latitude = Variable.LAT;
                        longitude = Variable.LNG;
                        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                            road_publish_camera_place.setText(Variable.LOCATION_ADDRESS);
                            location_is_add = true;
                        }
                    } else {
                        // With no shared coordinates, "0.0" is stored for both, and these are sent
                        // unless the user later fetches a location.
                        latitude = "0.0";
                        longitude = "0.0";
                    }
                }

                @Override
                public void onReceiveLocationFail() {
                    // A failed fetch changes only the place text and leaves latitude and longitude
                    // as they were.
                    road_publish_camera_place.setText("暂无定位信息");
                    road_send_location_loading_progress.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * The empty body with no super call means the base class's left2Right behavior does not run
     * for this screen.
     */
    @Override
    protected void left2Right() {

    }
}
