/*
 * Shows scene entries in a waterfall grid, loaded page by page from the "scence" API address, and
 * lets the user take a photo to publish. onLoadMore drives the list: a refresh may first show the
 * cached first page from fdb, then the network reply replaces it and becomes the new cache. The
 * camera menu runs startTakenPic, which stores the target file in imgPath before launching the
 * camera, and onActivityResult reads that path to open the publish screen. getContentView
 * registers the fragment with LoginUtil and onDestroy unregisters it.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.adapter.RoadLiveWaterFallAdapter;
import com.zenbefen.android.factory.base.BaseSimpleFragment;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.WaterFallViewLayout;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.StorageUtils;
import com.zenbefen.android.util.rom.PermissionUtil;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ModNewRoadStyle1SceneFragment extends BaseSimpleFragment implements DataLoadListener {
    /**
     * Menu id passed to actionBar.addMenu and matched again in onMenuClick.
     */
    public final int MENU_PHOTO = 25;
    /**
     * Request code that links the camera launch in startTakenPic to its result in
     * onActivityResult.
     */
    private static final int IMAGE_CAPTURE_CODE = 0x0b;

    private WaterFallViewLayout mWaterFallViewLayout;
    private ArrayList<RoadScenceBean> scenceList = new ArrayList<RoadScenceBean>();
    private RoadLiveWaterFallAdapter adapter;

    @Override
    protected View getContentView(LayoutInflater inflater) {
        // The layout, adapter and first load are built only once; later calls reuse the same view
        // and its loaded data.
        if (mContentView == null) {
            mWaterFallViewLayout = new WaterFallViewLayout(mContext, null, 0, 0);
            mContentView = mWaterFallViewLayout;
            mContentView.setBackgroundColor(ConfigureUtils.getMultiColor(ConfigureUtils.config_map,"attrs/globalBackground","#eeeeee"));
            adapter = new RoadLiveWaterFallAdapter(mContext, module_data, sign);
            mWaterFallViewLayout.setAdapter(adapter);
            mWaterFallViewLayout.setPullLoadEnable(false);
            mWaterFallViewLayout.setListLoadCall(this);
            mWaterFallViewLayout.setPadding(Util.toDip(6), 0, Util.toDip(6), 0);
            // Loads the first page as a refresh, so offset is 0 and a cached page can be shown
            // before the network replies.
            onLoadMore(mWaterFallViewLayout, true);
        }
        // A view can have only one parent, so the reused view is detached from any earlier
        // container before it is returned; adding it again otherwise throws IllegalStateException.
        ViewGroup parent = (ViewGroup) mContentView.getParent();
        if (parent != null) {
            parent.removeView(mContentView);
        }
        LoginUtil.getInstance(mContext).register(this);
        return mContentView;
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("实景");
        // Replaces the base menu with id 1 by the camera button added below.
        actionBar.removeMenu(1);
        ImageView addImageView = new ImageView(mContext);
        addImageView.setPadding(Util.toDip(10), Util.toDip(10), Util.toDip(10), Util.toDip(10));
        ThemeUtil.setImageResource(mContext,addImageView,R.drawable.road_live_detail_photo);
        actionBar.addMenu(MENU_PHOTO, addImageView);
    }

    @Override
    public void onMenuClick(int menuId, View v) {
        super.onMenuClick(menuId, v);

        switch (menuId) {
            case MENU_PHOTO:
                // With no user token, the camera opens only after RoadDBUtil reports success
                // through the callback; with a token it opens at once.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    RoadDBUtil.onSubmitAction(mContext, sign, new RoadDBUtil.OnSuccessResultListener() {
                        @Override
                        public void success() {
                            startTakenPic();
                        }
                    });
                } else {
                    startTakenPic();
                }
                break;
        }
    }

    /**
     * Written just before the camera starts and read when its result comes back, so both steps
     * must use the same fragment instance.
     */
    private String imgPath;

    private void startTakenPic() {
        requestPermission(0, PermissionUtil.getCameraPermission(), new PermissionUtil.IPermissionCallBack() {
            @Override
            public void permissionsGranted() {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // 拍照文件保存路径
                imgPath = StorageUtils.getPath(mContext) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date())
                        + ".jpg";
                File file = new File(imgPath);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));
                } else {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
                }
                startActivityForResult(intent, IMAGE_CAPTURE_CODE);
            }

            @Override
            public void permissionsDenied() {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled capture returns a code other than RESULT_OK, so no publish screen opens.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case IMAGE_CAPTURE_CODE:
                    if (!Util.isEmpty(imgPath)) {
                        Bundle bundle = new Bundle();
                        // The "filepath" key is the one ModNewRoadStyle1ScenePublishDetailActivity
                        // reads in initView.
                        bundle.putString("filepath", imgPath);
                        Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1ScenePublishDetail", null), "", "", bundle);
                    }
                    break;
            }
        }
    }

    @Override
    public void onLoadMore(DataListView listView, boolean isRefresh) {
        // The offset is the number of items already shown: with 20 items, a load-more asks for
        // "&offset=20&count=20", while a refresh always asks from offset 0.
        int offset = 0;
        if (!isRefresh && adapter != null) {
            offset = adapter.getCount();
        }
        final String url = ConfigureUtils.getUrl(api_data, "scence") + "&offset=" + offset + "&count=20";
        // The cache is used only on a refresh while the list is still empty, so data already on
        // screen is not overwritten by older cached data.
        if (isRefresh && adapter.getCount() == 0) {
            // The cache key is the full URL, which on a refresh always carries offset=0, matching
            // the key written by Util.save below.
            DBListBean cache = Util.find(fdb, DBListBean.class, url);
            if (cache != null) {
                try {
                    // If parsing fails, scenceList keeps its earlier value and that is appended
                    // instead.
                    scenceList = JSON.parseObject(cache.getData(), new TypeReference<ArrayList<RoadScenceBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(scenceList);
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String json) {
                try {
                    // On an invalid reply a refresh empties the list and a load-more shows a "no
                    // more data" toast; the return still runs the finally block, so showData ends
                    // the loading state either way.
                    if (!ValidateHelper.isValidData(mActivity, json, false)) {
                        if (isRefresh) {
                            adapter.clearData();
                        }

                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                        return;
                    }
                    if (isRefresh) {
                        // Only refresh replies are cached, so the cache always holds the first
                        // page.
                        Util.save(fdb, DBListBean.class, json, url);
                    }

                    scenceList = JsonUtil.getJsonList(json, RoadScenceBean.class);

                    if (scenceList != null && scenceList.size() > 0) {
                        if (isRefresh) {
                            adapter.clearData();
                            // Clearing here, after the new page has parsed, keeps the cached or
                            // old items on screen until replacement data is ready.
                            mWaterFallViewLayout.setRefreshTime(System.currentTimeMillis() + "");
                        }
                        adapter.appendData(scenceList);
                        // A page shorter than Variable.DEFAULT_COUNT is taken as the last, so
                        // pull-to-load is turned off.
                        mWaterFallViewLayout.setPullLoadEnable(scenceList.size() >= Variable.DEFAULT_COUNT);
                    } else {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                        }
                        mWaterFallViewLayout.setPullLoadEnable(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mWaterFallViewLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // A network error keeps the list and ends the layout's loading state.
                ValidateHelper.showFailureError(mActivity, errorMsg);
                mWaterFallViewLayout.showFailure();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginUtil.getInstance(mContext).unregister(this);
    }


}
