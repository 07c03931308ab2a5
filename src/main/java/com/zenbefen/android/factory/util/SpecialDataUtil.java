package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.bean.SpecialBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;

/**
 * What the special pages tell statistics, share and praise records about a special or one of its
 * contents.
 */
public class SpecialDataUtil {

    /**
     * The statistics bean of a special (SpecialBean) or content (SpecialContent): its id and
     * content_id, module_id (the praise records match on id and module_id), title, brief, picture,
     * column, time, praise count, and the link it is shared with; an empty bean for null.
     */
    public static CloudStatisticsShareBean getCloudShareBean(ItemBaseBean bean, String shareLink) {
        CloudStatisticsShareBean share = new CloudStatisticsShareBean();
        // Set before the null check, so even the empty bean carries the link.
        share.setShareUrl(shareLink);
        if (bean == null) {
            return share;
        }
        share.setId(bean.getId());
        share.setModule_id(bean.getModule_id());
        share.setTitle(bean.getTitle());
        share.setBrief(bean.getBrief());
        share.setIndexPic(bean.getIndexpic());
        share.setOutLink(bean.getOutlink());
        // Only a SpecialBean gives praise and content counts, and only a SpecialContent gives
        // bundle_id; any other ItemBaseBean keeps just the common fields.
        if (bean instanceof SpecialBean) {
            SpecialBean special = (SpecialBean) bean;
            share.setContent_id(special.getContent_id());
            share.setColumn_id(special.getColumn_id());
            share.setPublish_time(special.getPublish_time());
            share.setPraise_num(special.getPraise_num());
            share.setContentCount(special.getContent_count());
        } else if (bean instanceof SpecialContent) {
            SpecialContent content = (SpecialContent) bean;
            share.setContent_id(content.getContent_id());
            share.setBundle_id(content.getBundle_id());
            share.setColumn_id(content.getColumn_id());
            share.setPublish_time(content.getPublish_time());
        }
        return share;
    }

    /** Reports that a special was opened. */
    public static void trackClickStatistics(Context context, SpecialBean bean) {
        trackClickStatistics(context, bean, null);
    }

    /** Reports that a special was opened from the module of the sign. */
    public static void trackClickStatistics(Context context, SpecialBean bean, String sign) {
        // A special is shared with its content_url; a null special still gets reported, with an
        // empty bean and an empty link.
        CloudStatisticsShareBean share = getCloudShareBean(bean, bean == null ? "" : bean.getContent_url());
        // Null when called through the overload without a sign.
        share.setModuleSign(sign);
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, share, StatsEventType.click.getValue()));
    }
}
