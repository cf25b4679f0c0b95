// Stand-in for the fastlib Android framework (com.fastlib), written from this app's calls only.
package com.fastlib.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.List;

/** Pages of the fragments in (title, fragment) pairs. */
public class CommonFragmentViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Pair<String, Fragment>> mPages;

    public CommonFragmentViewPagerAdapter(FragmentManager fm, List<Pair<String, Fragment>> pages) {
        super(fm);
        mPages = pages;
    }

    @Override
    public Fragment getItem(int position) {
        return mPages.get(position).second;
    }

    @Override
    public int getCount() {
        return mPages.size();
    }
}
