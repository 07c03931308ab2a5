/*
 * Runs a screen for composing a news tip: body text, a required topic tag, photos, one video or
 * audio attachment and an optional location, all sent in one multipart upload. Photos live in the
 * static Bimp.picturePaths and media handed over by the camera screen in the static CameraConfig,
 * so other screens fill these lists and this activity reads them in initData and clears them in
 * onDestroy. Network callbacks never touch views directly; they post Messages to handler with what
 * = 0 for success, 2 for progress and 3 for failure with a text, and handler also handles 1 as a
 * plain failure. onCreate must look up the views before initViews and initData, because both write
 * to them.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modcontributestyle4.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.ShareCallBack;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.ResourceUtils;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModContributeStyle4EditActivity extends BaseSimpleActivity {

    private RelativeLayout contribute_send_title_layout;
    private ImageView send_arrow;
    private TextView contribute_send_title;
    private UploadActionUtil uploadUtil;
    private EditText contribute_edit_content;
    private NoScrollGridView noScrollgridview;
    private LinearLayout contribute_detail_location_layout;
    private ProgressBar contribute_send_location_loading_progress;
    private TextView contribute_detail_location;
    private ImageView contribute_edit_camera_img;
    private ImageView contribute_edit_video_img;
    private ImageView contribute_edit_record_img;
    private RelativeLayout contribute_edit_record_ll;
    private TextView contribute_send_commit_but;
    /**
     * Side of one square attachment cell in pixels: screen width minus 60dp, split four ways. On a
     * 1080-pixel screen where 60dp is 180 pixels this gives (1080 - 180) / 4 = 225.
     */
    private int picWidth;
    /**
     * Which media the grid's media cell shows: -1 for none, 0 for video and 1 for audio. It picks
     * the tag icon drawn over that cell.
     */
    private int currentVideoType = -1;
    /**
     * True only once an address text is shown. It turns a tap on the location row from fetching a
     * location into asking to remove it, and decides whether "addr" is sent.
     */
    protected boolean location_is_add = false;
    /**
     * Sent as baidu_latitude. Empty when no location is attached, "0.0" when a fix arrived but the
     * shared coordinates were empty.
     */
    protected String latitude = "";
    protected String longitude = "";
    protected File dir;
    protected String fileDir;
    /**
     * Value read from the module config, falling back to 10, and passed to the in-app camera when
     * recording.
     */
    private int video_max_time;
    /**
     * Button color used while the body holds non-blank text. The button is grey otherwise.
     */
    private int selectColor;
    /**
     * The video and record buttons refuse to open while either of these two paths is non-empty.
     * Deleting the media cell clears both.
     */
    private String videoUrl = "";
    private String audioUrl = "";
    /**
     * Set once an upload has started and cleared by handler message 0, 1 or 3. Every click handler
     * checks it, so nothing changes while a request is running.
     */
    protected boolean isUploading = false;
    /**
     * Last progress value shown. Handler case 2 only moves the bar after a gain of at least 5.
     */
    private int currentCount = 0;
    private NoScrollGridView choose_plate_grid;
    /**
     * Index of the tapped topic, kept so that reopening the topic grid highlights it again. -1
     * means none.
     */
    private int selectedTagPosition = -1;
    private boolean isTagGridShown = false;
    private SelectAdapter selectAdapter;
    private ArrayList<ContributeTagBean> tagList;
    private GridViewAdapter gridViewAdapter;
    /**
     * Thumbnails for the attached video or audio. The grid draws only the entry at index 0, in the
     * cell after the last photo.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
    /**
     * Stays null until a tag is tapped, and onSubmitAction refuses to continue while it is empty.
     */
    private String sortId;  //标签的id
    private String tel;
    private String videoPath;
    private String audioPath;
    private String isNeedPhoneNum;   //是否填写手机号
    /**
     * Created while the activity is being constructed, so its messages run on the UI thread and it
     * can update the action bar and finish the screen.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Success: show a toast, hide the bar and fire the credit animation. It then
                    // tells listeners registered under sign to refresh before closing.
                    showToast(R.string.upload_success, 102);
                    actionBar.hideProgress();
                    // obj carries the credit text from the array-shaped reply. The single-object
                    // reply path sends an empty message, so no animation runs.
                    if (msg.obj != null) {
                        upLoadSuccessCallBack((String) msg.obj, "");
                    }
                    isUploading = false;
                    EventUtil.getInstance().post(sign, "refrshList", "success");
                    finish();
                    break;
                case 1:
                    showToast(R.string.upload_fail, 101);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    // Throttle: if the last shown value is 20, progress 23 gives 3 and is skipped,
                    // while 25 gives 5 and moves the bar to 25.
                    int current = msg.arg1 - currentCount;
                    if (current >= 5) {
                        currentCount = msg.arg1;
                        actionBar.setProgress(currentCount);
                    }

                    break;
                case 3:
                    // obj is the server's ErrorText, or the generic upload failure text when that
                    // was empty.
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute_style4_edit_layout);
        initActionBarProgressBar();
        // Registered for EventUtil events here and unregistered in onDestroy.
        EventUtil.getInstance().register(this);
        assignViews();
        initViews();
        // initData must follow initViews and assignViews because it makes the record image visible
        // and fills videoList for the grid.
        initData();
        setListener();
        // Tags arrive asynchronously. Until they do, the topic grid has no adapter and no topic
        // can be chosen, so submit is blocked.
        getTagFromNet();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("报料");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The in-app camera can return here with a new intent. Reading CameraConfig again picks up
        // what it recorded, and the following onResume refreshes the grid.
        initData();
    }

    private void initViews() {
        //图片管理类的监听
        uploadUtil = new UploadActionUtil(this);
        picWidth = (Variable.WIDTH - Util.dip2px(60)) / 4;
        // Maximum recording time passed to the in-app camera, from config with a default of 10.
        video_max_time = ConvertUtils.toInt(ConfigureUtils.getMultiValue(module_data, ContributeModuleData.hotShotRecordTime, ""), 10);

        selectColor = ConfigureUtils.getMultiColor(module_data, "attrs/button_backgroundcolor", "#ffffff");
        // The body starts empty, so the button starts in the grey "nothing typed" color. The text
        // watcher switches it later.
        contribute_send_commit_but.setBackgroundDrawable(ContributeJsonUtil.getGradientDrawable(Color.parseColor("#999999"), Util.toDip(5)));

        // Read from the module config into isNeedPhoneNum.
        isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.isNeedPhoneNum, "");

        // Storage directory for this app, created when it does not exist yet.
        fileDir = StorageUtils.getPath(mContext);
        File file = new File(fileDir);

        if (!file.exists()) {
            file.mkdirs();
        }
        // A transparent selector stops the grid from drawing a highlight over tapped cells.
        noScrollgridview.setSelector(new ColorDrawable(0));
    }

    /**
     * This copies whatever the camera flow left in the static CameraConfig into this screen. Audio
     * and video thumbnails are appended to videoList and image paths to Bimp.picturePaths. The container is
     * cleared at the end so that a later onNewIntent does not add the same files twice.
     */
    private void initData() {
        audioPath = CameraConfig.audio_url;
        videoPath = CameraConfig.video_url;
        // Keeps the reference to the camera's picture list. Its paths are copied into
        // Bimp.picturePaths below, before cleanContainer runs.
        imgList = CameraConfig.allPictures;

        if (!TextUtils.isEmpty(audioPath)) {
            audioUrl = audioPath;
            contribute_edit_record_img.setVisibility(View.VISIBLE);
            // Audio has no frame to show, so a fixed audio icon stands in as its grid thumbnail.
            Bitmap bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
            currentVideoType = 1;
            videoList.add(bitmap);
        }

        if (!TextUtils.isEmpty(videoPath)) {
            videoUrl = videoPath;
            // A mini thumbnail is cut to a 200x200 center crop. OPTIONS_RECYCLE_INPUT recycles the
            // larger bitmap, and the null check covers files that gave no frame.
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl,  MediaStore.Video.Thumbnails.MINI_KIND);
            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
            if (bitmap != null) {
                videoList.add(bitmap);
            }
            currentVideoType = 0;
            contribute_edit_record_img.setVisibility(View.VISIBLE);
        }


        if (imgList != null && imgList.size() > 0) {
            for (String imgPath : imgList) {
                Bimp.picturePaths.add(imgPath);
            }
        }
        CameraConfig.cleanContainer();
    }

    /**
     * The adapter is created on the first resume. Later resumes refresh the grid after 300ms,
     * giving pictures chosen in another screen time to land in Bimp.picturePaths.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (gridViewAdapter == null) {
            gridViewAdapter = new GridViewAdapter();
            noScrollgridview.setAdapter(gridViewAdapter);
        } else {
            Util.getHandler(mContext).postDelayed(new Runnable() {
                @Override
                public void run() {
                    gridViewAdapter.notifyDataSetChanged();
                }
            }, 300);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static picture and camera containers before the activity goes away, so the
        // next report screen starts empty.
        clearCurrentPics();
        super.onDestroy();
        EventUtil.getInstance().unregister(this);
    }

    private void assignViews() {
        contribute_send_title_layout = findViewById(R.id.contribute_send_title_layout);
        send_arrow = findViewById(R.id.send_arrow);
        contribute_send_title = findViewById(R.id.contribute_send_title);
        contribute_edit_content = findViewById(R.id.contribute_edit_content);
        noScrollgridview = findViewById(R.id.noScrollgridview);
        contribute_detail_location_layout = findViewById(R.id.contribute_detail_location_layout);
        contribute_send_location_loading_progress = findViewById(R.id.contribute_send_location_loading_progress);
        contribute_detail_location = findViewById(R.id.contribute_detail_location);
        contribute_edit_camera_img = findViewById(R.id.contribute_edit_camera_img);
        contribute_edit_video_img = findViewById(R.id.contribute_edit_video_img);
        contribute_edit_record_img = findViewById(R.id.contribute_edit_record_img);
        contribute_send_commit_but = findViewById(R.id.contribute_style2_commit_bt);
        contribute_edit_record_ll = findViewById(R.id.contribute_edit_record_ll);
        choose_plate_grid = findViewById(R.id.choose_plate_grid);
    }

    private void setListener() {

        contribute_edit_camera_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three outcomes: refuse while uploading, refuse at nine or more photos, otherwise
                // ask for camera permission and open the picker.
                if (isUploading) {
                    showToast("正在上传", 0);
                } else if (Bimp.picturePaths != null && Bimp.picturePaths.size() >= 9) {
                    showToast("为保证上传效率，每次提交仅限9张图片", 0);
                } else {
                    requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            // UploadActionUtil builds the capture intent. The result comes back
                            // through onActivityResult, where onSaveImageResult adds the shot to
                            // Bimp.picturePaths.
                            uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                                @Override
                                public void onUploadAction(String tempPath, Intent intent, int requestCode, Boolean save) {
                                    startActivityForResult(intent, requestCode);
                                }
                            }, false);
                        }

                        @Override
                        public void permissionsDenied() {

                        }
                    });
                }
            }
        });
        contribute_detail_location_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onGetLocation();
            }
        });

        contribute_edit_video_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast("正在上传", 0);
                } else if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    // Video needs camera and audio permission. loadVideo then lets the user pick
                    // between a system intent and the in-app camera.
                    requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            loadVideo();
                        }

                        @Override
                        public void permissionsDenied() {
                        }
                    });
                } else {
                    showToast("为保证上传效率，每次提交仅限音频或视频一种流媒体附件", 0);
                }
            }
        });
        contribute_edit_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                } else if (TextUtils.isEmpty(videoUrl) && TextUtils.isEmpty(audioUrl)) {
                    // The record entry uses the in-app camera in its audio-capable mode, with the
                    // remaining photo slots passed along.
                    requestPermission(1, PermissionUtil.getAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                        @Override
                        public void permissionsGranted() {
                            // 9 - Bimp.picturePaths.size() passes on how many picture slots are still free.
                            Go2Util.goCamera(mContext, sign, 9 - Bimp.picturePaths.size(), video_max_time,
                                    180, true, true, true, 2,
                                    false, "ModContributeStyle4Edit", true, true);
                        }

                        @Override
                        public void permissionsDenied() {
                            // Only this permission request shows a message when it is denied.
                            showToast(ResourceUtils.getString(R.string.permission_camera_audio));
                        }
                    });
                } else {
                    showToast(getResources().getString(R.string.comment_reply_tip), 0);
                }
            }
        });
        contribute_send_commit_but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission goes through the topic check and then the phone dialog before
                // anything is sent.
                onSubmitAction();
            }
        });

        contribute_send_title_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast("正在上传", 0);
                } else {
                    // The topic grid toggles between shown and hidden. The arrow flips to up only
                    // when tags were loaded. The previous choice is re-highlighted from
                    // selectedTagPosition.
                    if (isTagGridShown) {
                        // Hiding always resets the arrow to point down.
                        isTagGridShown = false;
                        Util.setVisibility(choose_plate_grid, View.GONE);
                        ThemeUtil.setImageResource(mContext, send_arrow, R.drawable.modcontributestyle4_send_arrow_down);
                    } else {
                        Util.setVisibility(choose_plate_grid, View.VISIBLE);
                        isTagGridShown = true;
                        if (tagList != null && tagList.size() > 0) {
                            // Hides the keyboard so it does not cover the tag grid.
                            Util.hideSoftInput(contribute_edit_content);
                            if (selectAdapter != null) {
                                selectAdapter.setSelectedItem(selectedTagPosition);
                            }
                            ThemeUtil.setImageResource(mContext, send_arrow, R.drawable.modcontributestyle4_send_arrow_up);
                        }
                    }
                }
            }
        });

        contribute_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Only the button color changes here. onSubmitAction does not check the body, so
                // an empty text can still be sent.
                if (s.length() == 0 || s.toString().trim().equals("")) {
                    contribute_send_commit_but.setBackgroundDrawable(ContributeJsonUtil.getGradientDrawable(Color.parseColor("#999999"), Util.toDip(5)));
                } else {
                    contribute_send_commit_but.setBackgroundDrawable(ContributeJsonUtil.getGradientDrawable(selectColor, Util.toDip(5)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * 获取地理位置
     */
    private void onGetLocation() {
        // A second tap on an attached location asks to remove it. Confirming clears the
        // coordinates and the flag, so "addr" goes out empty.
        if (location_is_add) {
            MMAlert.showAlert(mContext, null, "确定要删除地址信息吗？", "提示", null, null, new MMAlert.OnDialogClick() {

                @Override
                public void onOkListener(String content) {
                    latitude = "";
                    longitude = "";
                    contribute_detail_location.setText(getString(R.string.contribute4_tag_show_location));
                    location_is_add = false;
                }

                @Override
                public void onClickPreListener(EditText etPhone) {

                }

                @Override
                public void onCancelListener(EditText et) {

                }
            }, true);
        } else {
            // Offline, this returns before the spinner replaces the label, so the row is left
            // unchanged.
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
                return;
            }
            // The spinner takes the label's place until one of the two callbacks restores it.
            contribute_send_location_loading_progress.setVisibility(View.VISIBLE);
            contribute_detail_location.setVisibility(View.GONE);
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationFail() {
                    contribute_send_location_loading_progress.setVisibility(View.GONE);
                    contribute_detail_location.setVisibility(View.VISIBLE);
                    contribute_detail_location.setText(getString(R.string.contribute4_tag_show_location));
                }

                @Override
                public void onReceiveLocationSuccess(BDLocation location) {
                    contribute_send_location_loading_progress.setVisibility(View.GONE);
                    contribute_detail_location.setVisibility(View.VISIBLE);
                    // Coordinates come from the shared Variable fields, not the BDLocation
                    // argument. The flag is only set when an address text also exists, so a fix
                    // without an address stores coordinates but leaves the row tappable for a new
                    // fetch.
                    if (!TextUtils.isEmpty(Variable.LAT) && !TextUtils.isEmpty(Variable.LNG)) {
                        latitude = Variable.LAT;
                        longitude = Variable.LNG;
                        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                            contribute_detail_location.setText(Variable.LOCATION_ADDRESS);
                            location_is_add = true;
                        }
                    } else {
                        // A fix with no shared coordinates sends "0.0" for both, while
                        // location_is_add stays false.
                        latitude = "0.0";
                        longitude = "0.0";
                    }
                }
            });
        }
    }

    private void onSubmitAction() {
        if (isUploading) {
            showToast("正在上传", 0);
        } else {
            // Topic is the only required field, because sortId is filled only by tapping a tag.
            if (TextUtils.isEmpty(sortId)) {
                showToast("请选择报料主题", 0);
                return;
            }
            showDialog();
        }
    }

    protected void showDialog() {
        // Optional phone prompt. Empty input uploads with no phone, a valid number uploads with
        // that number, and any other text shows an error and keeps the dialog flow from sending.
        MMAlert.showInputDialog(mContext, ImageUtils.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), "请输入手机号码(选填)", 0, new MMAlert.OnDialogClick() {
            @Override
            public void onOkListener(String content) {
                tel = content;
                if (TextUtils.isEmpty(content) == true) {
                    Util.hideSoftInput(contribute_edit_content);
                    upLoadData();
                    // The flag is raised after the request is queued. Its callbacks reach the
                    // handler as messages, so they clear it later on the UI thread.
                    isUploading = true;
                } else if (CheckUtil.checkPHONE(content)) {
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        // When a user id is set, the valid number is saved in preferences under
                        // that id's value as key. onClickPreListener reads it back from there.
                        mSharedPreferenceService.put(Variable.SETTING_USER_ID, content);
                    }
                    Util.hideSoftInput(contribute_edit_content);
                    upLoadData();
                    isUploading = true;
                } else {
                    showToast("请输入正确的电话号码", 0);
                }
            }

            @Override
            public void onClickPreListener(EditText etPhone) {
                // Pre-fills the field, first with the account's mobile and otherwise with the
                // number saved under the user id.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    etPhone.setText(Variable.SETTING_USER_MOBILE);
                    etPhone.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                    String value = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                    if (!TextUtils.isEmpty(value)) {
                        etPhone.setText(value);
                        etPhone.setSelection(value.length());
                    }
                }
            }

            @Override
            public void onCancelListener(EditText et) {
                Util.hideSoftInput(et);
            }
        });
    }

    /**
     * Empty input counts as not a phone number. Anything else follows CheckUtil.checkPHONE.
     */
    protected boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return CheckUtil.checkPHONE(mobiles);
    }


    private List<String> imgList = new ArrayList<>();

    /**
     * 清除缓存中图片路径
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        CameraConfig.cleanContainer();
        Util.hideSoftInput(contribute_edit_content);
    }

    /**
     * Builds the multipart map from the current state and posts it with progress. Each response
     * shape ends in a handler message, so UI work stays on the main thread.
     */
    private void upLoadData() {
        HashMap<String, Object> param = new HashMap<>();
        // Resets the throttle so that a new upload starts moving the bar from zero.
        currentCount = 0;
        if (!TextUtils.isEmpty(videoUrl)) {
            param.put("videofile", new File(videoUrl));
        }

        // Each key keeps the picturePaths index, so a skipped empty path leaves a gap in the photos[...]
        // numbering rather than shifting later ones.
        for (int i = 0, len = Bimp.picturePaths.size(); i < len; i++) {
            String path = Bimp.picturePaths.get(i);
            if (!TextUtils.isEmpty(path)) {
                param.put("photos[" + i + "]", new File(Bimp.picturePaths.get(i)));
            }
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            // Audio uses the same "videofile" key, so if both paths were set the audio file would
            // replace the video in the map.
            param.put("videofile", new File(audioUrl));
        }

        String url = ConfigureUtils.getUrl(api_data, "contribute");
        param.put("content", contribute_edit_content.getText().toString().trim());
        // "0" is sent when no topic is set, though onSubmitAction already requires one.
        param.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        param.put("tel", TextUtils.isEmpty(tel) ? "" : tel);
        param.put("baidu_latitude", latitude);
        param.put("baidu_longitude", longitude);
        // The address is sent only while a location is attached to the report.
        param.put("addr", location_is_add ? Variable.LOCATION_ADDRESS : "");


        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // Array replies are tested first, because the later checks look for substrings
                    // that such a reply could also contain. Success is a msg of "提交成功" or any
                    // non-empty id. For example, msg "审核中" with id "12" still counts as success.
                    if (!TextUtils.isEmpty(response) && response.contains("[{")) {
                        JSONArray array = new JSONArray(response);
                        JSONObject object = array.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(object, "id");
                        String msg = JsonUtil.parseJsonBykey(object, "msg");
                        String credit = JsonUtil.parseJsonBykey(object, "copywriting_credit");
                        if (msg.equals("提交成功")) {
                            Message message = new Message();
                            message.obj = credit;
                            message.what = 0;
                            handler.sendMessage(message);
                        } else {
                            if (!TextUtils.isEmpty(id)) {
                                Message message = new Message();
                                message.obj = credit;
                                message.what = 0;
                                handler.sendMessage(message);
                            } else {
                                Message message = new Message();
                                message.obj = getString(R.string.upload_fail);
                                message.what = 3;
                                handler.sendMessage(message);
                            }
                        }
                    } else if (!TextUtils.isEmpty(response) && response.contains("ErrorCode") && response.contains("ErrorText")
                    ) {
                        JSONObject object = new JSONObject(response);
                        String errorText = JsonUtil.parseJsonBykey(object, "ErrorText");
                        Message msg = new Message();
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            msg.obj = errorText;
                        } else {
                            msg.obj = getString(R.string.upload_fail);
                        }
                        msg.what = 3;
                        handler.sendMessage(msg);
                    } else if (!TextUtils.isEmpty(response) && response.contains("msg")) {
                        JSONObject object = new JSONObject(response);
                        String msgText = JsonUtil.parseJsonBykey(object, "msg");
                        if (msgText.equals("提交成功")) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message msg = new Message();
                            msg.obj = getString(R.string.upload_fail);
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = new Message();
                        msg.obj = getString(R.string.upload_fail);
                        msg.what = 3;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.obj = getString(R.string.upload_fail);
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String response) {
                // Transport errors always show the generic failure text, through handler case 3.
                Message msg = new Message();
                msg.obj = getString(R.string.upload_fail);
                msg.what = 3;
                handler.sendMessage(msg);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                // Every raw progress value is passed on. Throttling happens in handler case 2.
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = progress;
                handler.sendMessage(msg);
            }
        }, param);
    }

    /**
     * 上传成功后回调到本界面
     */
    protected void upLoadSuccessCallBack(String creditCount, String id) {
        // The animation runs only for a non-empty credit that is neither "false" nor "0". The id
        // argument is not read.
        if (!Util.isEmpty(creditCount)) {
            if (TextUtils.equals("false", creditCount) || TextUtils.equals("0", creditCount)) {
                //没有积分时不展示动画
            } else {
                ShareCallBack.showScoreAnimofCenterText(mContext, creditCount, "", 0, true);
            }

        }
    }

    public void loadVideo() {
        // Two routes. A system intent whose result arrives in onActivityResult, or the in-app
        // camera opened for video with zero photo slots.
        uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String tempPath, Intent intent, int requestCode, Boolean save) {
                startActivityForResult(intent, requestCode);
            }
        }, new UploadActionUtil.VideoUploadListener() {
            @Override
            public void videoUpload() {
                Go2Util.goCamera(mContext, sign, 0,
                        180, 0, false, true, false, 1,
                        false, "ModContributeStyle4Edit", true, true, true);
            }
        });
    }

    private void getTagFromNet() {
        // Downloads the topic list, caches the raw reply under its URL in the local database, and
        // builds the tag grid only when parsing yields at least one tag.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBAppBean.class, response, url);
                    try {
                        tagList = ContributeJsonUtil.getSubmitTag(response);
                        if (tagList != null && tagList.size() > 0) {
                            initGridSelect();
                        }
                    } catch (Exception e) {
                        // A parse failure is only logged, leaving the grid without an adapter.
                        e.printStackTrace();
                    }
                }
            }

        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // The toast tells a server or network error apart from having no connection at
                // all.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    private void initGridSelect() {
        // Built once per download of the tag list. The click listener reads the adapter, which is
        // also the field that the title-click handler uses.
        selectAdapter = new SelectAdapter(tagList);
        choose_plate_grid.setAdapter(selectAdapter);
        choose_plate_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (selectAdapter == null) {
                    return;
                }
                // Highlighting, remembering the position and taking the id happen together, so the
                // title text and the sortId always match the highlighted tag.
                selectAdapter.setSelectedItem(position);
                selectedTagPosition = position;
                ContributeTagBean bean = (ContributeTagBean) selectAdapter.getItem(position);
                if (bean != null) {
                    sortId = bean.getDataId();
                    contribute_send_title.setText(bean.getName());
                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (RESULT_OK == resultCode) {
            // UploadActionUtil decides, from the request code, which of the three callbacks below
            // receives the saved file.
            uploadUtil.onUploadResult(requestCode, resultCode, data, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveVideoResult(String videoPath, Bitmap bitmap, Boolean isVideo) {
                    // A new video replaces the stored path. Its thumbnail is added to videoList,
                    // and update() repaints the grid on the main thread.
                    videoUrl = videoPath;
                    if (bitmap != null) {
                        videoList.add(bitmap);
                    }
                    currentVideoType = 0;
                    if (gridViewAdapter != null) {
                        gridViewAdapter.update();
                    }
                    contribute_edit_record_img.setVisibility(View.VISIBLE);
                }

                @Override
                public void onSaveRecordResult(String audioPath, Bitmap bitmap) {
                    audioUrl = audioPath;
                    contribute_edit_record_img.setVisibility(View.VISIBLE);
                    // The bitmap passed in is replaced by the fixed audio icon, the same as in
                    // initData. No update() is called here, so the grid catches up through the
                    // delayed refresh in onResume.
                    bitmap  = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.audio_2x);
                    currentVideoType = 1;
                    videoList.add(bitmap);
                }

                @Override
                public void onSaveImageResult(String imgPath, Bitmap thumbnail, Boolean isFromSelect) {
                    // Pictures picked from the gallery are not added here. Only camera shots are
                    // appended to Bimp.picturePaths.
                    if (!isFromSelect) {
                        Bimp.picturePaths.add(imgPath);
                        if (gridViewAdapter != null) {
                            gridViewAdapter.update();
                        }
                    }
                }
            });
        }
    }

    /**
     * Topic grid adapter that keeps one highlighted position and repaints all cells when it
     * changes.
     */
    private class SelectAdapter extends BaseAdapter {
        private List<ContributeTagBean> selectList = new ArrayList<ContributeTagBean>();
        /**
         * -1 leaves every tag unhighlighted until setSelectedItem is called.
         */
        private int selectedItem = -1;
        private int defaultColor;
        private int selectColor;

        public SelectAdapter(List<ContributeTagBean> selectList) {
            this.selectList = selectList;
            // Stroke color for tags that are not selected. It shadows nothing in the outer class,
            // unlike selectColor below, which does.
            defaultColor = Color.parseColor("#d3d3d3");
            selectColor = Color.parseColor("#ef4850");
        }

        @Override
        public int getCount() {
            // A null list shows an empty grid instead of failing.
            return selectList != null ? selectList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return selectList != null ? selectList.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * Repaints at once, so the old highlight clears and the new one shows on the same pass.
         */
        public void setSelectedItem(int selectedItem) {
            this.selectedItem = selectedItem;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_edit_pop_item, null);
                holder.selectTv = convertView.findViewById(R.id.contribute_edit_pop_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder.selectTv.getLayoutParams() != null) {
                // Tag width is a quarter of the screen minus 54dp. On a 1080-pixel screen where
                // 54dp is 162 pixels that gives 229.
                holder.selectTv.getLayoutParams().width = (Variable.WIDTH - Util.dip2px(54)) / 4;
            }
            holder.selectTv.setText(selectList.get(position).getName());

            // The selected tag gets red text and a red stroke. The others get grey text and a
            // light grey stroke.
            if (position == selectedItem) {
                holder.selectTv.setTextColor(selectColor);
                ThemeUtil.setStrokeBg(holder.selectTv, selectColor, Util.toDip(3));
            } else {
                holder.selectTv.setTextColor(Color.parseColor("#999999"));
                ThemeUtil.setStrokeBg(holder.selectTv, defaultColor, Util.toDip(3));
            }
            return convertView;
        }

        class ViewHolder {
            TextView selectTv;
        }
    }

    /**
     * Attachment grid laid out as photos first, then media thumbnails, then one trailing "add"
     * cell. Its positions index straight into Bimp.picturePaths and videoList.
     */
    private class GridViewAdapter extends BaseAdapter {
        /**
         * Posts the refresh through the shared main handler, so callers on any thread can use it.
         */
        public void update() {
            Util.getHandler(mContext).post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getCount() {
            // Two photos and one video give 2 + 1 + 1 = 4 cells: positions 0 and 1 are photos, 2
            // is the video and 3 is the add cell.
            return Bimp.picturePaths.size() + videoList.size() + 1;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute_style4_edit_pic_grid_item, parent, false);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView
                        .findViewById(R.id.contribute_style2_img);
                holder.imgDel = (ImageView) convertView
                        .findViewById(R.id.contribute_style2_img_del);
                holder.imgTag = (ImageView) convertView
                        .findViewById(R.id.contribute_style2_img_tag);
                holder.img_layout = (RelativeLayout) convertView
                        .findViewById(R.id.contribute_style2_img_layout);
                holder.contribute_style2_add_img = convertView.findViewById(R.id.contribute_style2_add_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if (holder.img_layout.getLayoutParams() != null) {
                // The cell is picWidth square and the image is 5dp smaller, which leaves room for
                // the delete badge.
                holder.img_layout.getLayoutParams().width = picWidth;
                holder.img_layout.getLayoutParams().height = picWidth;
            }

            if (holder.image.getLayoutParams() != null) {
                holder.image.getLayoutParams().width = picWidth - Util.toDip(5);
                holder.image.getLayoutParams().height = picWidth - Util.toDip(5);
            }
            if (holder.contribute_style2_add_img.getLayoutParams() != null) {
                holder.contribute_style2_add_img.getLayoutParams().width = picWidth - Util.toDip(5);
                holder.contribute_style2_add_img.getLayoutParams().height = picWidth - Util.toDip(5);
            }

            // The add cell is the one at position photos plus media. With no attachments that is
            // position 0, the only cell.
            if (Bimp.picturePaths.size() + videoList.size() == 0 || Bimp.picturePaths.size() + videoList.size() == position) {
                holder.imgDel.setVisibility(View.GONE);
                holder.imgTag.setVisibility(View.GONE);
                holder.contribute_style2_add_img.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            } else {
                // The cell right after the last photo is the media cell. It is tagged by
                // currentVideoType and always shows the first media thumbnail.
                if (position == Bimp.picturePaths.size()) {
                    holder.imgTag.setVisibility(View.VISIBLE);
                    if (currentVideoType == 0) {
                        ThemeUtil.setImageResource(mContext, holder.imgTag, R.drawable.modcontributestyle4_grid_video);
                    } else if (currentVideoType == 1) {
                        ThemeUtil.setImageResource(mContext, holder.imgTag, R.drawable.modcontributestyle4_grid_audio);
                    }
                    holder.image.setImageBitmap(videoList.get(0));
                    // Clearing the camera container on every draw of this cell keeps an already
                    // shown recording from being read in again.
                    CameraConfig.cleanContainer();
                } else {
                    holder.imgTag.setVisibility(View.GONE);
                    // Any other position below the photo count is a photo, loaded from its file
                    // path.
                    ImageLoaderUtil.loadingImg(mContext, new File(Bimp.picturePaths.get(position)), holder.image, ImageLoaderUtil.loading_50);
                }
                holder.image.setVisibility(View.VISIBLE);
                holder.imgDel.setVisibility(View.VISIBLE);
                holder.contribute_style2_add_img.setVisibility(View.GONE);
            }

            holder.imgDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isUploading) {
                        showToast("正在上传", 0);
                    } else {
                        // Positions at or past the photo count belong to media. Deleting one
                        // clears both media paths and the type, so video and record become
                        // available again.
                        if (videoList != null && position >= Bimp.picturePaths.size()) {
                            // With two photos, deleting position 2 removes videoList index 0.
                            videoList.remove(position - Bimp.picturePaths.size());
                            currentVideoType = -1;
                            audioUrl = "";
                            videoUrl = "";
                            gridViewAdapter.update();
                        } else {
                            // Photo positions map one to one onto Bimp.picturePaths indexes because photos
                            // come first in the grid.
                            Bimp.picturePaths.remove(position);
                            // The adapter is refreshed right away, so later delete clicks use the
                            // new positions.
                            notifyDataSetChanged();
                        }
                    }
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the add cell reacts to taps. Photo and media cells respond only through
                    // their delete badge.
                    if (Bimp.picturePaths.size() + videoList.size() == 0 || Bimp.picturePaths.size() + videoList.size() == position) {
                        if (isUploading) {
                            showToast("正在上传", 0);
                        } else if (Bimp.picturePaths != null && Bimp.picturePaths.size() >= 9) {
                            showToast("为保证上传效率，每次提交仅限9张图片", 0);
                        } else {
                            Bundle bundle = new Bundle();
                            // Opens the gallery picker with a limit of nine.
                            bundle.putBoolean(CameraConfig.camera_is_from_groupbuy, true);
                            bundle.putInt(CameraConfig.camera_image_max_num, 9);
                            Go2Util.go2ImagesSelection(mContext, bundle);
                        }
                    }
                }
            });
            return convertView;
        }

        public class ViewHolder {
            private ImageView image, imgDel, imgTag, contribute_style2_add_img;
            private RelativeLayout img_layout;
        }
    }

}
