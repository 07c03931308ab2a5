// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/** An icon: a drawable resource id, a bitmap, or a view (kept as is, drawn on demand). */
public final class BitmapDescriptor {
    final int resourceId;
    final View view;
    private Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap, View view) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
        this.view = view;
    }

    /** The drawable id it was made from, 0 when made from a bitmap or a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The bitmap it was made from, or the view drawn into one; null for a resource icon. */
    public Bitmap getBitmap() {
        if (bitmap == null && view != null) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            int w = Math.max(1, view.getMeasuredWidth());
            int h = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, w, h);
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    public void recycle() {
        bitmap = null;
    }
}
