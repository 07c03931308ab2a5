/*
 * Pages a held list of fragments in a ViewPager; setList swaps in a new list and notifies the
 * pager.
 */
package com.zenbefen.android.factory.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class MyFragmentPagerAdapter extends FragmentStatePagerAdapter {

    private List<Fragment> fragmentList;

    /**
     * Because the superclass call is skipped, fragments leaving the window are neither removed nor
     * have their state saved by it.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are kept alive; nothing is destroyed here.
    }

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // A null or empty list yields null here instead of throwing.
        if (fragmentList == null || fragmentList.size() == 0) return null;
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }

    public void setList(List<Fragment> list) {
        this.fragmentList = list;
        this.notifyDataSetChanged();
    }
}
