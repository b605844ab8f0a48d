/*
 * End-to-end job test: it opens the CME page, waits for a quote of the first listed ES contract
 * and pauses the market tape. It then sets a price alert 0.25 around the current price through the
 * serial contract's dialog. Next it steps the tape until a notification appears and checks the
 * single notification, its toast, a one-second vibration, removal from the in-memory alert map and
 * the stored trigger price. Last, all alerts are deleted from the manage screen.
 */
package com.drateren.mtrader.market;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;

import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;
import com.drateren.mtrader.view.QuoteJobTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A price alert set from the quote list fires once, and is managed in the alert list. */
public class PriceAlertJobTest extends QuoteJobTestBase {

    @Test
    public void alertFiresOnceThenIsCleared() {
        String es = listed("ES", 0);
        toMarket();
        toPage("CME");
        awaitText("小标普" + es, 20000);
        long end = System.currentTimeMillis() + 15000;
        // Polls in 200 ms host steps for up to 15 seconds until the contract's quote has arrived,
        // because the alert bounds are taken from its price.
        while (!Global.contractMarketMap.containsKey("ES" + es) && System.currentTimeMillis() < end) {
            host.run(200);
        }
        // Holding the tape keeps the price fixed, so bounds taken from it still straddle the price
        // when the dialog is confirmed.
        stands.tape.stop(); // the market holds while the user types
        host.run(1500);
        double price = Double.parseDouble(Global.contractMarketMap.get("ES" + es).currPrice);
        // the serial contract's alert is kept under its main contract
        through("~小标普连续", "Add alert", "@checkUp", "@txt_up", "@checkdown", "@downprice=" + String.format("%.2f", price - 0.25), "OK");
        assertTrue(ShadowToast.showedToast("Done"));
        // The alert is found under ES plus the listed month, though it was set from the serial
        // row.
        ToPriceRemind set = Global.remindMap.get("ES" + es);
        assertEquals(String.format("%.2f", price + 0.25), set.getFHighPrice());
        assertTrue(Global.reqMarketRemindList.contains("CME,ES" + es));
        hinted("小标普连续", "@image_button_meun");
        awaitText("Edit alert", 3000); // the contract screen's menu finds it too
        host.run(1000);
        through("@image_button_meun", "@image_button_back");

        through("@actionbar_bt_showLeft", "Alerts");
        awaitText("小标普" + es, 5000);
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // At most 60 tape steps of one simulated second each, ending as soon as a notification is
        // posted.
        for (int i = 0; i < 60 && shadowOf(notifications).size() == 0; i++) {
            stands.tape.step();
            host.run(1000);
        }
        // Five further steps give the alert list time to reload and any second notification time
        // to show.
        for (int i = 0; i < 5; i++) {
            stands.tape.step();
            host.run(1000);
        }
        assertFalse("the alert list reloads", host.screenText().contains("小标普" + es));
        assertEquals(1, shadowOf(notifications).size());
        Bundle shown = shadowOf(notifications).getAllNotifications().get(0).extras;
        assertEquals("小标普" + es + " price alert", shown.getString(Notification.EXTRA_TITLE));
        assertTrue(ShadowToast.showedToast("小标普" + es + " price alert\n\n" + shown.getString(Notification.EXTRA_TEXT)));
        assertEquals(1000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        assertFalse(Global.remindMap.containsKey("ES" + es));
        List<ToPriceRemind> stored = new DBManager(app).getAllRemindInfo();
        // A trigger price in the stored alert shows that it fired.
        assertNotNull(stored.get(0).getFTriggerPrice());

        through("@actionbar_bt_showRight", "Manage alerts");
        awaitText("小标普" + es, 5000);
        assertTrue(host.screenText().contains("Yes"));
        through("@tv_my_remind_alldel", "OK");
        assertTrue(new DBManager(app).getAllRemindInfo().isEmpty());
    }
}
