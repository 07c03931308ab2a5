/*
 * Shows one road-condition report chosen by the "id" extra: onCreate binds the views and starts a
 * request, the success callback parses the response into a list of RoadDetailBean, and
 * setDataToView renders only the first entry. While this runs, the screen switches between
 * progress, content and failure states on the scroll view. Tapping the failure layout re-runs the
 * same request. When sharing is enabled, the action-bar share menu builds a link from the loaded
 * entry and the road id.
 */
package com.zenbefen.android.factory;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.RoadDetailBean;
import com.zenbefen.android.factory.bean.RoadIndexPicBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.viewstyle.CompassView;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;

public class ModNewRoadStyle1DetaillActivity extends BaseSimpleActivity {

    private TextView roadTypeTwoDetailPlace;
    private ImageView roadTypeTwoDetailMarkImg;
    private TextView roadTypeTwoDetailMark;
    private TextView roadTypeTwoDetailTime;
    private TextView roadTypeTwoDetailBreif;
    private LinearLayout roadTypeTwoDetailImgLayout;
    /**
     * Taken from the launching bundle and used both in the request URL and in the share link.
     */
    private String roadId;
    /**
     * Stays null until a response parses; only element 0 is ever shown or shared.
     */
    private ArrayList<RoadDetailBean> detailList;
    private ScrollView detail_srcoll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_type_two_detail_layout);
        // The views are bound before the request starts, because the callbacks pass detail_srcoll
        // to the progress, content and failure helpers.
        roadId = bundle.getString("id");
        assignViews();
        initBaseViews();
        setListeners();
        getRoadDetailFromNet();
    }

    private void assignViews() {
        detail_srcoll = findViewById(R.id.detail_srcoll);
        roadTypeTwoDetailPlace = findViewById(R.id.roadTypeTwoDetailPlace);
        roadTypeTwoDetailMarkImg = findViewById(R.id.roadTypeTwoDetailMarkImg);
        roadTypeTwoDetailMark = findViewById(R.id.roadTypeTwoDetailMark);
        roadTypeTwoDetailTime = findViewById(R.id.roadTypeTwoDetailTime);
        roadTypeTwoDetailBreif = findViewById(R.id.roadTypeTwoDetailBreif);
        roadTypeTwoDetailImgLayout = findViewById(R.id.roadTypeTwoDetailImgLayout);
    }

    private void setListeners() {
        // Each click issues a fresh request, so a failed load can be retried any number of times.
        mLoadingFailureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRoadDetailFromNet();
            }
        });

    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("路况详情");
        ImageView shareView = new ImageView(mContext);
        // The padding of 8, 8, 12 and 8 dp is converted to pixels by Util.toDip.
        shareView.setPadding(Util.toDip(8), Util.toDip(8), Util.toDip(12), Util.toDip(8));
        ThemeUtil.setImageResource(mContext, shareView, R.drawable.road_condition_share);
        // The share icon is added only when the module attribute attrs/isOpenShare is exactly "1";
        // a missing attribute yields "" and hides it.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", ""))) {
            // Menu id 3 is the value onMenuClick checks to start sharing.
            actionBar.addMenu(3, shareView);
        }
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        if (menuId == 3) {
            // Taps before any data has loaded do nothing.
            if (detailList != null && detailList.size() > 0) {
                RoadDetailBean bean = detailList.get(0);
                String shareUrl;
                if (Util.isEmpty(bean.getContent_url())) {
                    // When the report has no content_url, the configured default share URL is used
                    // instead.
                    shareUrl = Variable.SHARE_URL_DEFAULT;
                } else {
                    shareUrl = bean.getContent_url();
                }

                if (!Util.isEmpty(shareUrl)) {
                    // The separator depends on whether a query string already exists: with roadId
                    // 42, page?b=1 becomes page?b=1&_hgOutLink=road/roadDetail&id=42, while page
                    // becomes page?_hgOutLink=road/roadDetail&id=42.
                    if (shareUrl.contains("?")) {
                        shareUrl = shareUrl + "&_hgOutLink=road/roadDetail&id=" + roadId;
                    } else {
                        shareUrl = shareUrl + "?_hgOutLink=road/roadDetail&id=" + roadId;
                    }
                }
                Bundle bundle = new Bundle();
                // pic_url is always put into the bundle, as an empty string when the report has no
                // picture URL.
                if (bean.getPic() != null && bean.getPic().getUrl() != null) {
                    bundle.putString("pic_url", bean.getPic().getUrl());
                } else {
                    bundle.putString("pic_url", "");
                }

                bundle.putString("content", bean.getContent());
                bundle.putString("content_url", shareUrl);
                Go2Util.goShareActivity(mContext, sign, bundle, null);
            }
        }
    }

    /**
     * The constant is compared against sort_name, not the other way round, so a null sort name
     * cannot throw and simply gets the fallback icon.
     */
    public void setTagImg(String sort_name, ImageView img) {
        // Unknown, unmatched or null sort names fall back to the free-moving icon.
        if ("畅行".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_free_moving);
        } else if ("事故".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_accident_2x);
        } else if ("拥堵".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_jam_2x);
        } else if ("施工".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_construction_2x);
        } else if ("管制".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_control_2x);
        } else if ("故障".equals(sort_name)) {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_breakdown_2x);
        } else {
            ThemeUtil.setImageResource(mContext, img, R.drawable.road_free_moving);
        }
    }

    private void setDataToView() {
        // An empty or missing list leaves the screen in its progress state rather than showing the
        // failure layout.
        if (detailList == null || detailList.size() == 0) {
            showProgressView(false, detail_srcoll);
            return;
        }
        RoadDetailBean detailBean = detailList.get(0);
        showContentView(false, detail_srcoll);
        if (Util.isEmpty(detailBean.getAddress())) {
            Util.setVisibility(roadTypeTwoDetailPlace, View.GONE);
        } else {
            roadTypeTwoDetailPlace.setText(detailBean.getAddress());
            Util.setVisibility(roadTypeTwoDetailPlace, View.VISIBLE);
        }
        setTagImg(detailBean.getSort_name(), roadTypeTwoDetailMarkImg);
        roadTypeTwoDetailMark.setText(detailBean.getSort_name());
        roadTypeTwoDetailBreif.setText(detailBean.getContent());

        try {
            // create_time is a count of seconds, so it is multiplied by 1000 to get milliseconds,
            // e.g. "1700000000" becomes 1700000000000. A null or non-numeric value throws
            // NumberFormatException, which leaves the time text unchanged.
            roadTypeTwoDetailTime.setText(DataConvertUtil.getRefrshRoadTime(Long.parseLong(detailBean.getCreate_time()) * 1000));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // An unparseable color string makes Color.parseColor throw; the exception is caught and
        // the mark keeps its layout color.
        if (!Util.isEmpty(detailBean.getColor())) {
            try {
                roadTypeTwoDetailMark.setTextColor(Color.parseColor(detailBean.getColor()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (detailBean.getPics() != null && detailBean.getPics().size() > 0) 
		{
            // Old rows are cleared first, so a second render after a retry does not duplicate the
            // pictures.
            roadTypeTwoDetailImgLayout.removeAllViews();
            roadTypeTwoDetailImgLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < detailBean.getPics().size(); i++) {
                RoadIndexPicBean picBean = detailBean.getPics().get(i);
                // One row, holding an image and a compass, is inflated for each picture entry.
                View view = LayoutInflater.from(mContext).inflate(R.layout.road_typedetail_pics_layout, null);
                ImageView img = view.findViewById(R.id.roadTypeTwoDetailImg);
                CompassView compassView = view.findViewById(R.id.roadTypeTwoDetailCompass);
                // Null entries and entries without a URL are skipped before addView, so their
                // inflated row is dropped. If every entry is skipped, the layout stays visible but
                // empty.
                if (picBean == null || Util.isEmpty(picBean.getUrl())) {
                    continue;
                } else {
                    RoadApi.setImgView(picBean, Variable.WIDTH, mContext, sign, img, true);
                    // The picture's angle is converted to a float and sets the compass direction.
                    compassView.updateDirection(ConvertUtils.toFloat(picBean.getAngle()));
                }
                roadTypeTwoDetailImgLayout.addView(view);
            }
        } else {
            roadTypeTwoDetailImgLayout.setVisibility(View.GONE);
        }
    }

    private void getRoadDetailFromNet() {
        // Progress is shown only while nothing has loaded yet, so a reload does not hide content
        // that is already on screen.
        if (detailList == null || detailList.size() == 0) {
            showProgressView(false, detail_srcoll);
        }
        // road_id is appended with "&", so the configured road_detail URL is expected to already
        // carry a query string.
        String url = ConfigureUtils.getUrl(api_data, "road_detail") + "&road_id=" + roadId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {

            @Override
            public void successResponse(String result) {
                // A response that fails the validity check goes to the failure layout without
                // touching detailList.
                if (!ValidateHelper.isHogeValidData(mContext, result, false)) {
                    showLoadingFailureContainer(false, detail_srcoll);
                    return;
                }
                try {
                    // A parse failure switches to the failure layout, whose click retries.
                    detailList = JSON.parseObject(result, new TypeReference<ArrayList<RoadDetailBean>>() {
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadingFailureContainer(false, detail_srcoll);
                    return;
                }

                // Rendering runs only after detailList holds the freshly parsed list.
                setDataToView();
            }

        }, new HGLNet.ErrorResponseListener() {

            @Override
            public void errorResponse(String error) {
                // Network errors show the same failure layout, so the click-to-retry path also
                // covers them.
                showLoadingFailureContainer(false, detail_srcoll);
            }
        });
    }
}
