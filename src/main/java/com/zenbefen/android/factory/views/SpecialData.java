/*
 * Builds special-module request URLs from the module's api entries and passes each answer, parsed
 * into a SpecialSlideBean, to the caller's listener. Every request goes through request(), which
 * checks the response, saves first-page responses in the FinalDb keyed by URL and, on a network
 * error, falls back to that saved copy for first pages only. detailAnswer adapts a
 * getDetailListener to the inner Answer callback, while getSpecialList uses its own Answer to pick
 * the first-page or more-content callback by tag.
 */
package com.zenbefen.android.factory.views;

import android.content.Context;

import com.zenbefen.android.factory.bean.DBListBean;
import com.zenbefen.android.factory.bean.SpecialContent;
import com.zenbefen.android.factory.bean.SpecialSlideBean;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.DataRequestUtil;
import com.zenbefen.android.factory.util.SpecialListJsonUtil;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ValidateHelper;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.HGLNet;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The special module's requests, by the module's api entries: special_detail (?id=),
 * special_content (?special_id=&amp;offset=&amp;count=[&amp;column_limit=]), special_column_content
 * (?id=&amp;offset=&amp;count=) and special_relation_content (?id=&amp;column_id=&amp;offset=&amp;count=),
 * answers read by SpecialListJsonUtil. A first page's answer is kept in the local DB
 * (DBListBean, by url); when the request fails it is answered from there, else with initError.
 */
public class SpecialData implements ISpecialData {

    /**
     * Callback for requests answered with a whole SpecialSlideBean; each answer from request calls
     * one of its two methods.
     */
    public interface getDetailListener {
        void initSpecialDetail(SpecialSlideBean sBean);

        void initError();
    }

    /**
     * Callback for content pages: initSpecialContent when tag is 1, initMoreSpecialContent
     * otherwise, initError when neither the network nor the saved copy gives a bean.
     */
    public interface getContentListener {
        void initSpecialContent(List<SpecialContent> list);

        void initMoreSpecialContent(List<SpecialContent> list);

        void initError();
    }

    private final FinalDb fdb;
    private final DataRequestUtil mDataRequestUtil;
    private final Context context;
    private final Map<String, String> api_data;

    /** api_data: the module's api entries. */
    public SpecialData(FinalDb fdb, DataRequestUtil mDataRequestUtil, Context context, Map<String, String> api_data) {
        this.fdb = fdb;
        this.mDataRequestUtil = mDataRequestUtil;
        this.context = context;
        this.api_data = api_data;
    }

    /**
     * Internal callback that request() reports to; the public listeners are adapted onto it.
     */
    private interface Answer {
        void answer(SpecialSlideBean bean);

        void error();
    }

    /** Requests the url; a valid answer read as a SpecialSlideBean goes to answer, else error. */
    private void request(final String url, final boolean firstPage, final Answer answer) {
        mDataRequestUtil.request(url, new HGLNet.SuccessResponseListener() {
            @Override
            public void successResponse(String response) {
                // A response that fails isValidData or can't be parsed counts as an error and is
                // not saved.
                SpecialSlideBean bean = ValidateHelper.isValidData(context, response, false) ? SpecialListJsonUtil.getSpecialList(response) : null;
                if (bean == null) {
                    answer.error();
                    return;
                }
                // Only first pages are saved, and only after parsing succeeded, so a saved
                // response has already parsed once.
                if (firstPage) {
                    Util.save(fdb, DBListBean.class, response, url);
                }
                answer.answer(bean);
            }
        }, new HGLNet.ErrorResponseListener() {
            @Override
            public void errorResponse(String error) {
                // Later pages have no saved copy, so their failures go straight to error; a first
                // page answers from its last saved response under the exact same url string, so a
                // URL differing in any parameter finds nothing.
                DBListBean cached = firstPage ? (DBListBean) Util.find(fdb, DBListBean.class, url) : null;
                SpecialSlideBean bean = cached == null ? null : SpecialListJsonUtil.getSpecialList(cached.getData());
                if (bean != null) {
                    answer.answer(bean);
                } else {
                    answer.error();
                }
            }
        });
    }

    private Answer detailAnswer(final getDetailListener listener) {
        return new Answer() {
            @Override
            public void answer(SpecialSlideBean bean) {
                listener.initSpecialDetail(bean);
            }

            @Override
            public void error() {
                listener.initError();
            }
        };
    }

    @Override
    public void getSpecialDetail(String special_id, getDetailListener listener) {
        String url = ConfigureUtils.getUrl(api_data, "special_detail") + "&id=" + special_id;
        // Detail requests always count as first pages, so a detail can still be answered from the
        // saved copy when the request fails.
        request(url, true, detailAnswer(listener));
    }

    @Override
    public void getSpecialList(String columnid, int offset, final int tag, int columnNum, final getContentListener listener) {
        // Page size is Variable.DEFAULT_COUNT; column_limit is sent only for columnNum > 0.
        // Example: columnid 7, offset 20, columnNum 0, count 20 gives
        // ...&special_id=7&offset=20&count=20.
        String url = ConfigureUtils.getUrl(api_data, "special_content") + "&special_id=" + columnid
                + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT
                + (columnNum > 0 ? "&column_limit=" + columnNum : "");
        // Saving follows offset == 0 while the callback follows tag, independently: a tag 2 call
        // at offset 0 is saved but reported as more content.
        request(url, offset == 0, new Answer() {
            @Override
            public void answer(SpecialSlideBean bean) {
                // A bean without a curriculum list gives an empty list, so the listener is never
                // handed null here.
                List<SpecialContent> list = bean.getCurriculumContentList() != null ? bean.getCurriculumContentList() : new ArrayList<SpecialContent>();
                if (tag == 1) {
                    listener.initSpecialContent(list);
                } else {
                    listener.initMoreSpecialContent(list);
                }
            }

            @Override
            public void error() {
                listener.initError();
            }
        });
    }

    @Override
    public void getSpecialColumnContent(String column_id, int offset, getDetailListener listener) {
        String url = ConfigureUtils.getUrl(api_data, "special_column_content") + "&id=" + column_id
                + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        // Offset 0 marks a first page, saved and used as the fallback on failure.
        request(url, offset == 0, detailAnswer(listener));
    }

    @Override
    public void getSpecialDetailRelationContent(String columnId, String detailColumnId, int offset, getDetailListener listener) {
        // A null detailColumnId is sent as an empty column_id rather than the text "null" that
        // string concatenation would give.
        String url = ConfigureUtils.getUrl(api_data, "special_relation_content") + "&id=" + columnId
                + "&column_id=" + (detailColumnId == null ? "" : detailColumnId)
                + "&offset=" + offset + "&count=" + Variable.DEFAULT_COUNT;
        request(url, offset == 0, detailAnswer(listener));
    }
}
