package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateren.beans.ErrorCode;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/** Log in (right menu, order page), remember the password, wrong password refused, log out, kicked out. */
public class LoginTest extends TraderJobTestBase {

    @Test
    public void loginRememberLogoutKickedOut() throws Exception {
        toMarket();
        login("10001", "wrong123");
        awaitToast("Wrong account or password");
        assertFalse(Global.isLogin);
        assertTrue("password cleared", host.screenText().contains("| Password | Remember password"));

        through("@cb_login_remember_password", "@et_login_passwrd=abc12345", "@bt_login_login");
        awaitText("Log out", 10000);
        through("Log out", "@actionbar_bt_showRight");
        awaitToast("Logged out");
        assertFalse(Global.isLogin);

        // logged out, the order page asks for the login, the password remembered
        toTradeTab("小标普" + listed("ES", 0));
        awaitText("[LoginActivity]", 10000);
        assertTrue(host.screenText().contains("| 10001 | Password | abc12345 |"));
        through("@bt_login_login", "@ll_greenhand");
        awaitText("Order qty", 10000);

        // the same account logs in on another device: this one is told and logged out
        assertEquals(ErrorCode.SUCCESS, otherDevice(msg("LOGIN", "user", "10001", "pwd", "abc12345", "device", "other"))
                .get(0).get("code").getAsString());
        awaitText("Your trading session has ended. Log in again?", 10000);
        assertFalse(Global.isLogin);
        through("Log in again");
        awaitText("[LoginActivity]", 10000);
    }
}
