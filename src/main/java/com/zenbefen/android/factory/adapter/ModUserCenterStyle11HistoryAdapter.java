/*
 * Supplies RecyclerView rows for a history list, each row being an ItemViewUserCenter11History
 * item view backed by the FinalDb passed in. Creation prepares the view in a fixed sequence and
 * stores its ListViewHolder as the view's tag. Binding reads that tag back and hands the item at
 * the position to the view.
 */
package com.zenbefen.android.factory.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.views.BaseItemView;
import com.zenbefen.android.factory.views.ListViewHolder;
import com.zenbefen.android.factory.views.mixlist.ItemViewUserCenter11History;
import com.zenbefen.android.factory.views.recyclerview.adapter.BaseSimpleRecycleAdapter;
import com.zenbefen.android.factory.views.recyclerview.adapter.RVBaseViewHolder;

import net.tsz.afinal.db.FinalDb;

public class ModUserCenterStyle11HistoryAdapter extends BaseSimpleRecycleAdapter<RVBaseViewHolder> {
    private static final String TAG = "ModUserCenterStyle11HistoryAdapter";
    private FinalDb fdb;
    private String sign;

    public ModUserCenterStyle11HistoryAdapter(Context context, String sign, FinalDb fdb) {
        super(context);
        this.mContext = context;
        this.sign = sign;
        this.fdb = fdb;
    }

    @Override
    public int getAdapterItemCount() {
        // Returns the plain item count; an empty list gives 0.
        if (items.size() == 0) {
            return 0;
        }
        return items.size();
    }

    @Override
    public RVBaseViewHolder getViewHolder(View view) {
        return new RVBaseViewHolder(view);
    }

    @Override
    public RVBaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType, boolean isItem) {
        BaseItemView view = ItemViewUserCenter11History.getInstance(mContext);
        ListViewHolder holder = new ListViewHolder(view);
        // The database handle is passed in before the module data, image size and reset steps run.
        // The holder is then stored as the tag that onBindViewHolder reads back.
        view.initView(holder, view, fdb);
        view.setModuleData(null, null);
        view.setImageSize();
        view.resetView(holder, view);
        view.setTag(holder);
        return getViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RVBaseViewHolder holder, int position, boolean isItem) {
        super.onBindViewHolder(holder, position, isItem);
        BaseItemView itemView = (BaseItemView) holder.itemView;
        ListViewHolder listHolder = (ListViewHolder) itemView.getTag();
        // items must hold ItemBaseBean objects, otherwise this cast fails.
        itemView.setData(listHolder, (ItemBaseBean) items.get(position));
        itemView.setPosition(position);
    }
}
