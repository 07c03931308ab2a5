// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

import android.os.Bundle;

/** Something drawn on a BaiduMap; made by BaiduMap.addOverlay from its options. */
public abstract class Overlay {
    BaiduMap map;
    int zIndex;
    Bundle extraInfo;
    boolean visible = true;

    Overlay() {
    }

    public int getZIndex() {
        return zIndex;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public boolean isVisible() {
        return visible;
    }

    /**
     * Only stored here; the SDK also hides or shows it.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Takes this overlay off its map. */
    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }
}
