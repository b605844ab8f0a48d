/*
 * Shows the on/off state of sound and vibration alerts for four event kinds and lets the user flip
 * each one. The flags live in static Global fields: initView paints each icon from its flag, and
 * each click listener inverts the flag and repaints the icon. When a flag is turned on, a one-off
 * preview is played through RemindPlay. The RemindWayStatusSet created in initView is saved when
 * the screen is left by the back icon or the back key. Theme colours are applied again on every
 * resume.
 */
package com.drateren.mtrader.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nh.mtrader.start.R;
import com.drateren.mtrader.BaseActivity;
import com.drateren.mtrader.listener.ExitApplication;
import com.drateren.mtrader.listener.RemindPlay;
import com.drateren.mtrader.market.RemindWayStatusSet;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.ThemeChangeUtil;

/**
 * Each of the four rows (weituo, chengjiao, chedan, yujing) has a label, a sound icon (_s), a
 * vibration icon (_v) and a divider. All rows are wired the same way, so a new row needs matching
 * view lookups, a listener pair and colour lines.
 */
public class RemindSettingActivity extends BaseActivity {
    private LinearLayout llayout_remind_setting;
    private RelativeLayout rlayout_remind_setting_actionbar;
    private ImageView iv_remind_setting_actionbar_back;
    private TextView tv_remind_setting_weituo, tv_remind_setting_chengjiao, tv_remind_setting_chedan, tv_remind_setting_yujing;
    private ImageView iv_remind_setting_weituo_s, iv_remind_setting_weituo_v, iv_remind_setting_chengjiao_s, iv_remind_setting_chengjiao_v, iv_remind_setting_chedan_s, iv_remind_setting_chedan_v,
            iv_remind_setting_yujing_s, iv_remind_setting_yujing_v;
    private View divider_remind_setting_weituo, divider_remind_setting_chengjiao, divider_remind_setting_chedan, divider_remind_setting_yujing;
    /**
     * Created in initView before any listener can fire. Both back paths call saveAllRemindWay on
     * it, and onDestroy calls getAllRemindWay on it.
     */
    private RemindWayStatusSet remindWayStatusSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remind_setting);
        // Registers this screen with the ExitApplication singleton. onDestroy removes it again, so
        // the two calls must stay paired.
        ExitApplication.getInstance().addActivity(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has found the views, and again each time the screen returns, so a
        // theme change made while this screen was hidden is shown on return.
        setViewsColor();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key, the status set is saved before finish, so flags flipped on this screen
        // go through saveAllRemindWay just as with the action-bar back icon. The key event is
        // still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK
                ) {
            remindWayStatusSet.saveAllRemindWay();
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    public void initView() {
        // Uses the application context rather than this activity, so the status set does not
        // depend on the activity instance.
        remindWayStatusSet = new RemindWayStatusSet(getApplicationContext());
        llayout_remind_setting = (LinearLayout) findViewById(R.id.llayout_remind_setting);
        rlayout_remind_setting_actionbar = (RelativeLayout) findViewById(R.id.rlayout_remind_setting_actionbar);
        iv_remind_setting_actionbar_back = (ImageView) findViewById(R.id.iv_remind_setting_actionbar_back);
        tv_remind_setting_weituo = (TextView) findViewById(R.id.tv_remind_setting_weituo);
        iv_remind_setting_weituo_s = (ImageView) findViewById(R.id.iv_remind_setting_weituo_s);
        iv_remind_setting_weituo_v = (ImageView) findViewById(R.id.iv_remind_setting_weituo_v);
        divider_remind_setting_weituo = findViewById(R.id.divider_remind_setting_weituo);

        tv_remind_setting_chengjiao = (TextView) findViewById(R.id.tv_remind_setting_chengjiao);
        iv_remind_setting_chengjiao_s = (ImageView) findViewById(R.id.iv_remind_setting_chengjiao_s);
        iv_remind_setting_chengjiao_v = (ImageView) findViewById(R.id.iv_remind_setting_chengjiao_v);
        divider_remind_setting_chengjiao = findViewById(R.id.divider_remind_setting_chengjiao);

        tv_remind_setting_chedan = (TextView) findViewById(R.id.tv_remind_setting_chedan);
        iv_remind_setting_chedan_s = (ImageView) findViewById(R.id.iv_remind_setting_chedan_s);
        iv_remind_setting_chedan_v = (ImageView) findViewById(R.id.iv_remind_setting_chedan_v);
        divider_remind_setting_chedan = findViewById(R.id.divider_remind_setting_chedan);


        tv_remind_setting_yujing = (TextView) findViewById(R.id.tv_remind_setting_yujing);
        iv_remind_setting_yujing_s = (ImageView) findViewById(R.id.iv_remind_setting_yujing_s);
        iv_remind_setting_yujing_v = (ImageView) findViewById(R.id.iv_remind_setting_yujing_v);
        divider_remind_setting_yujing = findViewById(R.id.divider_remind_setting_yujing);
        // Icons start from the current Global flags, so the screen mirrors the state left by
        // earlier visits or by code elsewhere that changed those flags.
        setSoundImg(iv_remind_setting_weituo_s, Global.EntrustSound);
        setVibratorImg(iv_remind_setting_weituo_v, Global.EntrustVibrator);

        setSoundImg(iv_remind_setting_chengjiao_s, Global.DealSound);
        setVibratorImg(iv_remind_setting_chengjiao_v, Global.DealVibrator);

        setSoundImg(iv_remind_setting_chedan_s, Global.CancleSound);
        setVibratorImg(iv_remind_setting_chedan_v, Global.CancleVibrator);

        setSoundImg(iv_remind_setting_yujing_s, Global.isYujingSound);
        setVibratorImg(iv_remind_setting_yujing_v, Global.isYujingVibrator);

        iv_remind_setting_actionbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same save-then-finish order as the back key, so both exits save the current
                // flags.
                remindWayStatusSet.saveAllRemindWay();
               finish();
            }

        });
        //————— 委托 -----
        iv_remind_setting_weituo_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Toggles the flag. Example: if EntrustSound is true, a tap sets it to false,
                // plays nothing and shows voice_nor. If it is false, a tap sets it to true, plays
                // a preview with (true, false) and shows voice_sel.
                if (Global.EntrustSound) {
                    Global.EntrustSound = false;
                } else {
                    Global.EntrustSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);
                }

                setSoundImg(iv_remind_setting_weituo_s, Global.EntrustSound);


            }
        });
        iv_remind_setting_weituo_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Vibration toggles work the same way, but the preview call passes (false, true),
                // the reverse of the sound toggles.
                if (Global.EntrustVibrator) {
                    Global.EntrustVibrator = false;
                } else {
                    Global.EntrustVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                }
                setVibratorImg(iv_remind_setting_weituo_v, Global.EntrustVibrator);


            }
        });
        // —————成交 -----
        iv_remind_setting_chengjiao_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same toggle pattern as the entrust row, reading and writing Global.DealSound.
                // The Global field is changed at once, before any save.
                if (Global.DealSound) {
                    Global.DealSound = false;
                } else {
                    Global.DealSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);

                }
                setSoundImg(iv_remind_setting_chengjiao_s, Global.DealSound);


            }
        });
        iv_remind_setting_chengjiao_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching DealVibrator from false to true gives a vibration preview; switching
                // it from true to false only repaints the icon to shake_nor.
                if (Global.DealVibrator) {
                    Global.DealVibrator = false;
                } else {
                    Global.DealVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);

                }
                setVibratorImg(iv_remind_setting_chengjiao_v, Global.DealVibrator);

            }
        });

        //-----撤单-----

        iv_remind_setting_chedan_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on Global.CancleSound, using the field name as it is spelled in Global.
                if (Global.CancleSound) {
                    Global.CancleSound = false;
                } else {
                    Global.CancleSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);

                }
                setSoundImg(iv_remind_setting_chedan_s, Global.CancleSound);


            }
        });
        iv_remind_setting_chedan_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on Global.CancleVibrator. It plays a preview only on the off-to-on change.
                if (Global.CancleVibrator) {
                    Global.CancleVibrator = false;
                } else {
                    Global.CancleVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);
                }
                setVibratorImg(iv_remind_setting_chedan_v, Global.CancleVibrator);
            }
        });

        //---------击穿预警--------
        iv_remind_setting_yujing_s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The warning row uses the isYujing flags but the same toggle, preview and repaint
                // steps as the other rows.
                if (Global.isYujingSound) {
                    Global.isYujingSound = false;
                } else {
                    Global.isYujingSound = true;
                    RemindPlay.play(getApplicationContext(), true, false);

                }
                setSoundImg(iv_remind_setting_yujing_s, Global.isYujingSound);


            }
        });
        iv_remind_setting_yujing_v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last of the eight listeners. Each listener touches only its own flag and its
                // own icon.
                if (Global.isYujingVibrator) {
                    Global.isYujingVibrator = false;
                } else {
                    Global.isYujingVibrator = true;
                    RemindPlay.play(getApplicationContext(), false, true);

                }
                setVibratorImg(iv_remind_setting_yujing_v, Global.isYujingVibrator);


            }
        });
    }

    /**
     * Maps a sound flag to its icon: true gives ic_remind_voice_sel, false gives
     * ic_remind_voice_nor. Callers pass the flag value after it has been changed.
     */
    public void setSoundImg(ImageView view, boolean isshow) {
        if (isshow) {
            view.setImageResource(R.drawable.ic_remind_voice_sel);
        } else {
            view.setImageResource(R.drawable.ic_remind_voice_nor);
        }

    }

    /**
     * Vibration counterpart of setSoundImg: true gives ic_remind_shake_sel, false gives
     * ic_remind_shake_nor.
     */
    public void setVibratorImg(ImageView view, boolean isshow) {
        if (isshow) {
            view.setImageResource(R.drawable.ic_remind_shake_sel);
        } else {
            view.setImageResource(R.drawable.ic_remind_shake_nor);
        }
    }

    @Override
    protected void onDestroy() {
        // Calls getAllRemindWay on the status set, then unregisters from ExitApplication before
        // the superclass teardown.
        remindWayStatusSet.getAllRemindWay();
        ExitApplication.getInstance().removeActivity();
        super.onDestroy();
    }

    private void setViewsColor() {
        // Only the root layout is checked for null. If it was found, every other view here is used
        // without its own check.
        if(llayout_remind_setting!=null) {
            // Each colour is looked up by a string key with the flag true. The four labels share
            // base_text_color and the four dividers share base_slide_menu_divider_color.
            llayout_remind_setting.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_bg_color", true));
            rlayout_remind_setting_actionbar.setBackgroundColor(ThemeChangeUtil.getColor("actionbar", true));
            tv_remind_setting_weituo.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_remind_setting_weituo.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            tv_remind_setting_chengjiao.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_remind_setting_chengjiao.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            tv_remind_setting_chedan.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_remind_setting_chedan.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));

            tv_remind_setting_yujing.setTextColor(ThemeChangeUtil.getColor("base_text_color", true));
            divider_remind_setting_yujing.setBackgroundColor(ThemeChangeUtil.getColor("base_slide_menu_divider_color", true));
        }
    }


}
