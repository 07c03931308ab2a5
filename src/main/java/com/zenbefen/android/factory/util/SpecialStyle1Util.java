/*
 * Carries out the user actions of a special-topic detail screen: opening a content item, showing
 * and toggling the favourite, and sharing. initData must run first with the loaded slide bean. It
 * stores the first special entry, the share link and the statistics bean that the favourite and
 * share calls read. Until then favor only shows a failure toast, and share does nothing. Favourite
 * state lives in isFavor and is kept either by a remote member-behaviour service or in a local
 * database, chosen by Variable.hgMemberBehaviorCollection. isFavor starts false, so favor treats
 * the content as not favourited until checkFavorite has loaded the stored state.
 */
package com.zenbefen.android.factory.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.constants.Constants;
import com.zenbefen.android.factory.constants.SpecialStyle1Constants;
import com.zenbefen.android.factory.modspecial1.R;
import com.zenbefen.android.factory.util.statistics.HGMemberBehaviorCollectUtils;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.factory.util.statistics.NewsReportExtraUtil;
import com.zenbefen.android.factory.util.ui.ThemeUtil;
import com.zenbefen.android.factory.util.ui.ToastUtil;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;
import com.zenbefen.android.util.ConvertUtils;
import com.zenbefen.android.util.HGLNet;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.db.FinalDb;

public class SpecialStyle1Util {

    private Context context;
    private String sign, id, column_id;
    /**
     * Data from the launching screen. itemGoto reads its "sign" and "Statitics_Action_Name"
     * entries, so it must be non-null before itemGoto is called.
     */
    private Map<String, String> module_data;

    /**
     * The "attrs/cloudCollection" configuration value, or "0" when it is not configured.
     */
    private String isCloudCollection;
    /**
     * Local favourite database, passed to FavoriteUtil when favourites are kept locally.
     */
    private FinalDb fdb;

    public SpecialStyle1Util(Context context, String sign, Map<String, String> module_data, String id, String column_id) {
        this.context = context;
        this.sign = sign;
        this.id = id;
        this.column_id = column_id;
        this.module_data = module_data;

        fdb = Util.getFinalDb();
        isCloudCollection = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/cloudCollection", "0");
    }

    private SpecialSlideBean slideBean;
    private SpecialBean specialBean;
    private String shareLink;
    private CloudStatisticsShareBean shareBean;
    private boolean isFavor;
    /**
     * Item count written into the favourite record and statistics as content_count. It stays 0
     * unless the caller sets it through setContentCount before favor.
     */
    private int mContentCount;

    public void initData(SpecialSlideBean bean) {
        // slideBean is stored even when the list is empty, so share can see the empty list and
        // return. An early return leaves specialBean, shareLink and shareBean as they were.
        slideBean = bean;
        if (bean == null || bean.getList() == null || bean.getList().size() <= 0) {
            return;
        }
        specialBean = bean.getList().get(0);
        // shareLink is set before getCloudStatistics runs, because that method reads both
        // specialBean and shareLink.
        shareLink = SpecialShareUtil.getShareLink(bean, id);
        shareBean = getCloudStatistics();
    }

    public int getContentCount() {
        return mContentCount;
    }

    public void setContentCount(int contentCount) {
        mContentCount = contentCount;
    }

    public void itemGoto(SpecialContent data) {
        if (data == null) {
            return;
        }

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("title", data.getTitle());
        paramsMap.put("site_id", data.getSite_id());
        paramsMap.put("content_fromid", data.getContent_fromid());
        paramsMap.put("id", data.getId());
        paramsMap.put("column_id", data.getMain_column_id());
        paramsMap.put("column_name", data.getColumn_name());
        // The item id is sent twice, as "id" and under the special detail key.
        paramsMap.put(Constants.SPECIAL_DETAIL_ID, data.getId());

        //接续上一个activity传过来的数据
        Bundle bundle = new Bundle();
        bundle.putString("sign_of_draft", module_data.get("sign"));
        bundle.putString("Statitics_Action_Name", module_data.get("Statitics_Action_Name"));
        bundle.putString("column_name", data.getColumn_name());
        bundle.putString("column_id", data.getColumn_id());

        bundle.putString("content_id", data.getContent_id());
        bundle.putString("bundle_id", data.getBundle_id());
        // contains("http") also matches "https", so any outlink with "http" anywhere in it routes
        // the item as "h5_news" instead of its own bundle.
        if (!Util.isEmpty(data.getOutlink()) && (data.getOutlink().contains("http") || data.getOutlink().contains("https"))) {
            bundle.putString("bundle_id", "h5_news");
        }

        Go2Util.goTo(context, Go2Util.join(data.getModule_id(), "", paramsMap), data.getOutlink(), "", bundle);
    }

    /**
     * 检测收藏状态
     */
    public void checkFavorite(ImageView iv_favor, TextView tv_favor, final String customId) {

        if (Variable.hgMemberBehaviorCollection) {
            HGMemberBehaviorCollectUtils.getCollectStatus(customId, StatsEventType.collect.getValue(), id, new HGLNet.SuccessResponseListener() {
                @Override
                public void successResponse(String result) {
                    isFavor = ConvertUtils.toBoolean(result);
                    if (isFavor) {
                        // changeFavor only updates the views. The field was set just above.
                        changeFavor(true, iv_favor, tv_favor);
                    } else {
                        changeFavor(false, iv_favor, tv_favor);
                    }
                }
            }, null);
        } else {
            FavoriteUtil.isFavor(new FavoriteUtil.IsFavor() {

                @Override
                public void isFavorite() {
                    // The local lookup key is module_id plus "_" and customId when customId is
                    // non-empty. For example, "special" with customId "teacher" gives
                    // "special_teacher", the same key favor stores. With no special loaded, the
                    // content counts as not favourited.
                    if (specialBean != null && FavoriteUtil.isFavor(Util.getFinalDb(), id,
                            specialBean.getModule_id() + (TextUtils.isEmpty(customId) ? "" : ("_" + customId)))) {
                        isFavor = true;
                        changeFavor(true, iv_favor, tv_favor);
                    } else {
                        isFavor = false;
                        changeFavor(false, iv_favor, tv_favor);
                    }
                }
            });
        }
    }

    /**
     * 收藏或取消收藏
     */
    public void favor(String className, final ImageView iv_favor, final TextView tv_favor, String customId) {
        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        // The link is built from sign, className and the id. It is stored as the favourite's
        // outlink and sent as the statistics outlink.
        String link = Go2Util.join(sign, className, map);

        // The favourite is refused, with a failure toast, when there is no special or no title.
        if (specialBean == null || TextUtils.isEmpty(specialBean.getTitle())) {
            ToastUtil.showToast(context, R.string.add_favor_fail);
            return;
        }
        Map<String, String> favorMap = new HashMap<>();
        favorMap.put("id", id);
        favorMap.put("module_id", specialBean.getModule_id() + (TextUtils.isEmpty(customId) ? "" : ("_" + customId)));
        favorMap.put("outlink", link);
        favorMap.put("title", specialBean.getTitle());
        favorMap.put("pic1", specialBean.getIndexpic());
        favorMap.put("introduce", specialBean.getIntroduce());
        favorMap.put("content_count", String.valueOf(mContentCount));
        favorMap.put("brief", specialBean.getBrief());
        if (Variable.hgMemberBehaviorCollection) {
            // The report sends collect or collect_cancel for the new state; the state and the
            // icon only change once the server reports success.
            final boolean newFavor = !isFavor;

            // A fresh statistics bean is built rather than reusing shareBean, so the module sign,
            // link and favourite fields set below do not change what share reports.
            CloudStatisticsShareBean cloudBean = getCloudStatistics();
            cloudBean.setModuleSign(customId);
            cloudBean.setOutLink(link);
            cloudBean.setContent_id(id);
            cloudBean.setTitle(specialBean.getTitle());
            // For the teacher style, the introduction is reported as the brief; every other style
            // uses the brief itself.
            if (TextUtils.equals(customId, SpecialStyle1Constants.special_teacher)) {
                cloudBean.setBrief(specialBean.getIntroduce());
            } else {
                cloudBean.setBrief(specialBean.getBrief());
            }
            cloudBean.setIndexPic(specialBean.getIndexpic());
            cloudBean.setContentCount(String.valueOf(mContentCount));
            HashMap<String, Object> reportParams = NewsReportDataUtil.getContentDataParams(context, cloudBean, newFavor ? StatsEventType.collect.getValue() : StatsEventType.collect_cancel.getValue());

            HGMemberBehaviorCollectUtils.sendNewsReportByPlat(context, reportParams, new HGMemberBehaviorCollectUtils.CollectStatusListener() {
                @Override
                public void onCollectSuccess() {
                    isFavor = newFavor;
                    changeFavor(isFavor, iv_favor, tv_favor);
                }
            }, "HGMemberBehaviorStatistics");
        } else {
            // FavoriteUtil gets the current isFavor and answers through removeFavorite or
            // addFavorite. Only those callbacks change the state, the icon and the toast.
            FavoriteUtil.handlerFavor(context, sign, isFavor, fdb, favorMap, new FavoriteUtil.HandleFavor() {

                @Override
                public void removeFavorite() {
                    isFavor = false;
                    changeFavor(false, iv_favor, tv_favor);
                    ToastUtil.showToast(context, R.string.remove_favor_success);
                }

                @Override
                public void addFavorite() {
                    isFavor = true;
                    changeFavor(true, iv_favor, tv_favor);
                    ToastUtil.showToast(context, R.string.add_favor_success);
                }
            });
        }
    }

    /**
     * Without a customId, the favourite key is the bare module_id.
     */
    public void favor(String className, final ImageView iv_favor, final TextView tv_favor) {
        favor(className, iv_favor, tv_favor, null);
    }

    /**
     * The parameter shadows the field, and only the icon and label change here. Callers update the
     * field themselves.
     */
    private void changeFavor(boolean isFavor, ImageView iv_favor, TextView tv_favor) {
        if (isFavor) {
            ThemeUtil.setImageResource(iv_favor, R.drawable.special_curriculum_collected);
            Util.setTextView(tv_favor, Util.getString(R.string.special_curriculum_collected));
        } else {
            ThemeUtil.setImageResource(iv_favor, R.drawable.special_curriculum_collect);
            Util.setTextView(tv_favor, Util.getString(R.string.special_curriculum_collect));
        }
    }

    /**
     * 分享模块
     */
    public void share() {
        // specialBean is set together with a non-empty slideBean list in initData, so this check
        // also guards getShareData against a null specialBean.
        if (slideBean == null || slideBean.getList() == null || slideBean.getList().size() <= 0) {
            return;
        }
        Bundle bundle = getShareData();

        // The same extras go both into the share bundle and into HGLNewsReport before the share
        // event is reported.
        HashMap<String, Object> dataInfo = NewsReportExtraUtil.getTRSExtraParams("专题详情页", "点击分享标识", "", "C01");
        //serializable 保存到bundle中
        bundle.putSerializable("Statitics_data_extras", dataInfo);
        Go2Util.goShareActivity(context, sign, bundle, null);

        HGLNewsReport.setExtraDatas(dataInfo);
        // Reports the share event with the statistics bean computed in initData, not a fresh one.
        HGLNewsReport.sendNewsReportByPlat(NewsReportDataUtil.getContentDataByCode(context, "300001", shareBean, String.valueOf(StatsEventType.share)), "TianMuYun");
    }

    private Bundle getShareData() {
        String title = specialBean.getTitle();
        String content = specialBean.getBrief();
        String url = specialBean.getIndexpic();

        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        bundle.putString("module", sign);
        bundle.putString("content_url", shareLink);
        bundle.putString("pic_url", url);
        bundle.putSerializable("CloudStatisticsbean", shareBean);
        return bundle;
    }

    public CloudStatisticsShareBean getCloudStatistics() {
        CloudStatisticsShareBean cloudStatisticsShareBean = SpecialDataUtil.getCloudShareBean(specialBean, shareLink);
        // When the special's column_id lists several columns separated by commas, it is replaced
        // by this screen's column_id, if one was given. For example, "12,34" with column_id "12"
        // becomes "12". A single column value is kept.
        if (!TextUtils.isEmpty(column_id) && !TextUtils.isEmpty(cloudStatisticsShareBean.getColumn_id()) && cloudStatisticsShareBean.getColumn_id().contains(",")) {
            cloudStatisticsShareBean.setColumn_id(column_id);
        }
        return cloudStatisticsShareBean;
    }

}
