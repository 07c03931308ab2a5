package com.zenbefen.android.factory.views.mixlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zenbefen.android.factory.R;
import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.Go2Util;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;

import net.tsz.afinal.db.FinalDb;

import java.util.HashMap;
import java.util.Map;

/**
 * A row of the user centre's browsing history: the picture on the left, the title and brief on
 * the right. Tapping it opens the content again: its outlink when it has one, else its module
 * with its id and title (Go2Util).
 */
public class ItemViewUserCenter11History extends BaseItemView {

    public ItemViewUserCenter11History(Context context) {
        super(context);
        // With attachToRoot true the layout's views become children of this row, so findViewById
        // in initView finds them.
        LayoutInflater.from(context).inflate(R.layout.usercenter11_history_item, this, true);
    }

    public static BaseItemView getInstance(Context context) {
        return new ItemViewUserCenter11History(context);
    }

    @Override
    public void initView(ListViewHolder holder, BaseItemView view, FinalDb fdb) {
        super.initView(holder, view, fdb);
        holder.title = findViewById(R.id.title);
        holder.brief = findViewById(R.id.brief);
        holder.index_pic = findViewById(R.id.index_pic);
        // The listener reads itemBaseBean when the row is tapped, so a reused row opens the item
        // it shows at that moment.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(itemBaseBean);
            }
        });
    }

    /**
     * This adds no browsing history entry, unlike MixListItemView.open, so opening from the
     * history leaves the history as it is.
     */
    private void open(ItemBaseBean bean) {
        // A tap before a bean is set does nothing.
        if (bean == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("id", bean.getId());
        map.put("title", bean.getTitle());
        Go2Util.goTo(mContext, Go2Util.join(bean.getModule_id(), "", map), bean.getOutlink(), "", null);
    }
}
