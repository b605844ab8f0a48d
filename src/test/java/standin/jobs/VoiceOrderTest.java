package standin.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standin.AppTestBase;

/**
 * On the trade screen the spoken order (typed into the speech stand-in) becomes an order to confirm.
 * The code hides the voice button on every page (GONE), so the test clicks the hidden button.
 */
public class VoiceOrderTest extends AppTestBase {

    @Test
    public void spokenOrderToConfirm() {
        toMarket();
        toPage("CME");
        through("@actionbar_bt_showRight", "Log in", "@et_login_username=10001", "@et_login_passwrd=abc12345",
                "@bt_login_login");
        awaitText("Log out", 15000);
        through("@actionbar_bt_showRight", "小标普连续", "@ll_greenhand");
        voice();
        through("@dialog_btn_sure", "@input=你好", "OK");
        assertEquals("识别失败请重试", ShadowToast.getTextOfLatestToast());
        voice();
        through("@dialog_btn_sure", "@input=对盘价买入十五手", "OK");
        awaitText("Confirm order", 5000);
        assertTrue(host.screenText(), host.screenText().contains("Side: Buy Order type: Limit"));
        assertTrue(host.screenText(), host.screenText().contains("Quantity: 15 "));
    }

    /** 语音按钮在各页都隐藏（GONE），点击它的处理仍在 */
    private void voice() {
        host.top().findViewById(com.nh.mtrader.start.R.id.image_button_voice).performClick();
        host.run(500);
    }
}
