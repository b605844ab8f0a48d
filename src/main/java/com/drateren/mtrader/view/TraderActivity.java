/*
 * Hosts the trading screen in a SlidingMenu: a TraderViewPageFragment fills the centre and a
 * RightMenuFragment fills the right panel. Both fragments receive this activity as their
 * SetMenuShow callback, so they open and drive the menus through setLeft, setRight and setView.
 * The activity also holds the ContractInfo that trading pages read and write through its getter
 * and setter.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.customwidget.SlidingMenu;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.log.AppStatusManager;
import com.drateren.mtrader.utils.LogUtil;

/**
 * 交易页面的主活动
 */
public class TraderActivity extends BaseActivity implements SetMenuShow {
    // 菜单显示
    private SlidingMenu mSlidingMenu;
    // 右菜单中的容器
    private RightMenuFragment rightFragment;
    // 中间的容器：交易各类页面
    private TraderViewPageFragment traderViewPageFragment;
    private boolean isLoginSuccess;
    // 用以在交易界面获取对应合约信息
    private ContractInfo contractInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.e("TraderActivity > onCreate");
        // When the system recreates the activity from saved state and AppStatusManager asks for
        // protection, the screen closes before the layout is set or the activity is registered
        // with ExitApplication.
        if ((savedInstanceState != null) && AppStatusManager.getInstance().needProtectApp()) {
            LogUtil.e("TraderActivity > onCreate----------kill");

            finish();
            return;
        }

        setContentView(R.layout.activity_trader);
        ExitApplication.getInstance().addActivity(TraderActivity.this);
        init();
    }

    private void init() {
        mSlidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
        // The login flag defaults to false when the launching intent omits it, and is handed to
        // the centre fragment before the transaction commits.
        isLoginSuccess = getIntent().getBooleanExtra("isLoginSuccess", false);
        View rightMenu = getLayoutInflater().inflate(R.layout.rightmenu_frame, null);
        mSlidingMenu.setRightView(rightMenu);
        mSlidingMenu.setCenterView(getLayoutInflater().inflate(R.layout.trader_center_frame, null));
        // Swiping is off in both directions, so the menus open only through setLeft and setRight.
        mSlidingMenu.setCanSliding(false, false);
        // Both fragments are placed in one transaction, so they are committed together.
        FragmentTransaction t = this.getSupportFragmentManager().beginTransaction();
        // 加载右边菜单的页面
        rightFragment = new RightMenuFragment(TraderActivity.this, this);
        t.replace(R.id.right_frame, rightFragment);
        // 加载中间的ViewPager以及相应的页面frag
        traderViewPageFragment = new TraderViewPageFragment(TraderActivity.this, this);
        traderViewPageFragment.setLoginSuccess(isLoginSuccess);
        t.replace(R.id.trader_center_frame, traderViewPageFragment);
        t.commit();
    }

    @Override
    public void onDestroy() {
        LogUtil.e("TraderActivity > onDestroy");
        ExitApplication.getInstance().removeActivity();
        super.onDestroy();
    }

    @Override
    public void setLeft() {
        mSlidingMenu.showLeftView();
    }

    @Override
    public void setRight() {
        // On the first opening, hasClickRight is still false, so the right menu is built for page
        // 1 before it is shown.
        if (!mSlidingMenu.hasClickRight) {
            rightFragment.initView(1);
        }
        mSlidingMenu.showRightView();
    }

    @Override
    public void setView(int position) {
        // Ignored until the right menu has been opened, so a page change cannot reach a right
        // fragment that was never initialised.
        if (mSlidingMenu.hasClickRight) {
            rightFragment.initView(position);
        }
    }

    @Override
    public void setView(int position, String data) {

    }

    @Override
    public void updateView() {

    }

    /**
     * Null until some caller sets it.
     */
    public ContractInfo getContractInfo() {
        return contractInfo;
    }

    public void setContractInfo(ContractInfo contractInfo) {
        this.contractInfo = contractInfo;
    }

    @Override
    public boolean getLeftShow() {
        return mSlidingMenu.hasClickLeft;
    }

    @Override
    public boolean getRightShow() {

        return mSlidingMenu.hasClickRight;
    }

}
