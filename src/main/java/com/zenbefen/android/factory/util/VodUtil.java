package com.zenbefen.android.factory.util;

import android.os.Bundle;

import com.zenbefen.android.factory.bean.VodBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the vod module.
 */
public class VodUtil {

    /**
     * What the player page is opened with to play one video of a list: the list ("vod_list"),
     * the position in it ("position") and that video's id and title ("id", "title").
     */
    public static Bundle getListBundle(List<VodBean> items, int position) {
        Bundle bundle = new Bundle();
        // Copied into an ArrayList, which is Serializable, whatever List type the caller passes.
        bundle.putSerializable("vod_list", new ArrayList<>(items));
        bundle.putInt("position", position);
        // position must lie within items, or get throws before the bundle is returned.
        bundle.putString("id", items.get(position).getId());
        bundle.putString("title", items.get(position).getTitle());
        return bundle;
    }
}
