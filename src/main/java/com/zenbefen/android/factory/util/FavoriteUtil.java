package com.zenbefen.android.factory.util;

import android.content.Context;

import com.zenbefen.android.factory.bean.FavorBean;

import net.tsz.afinal.db.FinalDb;

import java.util.List;
import java.util.Map;

/**
 * Favourites kept on this device (FavorBean in FinalDb), by content id and module key.
 */
public class FavoriteUtil {
    private static final String[] KEYS = {"id", "module_id"};

    /** Told to read the favourite state. */
    public interface IsFavor {
        void isFavorite();
    }

    /** Told how adding or removing a favourite went. */
    public interface HandleFavor {
        void removeFavorite();

        void addFavorite();
    }

    /** Asks the caller to read the favourite state (the local records answer at once). */
    public static void isFavor(IsFavor callback) {
        if (callback != null) {
            // Called back at once on the caller's thread.
            callback.isFavorite();
        }
    }

    /** Whether the content is a favourite under the module key. */
    public static boolean isFavor(FinalDb fdb, String id, String moduleId) {
        // It counts as a favourite only when a record matches both id and module key.
        List<FavorBean> list = fdb.findAllByWhere(FavorBean.class, KEYS, new String[]{id, moduleId});
        return !list.isEmpty();
    }

    /**
     * Removes the favourite of favorMap's id and module_id when isFavor, else saves favorMap
     * (id, module_id, title, brief, pic1, introduce, content_count, outlink) as a favourite of
     * the sign's module; then tells the callback.
     */
    public static void handlerFavor(Context context, String sign, boolean isFavor, FinalDb fdb,
                                    Map<String, String> favorMap, HandleFavor callback) {
        // favorMap must not be null.
        String[] values = {favorMap.get("id"), favorMap.get("module_id")};
        // The delete runs on both paths. Removing needs it, and adding then replaces any earlier
        // record instead of making a second one.
        fdb.deleteByWhere(FavorBean.class, KEYS, values);
        // isFavor is the current state, so each call toggles it.
        if (isFavor) {
            if (callback != null) {
                callback.removeFavorite();
            }
            return;
        }
        FavorBean bean = new FavorBean();
        bean.setId(favorMap.get("id"));
        bean.setModule_id(favorMap.get("module_id"));
        bean.setSign(sign);
        bean.setTitle(favorMap.get("title"));
        bean.setBrief(favorMap.get("brief"));
        bean.setPic1(favorMap.get("pic1"));
        bean.setIntroduce(favorMap.get("introduce"));
        bean.setContent_count(favorMap.get("content_count"));
        bean.setOutlink(favorMap.get("outlink"));
        // Milliseconds since the epoch, stored as text.
        bean.setSave_time(String.valueOf(System.currentTimeMillis()));
        fdb.save(bean);
        if (callback != null) {
            callback.addFavorite();
        }
    }
}
