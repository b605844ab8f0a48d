package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;

import com.drateren.beans.ErrorCode;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;

import java.util.List;

import com.google.gson.JsonObject;

/** Change the password at the overdue prompt and from the right menu; set the security question. */
public class ChangePasswordTest extends TraderJobTestBase {

    @Test
    public void overduePromptRightMenuAndSecurityQuestion() throws Exception {
        toMarket();
        login("10002", "xyz67890");
        through("@et_context=上海", "@bt_confirm");
        awaitText("Log out", 10000);
        through("@actionbar_bt_showRight");

        // the password is overdue: the order page offers to change it
        toTradeTab("小标普" + listed("ES", 0));
        awaitText("Your password has expired. Change it now?", 10000);
        through("@ll_greenhand", "OK", "@dialog_edit_text_oldpwd=xyz67890", "@dialog_edit_text_newpwd=new12345",
                "@dialog_edit_text_newpwd_confirm=new12345", "@dialog_btn_confirm");
        awaitToast("Password changed");

        through("@image_button_meun", "Change password", "@et_old_passwd=new12345", "@et_new_passwd=abc98765",
                "@et_new_repasswd=abc98765", "@bt_confirm");
        awaitUserPassword("abc98765");

        through("Change password", "Security question", "@et_py_passwd=abc98765", "@sp_qa", "您小学的校名是什么？",
                "@et_context=实验小学", "@bt_confirm");
        awaitToast("Security question set");

        // set again from the quote screen's menu: only the dialog shown answers
        through("<", "@actionbar_bt_showRight", "Change password", "Security question", "@et_py_passwd=abc98765", "@sp_qa",
                "您小学的校名是什么？", "@et_context=实验小学", "@bt_confirm");
        host.run(3000);
        assertEquals(2, toastCount("Security question set"));

        // the server takes the new password and the new question from another device
        List<JsonObject> answers = otherDevice(msg("LOGIN", "user", "10002", "pwd", "abc98765", "device", "other"),
                msg("SAFEVERIFY", "kind", "1", "questionId", "3", "answer", "实验小学", "remember", "0"));
        assertEquals("VERIFY", answers.get(0).get("t").getAsString());
        assertEquals(ErrorCode.SUCCESS, answers.get(1).get("code").getAsString());
        // this device's session ends (handled before the test ends: the app's threads must not race the teardown)
        awaitText("Your trading session has ended. Log in again?", 10000);
    }

    private void awaitUserPassword(String password) {
        long end = System.currentTimeMillis() + 10000;
        while (!password.equals(Global.userPassWd) && System.currentTimeMillis() < end) {
            host.run(100);
        }
        assertEquals(password, Global.userPassWd);
    }
}
