package com.zenbefen.android.factory.views.tab;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;

import java.util.List;
import java.util.Map;

/**
 * A SimplePagerView whose pages are fragments (the tabs of a module), held by the given
 * fragment manager and kept alive all together, so that each tab keeps what was typed or
 * loaded in it. setEnablePager says whether a swipe turns the pages (a tab always does).
 */
public class FragmentPagerView extends SimplePagerView {
    private boolean enablePager = true;

    public FragmentPagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context, layoutId, module_data, actionBar);
        getViewPager().setOnTouchListener(new OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true takes the touch, so the pager never swipes; setCurrentItem from a
                // tab still turns it.
                return !enablePager;
            }
        });
    }

    public void setEnablePager(boolean enablePager) {
        this.enablePager = enablePager;
    }

    /** Shows these fragments as the pages, then selects the current one. */
    public void setViews(final List<Fragment> fragments, FragmentManager fragmentManager) {
        ViewPager pager = getViewPager();
        // Keeps every other page alive: 4 tabs give a limit of 3. ViewPager takes a limit below 1
        // as 1, hence the floor.
        pager.setOffscreenPageLimit(Math.max(1, fragments.size() - 1));
        pager.setAdapter(new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        if (fragments.size() > 0) {
            // Clamped because the new list may be shorter than the page shown; an empty list
            // selects nothing.
            onPageSelected(Math.min(pager.getCurrentItem(), fragments.size() - 1));
        }
    }
}
