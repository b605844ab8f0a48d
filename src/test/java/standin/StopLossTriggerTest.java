/*
 * Buys one ES lot, sets a stop-loss a quarter point under the last price, then plays the tape
 * until the last price reaches it, and lets the app take in three more steps. It checks that the
 * position is gone, exactly one lot was sold and exactly one notification was shown. The order
 * must then sit on the triggered page, not the not-triggered one.
 */
package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.drateren.beans.FilledResponseInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A stop-loss triggers once when the last price reaches it, closes the position and moves to the triggered list. */
public class StopLossTriggerTest extends TradeTestBase {

    @Test
    public void stopLossTriggersOnceAndMovesToTheTriggeredList() {
        String es = listed("ES", 0);
        toTrade("10001", "abc12345");
        order("10001_USD", "CME", "ES" + es, "1", 1);
        double stop = last("CME", "ES" + es) - 0.25;
        String price = format("0.00").format(stop);
        through("~@trader_order_hold_content_contract", "Stop loss/take profit",
                "@dialog_edit_text_zhisun_price=" + price, "@dialog_edit_text_zhiying_price=", "Add", "OK");
        host.run(1000);

        // Steps the tape alone, at most 300 times, until its last price is at or below the stop;
        // the step() calls after it then run the app.
        for (int i = 0; i < 300 && last("CME", "ES" + es) > stop; i++) {
            stands.tape.step();
        }
        for (int i = 0; i < 3; i++) {
            step();
        }
        assertFalse(host.screenText().contains("小标普" + es + " | Buy"));
        // Summing the sold lots, not counting rows, catches a second trigger: two closes would
        // give 2.
        int sells = 0;
        for (FilledResponseInfo f : feed().getChengjiaoInfoList(false)) {
            sells += "2".equals(f.buySale) ? Integer.parseInt(f.filledNumber) : 0;
        }
        assertEquals(1, sells);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("小标普" + es + "Stop loss/take profit止损已触发", shadowOf(shown.get(0)).getContentText());

        through("@image_button_meun", "@llayout_right_menu_yingsun");
        host.run(2000);
        assertFalse(host.screenText().contains("小标普" + es + " | Buy"));
        through(">");
        awaitText("小标普" + es + " | Buy | Market | 1 | " + price, 5000);
    }
}
