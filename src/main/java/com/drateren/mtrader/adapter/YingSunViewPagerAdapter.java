/*
 * Supplies the stop-loss/take-profit screen's pages from a fragment list given by the caller, page
 * i being fragments.get(i); the list is held by reference, not copied, and no page titles are
 * provided.
 */
package com.drateren.mtrader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the stop-loss/take-profit screen: not triggered, triggered.
 */
public class YingSunViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;

    public YingSunViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
