package com.zenbefen.android.factory.views;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenbefen.android.factory.bean.ItemBaseBean;
import com.zenbefen.android.factory.util.Util;
import com.zenbefen.android.factory.util.ui.ImageLoaderUtil;
import com.zenbefen.android.factory.variable.Variable;

import net.tsz.afinal.db.FinalDb;

import java.util.ArrayList;
import java.util.Map;

/**
 * Base of the mixed-list row views (views.mixlist.ItemView*). A row is set up once: initView
 * builds its views into the ListViewHolder (subclasses, calling super), setModuleData and
 * setImageSize choose the picture size and resetView applies it. It is then bound with setData
 * on every use; the base shows the bean's title, brief and picture in the holder's views.
 */
@SuppressWarnings("rawtypes")
public abstract class BaseItemView extends LinearLayout {

    protected Context mContext;
    protected FinalDb fdb;
    protected Map<String, String> module_data;
    protected Map<String, String> list_data;
    /** The row style shown ("1", "9", "31"...). */
    protected String cssid;
    /** What kind of list the row is in, e.g. "item_special". */
    protected String itemType;
    protected String topicId;
    protected String platformType;
    /** Whether opening the item records it in the browse history. */
    protected boolean saveBrowseHistory = true;
    protected int position;
    /** The whole list the row belongs to. */
    protected ArrayList list;
    protected int imgWidth;
    protected int imgHeight;
    /** The bean shown now. */
    protected ItemBaseBean itemBaseBean;

    /**
     * Rows stack their children vertically.
     */
    public BaseItemView(Context context) {
        super(context);
        this.mContext = context;
        setOrientation(VERTICAL);
    }

    public void setCssid(String cssid) {
        this.cssid = cssid;
    }

    /** Keeps the DB; subclasses build their views here and put them in the holder. */
    public void initView(ListViewHolder holder, BaseItemView view, FinalDb fdb) {
        this.fdb = fdb;
    }

    public void setModuleData(Map<String, String> module_data, Map<String, String> list_data) {
        this.module_data = module_data;
        this.list_data = list_data;
    }

    /** The picture size: by default 30% of the screen width, 4:3. */
    public void setImageSize() {
        // For example, WIDTH 720 gives 216 x 162.
        imgWidth = (int) (Variable.WIDTH * 0.3f);
        imgHeight = imgWidth * 3 / 4;
    }

    /** Gives the holder's picture the size setImageSize chose. */
    public void resetView(ListViewHolder holder, BaseItemView view) {
        // Rows whose layout has no picture are left as they are.
        if (holder.index_pic == null) {
            return;
        }
        ViewGroup.LayoutParams params = holder.index_pic.getLayoutParams();
        // A picture with no layout params yet keeps its own size.
        if (params != null) {
            params.width = imgWidth;
            params.height = imgHeight;
            holder.index_pic.setLayoutParams(params);
        }
    }

    /** Shows the bean: its title, brief (hidden when empty) and picture. */
    public void setData(ListViewHolder holder, ItemBaseBean bean) {
        // Rows are reused, so this holds the bean bound last and changes on every bind.
        this.itemBaseBean = bean;
        Util.setText(holder.title, bean.getTitle());
        Util.setTextView(holder.brief, bean.getBrief());
        if (holder.index_pic != null) {
            // The load asks for imgWidth x imgHeight, so setImageSize must run before the first
            // bind.
            ImageLoaderUtil.loadingImg(mContext, holder.index_pic, ImageLoaderUtil.setImageLoadMap(bean.getIndexpic(),
                    ImageLoaderUtil.loading_400, imgWidth, imgHeight, 0, 0), null);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setList(ArrayList list) {
        this.list = list;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setPlatformType(String platformType) {
        this.platformType = platformType;
    }

    /**
     * This is a setter despite its name.
     */
    public void isSaveBrowseHistory(boolean save) {
        this.saveBrowseHistory = save;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
}
