package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.BrowseHistoryDBUtil;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * A mixed-list row made from a layout with the ids title, brief and index_pic (any may be
 * missing). Tapping the row opens its item: the outlink when it has one, else the module of
 * its module_id with its id and title (Go2Util); the item goes in the browsing history unless
 * the list says not to. A list may set its own click listener instead.
 */
abstract class MixListItemView extends BaseItemView {
    /** The picture's width as a share of the screen width, and its height to width. */
    private final float picWidthShare;
    private final float picRatio;

    /**
     * layoutId is inflated into this row. picWidthShare and picRatio set the picture size in
     * setImageSize; 0 and 0 mean no picture.
     */
    MixListItemView(Context context, int layoutId, float picWidthShare, float picRatio) {
        super(context);
        this.picWidthShare = picWidthShare;
        this.picRatio = picRatio;
        // The fields are set before inflating, so they are ready before any later size call.
        LayoutInflater.from(context).inflate(layoutId, this, true);
    }

    @Override
    public void initView(ListViewHolder holder, BaseItemView view, FinalDb fdb) {
        super.initView(holder, view, fdb);
        holder.title = findViewById(R.id.title);
        holder.brief = findViewById(R.id.brief);
        holder.index_pic = findViewById(R.id.index_pic);
        // The click reads itemBaseBean at tap time, so a recycled row opens the item it is bound
        // to now.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(itemBaseBean);
            }
        });
    }

    @Override
    public void setImageSize() {
        // Example: on a 1080 px screen with share 0.3, the width is 324 px. With ratio 0.75 the
        // height is 243 px. Each cast drops the fraction.
        imgWidth = (int) (Variable.WIDTH * picWidthShare);
        imgHeight = (int) (imgWidth * picRatio);
    }

    private void open(ItemBaseBean bean) {
        if (bean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("title", bean.getTitle());
        // One link serves both as the stored history link and for goTo, so a history entry reopens
        // the item the same way.
        String link = Go2Util.join(bean.getModule_id(), "", map);
        if (saveBrowseHistory) {
            // The history row is saved before navigating. An item without an outlink is saved with
            // the module link built above.
            BrowseHistoryDBUtil.save(fdb, null, bean.getId(), null, bean.getIndexpic(), link,
                    bean.getModule_id(), bean.getTitle(), null, bean.getContent_url());
        }
        Go2Util.goTo(mContext, link, bean.getOutlink(), "", null);
    }
}
