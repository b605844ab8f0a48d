/*
 * Hosts a two-page swipe screen whose pages are a not-triggered and a has-triggered YingSun
 * fragment, with two tab labels above the pager and a back icon. init runs once from onCreate and
 * builds the views, the fragment list and the pager adapter. Swipes, tab clicks and page selection
 * all end in setIndicatorTextViewColor, which gives the active tab label the indicator colour.
 * Theme colours for the root and header are applied again on every onResume. The activity
 * registers itself with ExitApplication when created and unregisters when destroyed.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.adapter.YingSunViewPagerAdapter;
import com.drateren.mtrader.customwidget.CustomChildViewPager;
import com.drateren.mtrader.customwidget.CustomIndicator;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.utils.ThemeChangeUtil;

import java.util.ArrayList;

public class YingSunActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private CustomChildViewPager mViewPager;
	private CustomIndicator mIndicator;

	private TextView tv_indicator_tab_has_trigger;
	private TextView tv_indicator_tab_not_trigger;
	private ArrayList<Fragment> mFragmentList;
	private Fragment mNotTriggerFragment;
	private Fragment mHasTriggerFragment;
	private ImageView iv_yingsun_back;

	private LinearLayout llayout_yingsun_root;
	private RelativeLayout rlayout_yingsun_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_yingsun);
		// Registered here and removed in onDestroy, so these two calls must stay paired.
		ExitApplication.getInstance().addActivity(this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Colours are read again on each resume, so a theme that changed while this screen was in
		// the background is picked up when the user returns.
		setViewsColor();
	}

	private void init() {
		llayout_yingsun_root = (LinearLayout) findViewById(R.id.llayout_yingsun_root);
		rlayout_yingsun_head = (RelativeLayout) findViewById(R.id.rlayout_yingsun_head);
		iv_yingsun_back = (ImageView) findViewById(R.id.iv_yingsun_back);
		iv_yingsun_back.setOnClickListener(this);

		mIndicator = (CustomIndicator) findViewById(R.id.indicator);

		tv_indicator_tab_not_trigger = (TextView) findViewById(R.id.tv_indicator_tab_not_trigger);
		tv_indicator_tab_has_trigger = (TextView) findViewById(R.id.tv_indicator_tab_has_trigger);

		tv_indicator_tab_not_trigger.setOnClickListener(this);
		tv_indicator_tab_has_trigger.setOnClickListener(this);

		mNotTriggerFragment = new YingSunNotTriggerFragment();
		mHasTriggerFragment = new YingSunHasTriggerFragment();

		// The list order fixes the page indices: 0 is the not-triggered fragment and 1 the
		// has-triggered one. setIndicatorTextViewColor and onClick both rely on this order.
		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.add(mNotTriggerFragment);
		mFragmentList.add(mHasTriggerFragment);

		mViewPager = (CustomChildViewPager) findViewById(R.id.yingsun_order_viewpager);
		mViewPager.setAdapter(new YingSunViewPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setOffscreenPageLimit(0);

		// The pager opens on page 0 without firing onPageSelected, so the first tab is coloured
		// directly here.
		setIndicatorTextViewColor(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Passes the left page index and the drag fraction to the indicator; for example, 0 and
		// 0.5 means halfway from page 0 to page 1.
		mIndicator.scroll(position, positionOffset);
	}

	@Override
	public void onPageSelected(int position) {
		setIndicatorTextViewColor(position);
	}

	/**
	 * Index 0 gives the not-triggered label R.color.indicator and the other label the theme text
	 * colour. Index 1 does the reverse. Any other index leaves both labels unchanged.
	 */
	private void setIndicatorTextViewColor(int itemIndex) {

		switch (itemIndex) {
		case 0:
			tv_indicator_tab_not_trigger.setTextColor(getResources().getColor(
					R.color.indicator));
			tv_indicator_tab_has_trigger.setTextColor(ThemeChangeUtil.getColor(
					"base_text_color", true));
			break;
		case 1:
			tv_indicator_tab_not_trigger.setTextColor(ThemeChangeUtil.getColor(
					"base_text_color", true));
			tv_indicator_tab_has_trigger.setTextColor(getResources().getColor(
					R.color.indicator));

			break;

		default:
			break;
		}

	}

	public void onClick(View v) {

		if (v.getId() == R.id.tv_indicator_tab_not_trigger) {
			mViewPager.setCurrentItem(0);
			// setCurrentItem fires onPageSelected only when the page actually changes, so the
			// colour is also set here directly.
			setIndicatorTextViewColor(0);
		}
		if (v.getId() == R.id.tv_indicator_tab_has_trigger) {
			mViewPager.setCurrentItem(1);
			setIndicatorTextViewColor(1);
		}
		if (v.getId() == R.id.iv_yingsun_back) {
			finish();
		}

	}
	
	/**
	 * Closes the screen directly, the same way the back icon does.
	 */
	public void onBackPressed() {   
		finish();
	}

	@Override
	protected void onDestroy() {
		ExitApplication.getInstance().removeActivity();
		super.onDestroy();
	}

	private void setViewsColor() {

		// Only the root is checked, so the header view must be present whenever the root is.
		if (llayout_yingsun_root != null) {

			llayout_yingsun_root.setBackgroundColor(ThemeChangeUtil.getColor(
					"base_logup_bg_color", true));

			rlayout_yingsun_head.setBackgroundColor(ThemeChangeUtil.getColor(
					"actionbar", true));

		}
	}

}
