/*
 * Stores one price alert for CME ES2612 with bounds 5590.00 and 5600.00, creates MarketDataService
 * and feeds four quotes straight into its update method. The default notification sound is
 * registered with ShadowMediaPlayer and every created player is collected. The test checks for one
 * notification, the stored trigger price, removal from the in-memory map, one started player and
 * no vibration.
 */
package com.drateren.mtrader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.media.RingtoneManager;
import android.os.Looper;
import android.os.Vibrator;

import com.drateren.beans.MarketInfo;
import com.drateren.mtrader.bean.MarketContract;
import com.drateren.mtrader.bean.ToPriceRemind;
import com.drateren.mtrader.sql.DBManager;
import com.drateren.mtrader.utils.Global;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MarketDataServiceTest {

    /** A stored alert fires at the first quote that reaches a bound, once, with the sound and vibration as set. */
    @Test
    public void alertFiresOnceWhenTheQuoteCrosses() {
        Context app = RuntimeEnvironment.getApplication();
        // Registers a 1000 ms media entry for the default notification sound so the shadow player
        // can prepare and start that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Sound on and vibration off, as the alert settings would leave them.
        Global.isYujingSound = true;
        Global.isYujingVibrator = false;
        ToPriceRemind remind = new ToPriceRemind();
        remind.setFExchangeNo("CME");
        remind.setFContractCode("ES2612");
        remind.setFContractName("小标普2612");
        remind.setFHighPrice("5600.00");
        remind.setFLowPrice("5590.00");
        remind.setFInsertTime("2026-12-16 10:00:00");
        new DBManager(app).updateToPrice(remind);

        MarketDataService service = Robolectric.buildService(MarketDataService.class).create().get();
        // Trace: 5599.75 is inside the bounds; 5600.25 is above 5600.00 and fires; 5600.50 and
        // 5589.00 lie outside too, yet only one notification is expected.
        for (String price : new String[] {"5599.75", "5600.25", "5600.50", "5589.00"}) {
            service.update(null, quote(price));
        }
        // Runs the work posted to the main looper before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("Current price 5600.25 has risen to the alert price 5600.00",
                shadowOf(manager).getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("5600.25", new DBManager(app).getAllRemindInfo().get(0).getFTriggerPrice());
        assertFalse(Global.remindMap.containsKey("ES2612"));
        assertEquals(1, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Zero milliseconds means the vibrator never ran, matching the vibration switch set off.
        assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /**
     * Only exchange, contract code and price are set, which is all the alert check here is given.
     */
    private static MarketInfo quote(String price) {
        MarketInfo mi = new MarketContract();
        mi.MyReadString("");
        mi.exchangeCode = "CME";
        mi.code = "ES2612";
        mi.currPrice = price;
        return mi;
    }
}
