/*
 * Pages come from the static MarketViewPageFragment.pagerItemList, so the count and items follow
 * that shared list.
 */
package com.drateren.mtrader.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.drateren.mtrader.view.MarketPageFragment;
import com.drateren.mtrader.view.MarketViewPageFragment;

import java.util.ArrayList;

public class MarketViewPageAdapter extends FragmentStatePagerAdapter {

	public MarketViewPageAdapter(FragmentManager fm,
			ArrayList<MarketPageFragment> pageItemList) {
		super(fm);
	}

	/**
	 *
	 * @return int 返回数量
	 */
	@Override
	public int getCount() {
		return MarketViewPageFragment.pagerItemList.size();
	}

	/**
	 *
	 * @return Fragment 返回页面
	 */
	@Override
	public Fragment getItem(int position) {
		// Returns the same fragment instance held in the shared list for each position.
		return MarketViewPageFragment.pagerItemList.get(position);
	}
}
