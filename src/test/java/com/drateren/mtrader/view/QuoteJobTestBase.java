package com.drateren.mtrader.view;

import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.robolectric.annotation.GraphicsMode;

import standin.AppTestBase;

/**
 * Job tests on the quote side: logged in with the demo account (quotes of CME, COMEX, HKEX shown).
 * Native graphics, so that texts measure as on a device (wrap_content texts get their height).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class QuoteJobTestBase extends AppTestBase {

    /** From the start to the quote screen, logged in as 10001 (stubs/data/trade_accounts.json), menu closed. */
    protected void toMarketLoggedIn() {
        toMarket();
        through("@actionbar_bt_showRight", "@llayout_right_menu_login", "@et_login_username=10001",
                "@et_login_passwrd=abc12345", "@bt_login_login");
        host.runUntil(MarketActivity.class, 10000);
        assertTrue(Global.isLogin);
        through("@actionbar_bt_showRight");
        host.run(1000); // the menu buttons take no second tap within a moment (Utils.isFastDoubleClick)
    }

    /** Takes the input, then passes the first-use hint that a screen shows once. */
    protected void hinted(String... input) {
        for (String what : input) {
            through(what);
            host.run(500);
            if (host.top() instanceof GreenHandActivity) {
                through("@ll_greenhand");
            }
        }
    }
}
