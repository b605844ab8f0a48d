package com.drateren.mtrader.view;

import org.junit.Test;

/** J20: cancel an order from the working list; on the ladder cancel the sells, then all. */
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
    }

    private void awaitState(final String price, final String state) {
        awaitOrder("10001", o -> price.equals(o.orderPrice) && state.equals(o.orderState));
    }
}
