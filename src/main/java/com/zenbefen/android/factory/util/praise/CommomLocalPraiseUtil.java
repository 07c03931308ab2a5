package com.zenbefen.android.factory.util.praise;

import android.content.Context;
import android.text.TextUtils;

import com.zenbefen.android.factory.bean.CloudStatisticsShareBean;
import com.zenbefen.android.factory.util.statistics.NewsReportDataUtil;
import com.zenbefen.android.statistics.HGLNewsReport;
import com.zenbefen.android.statistics.bean.StatsEventType;

import net.tsz.afinal.db.FinalDb;

import java.util.List;

/**
 * Praises kept on this device (DBPraiseBean in FinalDb), by content id and module id: whether
 * a content was praised here and the praise count it had then.
 */
public class CommomLocalPraiseUtil {
    /**
     * Column names, in the same order as each values array: {id, moduleId}.
     */
    private static final String[] KEYS = {"contentId", "moduleId"};

    public static boolean isPraise(FinalDb fdb, String id, String moduleId) {
        return checkPraise(fdb, id, moduleId) != null;
    }

    /** This device's praise record of the content, or null. */
    public static DBPraiseBean checkPraise(FinalDb fdb, String id, String moduleId) {
        List<DBPraiseBean> list = fdb.findAllByWhere(DBPraiseBean.class, KEYS, new String[]{id, moduleId});
        // When several records match, the first one counts.
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Records the praise of the content (its id, else its content_id; its module_id) with its
     * praise_num, replacing an earlier record, and reports it to statistics.
     */
    public static void onPraiseAction(Context context, FinalDb fdb, CloudStatisticsShareBean bean) {
        // An empty id falls back to content_id; the same id must be used to check or cancel the
        // praise.
        String id = TextUtils.isEmpty(bean.getId()) ? bean.getContent_id() : bean.getId();
        // Delete, then save: this keeps one record per content and module, and the newest
        // praise_num wins.
        fdb.deleteByWhere(DBPraiseBean.class, KEYS, new String[]{id, bean.getModule_id()});
        DBPraiseBean record = new DBPraiseBean();
        record.setContentId(id);
        record.setModuleId(bean.getModule_id());
        record.setPraiseNum(bean.getPraise_num());
        fdb.save(record);
        // The report goes out only after the local record is saved.
        HGLNewsReport.sendNewsReportWithDict(NewsReportDataUtil.getContentDataParams(context, bean,
                StatsEventType.praise.getValue()));
    }

    /** Forgets this device's praise of the content. */
    public static void canclePraiseAction(FinalDb fdb, String id, String moduleId) {
        fdb.deleteByWhere(DBPraiseBean.class, KEYS, new String[]{id, moduleId});
    }
}
