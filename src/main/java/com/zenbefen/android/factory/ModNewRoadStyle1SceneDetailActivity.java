/*
 * Shows one road scene in detail: a header with the poster, time, text, picture, location and the
 * names of users who praised it, above a paged comment list, plus footer buttons for praising and
 * commenting and action-bar menus for taking a photo and sharing. onCreate reads the scene id,
 * builds the header before initView attaches it to the list, then fetches the scene detail, while
 * onResume reloads the first comment page and the comment count. Praise state is kept in isLike,
 * seeded from local database records and flipped by clickPraiseAction, which also calls the server
 * and refetches the detail on success so the praiser names redraw. A camera photo is written to
 * imgPath and handed on to a publish screen from onActivityResult.
 */
package com.zenbefen.android.factory;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.zenbefen.android.factory.adapter.DataListAdapter;
import com.zenbefen.android.factory.adapter.RoadLiveCommentAdapter;
import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.RoadCommentBean;
import com.zenbefen.android.factory.bean.RoadPraiseBean;
import com.zenbefen.android.factory.bean.RoadScenceBean;
import com.zenbefen.android.factory.constants.RoadApi;
import com.zenbefen.android.factory.interfaces.DataListView;
import com.zenbefen.android.factory.interfaces.DataLoadListener;
import com.zenbefen.android.factory.listeners.OnClickEffectiveListener;
import com.zenbefen.android.factory.login.LoginUtil;
import com.zenbefen.android.factory.modnewroadstyle1.R;
import com.zenbefen.android.factory.ui.views.imageview.CircleImageView;
import com.zenbefen.android.factory.util.CommentCountProcessor;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.RoadDBUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.HotShotAutoNextLineLinearlayout;
import com.zenbefen.android.factory.views.ListViewLayout;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.DataConvertUtil;
import com.zenbefen.android.util.HGLNet;
import com.zenbefen.android.util.StorageUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Implements DataLoadListener so the comment list can call onLoadMore for refreshes and further
 * pages once initView registers this activity with setListLoadCall.
 */
public class ModNewRoadStyle1SceneDetailActivity extends BaseSimpleActivity implements DataLoadListener {
    /**
     * Last parsed scene detail; null until the first detail response parses, and read by the share
     * menu, setDataToView and setJointData.
     */
    private RoadScenceBean scenceBean;

    /**
     * Scene id taken from the launch bundle's "id" entry and appended to every detail, praise and
     * comment request.
     */
    private String sceneId;
    private RoadLiveCommentAdapter adapter;
    private ListViewLayout mListView;

    private View detailHeaderView;

    private CircleImageView header_user_photo;
    private TextView header_user_name, header_time, header_commentNum;
    private TextView header_content;
    private ImageView header_content_pic;
    private TextView header_location_tv;
    private LinearLayout header_attention_ll;
    private HotShotAutoNextLineLinearlayout header_attention_autoll;

    /**
     * Footer
     */
    private TextView detailFooterComment;
    private ImageView detailFooterLike;

    /**
     * 相机拍照后图片存储地址
     */
    private String imgPath;
    /**
     * 拍照回调码
     */
    private final static int IMAGE_CAPTURE_CODE = 12;
    /**
     * Menu ids given to actionBar.addMenu in initActionBar and matched again in onMenuClick.
     */
    public final static int LIVE_PHOTO = 112;
    public final static int LIVE_SHARE = 113;

    /**
     * Whether the current user has praised this scene; set in initView from local records, flipped
     * in clickPraiseAction, and used by setJointData to pick the first name's icon.
     */
    private boolean isLike = false;

    /**
     * Holds only the most recently parsed page, from cache or network; the adapter keeps the
     * accumulated rows.
     */
    private ArrayList<RoadCommentBean> commentList = new ArrayList<>();
    public static final int REPLYCREATECALLBACK = 46;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.road_live_detail_layout);
        // bundle is the launch data inherited from the base activity; a missing "id" leaves
        // sceneId null, and the comment and user-list buttons then ignore clicks.
        sceneId = bundle.getString("id");
        // The header must be inflated before initView, because initView hands detailHeaderView to
        // the list; setListeners needs views created by both steps.
        initHeaderView();
        initView();
        setListeners();
        getDataFromNet();
        // Registers with LoginUtil; onDestroy unregisters the same instance.
        LoginUtil.getInstance(mContext).register(this);
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.setTitle("详情");

        // Photo icon is 28 by 22 dip with a 15 dip right margin, and the share icon below uses 30
        // by 24 dip with 12 dip.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Util.toDip(28), Util.toDip(22));
        params.setMargins(0, 0, Util.toDip(15), 0);
        final ImageView liveCondition = new ImageView(mContext);
        liveCondition.setLayoutParams(params);
        ThemeUtil.setImageResource(mContext, liveCondition, R.drawable.road_live_detail_photo);
        actionBar.addMenu(LIVE_PHOTO, liveCondition);

        LinearLayout.LayoutParams shareParams = new LinearLayout.LayoutParams(Util.toDip(30), Util.toDip(24));
        shareParams.setMargins(0, 0, Util.toDip(12), 0);
        final ImageView share = new ImageView(mContext);
        share.setLayoutParams(shareParams);
        ThemeUtil.setImageResource(mContext, share, R.drawable.road_condition_share);
        // The share menu is added only when the module attribute isOpenShare is exactly "1"; a
        // missing attribute yields "" and hides it.
        if (TextUtils.equals("1", ConfigureUtils.getMultiValue(module_data, "attrs/isOpenShare", ""))) {
            actionBar.addMenu(LIVE_SHARE, share);
        }
    }

    @Override
    public void onMenuClick(int menuId, View view) {
        super.onMenuClick(menuId, view);
        switch (menuId) {
            case LIVE_PHOTO:
                // Without a user token the camera is started only from the success callback of
                // RoadDBUtil.onSubmitAction; with a token it starts at once.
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
            case LIVE_SHARE:
                // Sharing does nothing until the detail has loaded and carries a non-empty content
                // URL.
                if (scenceBean != null && !Util.isEmpty(scenceBean.getContent_url())) {

                    String add = "";
                    // The suffix begins with "?" only when the URL has no query yet; for example
                    // sceneId 7 and "a.html" give "a.html?_hgOutLink=scence/scenceDetail&id=7",
                    // while a URL already holding "?" gets the text appended with no separator.
                    if (scenceBean.getContent_url().contains("?")) {
                        add = "_hgOutLink=" + "scence/scenceDetail" + "&id=" + sceneId;
                    } else {
                        add = "?_hgOutLink=" + "scence/scenceDetail" + "&id=" + sceneId;
                    }
                    Bundle bundle = new Bundle();
                    // pic_url falls back to an empty string when the scene has no index picture or
                    // its URL is null.
                    if (scenceBean.getIndexpic() != null && scenceBean.getIndexpic().getUrl() != null) {
                        bundle.putString("pic_url", scenceBean.getIndexpic().getUrl());
                    } else {
                        bundle.putString("pic_url", "");
                    }
                    bundle.putString("content", scenceBean.getContent());
                    bundle.putString("content_url", scenceBean.getContent_url() + add);
                    Go2Util.goShareActivity(mContext, sign, bundle, null);
                }
                break;
        }
    }

    private void startTakenPic() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is the current time as yyyyMMdd_HHmmss plus ".jpg" under
        // StorageUtils.getPath, so two captures in the same second share one path.
        imgPath = StorageUtils.getPath(mContext) + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        File file = new File(imgPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file));
        } else {
            Uri uri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        // The result arrives in onActivityResult, which reads the imgPath set just above.
        startActivityForResult(intent, IMAGE_CAPTURE_CODE);
    }

    private void initHeaderView() {
        // Inflated with no parent; the list attaches it as its header in initView.
        detailHeaderView = mLayoutInflater.inflate(R.layout.road_live_detail_header_layout, null);
        assignViews(detailHeaderView);
    }

    private void assignViews(View v) {
        header_user_photo = v.findViewById(R.id.header_user_photo);
        header_user_name = v.findViewById(R.id.header_user_name);
        header_time = v.findViewById(R.id.header_time);
        header_commentNum = v.findViewById(R.id.header_commentNum);

        header_content = v.findViewById(R.id.header_content);
        header_content_pic = v.findViewById(R.id.header_content_pic);
        header_location_tv = v.findViewById(R.id.header_location_tv);

        header_attention_ll = v.findViewById(R.id.header_attention_ll);
        header_attention_autoll = v.findViewById(R.id.header_attention_autoll);

    }

    private void initView() {
        mListView = findViewById(R.id.listView);
        // List background comes from attrs/listBackground, defaulting to #eeeeee.
        mListView.setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/listBackground", "#eeeeee"));
        mListView.setListLoadCall(this);
        mListView.getListView().init(0, 0);
        mListView.setHeaderView(detailHeaderView);
        adapter = new RoadLiveCommentAdapter(mContext, sign, sceneId);
        mListView.setAdapter(adapter);
        // Pull-to-load starts disabled; onLoadMore enables it only after a page of at least 10
        // comments arrives.
        mListView.getListView().setPullLoadEnable(false);

        detailFooterLike = findViewById(R.id.roadlive_detail_footer_like);
        detailFooterComment = findViewById(R.id.roadlive_detail_footer_comment);

        // Any stored praise record for this user and scene counts as liked; a null or empty list
        // means not liked.
        ArrayList<RoadPraiseBean> praiseList = RoadDBUtil.getPraiseDate(fdb, sign, Variable.SETTING_USER_ID, sceneId);
        if (praiseList != null && praiseList.size() > 0) {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like_active);
            isLike = true;
        } else {
            ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like);
            isLike = false;
        }
    }

    private void setListeners() {
        detailFooterComment.setOnClickListener(new OnClickEffectiveListener() {
            @Override
            public void onClickEffective(View v) {
                // Opens the comment screen with the same road and scence identifiers used by
                // getCommentCount and onLoadMore.
                if (Util.isEmpty(sceneId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("content_id", sceneId);
                bundle.putString("app_uniqueid", "road");
                bundle.putString("mod_uniqueid", "scence");
                Go2Util.goToComment(mContext, sign, true, bundle);
            }
        });

        detailFooterLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gating as the camera menu: without a token the toggle runs only from
                // onSubmitAction's success callback.
                if (TextUtils.isEmpty(Variable.SETTING_USER_TOKEN)) {
                    RoadDBUtil.onSubmitAction(mContext, sign, new RoadDBUtil.OnSuccessResultListener() {
                        @Override
                        public void success() {
                            clickPraiseAction();
                        }
                    });
                } else {
                    clickPraiseAction();
                }

            }
        });

        header_attention_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isEmpty(sceneId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("id", sceneId);
                // Opens the praiser list page for this scene, passing the id under "id".
                Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1UserList", null), "", "", bundle);
            }
        });

    }

    private void clickPraiseAction() {
        // The icon, animation and local record change first and the server call follows; the toast
        // reports success once these local steps finish without an exception, before the server
        // replies, and a later server error does not revert isLike or the record.
        if (isLike) {
            try {
                ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_click_scale);
                detailFooterLike.startAnimation(animation);
                // The local record is removed before isLike is cleared, so an exception here
                // leaves isLike true and shows the failure toast.
                RoadDBUtil.deletePraiseDate(fdb, sign, Variable.SETTING_USER_ID, sceneId);
                isLike = false;
                cancleLikeAction();
                CustomToast.showToast(mContext, "取消点赞成功", 0);
            } catch (Exception e) {
                CustomToast.showToast(mContext, "取消点赞失败", 0);
            }
        } else {
            try {
                ThemeUtil.setImageResource(mContext, detailFooterLike, R.drawable.road_detail_footer_like_active);
                Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.anim_click_scale);
                detailFooterLike.startAnimation(animation);
                // Argument order differs from deletePraiseDate and getPraiseDate: here sceneId
                // comes before the user id.
                RoadDBUtil.savePraiseDate(fdb, sign, sceneId, Variable.SETTING_USER_ID);
                isLike = true;
                clickLikeAction();
                CustomToast.showToast(mContext, "点赞成功", 0);
            } catch (Exception e) {
                CustomToast.showToast(mContext, "点赞失败", 0);
            }
        }
    }

    /**
     * 取消点赞
     */
    private void cancleLikeAction() {
        // Same endpoint as clickLikeAction, told apart only by op=del versus op=add.
        String url = ConfigureUtils.getUrl(api_data, "scence_praise_create") + "&id=" + sceneId + "&op=del";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // A non-empty body without "ErrorCode" counts as success and triggers a detail
                // refetch so the praiser names and count redraw; other bodies are ignored
                // silently.
                if (!TextUtils.isEmpty(result) && !result.contains("ErrorCode")) {
                    getDataFromNet();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    /**
     * 点赞
     */
    private void clickLikeAction() {
        String url = ConfigureUtils.getUrl(api_data, "scence_praise_create") + "&id=" + sceneId + "&op=add";
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                if (!TextUtils.isEmpty(result) && !result.contains("ErrorCode")) {
                    getDataFromNet();
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError((Activity) mContext, errorMsg);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first comment page and the count load
        // here rather than in onCreate; each return to this screen reloads from offset 0.
        onLoadMore(mListView, true);
        getCommentCount();
    }

    /**
     * 获取评论数
     */
    public void getCommentCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("cid", sceneId);
        params.put("app_uniqueid", "road");
        params.put("mod_uniqueid", "scence");
        // The Handler is created on the main thread and bound to its looper, so handleMessage may
        // touch header views.
        new CommentCountProcessor().getCommentCount(mContext, params, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only a message with what 2000 and a positive arg1 updates the label; a zero
                // count leaves the previous text in place.
                if (msg.what == 2000 && msg.arg1 > 0) {
                    header_commentNum.setText(msg.arg1 + "");
                }
            }
        });
    }

    /**
     * Data Date setting to View
     */
    private void setDataToView() {
        // A null bean, for example after a parse failure, leaves the header unchanged.
        if (scenceBean != null) {
            if (scenceBean.getAvatar() != null && !Util.isEmpty(scenceBean.getAvatar().getUrl())) {
                ImageLoaderUtil.loadingImg(mContext, scenceBean.getAvatar().getUrl(), header_user_photo, R.drawable.info_user_avatar_right, Util.toDip(30), Util.toDip(30));
            }
            header_user_name.setText(scenceBean.getUser_name());
            if (!TextUtils.isEmpty(scenceBean.getCreate_time())) {
                // create_time is in seconds and is multiplied by 1000 for milliseconds, so
                // "1500000000" becomes 1500000000000 before formatting.
                header_time.setText(DataConvertUtil.getRefrshTime(Long.parseLong(scenceBean.getCreate_time()) * 1000, "yyyy-MM-dd"));
            }

            // The content view is made visible only when text exists and is never hidden again
            // here.
            if (!Util.isEmpty(scenceBean.getContent())) {
                header_content.setVisibility(View.VISIBLE);
                header_content.setText(scenceBean.getContent());
            }
            header_location_tv.setText(scenceBean.getAddress());

            if (scenceBean.getIndexpic() != null) {
                // The picture is sized to the screen width minus 24 dip.
                RoadApi.setImgView(scenceBean.getIndexpic(), Variable.WIDTH - Util.toDip(24), mContext, sign, header_content_pic, false);
            }
            ArrayList<String> jointIdNames = new ArrayList<>();
            // Collects praiser names in server order; an empty or missing userinfo list makes
            // setJointData hide the row.
            if (scenceBean.getUserinfo() != null && scenceBean.getUserinfo().size() > 0) {
                int userCount = scenceBean.getUserinfo().size();
                for (int index = 0; index < userCount; index++) {
                    jointIdNames.add(scenceBean.getUserinfo().get(index).getUser_name());
                }
            }
            setJointData(jointIdNames);
        }
    }

    private void setJointData(ArrayList<String> datas) {
        if (datas != null && datas.size() > 0) {
            Util.setVisibility(header_attention_ll, View.VISIBLE);
            header_attention_autoll.removeAllViews();
            // Falls back to 0 when praise_num is missing or not numeric, which keeps the "more
            // praisers" branch off.
            int praiseNum = 0;
            try {
                praiseNum = Integer.parseInt(scenceBean.getPraise_num());
            } catch (Exception e) {
            }
            int count = datas.size();
            for (int index = 0; index < count; index++) {
                TextView mTextView = Util.getNewTextView(mContext);
                // Only the first name gets the heart icon, scaled to four fifths of its minimum
                // size and chosen by isLike, plus a leading space.
                if (index == 0) {
                    Resources res = getResources();
                    Drawable mDrawable;
                    if (isLike) {
                        mDrawable = res.getDrawable(R.drawable.road_detail_like_active);
                    } else {
                        mDrawable = res.getDrawable(R.drawable.road_detail_like);
                    }
                    // Compound drawables need explicit bounds; setBounds supplies them before the
                    // icon is attached.
                    mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth() * 4 / 5, mDrawable.getMinimumHeight() * 4 / 5);
                    mTextView.setCompoundDrawables(mDrawable, null, null, null);
                    if (count == 1) {
                        mTextView.setText(Html.fromHtml("<font color=\"#22ade6\"> " + datas.get(index) + "</font>"));
                    } else {
                        mTextView.setText(Html.fromHtml("<font color=\"#22ade6\"> " + datas.get(index) + "</font>" + "<font color=\"#000000\">" + "," + "</font>"));
                    }
                } else {
                    mTextView.setText(Html.fromHtml("<font color=\"#22ade6\">" + datas.get(index) + "</font>" + "<font color=\"#000000\">" + "," + "</font>"));
                }
                // More praisers than names: the last name drops its comma and, when praise_num
                // exceeds 10, gains a total; names A, B, C with praise_num 15 give "A,", "B,",
                // "C等15人觉得很赞", while praise_num 5 ends with plain "C".
                if (praiseNum > count) {
                    if (count - 1 == index) {
                        if (ConvertUtils.toInt(scenceBean.getPraise_num(), 0) > 10) {
                            mTextView.setText(Html.fromHtml("<font color=\"#22ade6\">" + datas.get(index) + "</font>" + "等"
                                    + scenceBean.getPraise_num() + "人觉得很赞"));
                        } else {
                            mTextView.setText(Html.fromHtml("<font color=\"#22ade6\">" + datas.get(index) + "</font>"));
                        }
                    }
                } else {
                    // Otherwise the last of several names just drops its trailing comma, e.g.
                    // "A,", "B"; a single name already had no comma.
                    if (count - 1 == index && count > 1) {
                        mTextView.setText(Html.fromHtml("<font color=\"#22ade6\">" + datas.get(index) + "</font>"));
                    }
                }
                mTextView.setTextSize(12);
                header_attention_autoll.addView(mTextView);
            }
        } else {
            // With no names the old views are cleared and the row hidden.
            header_attention_autoll.removeAllViews();
            Util.setVisibility(header_attention_ll, View.GONE);
        }
    }

    private void getDataFromNet() {
        // Requests the scene_detail URL with the scene id; the response replaces scenceBean and
        // redraws the header.
        String liveDetailUrl = ConfigureUtils.getUrl(api_data, "scence_detail") + "&id=" + sceneId;
        mDataRequestUtil.request(liveDetailUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid response calls goBackFI_SR and returns without touching the header.
                if (!ValidateHelper.isValidData(mActivity, result)) {
                    goBackFI_SR();
                    return;
                }
                try {
                    // A parse failure is swallowed, leaving scenceBean as it was, whether null or
                    // the previous detail, and setDataToView still runs.
                    scenceBean = JSON.parseObject(result, new TypeReference<RoadScenceBean>() {
                    });
                } catch (Exception e) {

                }
                setDataToView();

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                ValidateHelper.showFailureError(mActivity, errorMsg);
                // On failure the loading layout is hidden and the failure layout shown; tapping it
                // swaps them back and retries, with each failure setting the listener again.
                Util.setVisibility(mListView.getmRequestLayout(), View.GONE);
                Util.setVisibility(mListView.getmFailureLayout(), View.VISIBLE);
                mListView.getmFailureLayout().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Util.setVisibility(mListView.getmRequestLayout(), View.VISIBLE);
                        Util.setVisibility(mListView.getmFailureLayout(), View.GONE);
                        getDataFromNet();
                    }
                });
            }
        });
    }

    @Override
    public void onLoadMore(final DataListView listView, final boolean isRefresh) {
        final DataListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        // Refresh always starts at offset 0; loading more uses the rows already shown, so after
        // two full pages the request asks for offset=20&count=10.
        int offset = 0;
        if (!isRefresh) {
            offset = adapter.getCount();
        }

        // The full URL is also the database cache key, so each offset is cached under its own key.
        final String commentUrl = ConfigureUtils.getUrl(api_data, "road_comment") + "&app_uniqueid=road"
                + "&mod_uniqueid=scence" + "&cid=" + sceneId + "&offset=" + offset + "&count=" + 10;
        // On a refresh with an empty list, any cached first page is shown before the network
        // reply, passing false to showData.
        if (isRefresh && listView.getAdapter().isEmpty()) {
            DBListBean dBListBean = Util.find(fdb, DBListBean.class, commentUrl);
            if (dBListBean != null) {
                try {
                    commentList = JsonUtil.getJsonList(dBListBean.getData(),
                            RoadCommentBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                adapter.clearData();
                adapter.appendData(commentList);
                listView.setRefreshTime(dBListBean.getSave_time());
                listView.showData(false);
            }
        }
        mDataRequestUtil.request(commentUrl, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String result) {
                // An invalid reply stops paging and still shows the list, leaving current rows in
                // place.
                if (!ValidateHelper.isValidData(mActivity, result)) {
                    listView.setPullLoadEnable(false);
                    listView.showData(true);
                    return;
                }
                //存数据库
                if (isRefresh) {
                    // Only refresh replies are saved, so the cache holds just the first page.
                    Util.save(fdb, DBListBean.class, result, commentUrl);
                }
                commentList = JsonUtil.getJsonList(result,
                        RoadCommentBean.class);
                // An empty page clears the list on refresh, while loading more keeps the rows and
                // shows the no-more-data toast.
                if (commentList == null || commentList.size() == 0) {
                    if (isRefresh) {
                        adapter.clearData();
                    }
                    if (!isRefresh) {
                        CustomToast.showToast(mContext, Util.getString(R.string.no_more_data), 0);
                    }
                } else {
                    if (isRefresh) {
                        adapter.clearData();
                        listView.updateRefreshTime();
                    }
                    adapter.appendData(commentList);
                }
                listView
                        .setRefreshTime(System.currentTimeMillis() + "");
                // Paging stays on only for a full page of 10 or more; a page of 9 marks the end.
                listView
                        .setPullLoadEnable(commentList != null && commentList.size() >= 10);
                listView.showData(true);
            }

        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String errorMsg) {
                // Network failure shows the list's failure state and leaves loaded rows intact.
                listView.showFailure();
                ValidateHelper.showFailureError(mActivity, errorMsg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not compared; forwarding depends only on RESULT_OK and a file
        // existing at imgPath, which is passed to the publish screen as "filepath".
        if (RESULT_OK == resultCode) {
            if (Util.isEmpty(imgPath) || !new File(imgPath).exists()) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("filepath", imgPath);
            Go2Util.goTo(mContext, Go2Util.join(sign, "ModNewRoadStyle1ScenePublishDetail", null), "", "", bundle);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreate.
        LoginUtil.getInstance(mContext).unregister(this);
    }
}
