package com.zenbefen.android.factory.views.comp;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenbefen.android.factory.bean.TabData;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.util.ConfigureUtils;
import com.zenbefen.android.factory.util.Util;

import java.util.ArrayList;
import java.util.Map;

/**
 * The column bar: a horizontally scrolling row of tabs, one per TabData, with the current tab
 * in the colour scheme and underlined. Tabs share the width when they fit, else the row scrolls.
 * A tap, or setCurrentIndex, selects a tab and tells the OnPageSelectListener; updatePosition
 * only moves the highlight (for a pager that was swiped). When the Context is an IColumnBarItem
 * it may supply each tab's view (a null answer keeps the default tab).
 * Attrs read under attrs/CompColumnBar: columnHeight (dp, 35), column_background,
 * column_text_color, column_selected_color (the app's colorScheme by default).
 */
public class CompColumnBarBase extends HorizontalScrollView {

    /** Supplies a tab's view; its selected state follows the current tab. */
    public interface IColumnBarItem {
        View getItemView(int index, TabData data);
    }

    private LinearLayout tabsLayout;
    private ArrayList<TabData> tagsList = new ArrayList<>();
    private ArrayList<View> tabViews = new ArrayList<>();
    // The default tabs' title and underline; null for a tab that an IColumnBarItem supplied.
    private ArrayList<TextView> tabTexts = new ArrayList<>();
    private ArrayList<View> tabLines = new ArrayList<>();
    private OnPageSelectListener pageSelectListener;
    private int position = 0;

    private int textColor, selectedColor;

    public CompColumnBarBase(Context context, Map<String, String> module_data) {
        super(context);
        int height = Util.toDip(ConfigureUtils.getMultiNum(module_data, "attrs/CompColumnBar/columnHeight", 35));
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/column_background", "#ffffff"));
        textColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/column_text_color", "#666666");
        String scheme = ConfigureUtils.getMultiValue(ConfigureUtils.config_map, "attrs/colorScheme", "#ff0000");
        selectedColor = ConfigureUtils.getMultiColor(module_data, "attrs/CompColumnBar/column_selected_color", scheme);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);

        tabsLayout = new LinearLayout(context);
        tabsLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the tabs that showColunmBar builds. */
    public CompColumnBarBase setTagsList(ArrayList<TabData> tagsList) {
        this.tagsList = tagsList == null ? new ArrayList<TabData>() : tagsList;
        return this;
    }

    /** Builds the tabs; the current position is kept when it is still a tab, else the first. */
    public void showColunmBar() {
        tabsLayout.removeAllViews();
        tabViews.clear();
        tabTexts.clear();
        tabLines.clear();
        if (position >= tagsList.size()) {
            position = 0;
        }
        for (int i = 0; i < tagsList.size(); i++) {
            View item = null;
            if (getContext() instanceof IColumnBarItem) {
                item = ((IColumnBarItem) getContext()).getItemView(i, tagsList.get(i));
            }
            TextView text = null;
            View line = null;
            if (item == null) {
                LinearLayout tab = new LinearLayout(getContext());
                tab.setOrientation(LinearLayout.VERTICAL);
                tab.setPadding(Util.toDip(12), 0, Util.toDip(12), 0);
                text = new TextView(getContext());
                text.setText(tagsList.get(i).getTitle());
                text.setTextSize(15);
                text.setSingleLine(true);
                text.setGravity(Gravity.CENTER);
                tab.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
                line = new View(getContext());
                line.setBackgroundColor(selectedColor);
                tab.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Util.toDip(2)));
                item = tab;
            }
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentIndex(index);
                }
            });
            tabsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tabViews.add(item);
            tabTexts.add(text);
            tabLines.add(line);
        }
        updatePosition(position, true);
    }

    /** Selects the tab at index and tells the listener, also when it was already selected. */
    public void setCurrentIndex(int index) {
        updatePosition(index, true);
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(index);
        }
    }

    /**
     * Moves the highlight to the tab at position without telling the listener; with scroll the
     * row scrolls smoothly to bring that tab to the middle.
     */
    public void updatePosition(int position, boolean scroll) {
        this.position = position;
        for (int i = 0; i < tabViews.size(); i++) {
            boolean selected = i == position;
            tabViews.get(i).setSelected(selected);
            TextView text = tabTexts.get(i);
            if (text != null) {
                text.setTextColor(selected ? selectedColor : textColor);
                text.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
                tabLines.get(i).setVisibility(selected ? VISIBLE : INVISIBLE);
            }
        }
        if (scroll && position >= 0 && position < tabViews.size()) {
            final View tab = tabViews.get(position);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
                }
            });
        }
    }

    /** The selected tab's index. */
    public int getPosition() {
        return position;
    }

    public void setPageSelectListener(OnPageSelectListener listener) {
        this.pageSelectListener = listener;
    }
}
