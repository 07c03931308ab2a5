package com.zenbefen.android.factory.views.tab;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenbefen.android.factory.actionbar.HogeActionBar;
import com.zenbefen.android.factory.ui.views.interfaces.OnPageSelectListener;
import com.zenbefen.android.factory.views.comp.CompColumnBarBase;

import java.util.List;
import java.util.Map;

/**
 * A pager of views with a column bar (tabs) over its top edge, in tabLayout; pages that show
 * under a visible bar keep a top margin for it (listTopMargin). A tap on a tab shows that page,
 * a swipe moves the tab highlight, and either way onPageSelected runs and the
 * OnPageSelectListener is told. setViews shows the pages and selects the current one, so a
 * subclass's onPageSelected can load it. The screen is built in code: the layout id of the
 * constructor is accepted for the callers' sake and not read, and so is the action bar.
 */
public class SimplePagerView extends FrameLayout {

    protected Handler handler = new Handler(Looper.getMainLooper());
    protected Map<String, String> module_data;
    protected boolean isShowColumn = true;
    protected int listTopMargin;
    /** The pages, in tab order. */
    protected List<View> views;
    /** Holds the column bar; subclasses hide it when there are no real tabs. */
    protected View tabLayout;
    protected CompColumnBarBase mCompColumnBarBase;

    private ViewPager viewPager;
    private OnPageSelectListener pageSelectListener;
    // True while onPageSelected itself moves the pager, so the pager's callback is not run twice.
    private boolean selecting;

    private final PagerAdapter adapter = new PagerAdapter() {
        @Override
        public int getCount() {
            // No pages before setViews.
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = views.get(position);
            // A view can have one parent only; addView throws if the page is still attached
            // elsewhere.
            if (page.getParent() != null) {
                ((ViewGroup) page.getParent()).removeView(page);
            }
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            int index = views == null ? -1 : views.indexOf(object);
            // A page no longer in views gets POSITION_NONE and is destroyed; a kept page moves to
            // its new index.
            return index < 0 ? POSITION_NONE : index;
        }
    };

    public SimplePagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SimplePagerView(Context context, int layoutId, Map<String, String> module_data, HogeActionBar actionBar) {
        super(context);
        this.module_data = module_data;
        init(context);
    }

    private void init(Context context) {
        viewPager = new ViewPager(context);
        // FragmentPagerAdapter names its fragments by the container's id, so the pager needs one.
        viewPager.setId(View.generateViewId());
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (!selecting) {
                    // A swipe comes in here; a move made by onPageSelected itself is skipped.
                    SimplePagerView.this.onPageSelected(position);
                }
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mCompColumnBarBase = new CompColumnBarBase(context, module_data);
        mCompColumnBarBase.setPageSelectListener(new OnPageSelectListener() {
            @Override
            public void onPageSelect(int position) {
                // A tab tap comes in here.
                onPageSelected(position);
            }
        });
        FrameLayout bar = new FrameLayout(context);
        bar.addView(mCompColumnBarBase);
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added after the pager, so the bar is drawn over the pager's top edge.
        tabLayout = bar;
    }

    /** Shows these pages (the same view at the same index stays in place), then selects the current one. */
    public void setViews(List<View> views) {
        this.views = views;
        // Set once only; later calls refresh it, so a page still at its index is not rebuilt.
        if (viewPager.getAdapter() == null) {
            viewPager.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (views.size() > 0) {
            // Clamped for a shorter list; with no pages nothing is selected.
            onPageSelected(Math.min(viewPager.getCurrentItem(), views.size() - 1));
        }
    }

    /**
     * The page at position was chosen: shows it, moves the tab highlight to it and tells the
     * OnPageSelectListener. Subclasses add what a page needs when it shows (a first load).
     */
    public void onPageSelected(int position) {
        // On a swipe the pager is already there, so it is not moved.
        if (viewPager.getCurrentItem() != position) {
            // setCurrentItem calls the pager's onPageSelected at once; without this flag this
            // method would run twice.
            selecting = true;
            viewPager.setCurrentItem(position);
            selecting = false;
        }
        // Runs on both the tab and the swipe path, keeping the highlight on the page shown.
        mCompColumnBarBase.updatePosition(position, true);
        if (pageSelectListener != null) {
            pageSelectListener.onPageSelect(position);
        }
    }

    /** Told of every page change, by a swipe or a tab. */
    public void setPageSelectListener(OnPageSelectListener listener) {
        this.pageSelectListener = listener;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CompColumnBarBase getCompColumnBarBase() {
        return mCompColumnBarBase;
    }
}
