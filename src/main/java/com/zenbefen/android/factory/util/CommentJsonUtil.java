package com.zenbefen.android.factory.util;

import com.zenbefen.android.factory.bean.ScoreBean;
import com.zenbefen.android.factory.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the comment API's answers.
 */
public class CommentJsonUtil {

    /**
     * The answer of posting a comment: an array with one entry per comment posted (state,
     * copywriting, copywriting_credit); a null entry stays null. Empty for bad JSON.
     */
    public static List<ScoreBean> getScore(String json) {
        List<ScoreBean> list = new ArrayList<>();
        try {
            // Null or non-array text gives an empty list.
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject also returns null for a non-object entry, so list indexes always
                // match array indexes.
                JSONObject item = array.optJSONObject(i);
                if (item == null) {
                    list.add(null);
                    continue;
                }
                ScoreBean bean = new ScoreBean();
                bean.setState(JsonUtil.parseJsonBykey(item, "state"));
                bean.setCopywriting(JsonUtil.parseJsonBykey(item, "copywriting"));
                bean.setCopywriting_credit(JsonUtil.parseJsonBykey(item, "copywriting_credit"));
                list.add(bean);
            }
        } catch (Exception e) {
            // not an array: no entries
        }
        return list;
    }
}
