// Stand-in for the Baidu map SDK, written for this project from its callers (the real SDK is native).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ZoomControls;

/**
 * A plain view group holding a BaiduMap. It draws no map; its children are a ZoomControls
 * (zooms the map) and the view of the info window shown, placed over the window's point.
 * The map counts as loaded when the view is first attached to a window.
 */
public class MapView extends FrameLayout {
    private final BaiduMap map = new BaiduMap(this);
    private final ZoomControls zoomControls;
    private View infoWindowView;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomControls = new ZoomControls(context);
        zoomControls.setOnZoomInClickListener(v -> map.setMapStatus(MapStatusUpdateFactory.zoomIn()));
        zoomControls.setOnZoomOutClickListener(v -> map.setMapStatus(MapStatusUpdateFactory.zoomOut()));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.END));
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * These three are empty in this stub; the real MapView resumes, pauses and frees its map here.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(map::notifyLoaded);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(this::placeInfoWindow);
    }

    void showInfoWindow(final InfoWindow window) {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
        if (window == null) {
            return;
        }
        View v = window.view;
        BitmapDescriptor bd = window.bitmapDescriptor;
        if (v == null && bd != null) {
            if (bd.view != null) {
                v = bd.view;
            } else {
                ImageView image = new ImageView(getContext());
                if (bd.resourceId != 0) {
                    image.setImageResource(bd.resourceId);
                } else {
                    image.setImageBitmap(bd.getBitmap());
                }
                v = image;
            }
        }
        if (v == null) {
            return;
        }
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        if (window.listener != null) {
            v.setOnClickListener(view -> window.listener.onInfoWindowClick());
        }
        infoWindowView = v;
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));
        placeInfoWindow();
    }

    /** Puts the info window's view centred above its point, lifted by its yOffset. */
    void placeInfoWindow() {
        InfoWindow window = map.getInfoWindow();
        if (infoWindowView == null || window == null || window.position == null) {
            return;
        }
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        infoWindowView.measure(spec, spec);
        Point p = map.getProjection().toScreenLocation(window.position);
        LayoutParams lp = (LayoutParams) infoWindowView.getLayoutParams();
        lp.leftMargin = p.x - infoWindowView.getMeasuredWidth() / 2;
        lp.topMargin = p.y - infoWindowView.getMeasuredHeight() - window.yOffset;
        infoWindowView.setLayoutParams(lp);
    }
}
