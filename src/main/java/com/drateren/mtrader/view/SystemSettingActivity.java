/*
 * Hosts the settings screen, where each row edits a process-wide value on Global and persists it:
 * screen brightness through ScreenBrightSet, order confirmation through DBManager, theme and price
 * colours through SharedPrefsUtil, and the app language through the default SharedPreferences
 * followed by an app restart. onCreate creates the DBManager and ScreenBrightSet before initView
 * wires the click handlers that use them. initView also builds the language and colour dialogs
 * once and reuses them on every click. setViewsColor repaints every row from ThemeChangeUtil in
 * onResume and again whenever the theme switch flips, so the screen follows the current
 * gThemeSelectValue.
 */
package com.drateren.mtrader.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.customwidget.CustomDialog;
import com.drateren.mtrader.customwidget.NewStyleDialog;
import com.drateren.mtrader.customwidget.SwitchButton;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.market.ScreenBrightSet;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.utils.StringUtils;
import com.drateren.mtrader.utils.ThemeChangeUtil;
import com.drateren.mtrader.utils.language.AppLanguageUtils;

/**
 * 设置
 */
public class SystemSettingActivity extends BaseActivity {
    private LinearLayout llayout_system_setting;
    private RelativeLayout rlayout_system_setting_actionbar;
    private ImageView iv_system_setting_actionbar_back;

    private LinearLayout llayout_system_setting_remind_setting;
    private ImageView iv_system_setting_remind_setting;
    private TextView tv_system_setting_remind_setting;

    private View divider_system_setting_remind_setting;

    private ImageView iv_system_setting_screen_setting;
    private TextView tv_system_setting_screen_setting;
    private SwitchButton switch_bt_system_setting_screen_setting;
    private View divider_system_setting_screen_setting;

    private ImageView iv_system_setting_order_comfirm_setting;
    private TextView tv_system_setting_order_comfirm_setting;
    private SwitchButton switch_bt_system_setting_order_comfirm_setting;
    private View divider_system_setting_order_comfirm_setting;

    private ImageView iv_system_setting_theme_change_setting;
    private TextView tv_system_setting_theme_change_setting;
    private SwitchButton switch_bt_system_setting_theme_change_setting;
    private View divider_system_setting_theme_change_setting;

    private View rlayout_system_setting_language_change_setting;
    private ImageView iv_system_setting_language_change_setting;
    private TextView tv_system_setting_language_change_setting;
    private TextView tv_system_setting_language_change_setting_show;
    private View divider_system_setting_language_change_setting;

    private View rlayout_system_setting_color_change_setting;
    private ImageView iv_system_setting_color_change_setting;
    private TextView tv_system_setting_color_change_setting;
    private TextView tv_system_setting_color_change_setting_show;
    private View divider_system_setting_color_change_setting;

    private ScreenBrightSet brightSet;
    private DBManager dbManager;
    private Dialog alertDialog;
    private NewStyleDialog languageDialog;
    private NewStyleDialog colorDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Registered here and removed in onDestroy, so ExitApplication only tracks this screen
        // while it is alive.
        ExitApplication.getInstance().addActivity(this);
        // Must exist before initView, because the order-confirm switch and its warning dialog
        // write through dbManager.
        dbManager = new DBManager(getApplicationContext());
        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so a theme changed elsewhere is applied without
        // recreating the views.
        setViewsColor();
    }

    @Override
    protected void onDestroy() {
        ExitApplication.getInstance().removeActivity();
        super.onDestroy();
    }

    private void initData() {
        brightSet = new ScreenBrightSet(getApplicationContext());
    }

    /**
     * 初始化界面
     */
    public void initView() {
        llayout_system_setting = (LinearLayout) findViewById(R.id.llayout_system_setting);
        rlayout_system_setting_actionbar = (RelativeLayout) findViewById(R.id.rlayout_system_setting_actionbar);
        iv_system_setting_actionbar_back = (ImageView) findViewById(R.id.iv_system_setting_actionbar_back);
        iv_system_setting_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemSettingActivity.this.finish();
            }
        });

        llayout_system_setting_remind_setting = (LinearLayout) findViewById(R.id.llayout_system_setting_remind_setting);
        iv_system_setting_remind_setting = (ImageView) findViewById(R.id.iv_system_setting_remind_setting);
        tv_system_setting_remind_setting = (TextView) findViewById(R.id.tv_system_setting_remind_setting);
        divider_system_setting_remind_setting = findViewById(R.id.divider_system_setting_remind_setting);
        llayout_system_setting_remind_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SystemSettingActivity.this, RemindSettingActivity.class);
                startActivity(intent);
            }
        });

        iv_system_setting_screen_setting = (ImageView) findViewById(R.id.iv_system_setting_screen_setting);
        tv_system_setting_screen_setting = (TextView) findViewById(R.id.tv_system_setting_screen_setting);
        divider_system_setting_screen_setting = findViewById(R.id.divider_system_setting_screen_setting);
        switch_bt_system_setting_screen_setting = (SwitchButton) findViewById(R.id.switch_bt_system_setting_screen_setting);
        // The switch starts from the in-memory flag, not from storage, so it shows whatever Global
        // holds when the screen is built.
        switch_bt_system_setting_screen_setting.setChecked(Global.isScreenBright);
        switch_bt_system_setting_screen_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton bt = (SwitchButton) v;
                // The switch has already toggled when the click arrives, so isChecked() is the new
                // state.
                if (bt.isChecked()) {
                    Global.isScreenBright = true;
                } else {
                    Global.isScreenBright = false;
                }
                // Saving is requested only after Global.isScreenBright holds the new value.
                brightSet.saveScreenBrightStatus();
            }
        });

        iv_system_setting_order_comfirm_setting = (ImageView) findViewById(R.id.iv_system_setting_order_comfirm_setting);
        tv_system_setting_order_comfirm_setting = (TextView) findViewById(R.id.tv_system_setting_order_comfirm_setting);
        divider_system_setting_order_comfirm_setting = findViewById(R.id.divider_system_setting_order_comfirm_setting);
        switch_bt_system_setting_order_comfirm_setting = (SwitchButton) findViewById(R.id.switch_bt_system_setting_order_comfirm_setting);
        switch_bt_system_setting_order_comfirm_setting.setChecked(Global.gNeedOrderComfirm);
        switch_bt_system_setting_order_comfirm_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton bt = (SwitchButton) v;
                // Turning confirmation on is applied and stored as "1" at once, with no prompt.
                if (bt.isChecked()) {
                    Global.gNeedOrderComfirm = true;
                    String status = "1";
                    dbManager.updateTSet("order_comfirm", status);
                } else {
                    // Turning it off changes nothing yet: Global and the stored value stay as they
                    // were until the warning is confirmed.
                    showOrderComfirmWarning();
                }
            }
        });

        iv_system_setting_theme_change_setting = (ImageView) findViewById(R.id.iv_system_setting_theme_change_setting);
        tv_system_setting_theme_change_setting = (TextView) findViewById(R.id.tv_system_setting_theme_change_setting);
        divider_system_setting_theme_change_setting = findViewById(R.id.divider_system_setting_theme_change_setting);
        switch_bt_system_setting_theme_change_setting = (SwitchButton) findViewById(R.id.switch_bt_system_setting_theme_change_setting);
        // Checked means theme value 0; any other value shows the switch unchecked.
        switch_bt_system_setting_theme_change_setting.setChecked(Global.gThemeSelectValue == 0);
        switch_bt_system_setting_theme_change_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchButton bt = (SwitchButton) v;
                if (bt.isChecked()) {
                    Global.gThemeSelectValue = 0;
                } else {
                    Global.gThemeSelectValue = 1;
                }
                // Repaints before saving, so the screen changes even if the preference write is
                // slow.
                setViewsColor();
                // Stored under "theme_select_value" as 0 or 1.
                SharedPrefsUtil.putValue("theme_select_value", Global.gThemeSelectValue);
            }
        });

        rlayout_system_setting_language_change_setting = findViewById(R.id.rlayout_system_setting_language_change_setting);
        iv_system_setting_language_change_setting = (ImageView) findViewById(R.id.iv_system_setting_language_change_setting);
        tv_system_setting_language_change_setting = (TextView) findViewById(R.id.tv_system_setting_language_change_setting);
        tv_system_setting_language_change_setting_show = (TextView) findViewById(R.id.tv_system_setting_language_change_setting_show);
        divider_system_setting_language_change_setting = findViewById(R.id.divider_system_setting_language_change_setting);

        rlayout_system_setting_color_change_setting = findViewById(R.id.rlayout_system_setting_color_change_setting);
        iv_system_setting_color_change_setting = (ImageView)
                findViewById(R.id.iv_system_setting_color_change_setting);
        tv_system_setting_color_change_setting = (TextView)
                findViewById(R.id.tv_system_setting_color_change_setting);
        tv_system_setting_color_change_setting_show = (TextView)
                findViewById(R.id.tv_system_setting_color_change_setting_show);
        divider_system_setting_color_change_setting = findViewById(R.id.divider_system_setting_color_change_setting);

        // A missing "colorSwitchType" preference counts as red-rise, the same default the colour
        // dialog writes as true.
        boolean isRedRise = SharedPrefsUtil.getValue("colorSwitchType", true);
        if (isRedRise) {
            tv_system_setting_color_change_setting_show.setText(getString(R.string.color_red_rise));
        } else {
            tv_system_setting_color_change_setting_show.setText(getString(R.string.color_green_rise));
        }

        String language = PreferenceManager.getDefaultSharedPreferences(this).getString("app_language_pref_key",
                "auto");
        // Any stored code other than "auto" or "zh" is shown as English, including an unknown one.
        switch (language) {
            case "auto":
                language = getString(R.string.language_auto);
                break;
            case "zh":
                language = getString(R.string.language_zh_cn);
                break;
            default:
                language = getString(R.string.language_en_us);
                break;
        }
        tv_system_setting_language_change_setting_show.setText(language);

        languageDialog = new NewStyleDialog(getInstance());
        // Items 1 to 3 map to the codes "auto", "zh" and "en", in the order of these labels.
        final Dialog dialog = languageDialog.createDialog(getString(R.string.language_switch),
                getString(R.string.language_auto), getString(R.string.language_zh_cn),
                getString(R.string.language_en_us));
        languageDialog.getItem1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each language item stores its code first, then onLanguageChange reads it back
                // and restarts the app.
                setAppLanguage("auto");
                onLanguageChange();
            }
        });

        languageDialog.getItem2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAppLanguage("zh");
                onLanguageChange();
            }
        });

        languageDialog.getItem3().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setAppLanguage("en");
                onLanguageChange();
            }
        });


        // Read once while the view is built, so each later click preselects from this snapshot,
        // not from the current preference.
        final String finalLanguage = PreferenceManager.getDefaultSharedPreferences(this).getString
                ("app_language_pref_key", "auto");
        rlayout_system_setting_language_change_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (finalLanguage) {
                    case "auto":
                        languageDialog.selectItem(R.string.language_auto);
                        break;
                    case "zh":
                        languageDialog.selectItem(R.string.language_zh_cn);
                        break;
                    default:
                        languageDialog.selectItem(R.string.language_en_us);
                        break;
                }
                dialog.show();
            }
        });

        colorDialog = new NewStyleDialog(SystemSettingActivity.this);
        // Only two options are given; the trailing 0 stands in the third item's place.
        final Dialog cdialog = colorDialog.createDialog(R.string.color_switch, R.string.color_red_rise,
                R.string.color_green_rise, 0);

        colorDialog.getItem1().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterSwitchColorClicked(cdialog, true);
            }
        });

        colorDialog.getItem2().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                afterSwitchColorClicked(cdialog, false);
            }
        });

        rlayout_system_setting_color_change_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 当前为红涨
                if (Global.gMarketPriceRise == -1426085) {
                    colorDialog.selectItem(R.string.color_red_rise);
                } else {
                    colorDialog.selectItem(R.string.color_green_rise);
                }
                cdialog.show();
            }
        });
    }

    /**
     * The colorDialog parameter is the shown Dialog and hides the NewStyleDialog field of the same
     * name. Red-rise sets rise to -1426085 and fall to -16733054; green-rise swaps the two, so the
     * pair is always the same two values in either order. The label, Global and the
     * "colorSwitchType" preference are updated together, then the dialog is closed if still open.
     */
    private void afterSwitchColorClicked(Dialog colorDialog, boolean isRedRise) {
        if (isRedRise) {
            Global.gMarketPriceRise = -1426085;
            Global.gMarketPriceFall = -16733054;

            tv_system_setting_color_change_setting_show.setText(getString(R.string.color_red_rise));
        } else {
            Global.gMarketPriceRise = -16733054;
            Global.gMarketPriceFall = -1426085;
            tv_system_setting_color_change_setting_show.setText(getString(R.string.color_green_rise));
        }
        SharedPrefsUtil.putValue("colorSwitchType", isRedRise);
        if (colorDialog != null && colorDialog.isShowing()) {
            colorDialog.dismiss();
        }
    }

    // 切换语言
    private void onLanguageChange() {
        // Reads back the code the item handler just passed to setAppLanguage, maps it to a
        // supported language, applies it, and then restarts the app so every screen is rebuilt in
        // the new language.
        AppLanguageUtils.setChangeAppLanguage(this,
                AppLanguageUtils.getSupportLanguage(getAppLanguage()));
        AppLanguageUtils.restartApp(this);
    }

    /**
     * Shown only when the user turns the order-confirm switch off. Only the confirm button commits
     * the change; cancel and back-dismiss both put the switch back to checked, so the switch and
     * Global.gNeedOrderComfirm stay in step. A new dialog is built on each call and replaces the
     * one held in alertDialog.
     */
    private void showOrderComfirmWarning() {
        CustomDialog customDialog = new CustomDialog(SystemSettingActivity.this);
        alertDialog = customDialog.createButtonDialog(
                StringUtils.getString(R.string.close_order_confirm),
                StringUtils.getString(R.string.close_order_confirm_hint),
                StringUtils.getString(R.string.ok),
                StringUtils.getString(R.string.cancel), 3, false);
        // The dialog may be dismissed without either button. In that case the switch is put back
        // to checked, as with the cancel button.
        alertDialog.setCancelable(true);
        alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                switch_bt_system_setting_order_comfirm_setting.setCheckStatus(true);
            }
        });

        customDialog.getConfirmBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the turn-on path: the Global flag and the stored value "0" are changed
                // together.
                Global.gNeedOrderComfirm = false;
                String status = "0";
                dbManager.updateTSet("order_comfirm", status);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        customDialog.getCancelBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // setCheckStatus(true) is used to restore the switch without going through its
                // click handler, which would open this warning again.
                switch_bt_system_setting_order_comfirm_setting.setCheckStatus(true);
                if (alertDialog != null && alertDialog.isShowing()) {
                    alertDialog.dismiss();
                }
            }
        });
        alertDialog.show();

    }

    private void setViewsColor() {
        // Only the root layout is checked; once it was found, the other views are assumed to be
        // found as well.
        if (llayout_system_setting != null) {
            llayout_system_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_bg_color", true));
            rlayout_system_setting_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));

            iv_system_setting_remind_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_menu_warning_add", true));
            tv_system_setting_remind_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_remind_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            iv_system_setting_screen_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_screen_sleep", true));
            tv_system_setting_screen_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_screen_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            iv_system_setting_order_comfirm_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_order_confirm", true));
            tv_system_setting_order_comfirm_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_order_comfirm_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            iv_system_setting_theme_change_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_theme_change", true));
            tv_system_setting_theme_change_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_theme_change_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            iv_system_setting_language_change_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_language", true));
            tv_system_setting_language_change_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_system_setting_language_change_setting_show.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_language_change_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            iv_system_setting_color_change_setting.setImageDrawable(ThemeChangeUtil.getDrawable("ic_theme_color", true));
            tv_system_setting_color_change_setting.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            tv_system_setting_color_change_setting_show.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_system_setting_color_change_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));
        }
    }
}
