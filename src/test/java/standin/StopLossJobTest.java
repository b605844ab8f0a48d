/*
 * Buys one ES lot and sets a stop 5 under the last price, with take-profit left empty. It finds
 * the stop in the menu's stop list, moves it to 3 under, deletes it, and finds it on the next
 * page.
 */
package standin;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.text.DecimalFormat;

/** Set a stop-loss on a position, see it among the not triggered ones, modify it, delete it (it moves to the other list). */
public class StopLossJobTest extends TradeTestBase {

    @Test
    public void stopLossIsSetModifiedAndDeleted() {
        String es = listed("ES", 0);
        toTrade("10001", "abc12345");
        order("10001_USD", "CME", "ES" + es, "1", 1);
        DecimalFormat f = format("0.00");
        // Both prices come from the same last price, which stays frozen while the tape is stopped
        // after toTrade; for example, a last of 5000.25 gives 4995.25 and 4997.25.
        String set = f.format(last("CME", "ES" + es) - 5);
        String modified = f.format(last("CME", "ES" + es) - 3);

        through("~@trader_order_hold_content_contract", "Stop loss/take profit",
                "@dialog_edit_text_zhisun_price=" + set, "@dialog_edit_text_zhiying_price=", "Add", "OK");
        through("@image_button_meun", "@llayout_right_menu_yingsun");
        awaitText("小标普" + es + " | Buy | Market | 1 | " + set, 5000);

        through("~@tv_yingsun_not_trigger_content_contract", "Modify", "@dialog_edit_text_zhisun_price=" + modified, "Modify", "OK");
        awaitText("小标普" + es + " | Buy | Market | 1 | " + modified, 5000);

        through("~@tv_yingsun_not_trigger_content_contract", "Delete", "OK");
        host.run(2000);
        assertFalse(host.screenText().contains("小标普" + es + " | Buy"));
        through(">");
        awaitText("小标普" + es + " | Buy | Market | 1 | " + modified, 5000);
    }
}
