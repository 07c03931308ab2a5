// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

/** A change to a MapStatus; made by MapStatusUpdateFactory. */
public abstract class MapStatusUpdate {
    MapStatusUpdate() {
    }

    /** The status after this change, for a map view of the given size in pixels. */
    abstract MapStatus apply(MapStatus current, int width, int height);
}
