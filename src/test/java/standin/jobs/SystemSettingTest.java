/*
 * Turns off keep-screen-on and order confirmation, and switches to the light theme and red-up
 * colours. Each change must land in the database, the shared preferences and the screen. Choosing
 * Chinese restarts onto the quotes. Exit and relaunch then check that the saved values are loaded
 * into the Global fields and shown again in the settings.
 */
package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;

import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.utils.SharedPrefsUtil;
import com.drateren.mtrader.view.MarketActivity;
import com.nh.mtrader.start.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

import standin.AppTestBase;

/** Each system setting is saved, in force at once, and read back when the app starts again. */
public class SystemSettingTest extends AppTestBase {

    @Test
    public void settingsSavedAndInForceAfterRestart() {
        toMarket();
        through("@actionbar_bt_showRight", "Settings");
        // The wake lock is held while the setting is on; after the switch is turned off and the
        // restart, it must be released.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld()); // 屏幕常亮
        through("@switch_bt_system_setting_screen_setting",
                "@switch_bt_system_setting_order_comfirm_setting", "OK",
                "@switch_bt_system_setting_theme_change_setting",
                "Rise and fall colours", "Red up, green down");
        // The settings panel repaints in place: its background must equal the light theme's menu
        // colour.
        assertEquals(host.top().getResources().getColor(R.color.base_slide_menu_bg_color_light),
                ((ColorDrawable) host.top().findViewById(R.id.llayout_system_setting).getBackground()).getColor());
        DBManager db = new DBManager(host.top());
        // The database keeps these flags as the strings "1" and "0", while the preferences hold an
        // int and a boolean.
        assertEquals("1", db.getSetValue("screenbright"));
        assertEquals("0", db.getSetValue("order_comfirm"));
        assertEquals(1, SharedPrefsUtil.getValue("theme_select_value", 0));
        assertTrue(SharedPrefsUtil.getValue("colorSwitchType", false));

        through("Language", "简体中文"); // 以中文重启
        host.runUntil(MarketActivity.class, 20000);
        awaitText("最新价", 10000);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("zh", SharedPrefsUtil.getValue("app_language_pref_key", ""));

        through("@actionbar_bt_showRight", "退出");
        host.launch(); // 再次启动
        host.runUntil(MarketActivity.class, 20000);
        // These Global values come only from the saved settings, since the app was exited and
        // launched again.
        assertFalse(Global.isScreenBright);
        assertFalse(Global.gNeedOrderComfirm);
        assertEquals(1, Global.gThemeSelectValue);
        // The rise colour is loaded from the saved red-up choice when the app starts.
        assertEquals(0xFFEA3D5B, Global.gMarketPriceRise);
        through("@actionbar_bt_showRight", "系统设置");
        awaitText("简体中文", 5000);
        awaitText("红涨绿跌", 5000);
    }
}
