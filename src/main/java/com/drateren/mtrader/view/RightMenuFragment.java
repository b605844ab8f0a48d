/*
 * Drives a slide-out right-hand menu whose rows open settings, watchlist, alert, trading-log,
 * profit/loss, password, login/logout, exit and about actions. initView switches it between a
 * general mode (index 0) and a per-contract mode (index 1). In mode 0 the watchlist and alert rows
 * open management screens; in mode 1 they add or remove the contract currently shown. Each
 * switchable row stores its current action in its View tag, and onClick dispatches on that tag, so
 * the matching init method must have run before those rows are clicked. Login events from the
 * trading data feed arrive through the Observer callback and are relayed through MyHandler to
 * refresh the login row, while network broadcasts toggle a warning banner; shared state lives in
 * Global.
 */
package com.drateren.mtrader.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.bean.ContractInfo;
import com.drateren.mtrader.customwidget.CustomAboutDialog;
import com.drateren.mtrader.customwidget.DoubleVerificationChangDialog;
import com.drateren.mtrader.customwidget.KeyContentPopupWindow;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.listener.SetMenuShow;
import com.drateren.mtrader.market.MyRemindAdd;
import com.drateren.mtrader.market.MychoseMg;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.DialogUtils;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.util.Observable;
import java.util.Observer;

/**
 * Lint's ValidFragment check is suppressed because of the two-argument constructor. When the
 * framework recreates a fragment it uses the empty constructor, so after that pager, the supplied
 * context and the remind popup are absent.
 */
@SuppressLint("ValidFragment")
public class RightMenuFragment extends Fragment implements View.OnClickListener, Observer {

    /**
     * The three actions are registered together in onCreateView and matched by exact string in
     * UpdateUIReceiver, so a sender must use these same strings for the banner to react.
     */
    private static final String ACTION_NETCHANGE_BAD = "action.netchange.bad";    //网络不好广播
    private static final String ACTION_NETCHANGE_DISCONNECT = "action.netchange.disconnect";    //网络断开广播
    private static final String ACTION_NETCHANGE_GOOD = "action.netchange.good";    //网络好广播

    /**
     * Mode last passed to initView, which onResume replays. It stays -1 until the first initView
     * call, and at -1 only the theme colors are applied.
     */
    private int mIndex = -1;

    private LinearLayout llayout_right_menu_actionbar;
    private LinearLayout llayout_group_1;
    private LinearLayout llayout_group_2;
    private LinearLayout llayout_group_3;
    private LinearLayout llayout_right_menu_setting;        //设置
    private LinearLayout llayout_right_menu_mychose;        //自选合约(包含:自选管理)
    private LinearLayout llayout_right_menu_myremind;    //我的提醒(包含:提醒管理)
    private LinearLayout llayout_right_menu_trader_log;        //交易日志
    private LinearLayout llayout_right_menu_yingsun;        //交易赢亏
    private LinearLayout llayout_right_menu_switchjg;
    private LinearLayout llayout_right_menu_modifypwd;    //修改密码
    private LinearLayout llayout_right_menu_login;        //登录
    private LinearLayout llayout_right_menu_out;        //退出
    private LinearLayout llayout_right_menu_about;        //关于

    private ImageView iv_right_menu_setting;        //设置图标
    private ImageView iv_right_menu_mychose;        //自选合约图标
    private ImageView iv_right_menu_myremind;        //我的提醒图标
    private ImageView iv_right_menu_yingsun;        //交易赢亏图标
    private ImageView iv_right_menu_modifypwd;        //修改密码图标
    private ImageView iv_right_menu_login;        //登录退出图标
    private ImageView iv_right_menu_out;        //退出图标
    private ImageView iv_right_menu_about;        //关于图标
    private ImageView iv_right_menu_trader_log;    //交易日志图标
    private ImageView iv_right_menu_switchjg;

    private TextView tv_right_menu_setting;        //设置文本
    private TextView tv_right_menu_mychose;        //自选合约文本
    private TextView tv_right_menu_myremind;        //我的提醒文本
    private TextView tv_right_menu_yingsun;        //交易赢亏文本
    private TextView tv_right_menu_modifypwd;  //修改密码文本
    private TextView tv_right_menu_login;      //登录文本
    private TextView tv_right_menu_out;        //退出文本
    private TextView tv_right_menu_about;        //关于文本
    private TextView tv_right_menu_trader_log;    //交易日志文本
    private TextView tv_right_menu_switchjg;
    private TextView tv_right_menu_net_bad_warning;

    private ScrollView sv_right_menu;

    /**
     * Null when the empty constructor is used; then onClick handles every click, onResume never
     * replays the mode, and initLoginstatus skips updateView.
     */
    private SetMenuShow pager;
    /**
     * When the empty constructor left this null, onCreateView fills it from getActivity().
     */
    private Context context;

    private MychoseMg mychoseMg;
    private CustomAboutDialog customaboutDialog;
    private Dialog aboutDialog;
    /**
     * The contract that the per-contract actions work on. It is set only by initView(1), so
     * initMychoseView, initRemindstatus and the add/del clicks depend on that call having happened
     * first.
     */
    private ContractInfo contractInfo;
    private TraderDataFeed traderDataFeed;
    private DoubleVerificationChangDialog changDialog;
    private MyRemindAdd remindAdd;
    /**
     * Created in onCreateView; messages 0 and 1 posted to it refresh the login row and the alert
     * label.
     */
    private MyHandler handler;
    private UpdateUIReceiver updateUIReceiver;
    /**
     * Assigned only in the two-argument constructor; onPause dismisses it if it is showing.
     */
    private KeyContentPopupWindow contentPopupWindow;        //提醒功能选择页面

    /**
     * The remind popup exists only when this constructor is used; mychoseMg and the about dialog
     * are otherwise built in onCreateView. The popup is full width and as tall as its content.
     */
    public RightMenuFragment(SetMenuShow pager, Context context) {
        this.pager = pager;
        this.context = context;
        mychoseMg = new MychoseMg(context);
        customaboutDialog = new CustomAboutDialog(context);
        aboutDialog = customaboutDialog.creatAboutDialog();

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.keycontent, null);
        contentPopupWindow = new KeyContentPopupWindow(view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Leaves pager, context and the popup unset; onCreateView then builds context, mychoseMg and
     * the about dialog from the host activity.
     */
    public RightMenuFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // 加载布局
        View view = inflater.inflate(R.layout.rightmenu, null);
        sv_right_menu = (ScrollView) view.findViewById(R.id.sv_right_menu);
        llayout_right_menu_actionbar = (LinearLayout) view.findViewById(R.id.llayout_right_menu_actionbar);

        llayout_group_1 = (LinearLayout) view.findViewById(R.id.llayout_group_1);
        tv_right_menu_net_bad_warning = (TextView) view.findViewById(R.id.tv_right_menu_net_bad_warning);
        llayout_right_menu_setting = (LinearLayout) view.findViewById(R.id.llayout_right_menu_setting);
        iv_right_menu_setting = (ImageView) view.findViewById(R.id.iv_right_menu_setting);
        tv_right_menu_setting = (TextView) view.findViewById(R.id.tv_right_menu_setting);

        llayout_group_2 = (LinearLayout) view.findViewById(R.id.llayout_group_2);
        llayout_right_menu_mychose = (LinearLayout) view.findViewById(R.id.llayout_right_menu_mychose);
        iv_right_menu_mychose = (ImageView) view.findViewById(R.id.iv_right_menu_mychose);
        tv_right_menu_mychose = (TextView) view.findViewById(R.id.tv_right_menu_mychose);


        llayout_right_menu_myremind = (LinearLayout) view.findViewById(R.id.llayout_right_menu_myremind);
        iv_right_menu_myremind = (ImageView) view.findViewById(R.id.iv_right_menu_myremind);
        tv_right_menu_myremind = (TextView) view.findViewById(R.id.tv_right_menu_myremind);

        llayout_right_menu_trader_log = (LinearLayout) view.findViewById(R.id.llayout_right_menu_trader_log);
        iv_right_menu_trader_log = (ImageView) view.findViewById(R.id.iv_right_menu_trader_log);
        tv_right_menu_trader_log = (TextView) view.findViewById(R.id.tv_right_menu_trader_log);

        llayout_group_3 = (LinearLayout) view.findViewById(R.id.llayout_group_3);
        llayout_right_menu_yingsun = (LinearLayout) view.findViewById(R.id.llayout_right_menu_yingsun);
        iv_right_menu_yingsun = (ImageView) view.findViewById(R.id.iv_right_menu_yingsun);
        tv_right_menu_yingsun = (TextView) view.findViewById(R.id.tv_right_menu_yingsun);

        llayout_right_menu_modifypwd = (LinearLayout) view.findViewById(R.id.llayout_right_menu_modifypwd);
        iv_right_menu_modifypwd = (ImageView) view.findViewById(R.id.iv_right_menu_modifypwd);
        tv_right_menu_modifypwd = (TextView) view.findViewById(R.id.tv_right_menu_modifypwd);

        llayout_right_menu_login = (LinearLayout) view.findViewById(R.id.llayout_right_menu_login);
        iv_right_menu_login = (ImageView) view.findViewById(R.id.iv_right_menu_login);
        tv_right_menu_login = (TextView) view.findViewById(R.id.tv_right_menu_login);

        llayout_right_menu_out = (LinearLayout) view.findViewById(R.id.llayout_right_menu_out);
        iv_right_menu_out = (ImageView) view.findViewById(R.id.iv_right_menu_out);
        tv_right_menu_out = (TextView) view.findViewById(R.id.tv_right_menu_out);

        llayout_right_menu_about = (LinearLayout) view.findViewById(R.id.llayout_right_menu_about);
        iv_right_menu_about = (ImageView) view.findViewById(R.id.iv_right_menu_about);
        tv_right_menu_about = (TextView) view.findViewById(R.id.tv_right_menu_about);

        // 设置监听器
        llayout_right_menu_setting.setOnClickListener(this);
        llayout_right_menu_mychose.setOnClickListener(this);
        llayout_right_menu_myremind.setOnClickListener(this);
        llayout_right_menu_trader_log.setOnClickListener(this);
        llayout_right_menu_yingsun.setOnClickListener(this);
        llayout_right_menu_modifypwd.setOnClickListener(this);
        llayout_right_menu_login.setOnClickListener(this);
        llayout_right_menu_out.setOnClickListener(this);
        llayout_right_menu_about.setOnClickListener(this);

        // The no-argument Handler constructor binds it to the looper of the thread running
        // onCreateView, so UI updates posted from update() run there.
        handler = new MyHandler();
        // Fallbacks for the empty constructor. The watchlist manager and the about dialog are
        // built here only when the constructor did not already create them.
        if (context == null) {
            context = getActivity();
        }
        if (mychoseMg == null) {
            mychoseMg = new MychoseMg(context);
        }
        if (aboutDialog == null) {
            customaboutDialog = new CustomAboutDialog(context);
            aboutDialog = customaboutDialog.creatAboutDialog();
        }
        // remindAdd receives the handler; message 1 on that handler makes MyHandler rerun
        // initRemindstatus.
        remindAdd = new MyRemindAdd(context, contentPopupWindow, view, handler);

        //监听交易数据，刷新登录状态
        traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
        // Registered after the handler exists, so update() can forward events at once.
        // onDestroyView removes it again.
        traderDataFeed.addObserver(this);

        //为了更新界面网络断开和网络差的通知
        updateUIReceiver = new UpdateUIReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_NETCHANGE_BAD);
        intentFilter.addAction(ACTION_NETCHANGE_GOOD);
        intentFilter.addAction(ACTION_NETCHANGE_DISCONNECT);
        // Registered on the host activity here and unregistered in onDestroyView, so each view
        // creation is paired with one unregister.
        getActivity().registerReceiver(updateUIReceiver, intentFilter);


        // The shared password dialog instance, shown by the modify-password row.
        changDialog = DoubleVerificationChangDialog.getInstances(context);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // Clicks are swallowed while an attached pager reports the right menu hidden; without a
        // pager every click is handled.
        if (pager != null && !pager.getRightShow()) {
            //当前菜单不显示任何操作
        } else {
            // Only the watchlist, alert and login branches read this tag. It holds whatever
            // initView, initMychoseView or initLoginstatus last set.
            String tag = (String) v.getTag();

            if (v.getId() == R.id.llayout_right_menu_setting) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), SystemSettingActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.llayout_right_menu_mychose) {

                // Mode 0 sets mag; add and del come from initMychoseView in mode 1. After a
                // change, initMychoseView re-reads Global.mychoseContractNoList, so an add flips
                // the row to del once the contract number is in that list.
                if (tag.equals("mag")) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            MyChooseManagerActivity.class);
                    startActivity(intent);

                } else if (tag.equals("add")) {
                    mychoseMg.addMychose(contractInfo);
                    initMychoseView();
                } else if (tag.equals("del")) {
                    mychoseMg.removeMychose(contractInfo.getContractNo());
                    initMychoseView();
                }

            } else if (v.getId() == R.id.llayout_right_menu_myremind) {

                // In mode 1 the tag is add whether or not an alert already exists;
                // initRemindstatus only switches the label between add and modify.
                if (tag.equals("mag")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(),
                            MyRemindManagerActivity.class);
                    startActivity(intent);
                } else if (tag.equals("add")) {
                    remindAdd.addMyRemind(contractInfo);
                }
            } else if (v.getId() == R.id.llayout_right_menu_trader_log) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), TraderLogUpLoadActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.llayout_right_menu_yingsun) {

                Intent intent = new Intent();
                intent.setClass(getActivity(), YingSunActivity.class);
                startActivity(intent);

            } else if (v.getId() == R.id.llayout_right_menu_modifypwd) {

                showModifyPwdPopupWindow();

            } else if (v.getId() == R.id.llayout_right_menu_login) {
                // Request code 1 is what onActivityResult matches to run the terminal-count check
                // after login.
                if (tag.equals("login")) {

                    Intent intent = new Intent();
                    intent.setClass(getActivity(), LoginActivity.class);
                    startActivityForResult(intent, 1);

                } else if (tag.equals("back")) {
                    // Logout calls loginOut on the current feed, then asks the factory for a feed
                    // again and re-adds this fragment as observer, so later login events still
                    // reach update().
                    if (traderDataFeed != null) {
                        traderDataFeed.loginOut();
                        traderDataFeed = null;
                    }
                    traderDataFeed = TraderDataFeedFactory.getInstances(getActivity().getApplicationContext());
                    traderDataFeed.addObserver(this);
                    //数据清除
                    if (Global.gChiCangList != null && !Global.gChiCangList.isEmpty()) {
                        Global.gChiCangList.clear();
                    }
                    ToastUtil.showShort(StringUtils.getString(R.string.trade_hint6));
                }
                // Runs after both the login and the logout branch and uses the current
                // Global.isLogin. When the feed later reports a login event, the row is refreshed
                // again through message 0.
                initLoginstatus();
            } else if (v.getId() == R.id.llayout_right_menu_out) {
                ExitApplication.getInstance().exit(getActivity());
            } else if (v.getId() == R.id.llayout_right_menu_about) {
                // The version label is refreshed just before each show; a click while the dialog
                // is already visible does nothing.
                if (!aboutDialog.isShowing()) {
                    customaboutDialog.getTxt_version().setText(
                            (Global.Version));
                    aboutDialog.show();
                }

            }
        }
    }

    /**
     * Applies theme colors first, then sets up rows for the mode. 0 gives the general rows with
     * mag tags; 1 gives the current-contract rows. Any other value, such as the initial -1, only
     * recolors.
     */
    public void initView(int index) {
        this.mIndex = index;

        setViewsColor();

        if (index == 0) {
            initLoginstatus();
            iv_right_menu_mychose.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_chose_mg", true));
            tv_right_menu_mychose.setText(StringUtils.getString(R.string.customized_list_management));
            llayout_right_menu_mychose.setTag("mag");

            iv_right_menu_myremind.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_warning_mg", true));
            tv_right_menu_myremind.setText(StringUtils.getString(R.string.notice_contract_management));
            llayout_right_menu_myremind.setTag("mag");
        } else if (index == 1) {
            // Mode 1 needs Global.exchange_Contract_list to hold an entry at
            // Global.contract_Show_Num; the three init calls below then use this contract.
            contractInfo = Global.exchange_Contract_list
                    .get(Global.contract_Show_Num);
            iv_right_menu_myremind.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_warning_add", true));
            llayout_right_menu_myremind.setTag("add");
            initLoginstatus();
            initRemindstatus();
            initMychoseView();
        }
    }

    public void initRemindstatus() {
        // This requires contractInfo, so it is valid only in index 1 mode. Message 1 calls it too.
        // Alerts are keyed by main contract code (MyRemindAdd), so a serial code is swapped first.
        String remindcode = contractInfo.getContractNo();
        if (remindcode.endsWith(Global.serialContractNoEnd)) {
            remindcode = Utils.getSeriesMainCode(remindcode, null);
        }
        // Key presence in Global.remindMap alone picks the label: present gives modify, absent
        // gives add.
        if (Global.remindMap.containsKey(remindcode)) {
            tv_right_menu_myremind.setText(StringUtils.getString(R.string.modify_notice));
        } else {
            tv_right_menu_myremind.setText(StringUtils.getString(R.string.add_notice));
        }
    }

    /**
     * When logged out, this calls pager.updateView() if a pager was given. The profit/loss and
     * password rows are hidden until login.
     */
    public void initLoginstatus() {
        llayout_right_menu_login.setVisibility(View.VISIBLE);
        if (Global.isLogin) {
            iv_right_menu_login.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_back", true));
            tv_right_menu_login.setText(StringUtils.getString(R.string.logout_account));
            // Tag back makes the next click log out; tag login makes it open LoginActivity.
            llayout_right_menu_login.setTag("back");
            llayout_right_menu_yingsun.setVisibility(View.VISIBLE);
            llayout_right_menu_modifypwd.setVisibility(View.VISIBLE);
        } else {
            iv_right_menu_login.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_login", true));
            tv_right_menu_login.setText(StringUtils.getString(R.string.login_account));
            llayout_right_menu_login.setTag("login");
            llayout_right_menu_yingsun.setVisibility(View.GONE);
            llayout_right_menu_modifypwd.setVisibility(View.GONE);
            if (pager != null) {
                pager.updateView();
            }
        }
    }

    /**
     * Picks the watchlist row's icon, label and tag by whether the current contract number is in
     * Global.mychoseContractNoList. It reads contractInfo, so it is valid only after initView(1).
     */
    public void initMychoseView() {
        if (Global.mychoseContractNoList
                .contains(contractInfo.getContractNo())) {
            iv_right_menu_mychose.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_zixuan_del", true));
            tv_right_menu_mychose.setText(StringUtils.getString(R.string.has_add_to_customized));
            llayout_right_menu_mychose.setTag("del");
        } else {
            iv_right_menu_mychose.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_zixuan_add", true));
            tv_right_menu_mychose.setText(StringUtils.getString(R.string.add_to_customized));
            llayout_right_menu_mychose.setTag("add");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Replays the last mode only when a pager exists and shows the right menu, so rows pick up
        // changes made on other screens.
        if (pager != null && pager.getRightShow()) {
            initView(mIndex);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissed here so the alert popup is not left on screen while the fragment is paused.
        if (contentPopupWindow != null && contentPopupWindow.isShowing()) {
            contentPopupWindow.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Undoes both registrations made in onCreateView before the views go away, so broadcasts
        // and feed events stop reaching them.
        if (updateUIReceiver != null) {
            getActivity().unregisterReceiver(updateUIReceiver);
        }
        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
        super.onDestroyView();
    }

    private void showModifyPwdPopupWindow() {
        changDialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            // A data object that is not a TraderTag makes this cast throw. The exception is caught
            // and printed rather than passed back to the notifier.
            TraderTag tag = (TraderTag) data;
            if (tag != null &&
                    (tag.mType == TraderTag.TRADER_TYPE_LOGIN
                            || tag.mType == TraderTag.TRADER_TYPE_LOGINRID_OUT)
                    ) {  //资金事件

                // Only login and login-out events get past the check above. They go to the handler
                // as message 0, and nothing is sent before onCreateView creates the handler.
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViewsColor() {
        // sv_right_menu is non-null only once onCreateView has bound the views, so before that the
        // recolor step in initView does nothing.
        if (sv_right_menu != null) {//初始化完成

            sv_right_menu.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_bg_color", true));
            llayout_right_menu_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));

            llayout_group_1.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_group_bg_color", true));
            llayout_group_2.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_group_bg_color", true));
            llayout_group_3.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_group_bg_color", true));

            // The banner shows for either a bad or a disconnected network. Only its visibility is
            // set here; its text comes from UpdateUIReceiver.
            if (Global.gIsNetBad || Global.gIsNetDisconnect) {//断开跟网络差都显示
                tv_right_menu_net_bad_warning.setVisibility(View.VISIBLE);
            } else {
                tv_right_menu_net_bad_warning.setVisibility(View.GONE);
            }


            iv_right_menu_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_set", true));
            tv_right_menu_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            iv_right_menu_trader_log.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_tradinglog", true));
            tv_right_menu_trader_log.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            iv_right_menu_yingsun.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_yingsun", true));
            tv_right_menu_yingsun.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            iv_right_menu_modifypwd.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_password", true));
            tv_right_menu_modifypwd.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            iv_right_menu_out.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_out", true));
            tv_right_menu_out.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            iv_right_menu_about.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_about", true));
            tv_right_menu_about.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tv_right_menu_mychose.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_right_menu_myremind.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));

            tv_right_menu_login.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
        }
    }

    /**
     * Message 0 reruns initLoginstatus and message 1 reruns initRemindstatus; other codes are
     * ignored.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    //资金事件
                    initLoginstatus();
                    break;
                case 1:
                    //提醒事件
                    initRemindstatus();
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a successful result with request code 1, which the login row sends; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // When Global.isHKEXIsOverMaxTerminal is set, asks whether to pay
                    // Global.HKEXOverMoney per month to use another viewing device. Yes calls
                    // sendHKEXMarketCharge on the feed held at that moment; no clears
                    // Global.isHKEXMarket.
                    if (Global.isHKEXIsOverMaxTerminal) {
                        DialogUtils.createAlertDialog(getActivity(), "您现已有设备在查看行情，是否准备开启此台设备同时查询。如是，则需要额外支付" + Global.HKEXOverMoney + "港币每月。是否查看？",
                                "是", "否", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        traderDataFeed.sendHKEXMarketCharge();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Global.isHKEXMarket = false;
                                    }
                                });

                    }

                    break;

                default:
                    break;
            }
        }
    }

    private static final int HKEXTerminalCheck = 1;


    //接收网络变化的广播
    private class UpdateUIReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A bad or disconnected network sets its own text and shows the banner, and a good one
            // hides it. Only the banner changes here; setViewsColor later sets its visibility
            // again from Global.gIsNetBad and Global.gIsNetDisconnect.
            String action = intent.getAction();
            //网络差提示
            if (action.equals(ACTION_NETCHANGE_BAD)) {//网络不好，有网络
                if (tv_right_menu_net_bad_warning != null) {
                    tv_right_menu_net_bad_warning.setText(StringUtils.getString(R.string.trade_hint4));
                    tv_right_menu_net_bad_warning.setVisibility(View.VISIBLE);
                }
            }
            //网络正常提示
            else if (action.equals(ACTION_NETCHANGE_GOOD)) {//网络正常，有网络
                if (tv_right_menu_net_bad_warning != null) {
                    tv_right_menu_net_bad_warning.setVisibility(View.GONE);
                }
            }
            //监听到网络断开
            else if (action.equals(ACTION_NETCHANGE_DISCONNECT)) {
                if (tv_right_menu_net_bad_warning != null) {
                    tv_right_menu_net_bad_warning.setText(StringUtils.getString(R.string.trade_hint5));
                    tv_right_menu_net_bad_warning.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
