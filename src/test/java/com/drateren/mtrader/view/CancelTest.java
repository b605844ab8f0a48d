package com.drateren.mtrader.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nh.mtrader.start.R;

import org.junit.Test;

/**
 * Cancel an order from the working list; on the ladder cancel the sells, then all, then the buys at one row's
 * price.
 */
public class CancelTest extends TraderJobTestBase {

    @Test
    public void cancelOneThenSellsThenAll() throws Exception {
        toMarket();
        login("10001", "abc12345");
        awaitText("Log out", 10000);
        through("@actionbar_bt_showRight");
        toOrderPage("小标普" + listed("ES", 0));
        limitOrders("Buy", "5590.00", "5589.00");
        limitOrders("Sell", "5610.00", "5611.00");
        awaitState("5611", "2");

        through("Working", "~@lv_orader_order_guadan/5590.00", "Cancel order");
        awaitText("Cancel this order?", 5000);
        through("OK");
        awaitToast("Cancel request sent");
        awaitState("5590", "6");

        through("Ladder", "@ll_greenhand", "Cancel asks");
        awaitText("Cancel all sell orders?", 5000);
        through("OK");
        awaitState("5610", "6");
        awaitState("5611", "6");
        awaitState("5589", "2");

        through("Cancel all");
        awaitText("Cancel all working orders?", 5000);
        through("OK");
        awaitState("5589", "6");

        // buys at two bid rows, X.00 and X.25 (the server sends the first as "X"): each row cancels its own only
        stands.tape.stop(); // the ladder's rows hold
        host.run(1500);
        final long whole = (long) Math.floor(Double.parseDouble(stands.tape.quote("CME", "ES" + listed("ES", 0)).buyPrice) - 0.25);
        final String quarter = whole + ".25";
        through("@tv_trader_order_title_indicator_tab_raditiont");
        limitOrders("Buy", whole + ".00", quarter);
        awaitState(quarter, "2");
        through("Ladder");
        tapBuyOrders(quarter);
        awaitText("Cancel this order?", 5000);
        through("OK");
        awaitState(quarter, "6");
        host.run(1500);
        assertEquals("the order at " + whole, "2", awaitOrder("10001", o -> (whole + "").equals(o.orderPrice)).orderState);
        assertEquals("buy orders at " + quarter, "", buyOrders(quarter));
        assertEquals("buy orders at " + whole + ".00", "1", buyOrders(whole + ".00"));

        tapBuyOrders(whole + ".00");
        awaitText("Cancel this order?", 5000);
        through("OK");
        awaitState(whole + "", "6");
    }

    /** A finger down and up on the buy-orders cell of the ladder's row at the price, once it shows orders. */
    private void tapBuyOrders(String price) {
        long end = System.currentTimeMillis() + 10000;
        while (buyOrders(price).isEmpty() && System.currentTimeMillis() < end) {
            host.run(100);
        }
        View cell = row(price).findViewById(R.id.tv_point_price_list_item_buy_order);
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        host.run(300);
    }

    /** What the buy-orders cell of the ladder's row at the price shows. */
    private String buyOrders(String price) {
        return ((TextView) row(price).findViewById(R.id.tv_point_price_list_item_buy_order)).getText().toString();
    }

    private View row(String price) {
        ListView ladder = (ListView) host.top().findViewById(R.id.lv_point_price);
        for (int i = 0; i < ladder.getChildCount(); i++) {
            View row = ladder.getChildAt(i);
            if (price.equals(((TextView) row.findViewById(R.id.tv_point_price_list_item_price)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no ladder row " + price + " on " + host.screenText());
    }

    private void awaitState(final String price, final String state) {
        awaitOrder("10001", o -> price.equals(o.orderPrice) && state.equals(o.orderState));
    }
}
