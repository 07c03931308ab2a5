package com.zenbefen.android.factory.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The pages of a tabbed module: one fragment a tab. setList swaps in a new list of pages, and
 * the pager then drops the old ones.
 */
public class InformationPagerAdapter extends FragmentStatePagerAdapter {
    private List<Fragment> list;

    public InformationPagerAdapter(FragmentManager fm, List<Fragment> list) {
        // Only the page in view is resumed; the others stop at STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.list = list;
    }

    public void setList(List<Fragment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the caller's own instance, so a fragment must appear only once across pages.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    /** A page not in the current list is dropped, so a swapped list shows its own pages. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // Without this, the default POSITION_UNCHANGED would keep the old pages after setList. A
        // page still in the list keeps its new index.
        int index = list == null ? -1 : list.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
