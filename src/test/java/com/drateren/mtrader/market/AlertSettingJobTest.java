/*
 * Walks from the market screen through the right menu and system settings to the reminder
 * settings, taps the alert's sound and vibration switches and goes back. It then checks the values
 * saved in the database and the matching global flags: "0" stored means on and "1" off, so sound
 * ends on and vibration off.
 */
package com.drateren.mtrader.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.view.SystemSettingActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.AppTestBase;

/** The alert's sound and vibration switches, saved on leaving the screen. */
public class AlertSettingJobTest extends AppTestBase {

    @Test
    public void alertSoundOnVibrationOffSaved() {
        toMarket();
        through("@actionbar_bt_showRight", "@llayout_right_menu_setting", "@llayout_system_setting_remind_setting",
                "@iv_remind_setting_yujing_s", "@iv_remind_setting_yujing_v", "#BACK");
        // Back returns to the settings screen, so the values have to be saved by the time the
        // reminder screen is left.
        assertTrue(host.top() instanceof SystemSettingActivity);
        DBManager db = new DBManager(RuntimeEnvironment.getApplication());
        assertEquals("0", db.getSetValue("yujingsound")); // "0" on, "1" off
        assertEquals("1", db.getSetValue("yujingvibrator"));
        assertTrue(Global.isYujingSound);
        assertFalse(Global.isYujingVibrator);
    }
}
