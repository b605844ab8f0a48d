/*
 * Serves a caller-supplied list of fragments as ViewPager pages. The list is held by reference, so
 * addView and removeView also change the caller's list. Because getItemPosition returns
 * POSITION_NONE, a call to notifyDataSetChanged makes the pager rebuild every page.
 */
package com.drateren.mtrader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class TraderViewPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> viewContainter;

    public TraderViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.viewContainter = fragments;
    }

    @Override
    public int getCount() {
        return viewContainter.size();
    }

    /**
     * 重写 解决刷新数据问题
     * @param object 对象
     * @return int
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        return viewContainter.get(position);
    }

    public void removeView(Fragment fragment){
        for(int i=0; i < viewContainter.size(); i++){
            // Fragments are matched by identity, not equals, and only the first match is removed.
            if ( viewContainter.get(i) == fragment){
                viewContainter.remove(i);
                break;
            }
        }
    }

    public boolean addView(Fragment fragment){
        for(int i=0; i < viewContainter.size(); i++){
            // A fragment that is already present is refused and false is returned, so no page
            // appears twice.
            if ( viewContainter.get(i) == fragment){
                return false;
            }
        }
        viewContainter.add(fragment);
        return true;
    }

}
