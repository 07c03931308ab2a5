// Stand-in for the floating action menu library, written for this project from its caller.
package com.library;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Sub action views set on an arc (angles in degrees, clockwise from the right, so 270 is up)
 * of the given radius around the centre of the view it is attached to. open() puts them in the
 * activity's content frame and shows them; close() hides them. No animation. It does not take
 * over the attached view's click listener: the caller opens and closes it.
 */
public class FloatingActionMenu {

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    private final Context context;
    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<Item> items;
    private boolean open;
    private MenuStateChangeListener stateChangeListener;

    private static final class Item {
        final View view;
        final int width;
        final int height;

        Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    private FloatingActionMenu(Builder builder) {
        context = builder.context;
        mainActionView = builder.mainActionView;
        startAngle = builder.startAngle;
        endAngle = builder.endAngle;
        radius = builder.radius;
        items = new ArrayList<Item>(builder.items);
        for (Item item : items) {
            item.view.setVisibility(View.GONE);
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * The animated flag is ignored here and items simply appear, whereas the library animates them
     * out from the centre when it is true and an animation handler is set.
     */
    public void open(boolean animated) {
        ViewGroup container = container();
        int[] centre = centre(container);
        int count = items.size();
        double step = count <= 1 ? 0 : (Math.abs(endAngle - startAngle) % 360 == 0
                ? (endAngle - startAngle) / (double) count
                : (endAngle - startAngle) / (double) (count - 1));
        // A lone item goes at the middle of the arc, so with the default 180 to 270 it sits at
        // 225; the library's arc placement puts a lone item at the start angle instead.
        double first = count == 1 ? (startAngle + endAngle) / 2.0 : startAngle;
        for (int i = 0; i < count; i++) {
            Item item = items.get(i);
            double angle = Math.toRadians(first + i * step);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(item.width, item.height,
                    Gravity.TOP | Gravity.START);
            lp.leftMargin = (int) Math.round(centre[0] + radius * Math.cos(angle)) - item.width / 2;
            lp.topMargin = (int) Math.round(centre[1] + radius * Math.sin(angle)) - item.height / 2;
            if (item.view.getParent() != container) {
                if (item.view.getParent() instanceof ViewGroup) {
                    ((ViewGroup) item.view.getParent()).removeView(item.view);
                }
                if (container != null) {
                    container.addView(item.view, lp);
                }
            } else {
                item.view.setLayoutParams(lp);
            }
            item.view.setVisibility(View.VISIBLE);
            item.view.bringToFront();
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * Items are only hidden and stay in the container here; the library's close without animation
     * removes them from the content view.
     */
    public void close(boolean animated) {
        for (Item item : items) {
            item.view.setVisibility(View.GONE);
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public void setStateChangeListener(MenuStateChangeListener listener) {
        stateChangeListener = listener;
    }

    public List<View> getSubActionViews() {
        List<View> views = new ArrayList<View>();
        for (Item item : items) {
            views.add(item.view);
        }
        return Collections.unmodifiableList(views);
    }

    public View getActionView() {
        return mainActionView;
    }

    /** The activity's content frame, else the attached view's root. */
    private ViewGroup container() {
        View found = null;
        if (context instanceof Activity) {
            found = ((Activity) context).findViewById(android.R.id.content);
        }
        if (found == null && mainActionView != null) {
            found = mainActionView.getRootView().findViewById(android.R.id.content);
            if (found == null) {
                found = mainActionView.getRootView();
            }
        }
        return found instanceof ViewGroup ? (ViewGroup) found : null;
    }

    /** Centre of the attached view, in the container's coordinates. */
    private int[] centre(ViewGroup container) {
        if (mainActionView == null || container == null) {
            return new int[] {0, 0};
        }
        int[] actionAt = new int[2];
        int[] containerAt = new int[2];
        mainActionView.getLocationInWindow(actionAt);
        container.getLocationInWindow(containerAt);
        return new int[] {actionAt[0] - containerAt[0] + mainActionView.getWidth() / 2,
                actionAt[1] - containerAt[1] + mainActionView.getHeight() / 2};
    }

    public static class Builder {
        private final Context context;
        private final List<Item> items = new ArrayList<Item>();
        private View mainActionView;
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius = 100;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubActionView(View view, int width, int height) {
            items.add(new Item(view, width, height));
            return this;
        }

        public Builder attachTo(View mainActionView) {
            this.mainActionView = mainActionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(this);
        }
    }
}
