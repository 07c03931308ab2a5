/*
 * Base screen for a contribute detail. getDataFromNet fetches the item by contentId, caches the
 * raw response, keeps the first parsed ContributeBean in detailBean and records its statistics,
 * then starts the first comment page. onLoadMore pages through comments by offset, and on an empty
 * refresh it shows cached comments first. clickOnShare builds its bundle from detailBean and
 * statisticsShareBean, so it does nothing until a detail has loaded. The remaining methods are
 * display helpers for the user type label, masked phone numbers and a rotation animation.
 */
package com.zenbefen.android.factory;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.zenbefen.android.factory.base.BaseSimpleActivity;
import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.CommentBean;
import com.zenbefen.android.factory.bean.ContributeBean;
import com.zenbefen.android.factory.bean.DBDetailBean;
import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.constants.ContributeModuleData;
import com.zenbefen.android.factory.constants.ShareVariable;
import com.zenbefen.android.factory.modcontributebase.R;
import com.zenbefen.android.factory.parse.ContributeJsonUtil;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.util.json.JsonUtil;
import com.zenbefen.android.factory.utils.ShareCommonUtil;
import com.zenbefen.android.factory.utils.ShareUtils;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.recyclerview.RecyclerViewLayout;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerDataLoadListener;
import com.zenbefen.android.factory.views.recyclerview.listener.RecyclerListener;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.CustomToast;
import com.zenbefen.android.util.HGLNet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ModContributeBaseDetailActivity extends BaseSimpleActivity implements RecyclerDataLoadListener {

    /**
     * First bean of the detail response; null until getDataFromNet succeeds, and clickOnShare
     * returns early while it is null.
     */
    public ContributeBean detailBean;

    /**
     * Identifies the item in the detail, share and comment requests, so it must be set before
     * getDataFromNet runs.
     */
    public String contentId;

    public RecyclerViewLayout mListView;

    /**
     * Filled by setDataToView and passed along in the share bundle.
     */
    public CloudStatisticsShareBean statisticsShareBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 根据客户端来源获取用户类型文本
     *
     * @param idcard 客户端来源
     */
    protected String getNameText(String idcard) {
        // Only the exact strings "Android客户端" and "ios客户端" map to their own labels; null or any
        // other value yields user_other.
        String idCardText = "";
        //  用户设备（ios与android）
        if ("Android客户端".equals(idcard)) {//Android用户
            idCardText = getString(R.string.user_android);
        } else if ("ios客户端".equals(idcard)) {//Ios用户
            idCardText = getString(R.string.user_ios);
        } else {//其它用户
            idCardText = getString(R.string.user_other);
        }
        return idCardText;
    }

    /**
     * 分享
     *
     * @param fromVideo 为"1"时表示来自全屏视频
     */
    public void clickOnShare(String fromVideo) {
        if (detailBean == null) {
            return;
        }
        String content = detailBean.getBrief();

        if (!TextUtils.isEmpty(content)) {
            // The brief is cut to its first 25 characters, so a 40-character brief keeps 25, and
            // the client name from ShareCommonUtil is then appended.
            if (content.length() > 25) {
                content = content.substring(0, 25);
            }
        } else {
            content = "";
        }
        content = content + ShareCommonUtil.getShareClientName();
        String share_url = detailBean.getContent_url();
        String share_all_url = "";
        // A generated share link is preferred when a share prefix is configured and the result is
        // neither empty nor the text "null".
        if (!TextUtils.isEmpty(ShareVariable.share_url_prefix)) {
            share_all_url = ShareUtils.getShareLink("contribute", detailBean.getId(), null, null);
        }
        if (!TextUtils.isEmpty(share_all_url) && !"null".equals(share_all_url)) {
            share_url = share_all_url;
        } else {
            // Without a default link, the content URL gets the _hgOutLink and id parameters,
            // joined with & when it already has a query string and with ? otherwise. An empty
            // content URL falls back to SHARE_URL_DEFAULT.
            if (TextUtils.isEmpty(Variable.SHARE_Default_Link)) {
                //Variable.SHARE_Default_Link为空时使用内容链接
                if (!TextUtils.isEmpty(share_url)) {
                    if (share_url.contains("?")) {
                        share_url += "&_hgOutLink=contribute/contributeDetail" + "&id=" + contentId;
                    } else {
                        share_url += "?_hgOutLink=contribute/contributeDetail" + "&id=" + contentId;
                    }
                } else {
                    share_url = Variable.SHARE_URL_DEFAULT;
                }
            } else {
                // When a default link is configured, it is used instead, pointing at the
                // contribute page with this id.
                share_url = Variable.SHARE_Default_Link + "pages/contribute/index.html?id=" + contentId;
            }
        }

        Bundle shareBundle = new Bundle();
        shareBundle.putString("content", content);
        shareBundle.putString("module", sign);
        shareBundle.putString("title", TextUtils.isEmpty(detailBean.getTitle()) ? "" : detailBean.getTitle());
        shareBundle.putString("content_url", share_url);
        // The report link from the global config is attached only when the module's showReport
        // value converts to true.
        String showReport = ConfigureUtils.getMultiValue(module_data, ContributeModuleData.showReport, "0");
        if (ConvertUtils.toBoolean(showReport)) {
            String link = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/newReportLink", "");
            shareBundle.putString("newReportLink", link);
        }
        String pic_url = "";
        // The picture falls back from the index picture to the first entry of
        // getPicImageDataLists, which is read only when getPicList has a non-null first item;
        // otherwise it stays empty.
        if (!Util.isEmpty(detailBean.getIndexPic())) {
            pic_url = detailBean.getIndexPic();
        } else if (null != detailBean.getPicList() && detailBean.getPicList().size() > 0 && detailBean.getPicList().get(0) != null) {
            pic_url = detailBean.getPicImageDataLists().get(0).getUrl();
        }
        shareBundle.putString("pic_url", pic_url);

        //来自全屏视频
        if (TextUtils.equals("1", fromVideo)) {
            shareBundle.putString("from_full_video", "1");
        }
        shareBundle.putString("poster_img", detailBean.getPoster_img());
        shareBundle.putSerializable("CloudStatisticsbean", statisticsShareBean);
        // 进入分享页面
        Go2Util.goShareActivity(mContext, sign, shareBundle, null);
    }

    /**
     * Keeps the first three and last four characters with four stars between them, so
     * "12345678901" becomes "123****8901". Inputs shorter than four characters make substring
     * throw, and the method returns "".
     */
    public String getTelText(String contact_tel) {
        if (Util.isEmpty(contact_tel)) {
            return "";
        }
        String tel_text;
        try {
            tel_text = contact_tel.substring(0, 3);
            tel_text = tel_text + "****";
            tel_text += contact_tel.substring(contact_tel.length() - 4, contact_tel.length());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return tel_text;
    }

    /**
     * Builds the statistics bean from detailBean and passes it to
     * ContributeJsonUtil.onContributeStatic; clickOnShare later reuses the same bean.
     */
    public void setDataToView() {
        //投稿统计
        statisticsShareBean = ContributeJsonUtil.getCloudBean(detailBean);
        ContributeJsonUtil.onContributeStatic(mContext, statisticsShareBean);
    }

    public void getDataFromNet() {
        String url = ConfigureUtils.getUrl(api_data, "contribute_detail") + "&id=" + contentId;
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String information) {
                // Invalid responses end quietly, with no cache write and no comment request.
                if (!ValidateHelper.isValidData(mActivity, information)) {
                    return;
                }
                //缓存详情数据
                Util.save(fdb, DBDetailBean.class, information, url);


                ArrayList<ContributeBean> list = ContributeJsonUtil.getSubmitList(information);
                if (list == null || list.size() <= 0) {
                    return;
                }
                // Only the first bean of the list is used.
                detailBean = list.get(0);
                setDataToView();
                if (detailBean != null) {
                    // Comments load only after the detail parsed, because the comment request is
                    // keyed on contentId and needs the list layout ready.
                    onLoadMore(mListView, true);
                }

            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                ValidateHelper.showFailureError(mActivity, error);
                mListView.showFailure();
            }
        });
    }

    /**
     * @param fromDegrees 点击展开前角度
     * @param toDegrees   点击后展开的角度
     */
    protected RotateAnimation getRotateAnim(Float fromDegrees, Float toDegrees) {
        // Pivots of 0.5 relative to the view itself rotate it about its centre, and fillAfter
        // keeps the end angle after the 300 ms run.
        RotateAnimation rotateAnim = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(300);
        rotateAnim.setFillAfter(true);
        rotateAnim.setStartOffset(0);
        return rotateAnim;
    }

    @Override
    public void onLoadMore(final RecyclerListener recyclerLayout, final boolean isRefresh) {
        final BaseSimpleRecycleAdapter adapter = recyclerLayout.getAdapter();
        if (adapter == null) {
            return;
        }
        // A refresh starts at offset 0, while a load-more continues from the current item count,
        // so 20 loaded comments request offset 20.
        final int offset;
        if (isRefresh) {
            offset = 0;
        } else {
            offset = adapter.getAdapterItemCount();
        }
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("cid", contentId);
        paramsMap.put("offset", "" + offset);
        paramsMap.put("mod_uniqueid", "contribute");
        paramsMap.put("app_uniqueid", "contribute");
        // The same parameters give the same URL, which also serves as the cache key below.
        final String url = ConfigureUtils.getUrl(ConfigureUtils.api_map,
                "comment/comment_url", paramsMap);
        // On a refresh with an empty list, cached comments for this URL are shown before the
        // network request is made.
        if (isRefresh && recyclerLayout.getAdapter().isEmpty()) {
            DBListBean dbListBean = Util.find(fdb, DBListBean.class, url);

            if (dbListBean != null) {
                ArrayList<CommentBean> dbCommentList = JsonUtil.getCommentBeanList(
                        dbListBean.getData());
                if (dbCommentList != null && dbCommentList.size() != 0) {
                    adapter.clearData();
                    adapter.appendData(dbCommentList);
                    recyclerLayout.showData(false);
                }
            }
        }

        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                try {
                    if (isRefresh) {
                        // Refresh responses are cached before validation, so an invalid reply also
                        // replaces the cached entry.
                        Util.save(fdb, DBListBean.class, response, url);
                    }
                    // An invalid reply hides the comment row, and on refresh it also empties the
                    // list.
                    if (!ValidateHelper.isValidData(mActivity, response, false)) {
                        showCommentAndLineLayout(false);
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        return;
                    }
                    showCommentAndLineLayout(true);

                    ArrayList<CommentBean> commentList = JsonUtil.getCommentBeanList(response);

                    // An empty page on load-more tells the user there is no more data; on refresh
                    // the existing list is left as it is.
                    if (commentList.size() == 0) {
                        if (!isRefresh) {
                            CustomToast.showToast(mContext, getResources().getString(R.string.no_more_data), 0);
                        }
                    } else {
                        if (isRefresh) {
                            adapter.clearData();
                        }
                        adapter.appendData(commentList);
                    }
                    // Further paging stays enabled only while a page holds at least DEFAULT_COUNT
                    // comments.
                    recyclerLayout.setPullLoadEnable(commentList.size() >= Variable.DEFAULT_COUNT);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // showData runs in finally so that the list is shown even when parsing throws.
                    recyclerLayout.showData(true);
                }
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                recyclerLayout.showFailure();
                ValidateHelper.showFailureError(mActivity, error);
            }
        });
    }

    /**
     * 显示评论输入框行
     */
    public void showCommentAndLineLayout(boolean show) {

    }

}
