/*
 * A white bar built from three LinearLayouts: one on the left for the back button and other left
 * views, one on the right for menus, and a centred one for the title, with a divider along the
 * bottom. Every menu view goes through addMenuView, which tags the view with its menu id and sends
 * its clicks to the single OnMenuClickListener. getMenu and removeMenu find views by that tag on
 * both sides. The progress bar is not part of the bar; setProgress and the hideProgress methods do
 * nothing until initActionBarProgressBar has created it.
 */
package com.zenbefen.android.factory.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.util.Util;

/**
 * The screens' title bar: a back button on the left (menu id -2), the title in the middle,
 * menu views on the right, a divider under it and an optional progress bar.
 */
public class HogeActionBar extends RelativeLayout {
    /**
     * The back view uses this value both as its view id, which setBackView uses to find and
     * replace it, and as its menu id.
     */
    public static final int BACK_ID = -2;

    public interface OnMenuClickListener {
        void onMenuClick(int menuId, View view);
    }

    public interface OnBackLongClickListener {
        void OnBackLongClickListener(int menuId, View view);
    }

    private final LinearLayout leftLayout;
    private final LinearLayout rightLayout;
    private final LinearLayout titleLayout;
    private final TextView titleView;
    private final View divider;
    /**
     * Stays null until initActionBarProgressBar is called.
     */
    private ProgressBar progressBar;
    private OnMenuClickListener menuClickListener;
    private OnBackLongClickListener backLongClickListener;
    /**
     * Only stored and returned; the bar does not change its own visibility because of this flag.
     */
    private boolean hide_actionBar;

    public HogeActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Full width, and the same height that getActionBarHeight reports to host layouts.
        setLayoutParams(new RelativeLayout.LayoutParams(-1, getActionBarHeight()));
        setBackground(new ColorDrawable(Color.WHITE));
        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams leftParams = new LayoutParams(-2, -1);
        leftParams.addRule(ALIGN_PARENT_LEFT);
        addView(leftLayout, leftParams);
        rightLayout = new LinearLayout(context);
        rightLayout.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams rightParams = new LayoutParams(-2, -1);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        addView(rightLayout, rightParams);
        titleLayout = new LinearLayout(context);
        titleLayout.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(-2, -1);
        // The title is centred on the whole bar, not in the space between the left and right
        // layouts.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleLayout, titleParams);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setSingleLine(true);
        titleLayout.addView(titleView);
        divider = new View(context);
        // The divider's height is a raw 1, not passed through Util.toDip, and it stays without a
        // colour until setDividerColor is called.
        LayoutParams dividerParams = new LayoutParams(-1, 1);
        dividerParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(divider, dividerParams);
    }

    public int getActionBarHeight() {
        // Host pages use this value for the bar's layout height, so it must stay consistent with
        // the height set in the constructor.
        return Util.toDip(48);
    }

    public void setMenuClickListener(OnMenuClickListener listener) {
        this.menuClickListener = listener;
    }

    public void setOnBackLongClickListener(OnBackLongClickListener listener) {
        this.backLongClickListener = listener;
    }

    public void setBackView(int resId) {
        ImageView back = new ImageView(getContext());
        back.setImageResource(resId);
        back.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
        setBackView(back);
    }

    public void setBackView(final View back) {
        // The loop walks backwards so that removing a child does not shift the children it has not
        // visited yet, and every earlier back view is removed, which keeps a single back view.
        for (int i = leftLayout.getChildCount() - 1; i >= 0; i--) {
            if (leftLayout.getChildAt(i).getId() == BACK_ID) {
                leftLayout.removeViewAt(i);
            }
        }
        back.setId(BACK_ID);
        back.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (backLongClickListener != null) {
                    backLongClickListener.OnBackLongClickListener(BACK_ID, v);
                }
                // The long press counts as handled only when a listener exists; otherwise it is
                // passed on as not consumed.
                return backLongClickListener != null;
            }
        });
        // Index 0 keeps the back view to the left of the views added with addLeftView, whichever
        // was added first.
        addMenuView(leftLayout, 0, BACK_ID, back);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public TextView getTitleTextView() {
        return titleView;
    }

    public void setTitleTextSize(float size) {
        titleView.setTextSize(size);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setDividerColor(int color) {
        divider.setBackgroundColor(color);
    }

    public void hideDivider() {
        divider.setVisibility(GONE);
    }

    /** A background image wins over the colour. */
    public void setConfigBackground(Drawable drawable, int color) {
        // A null drawable falls back to a plain ColorDrawable of the given colour.
        setBackground(drawable != null ? drawable : new ColorDrawable(color));
    }

    /** Replaces the title with the given view. */
    public void setTitleView(View view) {
        // This removes titleView as well, so setTitle and setTitleColor still change that
        // TextView, but it is no longer on screen.
        removeTitleViews();
        titleLayout.addView(view);
    }

    public View getTitleView() {
        // After setTitleView, child 0 is the given view. Before that, it is the built-in
        // titleView.
        return titleLayout.getChildCount() > 0 ? titleLayout.getChildAt(0) : null;
    }

    public void removeTitleViews() {
        titleLayout.removeAllViews();
    }

    public void addMenu(int id, View view) {
        addMenu(id, view, true);
    }

    /** A menu view on the right; padded unless told otherwise. Clicks go to the listener. */
    public void addMenu(int id, View view, boolean padding) {
        if (padding) {
            view.setPadding(Util.toDip(10), 0, Util.toDip(10), 0);
        }
        // Each menu is appended at the end, so right-side menus appear from left to right in the
        // order they were added.
        addMenuView(rightLayout, rightLayout.getChildCount(), id, view);
    }

    /** A menu picture on the right, padded; returns its ImageView (to change the picture later). */
    public View addMenu(int id, int drawableId) {
        ImageView image = new ImageView(getContext());
        image.setImageResource(drawableId);
        // Goes through the padded addMenu, so the image gets 10 units of padding on each side.
        addMenu(id, image);
        return image;
    }

    public void addLeftView(int id, View view) {
        addMenuView(leftLayout, leftLayout.getChildCount(), id, view);
    }

    private void addMenuView(LinearLayout parent, int index, final int id, View view) {
        // A view can have only one parent, so a view that is already placed elsewhere, including
        // in this bar, is detached first and can be moved here.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The menu id is kept as a tag under the menu_id key, not as the view id. getMenu searches
        // by this tag, and the back view's view id is left free for setBackView.
        view.setTag(com.zenbefen.android.factory.compbase.R.id.menu_id, id);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuClickListener != null) {
                    // The listener is read when the click happens, so setting or replacing it
                    // after menus have been added still takes effect.
                    menuClickListener.onMenuClick(id, v);
                }
            }
        });
        parent.addView(view, index, new LinearLayout.LayoutParams(-2, -1));
    }

    public View getMenu(int id) {
        // The left layout is searched before the right. The first view whose tag matches is
        // returned, so with duplicate ids the left-most view on the left side wins.
        for (LinearLayout parent : new LinearLayout[]{leftLayout, rightLayout}) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                Object tag = parent.getChildAt(i).getTag(com.zenbefen.android.factory.compbase.R.id.menu_id);
                // The tag is always an Integer because addMenuView stores the int id, so the cast
                // and unboxing hold for every tagged view.
                if (tag != null && (Integer) tag == id) {
                    return parent.getChildAt(i);
                }
            }
        }
        return null;
    }

    public void removeMenu(int id) {
        View menu = getMenu(id);
        // An unknown id removes nothing.
        if (menu != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
    }

    public void removeAllRightView() {
        rightLayout.removeAllViews();
    }

    /**
     * This also removes the back view, since it lives in the left layout.
     */
    public void removeAllLeftView() {
        leftLayout.removeAllViews();
    }

    public void setHide_actionBar(boolean hide) {
        this.hide_actionBar = hide;
    }

    public boolean isHide_actionBar() {
        return hide_actionBar;
    }

    /** A thin progress bar for the host layout to place under the bar. */
    public ProgressBar initActionBarProgressBar() {
        // A horizontal bar 2 units high with a range of 0 to 100. The caller places it in its own
        // layout.
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setLayoutParams(new RelativeLayout.LayoutParams(-1, Util.toDip(2)));
        progressBar.setMax(100);
        return progressBar;
    }

    public void setProgress(int progress) {
        if (progressBar != null) {
            // Any value of 100 or more hides the bar. For example, 40 shows it at 40%, and 100
            // hides it while still storing 100.
            progressBar.setVisibility(progress >= 100 ? GONE : VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    public void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(GONE);
        }
    }

    /** Hides the progress bar; after a failure (success false) it starts from 0 next time. */
    public void hideProgress(boolean success) {
        if (!success && progressBar != null) {
            // Resetting to 0 before hiding means the next display after a failure does not briefly
            // show the old progress.
            progressBar.setProgress(0);
        }
        hideProgress();
    }
}
