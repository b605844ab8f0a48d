/*
 * Main market screen hosting a SlidingMenu whose left, right and center panes are filled by three
 * fragments; it implements SetMenuShow so those fragments can open the side menus, change the
 * center page or refresh it. On creation it starts a background update check and sets
 * Global.hasEnterApp. An instance recreated by the system is finished at once when
 * AppStatusManager asks for protection, and a crash-flagged destroy relaunches MainActivity. Back
 * must be pressed twice within 2000 ms to exit the app.
 */
package com.drateren.mtrader.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.checkupdata.UpdateManager;
import com.drateren.mtrader.customwidget.SlidingMenu;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.log.AppStatusManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.zhida.start.MainActivity;

public class MarketActivity extends BaseActivity implements SetMenuShow {
	LeftListFragment leftFragment;
	RightMenuFragment rightFragment;
	MarketViewPageFragment viewPageFragment;
	SlidingMenu mSlidingMenu;
	UpdateManager updateManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e("MarketActivity > onCreate");
		if (savedInstanceState != null && AppStatusManager.getInstance().needProtectApp()) { // 被系统重建且需要保护应用时直接结束
			LogUtil.e("MarketActivity > onCreate----------kill");
			finish();
		} else {
			setContentView(R.layout.activity_market);
			ExitApplication.getInstance().addActivity(this);
			init();
			updateManager = new UpdateManager(this, false);
			updateManager.checkUpdate();// 后台检查更新
			Global.hasEnterApp = true;
		}
	}

	@Override
	public void onDestroy() {
		LogUtil.e("MarketActivity > onDestroy");
		ExitApplication.getInstance().removeActivity();
		LogUtil.e("MarketActivity > onDestroy Global.gIsCrashException = " + Global.gIsCrashException);
		// MainActivity is launched again only when both the crash flag and the protection check
		// hold.
		if (Global.gIsCrashException && AppStatusManager.getInstance().needProtectApp()) {
			LogUtil.e("MarketActivity > restart");
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		super.onDestroy();
	}

	private void init() {
		mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		mSlidingMenu.setLeftView(getLayoutInflater().inflate(R.layout.leftmenu_frame, null));
		mSlidingMenu.setRightView(getLayoutInflater().inflate(R.layout.rightmenu_frame, null));
		mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.market_center_frame, null));
		// Sliding is turned off on both sides, so panes open only through setLeft and setRight.
		mSlidingMenu.setCanSliding(false, false);

		// All three fragments go into one transaction and attach together on commit.
		FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
		leftFragment = new LeftListFragment(this);
		t.replace(R.id.left_frame, leftFragment);
		rightFragment = new RightMenuFragment(this, this);
		t.replace(R.id.right_frame, rightFragment);
		viewPageFragment = new MarketViewPageFragment(this, this);
		t.replace(R.id.center_frame, viewPageFragment);

		t.commit();
	}

	@Override
	public void setLeft() {

		// The left list is refreshed only when the menu is not already marked as clicked, taking
		// its index from MarketViewPageFragment.currindex.
		if (!mSlidingMenu.hasClickLeft) {
			if (leftFragment != null) {
				leftFragment.setViewsColor();
				leftFragment.index = MarketViewPageFragment.currindex;
				leftFragment.adapter.notifyDataSetChanged();
			}
		}

		mSlidingMenu.showLeftView();
	}

	@Override
	public void setRight() {
		if (!mSlidingMenu.hasClickRight) {
			rightFragment.initView(0);
		}
		mSlidingMenu.showRightView();
	}

	@Override
	public void setView(int page) {
		viewPageFragment.setViewPage(page);
	}

	@Override
	public void setView(int page, String optionName) {
		// Both arguments are ignored; it only shows the option view.
		viewPageFragment.showOption(true);
	}

	@Override
	public void updateView() {
		// Calls the fragment's onResume directly to refresh it, outside the lifecycle.
		viewPageFragment.onResume();
	}

	private long firstTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// firstTime starts at 0, so the first press always shows the toast; presses at t and
			// t+1500 ms exit, while t and t+2500 ms show the toast again and restart the window.
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime < 2000) {
				ExitApplication.getInstance().exit(this);
			} else {
				ToastUtil.showLong(StringUtils.getString(R.string.press_again_to_exit));
				firstTime = System.currentTimeMillis();
			}

			handled = true;

			break;

		default:
			handled = super.onKeyDown(keyCode, event);
			break;
		}

		return handled;
	}

	public void stopService() {
		LogUtil.e("STOP > Service");
		// Stops the market service by action, limited to this app's own package.
		stopService(new Intent().setAction("MarketData.NH.Service").setPackage(getPackageName()));
	}

	@Override
	public boolean getLeftShow() {
		return mSlidingMenu.hasClickLeft;
	}

	@Override
	public boolean getRightShow() {
		return mSlidingMenu.hasClickRight;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
