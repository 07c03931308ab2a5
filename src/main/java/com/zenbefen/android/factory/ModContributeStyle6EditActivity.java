/*
 * Runs the screen where a user writes a community contribution. The user picks a category tag from
 * a dropdown loaded over the network, types content, adds camera photos and at most one video, can
 * attach a location and mark the post anonymous, and then publishes it as a multipart POST with
 * progress. Photo paths live in the static Bimp.picturePaths list, while the video lives in
 * videoUrl with its thumbnail in videoList, and GridViewAdapter draws both as one grid. Publishing
 * runs onMenuClick, then onSubmitAction, then the phone dialog when required, then upLoadData. The
 * handler turns every network outcome into a toast, a progress update, or closing the screen.
 */
package com.zenbefen.android.factory;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.ContributeTagBean;
import com.zenbefen.android.factory.bean.DBAppBean;
import com.zenbefen.android.factory.communityprogress.CircleNumberProgressBar;
import com.zenbefen.android.factory.constants.CameraConfig;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.images.Bimp;
import com.zenbefen.android.factory.modcontributestyle6.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.ui.views.NoScrollGridView;
import com.zenbefen.android.factory.ui.views.NoScrollListview;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.file.UploadActionUtil;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.widget.CustomDialog;
import com.zenbefen.android.factory.widget.MMAlert;
import com.zenbefen.android.library.EventUtil;
import com.zenbefen.android.library.baidumap.bean.CurrentLocationListener;
import com.zenbefen.android.library.baidumap.util.LocationUtil;
import com.zenbefen.android.util.CheckUtil;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.bitmap.ImageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State shared across callbacks: isUploading locks the photo, delete and submit actions while a
 * post is in flight. sortId and word_num come from the selected tag, and latitude and longitude
 * come from the location callback.
 */
public class ModContributeStyle6EditActivity extends BaseSimpleActivity {
    private static final String TAG = "ModContributeStyle6";
    private NoScrollListview contribute6_title_list;
    private RelativeLayout contribute6_outside_layout;
    private RelativeLayout progress_layout;
    private CircleNumberProgressBar progress_first;
    private EditText contribute6_edit_title;
    private EditText contribute6_edit_content;
    private GridView contribute6_grid_images;
    private RelativeLayout contribute6_buttom_layout;
    private ImageView contribute6_select_photo;
    private ImageView contribute6_select_video;
    private ImageView contribute6_hide_keyboard;
    private RelativeLayout contribute6_detail_location_layout;
    private ImageView contribute6_epl_iv_delete, contribute6_epl_iv_noname;
    private TextView contribute6_epl_tv_noname, contribute6_detail_location;

    private boolean showAddress;
    /**
     * Becomes true only once an address is shown from a location fix. While it is true,
     * onGetLocation returns at once, so the delete icon must reset it before a new request can
     * run.
     */
    private boolean location_is_add;
    /**
     * Longitude and latitude are null until a location attempt or a delete. They become "0.0" when
     * the fix has no coordinates and "" after delete, and upLoadData sends them as they are.
     */
    private String longitude;//经度
    private String latitude;//纬度
    private TextView titleView;
    private View infoContent;
    private ImageView titleImage;
    private SelectAdapter selectAdapter;
    private String sortId;
    private ArrayList<ContributeTagBean> tagList;
    private GridViewAdapter gridViewAdapter;
    /**
     * Minimum content length for the selected tag, kept as the raw string from the tag bean and
     * parsed in onSubmitAction.
     */
    private String word_num;
    private String create_content_hint;
    /**
     * Menu id for the publish text view, matched in onMenuClick.
     */
    private final int MENU_SUBMIT = 32;
    private String fileDir;
    /**
     * Path of the attached video file, where empty means no video. onNewIntent and
     * onActivityResult set it, and deleting the video cell clears it.
     */
    private String videoUrl = "";
    private String showAnonymous;

    /**
     * Video thumbnails shown after the photos in the grid. The video button refuses to add another
     * while this list is non-empty.
     */
    private ArrayList<Bitmap> videoList = new ArrayList<Bitmap>();
    /**
     * Side length in pixels of each square grid cell, computed in initData.
     */
    private int picWidth;
    /**
     * Anonymous toggle. When true, onSubmitAction skips the phone dialog and the upload sends
     * ifAnonymous as "1".
     */
    private boolean isNoName = false;
    private UploadActionUtil uploadUtil;
    /**
     * When this equals "1", onSubmitAction uploads directly without asking for a phone number.
     */
    private String isNeedPhoneNum;
    private String telphone;
    private TextView rightText;
    private int countnum;
    /**
     * Last upload progress value from handler message 2. upLoadData resets it to 0 at the start of
     * each upload.
     */
    private int currentCount;
    public boolean isUploading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contribute6_edit_post_layout);
        // showAnonymous is read before findViews because findViews hides the anonymous controls
        // when the value is "0".
        showAnonymous = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.showAnonymous, "");
        initActionBarProgressBar();
        // findViews must run before initData and setListener, because both dereference the views
        // it looks up.
        findViews();
        initData();
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The camera screen hands the recorded video path back through the static
        // CameraConfig.video_url. A null or empty value leaves the grid unchanged.
        videoUrl = CameraConfig.video_url;
        if (!TextUtils.isEmpty(videoUrl)) {
            // The thumbnail is built 200 ms later on mHandler rather than inline in onNewIntent.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUrl, MediaStore.Video.Thumbnails.MINI_KIND);
                    // Crops the mini thumbnail to 200x200, and OPTIONS_RECYCLE_INPUT recycles the
                    // source bitmap. A null source yields null, which the check below skips,
                    // though the grid is still refreshed.
                    Bitmap newBitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    if (newBitmap != null) {
                        videoList.add(newBitmap);
                    }
                    gridViewAdapter.update();
                }
            }, 200);
        }
    }

    private void findViews() {
        contribute6_title_list = findViewById(R.id.contribute6_title_list);
        contribute6_outside_layout = findViewById(R.id.contribute6_outside_layout);
        progress_layout = findViewById(R.id.progress_layout);
        progress_first = findViewById(R.id.progress_first);
        contribute6_edit_title = findViewById(R.id.contribute6_edit_title);
        contribute6_edit_content = findViewById(R.id.contribute6_edit_content);
        contribute6_grid_images = findViewById(R.id.contribute6_grid_images);
        contribute6_buttom_layout = findViewById(R.id.contribute6_buttom_layout);
        contribute6_select_photo = findViewById(R.id.contribute6_select_photo);
        contribute6_select_video = findViewById(R.id.contribute6_select_video);
        contribute6_hide_keyboard = findViewById(R.id.contribute6_hide_keyboard);
        contribute6_detail_location_layout = findViewById(R.id.contribute6_detail_location_layout);
        contribute6_epl_iv_delete = findViewById(R.id.contribute6_epl_iv_delete);
        contribute6_detail_location = findViewById(R.id.contribute6_detail_location);
        // Gives the location row a light gray background with 16dp rounded corners through
        // getDrawableBackGround.
        contribute6_detail_location_layout.setBackgroundDrawable(getDrawableBackGround(Color.parseColor("#F1F1F1"), Util.toDip(16)));
        contribute6_epl_iv_noname = findViewById(R.id.contribute6_epl_iv_noname);
        contribute6_epl_tv_noname = findViewById(R.id.contribute6_epl_tv_noname);

        // Only the exact value "0" hides the anonymous icon and label. An empty default or any
        // other value keeps them visible.
        if (TextUtils.equals("0", showAnonymous)) {
            contribute6_epl_iv_noname.setVisibility(View.GONE);
            contribute6_epl_tv_noname.setVisibility(View.GONE);
        }
    }

    private void initData() {
        create_content_hint = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.create_content_hint, "");
        contribute6_edit_content.setHint(create_content_hint);
        // Fits three cells across after 40dp of spacing. For example, a 1080 px wide screen at 3x
        // density gives (1080 - 120) / 3 = 320 px per cell.
        picWidth = (Variable.WIDTH - Util.dip2px(40)) / 3;

        // The default of "1" means the location row is shown when the module config has no
        // showAddress entry.
        showAddress = ConvertUtils.toBoolean(ConfigureUtils.getMultiValue(module_data, ContributeModuleData.showAddress, "1"));
        if (showAddress) {
            Util.setVisibility(contribute6_detail_location_layout, View.VISIBLE);
        } else {
            Util.setVisibility(contribute6_detail_location_layout, View.GONE);
        }

        isNeedPhoneNum = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.isNeedPhoneNum, "");
        uploadUtil = new UploadActionUtil(mContext);
        fileDir = StorageUtils.getPath(mContext);
        File dir = new File(fileDir);
        // Creates the storage directory if it is missing. The result of mkdirs is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        gridViewAdapter = new GridViewAdapter();
        contribute6_grid_images.setAdapter(gridViewAdapter);
        // Tags load asynchronously. Until they arrive, sortId and word_num stay null, the title
        // tap does nothing, and the upload sends sort_id "0".
        getTagFromNet();
    }

    private void setListener() {
        // Hides the bottom toolbar on any focus change of the title field, whether it gains or
        // loses focus.
        contribute6_edit_title.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Util.setVisibility(contribute6_buttom_layout, View.GONE);
            }
        });
        // Tapping the content field brings the bottom toolbar back if the title's focus listener
        // hid it.
        contribute6_edit_content.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!contribute6_buttom_layout.isShown()) {
                    Util.setVisibility(contribute6_buttom_layout, View.VISIBLE);
                }
            }
        });
        contribute6_edit_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {

            }

            // Colors the publish text with the configured nav bar title color (default #ee3333)
            // when content exists, and light gray when it is empty. This relies on rightText
            // having been created in initActionBar.
            @Override
            public void afterTextChanged(Editable editable) {
                if (contribute6_edit_content.getText().length() > 0) {
                    rightText.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "#ee3333"));
                } else {
                    rightText.setTextColor(Color.parseColor("#DADADA"));
                }
            }
        });

        contribute6_select_photo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isUploading) {
                    showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                    return;
                }
                // Bimp.picturePaths caps photos at nine. The check runs before the permission request, so
                // no picker is opened once the limit is reached.
                if (Bimp.picturePaths != null && Bimp.picturePaths.size() >= 9) {
                    showToast(getResources().getString(R.string.contribute_upload_tip), 0);
                    return;
                }
                // Request code 0 covers the camera permission. On grant, uploadUtil builds the
                // picker or camera intent, which is started for result and handled in
                // onActivityResult. Denial does nothing.
                requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        uploadUtil.onUploadImageAction(new UploadActionUtil.OnUploadActionListener() {
                            @Override
                            public void onUploadAction(String filePath, Intent intent, int requestCode, Boolean isCamera) {
                                startActivityForResult(intent, requestCode);
                            }
                        }, false);
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });


            }
        });

        contribute6_select_video.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (videoList.size() > 0) {
                    showToast(Util.getString(R.string.contribute6_video_not_more_one));
                    return;
                }

                // Request code 18 asks for camera and audio permissions before loadVideo offers
                // the video options.
                requestPermission(18, PermissionUtil.getCameraAudioPermission(), new PermissionUtil.IPermissionCallBack() {
                    @Override
                    public void permissionsGranted() {
                        loadVideo();
                    }

                    @Override
                    public void permissionsDenied() {

                    }
                });

            }
        });

        contribute6_hide_keyboard.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftInput(contribute6_edit_content);
            }
        });

        contribute6_detail_location_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the "getting location" text and hides the delete icon before requesting.
                // If location_is_add is already true, onGetLocation returns without replacing that
                // text.
                contribute6_epl_iv_delete.setVisibility(View.INVISIBLE);
                contribute6_detail_location.setText(Util.getString(R.string.contribute6_location_get));
                onGetLocation();
            }
        });

        contribute6_epl_iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the location row and clears the coordinates to empty strings, so the next
                // upload sends blank baidu_latitude and baidu_longitude values and a new fix can
                // be requested.
                contribute6_detail_location.setText(Util.getString(R.string.contribute6_location));
                location_is_add = false;
                latitude = "";
                longitude = "";
                Util.setVisibility(contribute6_epl_iv_delete, View.INVISIBLE);
            }
        });

        contribute6_epl_iv_noname.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the anonymous flag and swaps the icon to match. Only the flag affects the
                // upload.
                isNoName = !isNoName;
                if (isNoName) {
                    ThemeUtil.setImageResource(contribute6_epl_iv_noname, R.drawable.contribute6_icon_no_name_select);
                } else {
                    ThemeUtil.setImageResource(contribute6_epl_iv_noname, R.drawable.contribute6_icon_no_name_unselect);
                }
            }
        });

        contribute6_outside_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the dimmed overlay closes the tag dropdown and resets the arrow, the
                // same state as showPop's closing branch.
                Util.setVisibility(contribute6_outside_layout, View.GONE);
                ThemeUtil.setImageResource(titleImage, R.drawable.contribute6_icon_pop_down);
            }
        });
    }

    private void getTagFromNet() {
        // Fetches the tag list from the "contribute_sort" API entry. A non-empty response is
        // cached through Util.save under its URL before parsing.
        final String url = ConfigureUtils.getUrl(api_data, "contribute_sort");
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Util.save(fdb, DBAppBean.class, response, url);
                    try {
                        // Parse errors are printed and swallowed. tagList can then be null, so the
                        // dropdown stays unbound and the title tap stays inert.
                        tagList = ContributeJsonUtil.getSubmitTag(response);
                        if (tagList != null && tagList.size() > 0) {
                            initPopWindows();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Network failure shows one of two toasts depending on whether the device is
                // connected. No retry is made.
                if (Util.isConnected()) {
                    showToast(R.string.error_connection, 100);
                } else {
                    showToast(R.string.no_connection, 100);
                }
            }
        });
    }

    /**
     * Builds the custom action bar title: the selected tag name plus a 15dp arrow icon. It is
     * called from initActionBar, and the cast below requires the arrow's parent to be a
     * LinearLayout.
     */
    public View initTitleView(int textColor) {
        infoContent = LayoutInflater.from(mContext).inflate(R.layout.contribute6_title, null);
        titleView = infoContent.findViewById(R.id.post_header_center_title);
        titleView.setTextColor(textColor);
        LinearLayout titleLayout = infoContent.findViewById(R.id.post_header_pop_layout);
        titleImage = infoContent.findViewById(R.id.post_header_1_column);
        ThemeUtil.setImageResource(titleImage, R.drawable.contribute6_icon_pop_down);
        LinearLayout.LayoutParams layoutp = (LinearLayout.LayoutParams) titleImage.getLayoutParams();
        layoutp.height = Util.toDip(15f);
        layoutp.width = Util.toDip(15f);
        titleImage.setLayoutParams(layoutp);

        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dropdown opens only after a non-empty tag list has arrived.
                if (tagList == null || tagList.size() <= 0) {
                    return;
                }
                showPop();
            }
        });
        return infoContent;
    }

    /**
     * Binds the loaded tags to the dropdown list and preselects the first one. This needs
     * titleView, so the action bar must have been built before the tag response arrives.
     */
    private void initPopWindows() {
        selectAdapter = new SelectAdapter(tagList);
        contribute6_title_list.setAdapter(selectAdapter);
        contribute6_title_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectAdapter == null) {
                    return;
                }

                // Highlights the tapped row, then showPop toggles the dropdown. Because the list
                // is being tapped, that toggle closes it.
                selectAdapter.setSelectedItem(position);
                showPop();

                ContributeTagBean bean = (ContributeTagBean) selectAdapter.getItem(position);
                if (bean != null) {
                    sortId = bean.getDataId();
                    titleView.setText(tagList.get(position).getName());
                    word_num = bean.getWord_num();
                }
            }
        });

        // Defaults to the first tag. If that entry is null, sortId and word_num stay unset and the
        // upload falls back to sort_id "0".
        if (tagList.get(0) != null) {
            sortId = tagList.get(0).getDataId();
            titleView.setText(tagList.get(0).getName());
            word_num = tagList.get(0).getWord_num();
            if (selectAdapter == null) {
                return;
            }
            selectAdapter.setSelectedItem(0);
        }
    }

    private class SelectAdapter extends BaseAdapter {
        private List<ContributeTagBean> selectList = new ArrayList<>();
        /**
         * -1 means no row is highlighted until setSelectedItem is called.
         */
        private int selectedItem = -1;

        public SelectAdapter(List<ContributeTagBean> list) {
            super();
            this.selectList = list;
        }

        @Override
        public int getCount() {
            return selectList != null ? selectList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return selectList != null ? selectList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void setSelectedItem(int index) {
            selectedItem = index;
            // Redraws every row so that only the new index keeps the highlight.
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute6_edit_pop_item, null);
                holder.selectTv = convertView.findViewById(R.id.contribute_edit_pop_item_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.selectTv.setText(selectList.get(position).getName());

            // The selected row gets a semi-transparent gray 3dp rounded background with white
            // text. Other rows get a transparent background and gray text, which also resets
            // recycled views.
            if (position == selectedItem) {
                holder.selectTv.setBackgroundDrawable(getDrawableBackGround(Color.parseColor("#55707070"), Util.toDip(3f)));
                holder.selectTv.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                holder.selectTv.setBackgroundColor(Color.alpha(0));
                holder.selectTv.setTextColor(Color.parseColor("#999999"));
            }
            return convertView;
        }

        class ViewHolder {
            TextView selectTv;
        }
    }

    /**
     * Toggles the dropdown. isShown is also false when an ancestor is hidden, in which case this
     * branch opens it.
     */
    private void showPop() {
        if (contribute6_outside_layout != null && contribute6_outside_layout.isShown()) {
            Util.setVisibility(contribute6_outside_layout, View.GONE);
            ThemeUtil.setImageResource(titleImage, R.drawable.contribute6_icon_pop_down);
        } else {
            Util.setVisibility(contribute6_outside_layout, View.VISIBLE);
            ThemeUtil.setImageResource(titleImage, R.drawable.contribute6_icon_pop_up);
        }
    }

    public void loadVideo() {
        // uploadUtil either supplies an intent to start for result, which comes back through
        // onActivityResult, or calls videoUpload. That opens the in-app camera, whose recorded
        // path onNewIntent reads from CameraConfig.video_url.
        uploadUtil.onUploadVideoAction(new UploadActionUtil.OnUploadActionListener() {
            @Override
            public void onUploadAction(String filePath, Intent intent, int requestCode, Boolean isCamera) {
                startActivityForResult(intent, requestCode);
            }
        }, new UploadActionUtil.VideoUploadListener() {
            @Override
            public void videoUpload() {
                Go2Util.goCamera(mContext, sign, 0, 180, 0, false, true, false, 1, false, "ModContributeStyle6Edit", true, true, true);
            }
        });
    }

    private void onGetLocation() {
        if (!location_is_add) {
            if (!Util.isConnected()) {
                showToast(getResources().getString(R.string.no_connection), 0);
                return;
            }
            // The success branch reads the shared Variable.LAT, Variable.LNG and
            // Variable.LOCATION_ADDRESS values, not the bdLocation argument. When either
            // coordinate is empty, both become "0.0" and the row keeps its "getting location"
            // text.
            LocationUtil.getLocation(mContext, new CurrentLocationListener() {
                @Override
                public void onReceiveLocationSuccess(BDLocation bdLocation) {
                    if (TextUtils.isEmpty(Variable.LAT) || TextUtils.isEmpty(Variable.LNG)) {
                        latitude = "0.0";
                        longitude = "0.0";
                    } else {
                        latitude = Variable.LAT;
                        longitude = Variable.LNG;
                        // The address is shown and locked in with location_is_add only when it is
                        // non-empty. Otherwise coordinates are kept while the text stays
                        // unchanged.
                        if (!TextUtils.isEmpty(Variable.LOCATION_ADDRESS)) {
                            contribute6_detail_location.setText(Variable.LOCATION_ADDRESS);
                            location_is_add = true;
                            Util.setVisibility(contribute6_epl_iv_delete, View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onReceiveLocationFail() {
                    // On failure the row offers a reload. location_is_add stays false, so tapping
                    // again retries.
                    contribute6_detail_location.setText(Util.getString(R.string.contribute6_location_reload));
                    Util.setVisibility(contribute6_epl_iv_delete, View.INVISIBLE);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bimp.picturePaths is static, so the grid is rebuilt from it and countnum is refreshed
        // every time the screen returns to the foreground.
        gridViewAdapter.update();
        checkCurrentCount();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        // The left side becomes a "cancel" text used as the back view, which reaches onMenuClick
        // as HogeActionBar.BACK_ID.
        RelativeLayout relativeLayout = new RelativeLayout(mContext);
        TextView leftTv = Util.getNewTextView(mContext);
        leftTv.setText(Util.getString(R.string.contribute6_cancel));
        leftTv.setTextColor(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "#DADADA"));
        leftTv.setTextSize(17);
        leftTv.setSingleLine();

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(leftTv, p);
        p.leftMargin = Util.toDip(10f);
        actionBar.setBackView(relativeLayout);

        // The publish text starts gray. The content TextWatcher recolors it once text is entered.
        rightText = Util.getNewTextView(mContext);
        rightText.setText(Util.getString(R.string.contribute6_publish));
        rightText.setTextSize(17);
        rightText.setGravity(Gravity.CENTER_VERTICAL);
        rightText.setPadding(0, 0, Util.toDip(10), 0);
        rightText.setTextColor(0xffdadada);
        actionBar.addMenu(MENU_SUBMIT, rightText, false);
        // Removes the default title so the tag selector from initTitleView takes its place.
        actionBar.removeTitleViews();

        actionBar.setTitleView(initTitleView(ConfigureUtils.getMultiColor(module_data, "attrs/navBarTitleColor", "#ffffff")));
    }

    /**
     * Checks run in order: block resubmission during upload, enforce the tag's minimum length,
     * then upload directly or ask for a phone number. For example, with word_num "10" and 7 typed
     * characters, a toast shows the minimum of 10 and nothing is sent.
     */
    private void onSubmitAction() {
        if (isUploading) {
            showToast(getResources().getString(R.string.comment_reply_uploading), 0);
            return;
        }
        int minLength = 0;
        try {
            // word_num is the minimum content length for the chosen tag. If it is missing or not a
            // number, minLength stays 0 and no minimum applies.
            minLength = Integer.parseInt(word_num);
        } catch (Exception e) {
        }
        // The length counts the untrimmed text, while upLoadData sends the trimmed content.
        if (contribute6_edit_content.getText().length() < minLength) {
            showToast(String.format(Util.getString(R.string.contribute6_publish_content_num), minLength), 0);
            return;
        }
        if (TextUtils.equals(isNeedPhoneNum, "1") || isNoName) {
            Util.hideSoftInput(contribute6_edit_content);
            isUploading = true;
            upLoadData();
        } else {
            // The phone dialog sets telphone and starts the upload itself once a valid number is
            // entered.
            showDialog();
        }
    }

    private void upLoadData() {
        // Photo files go under the keys "photos[i]" using their index in Bimp.picturePaths, so an empty
        // path leaves a gap in the indices rather than shifting later photos down.
        currentCount = 0;
        Map<String, Object> params = new HashMap<>();

        // The video is sent as a File under "videofile" only when a path is set.
        if (!TextUtils.isEmpty(videoUrl)) {
            params.put("videofile", new File(videoUrl));
        }

        for (int i = 0, len = Bimp.picturePaths.size(); i < len; i++) {
            String photoPath = Bimp.picturePaths.get(i);
            if (!TextUtils.isEmpty(photoPath)) {
                params.put("photos[" + i + "]", new File(photoPath));
            }
        }

        // Text fields go alongside the files in the same map. sort_id falls back to "0" and tel to
        // "" when unset.
        String url = ConfigureUtils.getUrl(api_data, "contribute");
        params.put("content", contribute6_edit_content.getText().toString().trim());
        params.put("sort_id", TextUtils.isEmpty(sortId) ? "0" : sortId);
        params.put("tel", TextUtils.isEmpty(telphone) ? "" : telphone);
        params.put("baidu_latitude", latitude);
        params.put("baidu_longitude", longitude);
        params.put("ifAnonymous", isNoName ? "1" : "0");
        // Every outcome becomes a handler message. what 0 means success with the credit text in
        // obj, 2 means progress in arg1, and 3 means failure with a toast text in obj.
        mDataRequestUtil.postWithProgress(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    // A response containing "[{" is read as an array, and only its first object is
                    // used. It counts as success if msg equals the localized success text, or
                    // failing that if it carries a non-empty id.
                    if (!TextUtils.isEmpty(response) && response.contains("[{")) {
                        JSONArray jsonArray = new JSONArray(response);
                        JSONObject jsonObject = jsonArray.getJSONObject(0);
                        String id = JsonUtil.parseJsonBykey(jsonObject, "id");
                        String msg = JsonUtil.parseJsonBykey(jsonObject, "msg");
                        String credit = JsonUtil.parseJsonBykey(jsonObject, "copywriting_credit");
                        if (msg.equals(Util.getString(R.string.contribute6_commit_success))) {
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
                    } else if (!TextUtils.isEmpty(response) && response.contains("ErrorCode") && response.contains("ErrorText")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String errorText = JsonUtil.parseJsonBykey(jsonObject, "ErrorText");
                        String errorCode = JsonUtil.parseJsonBykey(jsonObject, "ErrorCode");
                        Message message = new Message();
                        if (!TextUtils.isEmpty(errorText) && !errorText.equalsIgnoreCase("null") && !errorText.equals("\"\"")) {
                            message.obj = errorText;
                        } else if (!TextUtils.isEmpty(errorCode) && !errorCode.equalsIgnoreCase("null") && !errorCode.equals("\"\"")) {
                            message.obj = errorCode;
                        } else {
                            message.obj = getString(R.string.upload_fail);
                        }
                        message.what = 3;
                        handler.sendMessage(message);
                    } else if (!TextUtils.isEmpty(response) && response.contains("msg")) {
                        JSONObject jsonObject = new JSONObject(response);
                        String msg = JsonUtil.parseJsonBykey(jsonObject, "msg");
                        if (msg.equals(Util.getString(R.string.contribute6_commit_success))) {
                            handler.sendEmptyMessage(0);
                        } else {
                            Message message = new Message();
                            message.obj = getString(R.string.upload_fail);
                            message.what = 3;
                            handler.sendMessage(message);
                        }
                    } else {
                        Message message = new Message();
                        message.obj = getString(R.string.upload_fail);
                        message.what = 3;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.obj = getString(R.string.upload_fail);
                    message.what = 3;
                    handler.sendMessage(message);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                Message message = new Message();
                message.obj = getString(R.string.upload_fail);
                message.what = 3;
                handler.sendMessage(message);
            }
        }, new HGLNet.ProgressResponseListener() {
            @Override
            public void progressResponse(int progress) {
                Message message = new Message();
                message.what = 2;
                message.arg1 = progress;
                handler.sendMessage(message);
            }
        }, params);
    }

    /**
     * Runs on the looper of the thread that creates the activity, so the upload callbacks' UI work
     * happens there.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // On success it posts "refrshList" to listeners under this module's sign and
                    // then finishes. onDestroy then clears the static photo and camera state.
                    showToast(R.string.upload_success, 102);
                    actionBar.hideProgress();
                    progress_layout.setVisibility(View.GONE);
                    isUploading = false;

                    EventUtil.getInstance().post(sign, "refrshList", "success");
                    finish();
                    break;
                case 1:
                    showToast(R.string.upload_fail, 101);
                    progress_layout.setVisibility(View.GONE);
                    actionBar.hideProgress(false);
                    isUploading = false;
                    break;
                case 2:
                    currentCount = msg.arg1;
                    // The same progress value drives both the action bar indicator and the
                    // circular progress overlay, which becomes visible on the first progress
                    // message.
                    actionBar.setProgress(currentCount);
                    progress_layout.setVisibility(View.VISIBLE);
                    progress_first.setProgress(currentCount);
                    break;
                case 3:
                    // The failure toast appears only when a text was attached. The progress UI is
                    // always hidden and isUploading is released, so the user can retry.
                    if (msg.obj != null) {
                        showToast((String) msg.obj, 100);
                    }
                    actionBar.hideProgress(false);
                    progress_layout.setVisibility(View.GONE);
                    isUploading = false;
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    public void onMenuClick(int menuId, View view) {
        switch (menuId) {
            // The back view set in initActionBar.
            case HogeActionBar.BACK_ID:
                goBack();
                break;
            case MENU_SUBMIT:
                // Publishing needs non-empty content. The keyboard hide and dropdown close run
                // even when onSubmitAction stops at a validation toast.
                if (!Util.isEmpty(contribute6_edit_content.getText().toString())) {
                    onSubmitAction();
                    Util.hideSoftInput(contribute6_edit_content);
                    Util.setVisibility(contribute6_outside_layout, View.GONE);
                    ThemeUtil.setImageResource(titleImage, R.drawable.contribute6_icon_pop_down);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // Cancelled pickers are ignored.
        if (RESULT_OK == resultCode) {
            uploadUtil.onUploadResult(requestCode, resultCode, result, new UploadActionUtil.OnSaveResultListener() {
                @Override
                public void onSaveImageResult(String filePath, Bitmap bitmap, Boolean isFromSelect) {
                    // Pictures picked from the gallery are not added here. Only camera shots are
                    // appended to Bimp.picturePaths.
                    if (!isFromSelect) {
                        Bimp.picturePaths.add(filePath);
                        gridViewAdapter.update();
                    }
                }

                @Override
                public void onSaveVideoResult(String filePath, Bitmap bitmap, Boolean isCamera) {
                    // A picked or recorded video replaces videoUrl. Its thumbnail is added only
                    // when uploadUtil supplied one.
                    videoUrl = filePath;
                    if (bitmap != null) {
                        videoList.add(bitmap);
                    }
                    gridViewAdapter.update();
                }

                @Override
                public void onSaveRecordResult(String filePath, Bitmap bitmap) {

                }
            });

        }
    }

    /**
     * countnum keeps its previous value when picturePaths becomes empty, because only a non-empty list
     * updates it.
     */
    private void checkCurrentCount() {
        if (Bimp.picturePaths != null && Bimp.picturePaths.size() > 0) {
            countnum = Bimp.picturePaths.size();
        }
    }

    /**
     * The GridViewAdapter shows selected photos from Bimp.picturePaths followed by an optional video
     * thumbnail. Every cell has a delete button, and deleting is blocked while an upload is in
     * progress.
     */
    private class GridViewAdapter extends BaseAdapter {


        public GridViewAdapter() {

        }

        public void update() {
            // Defers notifyDataSetChanged to the handler from Util.getHandler, so the redraw
            // happens after the current callback returns.
            Handler handler = Util.getHandler(mContext);
            handler.post(new Runnable() {

                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });

        }

        @Override
        public int getCount() {
            // The count combines the shared static Bimp.picturePaths list with videoList. Both must change
            // only on the main thread, or the grid can index past either list.
            return Bimp.picturePaths.size() + videoList.size();
        }

        @Override
        public Object getItem(int position) {
            // Cells read Bimp.picturePaths and videoList directly by position, so no item object
            // is needed.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.contribute6_image_item, parent, false);
                holder = new ViewHolder();
                holder.image = convertView.findViewById(R.id.contribute6_add_image);
                holder.contribute6_add_video = convertView.findViewById(R.id.contribute6_add_video);
                holder.imgDel = convertView.findViewById(R.id.contribute6_del_image);
                holder.contribute6_video_logo = convertView.findViewById(R.id.contribute6_video_logo);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Makes both the photo and video image views square at picWidth, but only when the
            // inflated layout already gave them params.
            if (holder.image.getLayoutParams() != null) {
                holder.image.getLayoutParams().width = picWidth;
                holder.image.getLayoutParams().height = picWidth;
                holder.contribute6_add_video.getLayoutParams().width = picWidth;
                holder.contribute6_add_video.getLayoutParams().height = picWidth;
            }

            // The grid lists every image path in Bimp.picturePaths first, then at most one video thumbnail,
            // so position == picturePaths.size() is the video cell. Example: three photos and one video
            // give four cells, and position 3 shows videoList.get(0).
            if (position == Bimp.picturePaths.size()) {
                // This branch is reached only when videoList is non-empty, because getCount
                // exceeds the photo count only by videoList's size.
                holder.contribute6_add_video.setImageBitmap(videoList.get(0));
                holder.contribute6_video_logo.setVisibility(View.VISIBLE);
                holder.contribute6_add_video.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            } else {
                holder.contribute6_video_logo.setVisibility(View.GONE);
                holder.contribute6_add_video.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                String path = Bimp.picturePaths.get(position);
                File file = new File(path);
                ImageLoaderUtil.loadingImg(mContext, file, holder.image, ImageLoaderUtil.loading_50);
            }
            // The image view shows in every cell but the video cell.
            holder.image.setVisibility(position == Bimp.picturePaths.size() ? View.GONE : View.VISIBLE);


            // The listener captures the position from the last bind. A rebind after any deletion
            // replaces it with the current one.
            holder.imgDel.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isUploading) {
                        showToast(getResources().getString(R.string.comment_reply_uploading), 0);
                        return;
                    }

                    // Positions at or past picturePaths.size() belong to videoList. The offset turns a grid
                    // position into a videoList index: with two photos, position 2 removes
                    // videoList index 0.
                    if (videoList != null && position >= Bimp.picturePaths.size()) {
                        videoList.remove(position - Bimp.picturePaths.size());
                        // Removing the video also clears videoUrl so upLoadData stops attaching
                        // it, and it resets the static camera state.
                        videoUrl = "";
                        gridViewAdapter.update();
                        CameraConfig.cleanContainer();
                    } else {
                        // Removing a photo shifts later paths down one index, and
                        // notifyDataSetChanged below rebinds the cells to match.
                        Bimp.picturePaths.remove(position);
                    }
                    notifyDataSetChanged();
                    checkCurrentCount();
                }
            });

            return convertView;
        }


        public class ViewHolder {
            private ImageView image;
            private ImageView contribute6_add_video;
            private ImageView contribute6_video_logo;
            private ImageView imgDel;
        }
    }

    /**
     * Clears the static photo list and camera state that outlive this activity, and hides the
     * keyboard.
     */
    public void clearCurrentPics() {
        Bimp.clearContainer();
        CameraConfig.cleanContainer();
        Util.hideSoftInput(contribute6_edit_content);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Bimp.picturePaths and CameraConfig are static, so they must be cleared when the screen closes, or
        // the next editor would start with this post's media.
        clearCurrentPics();
        CameraConfig.cleanContainer();
        // Unregisters this activity from EventUtil after the media state is cleared.
        EventUtil.getInstance().unregister(this);
    }

    /**
     * Builds a solid rounded rectangle. The eight values are x and y radii for the four corners,
     * so equal values give uniform corners, as with the 16dp location row background.
     */
    public Drawable getDrawableBackGround(int color, int radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        return drawable;
    }

    /**
     * Asks for a phone number before a non-anonymous upload. The entered text is stored in
     * telphone even when invalid, and only a valid number starts the upload and sets isUploading.
     */
    protected void showDialog() {
        MMAlert.showInputDialog(mContext, ImageUtils.getBitMapFromResource(mContext, R.drawable.dialog_mobile_2x), getResources().getString(R.string.input_mobile), 0, new MMAlert.OnDialogClick() {

            @Override
            public void onOkListener(String phone) {
                telphone = phone;
                if (isMobileNO(phone)) {
                    // When a user id exists, the phone is saved in preferences under that id, and
                    // the next dialog prefills it from there.
                    if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                        mSharedPreferenceService.put(Variable.SETTING_USER_ID, phone);
                    }
                    Util.hideSoftInput(contribute6_edit_content);
                    upLoadData();
                    isUploading = true;
                } else {
                    showToast(getResources().getString(R.string.input_right_mobile), 0);
                }

            }

            @Override
            public void onClickPreListener(EditText editText) {
                // Prefill prefers the account's stored mobile number. It falls back to the phone
                // saved under the user id, and otherwise the field stays empty.
                if (!TextUtils.isEmpty(Variable.SETTING_USER_MOBILE)) {
                    editText.setText(Variable.SETTING_USER_MOBILE);
                    editText.setSelection(Variable.SETTING_USER_MOBILE.length());
                } else if (!TextUtils.isEmpty(Variable.SETTING_USER_ID)) {
                    String phone = mSharedPreferenceService.get(Variable.SETTING_USER_ID, "");
                    if (!TextUtils.isEmpty(phone)) {
                        editText.setText(phone);
                        editText.setSelection(phone.length());
                    }
                }
            }

            @Override
            public void onCancelListener(EditText editText) {
                Util.hideSoftInput(editText);
            }
        });
    }

    protected boolean isMobileNO(String mobiles) {
        // Null or empty input is rejected before CheckUtil.checkPHONE runs.
        if (TextUtils.isEmpty(mobiles)) {
            return false;
        }
        return CheckUtil.checkPHONE(mobiles);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with unsent content asks for confirmation. Exit finishes the screen, Continue just
        // dismisses the dialog, and returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            String content = contribute6_edit_content.getText().toString();
            if (content.length() > 0) {
                CustomDialog dialog = new CustomDialog(mContext);
                dialog.setTitle(mContext.getString(R.string.app_tip), 17);
                dialog.setMessage("退出此次编辑将会清除编辑内容，确定退出？", 15);
                dialog.addButton(mContext.getString(R.string.hoge_exit), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.addButton(mContext.getString(R.string.app_continue), null);
                dialog.show();
                return true;
            }
        }
        // With empty content, or for any other key, the default handling runs, so back closes the
        // screen without a prompt.
        return super.onKeyDown(keyCode, event);
    }

}
