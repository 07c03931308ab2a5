/*
 * Drives a camera screen for publishing a road report: it shows a live preview, a row of
 * selectable road-condition tags, a compass needle, the device location and a text box. Each photo
 * saved by the base camera activity is added to picList, and the compass heading at that moment is
 * added to degreeList at the same index, so the two lists stay paired. Publishing requires a
 * resolved address and coordinates. It then posts text, tag id, coordinates, photo files and a
 * comma-joined angle list as one multipart request. Network callbacks reach the UI only through
 * upLoadHandler messages, whose what codes choose success, invalid-data or error handling.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.core.dialog.MMProgress;
import com.zenbefen.android.factory.bean.TagBean;
import com.zenbefen.android.factory.images.CustomCameraBaseActivity;
import com.zenbefen.android.factory.images.SquareCameraPreview;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewstyle.CompassView;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.bitmap.BitmapCompressUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Builds on CustomCameraBaseActivity, which supplies mCamera, the preview, mClickTakePicture and
 * onUploadResult; this subclass wires those to its own buttons and keeps the photo, tag, location
 * and compass state.
 */
public class ModNewRoadStyle1PublishDetail2Activity extends CustomCameraBaseActivity {
    private ImageView road_camera_back_btn;
    private HorizontalScrollView road_camera_tag_Horlayout;
    private ImageView road_camera_flash_btn;
    private ImageView road_camera_change_btn;
    private RelativeLayout road_camera_pics_hide_layout;
    private LinearLayout road_camera_tags_layout;
    private ImageView camera_shot_pic;
    private TextView camera_shot_pic_num;
    private LinearLayout road_camera_pics_show_layout;
    private RelativeLayout road_camera_pack_up_layout;
    private LinearLayout road_camera_pics_layout;
    private ImageView road_camera_shot;
    private RelativeLayout road_publish_place_layout;
    private ProgressBar road_send_location_loading_progress;
    private TextView road_publish_camera_place;
    private EditText road_publish_camera_et;
    private TextView road_publish_camera_btn;
    private String content;
    private int pos; //为了记忆标签位置
    private CompassView compass_pointer;
    private SensorManager mSensorManager;
    private Sensor mOrientationSensor;
    private ArrayList<TagBean> tag_list;
    /**
     * Angle currently drawn by the compass needle, in degrees 0 to 360; it eases toward
     * mTargetDirection and is the value recorded with each photo.
     */
    private float mDirection;
    /**
     * Heading from the orientation sensor, already negated and normalized; it stays 0 when the
     * device has no orientation sensor.
     */
    private float mTargetDirection;
    private AccelerateInterpolator mInterpolator;
    /**
     * Starts true and is cleared only in onResume, so the compass loop posted there runs only
     * while the activity is in the foreground.
     */
    private boolean mStopDrawing;
    /**
     * Empty strings mean there is no usable position; creatRoadInfo refuses to publish while
     * either coordinate is empty.
     */
    protected String latitude = "";
    protected String longitude = "";
    /**
     * Paths of saved photos in shooting order; at most 9 entries, capped by the shutter listener.
     */
    private ArrayList<String> picList = new ArrayList<String>();
    /**
     * Compass angle for each photo, as text, kept index-aligned with picList by onPictureTaken and
     * the delete handler.
     */
    private ArrayList<String> degreeList = new ArrayList<String>();
    /**
     * True means the next flash click shows the flash-on icon; the value flips on each click.
     */
    private boolean isClickflash = true;
    private Dialog upLoadDialog;
    /**
     * True once an address has been shown; it switches the place row from fetching a location to
     * offering to clear it.
     */
    protected boolean location_is_add = false;
    /**
     * Id of the selected tag, sent as sort_id; it stays null when the incoming pos matches no tag.
     */
    private String sort_id;
    /**
     * Maps each tag index to whether it is selected; at most one entry is true after initTagView
     * or a tag click.
     */
    private SparseArray<Boolean> checkedMap = new SparseArray<Boolean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base class must be created first, because bundle, actionBar and mContext used below
        // come from it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_camera_publish_layout);
        // Views must be bound before initCameraView and before any view is touched below.
        assignViews();
        initCameraView();
        actionBar.setHide_actionBar(true);
        actionBar.setVisibility(View.GONE);
        content = bundle.getString("content");
        road_publish_camera_et.setText(content);
        // Places the cursor after the prefilled text, so typing continues at the end.
        road_publish_camera_et.setSelection(content.length());
        // The send button starts blue when prefilled text exists and grey when it does not; the
        // text watcher keeps it in step afterwards.
        if (content.length() > 0) {
            road_publish_camera_btn.setBackgroundDrawable(getGradientDrawable(true));
        } else {
            road_publish_camera_btn.setBackgroundDrawable(getGradientDrawable(false));
        }
        pos = bundle.getInt("pos");
        initTagView();
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        mDirection = 0.0f;
        mTargetDirection = 0.0f;
        mInterpolator = new AccelerateInterpolator();
        mStopDrawing = true;
        // Takes the first orientation sensor if the device lists one; otherwise mOrientationSensor
        // stays null, onResume and onPause skip registration, and the needle never moves.
        if (mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION) != null && mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION).size() > 0) {
            mOrientationSensor = mSensorManager.getSensorList(Sensor.TYPE_ORIENTATION).get(0);
        }
        // Makes the place row the screen width minus 30dip.
        road_publish_place_layout.getLayoutParams().width = Variable.WIDTH - Util.toDip(30);
        // A location lookup starts at once, so the address is usually ready before the user
        // publishes.
        onGetLocation();
        setListens();
    }

    private void assignViews() {
        // mCameraPreview is the base class's preview field and must be set before initCameraView
        // runs.
        mCameraPreview = findViewById(R.id.preview_view);
        road_camera_back_btn = findViewById(R.id.road_camera_back_btn);
        road_camera_flash_btn = findViewById(R.id.road_camera_flash_btn);
        road_camera_change_btn = findViewById(R.id.road_camera_change_btn);
        road_camera_tag_Horlayout = findViewById(R.id.road_camera_tag_Horlayout);
        road_camera_tags_layout = findViewById(R.id.road_camera_tags_layout);
        road_camera_pics_hide_layout = findViewById(R.id.road_camera_pics_hide_layout);
        camera_shot_pic = findViewById(R.id.camera_shot_pic);
        camera_shot_pic_num = findViewById(R.id.camera_shot_pic_num);
        road_camera_pics_show_layout = findViewById(R.id.road_camera_pics_show_layout);
        road_camera_pack_up_layout = findViewById(R.id.road_camera_pack_up_layout);
        road_camera_pics_layout = findViewById(R.id.road_camera_pics_layout);
        road_camera_shot = findViewById(R.id.road_camera_shot);
        compass_pointer = findViewById(R.id.compass_pointer);
        road_publish_place_layout = findViewById(R.id.road_publish_place_layout);
        road_send_location_loading_progress = findViewById(R.id.road_send_location_loading_progress);
        road_publish_camera_place = findViewById(R.id.road_publish_camera_place);
        road_publish_camera_et = findViewById(R.id.road_publish_camera_et);
        road_publish_camera_btn = findViewById(R.id.road_publish_camera_btn);
    }

    @Override
    public void onMenuClick(int resid, View view) {
        // The soft keyboard is hidden on any menu action so it does not cover the camera screen.
        super.onMenuClick(resid, view);
        Util.hideSoftInput(road_publish_camera_et);
    }

    private void initTagView() {
        // Reads the tag list passed by the previous screen; with no tags the tag strip is hidden
        // and sort_id stays null.
        tag_list = (ArrayList<TagBean>) bundle.getSerializable("tag_list");
        if (tag_list != null && tag_list.size() > 0) {
            road_camera_tag_Horlayout.setVisibility(View.VISIBLE);
            road_camera_tags_layout.removeAllViews();
            for (int i = 0; i < tag_list.size(); i++) {
                // Only the tag at pos starts selected and supplies the initial sort_id. If pos is
                // 2 with four tags, entries 0, 1 and 3 are false and entry 2 is true; if pos is 7,
                // all four are false.
                if (pos < tag_list.size() && pos == i) {
                    checkedMap.put(pos, true);
                    sort_id = tag_list.get(pos).getId();
                } else {
                    checkedMap.put(i, false);
                }
            }
            setTagView();
        } else {
            road_camera_tag_Horlayout.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every tag view from tag_list and checkedMap; it is called again after each
     * selection change rather than updating views in place.
     */
    private void setTagView() {
        road_camera_tags_layout.removeAllViews();
        for (int i = 0; i < tag_list.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.road_publish_camera_tag, null);
            TextView TagTv = view.findViewById(R.id.roadTagTv);
            ImageView roadTagImg = view.findViewById(R.id.roadTagImg);
            ImageView roadTagbg = view.findViewById(R.id.roadTagbg);

            final TagBean bean = tag_list.get(i);
            TagTv.setText(bean.getTitle());
            ThemeUtil.setImageResource(mContext, roadTagImg, getResouse(bean.getTitle()));
            // The roadTagbg overlay is hidden on the selected tag and shown on the others, so the
            // selected tag is the one drawn without it.
            if (checkedMap.get(i)) {
                Util.setVisibility(roadTagbg, View.INVISIBLE);
            } else {
                Util.setVisibility(roadTagbg, View.VISIBLE);
            }
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // sort_id is set before the selection test, so tapping the already selected
                    // tag leaves the same id in place.
                    sort_id = bean.getId();
                    // If the tapped tag is already selected the loop returns on its first pass and
                    // nothing is redrawn; otherwise it clears every entry, then the tapped one is
                    // set and the row rebuilt.
                    for (int i = 0; i < checkedMap.size(); i++) {
                        if (checkedMap.get(position)) {
                            return;
                        }
                        checkedMap.put(i, false);
                    }
                    checkedMap.put(position, true);
                    setTagView();
                }
            });
            road_camera_tags_layout.addView(view);
        }
    }

    /**
     * Maps a tag title to its pressed-state icon by exact string comparison; a title that matches
     * none of the listed ones falls back to the same icon as the first title.
     */
    private int getResouse(String title) {
        return title.equals("畅行") ? R.drawable.road_free_moving_pressed_2x : title.equals("事故") ? R.drawable.road_accident_pressed_2x
                : title.equals("拥堵") ? R.drawable.road_jam_pressed_2x : title.equals("施工") ? R.drawable.road_construction_pressed_2x
                : title.equals("管制") ? R.drawable.road_control_pressed_2x : title.equals("故障") ? R.drawable.road_breakdown_pressed_2x : R.drawable.road_free_moving_pressed_2x;
    }

    /**
     * Builds the send button's rounded background, blue when is_send is true and grey otherwise,
     * and also sets the button's text color white as a side effect.
     */
    public GradientDrawable getGradientDrawable(boolean is_send) {
        int corner = Util.toDip(5);
        GradientDrawable gradientDrawable = new GradientDrawable();//创建drawable
        // Eight values are needed because each of the four corners takes an x and a y radius, all
        // set to 5dip here.
        gradientDrawable.setCornerRadii(new float[]{corner, corner, corner, corner, corner, corner, corner, corner});
        road_publish_camera_btn.setTextColor(Color.parseColor("#ffffff"));
        if (is_send) {
            gradientDrawable.setColor(Color.parseColor("#1ea1fe"));
            gradientDrawable.setStroke(1, Color.parseColor("#1ea1fe"));
        } else {
            gradientDrawable.setColor(Color.parseColor("#999999"));
            gradientDrawable.setStroke(1, Color.parseColor("#999999"));
        }
        return gradientDrawable;
    }

    /**
     * Acts as a toggle: when an address is already attached it asks whether to remove it, and
     * otherwise it starts a location lookup.
     */
    protected void onGetLocation() {
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {
                @Override
                public void onOkListener(String data) {
                    // Confirming clears both coordinates, so publishing is blocked until a new
                    // location is fetched.
                    latitude = "";
                    longitude = "";
                    road_publish_camera_place.setText("暂无定位信息");
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText editText) {

                }

                @Override
                public void onCancelListener(EditText editText) {

                }
            }, true);
        } else {
            // Without a network connection no lookup starts; the user sees a toast and the place
            // text is left as it was.
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 100);
                return;
            }
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    road_send_location_loading_progress.setVisibility(View.GONE);
                    // The result is read from the global Variable fields, not from the BDLocation
                    // argument; if either coordinate there is empty, both local ones are cleared.
                    if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
                        latitude = "";
                        longitude = "";
                        return;
                    }
                    latitude = Variable.LAT;
                    longitude = Variable.LNG;
                    // location_is_add is set only when an address string is available, so
                    // coordinates alone do not switch the row to its remove mode.
                    if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                        road_publish_camera_place.setText(Variable.LOCATION_ADDRESS);
                        location_is_add = true;
                    }
                }

                @Override
                public void onReceiveLocationFail() {
                    road_publish_camera_place.setText("暂无定位信息");
                    road_send_location_loading_progress.setVisibility(View.GONE);
                }
            });
        }
    }

    private void setListens() {
        road_camera_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the preview before finishing so the camera is not left previewing as the
                // activity closes.
                if (mCamera != null) {
                    stopCameraPreview();
                    hasStartPreview = false;
                }
                finish();
            }
        });
        road_camera_flash_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base class switches the flash mode; this listener only swaps the icon
                // according to isClickflash.
                mClickCameraFlash();
                hideFlashView(road_camera_flash_btn);
                if (isClickflash) {
                    ThemeUtil.setImageResource(mContext, road_camera_flash_btn, R.drawable.road_camera_preview_flash_on);
                    isClickflash = false;
                } else {
                    ThemeUtil.setImageResource(mContext, road_camera_flash_btn, R.drawable.road_camera_preview_flash_off);
                    isClickflash = true;
                }
            }
        });
        road_camera_change_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mClickCameraChange();
                hideFlashView(road_camera_flash_btn);
            }
        });
        road_camera_shot.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Disabling the shutter until onSaveImageResult runs allows only one capture at a
                // time; 9 photos is the upper bound.
                if (picList == null || picList.size() < 9) {
                    road_camera_shot.setClickable(false);
                    mClickTakePicture();
                } else {
                    showToast("最多选择9张图片");
                }
            }
        });
        road_camera_pics_hide_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPicsLayout();
            }
        });
        road_camera_pack_up_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePicsLayout();
            }
        });
        road_publish_place_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });
        road_publish_camera_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty or only whitespace turns the send button grey.
                if (s.length() == 0 || s.toString().trim().equals("")) {
                    road_publish_camera_btn.setBackgroundDrawable(getGradientDrawable(false));
                } else {
                    road_publish_camera_btn.setBackgroundDrawable(getGradientDrawable(true));
                }
            }
        });

        road_publish_camera_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                creatRoadInfo();
            }
        });
    }

    private void creatRoadInfo() {
        // Reads the current text at click time, so edits after opening the screen are what get
        // sent.
        String content = road_publish_camera_et.getText().toString();
        // Publishing needs a known address and both coordinates; otherwise only a toast asks the
        // user to obtain a location.
        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS) && !TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            HashMap<String, Object> map = new HashMap<>();
            // The send button stays disabled until upLoadHandler handles a result, which stops
            // double submission while the upload runs.
            road_publish_camera_btn.setClickable(false);
            map.put("address", Variable.LOCATION_ADDRESS);
            map.put("content", content);
            map.put("jd", longitude);
            map.put("wd", latitude);
            map.put("sort_id", sort_id);
            if (picList != null && picList.size() > 0) {
                for (int i = 0; i < picList.size(); i++) {
                    String pic = picList.get(i);
                    // Empty paths are skipped but keep their index, so keys follow the list
                    // position, e.g. photos[0] and photos[2] if entry 1 were empty.
                    if (!TextUtils.isEmpty(pic)) {
                        map.put("photos" + "[" + i + "]", new File(pic));
                    }
                }
            }

            if (degreeList != null && degreeList.size() > 0) {
                StringBuilder buffer = new StringBuilder();
                int count = 0;
                // Joins the angles with commas in photo order; for angles 12.5 and 300.0 the field
                // becomes 12.5,300.0.
                for (int i = 0; i < degreeList.size(); i++) {
                    if (count != 0) {
                        buffer.append(",");
                    }
                    buffer.append(degreeList.get(i));
                    count++;
                }
                map.put("angle", buffer.toString());
            }
            // The access token is added only when a user token is stored.
            if (!TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                map.put("access_token", Variable.SETTING_USER_TOKEN);
            }
            upLoadDialog = MMProgress.showProgress(mContext, "正在上传...", false);
            String url = ConfigureUtils.getUrl(api_data, "road_create");
            // All three callbacks only post Messages to upLoadHandler, which does the view
            // changes, dialog dismissal and navigation.
            mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
                        @Override
                        public void successResponse(String response) {
                            if (ValidateHelper.isHogeValidData(mContext, response)) {
                                //解析数组
                                try {
                                    // The response is parsed as a JSON array only when it mentions
                                    // copywriting_credit. A parse failure is still a success,
                                    // with no credit shown.
                                    if (!TextUtils.isEmpty(response) && response.contains("copywriting_credit")) {
                                        JSONArray array = new JSONArray(response);
                                        String credit = JsonUtil.parseJsonBykey(array.getJSONObject(0), "copywriting_credit");
                                        // A credit of 0 or an empty credit is sent as an empty
                                        // message, so the handler shows the plain success toast
                                        // instead of the credit animation.
                                        if (!Util.isEmpty(credit) && !TextUtils.equals("0", credit)) {
                                            Message msg = new Message();
                                            msg.obj = credit;
                                            msg.what = 0;
                                            upLoadHandler.sendMessage(msg);
                                        } else {
                                            upLoadHandler.sendEmptyMessage(0);
                                        }
                                    } else {
                                        upLoadHandler.sendEmptyMessage(0);
                                    }
                                } catch (Exception e) {
                                    upLoadHandler.sendEmptyMessage(0);
                                }
                            } else {
                                // Invalid data is sent with what 1 and no obj attached.
                                Message msg = new Message();
                                msg.what = 1;
                                upLoadHandler.sendMessage(msg);
                            }
                        }
                    },
                    new HGLNet.ErrorResponseListener() {
                        @Override
                        public void errorResponse(String msg) {
                            // Network errors carry the error text in obj under what 2.
                            Message message = new Message();
                            message.obj = msg;
                            message.what = 2;
                            upLoadHandler.sendMessage(message);
                        }
                    },
                    new HGLNet.ProgressResponseListener() {
                        @Override
                        public void progressResponse(int progress) {
                            // Upload progress travels as what 3 with the percentage-style value in
                            // arg1.
                            Message msg = new Message();
                            msg.what = 3;
                            msg.arg1 = progress;
                            upLoadHandler.sendMessage(msg);
                        }
                    },
                    map);
        } else {
            showToast("请获取定位信息!", 0);
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Combines the display orientation, the remembered device orientation and the layout
        // orientation, so the saved bitmap is upright; for 90 + 180 + 90 the sum 360 becomes 0 and
        // no rotation is applied.
        int up = mOrientationListener.getRememberedNormalOrientation();
        int rotation = (mDisplayOrientation + up + mLayoutOrientation) % 360;
        // The JPEG bytes are decoded downsampled before rotating.
        Bitmap originalBitmap = BitmapCompressUtil.decodeSampledBitmapFromByte(data);
        Bitmap rotateBitmap = BitmapCompressUtil.rotateBitmap(originalBitmap, rotation);
        onUploadResult(rotateBitmap, new OnSaveResultListener() {
            @Override
            public void onSaveImageResult(String saved_picture_path) {
                // The shutter is enabled again even when saving failed, so the user can retry.
                road_camera_shot.setClickable(true);
                if (!Util.isEmpty(saved_picture_path)) {
                    picList.add(saved_picture_path);
                    // The heading recorded is the needle's eased mDirection at save time, which
                    // keeps degreeList aligned with picList.
                    degreeList.add(String.valueOf(mDirection));
                    // Refreshes whichever picture view is showing: the collapsed thumbnail is
                    // updated, the expanded list is rebuilt, and with neither visible, as for the
                    // first photo, the collapsed thumbnail is shown.
                    if (road_camera_pics_hide_layout.getVisibility() == View.VISIBLE) {
                        hidePicsLayout();
                    } else if (road_camera_pics_show_layout.getVisibility() == View.VISIBLE) {
                        showPicsLayout();
                    } else {
                        hidePicsLayout();
                    }
                }
            }
        });
    }

    /**
     * Expands the photo strip by rebuilding one view per photo; with no photos both the strip and
     * the thumbnail are hidden.
     */
    private void showPicsLayout() {
        if (picList == null || picList.size() <= 0) {
            road_camera_pics_hide_layout.setVisibility(View.GONE);
            road_camera_pics_show_layout.setVisibility(View.GONE);
        } else {
            road_camera_pics_layout.removeAllViews();
            road_camera_pics_hide_layout.setVisibility(View.GONE);
            road_camera_pics_show_layout.setVisibility(View.VISIBLE);
            // More than 5 photos gives the strip a fixed 335dip height; up to 5 it wraps its
            // content.
            if (picList.size() > 5) {
                road_camera_pics_show_layout.getLayoutParams().height = Util.toDip(335);
            } else {
                road_camera_pics_show_layout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
            }
            for (int i = 0; i < picList.size(); i++) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.road_camera_img_layout, null);
                ImageView road_camera_list_pic = view.findViewById(R.id.road_camera_list_pic);
                ImageView road_camera_list_pic_del = view.findViewById(R.id.road_camera_list_pic_del);
                ImageLoaderUtil.loadingImg(mContext, new File(picList.get(i)), road_camera_list_pic, ImageLoaderUtil.loading_50);
                road_camera_pics_layout.addView(view);
                // Each delete button keeps the index it was built with; the bounds check and the
                // full rebuild after removal give the remaining buttons fresh indexes.
                final int position = i;
                road_camera_list_pic_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position >= picList.size()) return;
                        picList.remove(position);
                        // keep the angle list aligned with the photos
                        if (position < degreeList.size()) {
                            degreeList.remove(position);
                        }
                        showPicsLayout();
                    }
                });
                // Attaches the viewer click with this photo's index.
                OperatePic(road_camera_list_pic, i);
            }
        }
    }

    /**
     * Collapses the strip to a single thumbnail of the newest photo, with the photo count shown
     * beside it.
     */
    private void hidePicsLayout() {
        if (picList == null || picList.size() <= 0) {
            road_camera_pics_hide_layout.setVisibility(View.GONE);
            road_camera_pics_show_layout.setVisibility(View.GONE);
        } else {
            road_camera_pics_hide_layout.setVisibility(View.VISIBLE);
            road_camera_pics_show_layout.setVisibility(View.GONE);
            ImageLoaderUtil.loadingImg(mContext, new File(picList.get(picList.size() - 1)), camera_shot_pic, ImageLoaderUtil.loading_50);
            camera_shot_pic_num.setText(picList.size() + "");
        }
    }

    private void OperatePic(ImageView view, final int position) {
        // Copies the paths when the view is bound; since the strip is rebuilt after every add or
        // delete, the copy matches what is displayed.
        final String[] imgUrls = picList.toArray(new String[picList.size()]);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("urls", imgUrls);
                bundle.putInt("position", position);
                // Opens the image viewer at the tapped index with all current paths.
                Go2Util.startDetailActivity(mContext, sign, "ImageViewer", null, bundle);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mOrientationSensor != null) {
            // SENSOR_DELAY_GAME gives frequent heading updates for the 20ms redraw loop.
            mSensorManager.registerListener(mOrientationSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
        mStopDrawing = false;
        // This restarts the compass loop that stops when onPause sets mStopDrawing; a run still
        // pending from before the pause is removed first, so only one loop runs.
        mHandler.removeCallbacks(mCompassViewUpdater);
        mHandler.postDelayed(mCompassViewUpdater, 20);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Setting the flag makes the next compass run skip reposting, ending the loop;
        // unregistering stops heading updates while paused.
        mStopDrawing = true;
        if (mOrientationSensor != null) {
            mSensorManager.unregisterListener(mOrientationSensorEventListener);
        }
    }

    @Override
    public void onBackPressed() {
        // The preview is stopped after the base back handling, and only when a camera is open.
        super.onBackPressed();
        if (mCamera != null) {
            stopCameraPreview();
        }
    }

    /**
     * Runs the compass loop on the main thread, so compass_pointer can be updated directly.
     */
    protected final Handler mHandler = new Handler();
    /**
     * Caps the per-frame distance value at 1 degree.
     */
    private final float MAX_ROATE_DEGREE = 1.0f;

    /**
     * Redraws the needle every 20ms until mStopDrawing is set; each run eases mDirection toward
     * mTargetDirection by the shortest way round the circle.
     */
    protected Runnable mCompassViewUpdater = new Runnable() {
        @Override
        public void run() {
            if (compass_pointer != null && !mStopDrawing) {
                if (mDirection != mTargetDirection) {

                    // calculate the short routine
                    float to = mTargetDirection;
                    // Shifting the target by 360 makes the needle turn the short way; from 350
                    // toward 10, 10 - 350 is -340, so to becomes 370 and the gap is +20 rather
                    // than -340.
                    if (to - mDirection > 180) {
                        to -= 360;
                    } else if (to - mDirection < -180) {
                        to += 360;
                    }

                    // limit the max speed to MAX_ROATE_DEGREE
                    float distance = to - mDirection;
                    if (Math.abs(distance) > MAX_ROATE_DEGREE) {
                        distance = distance > 0 ? MAX_ROATE_DEGREE : (-1.0f * MAX_ROATE_DEGREE);
                    }

                    // need to slow down if the distance is short
                    mDirection = normalizeDegree(mDirection
                            + ((to - mDirection) * mInterpolator.getInterpolation(Math.abs(distance) > MAX_ROATE_DEGREE ? 0.4f
                            : 0.3f)));
                    compass_pointer.updateDirection(mDirection);
                }

                // The loop reposts itself only while drawing is allowed, so a single run started
                // in onResume keeps it going.
                mHandler.postDelayed(mCompassViewUpdater, 20);
            }
        }
    };

    /**
     * Maps an angle into 0 to 360 for any input down to -720; for example -30 becomes 690 % 360 =
     * 330.
     */
    private float normalizeDegree(float degree) {
        return (degree + 720) % 360;
    }

    private SensorEventListener mOrientationSensorEventListener = new SensorEventListener() {
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // The sensor azimuth is negated so the needle turns against the device; an azimuth of
            // 30 gives a target of 330.
            mTargetDirection = normalizeDegree(event.values[0] * -1.0f);
        }
    };
    /**
     * Runs on the main thread and owns every UI reaction to the upload: what 0 is success, 1 is
     * invalid response data and 2 is a network error.
     */
    private Handler upLoadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // obj is set only when the response carried a nonzero credit; otherwise the
                    // plain success toast is shown.
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj);
                    } else {
                        CustomToast.showToast(mContext, "发布成功", 102);
                    }
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                    }
                    // Re-enables the send button in every handled outcome, undoing the disable in
                    // creatRoadInfo.
                    road_publish_camera_btn.setClickable(true);
                    Util.hideSoftInput(road_publish_camera_et);
                    // After a successful publish, the activities collected in the earlier screen's
                    // publishActivities are closed before this one goes back.
                    if (ModNewRoadStyle1PublishDetail1Activity.publishActivities != null) {
                        for (Activity act : ModNewRoadStyle1PublishDetail1Activity.publishActivities) {
                            act.finish();
                        }
                    }
                    // Leaves this screen after closing the earlier publish screens, so the user
                    // returns past the whole publish flow.
                    goBack();
                    break;
                case 1:
                    CustomToast.showToast(mContext, (String) msg.obj, 101);
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                    }
                    road_publish_camera_btn.setClickable(true);
                    break;
                case 2:
                    // Shows the failure details first, then closes the progress dialog and shows
                    // the generic failed toast.
                    ValidateHelper.showFailureError(ModNewRoadStyle1PublishDetail2Activity.this, (String) msg.obj);
                    if (upLoadDialog != null) {
                        upLoadDialog.dismiss();
                    }
                    CustomToast.showToast(mContext, "发布失败", 101);
                    road_publish_camera_btn.setClickable(true);
                    break;
            }
        }
    };

    /**
     * Shows the credit animation with the success text followed by the credit value, for example a
     * credit of 5 appended after the success text.
     */
    protected void upLoadSuccessCallBack(String credit) {
        if (Util.isEmpty(credit) || TextUtils.equals("0", credit)) return;//没有积分是时候不弹出积分应用值
        String text = "发布成功" + credit;
        ShareCallBack.showScoreAnimofCenterText(mContext, text, "", 0, true);
    }
}
