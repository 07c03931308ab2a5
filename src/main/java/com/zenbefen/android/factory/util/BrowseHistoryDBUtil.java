package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.BrowseHistoryBean;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The browsing history kept on this device (BrowseHistoryBean in FinalDb): each content viewed,
 * once, the last view first. A history list shows the entries as ItemBaseBean rows.
 */
public class BrowseHistoryDBUtil {
    private static final String[] KEYS = {"id", "module_id"};

    /**
     * Records a view of the content (id and module_id make it one entry: an earlier entry of it
     * is replaced); outlink is the link that opens it again.
     */
    public static void save(FinalDb fdb, String content_id, String id, String content_fromid, String indexpic,
                            String outlink, String module_id, String title, String publish_time, String content_url) {
        // With no database or an empty id, nothing is recorded.
        if (fdb == null || Util.isEmpty(id)) {
            return;
        }
        // Deleting first makes a repeat view move the content to the newest position instead of
        // adding a second entry.
        fdb.deleteByWhere(BrowseHistoryBean.class, KEYS, new String[]{id, module_id});
        BrowseHistoryBean bean = new BrowseHistoryBean();
        bean.setId(id);
        bean.setContent_id(content_id);
        bean.setContent_fromid(content_fromid);
        bean.setIndexpic(indexpic);
        bean.setOutlink(outlink);
        bean.setModule_id(module_id);
        bean.setTitle(title);
        bean.setPublish_time(publish_time);
        bean.setContent_url(content_url);
        // Milliseconds since the epoch, stored as text.
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        fdb.save(bean);
    }

    /** Every entry, the last viewed first. */
    public static List<BrowseHistoryBean> getAll(FinalDb fdb) {
        // Copied so the reverse works on this method's own list.
        List<BrowseHistoryBean> list = new ArrayList<>(fdb.findAll(BrowseHistoryBean.class));
        // Rows saved later come first, as long as findAll lists rows in save order.
        Collections.reverse(list);
        return list;
    }
}
