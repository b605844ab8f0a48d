package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateren.mtrader.utils.Global;

import org.junit.Test;

/**
 * Double verification at login: a wrong security answer is refused, the SMS code passes; asked again when the
 * device is not remembered; once remembered, not asked.
 */
public class DoubleVerificationTest extends TraderJobTestBase {

    @Test
    public void questionRefusedSmsCodePassesDeviceRemembered() throws Exception {
        toMarket();
        login("10002", "xyz67890");
        awaitText("您的出生地是哪里？", 10000);
        through("@et_context=北京", "@bt_confirm");
        awaitToast("密保问题或答案错误");
        assertFalse(Global.isLogin);

        through("@bt_sms", "@bt_sendSMS");
        awaitToast("Verification code sent");
        through("@et_verify_code=" + stands.trade.smsCode("10002"), "@cb_remember", "@bt_confirm");
        awaitToast("Verification passed");
        awaitText("Log out", 10000);
        assertTrue(Global.isLogin);

        // not remembered: the next login asks again, and only its own screen answers
        through("Log out", "Log in", "@et_login_passwrd=xyz67890", "@bt_login_login", "@et_context=上海", "@bt_confirm");
        awaitText("Log out", 10000);
        assertEquals(2, toastCount("Verification passed"));

        // this device was remembered: the next login asks for no verification
        through("Log out", "Log in", "@et_login_passwrd=xyz67890", "@bt_login_login");
        awaitText("Log out", 10000);
        assertTrue(Global.isLogin);
    }
}
