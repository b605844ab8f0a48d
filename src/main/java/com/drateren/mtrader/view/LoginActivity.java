/*
 * Login screen for the trading feed: it fills in the saved account and remembered password, lets
 * the user toggle between the two account types, and on submit stores the credentials in Global,
 * starts a countdown and restarts the shared TraderDataFeed. The activity observes that feed, and
 * update() turns feed tags into messages for MyHandler, which does all UI work. On success it
 * saves the account and, if remembered, the AES-encrypted password, then finishes; on failure it
 * stops the feed and shows a toast; a verification tag shows the double-verification dialog.
 * Global.gUseTraderIpPort is mirrored in the database key use_traderipport and indexes
 * accountType, so it must stay 0 or 1.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.beans.ErrorCode;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.customwidget.DoubleVerificationChangDialog;
import com.drateren.mtrader.customwidget.DoubleVerificationDialog;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.trader.TraderDataFeed;
import com.drateren.mtrader.trader.TraderDataFeedFactory;
import com.drateren.mtrader.utils.AESUtil;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.LogUtil;
import com.drateren.mtrader.utils.LoginOutCountdownUtil;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.ToastUtil;
import com.drateren.mtrader.utils.TraderTag;
import com.drateren.mtrader.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public class LoginActivity extends BaseActivity implements View.OnClickListener, Observer, CompoundButton.OnCheckedChangeListener {

    /**
     * Built once when the class loads; indexes 0 and 1 match the values stored under
     * use_traderipport, and any other value of Global.gUseTraderIpPort would throw in the lookups
     * below.
     */
    private static final String[] accountType = {StringUtils.getString(R.string.account_live),
            StringUtils.getString(R.string.account_demo)}; //账户类型：正式（0）、模拟（1）
    private LinearLayout llayout_login_root;
    private RelativeLayout rlayout_login_head;
    private ImageView iv_login_back;
    private TextView tv_login_title;
    private LinearLayout llayout_login_account_type, llayout_login_account_switch;
    private TextView tv_login_account_type, tv_login_account_lable;
    private ImageView iv_login_account_type;

    private LinearLayout llayout_login_username, llayout_login_password;
    private EditText et_login_username, et_login_passwrd;
    private TextView tv_login_username_lable, tv_login_password_lable;
    private CheckBox cb_login_remember_password;

    private Button bt_login_login;
    private DBManager dbManager;
    /**
     * Shared feed from TraderDataFeedFactory; this activity observes it from a login click until a
     * login result or onDestroy.
     */
    private TraderDataFeed traderDataFeed;
    private Dialog alertDialog;
    /**
     * Trimmed values from the last login click; userpw is copied back into Global.userPassWd on
     * success.
     */
    private String userid;
    private String userpw;
    private DoubleVerificationDialog verificationDialog;
    private DoubleVerificationChangDialog verificationChangDialog;
    /**
     * Created in init on the UI thread, so messages posted from update() are handled on that
     * thread.
     */
    private MyHandler handler;
    private boolean isLongPressOrder;//是否是从长按下单进入到登录界面的


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ExitApplication registration lets an app-wide exit finish this screen; init must follow
        // setContentView because it looks up views.
        super.onCreate(savedInstanceState);
        LogUtil.e("LoginActivity > onCreate");
        setContentView(R.layout.activity_login);
        ExitApplication.getInstance().addActivity(this);
        init();
    }

    @Override
    protected void onResume() {
        // Reapplies theme colors on every resume, so a theme switched on another screen shows when
        // the user returns here.
        super.onResume();
        setViewsColor();
    }

    /**
     * Order matters: the remember flag is read before the saved password is decrypted, and the
     * stored account type is loaded before it is checked against the selected JGT's simulated
     * address and used to index accountType.
     */
    private void init() {
        handler = new MyHandler();
        isLongPressOrder = getIntent().getBooleanExtra("isLongPressOrder", false);
        dbManager = new DBManager(getApplicationContext());
        llayout_login_root = (LinearLayout) findViewById(R.id.llayout_login_root);
        rlayout_login_head = (RelativeLayout) findViewById(R.id.rlayout_login_head);
        iv_login_back = (ImageView) findViewById(R.id.iv_login_back);
        tv_login_title = (TextView) findViewById(R.id.tv_login_title);
        llayout_login_account_type = (LinearLayout) findViewById(R.id.llayout_login_account_type);
        llayout_login_account_switch = (LinearLayout) findViewById(R.id.llayout_login_account_switch);
        tv_login_account_type = (TextView) findViewById(R.id.tv_login_account_type);
        iv_login_account_type = (ImageView) findViewById(R.id.iv_login_account_type);
        tv_login_account_lable = (TextView) findViewById(R.id.tv_login_account_lable);
        llayout_login_username = (LinearLayout) findViewById(R.id.llayout_login_username);
        et_login_username = (EditText) findViewById(R.id.et_login_username);
        tv_login_username_lable = (TextView) findViewById(R.id.tv_login_username_lable);
        llayout_login_password = (LinearLayout) findViewById(R.id.llayout_login_password);
        et_login_passwrd = (EditText) findViewById(R.id.et_login_passwrd);
        tv_login_password_lable = (TextView) findViewById(R.id.tv_login_password_lable);
        cb_login_remember_password = (CheckBox) findViewById(R.id.cb_login_remember_password);
        bt_login_login = (Button) findViewById(R.id.bt_login_login);

        // 为登陆界面注册监听事件，隐藏软件盘
        llayout_login_root.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Any touch on the root hides the keyboard; returning false lets the touch go
                    // on to other handlers, and a null focus or service ends in the catch.
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    boolean isOpen = imm.isActive();
                    if (isOpen) {
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2); //强制隐藏键盘

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        //记住密码
        Global.gRememberPass = SharedPrefsUtil.getValue(Global.REMEMBER_PASS_KEY, false);
        cb_login_remember_password.setChecked(Global.gRememberPass);
        cb_login_remember_password.setOnCheckedChangeListener(this);

        try {
            // The saved password is used only when it is non-empty and remember is on; a decrypt
            // failure leaves an empty password rather than stopping the screen.
            String savepass = dbManager.getSetValue(Global.userPassKey);
            if (!Utils.isEmpty(savepass) && Global.gRememberPass) {
                Global.userPassWd = AESUtil.decrypt(Utils.getAESSeed(), savepass);
            } else {
                Global.userPassWd = "";
            }
        } catch (Exception e) {
            Global.userPassWd = "";
        }

        // With a known account the cursor starts in the password field.
        if (Utils.isEmpty(Global.userAccount)) {
            et_login_username.requestFocus();
        } else {
            et_login_passwrd.requestFocus();
        }

        et_login_username.setText(Global.userAccount);
        et_login_passwrd.setText(Global.userPassWd);

        bt_login_login.setOnClickListener(this);
        iv_login_back.setOnClickListener(this);

        //获取最后一次选择的账户类型
        getUseTraderIpPort();
        //设置切换按钮的显示与隐藏
        if (Global.gSelectJGT == null) {
            // gSelectJGT is looked up from the database only when not yet set, then reused.
            Global.gSelectJGT = Utils.getSelectJGT(Global.gJGTSelectId, dbManager);
        }
        // The switch row shows only when both simulated IP and port are set; otherwise a saved
        // choice of 1 is forced back to 0, the fields are cleared and the change is persisted, so
        // the label never shows a type with no address.
        if (!Utils.isEmpty(Global.gSelectJGT.getMoni_trader_ip()) && !Utils.isEmpty(Global.gSelectJGT.getMoni_trader_port())) {
            llayout_login_account_type.setVisibility(View.VISIBLE);
        } else {
            llayout_login_account_type.setVisibility(View.GONE);
            if (Global.gUseTraderIpPort == 1) { // 为模拟,当模拟无地址时默认为正式
                if (et_login_username != null) {
                    et_login_username.setText(null);
                }
                if (et_login_passwrd != null) {
                    et_login_passwrd.setText(null);
                }
                Global.gUseTraderIpPort = 0;
                dbManager.updateTSet("use_traderipport", String.valueOf(Global.gUseTraderIpPort));
            }
        }
        tv_login_account_type.setText(accountType[Global.gUseTraderIpPort]);
        llayout_login_account_switch.setOnClickListener(this);

        // Both dialogs are obtained through getInstances with this activity as context.
        verificationDialog = DoubleVerificationDialog.getInstances(this);
        verificationChangDialog = DoubleVerificationChangDialog.getInstances(this);

        traderDataFeed = TraderDataFeedFactory.getInstances(getApplicationContext());
    }

    /**
     * 切换账户类型
     */
    public void switchAccountType() {
        // Cycles through accountType: from 1, 1 + 1 = 2 reaches the length 2 and wraps to 0; from
        // 0 it becomes 1.
        Global.gUseTraderIpPort++;
        if (Global.gUseTraderIpPort >= accountType.length) {
            Global.gUseTraderIpPort = 0;
        }

        if (tv_login_account_type != null) {
            tv_login_account_type.setText(accountType[Global.gUseTraderIpPort]);
        }
        // 切换账户类型的时候 清空账号和密码、重置记住密码状态
        if (et_login_username != null) {
            et_login_username.setText(null);
        }
        if (et_login_passwrd != null) {
            et_login_passwrd.setText(null);
        }
        Global.userAccount = "";
        Global.userPassWd = "";

        Global.gRememberPass = false;
        SharedPrefsUtil.putValue(Global.REMEMBER_PASS_KEY, false);
        // setChecked fires onCheckedChanged when the state changes, which writes the same false
        // flag again.
        cb_login_remember_password.setChecked(Global.gRememberPass);

        // Persisted so getUseTraderIpPort restores this choice on the next login screen.
        dbManager.updateTSet("use_traderipport", String.valueOf(Global.gUseTraderIpPort));
    }

    // 获得上次选中账户
    public void getUseTraderIpPort() {
        // An empty stored value keeps whatever Global.gUseTraderIpPort already holds; a
        // non-numeric value makes parseInt throw NumberFormatException.
        String status = dbManager.getSetValue("use_traderipport");
        if (!status.equals("")) {
            Global.gUseTraderIpPort = Integer.parseInt(status);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        TraderTag tag = (TraderTag) data;
        if (tag.mType == TraderTag.TRADER_TYPE_LOGIN) { //交易错误
            if (handler != null) {
                Message message = handler.obtainMessage();
                message.what = 0;
                message.obj = tag.TRADER_TYPE_ERROR_MSG;
                handler.sendMessage(message);
            }

            // 取消注册
            if (traderDataFeed != null) {
                // Only this result type unregisters here. Failure and duplicate-login stay
                // registered until onDestroy.
                traderDataFeed.deleteObserver(this);
            }
        }
        // Routed to case 1, which stops the feed and cancels the countdown.
        if (tag.mType == 38) { //登录失败
            Message message = new Message();
            message.what = 1;
            message.obj = tag.TRADER_TYPE_ERROR_MSG;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
        if (tag.mType == TraderTag.TRADER_SOCKET_VERIFY_QUESTIONLIST) {// 重复登录
            // Case 11 in MyHandler shows the verification dialog.
            handler.sendEmptyMessage(11);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are tested with separate ifs, so each view runs only its own branch; only the login
        // branch touches the feed.
        if (v.getId() == R.id.llayout_login_account_switch) { //点击切换按钮
            switchAccountType();
        }
        if (v.getId() == R.id.bt_login_login) {// 点击登陆

            if (traderDataFeed == null) {
                return;
            }

            if (Utils.isNetworkAvailable(this)) {

                // Registered before the fields are validated; Observable.addObserver skips an
                // observer already present, so repeated clicks do not register twice.
                traderDataFeed.addObserver(this);

                // trim() makes whitespace-only input count as empty, and it is rejected below.
                userid = et_login_username.getText().toString().trim();
                userpw = et_login_passwrd.getText().toString().trim();
                if (Utils.isEmpty(userid)) {
                    ToastUtil.showShort(StringUtils.getString(R.string.account_empty));
                    return;
                }

                if (Utils.isEmpty(userpw)) {
                    ToastUtil.showShort(StringUtils.getString(R.string.password_empty));
                    return;
                }

                // Credentials go into Global before the feed is restarted.
                Global.userAccount = userid;
                Global.userPassWd = userpw;

                //无论成功失败，启动定时器
                TimeOut();

                // 每次登录前先stop
                traderDataFeed.stop();
                traderDataFeed.start();
            } else {
                ToastUtil.showShort(StringUtils.getString(R.string.network_invalid));
            }
        }

        if (v.getId() == R.id.iv_login_back) {// 退出登陆界面
            //退出软键盘
            try {
                // Uses the back button's window token, so hiding works even when no view has
                // focus.
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                boolean isOpen = imm.isActive();
                if (isOpen) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(iv_login_back.getWindowToken(), 2); //强制隐藏键盘

                }
            } catch (Exception e) {

            }
            // Finishes without setResult, so a caller waiting for a result receives
            // RESULT_CANCELED.
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }

    // 按下返回键的事件
    @Override
    public void onBackPressed() {
        // Same as the back icon, the caller receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onStop() {
        try {
            // Same keyboard hiding as the root touch listener, done before super.onStop; a null
            // focus or other error is ignored.
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            boolean isOpen = imm.isActive();
            if (isOpen) {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2); //强制隐藏键盘

            }
        } catch (Exception e) {

        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtil.e("LoginActivity > onDestroy");

        // Unregistering and clearing the handler queue keep late feed results from reaching views
        // of a destroyed activity.
        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (traderDataFeed != null) {
            traderDataFeed.deleteObserver(this);
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        ExitApplication.getInstance().removeActivity();
        super.onDestroy();

    }

    //定时器
    public void TimeOut() {
        // Started before every login attempt; MyHandler cancels it on success and on failure, so
        // only an unanswered attempt lets it run out.
        LoginOutCountdownUtil.getInstance(this).start();
    }

    // 记住密码
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mirrors the checkbox into Global.gRememberPass and shared preferences; that flag decides
        // whether init decrypts the saved password and whether a successful login stores it.
        if (isChecked) {
            Global.gRememberPass = true;
            SharedPrefsUtil.putValue(Global.REMEMBER_PASS_KEY, true);
        } else {
            Global.gRememberPass = false;
            SharedPrefsUtil.putValue(Global.REMEMBER_PASS_KEY, false);
        }
    }

    private void setViewsColor() {
        // Colors and drawables are looked up by name through ThemeChangeUtil; the root null check
        // skips all of it if views are not bound yet.
        if (llayout_login_root != null) {
            llayout_login_root
                    .setBackgroundColor(ThemeChangeUtil.getColor("base_bg_color", true));
            rlayout_login_head.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
            llayout_login_account_type.setBackgroundDrawable(
                    ThemeChangeUtil.getDrawable("bg_login_item", true));
            tv_login_account_type.setTextColor(
                    ThemeChangeUtil.getColor("base_login_item_account_type_color",
                            true));
            iv_login_account_type
                    .setImageDrawable(ThemeChangeUtil.getDrawable("change_orange", true));
            tv_login_account_lable
                    .setTextColor(
                            ThemeChangeUtil.getColor("base_login_item_label_color", true));
            llayout_login_username.setBackgroundDrawable(
                    ThemeChangeUtil.getDrawable("bg_login_item", true));
            et_login_username.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_login_username_lable
                    .setTextColor(
                            ThemeChangeUtil.getColor("base_login_item_label_color", true));
            llayout_login_password.setBackgroundDrawable(
                    ThemeChangeUtil.getDrawable("bg_login_item", true));
            et_login_passwrd.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_login_password_lable
                    .setTextColor(
                            ThemeChangeUtil.getColor("base_login_item_label_color", true));
            cb_login_remember_password.setButtonDrawable(
                    ThemeChangeUtil.getDrawable("checkbox_selector_small", true));
            cb_login_remember_password.setTextColor(
                            ThemeChangeUtil.getColor("base_text_color", true));
            bt_login_login
                    .setTextColor(
                            ThemeChangeUtil.getColor("base_login_item_login_color", true));
            bt_login_login.setBackgroundDrawable(
                    ThemeChangeUtil.getDrawable("button_login_selector", true));
        }
    }

    /**
     * Inner handler using this activity's fields; it dismisses alertDialog before every case.
     */
    class MyHandler extends Handler {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }

            switch (msg.what) {
                case 0:
                    // 登陆成功
                    if (bt_login_login != null) {

                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                        // A null obj marks success; any text is a login error from the feed, shown
                        // as a long toast.
                        if (msg.obj == null) {
                            ToastUtil.showShort(StringUtils.getString(R.string.login_success));

                            // userpw is the trimmed value from the click that started this login.
                            Global.userPassWd = userpw;
                            dbManager.updateTSet(Global.userSaveKey, Global.userAccount);

                            //成功取消定时器
                            LoginOutCountdownUtil.getInstance(LoginActivity.this)
                                    .cancel();

                            // 将加密后的密码存在数据库
                            try {
                                // Encrypted with the seed from Utils.getAESSeed, the same one init
                                // decrypts with, and stored only when remember is on; an
                                // encryption error skips saving but the login still completes.
                                String encryptpass = AESUtil
                                        .encrypt(Utils.getAESSeed(), Global.userPassWd);
                                if (Global.gRememberPass) {
                                    dbManager
                                            .updateTSet(Global.userPassKey,
                                                    encryptpass);
                                }
                            } catch (Exception e) {
                                //do nothing
                            }

                            Global.gYingSunHasSet = false;

                            // From the long-press order path a TraderActivity is started with
                            // isLoginSuccess; otherwise the calling screen gets RESULT_OK.
                            if (isLongPressOrder) {
                                Intent intent = new Intent(LoginActivity.this, TraderActivity.class);
                                intent.putExtra("isLoginSuccess", true);
                                startActivity(intent);
                            } else {
                                LoginActivity.this.setResult(RESULT_OK);
                            }
                            finish();
                        } else {
                            ToastUtil.showLong((String) msg.obj);
                        }
                    }

                    break;
                case 1:
                    // 窗口提示登陆失败
                    String errorMsg = (String) msg.obj;
                    // Either password-error code clears the password field and replaces the
                    // message with a fixed hint; any other empty message gets the generic hint.
                    if (ErrorCode.ERR_LOGIN_0002_MSG.equals(errorMsg) || ErrorCode.ERR_LOGIN_0001_MSG.equals(errorMsg)) { //密码错误
                        if (et_login_passwrd != null) {
                            et_login_passwrd.setText(null);
                        }

                        errorMsg = StringUtils.getString(R.string.login_error_hint1);
                    } else {

                        if (Utils.isEmpty(errorMsg)) {
                            errorMsg = StringUtils.getString(R.string.login_error_hint2);
                        }
                    }

                    // 登录不成功也必须设置无效
                    traderDataFeed.stop();
                    // 取消定时器
                    LoginOutCountdownUtil.getInstance(LoginActivity.this)
                            .cancel();
                    // Closes a verification dialog that case 11 may have opened.
                    verificationDialog.dismiss();
                    ToastUtil.showShort(errorMsg);

                    break;

                case 11:
                    // 本次双重验证和重复登陆
                    verificationDialog.show();
                    break;
            }
        }
    }
}
